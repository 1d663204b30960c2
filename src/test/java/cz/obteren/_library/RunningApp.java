package cz.obteren._library;

import static host.Start.finishWork;
import static host.Start.launch;

import com.sun.net.httpserver.HttpServer;

import dictservice.DictionaryService;

import org.junit.After;
import org.junit.Before;

/**
 * Each test starts the app from its launcher, from a fresh process's state, with the dictionary
 * stand-in running. The app keeps its state in statics, which outlive one test in Robolectric's
 * sandbox: reset gives any test a fresh process's state.
 */
abstract class RunningApp {

    HttpServer service;
    EnglishToLibraryActivity activity;

    @Before
    public void startApp() throws Exception {
        reset();
        service = DictionaryService.startAsProxy();
        activity = (EnglishToLibraryActivity) launch(null);
    }

    @After
    public void stopService() {
        service.stop(0);
    }

    /** Types the word into the search field, presses Go and lets the lookup finish. */
    void goLookUp(String word) throws Exception {
        activity.searchField.setText(word);
        activity.findViewById(R.id.btnGo).performClick();
        finishWork();
    }

    static void reset() {
        TtsHelper.shutdownTts();
        EnglishToLibraryActivity.searchHistory.clear();
        EnglishToLibraryActivity.firstLangPosition = 0;
        EnglishToLibraryActivity.secondLangPosition = 45;
        EnglishToLibraryActivity.ttsEnabled = true;
        DictionaryConfig.firstLangFavorites.clear();
        DictionaryConfig.secondLangFavorites.clear();
        WebViewMy.historyUrls.clear();
        WebViewMy.favorites.clear();
        WebViewMy.currentUrl = "";
        WebViewMy.historyNavigation = false;
    }
}
