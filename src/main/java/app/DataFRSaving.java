/*
 * Reads and writes typed values in one private SharedPreferences file, keyed by the AppFRConfig
 * strings. Every method fetches the preferences from the context it is given. Setters commit
 * synchronously and return commit's success flag. Getters pick a default per key by switching on
 * the key name, and that default applies only when nothing is stored. The fields just keep the
 * last context, preferences and editor used, overwritten on each call; AppFRController shares one
 * static instance.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

public class DataFRSaving {
    // Shared preferences file name
    private String PREF_NAME = "altimeterFRPref";
    /**
     * Private mode keeps the file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared Preferences
    SharedPreferences prefFR;
    SharedPreferences.Editor editorFR;
    Context _contextFR;

    public boolean setStringFRPrefValue(Context context, String prefName, String prefValue) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editorFR = prefFR.edit();
        editorFR.putString(prefName, prefValue);
        // commit blocks until written and returns false if the write fails.
        return editorFR.commit();
    }

    public String getStringPrefValue(Context context, String prefName) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return prefFR.getString(prefName, "");
    }

    public int getIntFRPrefValue(Context context, String prefName) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Keys without a case default to 0. The interstitial counter key defaults to 50 and the
        // latest-version key to 5. On a fresh install, reading the counter gives 50; after an
        // app-open ad shows and stores 0, reads give 0.
        int returnVal = 0;
        // A switch on a null string throws NullPointerException, so prefName must not be null.
        switch (prefName) {
            case AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS:
                final int INTERSTITIAL_CLICKS_INTERVAL_FOR_ALL_ACTIONS = 50;
                returnVal = INTERSTITIAL_CLICKS_INTERVAL_FOR_ALL_ACTIONS;
                break;
            case AppFRConfig.PREF_LATEST_VERSION:
                final int LATEST_VERSION_DEFAULT_VALUE = 5;
                returnVal = LATEST_VERSION_DEFAULT_VALUE;
                break;
        }
        // A stored value always wins over the chosen default.
        return prefFR.getInt(prefName, returnVal);
    }

    public boolean setIntFRPrefValue(Context context, String prefName, int prefValue) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editorFR = prefFR.edit();
        editorFR.putInt(prefName, prefValue);
        return editorFR.commit();
    }

    public boolean setBooleanFRPrefValue(Context context, String prefName, boolean prefValue) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editorFR = prefFR.edit();
        editorFR.putBoolean(prefName, prefValue);
        return editorFR.commit();
    }

    public boolean getBooleanFRPrefValue(Context context, String prefName) {
        // The first-run and start-ad keys default to true; every other key, including
        // IS_ADS_FREE_VERSION, defaults to false.
        boolean returnVal = false;
        switch (prefName) {
            case AppFRConfig.PREF_IS_FIRST_RUN:
                final boolean IS_FIRST_RUN_DEFAULT_VALUE = true;
                returnVal = IS_FIRST_RUN_DEFAULT_VALUE;
                break;
            case AppFRConfig.PREF_SHOULD_SHOW_START_AD:
                final boolean SHOULD_SHOW_START_AD = true;
                returnVal = SHOULD_SHOW_START_AD;
                break;
        }
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return prefFR.getBoolean(prefName, returnVal);
    }

    public boolean setLongFRPrefValue(Context context, String prefName, long prefValue) {
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editorFR = prefFR.edit();
        editorFR.putLong(prefName, prefValue);
        return editorFR.commit();
    }

    public long getLongFRPrefValue(Context context, String prefName) {
        // No key has its own default here, so an absent value always reads as 0.
        long returnVal = 0;
        switch (prefName) {
            default:
                break;
        }
        _contextFR = context;
        prefFR = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return prefFR.getLong(prefName, returnVal);
    }

}
