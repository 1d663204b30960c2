/*
 * Shows the clear drawable at the right end of the activity's search field whenever the field
 * holds text, and removes it when the field is empty. ClearButtonTouchListener reads that drawable
 * slot to decide whether a tap can clear anything.
 */
package cz.obteren._library;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

class ClearButtonTextWatcher implements TextWatcher {
	final EnglishToLibraryActivity activity;
	private final Drawable clearDrawable;

	ClearButtonTextWatcher(EnglishToLibraryActivity activity,
			Drawable clearDrawable) {
		this.activity = activity;
		this.clearDrawable = clearDrawable;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Tests the field's current text rather than the s argument. setCompoundDrawables draws a
		// drawable at its existing bounds, so clearDrawable must already have had its bounds set.
		activity.searchField.setCompoundDrawables(null, null,
				activity.searchField.getText().toString().equals("") ? null
						: clearDrawable, null);
	}
}
