package cz.obteren._library;

/**
 * The launcher screen. EnglishToLibraryActivity.onCreate recognises this class by its name and
 * shows layout main with speech on.
 */
public class EnglishToDictionaryActivity extends EnglishToLibraryActivity {
}
