package cz.obteren._library;

/**
 * The app keeps its state in statics, which outlive one test in Robolectric's sandbox: each test
 * starts from a fresh process's state.
 */
final class TestApp {

    static void reset() {
        TtsHelper.shutdownTts();
        EnglishToLibraryActivity.searchHistory.clear();
        EnglishToLibraryActivity.firstLangPosition = 0;
        EnglishToLibraryActivity.secondLangPosition = 45;
        EnglishToLibraryActivity.ttsEnabled = true;
        DictionaryConfig.supportedLanguages.clear();
        DictionaryConfig.availableLanguages.clear();
        WebViewMy.historyUrls.clear();
        WebViewMy.favorites.clear();
        WebViewMy.currentUrl = "";
        WebViewMy.historyNavigation = false;
    }
}
