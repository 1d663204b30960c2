/*
 * Background task that fetches a page from a given URL, wraps it in HTML under a bold, escaped
 * heading of the search text, and hands it to the activity as thirdText. Parameters are
 * positional: the search input, a query that must be "dictsInfo", and the URL. A fetch error or an
 * empty-looking reply yields "" rather than null, so a result page is loaded every time.
 */
package cz.obteren._library;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

class DictsInfoParseTask extends AsyncTask<Object, Object, Object> {
	final EnglishToLibraryActivity activity;

	@Override
	protected Object doInBackground(Object... param) {
		return parseDictsInfo((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		showProgress((String[]) progress);

	}

	DictsInfoParseTask(EnglishToLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	protected String parseDictsInfo(String... param) {
		String result = null;
		String searchInput = param[0].trim();
		String query = param[1];
		String urlRoot = param[2];

		if (searchInput != null) {
			try {

				publishProgress(new String[] { searchInput });
				// Any other query skips the fetch, and the task ends with "".
				if (!TextUtils.isEmpty(query) && query.equals("dictsInfo")) {

					String parsedList = WikiPageHelper.fetchPage(urlRoot);

					// A reply of ten characters or fewer after trimming, or one starting with "No
					// entry found", counts as no result.
					if (parsedList.trim().length() <= 10
							|| parsedList.trim().startsWith("No entry found")) {
						result = null;
					} else {

						// htmlEncode escapes the search text, so characters such as < or & show
						// literally in the heading.
						result = "<br /><b>" + TextUtils.htmlEncode(searchInput)
								+ "</b><br />" + parsedList;
					}

				}
			} catch (DictionaryException e) {
				Log.e("EnglishToLibraryActivity",
						"Problem making wiktionary request", e);
			}
		} else {
			result = null;
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	protected void showProgress(String... param) {
	}

	protected void showResult(String result) {
		// onPreExecute does nothing in this task, so this slides out titleBar1 and hides
		// progressBar01 without this task having shown them.
		activity.titleBar1.startAnimation(activity.slideOutAnim2);
		activity.progressBar01.setVisibility(View.INVISIBLE);
		// Goes into thirdText, while DictsInfoTask writes firstText, so the two tasks fill
		// separate fields.
		activity.thirdText = result;

		activity.loadResultPage(result, "dictsInfo");
	}
}
