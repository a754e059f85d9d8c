/*
 * Checks the interstitial gate behind SettingsActivityFR's back press. Each press adds one to the
 * stored counter, and an ad shows only when the counter reaches the click interval and the time
 * gap since the last ad has passed.
 */
package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.AppFRConfig;
import app.AppFRController;
import app.DataFRSaving;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BackPressFRTest extends FRTestCase {

    @Test
    public void adShowsOnlyWhenClickCountAndTimeGapAreReached() {
        SettingsActivityFR screen = Robolectric.buildActivity(SettingsActivityFR.class).setup().get();
        DataFRSaving saving = AppFRController.getDataSaving();
        Context context = screen;
        long now = System.currentTimeMillis();
        // The interval is 3 clicks and 60 s, the last ad was 120 s ago and one click is already
        // counted, so the gap is met and the second press brings the counter to 3.
        saving.setIntFRPrefValue(context, AppFRConfig.PREF_INTERSTITIAL_CLICKS_INTERVAL_FOR_ALL_ACTIONS, 3);
        saving.setLongFRPrefValue(context, AppFRConfig.PREF_INTERSTITIAL_TIME_INTERVAL_FOR_ALL_ACTIONS, 60000);
        saving.setLongFRPrefValue(context, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS, now - 120000);
        saving.setIntFRPrefValue(context, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 1);
        // Checked below to be reset to 0 when the ad shows.
        AppFRController.adAfterClicksOnHome = 2;

        // Count not reached: no ad, the count grows.
        screen.onBackPressed();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(2, saving.getIntFRPrefValue(context, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS));

        // Count and time gap reached: the ad shows and both are reset.
        screen.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, saving.getIntFRPrefValue(context, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS));
        assertTrue(saving.getLongFRPrefValue(context, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS) >= now);
        assertEquals(0, AppFRController.adAfterClicksOnHome);

        // Count reached but the time gap is not: no ad, though the next one has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppFRController.mInterstitialFRAd);
        saving.setIntFRPrefValue(context, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 5);
        screen.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The press is still counted, taking the counter from 5 to 6.
        assertEquals(6, saving.getIntFRPrefValue(context, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS));
    }
}
