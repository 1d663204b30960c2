package cz.obteren._library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every screen opens from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The app's statics outlive one test in Robolectric's sandbox, so without this reset a speech
     * flag or language position left by another test would change what the screen opens with.
     */
    @Before
    public void freshState() {
        RunningApp.reset();
    }

    @Test
    public void launcherOpensTheDictionaryScreenWithItsLanguages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest's launch intent rather than named in the test,
        // so the check fails if the manifest points at another activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        EnglishToLibraryActivity activity = (EnglishToLibraryActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // The cast above succeeds because the launcher class is a subclass of
        // EnglishToLibraryActivity.
        assertEquals(EnglishToDictionaryActivity.class, activity.getClass());
        assertTrue(EnglishToLibraryActivity.ttsEnabled);
        assertSpinnerHolds(activity, R.id.spinLangFirst, "English");
        assertSpinnerHolds(activity, R.id.spinLangSecond, "Russian");
        // The layout that takes the banner must hold exactly one child once the screen is set up.
        assertEquals(1, ((android.widget.LinearLayout) activity.findViewById(R.id.idReklamaLayout)).getChildCount());
        for (int spinnerId : new int[] {R.id.spinLangFirst, R.id.spinLangSecond}) {
            Spinner spinner = activity.findViewById(spinnerId);
            View selected = spinner.getSelectedView();
            // Measuring the selected item with no limit gives its natural width, so a spinner
            // narrower than that plus its padding would clip the language name.
            selected.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(spinner.getWidth() + " px", spinner.getWidth() >= selected.getMeasuredWidth() + spinner.getPaddingLeft() + spinner.getPaddingRight());
        }
    }

    @Test
    public void englishToScreenOpensWithSpeechOff() {
        EnglishToLibraryActivity activity = Robolectric.buildActivity(EnglishToLibraryActivity.class).setup().get();

        // reset set ttsEnabled to true, so false here shows that the base screen itself turns
        // speech off and creates no speech engine.
        assertEquals(false, EnglishToLibraryActivity.ttsEnabled);
        assertNull(TtsHelper.getTts());
        assertSpinnerHolds(activity, R.id.spinLangFirst, "English");
    }

    @Test
    public void offlineStartAsksForAConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(EnglishToLibraryActivity.class).setup();

        assertEquals("Have you an Internet connection?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserRequestsTheGivenUrl() {
        // The URL reaches the screen as the "key" extra, and the shadow records the last URL the
        // WebView was asked to load.
        WebViewMy activity = Robolectric.buildActivity(WebViewMy.class,
                new Intent().putExtra("key", "http://example.org/start")).setup().get();

        assertEquals("http://example.org/start", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void searchDialogShowsTheUrl() {
        SearchDialog activity = Robolectric.buildActivity(SearchDialog.class,
                new Intent().putExtra("key", "http://example.org/page")).setup().get();

        assertEquals("http://example.org/page", ((TextView) activity.findViewById(R.id.textViewUrl_library)).getText().toString());
    }

    @Test
    public void aboutFromTheMenuShowsNameVersionAndIcon() {
        EnglishToLibraryActivity activity = Robolectric.buildActivity(EnglishToDictionaryActivity.class).setup().get();

        // Item id 1 of the options menu opens the About dialog.
        shadowOf(activity).clickMenuItem(1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.text_about)).getText().toString();
        assertTrue(text, text.startsWith(activity.getString(R.string.app_name)));
        // The name, version and version code are checked as parts of one text, so the dialog may
        // order or word the rest freely.
        assertTrue(text, text.contains("Version: 1.0") && text.contains("Version Code: 1"));
        ImageView icon = dialog.findViewById(R.id.icon_main);
        assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void assertSpinnerHolds(Activity activity, int spinnerId, String selected) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Both spinners must offer every language that DictionaryConfig lists, not a shortened
        // list.
        assertEquals(DictionaryConfig.getDictInfoLanguages().length, spinner.getAdapter().getCount());
        assertEquals(selected, spinner.getSelectedItem());
    }
}
