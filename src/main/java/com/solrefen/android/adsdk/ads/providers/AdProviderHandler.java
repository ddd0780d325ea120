package com.solrefen.android.adsdk.ads.providers;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.providers.models.FetchAdResult;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.utils.Constants;

/**
 * Runs provider callbacks on the given looper. Each request has its own timeout message, and at
 * most one fetch-done message is pending at a time.
 */
class AdProviderHandler extends StaticInnerHandlerWrapper<AdsProvider> {
    private static final int MSG_CANCEL_REQUEST_TIMEOUT = 1;
    private static final int MSG_ON_FETCH_DONE = 2;

    AdProviderHandler(AdsProvider outerInstance, Looper looper) {
        super(outerInstance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        AdsProvider outerInstance = getOuterInstance();
        // If the provider is gone, the queued message is dropped.
        if (outerInstance == null) {
            return;
        }

        switch (msg.what) {
            case MSG_CANCEL_REQUEST_TIMEOUT: {
                OfferRequest offerRequest = (OfferRequest) msg.obj;
                // On timeout, reports a null response so the request's listener is not left
                // waiting.
                outerInstance.onAdResponse(null, offerRequest, offerRequest.getExternalListener());
                break;
            }
            case MSG_ON_FETCH_DONE: {
                FetchAdResult fetchAdResult = (FetchAdResult) msg.obj;
                outerInstance.notifyAdRequestListener(fetchAdResult);
                break;
            }
            default:
                break;
        }
    }

    void onCalledFetch(@NonNull OfferRequest offerRequest) {
        // Waits a minute. Other requests keep their timeouts, so a request whose fetch a newer one
        // replaced still hears back.
        sendMessageDelayed(obtainMessage(MSG_CANCEL_REQUEST_TIMEOUT, offerRequest), Constants.MSEC_PER_MINUTE); // Cancel the request, if it will not be success within the timeframe
    }

    void onFetchDone(@NonNull FetchAdResult fetchAdResult) {
        // An ad that comes after its request timed out is dropped, as the listener was told of
        // the failure.
        if (fetchAdResult.getAd() != null && !hasMessages(MSG_CANCEL_REQUEST_TIMEOUT, fetchAdResult.getOfferRequest())) {
            return;
        }
        // A fetch that finishes first removes its timeout, so no null response follows.
        removeMessages(MSG_CANCEL_REQUEST_TIMEOUT, fetchAdResult.getOfferRequest()); // Fetch finished before we canceled.
        removeMessages(MSG_ON_FETCH_DONE); // Make sure you only have one message waiting
        sendMessage(obtainMessage(MSG_ON_FETCH_DONE, fetchAdResult));
    }

    /**
     * Only the timeout is cancelled. A queued fetch-done result is still delivered.
     */
    public void cancelAll() {
        removeMessages(MSG_CANCEL_REQUEST_TIMEOUT);
    }
}
