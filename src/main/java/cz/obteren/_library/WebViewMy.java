/*
 * A browser activity built around a WebView. It keeps a URL history and a favorites list, restores
 * both from SharedPreferences in onStart, and saves them on pause, on stop and after every toolbar
 * tap. WebViewMyClient appends each finished page to the static historyUrls list and sets
 * currentUrl. goBack and goForward step through that list and set historyNavigation first, so the
 * load they start is not appended again. Favorites come back from SearchDialog as 'url;text'
 * strings. showUrlListDialog shows either list with short captions, and OpenItemListener loads the
 * chosen row.
 */
package cz.obteren._library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebViewMy extends Activity {

    private final String logTag = "_lib.WebViewMy";
    WebView webView;
    ProgressBar progressBar;
    /**
     * WebViewMyClient sets these two flags and uses them to decide whether to update the title
     * when a page finishes.
     */
    boolean pageFinished = true;
    boolean isRedirect = false;
    /**
     * Static, so the value is shared by every instance of this activity and read directly by
     * WebViewMyClient. It holds the last finished page and is the anchor for back and forward
     * navigation.
     */
    static String currentUrl = "";
    /**
     * Set to true just before a back or forward load so that WebViewMyClient.onPageFinished skips
     * recording it; onPageFinished then sets it back to false.
     */
    static Boolean historyNavigation = false;
    /**
     * Position in historyUrls of the last entry loaded by goBack or goForward.
     */
    private static int historyIndex = 0;
    /**
     * Raw lists of String entries in visit order, oldest first. WebViewMyClient moves a page that
     * is visited again to the end of historyUrls.
     */
    static List historyUrls = new ArrayList();
    static List favorites = new ArrayList();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.browser);
        // Turns on the window's progress indicator, which WebViewMyChromeClient updates through
        // setProgress.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        progressBar = findViewById(IdRes.progressBarWebViewMyLibrary);

        try {
            webView = findViewById(IdRes.webViewMyBrowserLibrary);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing else can be set up without the WebView, so onCreate stops here.
            return;
        }
        try {
            setTitle("Loading data.....");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);

            // The start URL comes in the intent extras under "key". A missing bundle throws and is
            // shown as a toast.
            String url = getIntent().getExtras().getString("key");
            webView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_LONG)
                    .show();
        }

        // This is only a warning; the load above is attempted whether or not a network is up.
        if (isNetworkAvailable() == false) {
            Toast.makeText(getApplicationContext(),
                    "Internet Problem Check Connection", Toast.LENGTH_LONG)
                    .show();
        }
        // The clients are attached after the first loadUrl call. WebViewMyClient records history
        // and sets the title, and WebViewMyChromeClient drives the progress bar.
        webView.setWebViewClient(new WebViewMyClient(this));
        webView.setWebChromeClient(new WebViewMyChromeClient(this, this));

    }

    /**
     * Distinct item ids counted up from Menu.FIRST; onOptionsItemSelected switches on them.
     */
    final static int Menu_Dictionar = Menu.FIRST;
    final static int Menu_History = Menu.FIRST + 1;
    final static int Menu_ClearHistory = Menu.FIRST + 2;
    final static int Menu_ClearFavorites = Menu.FIRST + 3;
    final static int Menu_ZoomIn = Menu.FIRST + 4;
    final static int Menu_ZoomOut = Menu.FIRST + 5;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Each item also gets a numeric and a letter shortcut key.
        menu.add(0, Menu_Dictionar, 0, "Dictionary").setShortcut('1', 'd');
        menu.add(0, Menu_History, 0, "History").setShortcut('2', 'h');
        menu.add(0, Menu_ClearHistory, 0, "Clear Hist").setShortcut('3', 's');
        menu.add(0, Menu_ClearFavorites, 0, "Clear Favor").setShortcut('4', 'f');
        menu.add(0, Menu_ZoomIn, 0, "+ zoom").setShortcut('5', 'z');
        menu.add(0, Menu_ZoomOut, 0, "- zoom").setShortcut('6', 'm');
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    // Handles item selections
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu_Dictionar:
                openDictionary();
                return true;

            case Menu_History:
                // Cases that break reach the shared return true below, which marks the selection
                // as handled.
                showUrlListDialog("Url History Clear By Menu", historyUrls);
                break;

            case Menu_ZoomIn:
                webView.zoomIn();
                break;
            case Menu_ZoomOut:
                webView.zoomOut();
                break;

            case Menu_ClearHistory:
                // Clears only the list in memory; the saved copy is overwritten at the next
                // savePreferences call.
                historyUrls.clear();
                break;

            case Menu_ClearFavorites:
                // Opens a checkbox dialog; only the favorites ticked there are removed, and only
                // when OK is pressed.
                showDeleteDialog(favorites);
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    public void openDictionary() {
        try {
            Intent intent = new Intent(WebViewMy.this, EnglishToLibraryActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @SuppressWarnings("unchecked")
    private void showDeleteDialog(List list) {
        try {
            // The rows are the raw stored strings, including any ';' text suffix.
            final String[] items = (String[]) list.toArray(new String[list.size()]);
            boolean[] checked = new boolean[list.size()];
            // The same list object goes to the checkbox listener and to FavoriteDeleteListener,
            // which reads it as the positions to remove.
            List selectedList = new ArrayList();

            //Reset the checked array
            for (int i = 0; i < checked.length; i++) {
                // Every row starts unchecked.
                checked[i] = false;
            }
            new AlertDialog.Builder(this)
                    .setTitle("Delete Selected Items")
                    .setMultiChoiceItems(items, checked, new DeleteSelectionListener(this, selectedList))
                    .setPositiveButton(StringIds.alert_dialog_ok, new FavoriteDeleteListener(this, selectedList))
                    .setNegativeButton(StringIds.alert_dialog_cancel, new DeleteCancelListener(this))
                    .create()
                    .show();

        } catch (Exception e) {
            Log.e(this.logTag + "dialogDeleteSelectedFavorite", e.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public void showUrlListDialog(final String title, List list) {
        try {
            String titleAfter = "";
            int index = 0;
            int selectedIndex = 0;
            // items keeps the full stored strings for OpenItemListener, and itemsCaption gets the
            // shorter text shown in the list at the same index.
            final CharSequence[] items = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
            final CharSequence[] itemsCaption = new CharSequence[list.size()];

            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                String item = (String) iter.next();
                // Text after a ';' is used as the label. Without it, the prefixes below are tried
                // in order, and the first one that gives a non-empty nine-character slice supplies
                // the label.
                String[] itemSplit = item.split(";");
                item = itemSplit[0];
                if (itemSplit.length > 1) {
                    titleAfter = itemSplit[1];
                } else {
                    titleAfter = "";
                }
                if (titleAfter.length() == 0) {
                    titleAfter = extractAfter(item, "//www.");
                }
                if (titleAfter.length() == 0) {
                    titleAfter = extractAfter(item, "http://en.m.");
                }
                if (titleAfter.length() == 0) {
                    titleAfter = extractAfter(item, "http://mobile.");
                }
                if (titleAfter.length() == 0) {
                    titleAfter = extractAfter(item, "http://");
                }
                if (titleAfter.length() == 0) {
                    titleAfter = extractAfter(item, "https://");
                }
                // A non-empty label gets '...' appended to mark it as shortened.
                if (titleAfter.length() > 0) {
                    titleAfter += "...";
                }

                if (item.startsWith("file:///android_asset/")) {
                    itemsCaption[index] = item.substring(item.indexOf("file:///android_asset/") + "file:///android_asset/".length());
                } else if (item.contains("title=")) {
                    itemsCaption[index] = titleAfter + item.substring(item.indexOf("title=") + "title=".length());
                } else if (item.contains("?")) {
                    itemsCaption[index] = titleAfter + item.substring(item.indexOf("?"));
                } else if (item.startsWith("//www.") || item.startsWith("http://en.m.") || item.startsWith("http://") || item.startsWith("https://")) {
                    // A URL that ends in '/' has an empty last segment, so the whole URL is shown
                    // instead.
                    if (item.substring(item.lastIndexOf("/") + 1).length() > 0) {
                        itemsCaption[index] = titleAfter + item.substring(item.lastIndexOf("/") + 1);
                    } else {
                        itemsCaption[index] = item;
                    }
                } else {
                    itemsCaption[index] = item;
                }

                // Preselects the row of the page shown now, or row 0 when no row matches.
                if (item.equals(currentUrl)) {
                    selectedIndex = index;
                }

                index++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            // Tapping a row passes that row's full stored string to OpenItemListener.
            builder.setSingleChoiceItems(itemsCaption, selectedIndex, new OpenItemListener(this, items));

            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            final String errText = e.toString() != null ? e.toString() : "Error";
            e.printStackTrace();
            Log.e(this.logTag, errText);
        }
    }


    // Returns up to nine characters following the first occurrence of title, or an empty string
    public String extractAfter(String item, String title) {
        if (item.indexOf(title) != -1) {
            return item.substring(item.indexOf(title) + title.length(),
                    Math.min(item.indexOf(title) + title.length() + 9, item.length()));
        } else {
            return "";
        }
    }

    /**
     * Handles toolbar taps by view id. Both lists are saved after every tap, including taps whose
     * id matches no branch.
     */
    public void myClickHandler(View view) {
        if (view.getId() == IdRes.imgBtnBrowserBack) {
            goBack();

        } else if (view.getId() == IdRes.imgBtnBrowserForward) {
            goForward();

        } else if (view.getId() == IdRes.imgBtnBrowserHistory) {
            showUrlListDialog("Url History Clear By Menu", historyUrls);

        } else if (view.getId() == IdRes.imgBtonAddToFavorite) {
            // This button opens SearchDialog, and onActivityResult turns its result into a new
            // favorite.
            startSearchDialog();

        } else if (view.getId() == IdRes.imgBtnBrowserOpenFavorite) {
            showUrlListDialog("Open Favorite", favorites);

        } else if (view.getId() == IdRes.imgBtnBrowserPageUp) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            Rect r = new Rect();
            LinearLayout mainLinearLayout = findViewById(IdRes.linearLayoutMainWebViewMyLibrary);
            LinearLayout linearLayoutTools = findViewById(IdRes.linearLayoutWebViewMyToolsLibrary);

            Window window = getWindow();
            mainLinearLayout.getWindowVisibleDisplayFrame(r);
            int frameTop = r.top;

            // Distance from the top of the visible frame to the top of the content view.
            int statusBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - frameTop;
            int toolBarHeight = linearLayoutTools.getHeight();

            // frameTop plus statusBarHeight is the content view's top, so offsetHeight is that top
            // plus the toolbar height. One page is the screen height minus offsetHeight. Example:
            // height 1920, content top 63 and toolbar 150 give a page of 1707 pixels.
            int offsetHeight = frameTop + toolBarHeight + statusBarHeight;
            int x = webView.getScrollX();
            int y = webView.getScrollY();
            // Scrolls up one page, or to the top when less than a page is left above.
            if (y > height - offsetHeight) {
                y -= (height - offsetHeight);
                webView.scrollTo(x, y);
            } else {
                webView.scrollTo(x, 0);
            }

        } else if (view.getId() == IdRes.imgBtnBrowserPageDown) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            Rect r = new Rect();

            LinearLayout mainLinearLayout = findViewById(IdRes.linearLayoutMainWebViewMyLibrary);
            LinearLayout linearLayoutTools = findViewById(IdRes.linearLayoutWebViewMyToolsLibrary);

            Window window = getWindow();
            mainLinearLayout.getWindowVisibleDisplayFrame(r);
            int frameTop = r.top;

            int statusBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - frameTop;
            int toolBarHeight = linearLayoutTools.getHeight();

            int offsetHeight = frameTop + toolBarHeight + statusBarHeight;

            int x = webView.getScrollX();
            int y = webView.getScrollY();
            // Scrolls down by the same page height that page up uses.
            webView.scrollTo(x, y + (height - offsetHeight));

        } else if (view.getId() == IdRes.imgBtnBrowserPageScrollOnTop) {
            webView.scrollTo(0, 0);
        }
        // Runs after every tap, so list changes are saved without waiting for onPause.
        savePreferences();
    }

    private void goForward() {
        try {
            String urlHistoryItem;
            // Set before the search so that WebViewMyClient does not append the page loaded below
            // to the history again.
            WebViewMy.historyNavigation = true;
            // Searches from the newest entry for currentUrl and loads the entry after it. If
            // currentUrl is the last entry, it shows a notice instead.
            for (int i = historyUrls.size() - 1; i > -1; i--) {
                if (currentUrl.equals(historyUrls.get(i))) {
                    if (i < historyUrls.size() - 1) {
                        WebViewMy.historyIndex = i + 1;
                        urlHistoryItem = (String) historyUrls.get(WebViewMy.historyIndex);
                        Toast.makeText(getApplicationContext(), urlHistoryItem, Toast.LENGTH_LONG).show();
                        webView.loadUrl(urlHistoryItem);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Is Not History URL Item", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }

        } catch (Exception e) {
            final String errText = e.toString() != null ? e.toString() : "Error";
            e.printStackTrace();
            Log.e(this.logTag, errText);
        }

    }

    private void goBack() {
        try {
            String urlHistoryItem;
            WebViewMy.historyNavigation = true;
            // Searches from the newest entry for currentUrl and loads the entry before it. If
            // currentUrl is the first entry, it shows a notice instead.
            for (int i = historyUrls.size() - 1; i > -1; i--) {
                if (currentUrl.equals(historyUrls.get(i))) {
                    if (i > 0) {
                        WebViewMy.historyIndex = i - 1;
                        urlHistoryItem = (String) historyUrls.get(WebViewMy.historyIndex);
                        Toast.makeText(getApplicationContext(), urlHistoryItem, Toast.LENGTH_LONG).show();
                        webView.loadUrl(urlHistoryItem);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Is Not History URL Item", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }

        } catch (Exception e) {
            final String errText = e.toString() != null ? e.toString() : "Error";
            e.printStackTrace();
            Log.e(this.logTag, errText);
        }
    }

    @SuppressWarnings("unchecked")
    public void parseUrlList(String urlListItems, List list) {

        urlListItems = urlListItems.replace("[", "");
        urlListItems = urlListItems.replace("]", "");

        String[] urlSplit = urlListItems.split(",");

        for (String item : urlSplit) {
            item = item.trim();
            if (item.length() > 2) {
                // Entries already in the list are not added again, so parsing the same saved text
                // twice leaves the list unchanged.
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }
        // Drops at most one entry per call, the one at index 1, so the first entry stays.
        if (list.size() > 50) {
            list.remove(1);
        }
    }

    public void loadPreferences() {
        try {
            // Restore preferences
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            // The default is the list's own current text, so a missing key re-parses the list in
            // memory and adds nothing.
            String favoriteString = settings.getString("_listFavorite", favorites.toString());
            parseUrlList(favoriteString, favorites);
            String historyString = settings.getString("_listHistoryUrl", historyUrls.toString());
            parseUrlList(historyString, historyUrls);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.logTag + " loadPreferences", e.toString(), e);
        }
    }

    public void savePreferences() {
        try {
            // Store preferences
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Lists are stored in their toString form, which parseUrlList reads back.
            editor.putString("_listHistoryUrl", historyUrls.toString());
            editor.putString("_listFavorite", favorites.toString());
            // Commit the edits!
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Restores the lists before the activity becomes visible. Because parseUrlList merges,
        // entries already in memory are kept.
        loadPreferences();
        super.onStart();

    }

    @Override
    protected void onPause() {
        // Saving on both pause and stop writes the lists out whichever of the two callbacks runs.
        savePreferences();
        super.onPause();
    }


    @Override
    protected void onStop() {
        savePreferences();
        super.onStop();

    }

    public boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            con.getActiveNetworkInfo().isConnectedOrConnecting();
            Log.d(logTag, "Net avail:" + con.getActiveNetworkInfo().isConnectedOrConnecting());
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                Log.d(logTag, "Network available");
                result = true;
            } else {
                Log.d(logTag, "Network not available");
                result = false;
            }
        } catch (Exception e) {
        }
        // Returns false when there is no active network, when it is neither connected nor
        // connecting, or when any step throws.
        return result;
    }

    private void startSearchDialog() {
        Intent i = new Intent(this, SearchDialog.class);
        Bundle b = new Bundle();
        b.putString("key", currentUrl);
        i.putExtras(b);

        // onActivityResult handles the SearchDialog result under request code 0.
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Determine which request code was received
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("ANDRO_DIALOG", "Coming back from the search dialog..");
                    String linkURL = intent.getStringExtra("LINK");
                    String searchResult = intent.getStringExtra("SEARCH_DIALOG");
                    // Stored as 'link;text', the form that showUrlListDialog and OpenItemListener
                    // split on ';'.
                    favorites.add(linkURL + ";" + searchResult);
                    Log.d("ANDRO_DIALOG", "Search query result: " + searchResult);
                }
                break;

            default:
                break;

        }
    }


}
