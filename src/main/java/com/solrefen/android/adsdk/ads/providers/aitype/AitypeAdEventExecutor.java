package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdDismissReason;
import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.events.listeners.AdEventListener;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * The view listener handles the view's actions.
 * All the operations on ads or offers associated with the view events are performed here.
 */
class AitypeAdEventExecutor implements AdEventExecutor {

	/**
	 * Tracks the visibility transitions reported by the view. Clicks and dismiss taps are ignored
	 * while this is false.
	 */
	private boolean isShowing;

	@NonNull
	private final AdInteractionData interactionData;
	@NonNull
	private final Ad ad;
	@Nullable
	private final String requestTag;
	@NonNull
	private final AdType adType;
	@NonNull
	private final AdEventListener eventListener;
	@NonNull
	private final AdListener listener;

	/**
	 * Create an instance of the ad view listener
	 * @param adType The type of the ad
	 * @param requestTag The request tag - optional
	 * @param eventListener The listener for events and interaction with ads
	 * @param ad The current ad item from the feed
	 * @param interactionData The app user's interaction data
	 * @param listener Listener for calling the operations on the ad
	 */
	AitypeAdEventExecutor(@NonNull AdType adType, @Nullable String requestTag, @NonNull AdEventListener eventListener,
						  @NonNull Ad ad, @NonNull AdInteractionData interactionData, @NonNull AdListener listener) {
		this.eventListener = eventListener;
		this.ad = ad;
		this.interactionData = interactionData;
		this.adType = adType;
		this.requestTag = requestTag;
		this.listener = listener;
	}

	@Override
	public void onImpression(long lastImpressionStartTimestamp, long lastImpressionTimestamp) {
		// Timestamps are stored before the visibility change, so the impression counter and total
		// time are updated with the latest span.
		updateTimestamps(lastImpressionStartTimestamp, lastImpressionTimestamp);
		setIsShowing(true);
		// SHOWN is reported once per interaction data, and only after a visible span strictly
		// longer than the minimum. Example: start 1000, now 2600, minimum 1500 gives 1600 > 1500,
		// so it is reported. A span of exactly 1500 is not.
		if (!interactionData.isHasReportedImpression() &&
				(lastImpressionTimestamp - lastImpressionStartTimestamp > ad.getMinImpressionTime() )) {
			interactionData.setHasReportedImpression(true);
			onAdEvent(AdEvent.SHOWN);
		}
	}

	@Override
	public void onAdViewClicked() {
		if (!isShowing) {
			return;
		}
		interactionData.setDismissReason(AdDismissReason.AD_VIEW_CLICKED);
		onAdEvent(AdEvent.CLICKED);
	}

	@Override
	public void onDismissClicked() {
		if (!isShowing) {
			return;
		}
		interactionData.setDismissReason(AdDismissReason.DISMISS_BUTTON_CLICKED);
		onAdEvent(AdEvent.USER_DISMISSED_BY_CLOSE_BUTTON);
	}

	@Override
	public void onNoLongerVisible(long lastImpressionStartTimestamp, long lastImpressionTimestamp) {
		// Timestamps come first so the span that just ended is included when the total impression
		// time is accumulated.
		updateTimestamps(lastImpressionStartTimestamp, lastImpressionTimestamp);
		setIsShowing(false);
	}

	private void updateTimestamps(long lastImpressionStartTimestamp, long lastImpressionTimestamp) {
		interactionData.setLastImpressionStartedTimestamp(lastImpressionStartTimestamp);
		interactionData.setLastImpressionTimestamp(lastImpressionTimestamp);
	}

	/**
	 * Acts only on real transitions. Repeated onImpression calls during one show count as a single
	 * impression, and each hide emits AD_BECAME_INVISIBLE once.
	 */
	private void setIsShowing(boolean isShowing) {
		if (isShowing != this.isShowing) {
			this.isShowing = isShowing;
			if (isShowing) { // impression started
				interactionData.incrementImpressionCounter();
			} else {
				interactionData.accumulateTotalImpressionTime();
				onShowEnded();
			}
		}
	}

	private void onShowEnded() {
		onAdEvent(AdEvent.AD_BECAME_INVISIBLE);
	}

	/**
	 * The service listener gets every event. The ad listener only hears about SHOWN, CLICKED and
	 * USER_DISMISSED_BY_CLOSE_BUTTON.
	 */
	private void onAdEvent(@NonNull AdEvent event) {
		eventListener.onAdEvent(adType, requestTag, event, ad, interactionData);
		notifyListener(event);
	}

	/**
	 * Calls the ad listener's methods according to the event
	 * @param event The event that occurred
	 */
	private void notifyListener(@NonNull AdEvent event){
		if (listener != null){
			switch (event){
				case SHOWN:{
					listener.onAdImpression();
					break;
				}
				case USER_DISMISSED_BY_CLOSE_BUTTON: {
					listener.onAdClosed();
					break;
				}
				case CLICKED: {
					listener.onAdOpened();
					break;
				}
			}
		}
	}
}
