/*
 * Turns a feed response JSON into an Offer for the requested ad type. It reads the first bid of
 * the first seatbid and takes the response id as offer id and the bid id as creative id. Native
 * parses the adm string as JSON with a link, impression trackers and positional assets;
 * interstitial adm has the screen size injected as HTML attributes; video adm is kept as VAST
 * data; other types use adm as creative data. Non-native types take impression and click URLs from
 * the bid's ext, and any missing piece or error yields null.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.FeedResponseFactory;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.providers.models.OfferRequest;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AitypeFeedResponseFactory implements FeedResponseFactory<JSONObject> {


    private static final String TAG = "AitypeFeedResponse";
    // assets array indices
    private static final int ASSET_INDEX_CTA_TEXT = 0;
    private static final int ASSET_INDEX_TITLE_TEXT = 1;
    private static final int ASSET_INDEX_DESCRIPTION_TEXT = 4;
    // banner ad image
    private static final int ASSET_INDEX_BIG_IMAGE_URL = 2;
    // native ad icon image
    private static final int ASSET_INDEX_ICON_URL = 3;

    @Nullable
    @Override
    public Offer createAdFromOfferResponse(@NonNull OfferRequest offerRequest, @NonNull JSONObject jsonObject) {
        try{
            // optJSONArray and optJSONObject return null for missing keys, so a response without
            // seatbid or bid makes the next call throw NullPointerException, which the outer catch
            // turns into a null result.
            JSONArray seatbid = jsonObject.optJSONArray("seatbid");
            JSONObject seatbidObj = seatbid.optJSONObject(0);
            JSONArray bid = seatbidObj.optJSONArray("bid");
            JSONObject bidObj = bid.optJSONObject(0);

            // optString yields an empty string when id is missing, so the offer and creative ids
            // are never null.
            String offerId = jsonObject.optString("id");
            String creativeId = bidObj.optString("id");
            String impressionUrl = "";
            String clickUrl = "";
            String title = "";
            String description = "";
            String ctaText = "";
            String iconUrl = "";

            String packageName = "";
            String creativeData = "";
            String vastData = "";

            // extract JSONObject (not a JSONArray)
            if (offerRequest.getAdType() != AdType.NATIVE) {
                // Native offers skip this block because their impression and click URLs come from
                // the adm JSON instead; a missing ext or eventsUrls throws and ends in null.
                JSONObject ext = bidObj.optJSONObject("ext");
                JSONObject eventUrls = ext.optJSONObject("eventsUrls");

                impressionUrl = eventUrls.optString("impression");
                clickUrl = eventUrls.optString("click");
            }

            // process ad data according to ad-type
            if (offerRequest.getAdType() == AdType.NATIVE) {
                // extract data relevant for native offer
                String admString = bidObj.optString("adm");
                if (TextUtils.isEmpty(admString)) {
                    Logger.e("got native ad offer with no creative data, offer=" + jsonObject.toString());
                    return null;
                }
                JSONObject adm;
                try {
                    adm = new JSONObject(admString);
                } catch (JSONException e) {
                    Logger.e("error creating adm json from native ad offer, offer=" + jsonObject.toString(), e);
                    return null;
                }
                clickUrl = adm.optString("link");
                JSONArray impressionArr = adm.optJSONArray("imptrackers");
                // Only the first impression tracker is used; a missing imptrackers array throws
                // and makes the whole offer null.
                impressionUrl = impressionArr.optString(0);
                JSONArray assets = adm.optJSONArray("assets");
                // At least the CTA and title positions must exist; assets past index 4 only log an
                // error and are otherwise ignored.
                if (assets == null || assets.length() < 2) {
                    Logger.e("got native ad offer with no assets data, offer=" + jsonObject.toString());
                    return null;
                }
                // handle assets according to their index
                for (int i = 0; i < assets.length(); i++) {
                    JSONObject asset = assets.optJSONObject(i);
                    switch (i) {
                        case ASSET_INDEX_DESCRIPTION_TEXT:
                            // safeGetValue may return null, so text and URL fields can end up null
                            // instead of the empty-string default.
                            description = safeGetValue(asset, "data", "value");
                            break;
                        case ASSET_INDEX_CTA_TEXT:
                            ctaText = safeGetValue(asset, "data", "value");
                            break;
                        case ASSET_INDEX_TITLE_TEXT:
                            title = safeGetValue(asset, "title", "text");
                            break;
                        case ASSET_INDEX_ICON_URL:
                            iconUrl = safeGetValue(asset, "image", "url");
                            break;
                        case ASSET_INDEX_BIG_IMAGE_URL:
                            // The big image URL goes into creativeData, the same field other types
                            // fill with markup.
                            creativeData = safeGetValue(asset,"image","url");
                            break;
                        default:
                            Logger.e("got native offer with invalid asset index, index=" + i + ", offer=" + jsonObject.toString());
                            break;
                    }
                }
            } else if (offerRequest.getAdType() == AdType.INTERSTITIAL) {
                Context context = offerRequest.getContext();
                // The screen size in pixels is divided by the density factor and truncated, so
                // 1080 by 2340 pixels at factor 3.0 gives width 360 and height 780.
                float densityFactor = GraphicUtils.getDensityFactor(context);
                int[] adSize = GraphicUtils.getScreenDimens(context);
                int width = (int) (adSize[0] / densityFactor);
                int height = (int) (adSize[1] / densityFactor);
                // The size attributes are inserted just before the first "/></a>", so the element
                // closed there gains width and height; the rest of the adm is kept. Adm without
                // that marker is rejected.
                String indicator = "/></a>";
                String sizeData = "width=\"" + width + "\" height=\"" + height + "\"";
                String data = bidObj.optString("adm");
                if(!data.contains(indicator)){
                    Logger.e("got offer with no creative data, offer=" + jsonObject.toString());
                    return null;
                }
                try {
                    // With the sizes above, adm "<a href=x><img src=y/></a>" becomes "<a
                    // href=x><img src=y width="360" height="780"/></a>".
                    data = data.substring(0,data.indexOf(indicator)) + " " + sizeData + data.substring(data.indexOf(indicator));
                    creativeData = data;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("got data error,offer=" + jsonObject.toString());
                    return null;
                }
            } else if (offerRequest.getAdType() == AdType.VIDEO){
                // Video adm is stored as VAST data as received, empty included, and creativeData
                // stays empty.
                vastData = bidObj.optString("adm");
            } else {
                // parse non-native data
                creativeData = bidObj.optString("adm");
                if (TextUtils.isEmpty(creativeData)) {
                    Logger.e("got offer with no creative data, offer=" + jsonObject.toString());
                    return null;
                }
            }
            // packageName is always the empty string it was initialized with.
            return new Offer(offerRequest.getAdType(), offerId, creativeId, creativeData, impressionUrl,
                    clickUrl, title, description, ctaText, iconUrl, vastData, packageName);
        } catch (Exception e){
            // Any exception in the parse, including NullPointerException from absent sections, is
            // logged, and the method falls through to return null.
            e.printStackTrace();
            Logger.e("Exception: " + e);
        }
        return null;
    }

    /**
     * Returns null when the named sub-object is missing and an empty string when only the value
     * key is missing; a null asset throws NullPointerException.
     */
    private String safeGetValue(JSONObject asset, String assetDataName, String assetValueName) {
        JSONObject dataObj = asset.optJSONObject(assetDataName);
        return dataObj == null ? null : dataObj.optString(assetValueName);
    }
}
