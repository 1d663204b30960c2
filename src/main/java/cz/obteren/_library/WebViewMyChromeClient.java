/*
 * Copies the WebView's page-load progress into both the activity's window progress indicator and
 * WebViewMy's own progress bar.
 */
package cz.obteren._library;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewMyChromeClient extends WebChromeClient {
    /**
     * The activity with the various text controls
     */
    final WebViewMy activity;
    /**
     * Receives the window-level progress; WebViewMy passes itself as both arguments.
     */
    private final Activity hostActivity;

    WebViewMyChromeClient(WebViewMy activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        try {
            activity.progressBar.setProgress(0);
            // Window progress runs from 0 to 10000, so the 0 to 100 value is multiplied by 100;
            // for example, 40 becomes 4000.
            hostActivity.setProgress(progress * 100);
            // After the reset to 0, adding progress leaves the bar at exactly the progress value.
            activity.progressBar.incrementProgressBy(progress);

            if (progress == 100) {
                // A finished load empties the bar again.
                activity.progressBar.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errMessage = null;
            if (e.getMessage() == null) {
                errMessage = "Err";
            } else {
                errMessage = e.getMessage();
            }
            // Errors are logged instead of thrown, so a progress update never stops the page load.
            Log.e("Err:", errMessage);

        }
    }

}
