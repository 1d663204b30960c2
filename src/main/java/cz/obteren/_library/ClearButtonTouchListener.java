/*
 * Treats a finger lifted over the search field's right-hand drawable as a tap on a clear button,
 * and empties the field. Every path returns false, so the field still handles each touch itself
 * for its cursor and focus.
 */
package cz.obteren._library;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class ClearButtonTouchListener implements View.OnTouchListener {
	final EnglishToLibraryActivity activity;
	private final Drawable clearDrawable;

	ClearButtonTouchListener(EnglishToLibraryActivity activity,
			Drawable clearDrawable) {
		this.activity = activity;
		this.clearDrawable = clearDrawable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 is the right-hand drawable. ClearButtonTextWatcher leaves it null while the
		// field is empty, so there is nothing to clear.
		if (activity.searchField.getCompoundDrawables()[2] == null) {
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		// The hit zone starts clearDrawable's intrinsic width in from the inner right edge. For
		// example, width 480, padding 10 and an icon width of 40 give x > 430.
		if (event.getX() > activity.searchField.getWidth()
				- activity.searchField.getPaddingRight()
				- clearDrawable.getIntrinsicWidth()) {
			// setText("") also fires the text watcher, which already removes the drawable. The
			// next line removes it directly as well.
			activity.searchField.setText("");
			activity.searchField.setCompoundDrawables(null, null, null, null);
		}
		return false;
	}
}
