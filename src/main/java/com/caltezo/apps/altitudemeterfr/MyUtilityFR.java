/*
 * Shared helpers: read and write the altitude unit in the private "main" preferences under the key
 * "altitude", open the purchase dialog on an activity, and convert metres to feet.
 */
package com.caltezo.apps.altitudemeterfr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MyUtilityFR {

    Context context;

    public MyUtilityFR(Context myContext) {
        this.context = myContext;
    }

    public static String getFRAltitudeUnit(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("main", Context.MODE_PRIVATE);

        // Returns "meter" when no unit has been saved yet.
        return sharedPref.getString("altitude", "meter");
    }

    public static void setFRAltitudeUnit(Context context, String altitudeUnit) {

        SharedPreferences sharedPref = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // commit writes the change synchronously, so a read straight after this call already sees
        // the new unit.
        editor.putString("altitude", altitudeUnit).commit();
    }

    public static void showFRPurchaseDialog(Activity activity) {

        // A null or destroyed activity is ignored, because no fragment transaction can run on it.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        PurchaseFRDialog purchaseDialog = PurchaseFRDialog.newInstance();
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
        // here.
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(purchaseDialog, "dialog");

        // Allowing state loss lets the dialog be added even after the activity saved its state; in
        // that case the dialog may not come back after the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static double meterFRToFeet(double meter) {
        // Uses 3.28084 feet per metre, so 100 m gives 328.084 ft.
        return 3.28084 * meter;
    }
}
