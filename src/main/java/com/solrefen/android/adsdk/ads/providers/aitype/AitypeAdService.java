/*
 * Serves Aitype ads. fetchOffer builds a request JSON, posts it and parses the reply, returning
 * null if either step yields nothing. handleAdEvent first sends an event report and then acts on
 * the event: CREATED stores the ad, CLICKED opens its click URL and SHOWN calls its impression
 * URL. Ads and their interaction records share one in-memory cache. getCachedAd returns a stored
 * ad only while it is within its cache age and total impression time, and otherwise dismisses it
 * and returns null. Executors made by createAdViewListener update those cached records as the view
 * is shown and hidden.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdDismissReason;
import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.events.enums.CallType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdDataStorage;
import com.solrefen.android.adsdk.ads.providers.models.AdEventDataFactory;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.AdService;
import com.solrefen.android.adsdk.ads.providers.models.AdStorage;
import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.providers.models.DownloadedInputStream;
import com.solrefen.android.adsdk.ads.providers.models.FeedRequestBuilder;
import com.solrefen.android.adsdk.ads.providers.models.FeedResponseFactory;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.providers.models.ProviderHTTPService;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;
import com.solrefen.android.adsdk.ads.utils.GooglePlayUtils;
import com.solrefen.android.adsdk.ads.utils.StringUtils;

import org.json.JSONObject;

/**
 * Implementation of AdService, for Aitype ads
 * This class is used to fetch or create ads, or to use new cached ads,
 * and provide action from the ad view to the provider (Aitype)
 */
public class AitypeAdService implements AdService {

	/**
	 * Used to read shared preferences while building event reports and to launch the browser on
	 * clicks.
	 */
	@NonNull
	private final Context context;
	/**
	 * Both configuration objects go into every feed request and every event report.
	 */
	@NonNull
	private final LocalUserData localUserData;
	@NonNull
	private final DeviceConfiguration deviceConfiguration;


	/* Utilities */
	@NonNull
	private final ProviderHTTPService<JSONObject, JSONObject> httpService =
			new AitypeHTTPService();
	/**
	 * The request builder, HTTP service and response factory form the fetchOffer pipeline: build
	 * the JSON, post it, then parse the reply into an Offer.
	 */
	@NonNull
    private final FeedResponseFactory<JSONObject> feedResponseFactory =
			new AitypeFeedResponseFactory();
	@NonNull
	private final FeedRequestBuilder<JSONObject> feedRequestBuilder =
			new AitypeFeedRequestBuilder();

	@NonNull
	private final AdEventDataFactory<JSONObject> eventDataFactory =
			new AitypeAdEventDataFactory();
	/**
	 * Both storage fields refer to the one MemoryStorage created in the constructor.
	 */
	@NonNull
	private final AdStorage adStorage;
	@NonNull
	private final AdDataStorage adDataStorage;

	public AitypeAdService(@NonNull Context context, @NonNull LocalUserData localUserData,
						   @NonNull DeviceConfiguration deviceConfiguration) {
		this.context = context;
		this.localUserData = localUserData;
		this.deviceConfiguration = deviceConfiguration;
		// A new cache is made per service instance, so stored ads and interaction records are not
		// shared between AitypeAdService objects.
		final MemoryStorage cache = new MemoryStorage();
		adStorage = cache;
		adDataStorage = cache;
	}

	/**
	 * Fetch the ad for a placement
	 * @param offerRequest The object containing all the ad request parameters
	 * @return The ad which was received from the Aitype server, if any
	 * and successfully parsed
	 */
	@Override
	@WorkerThread
	public Offer fetchOffer(@NonNull OfferRequest offerRequest) {
		// building ad request
		final JSONObject adRequestJson =
				feedRequestBuilder.createFeedRequest(offerRequest, localUserData, deviceConfiguration);

		// A null request means the builder could not produce one, so no network call is made.
		if (adRequestJson == null) {
			return null;
		}

		// Doing the network call with response
		final JSONObject response = httpService.getFeedResponse(offerRequest.getAdType(),
				adRequestJson);

		if (response == null){
			return null;
		}

		// Deserializing the ad object
		return feedResponseFactory.createAdFromOfferResponse(offerRequest, response);
	}

	/**
	 * Notify the ad service for events, use the service implementation in charge of the
	 * action which should be made according to the event
	 * @param event The type of the event
	 */
	@Override
	@WorkerThread
	public void handleAdEvent(@NonNull AdEvent event, @NonNull String publisherId, @NonNull String placementId,
							  @Nullable String requestTag, @NonNull AdType adType, @Nullable Ad ad,
							  @Nullable AdInteractionData interactionData) {
		// The report goes out before the null-ad check, so events without an ad are still
		// reported.
		sendEventReport(event, publisherId, placementId, requestTag, adType, ad, interactionData);

		if (ad == null) {
			return;
		}

		// action by event type
		if (AdEvent.CREATED == event) {
			// The ad is stored under the same adType, placementId and requestTag triple that
			// getCachedAd looks up.
			adStorage.storeAd(ad, adType, placementId, requestTag);
		} else if (AdEvent.CLICKED == event){
			onAdClick(ad);
		} else if( AdEvent.SHOWN == event){
			// The impression URL is hit only on SHOWN. The executor fires SHOWN at most once per
			// interaction record because of its hasReportedImpression flag.
			String url = ad.getImpressionUrl();
			if (StringUtils.stringIsValid(url)){
                if (url != null) {
                    httpService.callUrl(url, CallType.EVENT, null);
                }
                else{
                    Logger.d("call url is null");
                }
			}
		}

	}

