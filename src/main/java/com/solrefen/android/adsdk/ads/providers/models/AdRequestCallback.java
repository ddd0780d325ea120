/*
 * Callback for an ad request: onAdReady receives the ad and an event executor, and onError
 * receives an int code such as the ones defined here.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;

public interface AdRequestCallback {
    int ERROR_NETWORK_CONNECTION_OFFLINE = 1;
    int ERROR_NO_FILL = 3;

    boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor eventExecutor);

    void onError(int errorCode);
}
