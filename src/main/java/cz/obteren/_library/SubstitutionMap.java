package cz.obteren._library;

import java.util.LinkedHashMap;

/**
 * Wiki markup to HTML rules for DictionaryConfig.applyReplacements: each key is a regex and each
 * value its replacement, applied in insertion order.
 */
public class SubstitutionMap extends LinkedHashMap<String, String> {

    public SubstitutionMap() {
        // Bold ''' must go before italic ''.
        put("'''(.+?)'''", "<b>$1</b>");
        put("''(.+?)''", "<i>$1</i>");
        // [[target|label]] shows the label, [[target]] the target.
        put("\\[\\[[^\\]|]*\\|([^\\]]*)\\]\\]", "$1");
        put("\\[\\[([^\\]]*)\\]\\]", "$1");
        put("\\r?\\n", "<br />");
    }
}
