/*
 * Runs whole lookups from the launched dictionary screen against the dictionary HTTP service, with
 * speech started in US English before each test. Go, Enter and the Wiktionary button each start
 * background work, so finishWork waits for it before the HTML last loaded into a WebView is read.
 * The translation tests check the result page, the speech texts, the lookup history and the
 * suggestions. The Wiktionary tests check the wiki view and the title.
 */
package cz.obteren._library;

import static host.Start.finishWork;
import static host.Start.launch;
import static host.Start.startSpeechEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Translate and Wiktionary lookups from the app's start, on the dictionary stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupTest extends RunningApp {

    @Before
    public void startSpeech() throws Exception {
        startSpeechEngine(Locale.US);
    }

    @Test
    public void goTranslatesEnglishToRussianWithTheDefinition() throws Exception {
        goLookUp("dog");

        String page = resultPage();
        // The result line is the bold word, its translation and a <br>. The English definition
        // comes after the translation.
        assertTrue(page, page.contains("<b>dog</b> собака<br>"));
        assertTrue(page, page.indexOf("A domesticated animal") > page.indexOf("собака"));
        assertSpeechTexts("dog", "собака");
        // The history stores the line with its markup, while usedWords and the suggestion adapter
        // take the bare word.
        assertEquals(Arrays.asList("<b>dog</b> собака"), EnglishToLibraryActivity.searchHistory);
        assertTrue(activity.usedWords.contains("dog"));
        assertEquals("dog", activity.searchField.getAdapter().getItem(0));
    }

    @Test
    public void enterKeyTranslatesRussianToEnglishWithTheTranslationsDefinition() throws Exception {
        ((Spinner) activity.findViewById(R.id.spinLangFirst)).setSelection(45);
        ((Spinner) activity.findViewById(R.id.spinLangSecond)).setSelection(0);
        finishWork();
        activity.searchField.setText("вода");
        activity.searchField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        finishWork();

        String page = resultPage();
        assertTrue(page, page.contains("<b>вода</b> water<br>"));
        // For a Russian word, the definition shown is the one for its English translation, water.
        assertTrue(page, page.contains("<b>water</b><br />") && page.contains("A clear liquid"));
        assertSpeechTexts("вода", "water");
    }

    @Test
    public void unknownWordShowsTheNotFoundNoticeAndHidesSpeech() throws Exception {
        goLookUp("qwertyuiop");

        // The not-found notice follows the bold word. Both speech texts are emptied, and the first
        // collapses to height 0.
        assertTrue(resultPage().contains("<b>qwertyuiop</b>" + DictionaryConfig.notFoundHtml()));
        assertSpeechTexts("", "");
        assertEquals(0, activity.findViewById(R.id.textViewPrvniTTS).getLayoutParams().height);
    }

    @Test
    public void emptyFieldLooksUpASampleWord() throws Exception {
        // With the field empty, Go fills it with one of sampleWords and looks that word up.
        activity.findViewById(R.id.btnGo).performClick();
        finishWork();

        String word = activity.searchField.getText().toString();
        assertTrue(word, Arrays.asList(EnglishToLibraryActivity.sampleWords).contains(word));
        assertTrue(resultPage().contains("<b>" + word + "</b>"));
    }

    @Test
    public void wordUnderTheExtraKeyIsLookedUpAtOnce() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("key", "house");
        // A word under key in the launch extras is looked up during start-up, before any click.
        EnglishToLibraryActivity started = (EnglishToLibraryActivity) launch(extras);

        assertTrue(pageOf(started.resultWebView).contains("<b>house</b> дом<br>"));
    }

    @Test
    public void wiktionaryShowsThePageWithoutItsSearchFormAndBox() throws Exception {
        activity.searchField.setText("apple");
        activity.findViewById(R.id.btnWiktionaryGo).performClick();
        finishWork();

        String page = pageOf(activity.findViewById(R.id.webViewWiki));
        assertTrue(page, page.contains("<h1 id='section_0'>apple</h1>"));
        assertFalse(page, page.contains("<form") || page.contains("searchbox"));
        // The title view shows the looked-up word.
        assertEquals("apple", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void wiktionaryRetriesLowercased() throws Exception {
        // The capitalised Water is retried in lower case, which finds the water page.
        activity.searchField.setText("Water");
        activity.findViewById(R.id.btnWiktionaryGo).performClick();
        finishWork();

        assertTrue(pageOf(activity.findViewById(R.id.webViewWiki)).contains("<h1 id='section_0'>water</h1>"));
    }

    @Test
    public void wiktionaryWithTheServiceDownShowsTheEmptyResult() throws Exception {
        // With the service stopped, the fetch fails, and the wiki view shows the empty_result
        // string instead of a page.
        service.stop(0);
        activity.searchField.setText("water");
        activity.findViewById(R.id.btnWiktionaryGo).performClick();
        finishWork();

        assertEquals(activity.getString(R.string.empty_result), pageOf(activity.findViewById(R.id.webViewWiki)));
    }

    private String resultPage() {
        return pageOf(activity.resultWebView);
    }

    private static String pageOf(WebView view) {
        // Returns the raw HTML passed to loadDataWithBaseURL, with its markup kept, unlike
        // Start.pageText.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private void assertSpeechTexts(String first, String second) {
        assertEquals(first, ((TextView) activity.findViewById(R.id.textViewPrvniTTS)).getText().toString());
        assertEquals(second, ((TextView) activity.findViewById(R.id.textViewDruhyTTS)).getText().toString());
    }
}
