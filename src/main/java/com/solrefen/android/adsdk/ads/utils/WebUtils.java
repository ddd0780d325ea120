/*
 * Tells whether the active network is connected and of type Wi-Fi or mobile, with both checks
 * going through one shared method.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebUtils {

    private WebUtils() {
    }

    /**
     * Null when the connection state can't be read.
     */
    @Nullable
    public static Boolean isWifiConnected(@NonNull Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    @Nullable
    public static Boolean isConnectedMobile(@NonNull Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    @Nullable
    private static Boolean isConnected(@NonNull Context context, int type) {
        try {
            // A missing service or any exception gives null, so callers can tell unknown apart
            // from false. No active network gives false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only the active network counts: with Wi-Fi active, isConnectedMobile gives false
            // even if mobile data is also up.
            return info != null && info.isConnected() && info.getType() == type;
        } catch (Exception e) {
            return null;
        }
    }
}
