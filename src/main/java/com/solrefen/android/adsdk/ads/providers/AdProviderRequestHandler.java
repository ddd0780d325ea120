/*
 * Queues work for an AdsProvider on the given looper. Fetch requests and ad-event notifications
 * are posted as messages, and handleMessage dispatches them to the provider's fetchAd and
 * handleAdEvent. At most one fetch waits at a time, while every event is queued. cancelAll removes
 * only pending fetches.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdEventData;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;

class AdProviderRequestHandler extends StaticInnerHandlerWrapper<AdsProvider> {
    /**
     * The message codes only need to differ within this handler, because each one selects a case
     * in handleMessage.
     */
    private final static int MSG_FETCH_AD = 1;

    private final static int MSG_NOTIFY_AD_EVENT = 2;

    AdProviderRequestHandler(@NonNull AdsProvider outerInstance, @NonNull Looper looper) {
        super(outerInstance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        AdsProvider outerInstance = getOuterInstance();
        // When no provider is returned, the message is ignored, so neither a fetch nor an event
        // reaches anything.
        if (outerInstance == null) {
            return;
        }

        switch (msg.what) {
            case MSG_FETCH_AD: {
                OfferRequest offerRequest = (OfferRequest) msg.obj;
                outerInstance.fetchAd(offerRequest);
                break;
            }
            case MSG_NOTIFY_AD_EVENT: {
                AdEventData adEventData = (AdEventData) msg.obj;
                // The event data is unpacked in the same argument order that handleAdEvent
                // expects.
                outerInstance.handleAdEvent(adEventData.getAdType(), adEventData.getRequestTag(), adEventData.getAd(), adEventData.getEvent(), adEventData.getInteractionData());
                break;
            }
            default:
                break;
        }
    }

    void sendFetchAdAsyncRequest(@NonNull OfferRequest offerRequest) {
        // A newer request replaces any fetch not yet handled, so only the latest OfferRequest is
        // fetched; a replaced request ends with its timeout.
        removeMessages(MSG_FETCH_AD);
        // Because older fetch messages are removed first, sending requests A then B before the
        // looper runs fetches only B.
        sendMessage(obtainMessage(MSG_FETCH_AD, offerRequest));
    }

    /**
     * Only pending fetches are removed; queued event notifications are still delivered.
     */
    public void cancelAll() {
        removeMessages(MSG_FETCH_AD);
    }

    void notifyAdEvent(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdEvent event, @Nullable Ad ad, @Nullable AdInteractionData interactionData) {
        // Unlike fetches, events are never removed, so several events sent for one ad are each
        // handled in the order they were sent.
        AdEventData eventData = new AdEventData(adType, requestTag, event, ad, interactionData);
        sendMessage(obtainMessage(MSG_NOTIFY_AD_EVENT, eventData));
    }
}
