/*
 * Shows a Remove ads dialog whose Buy button runs Play Billing as a chain of callbacks: connect
 * the client, query the details of the in-app product "remove_ads", then launch the purchase flow
 * with those details. Each step starts only from the success callback of the step before, and a
 * failure at connecting or querying ends the chain with a toast. The outcome comes back to
 * onPurchasesUpdated, which records a completed purchase both in preferences and in
 * AppFRController's in-memory flag.
 */
package com.caltezo.apps.altitudemeterfr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.AppFRConfig;
import app.AppFRController;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Offers the in-app product "remove_ads" through Play Billing. A purchase made here is
 * acknowledged by SplashScreenFR at the next start.
 */
public class PurchaseFRDialog extends DialogFragment implements PurchasesUpdatedListener {

    /**
     * Kept in a field because the nested callbacks use it; each Buy tap builds a new client in its
     * place.
     */
    private BillingClient billingFRClient;

    public static PurchaseFRDialog newInstance() {
        return new PurchaseFRDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Remove ads")
                .setMessage("Remove all ads with a one-time purchase.")
                .setPositiveButton("Buy", (dialog, which) -> buyFRRemoveAds(requireActivity()))
                .setNegativeButton("Cancel", null)
                .create();
    }

    private void buyFRRemoveAds(Activity activity) {
        // The dialog itself is the purchases listener, so onPurchasesUpdated receives the result
        // of the flow started below.
        billingFRClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingFRClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(activity, "Billing is unavailable", Toast.LENGTH_LONG).show();
                    return;
                }

                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList("remove_ads"))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();

                // An OK response with a null or empty list means the product was not found, and it
                // is handled the same as an error.
                billingFRClient.querySkuDetailsAsync(skuDetailsParams, (skuResult, skuDetailsList) -> {
                    if (skuResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || skuDetailsList == null || skuDetailsList.isEmpty()) {
                        Toast.makeText(activity, "Remove ads can't be bought now", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only one product was requested, so the first entry is that product.
                    billingFRClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK code, a cancel by the user among them, changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped, so only a completed payment removes the ads.
            if (purchase.getSkus().contains("remove_ads")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AppFRController.getDataSaving().setBooleanFRPrefValue(AppFRController.getInstance(), AppFRConfig.IS_ADS_FREE_VERSION, true);
                AppFRController.setIsInAppFRPurchased(true);
            }
        }
    }
}
