/*
 * Callback for the two user actions on an ad view: a click on the ad and a dismiss tap.
 */
package com.solrefen.android.adsdk.ads.rendering.models;

public interface DismissingAdEventListener {
    void onAdViewClicked();

    void onDismissClicked();
}
