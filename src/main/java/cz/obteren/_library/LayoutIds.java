/*
 * Named integer constants read statically as LayoutIds.name; as compile-time constants they are
 * copied into the classes that use them, so changing a value needs those classes recompiled.
 */
package cz.obteren._library;

public final class LayoutIds {

    public static final int about = 0x7f030000;
    public static final int browser = 0x7f030001;
    public static final int english_to = 0x7f030002;
    public static final int imageviewerlib = 0x7f030003;
    public static final int irregular_verbs = 0x7f030004;
    public static final int list_item_icon_text_submenu = 0x7f030005;
    public static final int main = 0x7f030006;
    public static final int search_dialog_library = 0x7f030009;

}
