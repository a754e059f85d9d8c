/*
 * Robolectric tests of the app's start path and its purchase handling. The main test follows the
 * manifest's launcher: splash, Skip, the full-screen ad dialog's close button, then the
 * MainActivityFR intent. It feeds that screen a pressure reading and a location fix. The other
 * tests use the PREF_SHOULD_SHOW_START_AD preference, a failing ad shadow, or direct
 * handlePurchase calls, and check which activity is started next. The helpers
 * startFRProcessLifecycle, idleFRSecond, sendFRPressure and simulateFRFix come from FRTestCase.
 */
package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.AppFRConfig;
import app.AppFRController;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

public class StartFRTest extends FRTestCase {

    /**
     * The start as a user sees it (README): the launcher activity, Skip, the stand-in ad, then the
     * main screen with a barometer reading and a GPS fix, printed.
     */
    @Test
    public void launcherStartReachesMainScreenThroughSkipAndAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The rest relies on the application object being AppFRController.
        assertTrue(app instanceof AppFRController);
        startFRProcessLifecycle();
        // The device's part: a barometer and a granted location permission.
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering a pressure sensor on the shadow manager gives the app a barometer to find.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the package's launch intent, so the test follows
        // whichever activity the manifest marks.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launchIntent).setup();
        // The ads initialization and load callbacks are posted to the main looper; idling lets
        // them run before Skip is checked.
        idleFRSecond();

        View skip = splash.get().findViewById(R.id.btnSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // The latest dialog is the full-screen ad. Its close button dismisses it and fires
        // onAdDismissedFullScreenContent.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityFR.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Main is built from the splash's own intent, so any extras carry over.
        ActivityController<MainActivityFR> main = Robolectric.buildActivity(MainActivityFR.class, next).setup();
        sendFRPressure(950f);
        // The arguments are latitude, longitude and altitude in metres.
        simulateFRFix(46.5585, 7.8347, 3550);

        MainActivityFR mainActivity = main.get();
        // Each of the five readouts must hold text; each is printed as well.
        for (int id : new int[]{R.id.tvAltitude, R.id.tvPressure, R.id.tvLatitude, R.id.tvLongitude, R.id.tvGPSAltitude}) {
            String shown = ((TextView) mainActivity.findViewById(id)).getText().toString();
            System.out.println(shown);
            assertFalse(shown.isEmpty());
        }
        // Both activities run through to destroy, and the looper is idled again so work queued
        // during teardown runs inside this test.
        main.pause().stop().destroy();
        splash.pause().stop().destroy();
        idleFRSecond();
    }

    @Test
    public void withoutStartAdMainOpensAfterTheSplashTime() {
        Application app = RuntimeEnvironment.getApplication();
        // With the start ad turned off, the splash should open main on its own after idling.
        AppFRController.getDataSaving().setBooleanFRPrefValue(app, AppFRConfig.PREF_SHOULD_SHOW_START_AD, false);
        SplashScreenFR splash = Robolectric.buildActivity(SplashScreenFR.class).setup().get();

        idleFRSecond();
        assertEquals(MainActivityFR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashResumedAgainOpensMainOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppFRController.getDataSaving().setBooleanFRPrefValue(app, AppFRConfig.PREF_SHOULD_SHOW_START_AD, false);
        // setup() already resumes once, so pause then resume gives the splash two resumes.
        Robolectric.buildActivity(SplashScreenFR.class).setup().pause().resume();

        // Seven seconds of idle time covers any timer armed by either resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivityFR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second poll must find nothing: two resumes may still start main only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = FailingFRAdShadow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void skipOpensMainWhenTheAdFailsToShow() {
        SplashScreenFR splash = Robolectric.buildActivity(SplashScreenFR.class).setup().get();
        idleFRSecond();

        // Skip is clicked after the ad failed to show, and main must open directly; here the start
        // is read from the activity's shadow.
        splash.findViewById(R.id.btnSkip).performClick();
        assertEquals(MainActivityFR.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void purchasedRemoveAdsSetsAdFreeAndPendingClearsIt() throws JSONException {
        SplashScreenFR splash = Robolectric.buildActivity(SplashScreenFR.class).setup().get();

        // purchaseState 0 with acknowledged true sets both the static purchased flag and the
        // stored ads-free preference.
        splash.handlePurchase(new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig"));
        assertTrue(AppFRController.isIsInAppFRPurchased());
        assertTrue(AppFRController.getDataSaving().getBooleanFRPrefValue(splash, AppFRConfig.IS_ADS_FREE_VERSION));

        // The same product with purchaseState 4 and no acknowledged field must clear both flags
        // again.
        splash.handlePurchase(new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":4,\"purchaseToken\":\"t\"}", "sig"));
        assertFalse(AppFRController.isIsInAppFRPurchased());
        assertFalse(AppFRController.getDataSaving().getBooleanFRPrefValue(splash, AppFRConfig.IS_ADS_FREE_VERSION));
    }
}
