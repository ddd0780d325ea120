package com.solrefen.android.adsdk.ads.providers.models;

/*
 *  Represents a callback interface to {@link AdService} to ask for a video Ad
 *
 */

public interface VideoAdRequestCallback {
    /**
     * Error code passed to onError when an I/O failure occurs.
     */
    int ERROR_IO_EXCEPTION = 1;

    void onAdReady();

    void onError(int errorType);
}
