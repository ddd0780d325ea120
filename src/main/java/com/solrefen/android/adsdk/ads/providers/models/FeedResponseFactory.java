package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Defines and a factory to convert the provider response object to an {@link Offer} object
 */
public interface FeedResponseFactory<T> {

    /**
     * Creates an {@link Offer} instance
     * @param offerRequest the {@link OfferRequest} that request the provider
     * @param feedResponse the provider response feed entity
     * @return an instance of the {@link Offer}
     */
    @Nullable
    Offer createAdFromOfferResponse(@NonNull OfferRequest offerRequest, @NonNull T feedResponse);
}
