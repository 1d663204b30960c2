/*
 * Background lookup that shows a progress bar and title bar, fetches the page at the given URL,
 * and loads the trimmed reply into the activity as firstText. If the reply has no "<b>" and is not
 * an API failure message, a bold, escaped heading of the decoded search text is appended, followed
 * by a not-found block. When the fetch fails, the activity's empty-result string is shown instead
 * of a blank page.
 */
package cz.obteren._library;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class DictsInfoTask extends AsyncTask<Object, Object, Object> {
	final EnglishToLibraryActivity activity;

	@Override
	protected Object doInBackground(Object... param) {
		return loadDictsInfo((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		showProgress((String[]) progress);
	}

	DictsInfoTask(EnglishToLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. Blanking the web view keeps the previous
		// result from showing during the fetch.
		activity.progressBar01.setVisibility(View.VISIBLE);
		activity.titleBar1.startAnimation(activity.slideInAnim2);
		activity.resultWebView.loadData("", "text/html", "utf-8");
	}

	protected String loadDictsInfo(String... param) {
		String result = null;
		String searchInput = param[0].trim();
		String query = param[1];
		String urlRoot = param[2];

		if (searchInput != null) {
			try {

				// publishProgress hands searchInput to showProgress on the UI thread, which puts
				// it into wordTitleView1 while the fetch runs.
				publishProgress(new String[] { searchInput });
				if (!TextUtils.isEmpty(query) && query.equals("dictsInfo")) {

					result = WikiPageHelper.fetchPage(urlRoot)
							.trim();

					// Decodes the input for display; for example, "ice%20cream" becomes "ice
					// cream", and "+" also becomes a space.
					String searchInputDecode = URLDecoder.decode(searchInput,
							"UTF-8");
					// A reply containing "<b>" counts as real content. A reply "foo" with no bold
					// tag becomes "foo<br><b>word</b>" followed by notFoundHtml().
					if (!result.contains("Problem communicating with API")
							&& result.indexOf("<b>") == -1) {
						result = result + "<br><b>"
								+ TextUtils.htmlEncode(searchInputDecode)
								+ "</b>" + DictionaryConfig.notFoundHtml();
					}

				}
			} catch (DictionaryException e) {
				Log.e("EnglishToLibraryActivity",
						"Problem making wiktionary request", e);
			} catch (UnsupportedEncodingException e) {
				// Result already holds the trimmed page at this point, so a decode failure still
				// returns the page, just without the heading.
				e.printStackTrace();
			}
		} else {
			result = null;
		}
		if (result == null) {
			// Reached when the fetch threw, leaving result null.
			result = activity.getString(StringIds.empty_result);
		}
		return result;
	}

	protected void showProgress(String... param) {
		String searchInput = param[0];
		activity.wordTitleView1.setText(searchInput);
	}

	protected void showResult(String result) {
		activity.titleBar1.startAnimation(activity.slideOutAnim2);
		activity.progressBar01.setVisibility(View.INVISIBLE);

		activity.firstText = result;

		activity.loadResultPage(result, "dictsInfo");
	}
}
