package cz.obteren._library;

import android.view.View;

/**
 * SearchDialog's Cancel button: closes the dialog with no result.
 */
class SearchCancelListener implements View.OnClickListener {
    final SearchDialog activity;

    SearchCancelListener(SearchDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelDialog();
    }
}
