/*
 * Checks AppFRController's ad logic under Robolectric. The app-open ad shows when the app comes to
 * the front over the main screen, but not over the splash screen and not after a purchase. An
 * app-open ad that fails to show is replaced by a newly loaded one. The connectivity receiver
 * calls its listener only when a network is connected.
 */
package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.AppFRConfig;
import app.AppFRController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class AppFRControllerTest extends FRTestCase {

    @Test
    public void appOpenAdShowsOnStartOverMainScreenOnly() {
        Application app = RuntimeEnvironment.getApplication();
        startFRProcessLifecycle();
        // Set to 7 so the later check shows that the app-open ad reset it to 0.
        AppFRController.getDataSaving().setIntFRPrefValue(app, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 7);

        ActivityController<SplashScreenFR> splash = Robolectric.buildActivity(SplashScreenFR.class).setup();
        // No ad is shown over the splash screen.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        splash.pause().stop().destroy();
        // Waits past the process stop delay so that the main screen's start counts as a new return
        // to the front.
        idleFRSecond();

        ActivityController<MainActivityFR> main = Robolectric.buildActivity(MainActivityFR.class).setup();
        // The one dialog is the app-open ad shown over the main screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, AppFRController.getDataSaving().getIntFRPrefValue(app, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        main.pause().stop();
        idleFRSecond();

        // After the purchase, a new start shows no further dialog, so the count stays at 1.
        AppFRController.setIsInAppFRPurchased(true);
        main.start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        main.stop().destroy();
        idleFRSecond();
    }

    @Test
    @Config(shadows = FailingFRAdShadow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void appOpenAdThatFailsToShowIsReplaced() {
        startFRProcessLifecycle();
        shadowOf(Looper.getMainLooper()).idle();
        // The first app-open ad, loaded once the lifecycle started, read from the controller's
        // private field.
        Object failedAd = ReflectionHelpers.getField(AppFRController.getInstance(), "appOpenFRAd");
        assertNotNull(failedAd);

        ActivityController<MainActivityFR> main = Robolectric.buildActivity(MainActivityFR.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Object heldAd = ReflectionHelpers.getField(AppFRController.getInstance(), "appOpenFRAd");
        assertNotNull(heldAd);
        // Showing failed over the main screen, and the controller now holds a different ad object.
        assertNotSame(failedAd, heldAd);
        main.pause().stop().destroy();
        idleFRSecond();
    }

    @Test
    public void connectivityBroadcastTellsListenerOnlyWhenConnected() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean[] heard = {false};
        // An array element is used because a lambda can change fields or elements but not a local
        // variable.
        AppFRController.networkChangedFRReceiverInterface = () -> heard[0] = true;

        // With no active network, the receiver must not call the listener.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard[0]);

        // With a connected Wi-Fi network, the listener is called.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard[0]);
    }
}
