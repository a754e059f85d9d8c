/*
 * Process-wide Application that loads and shows app-open and interstitial ads unless the stored
 * ads-free flag is set. onCreate starts the ad SDK, reads the purchase flag, records screen size
 * and starts both ad loads. It also registers a connectivity receiver that reloads ads when a
 * connection returns, and observes the process lifecycle so ON_START can show the app-open ad. The
 * loaded ads live in fields that the ad callbacks clear after use before loading a fresh one.
 * Activity callbacks keep currentActivityFR on the last started or resumed activity, giving
 * ON_START somewhere to show the ad.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.caltezo.apps.altitudemeterfr.NetworkFRUtil;
import com.caltezo.apps.altitudemeterfr.R;
import com.caltezo.apps.altitudemeterfr.SplashScreenFR;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AppFRController extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Filled once in onCreate from the IS_ADS_FREE_VERSION preference. When true, onStart and
     * showInterstitialRandom skip ads.
     */
    public static boolean isInAppFRPurchased = false;
    /**
     * Null until a load succeeds, and null again after the ad shows or a load fails;
     * isAdMobInterstitialAdLoaded tests this.
     */
    public static InterstitialAd mInterstitialFRAd;
    /**
     * Notified when the interstitial is dismissed or fails to show; null is allowed and checked.
     */
    public static CustomAdMobFRInterstitialAdListener customAdMobFRInterstitialAdListener;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static AppFRController mInstanceFR;
    private static DataFRSaving dataFRSaving = new DataFRSaving();
    /**
     * True from the moment an app-open ad appears until it is dismissed, so a later ON_START won't
     * try to show a second one on top.
     */
    private static boolean isShowingAd = false;
    /**
     * Counts showInterstitialRandom calls since the last interstitial it showed.
     */
    public static int adAfterClicksOnHome = 0;
    /**
     * Null means no app-open ad is held; isAdAvailable tests it and fetchFRAppOpenAd loads only
     * while it is null.
     */
    private AppOpenAd appOpenFRAd = null;
    private AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadFRCallback;
    /**
     * May be null, since any activity's destruction clears it.
     */
    private Activity currentActivityFR;
    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String statusString = NetworkFRUtil.getConnectivityStatusString(context);
            // Any status other than this exact string counts as online. fetchFRAppOpenAd returns
            // early if an ad is already held, but the interstitial load runs every time and
            // replaces the held one on success.
            if (!statusString.equals("Not connected to Internet")) {
                fetchFRAppOpenAd();
                loadFRAdMobIntersAd();
                if (networkChangedFRReceiverInterface != null)
                    networkChangedFRReceiverInterface.onInternetConnected();
            }
        }
    };
    /**
     * Optional; called only after the ad reloads were requested.
     */
    public static NetworkChangedFRReceiverInterface networkChangedFRReceiverInterface;

    public AppFRController() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for code reached from the steps below.
        mInstanceFR = this;
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This key has no case in getBooleanFRPrefValue, so it defaults to false. A value never
        // stored therefore means ads are shown.
        setIsInAppFRPurchased(dataFRSaving.getBooleanFRPrefValue(this, AppFRConfig.IS_ADS_FREE_VERSION));

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with width in x and height in y, in pixels.
        display.getSize(size);
        AppFRConfig.DEVICE_HEIGHT = size.y;
        AppFRConfig.DEVICE_WIDTH = size.x;

        // Initial loads; the receiver registered next requests them again on each broadcast that
        // reports a connection.
        loadFRAdMobIntersAd();
        fetchFRAppOpenAd();

        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // ON_START for the whole process reaches onStart through AppFRController_LifecycleAdapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getFRAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Runs when the app comes to the foreground. It skips the splash screen and purchased users,
     * then shows the held app-open ad over the tracked activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!(currentActivityFR instanceof SplashScreenFR) &&
                !isInAppFRPurchased)
            showAppOpenAdIfAvailable(currentActivityFR);
    }

    public boolean isAdAvailable() {
        return this.appOpenFRAd != null;
    }

    public void fetchFRAppOpenAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) return;

        // Each call builds a new callback; a successful load stores the ad for the next
        // showAppOpenAdIfAvailable.
        appOpenAdLoadFRCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenFRAd = ad;
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

        };

        AdRequest request = getFRAdRequest();
        // Loads a portrait app-open ad for the unit id in the openAppID string resource.
        AppOpenAd.load(this, getString(R.string.openAppID), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenAdLoadFRCallback);
    }

    /**
     * Shows the held ad only when none is on screen. Otherwise it asks for a fetch, which does
     * nothing while an ad is still held, for instance the one currently showing.
     */
    public void showAppOpenAdIfAvailable(Activity activityOpenAdShower) {
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The field must be cleared before fetchFRAppOpenAd, or its
                            // isAdAvailable check would return early and nothing would load.
                            appOpenFRAd = null;
                            isShowingAd = false;
                            fetchFRAppOpenAd();
                        }

                        // A held ad that fails to show, for instance an expired one, is replaced.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            appOpenFRAd = null;
                            fetchFRAppOpenAd();
                        }


                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Showing an app-open ad also resets the shared interstitial click
                            // counter to 0. It stores the show time, both under the activity's
                            // context.
                            isShowingAd = true;
                            // Save current time for next time interval
                            dataFRSaving.setIntFRPrefValue(activityOpenAdShower, AppFRConfig.PREF_CURRENT_INTERSTITIAL_COUNTER_FOR_ALL_ACTIONS, 0);
                            dataFRSaving.setLongFRPrefValue(activityOpenAdShower, AppFRConfig.PREF_CURRENT_TIME_INTERSTITIAL_FOR_ALL_ACTIONS, System.currentTimeMillis());
                        }
                    };
            appOpenFRAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenFRAd.show(activityOpenAdShower);

        } else {
            fetchFRAppOpenAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivityFR = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivityFR = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that was not the current activity.
        currentActivityFR = null;
    }

    public static boolean isIsInAppFRPurchased() {
        return isInAppFRPurchased;
    }

    public static void setIsInAppFRPurchased(boolean isInAppPurchased) {
        AppFRController.isInAppFRPurchased = isInAppPurchased;
    }

    /**
     * Each successful load replaces the static ad and attaches its callbacks. A failed load leaves
     * it null until a later connectivity broadcast retries.
     */
    private void loadFRAdMobIntersAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialFRAd = interstitialAd;
                mInterstitialFRAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The listener hears of dismissal and of show failures alike.
                                if (customAdMobFRInterstitialAdListener != null)
                                    customAdMobFRInterstitialAdListener.onInterstitialFRAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Routes show failures to the dismissal path, so the listener is
                                // told once either way.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared before reloading, so isAdMobInterstitialAdLoaded reports
                                // false until the next load succeeds.
                                mInterstitialFRAd = null;

                                // A shown interstitial can't be reused, so load the next one
                                loadFRAdMobIntersAd();
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialFRAd = null;
            }
        });
    }

    public static boolean isAdMobInterstitialAdLoaded() {
        return mInterstitialFRAd != null;
    }

    /**
     * Does nothing when no interstitial is loaded. It does not check the purchase flag.
     */
    public static void showAdMobInterstitialAd(Activity currentActivityFR) {
        if (mInterstitialFRAd != null)
            mInterstitialFRAd.show(currentActivityFR);
    }

    /**
     * Returns the instance stored in onCreate.
     */
    public static synchronized AppFRController getInstance() {
        return mInstanceFR;
    }

    public static DataFRSaving getDataSaving() {
        return dataFRSaving;
    }

    /**
     * Shows an interstitial on every third call at most. The counter rises on each call, and at 3
     * an ad shows only if one is loaded and the activity is non-null; then the counter resets. If
     * no ad is ready at 3, the counter keeps climbing, so the first later call with an ad ready
     * shows it. Purchased users leave the counter untouched.
     */
    public void showInterstitialRandom(Activity currentActivity) {
        if(!isInAppFRPurchased) {
            ++adAfterClicksOnHome;
            if (adAfterClicksOnHome >= 3) {
                if (AppFRController.mInterstitialFRAd != null && currentActivity != null) {
                    AppFRController.mInterstitialFRAd.show(currentActivity);
                    adAfterClicksOnHome = 0;
                }
            }
        }
    }

    /**
     * Only onInterstitialFRAdClosed is called by this class.
     */
    public interface CustomAdMobFRInterstitialAdListener {
        void onInterstitialFRAdClosed();

        void onFBInterstitialFRAdClosed();
    }

    public interface NetworkChangedFRReceiverInterface {
        void onInternetConnected();
    }
}
