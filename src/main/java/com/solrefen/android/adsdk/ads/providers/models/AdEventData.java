/*
 * Records one ad event: the event, the ad type, an optional request tag, and the ad and its
 * interaction data when they are available. Values are set in the constructor and only read
 * through getters afterwards.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;

/**
 * Object holding information about an ad event
 */
public class AdEventData {
    /**
     * The {@link AdEvent} that occurred
     */
    @NonNull
    private final AdEvent event;

    @Nullable
    private final Ad ad;

    @Nullable
    private final AdInteractionData interactionData;

    @NonNull
    private AdType adType;

    @Nullable
    private final String requestTag;

    /**
     * The ad and interaction data are optional, so anyone calling getAd or getInteractionData must
     * handle null.
     */
    public AdEventData(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdEvent event, @Nullable Ad ad, @Nullable AdInteractionData interactionData) {
        this.requestTag = requestTag;
        this.ad = ad;
        this.event = event;
        this.interactionData = interactionData;
        this.adType = adType;
    }

    /**
     * Returns current {@link Ad}
     */
    @Nullable
    public Ad getAd() {
        return ad;
    }

    @NonNull
    public AdEvent getEvent() {
        return event;
    }

    @Nullable
    public AdInteractionData getInteractionData() {
        return interactionData;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getRequestTag() {
        return requestTag;
    }

}
