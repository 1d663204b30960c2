/*
 * Exercises the launched dictionary screen by clicking views and menu items through Robolectric.
 * It checks the activity's static fields, DictionaryConfig's per-side language favourites, toasts,
 * dialogs and the MyPrefsFile preferences. Speech tests call startSpeechEngine first, so that
 * TtsHelper holds an engine with the given locales. Clicks start work on AsyncTask threads and the
 * main looper, so finishWork follows each step whose effect is checked. latestDialog idles the
 * main looper before it reads the newest dialog.
 */
package cz.obteren._library;

import static host.Start.finishWork;
import static host.Start.launch;
import static host.Start.startSpeechEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The dictionary screen's languages, favourites, history, speech, search field, menu and saved
 * settings, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryScreenTest extends RunningApp {

    @Test
    public void choosingALanguageSelectsSavesAndAddsItToThatSidesFavourites() throws Exception {
        // Positions 13 and 23 select Czech and German, as the saved names checked below show.
        spinner(R.id.spinLangFirst).setSelection(13);
        spinner(R.id.spinLangSecond).setSelection(23);
        finishWork();

        assertEquals("Czech", prefs().getString("_sFirstLang", null));
        // Each side saves both the language name and the spinner position.
        assertEquals(13, prefs().getInt("_nPosFirstLang", -1));
        assertEquals("German", prefs().getString("_sSecondLang", null));
        assertEquals(23, prefs().getInt("_nPosSecondLang", -1));
        // The first side's favourites end up in alphabetical order, with Czech placed between
        // Chinese and English.
        assertEquals(Arrays.asList("Chinese", "Czech", "English", "Hindi"), DictionaryConfig.firstLangFavorites);
        assertTrue(DictionaryConfig.secondLangFavorites.containsAll(Arrays.asList("German", "Russian")));
        // Each side keeps its own favourites: Czech chosen on the first side does not join the
        // second side's list.
        assertFalse(DictionaryConfig.secondLangFavorites.contains("Czech"));
    }

    @Test
    public void favouriteLanguageDialogPreselectsAndPicksTheLanguage() throws Exception {
        activity.findViewById(R.id.imageButtonFirstLangFavorite).performClick();
        ListView choices = latestDialog().getListView();
        // The dialog opens with the current first language checked, which is English at start.
        assertEquals("English", choices.getAdapter().getItem(choices.getCheckedItemPosition()));

        // Row 2 is Hindi. Picking it selects spinner position 26, saves the name and closes the
        // dialog.
        shadowOf(choices).performItemClick(2);
        finishWork();

        assertEquals("Hindi", spinner(R.id.spinLangFirst).getSelectedItem());
        assertEquals(26, EnglishToLibraryActivity.firstLangPosition);
        assertEquals("Hindi", prefs().getString("_sFirstLang", null));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void historyButtonListsLookupsNewestFirstOrSaysThereAreNone() {
        activity.findViewById(R.id.imageButtonHistory).performClick();
        // With an empty history, the button shows a toast instead of a dialog.
        assertEquals("No items in the history", ShadowToast.getTextOfLatestToast());

        // Entries are stored with bold markup. The dialog shows them as plain text, one per line,
        // with the last added first.
        EnglishToLibraryActivity.searchHistory.addAll(Arrays.asList("<b>dog</b> собака", "<b>house</b> дом"));
        activity.findViewById(R.id.imageButtonHistory).performClick();
        assertEquals("house дом\ndog собака", dialogText());
    }

    @Test
    public void speechTextsSpeakInTheirLanguageWhereTheEngineHasIt() throws Exception {
        startSpeechEngine(Locale.US, Locale.ITALIAN);
        TextView first = activity.findViewById(R.id.textViewPrvniTTS);
        TextView second = activity.findViewById(R.id.textViewDruhyTTS);

        // Positions 31 and 45 give Italian and Russian, as the toasts show. The engine was started
        // with only US English and Italian.
        lookUp("dog", 31);
        // The say icon as the right-hand compound drawable marks a text the engine can speak.
        assertEquals(R.drawable.say16x16, shadowOf(second.getCompoundDrawables()[2]).getCreatedFromResId());
        first.performClick();
        assertEquals("dog", shadowOf(TtsHelper.getTts()).getLastSpokenText());
        assertEquals("TTS: English", ShadowToast.getTextOfLatestToast());
        second.performClick();
        assertEquals("cane", shadowOf(TtsHelper.getTts()).getLastSpokenText());
        assertEquals("TTS: Italian", ShadowToast.getTextOfLatestToast());

        // Russian is not available, so the second text gets no icon, and a tap only shows a toast.
        lookUp("dog", 45);
        assertNull(second.getCompoundDrawables()[2]);
        second.performClick();
        assertEquals("TTS: Russian not available", ShadowToast.getTextOfLatestToast());
    }

    private void lookUp(String word, int secondLanguage) throws Exception {
        spinner(R.id.spinLangSecond).setSelection(secondLanguage);
        finishWork();
        goLookUp(word);
    }

    @Test
    public void settingsTurnSpeechOffAndShutTheEngineDown() throws Exception {
        startSpeechEngine(Locale.US);
        TextToSpeech engine = TtsHelper.getTts();

        // Item 6 opens a settings list whose row 0 is checked while speech is on.
        shadowOf(activity).clickMenuItem(6);
        AlertDialog settings = latestDialog();
        assertTrue(settings.getListView().isItemChecked(0));
        // Unticking row 0 shuts the engine down, clears TtsHelper's instance and saves false under
        // _TTSpovoleno.
        shadowOf(settings.getListView()).performItemClick(0);

        assertFalse(EnglishToLibraryActivity.ttsEnabled);
        assertTrue(shadowOf(engine).isShutdown());
        assertNull(TtsHelper.getTts());
        assertFalse(prefs().getBoolean("_TTSpovoleno", true));
    }

    @Test
    public void clearCrossShowsWhileTheFieldHoldsTextAndEmptiesIt() {
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear cross goes.
        assertNull(activity.searchField.getCompoundDrawables()[2]);
        activity.searchField.setText("dog");
        assertNotNull(activity.searchField.getCompoundDrawables()[2]);

        // A touch in the last pixel column lands on the cross. The field clears on the up event,
        // not on the down event.
        int x = activity.searchField.getWidth() - 1;
        activity.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        assertEquals("dog", activity.searchField.getText().toString());
        activity.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("", activity.searchField.getText().toString());
        assertNull(activity.searchField.getCompoundDrawables()[2]);
    }

    @Test
    public void topButtonsFocusTheSearchField() {
        for (int top : new int[] {R.id.btnTopScroll, R.id.imageButtonTop}) {
            // Focus moves to Go first, so the check proves that each top button moves focus back
            // to the field.
            activity.findViewById(R.id.btnGo).requestFocus();
            assertFalse(activity.searchField.hasFocus());
            activity.findViewById(top).performClick();
            assertTrue(activity.searchField.hasFocus());
        }
    }

    @Test
    public void menuShowsHelpLicenseAndOpensTheWebPage() {
        // Items 7 and 2 show their texts in a dialog's text_about view. Item 3 starts a VIEW
        // intent for the web page.
        shadowOf(activity).clickMenuItem(7);
        assertTrue(dialogText().contains("The Go will lookup in the on-line database."));
        shadowOf(activity).clickMenuItem(2);
        assertTrue(dialogText().contains("Licensed under the Apache License"));

        shadowOf(activity).clickMenuItem(3);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://apps.example/android-market.html", page.getDataString());
    }

    @Test
    public void clearWhatClearsTheTickedStoreAndSaves() {
        activity.usedWords.add("dog");
        EnglishToLibraryActivity.searchHistory.add("<b>dog</b> собака");

        shadowOf(activity).clickMenuItem(5);
        ListView stores = latestDialog().getListView();
        // Row 0 empties usedWords and the field's suggestion adapter and saves at once. The saved
        // history stays as it was.
        shadowOf(stores).performItemClick(0);
        assertTrue(activity.usedWords.isEmpty());
        assertEquals(0, activity.searchField.getAdapter().getCount());
        assertEquals("[<b>dog</b> собака]", prefs().getString("_listHistorie", null));

        // Row 1 clears both sides' language favourites, and row 2 clears the lookup history and
        // saves it as [].
        shadowOf(stores).performItemClick(1);
        assertTrue(DictionaryConfig.firstLangFavorites.isEmpty() && DictionaryConfig.secondLangFavorites.isEmpty());
        shadowOf(stores).performItemClick(2);
        assertTrue(EnglishToLibraryActivity.searchHistory.isEmpty());
        assertEquals("[]", prefs().getString("_listHistorie", null));
    }

    @Test
    public void savedSettingsComeBackAfterARestart() throws Exception {
        // Looks up dog with German on the second side, then turns speech off and saves before a
        // fresh launch.
        lookUp("dog", 23);
        EnglishToLibraryActivity.ttsEnabled = false;
        activity.savePreferences();
        reset();

        // The relaunched screen must restore the spinner, used words, history, favourites and
        // speech setting from preferences. With speech off, no engine is created.
        EnglishToLibraryActivity restarted = (EnglishToLibraryActivity) launch(null);

        assertEquals("German", ((Spinner) restarted.findViewById(R.id.spinLangSecond)).getSelectedItem());
        assertEquals(Arrays.asList("dog"), restarted.usedWords);
        assertEquals(Arrays.asList("<b>dog</b> Hund"), EnglishToLibraryActivity.searchHistory);
        assertTrue(DictionaryConfig.secondLangFavorites.contains("German"));
        assertFalse(EnglishToLibraryActivity.ttsEnabled);
        assertNull(TtsHelper.getTts());
    }

    @Test
    public void applyReplacementsTurnsWikiMarkupIntoHtmlInRuleOrder() {
        // Traced in rule order: '''bold''' is taken by the bold rule before the italic rule can
        // see its quotes. [[target|label]] keeps label, [[target]] keeps target, and the newline
        // becomes <br />.
        assertEquals("<b>bold</b> <i>it</i> label target<br />next",
                DictionaryConfig.applyReplacements("'''bold''' ''it'' [[target|label]] [[target]]\nnext"));
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("MyPrefsFile", 0);
    }

    private static AlertDialog latestDialog() {
        // Idles first, because a dialog may be shown from a message posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        // The help, license and history dialogs all put their text in text_about. trim drops the
        // surrounding whitespace.
        return ((TextView) latestDialog().findViewById(R.id.text_about)).getText().toString().trim();
    }
}
