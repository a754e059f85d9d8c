package com.caltezo.apps.altitudemeterfr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the current connection in words. AppFRController's receiver counts any text but
 * "Not connected to Internet" as connected.
 */
public class NetworkFRUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityFRManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeFRNetwork = connectivityFRManager.getActiveNetworkInfo();

        if (activeFRNetwork == null || !activeFRNetwork.isConnected()) {
            return "Not connected to Internet";
        }
        if (activeFRNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        return "Mobile data enabled";
    }
}
