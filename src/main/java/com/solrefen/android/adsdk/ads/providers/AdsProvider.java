/*
 * Serves ads for one placement. A request is answered from adService's cache when it can be;
 * otherwise an OfferRequest is queued on this provider's own background thread, which fetches an
 * offer, builds an Ad and reports events to adService. Video offers first go through a
 * VASTController, whose vastReady and vastError callbacks rejoin the same response path. The built
 * ad, or null, travels back in a FetchAdResult through the main-looper handler to
 * notifyAdRequestListener, which hands it to the request callback or reports a no-fill error.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.events.listeners.AdEventListener;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.providers.models.AdService;
import com.solrefen.android.adsdk.ads.providers.models.FetchAdResult;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdProvider;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.providers.models.WebViewAd;
import com.solrefen.android.adsdk.ads.rendering.vast.VASTController;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import java.io.File;

public class AdsProvider implements AdEventListener, VASTController.VASTControllerListener {

    /**
     * MATCH_PARENT is -1, so interstitial and video ads are sized to fill their parent rather than
     * given a pixel size.
     */
    private static final int INTERSTITIAL_WIDTH_PIXELS = FrameLayout.LayoutParams.MATCH_PARENT;
    private static final int INTERSTITIAL_HEIGHT_PIXELS = FrameLayout.LayoutParams.MATCH_PARENT;

    /**
     * Banner size in unscaled units: createAdDimensions scales these for the request, while
     * createAd passes them unscaled to WebViewAd.
     */
    private static final int BANNER_WIDTH_PIXELS = 320;
    private static final int BANNER_HEIGHT_PIXELS = 50;

    @NonNull
    private final String publisherId;
    @NonNull
    private final String placementId;
    @NonNull
    private final String userId;
    @NonNull
    private final AdService adService;

    /**
     * Bound to the main looper for results; the other handler runs fetches and event reporting on
     * this provider's own thread.
     */
    private final AdProviderHandler mainThreadHandler;
    private final AdProviderRequestHandler backgroundThreadHandler;

    /**
     * Downloads creative and icon files, used only for video and native offers in createAd.
     */
    private final AdResourceCache adResourceCache;

    /**
     * The video request whose VAST is loading, which vastError ends.
     */
    private OfferRequest vastOfferRequest;

    AdsProvider(@NonNull String publisherId, @NonNull String placementId, @NonNull String userId, @NonNull AdService adService) {
        this.publisherId = publisherId;
        this.placementId = placementId;
        this.userId = userId;
        this.adService = adService;

        this.mainThreadHandler = new AdProviderHandler(this, Looper.getMainLooper());

        // Each provider starts its own thread, named after the placement; it must be started
        // before getLooper so that a looper exists for the request handler.
        final HandlerThread handlerThread = new HandlerThread(placementId + " provider request thread");
        handlerThread.start();
        this.backgroundThreadHandler = new AdProviderRequestHandler(this, handlerThread.getLooper());

        this.adResourceCache = new AdResourceCache(adService);
    }

    public void handleAdRequest(@NonNull Context appContext,
                                @NonNull AdType type,
                                @NonNull AdRequest adRequest,
                                @NonNull AdRequestCallback adRequestCallback,
                                @Nullable String requestTag,
                                @NonNull AdListener adListener) {
        //check if ad in cache
        Ad cachedAd = adService.getCachedAd(publisherId, placementId, requestTag, type);
        //else fetch ad
        if (cachedAd != null) {
            // A cached ad skips the network: the cached-response event is reported, then onAdReady
            // runs on the caller's thread, which its @MainThread mark expects to be the main
            // thread.
            onAdEvent(type, requestTag, AdEvent.AD_RESPONSE_CACHED_AD, cachedAd, adService.getAdInteractionData(cachedAd));
            onAdReady(type, adRequestCallback, requestTag, adListener, cachedAd);
        } else {
            fetchAd(appContext, type, adRequest, adRequestCallback, requestTag, adListener);
        }
    }

    @MainThread
    private void onAdReady(@NonNull AdType type,
                             @NonNull AdRequestCallback adRequestCallback,
                             @Nullable String requestTag,
                             @NonNull AdListener adListener,
                             @NonNull Ad ad) {
        // Although the parameter is marked non-null, a null ad is logged with a stack trace and
        // turned into a no-fill error.
        if (ad == null) {
            Logger.e("onAdReady called with null ad, type=" + type, new Exception());
            onAdLoadingError(adRequestCallback, adListener);
            return;
        }
        // The request callback decides whether the ad is usable; it receives a view listener from
        // adService that is given this provider as its event listener.
        final boolean isReady = adRequestCallback.onAdReady(ad, adService.createAdViewListener(type, requestTag, this, ad, adListener));
        if (isReady) {
            adListener.onAdLoaded();
        } else {
            // A rejected ad counts as no fill, so the callback and the listener get ERROR_NO_FILL
            // instead of onAdLoaded.
            Logger.e("onAdReady rejected by callback, ad=" + ad, new Exception());
            onAdLoadingError(adRequestCallback, adListener);
        }
    }

    private void fetchAd(@NonNull Context appContext,
                         @NonNull AdType type,
                         @NonNull AdRequest adRequest,
                         @NonNull AdRequestCallback adRequestCallback,
                         @Nullable String requestTag,
                         @NonNull AdListener adListener) {
        int[] dimens = createAdDimensions(appContext, type);

        final OfferRequest offerRequest = new OfferRequest(appContext, adRequest, publisherId, userId, type, placementId, requestTag, adRequestCallback, dimens, adListener);
        // The main handler is given the request before the fetch is queued on the background
        // thread.
        mainThreadHandler.onCalledFetch(offerRequest);
        backgroundThreadHandler.sendFetchAdAsyncRequest(offerRequest);
    }

    @Nullable
    private int[] createAdDimensions(@NonNull Context appContext, @NonNull AdType type) {
        // Interstitials get the full screen size and banners 320 by 50 scaled for the display;
        // video, native and any other type get null dimensions.
        final int[] dimens;
        if (type == AdType.INTERSTITIAL) {
            dimens = GraphicUtils.getScreenDimens(appContext);
        } else if (type == AdType.BANNER) {
            dimens = new int[]{GraphicUtils.getScaledPixels(appContext, BANNER_WIDTH_PIXELS), GraphicUtils.getScaledPixels(appContext, BANNER_HEIGHT_PIXELS)};
        } else {
            dimens = null;
        }
        return dimens;
    }

    @WorkerThread
    void fetchAd(@NonNull OfferRequest offerRequest) {
        // Runs on the request thread, so the offer fetch stays off the main thread.
        final Offer offer = adService.fetchOffer(offerRequest);
        // With no offer, only a log is written; neither the callback nor the listener hears about
        // this request.
        if (offer == null) {
            Logger.e("offer is null");
            return;
        }
        if (offerRequest.getAdType() == AdType.VIDEO) {
            // Stored so that vastError, which gets only an error code, can still complete this
            // request.
            vastOfferRequest = offerRequest;
            final VASTController vastController = new VASTController(offerRequest.getContext(), offer, offerRequest, this);
            vastController.loadVideoWithData(offer.getVastData());
        } else {
            // Non-video offers need no VAST step and go straight to ad creation on this thread.
            onAdResponse(offer, offerRequest, offerRequest.getExternalListener());
        }
    }

    @WorkerThread
    void onAdResponse(@Nullable Offer offer, @NonNull OfferRequest offerRequest, @NonNull AdListener adListener) {
        // createAd may download files, so it stays on the worker thread; a null offer, a missing
        // creative URL or a failed download all yield null here.
        final Ad ad = createAd(offer, offerRequest);
        AdEvent adEvent;
        AdInteractionData adInteractionData;
        if (ad == null) {
            adEvent = AdEvent.AD_CREATION_FAILED;
            adInteractionData = null;
        } else {
            adEvent = AdEvent.CREATED;
            adInteractionData = adService.getAdInteractionData(ad);
        }
        // The CREATED or AD_CREATION_FAILED event is queued before the result is handed to the
        // main handler.
        onAdEvent(offerRequest.getAdType(), offerRequest.getRequestTag(), adEvent, ad, adInteractionData);

        // The result carries the request's callback and listener so that notifyAdRequestListener
        // can answer on the main thread.
        mainThreadHandler.onFetchDone(new FetchAdResult(offerRequest.getAdType(), offerRequest.getRequestTag(), ad, offerRequest, adListener));
    }

    @Nullable
    private Ad createAd(@Nullable Offer offer, @NonNull OfferRequest offerRequest) {
        if (offer == null) {
            return null;
        } else {
            // Every type except native must carry a creative URL; for example, a banner offer with
            // an empty URL is rejected here before anything is downloaded.
            if ((offer.getType() != AdType.NATIVE) && (TextUtils.isEmpty(offer.getCreativeUrl()))) {
                Logger.e("ad response error, got ad with no creative url, offer=" + offer);
                return null;
            }
        }

        final File creative;
        final File icon;

        // Only video and native offers have files downloaded; banners and interstitials keep a
        // null creative and icon.
        if (offer.getType() == AdType.VIDEO || offer.getType() == AdType.NATIVE) {
            final String creativeUrl = offer.getCreativeUrl();
            creative = (TextUtils.isEmpty(creativeUrl)) ? null : adResourceCache.fetchCreative(offerRequest.getContext(), offer, creativeUrl);
            final String iconUrl = offer.getIconUrl();
            icon = (TextUtils.isEmpty(iconUrl)) ? null : adResourceCache.fetchCreative(offerRequest.getContext(), offer, iconUrl);
            // A native ad may lack both files, but a video whose creative download returned null
            // is dropped.
            if (offer.getType() != AdType.NATIVE && creative == null) {
                Logger.e("creative download failed, offer=" + offer);
                return null;
            }
        } else {
            creative = null;
            icon = null;
        }

        final Ad ad;

        switch (offer.getType()) {
            case BANNER:
                // Banners get the raw 320 by 50 constants and no files.
                ad = new WebViewAd(getPlacementId(), offer, BANNER_WIDTH_PIXELS, BANNER_HEIGHT_PIXELS, null,null);
                break;
            case NATIVE:
                ad = new NativeAdProvider(getPlacementId(), offer, creative, icon);
                break;
            case VIDEO:
            // Video shares the interstitial layout: full-parent size plus the creative and icon,
            // which are null for an interstitial.
            case INTERSTITIAL:
                ad = new WebViewAd(getPlacementId(), offer, INTERSTITIAL_WIDTH_PIXELS, INTERSTITIAL_HEIGHT_PIXELS, creative, icon);
                break;
            // Any other type is logged and produces no ad, which notifyAdRequestListener later
            // turns into a no-fill error.
            default:
                Logger.e("offer type " + offer.getType() + " is not supported, ignoring offer=" + offer);
                return null;
        }
        return ad;
    }

    @MainThread
    void notifyAdRequestListener(@NonNull FetchAdResult fetchAdResult) {
        Ad ad = fetchAdResult.getAd();
        Logger.i("got ad result, result=" + ad);
        final AdRequestCallback adRequestCallback = fetchAdResult.getAdRequestCallback();
        final AdListener adListener = fetchAdResult.getExternalListener();
        // A null ad from any failed stage ends as ERROR_NO_FILL; otherwise the callback still gets
        // to accept or reject it in onAdReady.
        if (ad == null) {
            onAdLoadingError(adRequestCallback, adListener);
        } else {
            onAdReady(fetchAdResult.getAdType(), adRequestCallback, fetchAdResult.getRequestTag(), adListener, ad);
        }
    }

    @MainThread
    private void onAdLoadingError(@NonNull AdRequestCallback adRequestCallback, @NonNull AdListener adListener) {
        // The callback and the external listener are both told, with the same no-fill code.
        adRequestCallback.onError(AdRequestCallback.ERROR_NO_FILL);
        adListener.onAdFailedToLoad(AdRequestCallback.ERROR_NO_FILL);
    }

    @Override
    public void onAdEvent(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdEvent adEvent, @Nullable Ad ad, @Nullable AdInteractionData adInteractionData) {
        // Events from any thread are queued onto the request thread before adService sees them.
        backgroundThreadHandler.notifyAdEvent(adType, requestTag, adEvent, ad, adInteractionData);
    }

    @WorkerThread
    void handleAdEvent(@NonNull AdType adType, @Nullable String requestTag, @Nullable Ad ad, @NonNull AdEvent adEvent, @Nullable AdInteractionData adInteractionData) {
        // Adds this provider's publisher and placement IDs to the event before adService handles
        // it.
        adService.handleAdEvent(adEvent, publisherId, placementId, requestTag, adType, ad, adInteractionData);
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    /**
     * A VAST that could not be loaded ends its request like a fetch without an ad.
     */
    @Override
    public void vastError(int errorCode) {
        Logger.e("vast error, code=" + errorCode);
        onAdResponse(null, vastOfferRequest, vastOfferRequest.getExternalListener());
    }

    @Override
    public void vastReady(VASTModel vastModel, Offer offer, OfferRequest offerRequest) {
        // passing the loaded video offer on as an ad response
        onAdResponse(offer, offerRequest, offerRequest.getExternalListener());

    }

    /**
     * Click, completion and dismissal from the VAST controller take no action in this provider.
     */
    @Override
    public void vastClick() {

    }

    @Override
    public void vastComplete() {

    }

    @Override
    public void vastDismiss() {

    }

}
