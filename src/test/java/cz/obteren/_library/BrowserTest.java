/*
 * Drives WebViewMy through Robolectric, starting it with URL A under key, and checks its history
 * list, current URL, title, progress bar, toasts, favourites and saved preferences against
 * simulated page events. Each test calls RunningApp.reset before building the activity.
 * historyUrls, favorites and currentUrl are static on WebViewMy, so they outlive one activity
 * instance, and the restart test depends on that. Links are followed through
 * shouldOverrideUrlLoading and then the main looper. The start page finishes only when
 * finishStartPage calls onPageFinished directly.
 */
package cz.obteren._library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WebViewMy started with a URL under "key", and SearchDialog, as the program joins them.
 * Robolectric's WebView loads no page: its page-load callbacks stand in for a page finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Three distinct URLs make the order of history entries visible in the assertions.
     */
    private static final String A = "http://www.example.org/a";
    private static final String B = "http://www.example.org/b";
    private static final String C = "http://www.example.org/c";

    private ActivityController<WebViewMy> controller;
    private WebViewMy activity;

    @Before
    public void startBrowser() {
        RunningApp.reset();
        // setup runs create, start and resume, so onCreate has already requested A by the next
        // line.
        controller = Robolectric.buildActivity(WebViewMy.class, new Intent().putExtra("key", A)).setup();
        activity = controller.get();
        // from here on every load finishes once the main looper runs
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void startLoadsTheUrlAndAFinishedPageJoinsTheHistory() {
        assertEquals(A, lastLoaded());
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof WebViewMyClient);
        assertTrue(shadowOf(activity.webView).getWebChromeClient() instanceof WebViewMyChromeClient);

        // Progress below 100 shows on the bar, and at 100 the bar goes back to 0.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(0, activity.progressBar.getProgress());
        // Only a finished page joins the history and becomes the current URL and the title.
        finishStartPage();

        assertEquals(Arrays.asList(A), WebViewMy.historyUrls);
        assertEquals(A, WebViewMy.currentUrl);
        assertEquals(A, activity.getTitle().toString());
    }

    @Test
    public void aRedirectDuringALoadStillTitlesTheFinalPageAndTheNext() {
        // A is started but never finished before the link to B is followed. The titles must still
        // follow each page that actually finishes: B, then C.
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, A, null);
        followLink(B);
        assertEquals(B, activity.getTitle().toString());
        followLink(C);
        assertEquals(C, activity.getTitle().toString());
    }

    @Test
    public void backAndForwardMoveThroughTheHistory() {
        finishStartPage();
        followLink(B);
        followLink(C);

        // Back loads the previous entry at once, and idling the looper lets that load finish. Two
        // Backs from C reach A.
        click(IdRes.imgBtnBrowserBack);
        assertEquals(B, lastLoaded());
        idleMainLooper();
        click(IdRes.imgBtnBrowserBack);
        idleMainLooper();
        assertEquals(A, WebViewMy.currentUrl);
        // Moving back leaves the list whole: all three entries remain.
        assertEquals(Arrays.asList(A, B, C), WebViewMy.historyUrls);

        // At the first entry, Back shows a toast and loads nothing, so the last loaded URL stays
        // A.
        click(IdRes.imgBtnBrowserBack);
        assertEquals("Is Not History URL Item", ShadowToast.getTextOfLatestToast());
        assertEquals(A, lastLoaded());

        // Forward mirrors Back: B, then C, then the toast at the end of the list.
        click(IdRes.imgBtnBrowserForward);
        assertEquals(B, lastLoaded());
        idleMainLooper();
        click(IdRes.imgBtnBrowserForward);
        idleMainLooper();
        click(IdRes.imgBtnBrowserForward);
        assertEquals("Is Not History URL Item", ShadowToast.getTextOfLatestToast());
        assertEquals(C, lastLoaded());
    }

    @Test
    public void historyDialogOpensTheTappedEntry() {
        finishStartPage();
        followLink("http://www.example.org/search?q=b");

        shadowOf(activity).clickMenuItem(WebViewMy.Menu_History);
        ListView rows = latestDialog().getListView();
        assertEquals("example.o...a", rows.getAdapter().getItem(0));
        assertEquals("example.o...?q=b", rows.getAdapter().getItem(1));

        // Tapping row 0 reloads A. Without idling, that load does not finish, so the history
        // button still lists two entries.
        shadowOf(rows).performItemClick(0);
        assertEquals(A, lastLoaded());
        click(IdRes.imgBtnBrowserHistory);
        assertEquals(2, latestDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void addFavouriteStoresTheLabelledUrlAndCancelAddsNothing() {
        finishStartPage();

        // The add button starts SearchDialog for a result, passing the current URL. Robolectric
        // launches no second activity, so the test builds the dialog from the same intent and
        // hands its result back itself.
        SearchDialog dialog = startSearchDialog();
        ((android.widget.EditText) dialog.findViewById(IdRes.search_query)).setText("Start page");
        dialog.findViewById(IdRes.search).performClick();
        returnResult(dialog);
        // A stored favourite joins the URL and the label with a semicolon.
        assertEquals(Arrays.asList(A + ";Start page"), WebViewMy.favorites);

        dialog = startSearchDialog();
        dialog.findViewById(IdRes.cancel).performClick();
        // Cancel sets no result intent, and receiving that empty result leaves the favourites
        // unchanged.
        assertNull(shadowOf(dialog).getResultIntent());
        returnResult(dialog);
        assertEquals(Arrays.asList(A + ";Start page"), WebViewMy.favorites);

        // Tapping the stored favourite loads only its URL, without the label.
        click(IdRes.imgBtnBrowserOpenFavorite);
        shadowOf(latestDialog().getListView()).performItemClick(0);
        assertEquals(A, lastLoaded());
    }

    @Test
    public void pageButtonsScrollAndEveryClickSavesTheLists() {
        finishStartPage();
        // Page down scrolls by a fixed positive step. Page up subtracts the same step, and
        // scroll-to-top returns to 0.
        click(IdRes.imgBtnBrowserPageDown);
        int step = activity.webView.getScrollY();
        assertTrue(step > 0);
        click(IdRes.imgBtnBrowserPageDown);
        assertEquals(2 * step, activity.webView.getScrollY());
        click(IdRes.imgBtnBrowserPageUp);
        assertEquals(step, activity.webView.getScrollY());
        click(IdRes.imgBtnBrowserPageScrollOnTop);
        assertEquals(0, activity.webView.getScrollY());

        // The lists are saved in their toString form: one history entry gives [A], and no
        // favourites give [].
        assertEquals("[" + A + "]", prefs().getString("_listHistoryUrl", null));
        assertEquals("[]", prefs().getString("_listFavorite", null));
    }

    @Test
    public void menuOpensTheDictionaryClearsHistoryAndZooms() {
        finishStartPage();

        // The dictionary menu item starts EnglishToLibraryActivity by explicit component.
        shadowOf(activity).clickMenuItem(WebViewMy.Menu_Dictionar);
        assertEquals(EnglishToLibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(WebViewMy.Menu_ClearHistory);
        assertTrue(WebViewMy.historyUrls.isEmpty());

        // clickMenuItem returns whether the item was handled, and both zoom items must report
        // true.
        assertTrue(shadowOf(activity).clickMenuItem(WebViewMy.Menu_ZoomIn));
        assertTrue(shadowOf(activity).clickMenuItem(WebViewMy.Menu_ZoomOut));
    }

    @Test
    public void clearFavouritesDeletesTheTickedOnOkAndNoneOnCancel() {
        WebViewMy.favorites.addAll(Arrays.asList(A + ";a", B + ";b", C + ";c"));

        shadowOf(activity).clickMenuItem(WebViewMy.Menu_ClearFavorites);
        AlertDialog dialog = latestDialog();
        // Ticks rows 0 and 2, then presses Cancel. The button's message is posted to the main
        // looper, so the looper is idled before checking that all three favourites remain.
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertEquals(3, WebViewMy.favorites.size());

        shadowOf(activity).clickMenuItem(WebViewMy.Menu_ClearFavorites);
        dialog = latestDialog();
        // Row 1 is clicked twice, so it ends up unticked. OK therefore deletes rows 0 and 2,
        // leaving only b.
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(Arrays.asList(B + ";b"), WebViewMy.favorites);
    }

    @Test
    public void historyAndFavouritesComeBackAfterARestart() {
        finishStartPage();
        WebViewMy.favorites.add(B + ";b");
        // The static lists are cleared after destroy, so the next start can only get them back
        // from preferences.
        controller.pause().stop().destroy();
        WebViewMy.historyUrls.clear();
        WebViewMy.favorites.clear();
        // The saved history holds the entry ab and a repeated A. After the restart, only A and C
        // come back, in that order. The favourite b comes back from what the first activity saved
        // while it shut down.
        prefs().edit().putString("_listHistoryUrl", "[ab, " + A + ", " + A + ", " + C + "]").commit();

        Robolectric.buildActivity(WebViewMy.class, new Intent().putExtra("key", C)).setup();

        assertEquals(Arrays.asList(A, C), WebViewMy.historyUrls);
        assertEquals(Arrays.asList(B + ";b"), WebViewMy.favorites);
    }

    /**
     * The request carries the current URL under key. peek leaves it queued for returnResult to
     * take later.
     */
    private SearchDialog startSearchDialog() {
        click(IdRes.imgBtonAddToFavorite);
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(A, request.getStringExtra("key"));
        return Robolectric.buildActivity(SearchDialog.class, request).setup().get();
    }

    /**
     * Takes the request off the queue and passes the dialog's result code and result intent back
     * to the browser.
     */
    private void returnResult(SearchDialog dialog) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private void followLink(String url) {
        WebView view = activity.webView;
        // shouldOverrideUrlLoading triggers the load, and idling the looper then delivers that
        // load's page callbacks.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        idleMainLooper();
    }

    /** The start page, requested in onCreate, finishes. */
    private void finishStartPage() {
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, A);
    }

    /** Runs what the main looper holds: a page's load callbacks, a dialog button's message. */
    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String lastLoaded() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private SharedPreferences prefs() {
        // The file the activity saves its history and favourite lists in.
        return activity.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
    }
}
