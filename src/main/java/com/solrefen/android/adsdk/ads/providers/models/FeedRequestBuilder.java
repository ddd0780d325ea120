package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;

/**
 * Defines a Factory to convert {@link OfferRequest} into the Request Object used by the relevant provider
 */
public interface FeedRequestBuilder<T> {
    /**
     * Converts the {@link OfferRequest} into the Request Object used by the relevant {@link com.solrefen.android.adsdk.ads.providers.AdsProvider}
     *
     * @param offerRequest the {@link AdRequest} to fill
     * @param localUserData the {@link LocalUserData} to retrieve data from
     * @param deviceConfiguration the {@link DeviceConfiguration} to retrieve data from
     * @return the {@link T} request object
     */
    T createFeedRequest(@NonNull OfferRequest offerRequest,
                        @NonNull LocalUserData localUserData,
                        @NonNull DeviceConfiguration deviceConfiguration);
}
