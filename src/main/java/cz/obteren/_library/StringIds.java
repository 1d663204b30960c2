/*
 * Named integer constants read statically as StringIds.name, with no instance state. Because they
 * are static final int literals, the compiler inlines each value into every class that uses it, so
 * after changing a value all those callers must be recompiled to see it.
 */
package cz.obteren._library;

public final class StringIds {

    public static final int hello = 0x7f060000;
    public static final int app_name = 0x7f060001;
    public static final int app_name_english_to = 0x7f060002;
    public static final int go = 0x7f060003;
    public static final int onclicklibrary = 0x7f060004;
    public static final int template_user_agent = 0x7f060005;
    public static final int template_wotd_title = 0x7f060006;
    public static final int template_define_url = 0x7f060007;
    public static final int empty_result = 0x7f060008;
    public static final int wiktionaryText = 0x7f060009;
    public static final int wiktionaryHtml = 0x7f06000a;
    public static final int top_screen_scroll = 0x7f06000b;
    public static final int firstTts = 0x7f06000c;
    public static final int secondTts = 0x7f06000d;
    public static final int alert_dialog_ok = 0x7f06000e;
    public static final int alert_dialog_cancel = 0x7f06000f;

}
