/*
 * Handles the OK button of the favorites delete dialog by rebuilding WebViewMy's favorites list
 * without the rows whose positions are in the shared selection list.
 */
package cz.obteren._library;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FavoriteDeleteListener implements DialogInterface.OnClickListener {
    /**
     * The activity with the two buttons to which called this Action Listener
     */
    final WebViewMy activity;
    /**
     * The same list object is shared with the dialog's checkbox listener. It is searched with
     * contains(int), which autoboxes, so positions must be stored as Integer values.
     */
    private final List selectedPositions;

    FavoriteDeleteListener(WebViewMy activity, List selectedPositions) {
        this.activity = activity;
        this.selectedPositions = selectedPositions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Walks the favorites in order with a running index. Example: favorites [a, b, c] with
        // selected [1] gives [a, c]. The which argument is not used.
        int index = 0;
        List newFavorites = new ArrayList();
        for (Iterator iter = activity.favorites.iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            if (!selectedPositions.contains(index)) {
                newFavorites.add(item);
            }
            index++;
        }
        // Assigns a new list instead of removing items in place, so the loop never changes the
        // list it is iterating.
        activity.favorites = newFavorites;
    }
}
