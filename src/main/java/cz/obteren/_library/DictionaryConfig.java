/*
 * Gathers static settings for word lookups: favourite-language lists that every caller shares,
 * base URLs and String.format templates for three lookup services, language name tables, and a
 * filter that runs the regex substitutions from SubstitutionMap over text. Every field and method
 * is static, so the URLs, tables and filter work without an instance. The favourites are seeded
 * only when some DictionaryConfig is constructed.
 */
package cz.obteren._library;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the favourite language lists and dictionary service URLs.
 */
public class DictionaryConfig {

    /**
     * Favourite languages of the first and second spinner, filled with the defaults "Chinese",
     * "English", "Hindi" on construction.
     */
    public static List firstLangFavorites = new ArrayList();
    public static List secondLangFavorites = new ArrayList();
    private static final String[] defaultLanguages = new String[]{"Chinese",
            "English", "Hindi"
    };
    /**
     * Both lists are static and shared by all instances. Only firstLangFavorites is checked, so
     * repeated construction adds no duplicates, and a name already there is not added to
     * secondLangFavorites.
     */
    public DictionaryConfig() {

        // Defaults are added in array order, so after the first construction both lists read
        // Chinese, English, Hindi.
        for(String s : defaultLanguages){
            if(!firstLangFavorites.contains(s)){
                firstLangFavorites.add(s);
                secondLangFavorites.add(s);
            }
        }

    }

    /**
     * HTML notice used when no definitions are found.
     */
    public static String notFoundHtml() {
        // Returns HTML markup with a leading space, so it is appended to an HTML string rather
        // than shown as plain text.
        return " <i>not found.</i>.";
    }
   /**
     * Wiktionary URI
     */
    public static String wiktionaryUrl() {
        // The word is appended straight after title=, and no encoding happens here, so callers
        // pass a word that is already encoded.
        return "http://en.wiktionary.org/w/index.php?useformat=mobile&title=";
    }
    /**
     * www.dicts.info template_url
     */
    public static String dictInfoUrl() {
        // The three placeholders fill l1, l2 and w in that order: String.format(dictInfoUrl(),
        // "English", "Czech", "hello") yields ...l1=English&l2=Czech&w=hello.
        return "http://www.dicts.info/pda/android3.php?l1=%s&l2=%s&w=%s";
    }

    private static final String[] dictInfoLanguages = new String[]{
            "English",
            "Afrikaans","Albanian","Arabic","Armenian","Basque","Bengali",
            "Bosnian","Breton","Bulgarian","Catalan","Chinese","Croatian",
            "Czech","Danish","Dutch","Esperanto","Estonian","Faroese",
            "Finnish","French","Galician","Georgian","German","Greek","Hebrew",
            "Hindi","Hungarian","Icelandic","Indonesian","Irish","Italian",
            "Japanese","Korean","Latin","Latvian","Lithuanian","Macedonian",
            "Malay","Maltese","Norwegian Bokmal","Persian","Polish","Portuguese",
            "Romanian","Russian","Serbian","Slovak","Spanish","Swahili",
            "Swedish","Tagalog","Tamil","Telugu","Thai","Turkish","Urdu",
            "Vietnamese","Welsh"
    };

    /**
     * Returns the array itself, not a copy, so writing into it changes the table for every later
     * caller even though the field is final.
     */
    public static String[] getDictInfoLanguages() {
        return dictInfoLanguages;
    }

    /**
     * www.woordenboek.eu template_url
     * ex: from, two, word http://www.woordenboek.eu/_pda/android.php?l1=English&l2=Czech&w=hello
     */
    public static String woordenboekUrl() {
        return "http://www.woordenboek.eu/_pda/android.php?l1=%s&l2=%s&w=%s";
    }
    /**
     * Takes only the word, appended after w=, with no language parameters to format.
     */
    public static String woordenboekEnglishUrl() {
        return "http://www.woordenboek.eu/_pda/android-english.php?w=";
    }

    /**
     * Holds the same names in the same order as dictInfoLanguages but is a separate array, so
     * editing one leaves the other unchanged.
     */
    private static final String[] woordenboekLanguages = new String[]{
            "English",
            "Afrikaans","Albanian","Arabic","Armenian","Basque","Bengali",
            "Bosnian","Breton","Bulgarian","Catalan","Chinese","Croatian",
            "Czech","Danish","Dutch","Esperanto","Estonian","Faroese",
            "Finnish","French","Galician","Georgian","German","Greek","Hebrew",
            "Hindi","Hungarian","Icelandic","Indonesian","Irish","Italian",
            "Japanese","Korean","Latin","Latvian","Lithuanian","Macedonian",
            "Malay","Maltese","Norwegian Bokmal","Persian","Polish","Portuguese",
            "Romanian","Russian","Serbian","Slovak","Spanish","Swahili",
            "Swedish","Tagalog","Tamil","Telugu","Thai","Turkish","Urdu",
            "Vietnamese","Welsh"
    };

    /**
     * Each entry is a name and a code joined by a tab, so split("\t") gives the name at index 0
     * and the code at index 1. The first six names appear again in the alphabetical part, so each
     * of them occurs twice.
     */
    private static final String[] languageCodes = new String[]{
            "Chinese (Simplified)\tzh-CN","Czech\tcs","German\tde","Japanese\tja","Polish\tpl","Russian\tru",
            "Afrikaans\taf","Albanian\tsq","Arabic\tar","Armenian\thy","Azerbaijani\taz","Basque\teu","Belarusian\tbe","Bengali\tbn","Bulgarian\tbg","Catalan\tca","Chinese (Simplified)\tzh-CN","Chinese (Traditional)\tzh-TW","Croatian\thr","Czech\tcs","Danish\tda","Dutch\tnl","English\ten","Esperanto\teo","Estonian\tet","Filipino\ttl","Finnish\tfi",
    "French\tfr",
    "Galician\tgl","Georgian\tka","German\tde","Greek\tel","Gujarati\tgu","Haitian Creole\tht","Hebrew\tiw","Hindi\thi","Hungarian\thu","Icelandic\tis","Indonesian\tid",
            "Irish\tga",
            "Italian\tit",
    "Japanese\tja","Kannada\tkn","Korean\tko","Lao\tlo","Latin\tla","Latvian\tlv","Lithuanian\tlt","Macedonian\tmk","Malay\tms","Maltese\tmt","Norwegian\tno","Persian\tfa",
            "Polish\tpl",
    "Portuguese\tpt","Romanian\tro","Russian\tru","Serbian\tsr","Slovak\tsk","Slovenian\tsl","Spanish\tes","Swahili\tsw","Swedish\tsv","Tamil\tta","Telugu\tte","Thai\tth","Turkish\ttr","Ukrainian\tuk","Urdu\tur","Vietnamese\tvi","Welsh\tcy","Yiddish\tyi"};

    /**
     * Applies each regex replacement of SubstitutionMap to the given text.
     */
    public static String applyReplacements(String s) {
        SubstitutionMap htmlSubstitutions = new SubstitutionMap();

        Set<Map.Entry<String, String>> htmlSubs = htmlSubstitutions.entrySet();
        // Replacements run in entrySet order, each on the output of the one before, so a later
        // pattern can match text that an earlier replacement produced.
        for (Map.Entry<String, String> htmlSub : htmlSubs) {
            String htmlKey = htmlSub.getKey();
            String htmlValue = htmlSub.getValue();
            // replaceAll treats the key as a regular expression and the value as a replacement
            // string in which $ and backslash are special.
            s = s.replaceAll(htmlKey, htmlValue);
        }
        return s;
    }
}
