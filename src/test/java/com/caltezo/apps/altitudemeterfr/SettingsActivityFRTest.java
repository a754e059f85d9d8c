/*
 * Robolectric tests that drive the settings screen through its choice dialogs. Each test builds a
 * SettingsActivityFR, changes a row through chooseFR, then checks three things: the value read
 * back through MyUtilityFR or AppFRController.getDataSaving(), the row's label, and static state
 * on AppFRConfig and AppFRController.
 */
package com.caltezo.apps.altitudemeterfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppFRConfig;
import app.AppFRController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityFRTest extends FRTestCase {

    /**
     * Clicking the row opens an AlertDialog, which is then fetched as the latest dialog. The item
     * is clicked with `item` as both position and id, then the given button is pressed. Idling the
     * main looper runs any posted work before the caller asserts.
     */
    private static void chooseFR(SettingsActivityFR settings, int rowId, int item, int button) {
        settings.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitOkStoresFeetAndCancelChangesNothing() {
        SettingsActivityFR settings = Robolectric.buildActivity(SettingsActivityFR.class).setup().get();
        TextView unit = settings.findViewById(R.id.tvAltitudeUnit);

        // Item 1 with OK stores "feet", shows "Feet" and raises the units-changed flag.
        chooseFR(settings, R.id.clAltitudeUnit, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("feet", MyUtilityFR.getFRAltitudeUnit(settings));
        assertEquals("Feet", unit.getText().toString());
        assertTrue(AppFRConfig.IS_ALTITUDE_UNITS_SETTINGS_CHANGED);

        // Item 0 is picked but Cancel is pressed, so the earlier "feet" choice must survive.
        chooseFR(settings, R.id.clAltitudeUnit, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("feet", MyUtilityFR.getFRAltitudeUnit(settings));
        assertEquals("Feet", unit.getText().toString());
    }

    @Test
    public void formatOkStoresIndexAndStoredFormatShowsAtStart() {
        SettingsActivityFR settings = Robolectric.buildActivity(SettingsActivityFR.class).setup().get();
        String[] formats = settings.getResources().getStringArray(R.array.gpsCoordinateFormats);
        // Before any choice, the label shows entry 0 of the format array.
        assertEquals(formats[0], ((TextView) settings.findViewById(R.id.tvGPSCoordFormat)).getText().toString());

        chooseFR(settings, R.id.clGPSCoordFormat, 1, DialogInterface.BUTTON_POSITIVE);
        // The format is stored as its array index, not as its text.
        assertEquals(1, AppFRController.getDataSaving().getIntFRPrefValue(settings, AppFRConfig.GPS_COORD_FORMAT));
        assertEquals(formats[1], ((TextView) settings.findViewById(R.id.tvGPSCoordFormat)).getText().toString());

        // A fresh activity reads the stored index, so entry 1 shows from the start.
        SettingsActivityFR reopened = Robolectric.buildActivity(SettingsActivityFR.class).setup().get();
        assertEquals(formats[1], ((TextView) reopened.findViewById(R.id.tvGPSCoordFormat)).getText().toString());
    }

    @Test
    public void upCountsAsBackPress() {
        SettingsActivityFR settings = Robolectric.buildActivity(SettingsActivityFR.class).setup().get();
        // The shared static interstitial is cleared before the press.
        AppFRController.mInterstitialFRAd = null;

        // The home item id is the toolbar's up arrow.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // An unset counter reads as 50; the press adds one.
        assertEquals(51, AppFRController.getDataSaving().getIntFRPrefValue(settings, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS));
        assertTrue(settings.isFinishing());
    }
}
