/*
 * Callback pair reporting success, or an error with a message.
 */
package com.solrefen.android.adsdk.ads.providers.models;

public interface ResultState {
    void onSuccess();

    void onError(String message);
}
