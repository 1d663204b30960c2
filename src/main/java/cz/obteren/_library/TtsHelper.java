/*
 * Wraps one Android TextToSpeech engine held in static fields, so every TtsHelper and every static
 * call share it. The constructor creates the engine with the new instance as its init listener and
 * fills two static maps from language names to Locales: fixed Locale constants, and available
 * locales matched to countryTable by ISO3 country code. The engine starts asynchronously; onInit
 * records the status and selects US English, so getTtsStatus tells callers when speaking can work.
 * setLocaleAndSpeak switches the language and speaks only when it is supported. shutdownTts
 * releases the engine, after which nothing is spoken until another TtsHelper is constructed.
 */
package cz.obteren._library;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;

public class TtsHelper implements TextToSpeech.OnInitListener {
    private static TextToSpeech tts = null;
    /**
     * Starts at TextToSpeech.ERROR. onInit sets SUCCESS, and shutdownTts sets ERROR again.
     */
    private static int ttsStatus = TextToSpeech.ERROR;
    private static List queuedWords = new ArrayList();
    /**
     * Raw map from language name to Locale; the getter hands out this live map. Each construction
     * puts the same seven entries again, so the map does not grow.
     */
    private static HashMap languageLocales = new HashMap();

    public static HashMap getLanguageLocales() {
        return languageLocales;
    }

    /**
     * Filled by the constructor; when several available locales match one language name, the last
     * match in availableLocales order is kept.
     */
    private static HashMap countryLocales = new HashMap();
    private static Locale[] availableLocales = Locale.getAvailableLocales();
    private static final Random random = new Random();

    private static final String[] greetings = new String[]{
            "Hello",
            "Salutations",
            "Greetings",
            "Howdy",
            "What's crack-a-lackin?",
            "That explains the stench!",
    };

    public TtsHelper(Context context) {
        // onInit runs later, once the engine has started, so right after construction ttsStatus
        // can still be ERROR.
        tts = new TextToSpeech(context, this);


        languageLocales.put("Chinese", Locale.CHINESE);
        languageLocales.put("French", Locale.FRENCH);
        languageLocales.put("German", Locale.GERMAN);
        languageLocales.put("Italian", Locale.ITALIAN);
        languageLocales.put("Japanese", Locale.JAPANESE);
        languageLocales.put("Korean", Locale.KOREAN);
        languageLocales.put("English",Locale.US);

        // Map language names to available locales by their ISO3 country code.
        for (Locale locale : availableLocales) {
            String localeCountryCode;
            try {
                localeCountryCode = locale.getISO3Country();
            } catch (MissingResourceException e) {
                // A locale whose country has no three-letter code (such as CS) matches no row.
                continue;
            }
            // countryTable is an instance field whose initializer runs before this constructor
            // body, so the table is ready here even though it is declared last.
            for (int i = 0; i < countryTable.length; i++) {
                String[] field = countryTable[i].split("\t");
                if (field.length > 2) {
                    String iso3CountryCode = field[2].trim();
                    // Matching uses the country alone, so a French locale for Canada (country CAN)
                    // is stored under both English and French, because both Canada rows match it.
                    if (localeCountryCode.equals(iso3CountryCode)) {
                        String languageName = field[1].trim();
                        countryLocales.put(languageName, locale);
                    }
                }
            }
        }
    }

    public static HashMap getCountryLocales() {
        return countryLocales;
    }

    /**
     * Sets the TTS language and reports whether it is available.
     */
    private static Boolean isLocaleAvailable(Locale locale) {

        // setLanguage itself switches the engine, so this check is not read-only: an available
        // locale stays selected for the next speak call. Any result other than the two error
        // codes, such as LANG_COUNTRY_AVAILABLE, counts as available.
        int result = tts.setLanguage(locale);
        Log.i("_lib.TtsHelper", "isAvilableMy result:" + result);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            return false;
        }

