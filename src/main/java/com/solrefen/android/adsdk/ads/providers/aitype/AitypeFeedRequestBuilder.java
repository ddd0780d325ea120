/*
 * Adapts an OfferRequest to createAdRequestJson by unpacking each request field into that method's
 * parameters.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.providers.models.FeedRequestBuilder;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;

import org.json.JSONObject;

public class AitypeFeedRequestBuilder extends AitypeDataBuilderBase implements FeedRequestBuilder<JSONObject> {

    @Override
    public JSONObject createFeedRequest(@NonNull OfferRequest offerRequest, @NonNull LocalUserData localUserData, @NonNull DeviceConfiguration deviceConfiguration) {
        try {
            return super.createAdRequestJson(offerRequest.getContext(), offerRequest.getAdRequest(), offerRequest.getPublisherId(),
                    offerRequest.getPlacementId(), offerRequest.getUserId(), offerRequest.getAdType(), offerRequest.getRequestTag(), localUserData, deviceConfiguration);
        } catch (Throwable ignore) {
            // Any failure, whether a checked JSONException or a runtime error inside the builders,
            // is swallowed and turned into null, so callers must treat null as no request.
            return null;
        }
    }
}
