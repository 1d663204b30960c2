package cz.obteren._library;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps WebViewMy's loading flags, its title and the static history in step with page loads.
 */
class WebViewMyClient extends WebViewClient {
    /**
     * The activity with the various text controls
     */
    final WebViewMy activity;

    WebViewMyClient(WebViewMy activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A new load that starts before the previous one finished is marked as a redirect.
        // onPageFinished then skips the title update for that intermediate page, if its finish
        // comes before the new page starts.
        if (activity.pageFinished == false) {
            activity.isRedirect = true;
        }
        activity.pageFinished = false;
        // Loads the link in this same WebView; returning true stops the system from handling it
        // elsewhere.
        activity.webView.loadUrl(url);

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageFinished = false;
        activity.isRedirect = false;
        activity.setTitle("Loading Page Started...");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // An ordinary load moves the URL to the newest end of the history. History navigation
        // leaves the order unchanged.
        if (WebViewMy.historyNavigation == false) {
            if (WebViewMy.historyUrls.contains(url)) {
                WebViewMy.historyUrls.remove(url);
            }
            WebViewMy.historyUrls.add(url);
        }
        WebViewMy.currentUrl = url;
        WebViewMy.historyNavigation = false;

        if (activity.isRedirect == false) {
            activity.pageFinished = true;
            if (url.startsWith("htt")) {
                activity.setTitle(url);
            } else {
                activity.setTitle("Page Loaded");
            }
        }
        activity.progressBar.setProgress(0);
        // Clears the redirect flag, so the next finished page updates the title again.
        if (!activity.pageFinished || activity.isRedirect) {
            activity.isRedirect = false;
        }
    }


}
