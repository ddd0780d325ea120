/*
 * Carries everything a provider needs for one offer fetch: the context, the original AdRequest,
 * the publisher, user and placement ids, the ad type, an optional request tag and dimensions, a
 * callback and the publisher's listener. Each field is final and assigned once in the constructor
 * without checks. The callback getter is package-private, so only classes in this package, such as
 * FetchAdResult, can reach it.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * Represents a request for an {@link Offer}
 * contains meta data for the provider to detect the source of the request
 */
public class OfferRequest {
    @NonNull
    private final Context context;
    @NonNull
    private final AdRequest adRequest;
    @NonNull
    private final String publisherId;
    @NonNull
    private final AdType adType;
    @NonNull
    private final String placementId;
    @NonNull
    private final String userId;
    @Nullable
    private final String requestTag;
    @NonNull
    private final AdRequestCallback adRequestCallback;
    /**
     * Stored and returned as the same array reference with no copy, so a write to it by any holder
     * is seen everywhere; it may be null.
     */
    @Nullable
    private final int[] requestDimens;
    @NonNull
    private final AdListener externalListener;

    public OfferRequest(@NonNull Context context,
                        @NonNull AdRequest adRequest,
                        @NonNull String publisherId,
                        @NonNull String userId,
                        @NonNull AdType adType,
                        @NonNull String placementId,
                        @Nullable String requestTag,
                        @NonNull AdRequestCallback adRequestCallback,
                        @Nullable int[] requestDimens,
                        @NonNull AdListener externalListener) {
        this.context = context;
        this.adRequest = adRequest;
        this.publisherId = publisherId;
        this.userId = userId;
        this.adType = adType;
        this.placementId = placementId;
        this.requestTag = requestTag;
        this.adRequestCallback = adRequestCallback;
        this.requestDimens = requestDimens;
        this.externalListener = externalListener;
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * Package-private, unlike the other getters; FetchAdResult.getAdRequestCallback delegates
     * here.
     */
    @NonNull
    AdRequestCallback getAdRequestCallback() {
        return adRequestCallback;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getPublisherId() {
        return publisherId;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public int[] getRequestDimens() {
        return requestDimens;
    }
    @NonNull
    public AdListener getExternalListener() {
        return externalListener;
    }

    @NonNull
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
