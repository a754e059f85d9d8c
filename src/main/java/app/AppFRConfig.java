/*
 * Holds the string keys used with DataFRSaving, plus process-wide values. AppFRController reads
 * the ads-free key at startup and resets the interstitial counter and time keys when an app-open
 * ad shows. It also fills in the screen size fields at startup.
 */
package app;

public class AppFRConfig {

    // User pref key
    public static final String SELECTED_THEME_COLOR = "selectThemeColor";
    public static final String IMAGE_PROFILE_NAME = "IMG_SMS_Profile_Temp.jpg";
    public static final String PREF_IS_FIRST_RUN = "prefIsFirstRun";

    public static final String PREF_SHOULD_SHOW_START_AD = "shouldShowStartAd";
    public static final String PREF_LATEST_VERSION = "latestVersion";

    /**
     * When absent, getIntFRPrefValue reads this key as 50. It is written back as 0 each time an
     * app-open ad is shown.
     */
    public static final String PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS = "currentInterstitialCounterForAllActions";
    /**
     * Stores System.currentTimeMillis() at the moment an app-open ad shows. When absent,
     * getLongFRPrefValue reads it as 0.
     */
    public static final String PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS = "currentTimeInterstitialForAllActions";
    public static final String PREF_INTERSTITIAL_TIME_INTERVAL_FOR_ALL_ACTIONS = "interstitialTimeIntervalForAllActions";
    public static final String PREF_INTERSTITIAL_CLICKS_INTERVAL_FOR_ALL_ACTIONS = "interstitialClicksIntervalForAllActions";
    public static String IS_ADS_FREE_VERSION = "isAdsFreeVersion";
    public static final String COUNTER_FOR_FIRST_TIME_RATINGS_DIALOG = "ratingDialogFirstTimeCounter";


    //
    // GPS coordinates format
    //
    public static final String GPS_COORD_FORMAT = "gpsCoordFormat";
    /**
     * Values 0 and 1 for the setting stored under GPS_COORD_FORMAT.
     */
    public static final int GPS_COORD_FORMAT_DECIMAL = 0;
    public static final int GPS_COORD_FORMAT_SEXAGESIMAL = 1;

    // SharedPrefs keys
    public static final String DEVICE_TOKEN = "deviceToken";

    /**
     * Pixel size of the default display, set in AppFRController.onCreate; both stay 0 before that
     * runs.
     */
    public static int DEVICE_HEIGHT, DEVICE_WIDTH;
    /**
     * Both flags start false.
     */
    public static boolean IS_ALTITUDE_UNITS_SETTINGS_CHANGED = false;
    public static boolean IS_LAT_LNG_FORMAT_SETTINGS_CHANGED = false;

}
