/*
 * Creates the shared TtsHelper in a static activity field from the application context, but only
 * when TtsHelper reports no engine yet. Running it again leaves an existing engine in place.
 */
package cz.obteren._library;

import android.util.Log;

class TtsInitializer implements Runnable {
	final EnglishToLibraryActivity activity;

	TtsInitializer(EnglishToLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (TtsHelper.getTts() == null) {
				EnglishToLibraryActivity.ttsHelper = new TtsHelper(
						EnglishToLibraryActivity.appContext);
				Log.i("EnglishToLibraryActivity",
						"mTts was null new _ttsHelperClass OK");
			} else {
				Log.i("EnglishToLibraryActivity", "_ttsHelperClass not null");
			}

		} catch (Exception e) {
			// A failed setup is logged and leaves ttsHelper unchanged.
			activity.logError(e, "run()_tts Error 924");
		}

	}
}
