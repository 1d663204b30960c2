/*
 * Starts a "dictsInfo" lookup when Enter is pressed, after scrolling the activity's scroll view
 * back to the top.
 */
package cz.obteren._library;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	final EnglishToLibraryActivity activity;

	EnterKeyListener(EnglishToLibraryActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter acts and is consumed. Its key-up and every other key return
		// false and pass on.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

			activity.scrollView.smoothScrollTo(0, 0);
			activity.loadWord("dictsInfo");
			return true;
		}
		return false;
	}
}
