/*
 * Settings screen with two rows: the altitude unit and the GPS coordinate format. onCreate fills
 * both labels from the stored preferences. unitFRListener opens a single-choice dialog for the
 * tapped row. OK stores the choice, updates the label and sets a static "changed" flag in
 * AppFRConfig; Cancel stores nothing. Since this class extends FRParentActivity, its toolbar home
 * button goes through onBackPressed and the interstitial pacing.
 */
package com.caltezo.apps.altitudemeterfr;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.AppFRConfig;

public class SettingsActivityFR extends FRParentActivity {

    /**
     * Labels that show the current choice for each setting, assigned in onCreate and updated by
     * the OK handlers.
     */
    private TextView tvAltitudeFRUnit, tvGPSCoorFRFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is emptied before the toolbar is installed as the action bar, so no activity
        // title appears there.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvAltitudeFRUnit = findViewById(R.id.tvAltitudeUnit);
        tvGPSCoorFRFormat = findViewById(R.id.tvGPSCoordFormat);

        String currentAltitudeUnit = MyUtilityFR.getFRAltitudeUnit(this);

        // The label is only changed for feet; for any other stored unit it keeps the text the
        // layout gave it.
        if (currentAltitudeUnit.equalsIgnoreCase("feet")) {
            tvAltitudeFRUnit.setText("Feet");
        }

        String[] gpsCoordinateFormats = getResources().getStringArray(R.array.gpsCoordinateFormats);
        // Shows format 0 first and replaces it only when the stored format matches the sexagesimal
        // constant. The stored value is the dialog position saved by the OK handler below.
        tvGPSCoorFRFormat.setText(gpsCoordinateFormats[0]);

        if (dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.GPS_COORD_FORMAT) == AppFRConfig.GPS_COORD_FORMAT_SEXAGESIMAL) {
            tvGPSCoorFRFormat.setText(getResources().getStringArray(R.array.gpsCoordinateFormats)[1]);
        }
    }

    /**
     * Click handler for both settings rows; it switches on the view id, and any other id does
     * nothing.
     */
    public void unitFRListener(View view) {

        switch (view.getId()) {
            case R.id.clAltitudeUnit: {

                String altUnit = MyUtilityFR.getFRAltitudeUnit(this);
                // Position 0 means metre and 1 means feet. This has to match the order of
                // R.array.altitudeUnits, because the OK handler maps positions back the same way.
                int intPosition = 0;

                if (altUnit.equals("feet")) {
                    intPosition = 1;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Altitude Unit");
                String[] altitudeUnits = getResources().getStringArray(R.array.altitudeUnits);

                // A one-element array, because the anonymous listeners can only capture
                // effectively final locals but still need to change the chosen index.
                final int[] itemPos = {intPosition}; // for saving selected item number

                builder.setSingleChoiceItems(altitudeUnits, intPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Only records the tapped row; nothing is saved until OK is pressed.
                        itemPos[0] = item;

                    }
                });

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The flag is set on every OK, even when the chosen unit equals the stored
                        // one.
                        AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED = true;
                        String strAltitude = "meter";
                        String altUnitUi = "Meter";

                        // Position 0 stores "meter" and position 1 stores "feet"; any other index
                        // saves nothing and leaves the label as it was.
                        if (itemPos[0] == 0) {
                            strAltitude = "meter";
                            altUnitUi = "Meter";
                            MyUtilityFR.setFRAltitudeUnit(SettingsActivityFR.this, strAltitude);
                            tvAltitudeFRUnit.setText(altUnitUi);
                        } else if (itemPos[0] == 1) {
                            strAltitude = "feet";
                            altUnitUi = "Feet";
                            MyUtilityFR.setFRAltitudeUnit(SettingsActivityFR.this, strAltitude);
                            tvAltitudeFRUnit.setText(altUnitUi);
                        }
                    }
                });
                // Cancel only closes the dialog; the recorded index is discarded and the
                // preference is left as it was.
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;

            case R.id.clGPSCoordFormat: {

                // Both the preselected row and the starting choice come from the stored format, so
                // the stored value must be a valid index into the format array.
                int savedPosition = dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.GPS_COORD_FORMAT);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("GPS coordinate format");
                String[] gpsCoordinateFRFormats = getResources().getStringArray(R.array.gpsCoordinateFormats);

                final int[] itemPos = {savedPosition}; // for saving selected item number

                // Opens with the stored format already checked.
                builder.setSingleChoiceItems(gpsCoordinateFRFormats, savedPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        itemPos[0] = item;

                    }
                });

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Set on every OK, whether or not the format changed.
                        AppFRConfig.IS_LAT_LNG_FORMAT_SETTINGS_CHANGED = true;

                        // The format is stored as the list position, which is what onCreate later
                        // compares against the sexagesimal constant.
                        int curPos = itemPos[0]; // saving selected item number

                        dataFRSaving.setIntFRPrefValue(contextFR, AppFRConfig.GPS_COORD_FORMAT, curPos);
                        // The new label is read from the same array the dialog listed, at the
                        // chosen position.
                        tvGPSCoorFRFormat.setText(gpsCoordinateFRFormats[curPos]);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;
        }
    }
}
