/*
 * Applies a language picked in a dialog to one of two static spinners: prefKey "_sFirstLang"
 * selects the first spinner, and any other key selects the second. The language's index in
 * DictionaryConfig's list sets the spinner and its position field, and the language joins the
 * matching favorites list once. The choice is then saved under prefKey in "MyPrefsFile" and shown
 * in a toast, and the dialog closes. Any exception is logged rather than thrown.
 */
package cz.obteren._library;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class FavoriteLangDialogListener implements DialogInterface.OnClickListener {
	final EnglishToLibraryActivity activity;
	private final CharSequence[] sequences;
	private final String prefKey;
	private final Context context;

	FavoriteLangDialogListener(EnglishToLibraryActivity activity,
			CharSequence[] sequences, String key, Context context) {
		this.activity = activity;
		this.sequences = sequences;
		this.prefKey = key;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		try {
			CharSequence selectedSequence = sequences[item];
			String selected = selectedSequence.toString();

			String[] languages = DictionaryConfig.getDictInfoLanguages();

			int position = 0;
			// position is the index of language in the list and becomes the spinner index;
			// if a language appears twice, the later match wins.
			for (String language : languages) {
				if ((position < DictionaryConfig.getDictInfoLanguages().length)
						&& (selected.equals(language))) {

					if (prefKey.equals("_sFirstLang")) {
						EnglishToLibraryActivity.firstLangSpinner
								.setSelection(position);
						EnglishToLibraryActivity.firstLangPosition = position;

						// The contains check keeps each language in a favorites list at most once.
						if (!DictionaryConfig.firstLangFavorites
								.contains(selected)) {
							DictionaryConfig.firstLangFavorites.add(selected);
						}
					} else {
						EnglishToLibraryActivity.secondLangSpinner
								.setSelection(position);
						EnglishToLibraryActivity.secondLangPosition = position;

						if (!DictionaryConfig.secondLangFavorites
								.contains(selected)) {
							DictionaryConfig.secondLangFavorites.add(selected);
						}
					}
				}
				position++;
			}

			// A language not found in the list is still saved and shown, with the spinner left
			// unchanged.
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE).edit();
			editor.putString(prefKey, selected);
			// commit writes synchronously and returns only once the write is done; it runs on the
			// dialog's click thread.
			editor.commit();
			Toast.makeText(context, selected, Toast.LENGTH_SHORT).show();

			// Skipped when an exception is thrown above, so the dialog then stays open.
			dialog.dismiss();
		} catch (Exception e) {
			activity.logError(e, "dialog favorite err");
		}
	}
}
