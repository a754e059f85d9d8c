/*
 * Drives MainActivityFR under Robolectric with a simulated barometer, simulated GPS fixes and
 * stored preferences, checking the texts on screen. The tests cover the barometric altitude and
 * its unit change, and the GPS fallback without a barometer. They also cover decimal and
 * sexagesimal coordinates with the geoid-corrected altitude, when Settings opens around
 * interstitial ads, and the purchase dialog when billing cannot connect.
 */
package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import GPSFRAltitudeCorrection.GeoidFR;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppFRConfig;
import app.AppFRController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class MainActivityFRTest extends FRTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the text currently shown by the TextView with that id.
     */
    private String shownFR(MainActivityFR main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void barometricAltitudeInMetersThenInFeet() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With a pressure sensor registered, the screen stays in barometer mode.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        ActivityController<MainActivityFR> controller = Robolectric.buildActivity(MainActivityFR.class).setup();

        sendFRPressure(1000f);
        // 1000 hPa measured against the standard atmosphere is 110.9 meters.
        assertEquals("110.9 meters", shownFR(controller.get(), R.id.tvAltitude));
        assertEquals("Pressure: 1000.00 hPa", shownFR(controller.get(), R.id.tvPressure));

        MyUtilityFR.setFRAltitudeUnit(app, "feet");
        AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED = true;
        // Pause and resume replay the cached 1000 hPa in the new unit; 110.9 meters is 363.9 feet,
        // and the flag is cleared.
        controller.pause().resume();
        assertEquals("363.9 feet", shownFR(controller.get(), R.id.tvAltitude));
        assertFalse(AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED);
    }

    @Test
    public void withoutBarometerToastSaysSoAndAltitudeComesFromGps() {
        // Granted before the activity is created, so onResume already starts GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No pressure sensor was added, so the sensor class reports none.
        MainActivityFR main = Robolectric.buildActivity(MainActivityFR.class).setup().get();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("no pressure sensor"));
        assertEquals(AltitudeFRMode.GPS, main.altitudeFRMode);
        simulateFRFix(0, 80, 0);
        // The geoid height there is -102.7 m, so 0 − (−102.7) = 102.7 meters.
        assertEquals("102.7 meters", shownFR(main, R.id.tvAltitude));
    }

    @Test
    public void positionInDecimalThenSexagesimalWithGeoidCorrection() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivityFR> controller = Robolectric.buildActivity(MainActivityFR.class).setup();
        MainActivityFR main = controller.get();

        simulateFRFix(-33.8568, 151.2153, 100);
        assertEquals("Latitude: -33.856800", shownFR(main, R.id.tvLatitude));
        assertEquals("Longitude: 151.215300", shownFR(main, R.id.tvLongitude));
        // The expected altitude uses the same geoid function, so this checks the subtraction and
        // the formatting, not the grid values.
        assertEquals(String.format(Locale.US, "GPS altitude: %.1f meters", 100 - GeoidFR.getFRGeoidHeight(-33.8568, 151.2153)),
                shownFR(main, R.id.tvGPSAltitude));

        AppFRController.getDataSaving().setIntFRPrefValue(app, AppFRConfig.GPS_COORD_FORMAT, AppFRConfig.GPS_COORD_FORMAT_SEXAGESIMAL);
        AppFRConfig.IS_LAT_LNG_FORMAT_SETTINGS_CHANGED = true;
        controller.pause().resume();
        // 0.8568 × 60 = 51.408 gives 51 minutes and 24.48 seconds; 0.2153 × 60 = 12.918 gives 12
        // minutes and 55.08 seconds.
        assertEquals("Latitude: 33°51'24.48\" S", shownFR(main, R.id.tvLatitude));
        assertEquals("Longitude: 151°12'55.08\" E", shownFR(main, R.id.tvLongitude));
    }

    @Test
    public void settingsOpensAtOnceOrWhenTheThirdTapsAdIsClosed() {
        // Starting from 0, the first two taps open Settings at once and the third tap shows an ad.
        AppFRController.adAfterClicksOnHome = 0;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityFR main = Robolectric.buildActivity(MainActivityFR.class).setup().get();

        main.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivityFR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSettings).performClick();
        // Takes the second tap's Settings start off the queue.
        shadowOf(app).getNextStartedActivity();

        main.findViewById(R.id.btnSettings).performClick();
        // While the third tap's ad is open, Settings has not started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertEquals(SettingsActivityFR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = FailingFRAdShadow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void settingsOpensWhenTheThirdTapsAdFailsToShow() {
        // With 2 already counted, the first tap shows the ad, which fails at once; Settings must
        // still open, and only once.
        AppFRController.adAfterClicksOnHome = 2;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityFR main = Robolectric.buildActivity(MainActivityFR.class).setup().get();

        main.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivityFR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removeAdsShowsPurchaseDialogAndBuyWithoutBillingStaysUnpaid() {
        MainActivityFR main = Robolectric.buildActivity(MainActivityFR.class).setup().get();

        main.findViewById(R.id.btnRemoveAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment added under the tag "dialog".
        PurchaseFRDialog purchase = (PurchaseFRDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) purchase.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Billing setup does not succeed here, so the chain ends with this toast and nothing is
        // stored as bought.
        assertEquals("Billing is unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(AppFRController.isIsInAppFRPurchased());
        assertFalse(AppFRController.getDataSaving().getBooleanFRPrefValue(app, AppFRConfig.IS_ADS_FREE_VERSION));
    }
}
