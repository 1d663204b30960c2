package cz.obteren._library;

import android.view.View;

/**
 * SearchDialog's Search button: returns the URL and the typed label.
 */
class SearchClickListener implements View.OnClickListener {
    final SearchDialog activity;

    SearchClickListener(SearchDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendResult();
    }
}
