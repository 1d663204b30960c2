/*
 * An activity over the browser that shows the current URL, lets the user type text, and returns
 * both to the caller through setResult. It needs an extras bundle with the URL under "key", which
 * WebViewMy.startSearchDialog supplies. WebViewMy.onActivityResult then stores the two values as a
 * 'link;text' favorite. cancelDialog finishes without setting a result, which the caller gets as
 * RESULT_CANCELED and ignores.
 */
package cz.obteren._library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SearchDialog extends Activity {

    Bundle intentExtras;
    String initialUrl;
    private Button searchButton;
    private Button cancelButton;
    private EditText searchQuery;
    private TextView urlView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        // Precondition: the launching intent must carry extras that contain the URL under "key".
        initialUrl = intentExtras.getString("key");
        setContentView(LayoutIds.search_dialog_library);

        urlView = findViewById(IdRes.textViewUrl_library);
        urlView.setText(initialUrl);

        searchButton = findViewById(IdRes.search);
        searchButton.setOnClickListener(new SearchClickListener(this));
        cancelButton = findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new SearchCancelListener(this));

        searchQuery = findViewById(IdRes.search_query);
        final Window myWindow = this.getWindow();
        // Asks the window manager to blur the activity behind this one.
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

    }

    final void sendResult() {
        // This intent only carries the result extras back; it is never used to start anything.
        Intent intent = new Intent(this, SearchDialog.class);
        intent.putExtra("LINK", urlView.getText().toString());
        intent.putExtra("SEARCH_DIALOG", searchQuery.getText().toString());
        // The result must be set before finish() so that it reaches the caller's onActivityResult
        // as RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    final void cancelDialog() {
        // Finishing without setResult sends RESULT_CANCELED to the caller.
        finish();
    }
}
