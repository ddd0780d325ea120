/*
 * Declares the single callback through which ad events reach the app. The ad type and event are
 * always set, while the request tag, ad and interaction data may be null.
 */
package com.solrefen.android.adsdk.ads.events.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;

public interface AdEventListener {
    /**
     * Callback when an ad event is fired.
     */
    void onAdEvent(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdEvent adEvent, @Nullable Ad ad, @Nullable AdInteractionData adInteractionData);
}
