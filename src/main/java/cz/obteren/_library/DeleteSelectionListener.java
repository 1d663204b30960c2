package cz.obteren._library;

import android.content.DialogInterface;

import java.util.List;

/**
 * Keeps the ticked positions of the delete dialog as Integers in selectedPositions, which
 * FavoriteDeleteListener reads on OK.
 */
class DeleteSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    final WebViewMy activity;
    private final List selectedPositions;

    DeleteSelectionListener(WebViewMy activity, List selectedPositions) {
        this.activity = activity;
        this.selectedPositions = selectedPositions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            selectedPositions.add(which);
        } else {
            selectedPositions.remove(Integer.valueOf(which));
        }
    }
}
