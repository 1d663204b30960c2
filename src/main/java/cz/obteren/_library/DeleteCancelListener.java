package cz.obteren._library;

import android.content.DialogInterface;

/**
 * Cancel in the delete dialog: closes it and deletes nothing.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final WebViewMy activity;

    DeleteCancelListener(WebViewMy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
