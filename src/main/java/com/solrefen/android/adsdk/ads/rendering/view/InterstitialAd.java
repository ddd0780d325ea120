/*
 * Requests interstitial ads for an activity by binding the shared AdRequester to
 * InterstitialActivity and the interstitial ad type.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.events.enums.AdType;

public class InterstitialAd extends AdRequester<InterstitialActivity> {

    public InterstitialAd(@NonNull Activity activity) {
        super(activity, InterstitialActivity.class, AdType.INTERSTITIAL);
    }

}
