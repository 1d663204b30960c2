/*
 * Handles toggles in a multi-choice settings dialog. Toggling "TTS" sets the static ttsEnabled
 * flag, shuts speech down when turned off, and asks for a restart when turned on. Every toggle
 * then saves preferences and shows the item with its new state.
 */
package cz.obteren._library;

import android.content.DialogInterface;
import android.widget.Toast;

class SettingsToggleListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final EnglishToLibraryActivity activity;
	private final CharSequence[] items;

	SettingsToggleListener(EnglishToLibraryActivity activity,
			CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}// end constructor

	public void onClick(DialogInterface dialogInterface, int item,
			boolean state) {
		// Other items are not stored here; for them only the save and toast below run.
		if (items[item].equals("TTS")) {
			EnglishToLibraryActivity.ttsEnabled = state;
			if (state == false) {

				TtsHelper.shutdownTts();

			} else {
				Toast.makeText(
						activity.getApplicationContext(),
						"You have to restart app for uploading of Text To Speach module",
						Toast.LENGTH_LONG).show();

			}// if (state == false)
		}// if (items[item].equals("TTS"))

		activity.savePreferences();

		Toast.makeText(activity.getApplicationContext(),
				items[item] + " set to " + state, Toast.LENGTH_SHORT).show();
	}
}
