/*
 * Splash screen that runs once per launch before the main screen. onCreate increases the launch
 * counter kept for the ratings dialog, starts loading a start interstitial when that preference is
 * on, and connects to Play Billing to restore or clear the "remove_ads" purchase. It then loads
 * the banner unless the app is already ad-free. After each resume, goToMain either opens
 * MainActivityFR or, if an interstitial is ready for an unpurchased user, shows a Skip button.
 * Tapping Skip shows the ad, and closing the ad, or its failing to show, opens the main screen.
 */
package com.caltezo.apps.altitudemeterfr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import app.AppFRConfig;
import app.AppFRController;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class SplashScreenFR extends FRParentActivity {

    /**
     * Counts goToMain attempts. It is never reset, so the 10 retries are shared by all resumes of
     * this activity.
     */
    int tries;
    Button btnFRSkip;
    /**
     * Set when the interstitial loads and cleared once it has been shown or has failed to load;
     * goToMain decides whether to wait for it and whether to offer Skip.
     */
    private InterstitialAd mInterstitialAdFR;
    private BillingClient billingFRClient;
    /**
     * Posts the delayed goToMain calls on the main thread; onPause clears everything posted to it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int currentFRLaunches = dataFRSaving.getIntFRPrefValue(contextFR, AppFRConfig.COUNTER_FOR_FIRST_TIME_RATINGS_DIALOG);
        // Pre-increment stores the read value plus one, so a stored 4 becomes 5.
        dataFRSaving.setIntFRPrefValue(contextFR, AppFRConfig.COUNTER_FOR_FIRST_TIME_RATINGS_DIALOG, ++currentFRLaunches);

        setContentView(R.layout.activity_splash_screen);

        if (dataFRSaving.getBooleanFRPrefValue(contextFR, AppFRConfig.PREF_SHOULD_SHOW_START_AD)) {
            // The ad only starts loading when the start-ad preference is on; goToMain checks the
            // same preference before it waits for an ad.
            loadAdMobIntersAd();
        }

        // The listener ignores purchase updates, so this screen only uses purchases that already
        // exist when billing connects.
        billingFRClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    }
                })
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous, so this callback can arrive after the banner decision
        // below and even after goToMain has run.
        billingFRClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // queryPurchases returns the in-app purchases the Play Store has cached for
                    // this account, without a network round trip.
                    Purchase.PurchasesResult queryPurchase = billingFRClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> items = queryPurchase.getPurchasesList();

                    // With a null list the stored ad-free state and the purchased flag are left
                    // unchanged.
                    if (items != null) {

                        boolean isRemoveAds = false;

                        for (Purchase purchase : items) {

                            // Only the first SKU of each purchase is compared with "remove_ads".
                            if (purchase.getSkus() != null && purchase.getSkus().get(0) != null && purchase.getSkus().get(0).equals("remove_ads")) {

                                handlePurchase(purchase);
                                isRemoveAds = true;
                            }
                        }

                        // When no purchase carries that SKU, the ad-free state is cleared, so a
                        // purchase that is no longer on the account turns ads back on.
                        if (!isRemoveAds) {

                            dataFRSaving.setBooleanFRPrefValue(contextFR, AppFRConfig.IS_ADS_FREE_VERSION, false);
                            AppFRController.setIsInAppFRPurchased(false);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        btnFRSkip = findViewById(R.id.btnSkip);

        // Clears the first-run flag, so every later launch sees it as false.
        if (dataFRSaving.getBooleanFRPrefValue(contextFR, AppFRConfig.PREF_IS_FIRST_RUN)) {
            dataFRSaving.setBooleanFRPrefValue(contextFR, AppFRConfig.PREF_IS_FIRST_RUN, false);
        }

        AdView adView = findViewById(R.id.adView);

        // Reads the purchased flag as it stands when the screen is created, before the billing
        // callback can change it; a purchase found later does not hide a banner that is already
        // loading.
        if (!AppFRController.isInAppFRPurchased) {

            AdRequest adBannerRequest = new AdRequest.Builder().build();
            adView.loadAd(adBannerRequest);

        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // goToMain is posted again on every resume, 1000 ms after it; onPause cancels it.
        int splashTime = 1000;

        // Gives the splash a fixed one-second showing before the first navigation attempt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                goToMain();
            }
        }, splashTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending runnable, including the 500 ms retries, so a paused
        // splash never navigates until onResume posts again.
        handler.removeCallbacksAndMessages(null);
    }

    private void goToMain() {

        // While an unpurchased user with the start ad on has no interstitial loaded yet, retry
        // every 500 ms up to 10 times. The first check runs at 1000 ms and the last at about
        // 6000 ms; after that the code falls through even if no ad loaded.
        if (++tries < 11) {
            if (!AppFRController.isIsInAppFRPurchased() && mInterstitialAdFR == null
                    && dataFRSaving.getBooleanFRPrefValue(contextFR, AppFRConfig.PREF_SHOULD_SHOW_START_AD)) {

                handler.postDelayed(() -> goToMain(), 500);
                return;
            }
        }

        // With an ad ready, the main screen is not opened here; the user has to tap Skip, and the
        // ad callbacks open it.
        if (!AppFRController.isIsInAppFRPurchased() && mInterstitialAdFR != null) {

            btnFRSkip.setVisibility(View.VISIBLE);

            btnFRSkip.setOnClickListener(view -> {

                // Showing the start ad resets the same counter and timestamp that
                // FRParentActivity.onBackPressed uses, so the next back-key ad waits for its full
                // click and time interval.
                mInterstitialAdFR.show(SplashScreenFR.this);
                AppFRController.adAfterClicksOnHome = 0;
                dataFRSaving.setIntFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 0);
                dataFRSaving.setLongFRPrefValue(contextFR, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS, System.currentTimeMillis());
            });

        } else {

            // start main activity
            Intent intent = new Intent(contextFR, MainActivityFR.class);
            // finish removes the splash from the back stack, so going back from the main screen
            // does not return here.
            startActivity(intent);
            finish();
        }
    }

    private void loadAdMobIntersAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the interstitial string resource.
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {

                    // Storing the ad ends goToMain's waiting, and the next attempt offers the Skip
                    // button.
                    mInterstitialAdFR = interstitialAd;
                    mInterstitialAdFR.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // open main activity
                            Intent intent = new Intent(contextFR, MainActivityFR.class);
                            // Dismissing the ad, or its failing to show, leads to the main screen.
                            startActivity(intent);
                            // Closes the splash once the main screen has been started, as the
                            // direct path in goToMain does.
                            finish();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // A failure to show takes the same path as a dismissal, so the user
                            // still reaches the main screen.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            // Cleared once the ad is on screen, so the Skip button cannot show the
                            // same ad a second time.
                            mInterstitialAdFR = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    // A failed load leaves the field null, so goToMain keeps retrying until tries
                    // runs out and then opens the main screen.
                    mInterstitialAdFR = null;
                }
            });
    }

    //region ---- INAPP ----

    void handlePurchase(Purchase purchase) {

        // Any state other than PURCHASED, such as a pending purchase, is treated as not bought.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            dataFRSaving.setBooleanFRPrefValue(contextFR, AppFRConfig.IS_ADS_FREE_VERSION, true);
            AppFRController.setIsInAppFRPurchased(true);

            // Play Billing refunds purchases that are not acknowledged within three days, so an
            // unacknowledged purchase is acknowledged here; the response is ignored.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                };
                billingFRClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
            }

        } else {

            dataFRSaving.setBooleanFRPrefValue(contextFR, AppFRConfig.IS_ADS_FREE_VERSION, false);
            AppFRController.setIsInAppFRPurchased(false);
        }
    }

    //endregion
}
