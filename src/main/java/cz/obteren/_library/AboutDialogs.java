/*
 * Builds and shows three title-less alert dialogs from one shared layout: an about box with the
 * app name, version name and version code; a box showing any HTML text; and a fixed license
 * notice. Each method inflates LayoutIds.about against the caller's root view and fills its text
 * view with Html.fromHtml output. LinkMovementMethod makes the links in that text tappable. The
 * about and license boxes also set the launcher icon found by getDrawableId. The Context must be
 * an Activity because each method casts it. Any exception is logged and shown as a long toast
 * instead of being thrown.
 */
package cz.obteren._library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import junit.framework.Assert;

/**
 * Has only static members, so callers use it without an instance; none of the shown methods use
 * its Activity superclass.
 */
public class AboutDialogs  extends Activity{
    private static String defaultText = "";

    /**
     * Creates the about dialog.
     *
     * @param context the context
     * @see #showLicenseDialog
     */
    public static void showAboutDialog(final Context context) {
        try {
            // Reads the version name and version code of the running package. A failed lookup
            // throws and goes to the catch block below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),0);

            // Inflate the about message contents
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Casting the context to Activity is a precondition. A plain application Context
            // throws ClassCastException here, which ends in the error toast.
            View messageView = inflater.inflate(LayoutIds.about,
                    (ViewGroup) ((Activity) context).findViewById(IdRes.layout_root_about));

            TextView textView = (TextView) messageView.findViewById(IdRes.text_about);
            // The second getString argument is a format argument and only matters if the app_name
            // resource has a placeholder. The name is wrapped in big bold markup, and the version
            // lines follow, joined by <br /> tags.
            textView.setText(Html.fromHtml("<big><b>" + context.getString(StringIds.app_name, "\n") + "</b></big>"
                    + "<br />Version: " + packageInfo.versionName
                    + "<br />Version Code: " + packageInfo.versionCode
                    + "<br />Home Page: <a href=\"http://apps.example\">apps.example</a>"
                    + "<br />Contact:  contact@apps.example"));
            // Without LinkMovementMethod the anchor is drawn as a link but does not respond to
            // taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            ImageView imageView = (ImageView) messageView.findViewById(IdRes.icon_main);
            // getIdentifier returns 0 when no drawable has that name, so a 0 here triggers the
            // second lookup under the fallback name.
            int icon = getDrawableId(context, "ic_launcher");
            if (icon == 0) {
                icon = getDrawableId(context, "icon");
            }
            imageView.setImageResource(icon);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(messageView);
            AlertDialog alertDialog = builder.create();
            // Window features must be requested before show(), so the no-title request has to come
            // first.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            String errMessage = null;
            // Some exceptions carry no message, so a fixed text keeps null out of the log call and
            // the toast.
            if (e.getMessage() == null) {
                errMessage = "aboutDialogCreate failed";
            } else {
                errMessage = e.getMessage();
            }

            Log.e("About dialog: ", errMessage);
            // The toast repeats the logged text behind a fixed prefix so the user sees the
            // failure.
            Toast.makeText(context, " Chybka:" + errMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the Id for a drawable in the Android installation.
     *
     * @param context      the context
     * @param drawableName the drawable name
     * @return               the drawable ID
     */
    public static int getDrawableId(Context context, String drawableName) {
        // junit's Assert throws AssertionFailedError on null, so both arguments are required.
        Assert.assertNotNull(context);
        Assert.assertNotNull(drawableName);

        // Searches the drawable type of the app's own package by name and returns 0 on no match;
        // callers treat 0 as "not found".
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }


    /**
     * Creates a dialog with a given message.
     *
     * @param context the context
     * @param message the information to show in the dialog
     * @see #showAboutDialog
     * @see #showLicenseDialog
     */
    public static void showTextDialog(final Context context, String message) {
        try {
            // Throws if the package cannot be resolved, which goes to the error toast before any
            // view is built.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Inflate the about message contents
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the about layout, so the same Activity-cast precondition applies.
            View messageView = inflater.inflate(LayoutIds.about, (ViewGroup) ((Activity) context).findViewById(IdRes.layout_root_about));

            TextView textView = (TextView) messageView.findViewById(IdRes.text_about);
            // message is parsed as HTML, so <br /> and <a href> tags are rendered and plain
            // newlines collapse into spaces.
            textView.setText(Html.fromHtml(message));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(messageView);
            // No icon is set here, so the image view keeps whatever the layout defines.
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            String errMessage = null;
            if (e.getMessage() == null) {
                // Fallback text for exceptions that have no message.
                errMessage = "dialogCreateOnlyWithText failed";
            } else {
                errMessage = e.getMessage();
            }

            Log.e("D _library" +
                    "dialogCreateOnlyWithText: ", errMessage);
            Toast.makeText(context, " Chybka:" + errMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the license dialog.
     *
     * @param context the context
     */
    public static void showLicenseDialog(final Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Inflate the about message contents
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View messageView = inflater.inflate(LayoutIds.about,
                    (ViewGroup) ((Activity) context).findViewById(IdRes.layout_root_about));

            TextView textView = (TextView) messageView.findViewById(IdRes.text_about);
            // Line breaks come from the <br /> tags; the HTML parser reads the embedded \r\n
            // sequences as whitespace.
            textView.setText(Html.fromHtml(
                    "  Copyright 2011 - 2013 <a href=\"http://apps.example\">apps.example</a><br />" +
                            "\r\n" +
                            " <br />\r\n" +
                            "  Licensed under the Apache License, Version 2.0 (the \"<b>License</b>\");<br />\r\n" +
                            "  you may not use this file except in compliance with the License.<br />\r\n" +
                            "  You may obtain a copy of the License at<br />\r\n" +
                            " <br />\r\n" +
                            "     <a href=\"http://www.apache.org/licenses/LICENSE-2.0\">www.apache.org/licenses/LICENSE-2.0</a>" +
                            "<br />\r\n" +
                            " <br />" +
                            "\r\n  Unless required by applicable law or agreed to in writing, software<br />\r\n" +
                            "  distributed under the License is distributed on an <strong>\"AS IS\" BASIS," +
                            "<br />\r\n" +
                            "  WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND</strong>, " +
                            "either express or implied.<br />\r\n" +
                            "  See the License for the specific language governing permissions and<br />\r\n" +
                            "  limitations under the License.<br />\r\n" +
                            "  .<br />\r\n" +
                            "  Wikipedia source is under the License:<br />" +
                            "  .<br />" +
                            " <br />" +
                            "     <a href=\"http://en.wikipedia.org/wiki/Wikipedia:Text_of_Creative_Commons_Attribution-ShareAlike_3.0_Unported_License\">" +
                            "en.wikipedia.org/wiki/Wikipedia:Text_of_Creative_Commons_Attribution-ShareAlike_3.0_Unported_License</a><br />" +
                            " <br />"));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            ImageView imageView = (ImageView) messageView.findViewById(IdRes.icon_main);

            // Same icon lookup as in showAboutDialog: the launcher name first, then the fallback
            // name when the first gives 0.
            int icon = getDrawableId(context, "ic_launcher");
            if (icon == 0) {
                icon = getDrawableId(context, "icon");
            }
            imageView.setImageResource(icon);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(messageView);
            AlertDialog alertDialog = builder.create();
            // Must be requested before show() to take effect.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            String errMessage = null;
            if (e.getMessage() == null) {
                // Fallback text for exceptions that have no message, so the toast never shows
                // null.
                errMessage = "Licence dialog failed";
            } else {
                errMessage = e.getMessage();
            }

            Log.e("Licence dialog: " +
                    "D _library", errMessage);
            Toast.makeText(context, " Chybka:" + errMessage, Toast.LENGTH_LONG).show();
        }
    }

}
