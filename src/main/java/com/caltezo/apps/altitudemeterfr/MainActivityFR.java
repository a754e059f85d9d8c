/*
 * Shows a barometric altitude from MyFRPressureFRSensor, plus a GPS position and sea-level
 * altitude from LocationManager, and puts AppFRController's interstitial ads in front of the
 * Settings button. onResume starts the sensor and, when the permission is held, GPS updates;
 * onPause stops both, so readings arrive only while the screen is in front. The last pressure and
 * fix are cached so that, after Settings changed the unit or coordinate format, onResume redraws
 * them through the same callbacks. When the sensor reports no barometer, the mode switches to GPS
 * and each fix also fills the main altitude.
 */
package com.caltezo.apps.altitudemeterfr;

import GPSFRAltitudeCorrection.GeoidFR;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.AppFRConfig;
import app.AppFRController;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Main screen: the barometric altitude, the GPS position and altitude, Settings, Remove ads and
 * the banner. Without a barometer the altitude comes from GPS.
 */
public class MainActivityFR extends FRParentActivity implements MyFRPressureFRSensor.PressureFRListener,
        LocationListener, AppFRController.CustomAdMobFRInterstitialAdListener,
        AppFRController.NetworkChangedFRReceiverInterface {

    private static final int LOCATION_FR_REQUEST_CODE = 1;

    /**
     * Package-private so tests can read it; only noSensorAlert changes it, and nothing sets it
     * back to BAROMETER.
     */
    AltitudeFRMode altitudeFRMode = AltitudeFRMode.BAROMETER;
    private MyFRPressureFRSensor pressureFRSensor;
    private LocationManager locationFRManager;
    private TextView tvAltitudeFR, tvPressureFR, tvLatitudeFR, tvLongitudeFR, tvGPSAltitudeFR;
    private Button btnRemoveAdsFR;
    private AdView adViewFR;
    /**
     * Both stay null until the first reading or fix, and onResume replays only the ones that are
     * set.
     */
    private Float lastFRPressure;
    private Location lastFRLocation;
    // Set when a Settings tap showed an interstitial; Settings opens when that ad is closed.
    private boolean isSettingsFRPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvAltitudeFR = findViewById(R.id.tvAltitude);
        tvPressureFR = findViewById(R.id.tvPressure);
        tvLatitudeFR = findViewById(R.id.tvLatitude);
        tvLongitudeFR = findViewById(R.id.tvLongitude);
        tvGPSAltitudeFR = findViewById(R.id.tvGPSAltitude);
        btnRemoveAdsFR = findViewById(R.id.btnRemoveAds);
        adViewFR = findViewById(R.id.adView);

        findViewById(R.id.btnSettings).setOnClickListener(view -> {
            // Set first, so an ad that fails to show at once still opens the settings.
            isSettingsFRPending = true;
            AppFRController.getInstance().showInterstitialRandom(this);
            // showInterstitialRandom resets the click count only when it shows an ad.
            if (AppFRController.isIsInAppFRPurchased() || AppFRController.adAfterClicksOnHome != 0) {
                onInterstitialFRAdClosed();
            }
        });
        btnRemoveAdsFR.setOnClickListener(view -> MyUtilityFR.showFRPurchaseDialog(this));

        // These are static fields, so the activity created last receives the controller's
        // ad-closed and network callbacks.
        AppFRController.customAdMobFRInterstitialAdListener = this;
        AppFRController.networkChangedFRReceiverInterface = this;
        loadFRBanner();

        pressureFRSensor = new MyFRPressureFRSensor(this);
        pressureFRSensor.setListener(this);

        locationFRManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the request happens here; GPS updates start in onResume once the permission is
        // held.
        if (!hasFRLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_FR_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pressureFRSensor.start();
        if (hasFRLocationPermission()) {
            // A minimum time of 1000 ms and a minimum distance of 0 m give fixes about once per
            // second, even when the device does not move.
            locationFRManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }

        // Back from Settings: show the last readings again in the new unit or format.
        if (AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED || AppFRConfig.IS_LAT_LNG_FORMAT_SETTINGS_CHANGED) {
            // Cleared before the replay, so one change redraws once and later resumes skip the
            // replay.
            AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED = false;
            AppFRConfig.IS_LAT_LNG_FORMAT_SETTINGS_CHANGED = false;
            if (lastFRPressure != null) {
                onNewPressure(lastFRPressure);
            }
            if (lastFRLocation != null) {
                onLocationChanged(lastFRLocation);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops what onResume started; both are started again on every resume.
        pressureFRSensor.stop();
        locationFRManager.removeUpdates(this);
    }

    private boolean hasFRLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the onResume that follows starts the GPS updates.
        if (requestCode == LOCATION_FR_REQUEST_CODE
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty result, as from a cancelled request, counts as refused.
            showFRToast("Without the location permission no GPS position is shown", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    @Override
    public void onNewPressure(float pressureFRinMB) {
        // The raw hPa value is kept rather than the text, so a later unit change can format it
        // again.
        lastFRPressure = pressureFRinMB;
        tvPressureFR.setText(String.format(Locale.US, "Pressure: %.2f hPa", pressureFRinMB));
        // getAltitude measures against the standard 1013.25 hPa; for example, 1000 hPa gives 110.9
        // meters, or 363.9 feet.
        tvAltitudeFR.setText(formatFRAltitude(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressureFRinMB)));
    }

    @Override
    public void noSensorAlert() {
        // From now on onLocationChanged also writes the main altitude text.
        altitudeFRMode = AltitudeFRMode.GPS;
        showFRToast("This device has no pressure sensor: the altitude comes from GPS", Toast.LENGTH_LONG, Gravity.CENTER);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFRLocation = location;
        // Read on each fix, so a format change shows at the next fix or in the resume replay.
        boolean isFRSexagesimal = dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.GPS_COORD_FORMAT) == AppFRConfig.GPS_COORD_FORMAT_SEXAGESIMAL;
        tvLatitudeFR.setText("Latitude: " + formatFRCoordinate(location.getLatitude(), isFRSexagesimal, "N", "S"));
        tvLongitudeFR.setText("Longitude: " + formatFRCoordinate(location.getLongitude(), isFRSexagesimal, "E", "W"));

        // A fix's altitude is over the WGS84 ellipsoid; less the geoid height it is over sea level.
        String gpsFRAltitude = formatFRAltitude(location.getAltitude() - GeoidFR.getFRGeoidHeight(location.getLatitude(), location.getLongitude()));
        // For example, at latitude 0 and longitude 80 the geoid height is -102.7 m, so a fix at 0
        // m shows 102.7 meters.
        tvGPSAltitudeFR.setText("GPS altitude: " + gpsFRAltitude);
        if (altitudeFRMode == AltitudeFRMode.GPS) {
            tvAltitudeFR.setText(gpsFRAltitude);
        }
    }

    private String formatFRAltitude(double meters) {
        // Any unit other than feet is shown in meters.
        if (MyUtilityFR.getFRAltitudeUnit(this).equals("feet")) {
            return String.format(Locale.US, "%.1f feet", MyUtilityFR.meterFRToFeet(meters));
        }
        return String.format(Locale.US, "%.1f meters", meters);
    }

    private static String formatFRCoordinate(double degrees, boolean isFRSexagesimal, String positive, String negative) {
        // Decimal output keeps the minus sign; sexagesimal output drops it and names the
        // hemisphere instead.
        if (!isFRSexagesimal) {
            return String.format(Locale.US, "%.6f", degrees);
        }
        double absDegrees = Math.abs(degrees);
        int wholeDegrees = (int) absDegrees;
        // For example, -33.8568 gives 33 whole degrees; 0.8568 × 60 = 51.408 gives 51 minutes; and
        // 3084.48 − 3060 gives 24.48 seconds, with S for the negative sign.
        int minutes = (int) ((absDegrees - wholeDegrees) * 60);
        double seconds = (absDegrees - wholeDegrees) * 3600 - minutes * 60;
        return String.format(Locale.US, "%d°%d'%.2f\" %s", wholeDegrees, minutes, seconds, degrees < 0 ? negative : positive);
    }

    @Override
    public void onInterstitialFRAdClosed() {
        // Only a close that follows a Settings tap opens Settings, and clearing the flag first
        // makes a repeated close callback do nothing.
        if (isSettingsFRPending) {
            isSettingsFRPending = false;
            openSettingsFR();
        }
    }

    @Override
    public void onFBInterstitialFRAdClosed() {
        // The second ad callback takes the same path, so a close from either ad source opens a
        // pending Settings.
        onInterstitialFRAdClosed();
    }

    @Override
    public void onInternetConnected() {
        // The banner is requested again each time the controller reports a connection.
        loadFRBanner();
    }

    private void loadFRBanner() {
        // When purchased, the banner and the Remove ads button are hidden and no request is made;
        // otherwise each call loads a new request.
        if (AppFRController.isIsInAppFRPurchased()) {
            adViewFR.setVisibility(View.GONE);
            btnRemoveAdsFR.setVisibility(View.GONE);
        } else {
            adViewFR.loadAd(new AdRequest.Builder().build());
        }
    }

    private void openSettingsFR() {
        startActivity(new Intent(contextFR, SettingsActivityFR.class));
    }
}