        return true;
    }

    public static void speak(String word){
        try {
            // QUEUE_FLUSH drops any utterance still waiting. Any exception, including the one from
            // a null engine after shutdownTts, is printed and not passed on.
            tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public static void shutdownTts() {
        try {
            // The null check makes repeated calls, or a call before any construction, do nothing.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
                // Resetting the status makes getTtsStatus report ERROR until a new engine
                // initialises.
                ttsStatus = TextToSpeech.ERROR;
                Log.i("_lib.TtsHelper", "mTts shutdown OK");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("_lib.TtsHelper closeTTS", ex.toString(), ex);
        }
    }

    /**
     * Speaks the word if the locale is available; returns whether it was spoken.
     */
    public static Boolean setLocaleAndSpeak(Locale locale, String word) {
        try{
            // With a null engine, isLocaleAvailable throws, and the catch below logs it and
            // returns false.
            if (isLocaleAvailable(locale)) {
                speak(word);
                return true;
            } else {
                return false;

            }
        }catch(Exception ex){
            Log.e("_lib.TtsHelper setLocaleAndSayWordMy", ex.toString(), ex);
        }
        return false;
    }

    // Initialization to US English;
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                // The status becomes SUCCESS as soon as the engine starts, before the language
                // check, so a missing US English voice only logs an error.
                setTtsStatus(TextToSpeech.SUCCESS);
                int result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("_lib.TtsHelper", "Language is not available.");
                } else {
                    ttsStatus = TextToSpeech.SUCCESS;
                }
            } catch (Exception ex) {
                String s = "Error";
                if (ex != null && ex.toString() != null) {
                    s = ex.toString();
                }
                ex.printStackTrace();
                Log.e("_lib.TtsHelper onInit", s);
            }
        } else {
            Log.e("_lib.TtsHelper", "Could not initialize TextToSpeech.");

        }

    }

    /**
     * Returns null before the first construction and after shutdownTts.
     */
    public static TextToSpeech getTts() {
        return tts;
    }

    /**
     * Public, so any caller can overwrite the status that onInit and shutdownTts maintain.
     */
    public static void setTtsStatus(int status) {
        ttsStatus = status;
    }

    public static int getTtsStatus() {
        return ttsStatus;
    }

    // 0 - country
    // 1 - english (language)
    // 2 - 3 char code
    private final String[] countryTable = new String[] {
            "Afghanistan\tPersian\tAFG",
            "Australia\tEnglish\tAUS",
            "Austria\tGerman\tAUT",
            "Belgium\tDutch\tBEL",
            "Belgium\tEnglish\tBEL",
            "Belgium\tFrench\tBEL",
            "Belgium\tGerman\tBEL",
            "Belize\tEnglish\tBLZ",
            "Botswana\tEnglish\tBWA",
            "Brazil\tPortuguese\tBRA",
            "Bulgaria\tBulgarian\tBGR",
            "Canada\tEnglish\tCAN",
            "Canada\tFrench\tCAN",
            "Czech Republic\tCzech\tCZE",
            "Denmark\tDanish\tDNK",
            "France\tFrench\tFRA",
            "Germany\tGerman\tDEU",
            "Greece\tGreek\tGRC",
            "Hong Kong SAR China\tEnglish\tHKG",
            "China\tChinese\tCHN",
            "India\tEnglish\tIND",
            "India\tHindi\tIND",
            "Iran\tPersian\tIRN",
            "Ireland\tEnglish\tIRL",
            "Italy\tItalian\tITA",
            "Jamaica\tEnglish\tJAM",
            "Japan\tJapanese\tJPN",
            "Latvia\tLatvian\tLVA",
            "Liechtenstein\tGerman\tLIE",
            "Lithuania\tLithuanian\tLTU",
            "Luxembourg\tFrench\tLUX",
            "Luxembourg\tGerman\tLUX",
            "Malta\tEnglish\tMLT",
            "Marshall Islands\tEnglish\tMHL",
            "Monaco\tFrench\tMCO",
            "Namibia\tEnglish\tNAM",
            "Netherlands\tDutch\tNLD",
            "New Zealand\tEnglish\tNZL",
            "Norway\tNorwegian Bokm\u00e5l\tNOR",
            "Pakistan\tEnglish\tPAK",
            "Philippines\tEnglish\tPHL",
            "Philippines\tFilipino\tPHL",
            "Poland\tPolish\tPOL",
            "Portugal\tPortuguese\tPRT",
            "Russia\tRussian\tRUS",
            "Singapore\tEnglish\tSGP",
            "Slovenia\tSlovenian\tSVN",
            "South Africa\tEnglish\tZAF",
            "South Korea\tKorean\tKOR",
            "Spain\tCatalan\tESP",
            "Spain\tSpanish\tESP",
            "Sweden\tSwedish\tSWE",
            "Switzerland\tFrench\tCHE",
            "Switzerland\tGerman\tCHE",
            "Switzerland\tItalian\tCHE",
            "Taiwan\tChinese\tTWN",
            "Trinidad and Tobago\tEnglish\tTTO",
            "Turkey\tTurkish\tTUR",
            "U.S. Virgin Islands\tEnglish\tVIR",
            "United Kingdom\tEnglish\tGBR",
            "United States\tEnglish\tUSA",
            "Vietnam\tVietnamese\tVNM",
            "Zimbabwe\tEnglish\tZWE",

    };
}