	@Nullable
	@Override
	public Ad getCachedAd(@NonNull String publisherId, @NonNull String placementId,
						  @Nullable String requestTag, @NonNull AdType adType) {
		Ad activeAd = adStorage.getAd(adType, placementId, requestTag);
		if (activeAd != null) {
			// The age check is in milliseconds and strict. An ad fetched at 1,000,000 with a max
			// cache time of 600,000 is still returned at exactly 1,600,000, but at 1,700,000 it is
			// dismissed and null is returned.
			if (System.currentTimeMillis() - activeAd.getFetchedTimestamp() > activeAd.getMaxCacheTime()) {
				dismissCachedAd(publisherId, placementId, requestTag, adType, activeAd, AdDismissReason.AD_MAX_CACHE_TIME_EXPIRED);
				return null;
			}

			// Storage is read directly instead of through getAdInteractionData, so a check never
			// creates a record. An ad that was never shown has no record and skips the time limit.
			final AdInteractionData interactionData = adDataStorage.getAdInteractionData(activeAd);
			// Accumulated time grows each time the executor sees the ad stop showing. With a max
			// show time of 30,000 and 31,000 accumulated, the ad is dismissed.
			if (interactionData != null && interactionData.getAccumulatedImpressionTime() > activeAd.getMaxShowTime()) {
				dismissCachedAd(publisherId, placementId, requestTag, adType, activeAd, AdDismissReason.AD_MAX_IMPRESSION_TIME_EXPIRED);
				return null;
			}
		}

		// This is null when nothing is stored for this key.
		return activeAd;
	}

	private void dismissCachedAd(@NonNull String publisherId, @NonNull String placementId, @Nullable String requestTag,
								 @NonNull AdType adType, @NonNull Ad ad, @NonNull AdDismissReason dismissReason) {
		// The interaction record is created if missing so the reason can be attached to it.
		AdInteractionData interactionData = getAdInteractionData(ad);
		interactionData.setDismissReason(dismissReason);
		// Routed through handleAdEvent only to send the DISMISSED report, since that event matches
		// none of the action branches.
		handleAdEvent(AdEvent.DISMISSED, publisherId, placementId,
				requestTag, adType, ad, interactionData);
	}

	@NonNull
	@Override
	public AdEventExecutor createAdViewListener(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdsProvider eventListener,
									   @NonNull Ad ad, @NonNull AdListener listener) {
		// The executor reports its events to the provider and updates the interaction record taken
		// from the cache, or newly stored there. getCachedAd later checks that record against the
		// max show time.
		return new AitypeAdEventExecutor(adType, requestTag, eventListener, ad, getAdInteractionData(ad), listener);
	}

	@NonNull
	@Override
	public AdInteractionData getAdInteractionData(@NonNull Ad ad) {
		// A record is created and stored on the first request, so every later call for this ad
		// finds one.
		AdInteractionData adInteractionData = adDataStorage.getAdInteractionData(ad);
		if (adInteractionData == null) {
			adInteractionData = new AdInteractionData();
			adDataStorage.storeAdInteractionData(ad, adInteractionData);
		}

		return adInteractionData;
	}

	@Nullable
	@Override
	public DownloadedInputStream download(@NonNull String url) {
		return httpService.download(url);
	}

    private void sendEventReport(@NonNull AdEvent event, @NonNull String publisherId, @NonNull String placementId,
                                 @Nullable String requestTag, @NonNull AdType adType, @Nullable Ad ad,
                                 @Nullable AdInteractionData interactionData) {
		JSONObject report = eventDataFactory.createAdReport(
				context, event, publisherId, placementId, requestTag, adType, ad, interactionData, localUserData, deviceConfiguration);

		// A null report means building failed and was already logged, so the event is not sent.
		if (report != null) {
			httpService.reportAdEvent( event, report);
		}
	}

	/**
	 * Opens the ad's click URL in a browser, if it is valid
	 * @param ad Ad object
	 */
	private void onAdClick(@NonNull Ad ad) {
		final String url = ad.getClickUrl();
		// Invalid URLs are ignored without a message; the click itself was already reported by
		// handleAdEvent.
		if (StringUtils.stringIsValid(url)){
            GooglePlayUtils.openBrowserForURL(context, url);
        }
	}
}
