package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdEventDataFactory;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;

import org.json.JSONObject;

/**
 * Builds the JSON report sent to the Aitype server for each ad event. AitypeAdService skips the
 * upload whenever this returns null.
 */
class AitypeAdEventDataFactory extends AitypeDataBuilderBase implements AdEventDataFactory<JSONObject> {

	private static final String TAG = "AitypeAdEventDataFctr";

	/* Event data fields */
	private static final String OFFER_PACKAGE_NAME = "offer_package_name";
	private static final String AD_TYPE = "ad_type";
	private static final String AD_CREATIVE_ID = "ad_creative_id";
	private static final String AD_WAS_EVER_SHOWN = "ad_was_ever_shown";
	private static final String AD_CLOSED_BY_DISMISS_BUTTON = "ad_closed_by_dismiss_button";
	private static final String AD_IMPRESSION_COUNT = "ad_impression_count";
	private static final String AD_LAST_IMPRESSION_DURATION_MILLIS = "ad_last_impression_duration_millis";
	private static final String AD_TOTAL_IMPRESSION_DURATION_MILLIS = "ad_total_impression_duration_millis";
	private static final String AD_DISMISS_REASON = "ad_dismiss_reason";
	private static final String AD_DATA = "ad_data";
	private static final String INTERACTION_DATA = "interaction_data";

	/**
	 * Runs off the main thread, like the service's handleAdEvent that calls it.
	 */
	@Nullable
	@Override
	@WorkerThread
	public JSONObject createAdReport(@NonNull Context context, @NonNull AdEvent adEvent, @NonNull String publisherId,
									 @NonNull String placementId, @Nullable String requestTag, @NonNull AdType adType,
									 @Nullable Ad ad, @Nullable AdInteractionData interactionData, @NonNull LocalUserData localUserData,
									 @NonNull DeviceConfiguration deviceConfiguration) {
        return null;
	}
}
