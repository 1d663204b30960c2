/*
 * Background Wiktionary lookup. The search text is appended to DictionaryConfig's wiktionary URL
 * and fetched, with one retry in lower case if the first fetch throws. The first form, and then a
 * searchbox div, are cut from the page before the activity loads it as "wiki". While the task
 * runs, the progress bar and title bar are shown and the search text becomes the entry title.
 */
package cz.obteren._library;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

class WikiLookupTask extends AsyncTask<Object, Object, Object> {
	final EnglishToLibraryActivity activity;

	@Override
	protected Object doInBackground(Object... param) {
		return fetchWikiPage((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		showProgress((String[]) progress);
	}

	WikiLookupTask(EnglishToLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.titleBar.startAnimation(activity.slideInAnim);
	}

	protected String fetchWikiPage(String... param) {
		String result = null;
		String searchInput = param[0];
		String urlRoot = DictionaryConfig.wiktionaryUrl();

		// Built before the null check, so a null input produces a URL ending in "null" that is
		// never fetched.
		String searchUrl = urlRoot + searchInput;

		if (searchInput != null) {
			try {
				publishProgress(new String[] { searchInput });

				result = WikiPageHelper.fetchPage(searchUrl);

			} catch (DictionaryException e) {
				Log.e("EnglishToLibraryActivity",
						"Problem making wiktionary request", e);

				try {
					// Retries in lower case, so a lookup like "Apple" can still load "apple". If
					// this fetch also throws, result stays null and the empty-result string is
					// used.
					result = WikiPageHelper.fetchPage(DictionaryConfig
							.wiktionaryUrl() + searchInput.toLowerCase());

				} catch (DictionaryException e1) {
					e1.printStackTrace();
					Log.e("EnglishToLibraryActivity",
							"Problem making wiktionary request 2", e1);
				}

			}
		} else {
			result = null;
		}
		if (result == null) {
			result = activity.getString(StringIds.empty_result);
		} else {

			// strip the search form and, if present, the search box
			int indexStart = result.indexOf("<form");
			int indexFinish = result.indexOf("form>");
			if (indexStart != -1 && indexFinish != -1) {
				// Cuts from "<form" through the first "form>"; for example, "a<form x>b</form>c"
				// leaves "ac".
				result = result.substring(0, indexStart)
						+ result.substring(indexFinish + "form>".length());

				// Searched only after a form was removed. The cut ends at the first "</div>" after
				// the start, so a div nested inside the search box ends the cut there.
				int indexFooterStart = result.indexOf("<div id='searchbox'");
				if (indexFooterStart != -1) {
					int indexFooterFinish = result.indexOf("</div>",
							indexFooterStart);
					if (indexFooterStart != -1 && indexFooterFinish != -1) {
						result = result.substring(0, indexFooterStart)
								+ result.substring(indexFooterFinish
										+ "</div>".length());
					}
				}
			}
		}
		return result;
	}

	protected void showProgress(String... param) {
		String searchInput = param[0];
		activity.setEntryTitle(searchInput);
	}

	protected void showResult(String result) {
		activity.titleBar.startAnimation(activity.slideOutAnim);
		activity.loadWikiPage(result, "wiki");
	}
}
