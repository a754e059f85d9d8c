/*
 * Base activity that the app's screens extend. On create it loads the geoid data, caches the
 * intent extras, the resources and the shared preference store, and writes the display size into
 * static AppFRConfig fields; it writes the size again on every resume. While the screen is resumed
 * it keeps a connectivity broadcast receiver registered and drops it in onPause. The back key runs
 * an interstitial pacing rule kept in preferences: a press counter plus the time the last ad was
 * shown. Subclasses must call super.onCreate first so these fields are set before they use them.
 */
package com.caltezo.apps.altitudemeterfr;

import GPSFRAltitudeCorrection.GeoidFR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.AppFRConfig;
import app.AppFRController;
import app.DataFRSaving;

public class FRParentActivity extends AppCompatActivity {

    /**
     * Set in onCreate. getStringWithId reads from it, so it must not be called before onCreate.
     */
    public Resources resourcesFR;
    public DataFRSaving dataFRSaving;
    /**
     * May be null, because getExtras returns null when the launching intent carries no extras.
     */
    public Bundle extrasFR;
    /**
     * The activity itself, set in onCreate. It is used for preference access and toasts, and its
     * runtime class picks the home-button behaviour.
     */
    Context contextFR;
    /**
     * The toast currently shown, if any, kept so the next showFRToast can cancel it.
     */
    Toast toastFR;
    NetworkStateChangeReceiver networkStateChangeReceiver = new NetworkStateChangeReceiver();
    /**
     * Starts false and becomes true on the first broadcast the receiver gets; nothing in this
     * class resets it.
     */
    boolean isCalledDueToFirstResume = false;
    /**
     * Guards onPause so the receiver is only unregistered after onResume has registered it.
     */
    boolean isBCRegistered = false;

    @Override
    public void onBackPressed() {

        // Once the in-app purchase is active, the pacing is skipped entirely and the counter stays
        // as it is.
        if (!AppFRController.isIsInAppFRPurchased()) {

            // The counter is read and increased by one to count this press.
            int intCurrentInterstitialPrefCounter = dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS) + 1;
            long longTimeItWas = dataFRSaving.getLongFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS);
            int intInterstitialOnFRClicks = dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.PREF_INTERSTITIAL_CLICKS_INTERVAL_FOR_ALL_ACTIONS);
            long interstitialFRTimeInterval = dataFRSaving.getLongFRPrefValue(contextFR, AppFRConfig.PREF_INTERSTITIAL_TIME_INTERVAL_FOR_ALL_ACTIONS);

            // An ad shows only when all three conditions hold: the counter reached the click
            // interval, the time interval has passed since the last ad, and an ad is loaded. For
            // example, with an interval of 3 clicks and 60000 ms, a stored count of 2 becomes 3,
            // and with the last ad at T and now at T+70000, 70000 > 60000, so the ad shows.
            if (intCurrentInterstitialPrefCounter >= intInterstitialOnFRClicks && (System.currentTimeMillis() - interstitialFRTimeInterval) > longTimeItWas
                    && AppFRController.mInterstitialFRAd != null) {

                // Resetting the counter and recording the show time makes both thresholds start
                // over from this ad.
                dataFRSaving.setIntFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 0);
                dataFRSaving.setLongFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS, System.currentTimeMillis());
                AppFRController.mInterstitialFRAd.show(this);
                // The home-screen click count is cleared as well, so both pacing schemes restart
                // after any interstitial.
                AppFRController.adAfterClicksOnHome = 0;
            } else {

                // When no ad shows, only the increased counter is stored; the last-shown time
                // stays, so the time condition keeps counting from the previous ad.
                dataFRSaving.setIntFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, intCurrentInterstitialPrefCounter);
            }
        }

        // Runs in every branch, so the screen always goes back whether or not an ad was shown.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // get the screen height and width
        WindowManager wMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wMan.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // These are static fields shared by every activity, so the most recently created or
        // resumed screen decides their values.
        AppFRConfig.DEVICE_HEIGHT = size.y;
        AppFRConfig.DEVICE_WIDTH = size.x;

        // Registered on every resume and unregistered in onPause, so broadcasts arrive only while
        // the screen is in the foreground.
        if (networkStateChangeReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkStateChangeReceiver, intentFilter);
            isBCRegistered = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contextFR = this;
        // The geoid data is initialised on each creation of any subclass, before the extras and
        // preferences are read.
        GeoidFR.init(this); // init the geoid class file
        extrasFR = getIntent().getExtras();
        resourcesFR = getResources();
        // All subclasses share the one preference store that AppFRController hands out.
        dataFRSaving = AppFRController.getDataSaving();

        // get the screen height and width
        WindowManager wManFR = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wManFR.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        AppFRConfig.DEVICE_HEIGHT = size.y;
        AppFRConfig.DEVICE_WIDTH = size.x;
    }

    public String getStringWithId(int strRID) {
        return resourcesFR.getString(strRID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The settings screen sends the home button through onBackPressed, so the ad
                // pacing counts that press. Every other screen calls finish directly, which skips
                // the pacing.
                if (contextFR instanceof SettingsActivityFR) {
                    onBackPressed();
                } else {
                    finish();
                }
                // Returning true marks the menu event as handled so the superclass does not
                // process it again.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (networkStateChangeReceiver != null && isBCRegistered) {
            unregisterReceiver(networkStateChangeReceiver);
        }
    }

    /**
     * Cancels any toast still visible so rapid calls replace it instead of queueing.
     */
    public void showFRToast(String strToastMsg, int toastFRDuration, int toastFRGravity) {

        if (toastFR != null) {
            toastFR.cancel();
        }

        toastFR = Toast.makeText(contextFR, strToastMsg, toastFRDuration);
        // With zero offsets, the gravity argument alone positions the toast.
        toastFR.setGravity(toastFRGravity, 0, 0);
        toastFR.show();
    }

    /**
     * Receives connectivity broadcasts while the activity is resumed. Its only effect is to set
     * isCalledDueToFirstResume on the first one; later broadcasts change nothing.
     */
    public class NetworkStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isCalledDueToFirstResume) {
                isCalledDueToFirstResume = true;
            }
        }

    }
}
