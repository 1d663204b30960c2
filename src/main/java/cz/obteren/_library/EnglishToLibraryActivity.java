/*
 * Looks up a typed word between two selected languages and shows the result as HTML in one
 * WebView, with an optional wiki page in a second WebView. The first translated pair on the page
 * is turned into two tappable labels that speak their text. onCreate restores state from
 * SharedPreferences, wires the spinners, search field, help text and banner ad, and can start a
 * lookup at once from a "key" intent extra. loadWord builds a request and hands it to
 * DictsInfoTask or WikiLookupTask; loadResultPage and loadWikiPage render page text given to them,
 * and loadResultPage may call buildTtsButtons. Much of the state is static (spinners, context,
 * search history, and the favorite lists held by DictionaryConfig), and savePreferences writes it
 * back as list strings that loadPreferences parses again with addItemsFromPrefs.
 */
package cz.obteren._library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The activity is its own listener for both language spinners and for the two slide-in animations.
 */
public class EnglishToLibraryActivity extends Activity implements Animation.AnimationListener, AdapterView.OnItemSelectedListener
  {
    /**
     * The spinners are static, so each new instance of the activity replaces them in onCreate, and
     * other classes can reach the current pair.
     */
    static Spinner firstLangSpinner;
    static Spinner secondLangSpinner;
    private String secondLangName;
    private String firstLangName;
    private String searchText;

    TextView wordTitleView1;

    /**
     * Only the two slide-in animations get this activity as their listener; the slide-out ones run
     * with none.
     */
    Animation slideInAnim, slideInAnim2, slideOutAnim, slideOutAnim2;


    /**
     * Set to this activity in onCreate, and used as the context for the dialogs and text dialogs
     * opened from menus and buttons.
     */
    static Context appContext;
    static TtsHelper ttsHelper = null;
    /**
     * onCreate sets a default from the runtime class name, and loadPreferences may then override
     * it from "_TTSpovoleno". onResume starts the TTS thread only while this is true.
     */
    static boolean ttsEnabled = true;
    private CheckBox checkDicts;

    /**
     * Holds entries of the form "headword translation" added by buildTtsButtons, oldest first,
     * capped at 350 by dropping index 0. It is static, so it outlives a single activity instance.
     */
    static List searchHistory = new ArrayList();


    /**
     * URL of the last dictionary lookup; buildTtsButtons checks it for "=english" to decide
     * whether to fetch an English definition as well.
     */
    private static String historyUrl = null;
    private static String requester = "dictsInfo";
    /**
     * Default spinner positions, used only when no stored position exists; onCreate bounds-checks
     * them against the language list.
     */
    static int firstLangPosition = 0;
    static int secondLangPosition = 45;
    SharedPreferences prefs;


    /**
     * Chosen at random when the search field is empty and the intro is not skipped. loadWord never
     * stores these words in the suggestion list.
     */
    static String[] sampleWords = {"love", "honey", "milk", "job", "house", "head", "girl", "world", "water"};

    /**
     * Reset to false on each dictionary lookup, so the first result page containing bold text
     * builds the speech labels once.
     */
    private Boolean ttsButtonsCreated;

    /**
     * Counts loadResultPage calls since the last dictionary lookup; labels are built only while it
     * is below 2, i.e. on the first render after a lookup.
     */
    private static int wikiLoadCount = 0;
    private String definitionUrl = "";
    /**
     * Result fragments that loadResultPage combines: the first two are used only if they contain
     * "<b>", the third only if longer than 20 characters.
     */
    String firstText = "";
    private String secondText = "";
    String thirdText = "";
    /**
     * True when Build.MANUFACTURER is "unknown"; it then stops onCreate and loadWord from
     * requesting ads.
     */
    private Boolean isEmulator = false;
    private TextView firstTtsText;
    private TextView secondTtsText;
    private TextView mainTextView;
    private TextView wordTitleView;
    /**
     * These views and checkboxes are read and saved only when non-null, so load and save skip them
     * when they are not set.
     */
    private TextView wordTypeView;
    private TextView definitionView;
    private EditText wikiHtmlEdit;
    private CheckBox checkWikiHtml;
    private CheckBox checkWikiText;
    WebView resultWebView;
    private WebView wikiWebView;
    ScrollView scrollView;
    AutoCompleteTextView searchField;

    private InputMethodManager inputMethodManager;

    /**
     * Tags that select the lookup path in loadWord and the rendering path in loadWikiPage.
     */
    private final String wikiTag = "wiki";
    private final String dictsInfoTag = "dictsInfo";

    private LinearLayout ttsLayout;
    private TextView titleView;
    ProgressBar progressBar, progressBar01;

    private String entryTitle;
    private String helpText = "";
    private String extraKey = null;
    private DictionaryConfig dictConfig = new DictionaryConfig();
    private Boolean skipIntro = false;
    private com.google.ads.AdView adView = null;


    View titleBar1, titleBar;
    Runnable ttsRunnable;

    {
      firstText = "";
      secondText = "";
      thirdText = "";
      isEmulator = false;
      extraKey = null;
      dictConfig = new DictionaryConfig();
      skipIntro = false;
      adView = null;
      pendingStart = true;
      ready = false;
      ttsButtonsCreated = false;
      definitionUrl = "";
      helpText = "";
      usedWords = new ArrayList();
      firstLangName = "English";
      secondLangName = "Russian";
      searchText = "";

      // The runnable is bound to this instance; onResume runs it on a new thread each time TTS is
      // enabled.
      ttsRunnable = new TtsInitializer(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle extras = getIntent().getExtras();
      // When the activity starts without extras, getExtras returns null and getString throws; the
      // catch leaves extraKey null, so no automatic lookup happens.
      try {
        extraKey = extras.getString("key");
      } catch (Exception e) {
      }
      // The runtime class name decides the layout. A subclass whose name contains
      // "EnglishToDictionaryActivity" gets R.layout.main with TTS on; any other class gets
      // R.layout.english_to with TTS off.
      if (this.getClass().getName().contains("EnglishToDictionaryActivity")) {
        setContentView(R.layout.main);
        ttsEnabled = true;
      } else {
        setContentView(R.layout.english_to);
        ttsEnabled = false;
      }

      appContext = this;
      // Language names and positions are restored here, before the spinners are built, so the
      // stored selection can be applied to them.
      prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
      firstLangPosition = prefs.getInt("_nPosFirstLang", firstLangPosition);

      secondLangPosition = prefs.getInt("_nPosSecondLang", secondLangPosition);

      firstLangName = prefs.getString("_sFirstLang", firstLangName);
      secondLangName = prefs.getString("_sSecondLang", secondLangName);
      skipIntro = prefs.getBoolean("_bZakazatUvod", skipIntro);

      inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      scrollView = (ScrollView) findViewById(R.id.scrollView1);
      resultWebView = (WebView) findViewById(R.id.webView1);
      wikiWebView = (WebView) findViewById(R.id.webViewWiki);
      searchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
      mainTextView = (TextView) findViewById(R.id.textViewMain);
      ttsLayout = (LinearLayout) findViewById(R.id.linearLayoutTTS);
      firstTtsText = (TextView) findViewById(R.id.textViewPrvniTTS);
      secondTtsText = (TextView) findViewById(R.id.textViewDruhyTTS);

      slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
      slideInAnim2 = AnimationUtils.loadAnimation(this, R.anim.slide_in);
      slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out);
      slideOutAnim2 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
      slideInAnim.setAnimationListener(this);
      slideInAnim2.setAnimationListener(this);

      titleBar1 = findViewById(R.id.title_bar1);
      wordTitleView1 = (TextView) findViewById(R.id.textTitle1);
      progressBar01 = (ProgressBar) findViewById(R.id.ProgressBar01);

      titleBar = findViewById(R.id.title_bar);
      titleView = (TextView) findViewById(R.id.title);
      progressBar = (ProgressBar) findViewById(R.id.progress);

      firstLangSpinner = (Spinner) findViewById(R.id.spinLangFirst);
      secondLangSpinner = (Spinner) findViewById(R.id.spinLangSecond);

      // One adapter over DictionaryConfig.getDictInfoLanguages() backs both spinners, so both list
      // the same languages in the same order.
      ArrayAdapter choiceLangs = new ArrayAdapter(EnglishToLibraryActivity.this, android.R.layout.simple_spinner_item, DictionaryConfig.getDictInfoLanguages());
      choiceLangs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      firstLangSpinner.setAdapter(choiceLangs);

      choiceLangs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      secondLangSpinner.setAdapter(choiceLangs);

      // A stored position at or beyond the list length falls back to index 0 for the first spinner
      // and index 10 for the second.
      if (firstLangPosition < DictionaryConfig.getDictInfoLanguages().length) {
        firstLangSpinner.setSelection(firstLangPosition);
      } else
        firstLangSpinner.setSelection(0);
      if (secondLangPosition < DictionaryConfig.getDictInfoLanguages().length) {
        secondLangSpinner.setSelection(secondLangPosition);
      } else
        secondLangSpinner.setSelection(10);

      firstLangSpinner.setOnItemSelectedListener(this);
      secondLangSpinner.setOnItemSelectedListener(this);
      // Runs before loadPreferences fills usedWords, so the restored words reach the dropdown only
      // at the next refresh, which loadWord triggers.
      refreshSearchSuggestions();

      // Must run before getPageHeader is used for the history page below.
      WikiPageHelper.init(this);

      resultWebView.setBackgroundColor(Color.BLACK);

      resultWebView.getSettings().setJavaScriptEnabled(true);
      wikiWebView.getSettings().setJavaScriptEnabled(true);
      loadPreferences();

      // The history is shown newest first. A reversed copy is printed with List.toString, and ", "
      // becomes "<br />", so the brackets remain: for example, [cat x, dog y] shows as "[dog y<br
      // />cat x]".
      try {
        List listHistorie = new ArrayList(searchHistory);
        Collections.reverse(listHistorie);
        String sHistorie = "The History:<br />" + listHistorie.toString().replace(", ", "<br />");
        helpText =
            "<br>The <b>Top</b> button (blue arrow) to scrolling page to up." + "<br>" +
            "The <b>Go</b> will lookup in the on-line database.<br>" +
            "The <b>Home</b> hides this application without the data loss.<br>" +
            "The <b>Clock</b> shows the search history.<br>" +
            "The <b>Stars</b> shows the favorite languages.<br>" +
            "The <b>Spinners</b> shows the languages.<br>" +
            "The <b>Menu buttons:</b><br>" +
            "The <b>Settings</b> can setup Text To Speach.<br>" +
            "The <b>Clear What?</b> can clearing of lists.<br>" +
            "The <b>Close</b> closes this application.<br>" +
            "Download other a <b>Android free software</b> can be from:<br>" +
            "<a href=\"http://apps.example/android-market.html\">apps.example/android-market.html</a>";

        resultWebView.loadDataWithBaseURL("wiktionary", WikiPageHelper.getPageHeader() + sHistorie, "text/html", "utf-8", null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size
      // first. The cross appears only for non-empty text, and the two listeners keep it in step
      // after that.
      final Drawable cross = getResources().getDrawable(R.drawable.cross);
      cross.setBounds(0, 0, cross.getIntrinsicWidth(), cross.getIntrinsicHeight());
      searchField.setCompoundDrawables(null, null, searchText.equals("") ? null : cross, null);
      searchField.setOnTouchListener(new ClearButtonTouchListener(this, cross));
      searchField.addTextChangedListener(new ClearButtonTextWatcher(this, cross));

      searchField.setOnKeyListener(new EnterKeyListener(this));

      // Ad setup sits in its own try, so a missing layout or ad failure is printed and onCreate
      // still carries on.
      try {
        // Create the adView
        adView = new com.google.ads.AdView(EnglishToLibraryActivity.this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.idReklamaLayout);
        // Add the adView to it
        mainLayout.addView(adView);
        // Initiate a generic request to load it with an ad, except on the emulator
        if (Build.MANUFACTURER.equals("unknown"))
          isEmulator = true;
        else
          adView.loadAd(new com.google.ads.AdRequest());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Collapses the two speech labels to zero height until a lookup produces a result.
      hideTtsButtons();

      // A "key" extra fills the search field and starts a dictionary lookup at once.
      if (extraKey != null) {
        searchField.setText(extraKey);
        loadWord(dictsInfoTag);
      }
      // Only warns; lookups are still attempted while offline.
      if (!NetworkUtils.isOnline(this.appContext))
        Toast.makeText(getApplicationContext(), "Have you an Internet connection?", Toast.LENGTH_LONG).show();
      Log.i("EnglishToLibraryActivity", "onCreate OK");
    }

    @Override
    public void onDestroy() {
      // Shuts down the shared TTS engine, then saves preferences before the activity is torn down.
      if (ttsHelper != null)
        TtsHelper.shutdownTts();
      Log.i("onDestroy", "OK");
      savePreferences();
      super.onDestroy();
    }

    /**
     * Rebuilds the autocomplete adapter from a snapshot of usedWords; later additions show only
     * after the next call.
     */
    public void refreshSearchSuggestions() {

      String[] values = (String[]) usedWords.toArray(new String[usedWords.size()]);
      ArrayAdapter userAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, values);
      searchField.setAdapter(userAdapter);
      // Under 100 stored words the dropdown opens after one typed character, otherwise after two;
      // for example, 99 words gives a threshold of 1 and 100 words gives 2.
      if (usedWords.size() < 100)
        searchField.setThreshold(1);
      else
        searchField.setThreshold(2);
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {

      // The view id tells which spinner fired. Each newly chosen language is added to that side's
      // favorites, the list is re-sorted, and preferences are saved at once. The first-language
      // name is trimmed before the check, the second is not.
      if (firstLangSpinner.getId() == adapterView.getId()) {
        firstLangName = firstLangSpinner.getSelectedItem().toString();
        firstLangPosition = position;
        if (!DictionaryConfig.firstLangFavorites.contains(firstLangName.trim())) {
          DictionaryConfig.firstLangFavorites.add(firstLangName.trim());
          Collections.sort(DictionaryConfig.firstLangFavorites);
        }
        savePreferences();
      }
      if (secondLangSpinner.getId() == adapterView.getId()) {
        secondLangName = secondLangSpinner.getSelectedItem().toString();
        secondLangPosition = position;
        if (!DictionaryConfig.secondLangFavorites.contains(secondLangName)) {
          DictionaryConfig.secondLangFavorites.add(secondLangName);
          Collections.sort(DictionaryConfig.secondLangFavorites);
        }
        savePreferences();
      }
      switch (position) {
        case 0:
          break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }


    /**
     * Preselects the entry equal to lang, or the first entry when it is absent; for example, items
     * [English, German] with lang "German" give index 1. The what argument is passed to
     * FavoriteLangDialogListener as the preference key for the choice.
     */
    public void showChoiceDialog(Context context, String text, String lang, String what, CharSequence[] item) {
      CharSequence[] languages = item;

      int positionCS = 0;
      boolean found = false;
      for (CharSequence choice : item) {
        if (choice.equals(lang)) {
          found = true;
          break;
        } else
          positionCS += 1;
      }
      // preselect the first item when the language is not in the list
      if (!found)
        positionCS = 0;
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(text);
      builder.setSingleChoiceItems(languages, positionCS, new FavoriteLangDialogListener(this, languages, what, context));
      AlertDialog alert = builder.create();
      alert.show();
    }

    /**
     * Routes clicks by view id: the favorite star buttons, the history clock, the two speech
     * labels, the Go and wiki buttons, and the scroll-to-top buttons.
     */
    public void myClickHandler(View view) {
      String s;

      if (view.getId() == R.id.imageButtonFirstLangFavorite) {
        if (firstLangSpinner.getSelectedItem().toString() != null) {
          firstLangName = firstLangSpinner.getSelectedItem().toString();
          showChoiceDialog(appContext, "First Lang", firstLangName, "_sFirstLang"
              , (CharSequence[]) DictionaryConfig.firstLangFavorites.toArray(new CharSequence[DictionaryConfig.firstLangFavorites.size()]));
        } else {
          Log.e("EnglishToLibraryActivity", " NULL_sFirstLang myClickHandler");
        }
      } else if (view.getId() == R.id.imageButtonSecondLangFavorite) {
        if (secondLangSpinner.getSelectedItem().toString() != null) {
          secondLangName = secondLangSpinner.getSelectedItem().toString();
          showChoiceDialog(appContext, "Second Lang", secondLangName, "_sSecondLang"
              , (CharSequence[]) DictionaryConfig.secondLangFavorites.toArray(new CharSequence[DictionaryConfig.secondLangFavorites.size()]));
        } else {
          Log.e("EnglishToLibraryActivity", " NULL_sSecondLang myClickHandler");
        }
      } else if (view.getId() == R.id.imageButtonHistory) {
        // The history is listed newest first, joined with "<br>". With an empty history a toast
        // appears and an empty dialog still opens.
        s = "";
        if (searchHistory.size() == 0)
          Toast.makeText(getApplicationContext(), "No items in the history", Toast.LENGTH_LONG).show();
        for (int si = searchHistory.size() - 1; si > -1; si--) {
          try {
            s += searchHistory.get(si) + "<br>";
          } catch (Exception e) {
          }
        }
        AboutDialogs.showTextDialog(this.appContext, s);
      } else if (view.getId() == R.id.textViewPrvniTTS) {
        speakWord(view, firstLangName);
      } else if (view.getId() == R.id.textViewDruhyTTS) {
        speakWord(view, secondLangName);
      } else if (view.getId() == R.id.btnGo) {
        // Scrolls to the top before the dictionary lookup, so the new result is in view.
        scrollView.smoothScrollTo(0, 0);
        loadWord(dictsInfoTag);
      } else if (view.getId() == R.id.btnWiktionaryGo) {
        loadWord(wikiTag);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
      } else if (view.getId() == R.id.imageButtonTop || view.getId() == R.id.btnTopScroll) {
        searchField.requestFocus();
        scrollView.smoothScrollTo(0, 0);
      }
    }

    /**
     * Speaks the label's text in lang. lang must be a key of the country-locale map, and its
     * Locale comes from the language-locale map; if either has no match, success stays false and
     * the toast reports "not available". A null engine, for example while the onResume thread is
     * still starting it, gives a separate toast.
     */
    public void speakWord(View view, String lang) {
      String ttsMessage = "";
      if (TtsHelper.getTts() != null) {
        Locale locale;
        Boolean success = false;
        for (Map.Entry e : (Set<Map.Entry>) TtsHelper.getCountryLocales().entrySet()) {
          if (e.getKey().equals(lang)) {
            locale = null;
            for (Map.Entry le : (Set<Map.Entry>) TtsHelper.getLanguageLocales().entrySet()) {
              if (le.getKey().equals(lang)) {
                locale = (Locale) le.getValue();
              }
            }
            try {
              if (locale != null && TtsHelper.setLocaleAndSpeak(locale, ((TextView) view).getText().toString())) {
                success = true;
              }
            } catch (Exception e1) {
              e1.printStackTrace();
              success = false;
            }
          }
        }
        ttsMessage = "TTS: " + lang;
        if (!success)
          ttsMessage = "TTS: " + lang + " not available";
        Toast.makeText(getApplicationContext(), ttsMessage, Toast.LENGTH_LONG).show();
      } else {
        Log.e("doSayWord", "_ttsHelper is null");
        Toast.makeText(getApplicationContext(), "Problem with TTS may be still not loaded.", Toast.LENGTH_LONG).show();
      }
    }

    List usedWords = new ArrayList();

    /**
     * Starts one lookup for the text in the search field. whatData selects either the wiki page or
     * the dictionary result.
     */
    public void loadWord(String whatData) {
      try {
        String typedWord = searchField.getText().toString(); // hledaneSlovo
        if (whatData.equals(wikiTag)) {
          wikiWebView.clearView();
          wikiWebView.setBackgroundColor(Color.GRAY);
          // The wiki path turns spaces into underscores before URL-encoding, so "ice cream"
          // becomes "ice_cream". The encoded form is also the one stored in usedWords.
          typedWord = typedWord.replace(" ", "_");
          typedWord = URLEncoder.encode(typedWord, "utf-8");
        }
        Random rand = new Random();
        int randNumitem = rand.nextInt(sampleWords.length);
        // With an empty field and the intro not disabled, a random sample word is typed in and
        // looked up instead.
        if (typedWord.length() == 0 && !skipIntro) {
          typedWord = sampleWords[randNumitem];
          searchField.setText(typedWord);
          entryTitle = typedWord;
        }
        // New words are remembered unless they are sample words. Merging the list's own string
        // form back into it adds nothing new but applies the size cap of addItemsFromPrefs.
        if (!usedWords.contains(typedWord)) {
          Boolean foundSample = false;
          for (String sample : sampleWords) {
            if (sample.trim().equals(typedWord.trim())) {
              foundSample = true;
            }
          }
          if (!foundSample) {
            usedWords.add(typedWord);
          }
          addItemsFromPrefs(usedWords.toString(), usedWords);
          refreshSearchSuggestions();
        }
        if (whatData.equals(wikiTag)) {
          setEntryTitle(typedWord);
          new WikiLookupTask(this).execute(new String[]{typedWord, wikiTag
              , null});
        } else if (whatData.equals(dictsInfoTag)) {
          // Resets the per-lookup state, so loadResultPage builds fresh speech labels for this
          // result and drops text from the previous one.
          wikiLoadCount = 0;
          secondText = "";
          ttsButtonsCreated = false;
          definitionUrl = "";
          historyUrl = "";
          hideTtsButtons();
          this.thirdText = "";
          String encodedWord = URLEncoder.encode(typedWord, "utf-8");
          // woordenboekUrl is a format taking the two language names and the word. Names go
          // through urlEncodeWord; for example, English, Russian and "house" give the arguments
          // "english", "russian" and "house".
          String parsedUrl = String.format(DictionaryConfig.woordenboekUrl(), urlEncodeWord(firstLangName), urlEncodeWord(secondLangName), encodedWord);
          new DictsInfoTask(this).execute(new String[]{typedWord, dictsInfoTag, parsedUrl, "BrozWiki"});
          String.format(DictionaryConfig.dictInfoUrl(), urlEncodeWord(firstLangName), urlEncodeWord(secondLangName), encodedWord);
          // Kept so buildTtsButtons can tell from it which side of the pair is English.
          historyUrl = parsedUrl;
          definitionUrl = DictionaryConfig.woordenboekEnglishUrl() + encodedWord;

          // A new ad is requested with each dictionary lookup unless the device was flagged as an
          // emulator.
          if (isEmulator == false)
            adView.loadAd(new com.google.ads.AdRequest());
        }

      } catch (Exception e1) {
        e1.printStackTrace();
        Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Logs under the activity tag with the location first, followed by the exception text, or by
     * the location again when that text is null.
     */
    public void logError(Exception parException, String parLocation) {
      String s;
      if (parException.toString() != null)
        s = parException.toString();
      else
        s = parLocation;
      parException.printStackTrace();
      Log.e("EnglishToLibraryActivity", parLocation + " " + s);
    }

    /**
     * Lowercases, turns spaces into underscores, then URL-encodes as UTF-8; for example, "Old
     * English" becomes "old_english". If encoding fails, the lowercased, underscored string is
     * returned as it is.
     */
    private String urlEncodeWord(String parString) {
      String s;
      try {
        parString = parString.toLowerCase().replace(" ", "_");
        s = URLEncoder.encode(parString, "utf-8");
      } catch (Exception e3) {
        s = parString;
        Log.e("upravStrNaUrl", e3.toString(), e3);
      }
      return s;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
    }

    /**
     * The numeric ids 1 to 7 given here are the cases handled in onOptionsItemSelected; each item
     * also gets a digit and a letter shortcut.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      menu.add(0, 7, 0, "Help").setShortcut('7', 'h');
      menu.add(0, 6, 0, "Settings").setShortcut('6', 's');
      menu.add(0, 5, 0, "Clear What?").setShortcut('5', 'e');
      menu.add(0, 4, 0, "Close").setShortcut('4', 'c');
      menu.add(0, 3, 0, "Update Page").setShortcut('3', 'u');
      menu.add(0, 1, 0, "About").setShortcut('1', 'a');
      menu.add(0, 2, 0, "License").setShortcut('2', 'l');
      return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      Uri uri;
      Intent intent;
      switch (item.getItemId()) {
        case 1:
          AboutDialogs.showAboutDialog(appContext);
          break;
        case 2:
          AboutDialogs.showLicenseDialog(appContext);
          break;
        // "Update Page" opens the store page in whatever app handles ACTION_VIEW; a missing
        // handler is reported as a toast.
        case 3:
          try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://apps.example/android-market.html"));
            startActivity(intent);
          } catch (Exception e3) {
            e3.printStackTrace();
            Toast.makeText(getApplicationContext(), e3.toString(), Toast.LENGTH_LONG).show();
          }
          break;
        // Saves, shuts down TTS, then ends the whole process rather than just finishing the
        // activity.
        case 4:
          savePreferences();
          System.runFinalizersOnExit(true);
          TtsHelper.shutdownTts();
          System.exit(0);
          break;
        // ClearDataListener gets the labels and acts on each item as it is toggled.
        case 5:
          AlertDialog.Builder builder = new AlertDialog.Builder(EnglishToLibraryActivity.appContext);
          builder.setTitle("Clear");
          CharSequence[] clearCS = {"AutoComplete", "Favorite Lang", "History Text"};
          boolean[] clear = new boolean[]{false, false, false, false, false};
          builder.setMultiChoiceItems(clearCS, clear, new ClearDataListener(this, clearCS));
          builder.show();
          break;
        case 6:
          AlertDialog.Builder builderSettings = new AlertDialog.Builder(EnglishToLibraryActivity.appContext);
          builderSettings.setTitle("Settings");
          CharSequence[] settingsCS = {"TTS"};
          // The single checkbox starts from the current ttsEnabled value, and
          // SettingsToggleListener receives each change.
          boolean[] setBoo = new boolean[1];
          setBoo[0] = EnglishToLibraryActivity.ttsEnabled;
          builderSettings.setMultiChoiceItems(settingsCS, setBoo, new SettingsToggleListener(this, settingsCS));
          builderSettings.show();
          break;
        case 7:
          AboutDialogs.showTextDialog(this.appContext, helpText);
          break;
        default:
          return super.onOptionsItemSelected(item);
      }
      return true;
    }

    /**
     * Each field uses its current value as the default, so a missing key leaves it unchanged.
     * Lists are merged rather than replaced, and the default passed is the list's own string form,
     * so a missing key adds nothing.
     */
    public void loadPreferences() {
      try {
        skipIntro = prefs.getBoolean("_bZakazatUvod", skipIntro);
        historyUrl = prefs.getString("_sUrlProUlozeniHistorieDoWebViewDictsInfo", historyUrl);
        skipIntro = prefs.getBoolean("_bZakazatUvod", skipIntro);
        if (definitionView != null)
          definitionView.setText(prefs.getString("_definition", ""));
        if (wikiHtmlEdit != null)
          wikiHtmlEdit.setText(prefs.getString("_editWikiAsHtml", ""));
        if (checkDicts != null)
          checkDicts.setChecked(prefs.getBoolean("_checkDicts", true));
        if (checkWikiHtml != null)
          checkWikiHtml.setChecked(prefs.getBoolean("_checkWikiHtml", true));
        if (checkWikiText != null)
          checkWikiText.setChecked(prefs.getBoolean("_checkWikiText", true));
        firstLangPosition = prefs.getInt("_nPosFirstLang", firstLangPosition);

        secondLangPosition = prefs.getInt("_nPosSecondLang", secondLangPosition);
        secondText = prefs.getString("_sDruhyText", secondText);
        entryTitle = prefs.getString("_sEntryTitle", entryTitle);
        firstLangName = prefs.getString("_sFirstLang", firstLangName);
        firstText = prefs.getString("_sPrvniText", firstText);
        secondLangName = prefs.getString("_sSecondLang", secondLangName);
        thirdText = prefs.getString("_sTretiText", thirdText);
        this.ttsEnabled = prefs.getBoolean("_TTSpovoleno", ttsEnabled);

        definitionUrl = prefs.getString("_sUrl3definice", definitionUrl);

        if (mainTextView != null)
          mainTextView.setText(prefs.getString("_textViewMain", ""));
        if (wordTitleView != null)
          wordTitleView.setText(prefs.getString("_word_title", ""));
        if (wordTypeView != null)
          wordTypeView.setText(prefs.getString("_word_type", ""));
        // The static lists can still hold entries from an earlier instance in the same process;
        // merging skips entries already present, so no duplicates appear.
        addItemsFromPrefs(prefs.getString("_listPouzitychSlov", usedWords.toString()), usedWords);
        addItemsFromPrefs(prefs.getString("_listHistorie", searchHistory.toString()), searchHistory);
        addItemsFromPrefs(prefs.getString("_listFirstLangHistory", DictionaryConfig.firstLangFavorites.toString()), DictionaryConfig.firstLangFavorites);
        addItemsFromPrefs(prefs.getString("_listSecondLangHistory", DictionaryConfig.secondLangFavorites.toString()), DictionaryConfig.secondLangFavorites);

      } catch (Exception e) {
        logError(e, "loadPreferences");
      }
    }

    /**
     * Parses the "[a, b, c]" text that List.toString produces: it strips the brackets, splits on
     * commas and trims each item. Only items longer than two characters that are not already
     * present are added; for example, "[cat, ox, house]" adds "cat" and "house" and drops "ox". An
     * empty string yields one empty item, which is skipped.
     */
    public void addItemsFromPrefs(String parItems, List parDestList) {

      String[] items;
      items = parItems.replace("[", "").replace("]", "").split(",");
      for (String item : items) {
        item = item.trim();
        if (item.length() > 2 && !parDestList.contains(item))
          parDestList.add(item);
      }
      // Each call removes at most one element, the one at index 900, once the list exceeds 1000;
      // for example, 1003 entries drop to 1002.
      if (parDestList.size() > 1000) {
        parDestList.remove(900);
      }
    }

    /**
     * Lists are stored in toString form so addItemsFromPrefs can read them back. Each optional
     * value is written only when non-null, so a missing view or field leaves its stored value as
     * it was.
     */
    public void savePreferences() {
      try {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("_nPosFirstLang", firstLangPosition);
        editor.putInt("_nPosSecondLang", secondLangPosition);
        editor.putString("_sFirstLang", firstLangName);
        editor.putString("_sSecondLang", secondLangName);
        editor.putBoolean("_TTSpovoleno", this.ttsEnabled);
        // The later put of skipIntro under the same key replaces this value before commit.
        editor.putBoolean("_bZakazatUvod", true);

        editor.putString("_listPouzitychSlov", usedWords.toString());
        editor.putString("_listHistorie", searchHistory.toString());
        editor.putString("_listFirstLangHistory", DictionaryConfig.firstLangFavorites.toString());
        editor.putString("_listSecondLangHistory", DictionaryConfig.secondLangFavorites.toString());

        if (requester != null)
          editor.putString("_sKdoZada", requester);
        if (historyUrl != null)
          editor.putString("_sUrlProUlozeniHistorieDoWebViewDictsInfo", historyUrl);
        if (ttsButtonsCreated != null)
          editor.putBoolean("_bButtonyTTSvytvoreny", ttsButtonsCreated);
        if (isEmulator != null)
          editor.putBoolean("_bEmulator", isEmulator);
        if (skipIntro != null)
          editor.putBoolean("_bZakazatUvod", skipIntro);

        if (definitionView != null)
          editor.putString("_definition", definitionView.getText().toString());

        if (wikiHtmlEdit != null)
          editor.putString("_editWikiAsHtml", wikiHtmlEdit.getText().toString());
        if (checkDicts != null)
          editor.putBoolean("_checkDicts", checkDicts.isChecked());
        if (checkWikiHtml != null)
          editor.putBoolean("_checkWikiHtml", checkWikiHtml.isChecked());
        if (checkWikiText != null)
          editor.putBoolean("_checkWikiText", checkWikiText.isChecked());
        editor.putInt("_nPosFirstLang", firstLangPosition);
        editor.putInt("_nPosSecondLang", secondLangPosition);
        if (secondText != null)
          editor.putString("_sDruhyText", secondText);
        if (entryTitle != null)
          editor.putString("_sEntryTitle", entryTitle);
        if (firstLangName != null)
          editor.putString("_sFirstLang", firstLangName);
        if (firstText != null)
          editor.putString("_sPrvniText", firstText);
        if (secondLangName != null)
          editor.putString("_sSecondLang", secondLangName);
        if (thirdText != null)
          editor.putString("_sTretiText", thirdText);
        if (definitionUrl != null)
          editor.putString("_sUrl3definice", definitionUrl);

        if (firstTtsText != null)
          editor.putString("_textFirstTTS", firstTtsText.getText().toString());
        if (secondTtsText != null)
          editor.putString("_textSecondTTS", secondTtsText.getText().toString());

        if (mainTextView != null)
          editor.putString("_textViewMain", mainTextView.getText().toString());
        if (wordTitleView != null)
          editor.putString("_word_title", wordTitleView.getText().toString());
        if (wordTypeView != null)
          editor.putString("_word_type", wordTypeView.getText().toString());

        if (titleView != null)
          editor.putString("mTitle", titleView.getText().toString());
        if (wordTitleView1 != null)
          editor.putString("mTitle1", wordTitleView1.getText().toString());
        // commit writes synchronously, so the data is stored by the time onPause or onDestroy
        // returns.
        editor.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    protected void onResume() {
      // TTS is started on a new thread on every resume while enabled. Code that needs the engine
      // checks TtsHelper.getTts() for null, because the thread may still be running.
      if (ttsEnabled) {
        try {
          (new Thread((ThreadGroup) null, ttsRunnable, "_ttsHelper")).start();
          Log.i("EnglishToLibraryActivity", "onResume OK");
        } catch (Exception e3) {
          logError(e3, "onResume");
        }
      }
      super.onResume();
    }

    @Override
    protected void onPause() {
      // Saving on each pause keeps state even if the process is later killed without onDestroy.
      savePreferences();
      Log.i("onPause", "OK");
      super.onPause();
    }

    /**
     * The title is shown at once and is saved under "_sEntryTitle" by savePreferences.
     */
    protected void setEntryTitle(String theTitle) {
      entryTitle = theTitle;
      titleView.setText(entryTitle);
    }

    /**
     * Only the wiki tag loads content. The base URL comes from DictionaryConfig.wiktionaryUrl(),
     * so relative links in the page resolve against it. The outer ScrollView then scrolls to the
     * bottom edge of the result WebView, and the keyboard is hidden for every tag.
     */
    protected void loadWikiPage(String pageText, String whereread) {
      try {
        if (whereread.equals(wikiTag)) {
          wikiWebView.loadDataWithBaseURL(DictionaryConfig.wiktionaryUrl() + "blabol", pageText, null, "utf-8", null);
          wikiWebView.requestFocus();
          int bottomWeb1 = resultWebView.getBottom();
          scrollView.smoothScrollTo(0, bottomWeb1);
        }
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
      } catch (Exception e1) {
        String s;
        if (e1.toString() != null)
          s = e1.toString();
        else
          s = "Error load Wiki page content";
        e1.printStackTrace();
        Log.e("EnglishToLibraryActivity", s);
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
      }
    }


    /**
     * Builds the two speech labels from the first line of the result HTML, which runs up to the
     * first "<br". Everything up to and including the last "</b>" is the headword, minus any part
     * through "</style>" and minus the fixed title; the rest is the translation. For example,
     * "<style>…</style><b>house</b> dom" gives "<b>house</b>" and "dom".
     */
    private void buildTtsButtons(String pageText) {
      try {
        String textDef;
        String textTranslate;
        String unwantedTitle = "Android dictionary";
        String separator = "<br";
        if (pageText.indexOf(DictionaryConfig.notFoundHtml()) == -1) {
          // Without "<br" the index is -1, so substring throws; the outer catch then leaves
          // ttsButtonsCreated false.
          String firstLine = pageText.substring(0, pageText.indexOf(separator));
          int f1, f3;
          f1 = firstLine.lastIndexOf("</b>");
          if (f1 != -1) {
            textDef = firstLine.substring(0, f1 + "</b>".length());
            f3 = textDef.indexOf("</style>");
            if (f3 != -1) {
              textDef = textDef.substring(f3 + "</style>".length());
            }
            textDef = textDef.replace(unwantedTitle, "").trim();
            textTranslate = firstLine.substring(f1 + "</b>".length()).trim();
            // Html.fromHtml removes the bold tags, so the label shows plain text, while the
            // history entry keeps the raw HTML.
            firstTtsText.setText(Html.fromHtml(textDef));
            secondTtsText.setText(textTranslate);
            searchHistory.add(textDef + " " + textTranslate);
            if (searchHistory.size() > 350)
              searchHistory.remove(0);
            // When one side of the lookup is English, that side's label text up to the first ";"
            // is fetched as a definition. "l1=english" selects the first label, any other English
            // match the second. Text of one character or less is not fetched.
            if (historyUrl.toLowerCase().indexOf("=english") != -1 && !TextUtils.isEmpty(textDef) && !TextUtils.isEmpty(textTranslate)) {
              String textIn;
              if (historyUrl.toLowerCase().contains("l1=english"))
                textIn = firstTtsText.getText().toString();
              else
                textIn = secondTtsText.getText().toString();
              int au = textIn.indexOf(";");
              if (au != -1)
                textIn = textIn.substring(0, au);
              String encodedIn = urlEncodeWord(textIn.trim());
              String textLastUrl = DictionaryConfig.woordenboekEnglishUrl() + encodedIn;
              if (textIn.trim().length() > 1)
                new DictsInfoParseTask(this).execute(new String[]{textIn, dictsInfoTag, textLastUrl, "Definice"});
            }
            // Without a ready engine, the labels are marked as built but collapsed and emptied, so
            // they are not built again for this lookup.
            if (TtsHelper.getTtsStatus() != TextToSpeech.SUCCESS || TtsHelper.getTts() == null) {
              ttsButtonsCreated = true;
              hideTtsButtons();
              return;
            }
            Drawable dwAudio = getApplicationContext().getResources().getDrawable(R.drawable.say16x16);
            Drawable dwAudioSilver = getApplicationContext().getResources().getDrawable(R.drawable.say_silver16x16);
            firstTtsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            secondTtsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The speaker icon is added only on a side whose language is a key of the
            // language-locale map; both icons are cleared first so none remains from the previous
            // lookup.
            try {
              for (Map.Entry loc : (Set<Map.Entry>) TtsHelper.getLanguageLocales().entrySet()) {
                if (loc.getKey().equals(firstLangName))
                  firstTtsText.setCompoundDrawablesWithIntrinsicBounds(null, null, dwAudio, null);
                if (loc.getKey().equals(secondLangName))
                  secondTtsText.setCompoundDrawablesWithIntrinsicBounds(null, null, dwAudio, null);
              }
            } catch (Exception e3) {
              logError(e3, "vytvorButtonyFindLocale");
            }
            LinearLayout.LayoutParams ttsTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            ttsTextParams.setMargins(10, 2, 10, 2); // dolava,hore,napravo,dole
            firstTtsText.setLayoutParams(ttsTextParams);
            secondTtsText.setLayoutParams(ttsTextParams);
          }
          // Even when the first line has no "</b>", the layout is still expanded and the labels
          // are marked as built.
          LinearLayout.LayoutParams ttsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          ttsLayout.setLayoutParams(ttsLayoutParams);
          ttsButtonsCreated = true;
        } else {
          hideTtsButtons();
        }
      } catch (Exception e3) {
        ttsButtonsCreated = false;
        logError(e3, "vytvorButtony");
      }
    }

    /**
     * An empty text with zero height hides the labels without removing them. buildTtsButtons
     * restores FILL_PARENT layout params to show them again.
     */
    public void hideTtsButtons() {
      try {
        firstTtsText.setText("");
        secondTtsText.setText("");
        firstTtsText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
        secondTtsText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
      } catch (Exception e) {
        logError(e, "hideButtonsTTS");
      }
    }

    /**
     * The page shown is built from firstText, secondText and thirdText, not from pageText;
     * pageText is used only to build the speech labels. For example, a bold first fragment with an
     * empty second shows just the first. When neither of the first two contains "<b>", the
     * not-found HTML is shown, and a third fragment longer than 20 characters is appended.
     */
    protected void loadResultPage(String pageText, String whereread) {
      try {
        String s1 = "";
        WikiPageHelper.prepareStyle();
        WikiPageHelper.prepareHeader();
        if (firstText.contains("<b>"))
          s1 += firstText;
        if (secondText.contains("<b>"))
          s1 += secondText;
        else if (!firstText.contains("<b>") && !secondText.contains("<b>"))
          s1 = DictionaryConfig.notFoundHtml();
        if (this.thirdText.length() > 20)
          s1 += thirdText;
        String pageHtml = WikiPageHelper.getPageHeader() + s1;
        resultWebView.loadDataWithBaseURL("wiktionary", pageHtml, "text/html", "utf-8", null);
        // History, form data and cache are cleared after each render, so the back stack of the
        // result view never fills with earlier pages.
        resultWebView.clearHistory();
        resultWebView.clearFormData();
        resultWebView.clearCache(true);
        wikiLoadCount++;
        if (pageText.contains("<b>") && ttsButtonsCreated == false && wikiLoadCount < 2)
          buildTtsButtons(pageText);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
      } catch (Resources.NotFoundException e1) {
        String s;
        if (e1.toString() != null)
          s = e1.toString();
        else
          s = "Error load  page content";
        e1.printStackTrace();
        Log.e("EnglishToLibraryActivity", s);
        Toast.makeText(getApplicationContext(), "Error load page", Toast.LENGTH_LONG).show();
      }
    }

    /**
     * These callbacks fill the Animation.AnimationListener contract for the two slide-in
     * animations and take no action.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * These values are first set by the instance initializer block and then set again here, since
     * field initializers run in textual order.
     */
    boolean pendingStart = true;
    boolean ready = false;
  }
