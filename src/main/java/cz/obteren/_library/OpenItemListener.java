/*
 * Loads the URL of a tapped row from a single-choice list dialog into WebViewMy's WebView.
 */
package cz.obteren._library;

import android.content.DialogInterface;
import android.widget.Toast;

class OpenItemListener implements DialogInterface.OnClickListener {
    /** The activity with the two buttons to which called this Action Listener */
    final WebViewMy activity;
    private final CharSequence[] items;

    OpenItemListener(WebViewMy activity, CharSequence[] items) {
		this.activity = activity;
        this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        String item = items[which].toString().split(";")[0];
        activity.setTitle("Loading Data..");
        activity.webView.loadUrl(item);
        Toast.makeText(activity, item, Toast.LENGTH_SHORT).show();
        // Single-choice dialogs stay open after a tap, so the dialog is closed here.
        dialog.dismiss();
	}
}
