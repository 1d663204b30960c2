/*
 * Handles taps in a multi-choice dialog by clearing whichever stored list the tapped label names,
 * then saving preferences. Labels are matched as exact strings, so items must hold these literal
 * texts. Ticking and unticking an entry both clear its list.
 */
package cz.obteren._library;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearDataListener implements DialogInterface.OnMultiChoiceClickListener {
	final EnglishToLibraryActivity activity;
	private final CharSequence[] items;

	ClearDataListener(EnglishToLibraryActivity activity, CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int item,
			boolean isChecked) {

		// Matching is by label text, not by index, so the order of items in the dialog does not
		// matter. An unknown label clears nothing but still reaches the save below.
		if (items[item].equals("AutoComplete")) {
			activity.usedWords.clear();
			// Refreshes the suggestions so the emptied usedWords list takes effect at once.
			activity.refreshSearchSuggestions();
			Toast.makeText(activity.getApplicationContext(),
					items[item] + " Is Clear", Toast.LENGTH_LONG).show();

		} else if (items[item].equals("Favorite Lang")) {

			// Both favorite lists are static fields of DictionaryConfig, so they are shared by
			// every activity instance.
			DictionaryConfig.firstLangFavorites.clear();
			DictionaryConfig.secondLangFavorites.clear();
			Toast.makeText(activity.getApplicationContext(),
					items[item] + " Is Clear", Toast.LENGTH_LONG).show();

		} else if (items[item].equals("History Text")) {
			
			EnglishToLibraryActivity.searchHistory.clear();
			Toast.makeText(activity.getApplicationContext(),
					items[item] + " Is Clear", Toast.LENGTH_LONG).show();

		}
		activity.savePreferences();// allways again save all settings
	}
}
