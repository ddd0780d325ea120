/*
 * Turns one ad event into a JSON report object. It starts from the inherited createReportJson,
 * passing in the user id stored in default shared preferences. It then adds the ad type name, an
 * ad_data object when an ad is given, and an interaction_data object when interaction data is
 * given. Any exception is logged with the event and becomes a null return.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdDismissReason;
import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdEventDataFactory;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;
import com.solrefen.android.adsdk.ads.utils.Constants;

import org.json.JSONObject;

/**
 * Builds the JSON report sent to the Aitype server for each ad event: the feed request's app,
 * device and user sections, the request fields, the ad's data and the user's interaction with it.
 * AitypeAdService skips the upload whenever this returns null.
 */
class AitypeAdEventDataFactory extends AitypeDataBuilderBase implements AdEventDataFactory<JSONObject> {

	private static final String TAG = "AitypeAdEventDataFctr";

	/* Event data fields */
	private static final String OFFER_PACKAGE_NAME = "offer_package_name";
	/**
	 * Top-level key for the AdType constant's name. The keys after it are nested inside ad_data or
	 * interaction_data.
	 */
	private static final String AD_TYPE = "ad_type";
	private static final String AD_CREATIVE_ID = "ad_creative_id";
	private static final String AD_WAS_EVER_SHOWN = "ad_was_ever_shown";
	private static final String AD_CLOSED_BY_DISMISS_BUTTON = "ad_closed_by_dismiss_button";
	private static final String AD_IMPRESSION_COUNT = "ad_impression_count";
	private static final String AD_LAST_IMPRESSION_DURATION_MILLIS = "ad_last_impression_duration_millis";
	private static final String AD_TOTAL_IMPRESSION_DURATION_MILLIS = "ad_total_impression_duration_millis";
	private static final String AD_DISMISS_REASON = "ad_dismiss_reason";
	/**
	 * Each of the two nested objects is added only when its source argument is non-null.
	 */
	private static final String AD_DATA = "ad_data";
	private static final String INTERACTION_DATA = "interaction_data";

	@Nullable
	@Override
	@WorkerThread
	public JSONObject createAdReport(@NonNull Context context, @NonNull AdEvent adEvent, @NonNull String publisherId,
									 @NonNull String placementId, @Nullable String requestTag, @NonNull AdType adType,
									 @Nullable Ad ad, @Nullable AdInteractionData interactionData, @NonNull LocalUserData localUserData,
									 @NonNull DeviceConfiguration deviceConfiguration) {
		try {
			// This is null when no user id has been saved under the shared key, and the null is
			// still passed to the base builder.
			String userId = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.shared_user_key, null);
			JSONObject report = createReportJson(context, publisherId, placementId, userId, localUserData, deviceConfiguration);
			report.put(AD_TYPE, adType.name());
			// With a null ad, the report has no ad_data key at all rather than an empty object.
			if (ad != null) {
				report.put(AD_DATA, new JSONObject()
						.put(OFFER_PACKAGE_NAME, ad.getPackageName())
						.put(AD_CREATIVE_ID, ad.getCreativeId()));
			}
			if (interactionData != null) {
				// The reason is read once and used twice. ad_closed_by_dismiss_button is true only
				// for DISMISS_BUTTON_CLICKED, so AD_VIEW_CLICKED gives false alongside
				// ad_dismiss_reason "AD_VIEW_CLICKED". With no reason set, the boolean is false,
				// and Android's org.json drops a key put with a null value, so ad_dismiss_reason
				// is omitted.
				AdDismissReason dismissReason = interactionData.getDismissReason();
				report.put(INTERACTION_DATA, new JSONObject()
						.put(AD_WAS_EVER_SHOWN, interactionData.wasEverShown())
						.put(AD_CLOSED_BY_DISMISS_BUTTON, dismissReason == AdDismissReason.DISMISS_BUTTON_CLICKED)
						.put(AD_IMPRESSION_COUNT, interactionData.getImpressionCounter())
						.put(AD_LAST_IMPRESSION_DURATION_MILLIS, interactionData.getCurrentShowTime())
						.put(AD_TOTAL_IMPRESSION_DURATION_MILLIS, interactionData.getAccumulatedImpressionTime())
						.put(AD_DISMISS_REASON, dismissReason == null ? null : dismissReason.name()));
			}
			return report;
		} catch (Exception e) {
			// This catches everything, including a JSONException from put and failures in the base
			// builder, so a broken report costs only that one upload.
			Logger.e(TAG + ": report not built, event=" + adEvent, e);
			return null;
		}
	}
}
