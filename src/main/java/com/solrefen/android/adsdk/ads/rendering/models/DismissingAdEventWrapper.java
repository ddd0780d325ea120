/*
 * Wraps an AdEventExecutor so that clicks and dismissals also reach a DismissingAdEventListener.
 * All four events are passed to the wrapped executor unchanged. Click and dismiss are then
 * repeated to the listener, always after the executor, so the listener only hears of events the
 * executor has already handled.
 */
package com.solrefen.android.adsdk.ads.rendering.models;

import androidx.annotation.NonNull;

public class DismissingAdEventWrapper implements AdEventExecutor {

    @NonNull
    private final AdEventExecutor adEventExecutor;
    @NonNull
    private final DismissingAdEventListener dismissingAdEventListener;

    public DismissingAdEventWrapper(
            @NonNull AdEventExecutor adEventExecutor,
            @NonNull DismissingAdEventListener dismissingAdEventListener
    ) {
        this.adEventExecutor = adEventExecutor;
        this.dismissingAdEventListener = dismissingAdEventListener;
    }

    /**
     * Impression and visibility events go to the executor only; the listener never sees them.
     */
    @Override
    public void onImpression(long impressionStartTime, long impressionHitTime) {
        adEventExecutor.onImpression(impressionStartTime, impressionHitTime);
    }

    /**
     * The executor is called first; if it throws, the listener is not notified.
     */
    @Override
    public void onAdViewClicked() {
        adEventExecutor.onAdViewClicked();
        dismissingAdEventListener.onAdViewClicked();
    }

    @Override
    public void onDismissClicked() {
        adEventExecutor.onDismissClicked();
        dismissingAdEventListener.onDismissClicked();
    }

    @Override
    public void onNoLongerVisible(long impressionStartTime, long impressionHitTime) {
        adEventExecutor.onNoLongerVisible(impressionStartTime, impressionHitTime);
    }
}
