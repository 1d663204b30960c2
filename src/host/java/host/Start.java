// The start: runs the app on Robolectric, its host, the way a user does. It starts the dictionary
// stand-in (stubs/service) as this JVM's HTTP proxy, launches the manifest's launcher activity,
// does the speech engine's part, then types each word given on the command line into the search
// field, presses Go, lets the lookup finish and prints what the screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dictservice.DictionaryService;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        HttpServer service = DictionaryService.startAsProxy();
        System.setProperty("start.words", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        service.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch(null);
        startSpeechEngine(Locale.US, Locale.GERMAN);
        for (String word : System.getProperty("start.words", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            ((TextView) find(activity, "autoCompleteTextView1")).setText(word);
            find(activity, "btnGo").performClick();
            finishWork();
            System.out.println("== " + word);
            System.out.println("Languages: " + ((Spinner) find(activity, "spinLangFirst")).getSelectedItem()
                    + " -> " + ((Spinner) find(activity, "spinLangSecond")).getSelectedItem());
            System.out.println("Result: " + pageText((WebView) find(activity, "webView1")));
            System.out.println("Speech: " + ((TextView) find(activity, "textViewPrvniTTS")).getText()
                    + " | " + ((TextView) find(activity, "textViewDruhyTTS")).getText());
            find(activity, "imageButtonHistory").performClick();
            Dialog history = ShadowDialog.getLatestDialog();
            System.out.println("History: " + ((TextView) history.findViewById(
                    activity.getResources().getIdentifier("text_about", "id", activity.getPackageName()))).getText());
            history.dismiss();
        }
    }

    /** Launches the activity that the manifest names for MAIN/LAUNCHER, with these extras. */
    public static Activity launch(Bundle extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        finishWork();
        return activity;
    }

    /**
     * The engine's part: once the app has built its TextToSpeech, the engine has these languages
     * and reports that it is ready.
     */
    public static void startSpeechEngine(Locale... languages) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("_ttsHelper")) {
                thread.join(30000);
            }
        }
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        for (Locale language : languages) {
            ShadowTextToSpeech.addLanguageAvailability(language);
        }
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Runs the main looper until no background task has been running for a while. */
    public static void finishWork() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            mainLooper.idle();
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /** The text of the page last loaded into the view, without its style and tags. */
    public static String pageText(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data
                .replaceAll("(?s)<style.*?</style>", "")
                .replaceAll("<br ?/?>", "\n")
                .replaceAll("<[^>]*>", "")
                .trim();
    }

    private static android.view.View find(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
