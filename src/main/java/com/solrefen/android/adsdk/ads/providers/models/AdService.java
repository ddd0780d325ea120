package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * Defines a service that handle ad requests of fetching {@link AdEvent}a and downloading files from ad urls
 */
public interface AdService {
    /**
     * Fetches the next offer from the feed of offer upload providers
     *
     * @param offerRequest the Ad Request
     * @return the next offer
     */
    @Nullable
    @WorkerThread
    Offer fetchOffer(@NonNull OfferRequest offerRequest);

    /**
     * Handles a custom event
     *
     * @param event              the {@link AdEvent} to handle
     * @param publisherId        the requesting publisherID
     * @param placementId        the requesting placement id
     * @param requestTag         additional identifier to separate requests (for example keyboard)
     * @param adType             the relevant {@link AdType} which event relates to
     * @param ad                 optional {@link Ad} to handle its tags (for example fetch)
     * @param adInteractionData  the {@link AdInteractionData} containing the data from the user interaction
     *                           that triggered the event
     */
    @WorkerThread
    void handleAdEvent(@NonNull AdEvent event,
                       @NonNull String publisherId,
                       @NonNull String placementId,
                       @Nullable String requestTag,
                       @NonNull AdType adType,
                       @Nullable Ad ad,
                       @Nullable AdInteractionData adInteractionData);

    /**
     * Attempts to retrieve an {@link Ad} from cache
     *
     * @param publisherId     the requesting publisherID
     * @param placementId     the requesting placement id
     * @param requestTag      additional identifier to separate requests (for example keyboard)
     * @param adType          the relevant {@link AdType} of the ad
     * @return                the cached {@link Ad}, null if no ad could be found in cache
     */
    @Nullable
    Ad getCachedAd(@NonNull String publisherId,
                   @NonNull String placementId,
                   @Nullable String requestTag,
                   @NonNull AdType adType);

    /**
     * Creates and sets a {@link AdEventExecutor} to handle ad events
     *
     * @param adType          ad type of the event type
     * @param requestTag      request tag
     * @param adsProvider     the provider of the ad ( a separate executor will be created and attached to it)
     * @param ad              the ad represents this ad
     * @param externalListener publisher 3rd party listener
     * @return  the created executor instance
     */
    @NonNull
    AdEventExecutor createAdViewListener(
            @NonNull AdType adType,
            @Nullable String requestTag,
            @NonNull AdsProvider adsProvider,
            @NonNull Ad ad,
            @NonNull AdListener externalListener
    );

    /**
     * @return {@link AdInteractionData}  representing the states of the view relevant to user interaction.
     * For example: touch coordinates, width/height changes
     * @param ad the ad whose interaction data is requested
     */
    @NonNull
    AdInteractionData getAdInteractionData(@NonNull Ad ad);

    /**
     * Downloads a url
     * @param url the url
     * @return {@link DownloadedInputStream} containing data from http response
     */
    @Nullable
    DownloadedInputStream download(@NonNull String url);
}
