package com.caltezo.apps.altitudemeterfr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.AppFRController;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInFullScreenAd;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Robolectric makes a new AppFRController for every test while ProcessLifecycleOwner lives on, so
 * each test takes its application's observer away again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FRTestCase {

    /** The host's part: Android creates the manifest's providers before the activities. */
    static void startFRProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.caltezo.apps.altitudemeterfr.lifecycle-process");
    }

    /** ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity stopped. */
    static void idleFRSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device's barometer: the sensor class passes on one reading in eleven. */
    static void sendFRPressure(float hPa) {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 11; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(new float[]{hPa}).build());
        }
    }

    /** The device's GPS: a fix with its altitude over the WGS84 ellipsoid. */
    static void simulateFRFix(double latitude, double longitude, double altitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ads that fail to show, as an expired one does; a test takes it with
     * {@code @Config(shadows = FailingFRAdShadow.class, instrumentedPackages = "com.google.android.gms.ads")}.
     */
    @Implements(StandInFullScreenAd.class)
    public static class FailingFRAdShadow {
        @RealObject
        StandInFullScreenAd ad;

        @Implementation
        public void show(Activity activity) {
            ReflectionHelpers.<FullScreenContentCallback>getField(ad, "fullScreenContentCallback").onAdFailedToShowFullScreenContent(new AdError());
        }
    }

    @After
    public void removeFRLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AppFRController.getInstance());
    }
}
