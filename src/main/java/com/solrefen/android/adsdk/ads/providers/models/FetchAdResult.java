/*
 * Bundles the outcome of one ad fetch: the ad type, optional request tag, the ad itself, the
 * OfferRequest that started the fetch and the publisher's listener. All five fields are final and
 * set only by the constructor, and the request callback is not stored here but read from the
 * OfferRequest on each call.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * Represents a result of an attempt to fetch an {@link Ad}
 */
public class FetchAdResult {
    @NonNull
    private final AdType adType;
    @Nullable
    private final String requestTag;
    /**
     * May be null, so anyone reading this result must handle the case where no ad came back.
     */
    @Nullable
    private final Ad ad;
    @NonNull
    private final OfferRequest offerRequest;
    /**
     * Held as its own field, apart from offerRequest.getExternalListener(); the constructor does
     * not check that the two are the same listener.
     */
    @NonNull
    private final AdListener externalListener;

    public FetchAdResult(@NonNull AdType adType,
                         @Nullable String requestTag,
                         @Nullable Ad ad,
                         @NonNull OfferRequest offerRequest,
                         @NonNull AdListener externalListener) {
        this.adType = adType;
        this.requestTag = requestTag;
        this.ad = ad;
        this.offerRequest = offerRequest;
        this.externalListener = externalListener;
    }

    /**
     * Delegates to the originating request, so this is always the callback that the OfferRequest
     * was built with.
     */
    public AdRequestCallback getAdRequestCallback() {
        return offerRequest.getAdRequestCallback();
    }

    @NonNull
    public OfferRequest getOfferRequest() {
        return offerRequest;
    }

    @Nullable
    public Ad getAd() {
        return ad;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getRequestTag() {
        return requestTag;
    }
    @NonNull
    public AdListener getExternalListener() {
        return externalListener;
    }
}
