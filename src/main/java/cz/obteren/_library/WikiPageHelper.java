/*
 * Keeps three static strings: a User-Agent that init builds once from the package name and
 * version, and a page head assembled from a fixed style block. Call init before getPageHeader or
 * fetchPage. Until then the head is empty, and requests go out without a User-Agent header.
 * fetchPage opens a new connection for each call and reads the whole body into memory before
 * decoding it. I/O failures come back as a DictionaryException, and once a connection exists it is
 * disconnected whether the call succeeds or fails.
 */
package cz.obteren._library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pages over HTTP and builds the HTML head that the screens put before their page text.
 * All state is static.
 */
public class WikiPageHelper {

    /**
     * Stays null when the package lookup fails, and fetchPage then sends no User-Agent header.
     */
    private static String userAgent = null;
    /**
     * Empty until prepareStyle runs. prepareHeader copies the value it holds at that moment.
     */
    private static String pageStyle = "";
    private static String pageHeader = "";

    /**
     * Builds the User-Agent from the package name and version, and prepares the page head.
     */
    public static void init(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Passes the package name and then the version name as format arguments to the
            // template string.
            userAgent = context.getString(StringIds.template_user_agent, info.packageName, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged: userAgent keeps its previous value, and init still goes
            // on to prepare the head.
            Log.e("WikiPageHelper", "Couldn't find package information in PackageManager", e);
        }
        // This order matters because prepareHeader embeds pageStyle as it stands when it is
        // called; the other order would give a head with no style.
        prepareStyle();
        prepareHeader();
    }

    /**
     * Light text on the black background of the result view.
     */
    public static void prepareStyle() {
        pageStyle = "<style type=\"text/css\">"
                + "body { color: #FFFFFF; background-color: #000000; } a { color: #80C0FF; }"
                + "</style>";
    }

    /**
     * Ends at the opening body tag, so a caller appends the page body after it. If it runs before
     * prepareStyle, the style part is empty.
     */
    public static void prepareHeader() {
        pageHeader = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
                + pageStyle + "</head><body>";
    }

    public static String getPageHeader() {
        return pageHeader;
    }

    /**
     * Returns the body of an HTTP GET as UTF-8 text.
     */
    public static String fetchPage(String url) throws DictionaryException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // getResponseCode sends the request. Any status other than 200, such as 404 or 500,
            // becomes a DictionaryException carrying that status in its message.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new DictionaryException("Problem communicating with API: HTTP " + status);
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the body in chunks of up to 4096 bytes until read returns -1. For example, a
            // 10000-byte body takes reads of 4096, 4096 and 1808 bytes.
            while ((read = input.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            input.close();
            // Decodes once, over the full byte array, so a multi-byte UTF-8 character split across
            // two reads still comes out whole.
            return new String(content.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // Wraps failures to open, connect or read, and keeps the original exception as the
            // cause.
            throw new DictionaryException("Problem communicating with API", e);
        } finally {
            // connection is null here only when the URL could not be built or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
