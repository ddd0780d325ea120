/*
 * Receives ad view events: impressions and loss of visibility, each with a start and a hit time,
 * plus ad clicks and dismiss taps.
 */
package com.solrefen.android.adsdk.ads.rendering.models;

public interface AdEventExecutor {
    void onImpression(long impressionStartTime, long impressionHitTime);
    void onAdViewClicked();
    void onDismissClicked();
    void onNoLongerVisible(long impressionStartTime, long impressionHitTime);
}
