/*
 * Holds named integer ids for views as public static final constants, gathered in one final class
 * that other code reads by name. All sixty-six values are distinct, so each value belongs to
 * exactly one name.
 */
package cz.obteren._library;

/**
 * The class holds nothing but constants, and being final it cannot be subclassed. Its values are
 * compile-time constants that javac copies into every class reading them, so a changed value
 * reaches such a class only after that class is recompiled.
 */
public final class IdRes {
    /**
     * Names keep their exact spelling and case, including mixed forms such as ProgressBar01 beside
     * progress and progressBarWebViewMyLibrary. Code must refer to each constant by that exact
     * name.
     */
    public static final int ProgressBar01=2131361823;
    public static final int autoCompleteTextView1=2131361812;
    public static final int btnGo=2131361813;
    public static final int btnTopScroll=2131361840;
    public static final int btnWiktionaryGo=2131361834;
    public static final int cancel=2131361861;
    public static final int horizontalScrollView1=2131361841;
    public static final int icon=2131361850;
    public static final int icon_main=2131361793;
    public static final int idButtonyLayout=2131361843;
    public static final int idReklamaLayout=2131361809;
    public static final int imageButtonFirstLangFavorite=2131361818;
    public static final int imageButtonHistory=2131361817;
    public static final int imageButtonSecondLangFavorite=2131361821;
    public static final int imageButtonTop=2131361811;
    public static final int imageViewImageViewerLib=2131361842;
    public static final int imageViewMinusLib=2131361846;
    public static final int imageViewNormalSizeLib=2131361845;
    public static final int imageViewNorthLib=2131361847;
    public static final int imageViewPlusLib=2131361844;
    public static final int imageViewSouthLib=2131361848;
    public static final int imgBtnBrowserBack=2131361799;
    public static final int imgBtnBrowserForward=2131361801;
    public static final int imgBtnBrowserHistory=2131361800;
    public static final int imgBtnBrowserOpenFavorite=2131361803;
    public static final int imgBtnBrowserPageDown=2131361805;
    public static final int imgBtnBrowserPageScrollOnTop=2131361806;
    public static final int imgBtnBrowserPageUp=2131361804;
    public static final int imgBtonAddToFavorite=2131361802;
    public static final int layout_root=2131361856;
    public static final int layout_root_about=2131361792;
    public static final int linearLayout1=2131361810;
    public static final int linearLayout2=2131361815;
    public static final int linearLayout3=2131361828;
    public static final int linearLayout4=2131361816;
    public static final int linearLayout5=2131361835;
    public static final int linearLayout6=2131361833;
    public static final int linearLayout7=2131361839;
    public static final int linearLayout8=2131361838;
    public static final int linearLayoutMain=2131361808;
    public static final int linearLayoutMainWebViewMyLibrary=2131361795;
    public static final int linearLayoutTTS=2131361825;
    public static final int linearLayoutWebViewMyProgressBarLibrary=2131361796;
    public static final int linearLayoutWebViewMyToolsLibrary=2131361798;
    public static final int progress=2131361831;
    public static final int progressBarWebViewMyLibrary=2131361797;
    public static final int scrollView1=2131361814;
    public static final int search=2131361860;
    public static final int search_query=2131361859;
    public static final int spinLangFirst=2131361819;
    public static final int spinLangSecond=2131361820;
    public static final int text=2131361851;
    public static final int textTitle1=2131361824;
    public static final int textViewDruhyTTS=2131361827;
    public static final int textViewMain=2131361837;
    public static final int textViewPrvniTTS=2131361826;
    public static final int textViewSaveAs_library=2131361858;
    public static final int textViewUrl_library=2131361857;
    public static final int text_about=2131361794;
    public static final int title=2131361832;
    public static final int title_bar=2131361830;
    public static final int title_bar1=2131361822;
    public static final int webView1=2131361829;
    public static final int webViewIrregularVerbsLib=2131361849;
    public static final int webViewMyBrowserLibrary=2131361807;
    public static final int webViewWiki=2131361836;
}
