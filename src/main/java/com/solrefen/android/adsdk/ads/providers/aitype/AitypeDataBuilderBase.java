/*
 * Turns Android context, ad request, user and device data into org.json request bodies for the ad
 * server. createAdRequestJson first gathers Publisher, App, User and DeviceData value objects,
 * then createRequest renders each through its own builder method: app with a nested publisher,
 * device with a nested geo, a one-element imp array chosen by ad type, and user. These all sit
 * under a root carrying the request id, and the placement id is added last. createReportJson
 * reuses the same section builders but omits id and imp and adds user group, server id and a
 * timestamp. No state is kept between calls, and any JSONException from a put propagates to the
 * caller.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.providers.models.InterstitialSize;
import com.solrefen.android.adsdk.ads.providers.models.VideoSize;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;
import com.solrefen.android.adsdk.ads.utils.PackageFinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a feed request: a root object with id, app, device, imp and user
 * sections.
 */
class AitypeDataBuilderBase {

    // request fields
    private static final String USER_GROUP = "user_group";
    private static final String USER_SERVER_ID = "user_server_id";
    private static final String REQUEST_TIMESTAMP = "request_timestamp";
    private static final String LANGUAGE = "language";
    private static final String PXRATIO = "pxratio"; // device pixel ratio
    private static final String USER_YEAR_OF_BIRTH = "yob";
    private static final String USER_GENDER = "gender";
    private static final String USER_AGENT = "ua";
    private static final String DEVICE_ID = "didsha1";
    private static final String DEVICE_BRAND = "make";
    private static final String DEVICE_MODEL = "model";
    private static final String OS_VERSION = "osv";
    private static final String HWV = "hwv";
    private static final String NETWORK_COUNTRY = "country";
    /**
     * The key "ver" is shared: createApp writes the app version code under it and createNative
     * writes the native object's version under it.
     */
    private static final String VERSION = "ver";
    private static final String CONNECTION_TYPE = "connectiontype";
    private static final String BUNDLE = "bundle";
    /**
     * The device keys "w" and "h" equal WIDTH and HEIGHT below; they don't collide because the
     * device pair goes into the device object while the others go into banner or video objects.
     */
    private static final String DEVICE_DISPLAY_WIDTH = "w";
    private static final String DEVICE_DISPLAY_HEIGHT = "h";
    private static final String SIM_OPERATOR_NAME = "carrier";
    private static final String SIM_COUNTRY = "mccmnc";
    private static final String SDK_VERSION_CODE = "displaymanagerver";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String PUBLISHER = "publisher";
    // publisher fields
    private static final String ID = "id";
    // ad fields
    private static final String AD_TYPE = "ad_type";
    private static final String NAME = "name";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";
    private static final String STORE_URL = "storeurl";
    // adunit
    private static final String APP = "app";
    private static final String DEVICE = "device";
    private static final String IMPRESSION = "imp";
    private static final String BANNER = "banner";
    private static final String DISPLAYMANAGERVER = "displaymanagerver";
    private static final String INSTL = "instl";
    private static final String OS = "os";
    private static final String DEVICE_TYPE = "devicetype";
    private static final String IP = "ip";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    // device params
    private static final String GEO = "geo";
    // user param
    private static final String USER = "user";
    // adtype params
    private static final String API = "api";
    private static final String BATTR = "battr";
    private static final String REQUEST = "request";
    private static final String NATIVE = "native";
    // adtype params
    private static final String VIDEO = "video";
    private static final String MIMES = "mimes";
    private static final String BOXINGALLOWED = "boxingallowed";
    private static final String LINEARITY = "linearity";
    private static final String MAXDURATION = "maxduration";
    private static final String MAXEXTENDED = "maxextended";
    private static final String MINBITRATE = "minbitrate";
    private static final String MINDURATION = "minduration";
    private static final String POS = "pos";
    private static final String PROTOCOL = "protocol";
    private static final String SKIP = "skip";
    private static final String SKIPMIN = "skipmin";
    private static final String SKIPAFTER = "skipafter";
    private static final String COMPANIONTYPE = "companiontype";
    private static final String MAXBITRATE = "maxbitrate";

    /**
     * Builds the full feed request: value objects are gathered first, then rendered by
     * createRequest. The placement id is put on the root afterwards, so it sits beside id, app,
     * device, imp and user rather than inside an impression. Throws JSONException from any put.
     */
    JSONObject createAdRequestJson(@NonNull Context context, @NonNull AdRequest adRequest, @NonNull String publisherId,
                                   @NonNull String placementId, @NonNull String userId, @NonNull AdType adType, @Nullable String requestTag,
                                   @NonNull LocalUserData localUserData, @NonNull DeviceConfiguration deviceConfiguration) throws JSONException {
        Publisher publisher = new Publisher(publisherId);
        App app = createAppData(context);
        // Only gender and the user id are passed in; the year of birth sent later comes from User
        // itself.
        User user = new User(localUserData.getUserGender(), userId);
        DeviceData deviceData = new DeviceData(context, deviceConfiguration);
        JSONObject request = createRequest(adRequest, publisher, app, deviceData, user, adType);
        request.put(PLACEMENT_ID, placementId);
        return request;
    }

    /**
     * The app, device and user sections of a feed request, with the request fields that say who
     * asks, where and when. Event reports are built on it.
     */
    JSONObject createReportJson(@NonNull Context context, @NonNull String publisherId, @NonNull String placementId,
                                @Nullable String userId, @NonNull LocalUserData localUserData,
                                @NonNull DeviceConfiguration deviceConfiguration) throws JSONException {
        // Uses the same app, device and user builders as the feed request, so reports and requests
        // describe the caller identically; no id or imp section is added.
        JSONObject appObj = createApp(createAppData(context));
        appObj.put(PUBLISHER, createPublisher(new Publisher(publisherId)));
        JSONObject rootObj = new JSONObject();
        rootObj.put(APP, appObj);
        rootObj.put(DEVICE, createDevice(new DeviceData(context, deviceConfiguration)));
        // userId may be null here; org.json's put with a null value removes the key, so the user
        // object then has no id.
        rootObj.put(USER, createUser(new User(localUserData.getUserGender(), userId)));
        rootObj.put(PLACEMENT_ID, placementId);
        rootObj.put(USER_GROUP, localUserData.getUserGroup());
        rootObj.put(USER_SERVER_ID, localUserData.getUserServerId());
        // Milliseconds since the epoch, taken when the report is built rather than when it is
        // sent.
        rootObj.put(REQUEST_TIMESTAMP, System.currentTimeMillis());
        return rootObj;
    }

    @NonNull
    private App createAppData(@NonNull Context context) {
        // If the package lookup returns null, the version code falls back to 0 and the name to
        // null; createApp then drops the name but still sends version 0. The label is read only
        // when package info exists because it needs that info's applicationInfo.
        PackageInfo packageInfo = PackageFinder.getPackageInfo(context, context.getPackageName());
        int versionCode = (packageInfo == null) ? 0 : packageInfo.versionCode;
        PackageManager pm = context.getPackageManager();
        CharSequence appName = packageInfo == null ? null : pm.getApplicationLabel(packageInfo.applicationInfo);
        return new App(context.getPackageName(), appName == null ? null : appName.toString(), versionCode);
    }

    private JSONObject createRequest(@NonNull AdRequest adRequest, @NonNull Publisher publisher, @NonNull App app,
                                     @NonNull DeviceData deviceData, @NonNull User user, @NonNull AdType adType) throws JSONException {
        // Each section is built before anything is put on the root, and the publisher object is
        // nested inside app rather than placed at the root.
        JSONObject rootObj = new JSONObject();
        JSONObject appObj = createApp(app);
        JSONObject deviceObj = createDevice(deviceData);
        JSONArray impressionObj = createImpression(adRequest, adType);
        JSONObject userObj = createUser(user);
        appObj.put(PUBLISHER, createPublisher(publisher));

        rootObj.put(ID, adRequest.getId());
        rootObj.put(APP, appObj);
        rootObj.put(DEVICE, deviceObj);
        rootObj.put(IMPRESSION, impressionObj);
        rootObj.put(USER, userObj);

        return rootObj;
    }

    private JSONObject createApp(@NonNull App app) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(BUNDLE, app.getPackageName());
        // Null or empty names are left out entirely instead of being sent as an empty string.
        if (!TextUtils.isEmpty(app.getAppName()))
            object.put(NAME, app.getAppName());
        object.put(VERSION, app.getVersionCode());
        return object;
    }

    private JSONObject createPublisher(@NonNull Publisher publisher) throws JSONException {
        JSONObject publisherObject = new JSONObject();
        publisherObject.put(ID, publisher.getPublisherId());
        return publisherObject;
    }

    /**
     * Device getters are copied one to one into the device object; any getter returning null
     * leaves its key out, because put with a null value removes the name. The geo object is always
     * attached, even when it ends up empty.
     */
    private JSONObject createDevice(DeviceData deviceData) throws JSONException {
        JSONObject object = new JSONObject();
        JSONObject geo = new JSONObject();
        object.put(CONNECTION_TYPE, deviceData.getConnectiontype());
        object.put(DEVICE_TYPE, deviceData.getDeviceType());
        object.put(DEVICE_DISPLAY_WIDTH, deviceData.getScreenWidth());
        object.put(DEVICE_DISPLAY_HEIGHT, deviceData.getScreenHeight());
        object.put(HWV, deviceData.getHwv());
        object.put(SIM_OPERATOR_NAME, deviceData.getCarrier());
        object.put(LANGUAGE, deviceData.getLanguage());
        object.put(SIM_COUNTRY, deviceData.getSimCountry());
        object.put(DEVICE_MODEL, deviceData.getModel());
        object.put(OS, deviceData.getOs());
        object.put(OS_VERSION, deviceData.getOsVersion());
        object.put(PXRATIO, deviceData.getScreenDensity());
        object.put(DEVICE_BRAND, deviceData.getBrand());
        object.put(USER_AGENT, deviceData.getUserAgent());

        // A country that is null on both sources is dropped by put with null, which removes the
        // key rather than storing a null.
        Geo deviceGeo = deviceData.getGeo();

        // The network country, else the SIM country; left out when neither is known.
        geo.put(NETWORK_COUNTRY, deviceGeo.getNetworkCountry() != null ? deviceGeo.getNetworkCountry() : deviceGeo.getSimCountry());
        // For example, lat 45.5 with lon -200 sends neither value, because lat and lon are kept or
        // dropped as a pair; NaN also fails both comparisons and is dropped, which keeps put from
        // throwing on a non-finite double.
        double lat = deviceGeo.getLat();
        double lon = deviceGeo.getLon();

        // Coordinates in range are sent, south and west of 0 as well.
        if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
            geo.put(LAT, lat);
            geo.put(LON, lon);
        }

        object.put(GEO, geo);
        return object;
    }

    /**
     * Always returns an array holding exactly one impression object. Banner and interstitial
     * requests share the "banner" key with w and h, native gets the fixed createNative object, and
     * video gets createVideo sized from the request; any other ad type gets an impression with
     * only displaymanagerver and instl.
     */
    private JSONArray createImpression(@NonNull AdRequest adRequest, AdType adType) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject adtypeObj;
        if (adType == AdType.BANNER || adType == AdType.INTERSTITIAL) {
            int adWidth;
            int adHeight;
            if (adType == AdType.BANNER) {
                BannerSize bannerSize = adRequest.getBannerSize();
                if (bannerSize == null) {
                    // A request without a size falls back to the default size, so w and h are
                    // always present for banner and interstitial.
                    bannerSize = BannerSize.DEFAULT_BANNER_SIZE;
                }
                adWidth = bannerSize.getWidth();
                adHeight = bannerSize.getHeight();
            } else {
                InterstitialSize interstitialSize = adRequest.getInterstitialSize();
                if (interstitialSize == null) {
                    interstitialSize = InterstitialSize.DEFAULT_INTERSTITIAL_SIZE;
                }
                adWidth = interstitialSize.getWidth();
                adHeight = interstitialSize.getHeight();
            }
            adtypeObj = new JSONObject();
            adtypeObj.put(WIDTH, adWidth);
            adtypeObj.put(HEIGHT, adHeight);
            object.put(BANNER, adtypeObj);
        } else if (adType == AdType.NATIVE) {
            adtypeObj = createNative();
            object.put(NATIVE, adtypeObj);
        } else if (adType == AdType.VIDEO){
            VideoSize videoSize = adRequest.getVideoSize();
            if (videoSize == null) {
                // Same fallback for video: a missing size uses VideoSize.DEFAULT_VIDEO_SIZE.
                videoSize = VideoSize.DEFAULT_VIDEO_SIZE;
            }
            adtypeObj = createVideo(videoSize);
            object.put(VIDEO,adtypeObj);
        }
        // Sent as a fixed string on every impression, whatever the ad type.
        object.put(DISPLAYMANAGERVER, "14");
        // instl is 1 only for interstitial and 0 for every other type, including banner, which
        // shares the same banner object.
        object.put(INSTL, adType == AdType.INTERSTITIAL ? 1 : 0);
        jsonArray.put(object);
        return jsonArray;
    }


    /**
     * Wraps a segment id as an object with a single id key.
     */
    private JSONObject createSegment(@NonNull String segmentId) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(ID, segmentId);
        return object;
    }


    /**
     * The id is always put, but a null id is dropped by put; gender and year of birth are added
     * only when known.
     */
    private JSONObject createUser(@NonNull User user) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(ID, user.getId());
        // gender
        String gender = user.getGender().getJsonParamValue();
        if (!TextUtils.isEmpty(gender)) {
            object.put(USER_GENDER, gender);
        }
        // year of birth
        int fourDigitYearOfBirth = user.getFourDigitYearOfBirth();
        // Zero or negative years mean unknown, so only a positive year is sent; 1990 is sent, 0 is
        // not.
        if (fourDigitYearOfBirth > 0) {
            object.put(USER_YEAR_OF_BIRTH, fourDigitYearOfBirth);
        }
        return object;
    }

    /**
     * All values come from a freshly constructed Native, so every native impression carries the
     * same api, battr, request and ver; the api and battr values are copied element by element
     * into JSON arrays.
     */
    private JSONObject createNative() throws JSONException {
        Native nativeAd = new Native();
        JSONObject object = new JSONObject();
        JSONArray api = new JSONArray();
        JSONArray battr = new JSONArray();
        for (String apiVal : nativeAd.api) {
            api.put(apiVal);
        }
        for (String battrVal : nativeAd.battr) {
            battr.put(battrVal);
        }
        object.put(API, api);
        object.put(BATTR, battr);
        object.put(REQUEST, nativeAd.request);
        object.put(VERSION, nativeAd.ver);
        return object;
    }

    /**
     * Starts from the defaults of a new Video and overrides only its width and height from
     * videoSize, so every other video field is the same on each build. The mimes strings and the
     * protocol and companiontype ints are copied into JSON arrays before being put.
     */
    private JSONObject createVideo(@NonNull VideoSize videoSize) throws JSONException {
        Video video = new Video();
        video.w = videoSize.getWidth();
        video.h = videoSize.getHeight();
        JSONObject object = new JSONObject();
        JSONArray mimes = new JSONArray();
        JSONArray companiontype = new JSONArray();
        JSONArray protocol = new JSONArray();
        for (String mime : video.mimes) {
            mimes.put(mime);
        }
        for (int protocol_value : video.protocol) {
            protocol.put(protocol_value);
        }
        for (int companiontype_value : video.companiontype) {
            companiontype.put(companiontype_value);
        }
        object.put(MIMES, mimes);
        object.put(BOXINGALLOWED, video.boxingallowed);
        object.put(WIDTH, video.w);
        object.put(HEIGHT, video.h);
        object.put(LINEARITY, video.linearity);
        object.put(MAXBITRATE, video.maxbitrate);
        object.put(MAXDURATION, video.maxduration);
        object.put(MAXEXTENDED, video.maxextended);
        object.put(MINBITRATE, video.minbitrate);
        object.put(MINDURATION, video.minduration);
        object.put(POS, video.pos);
        object.put(PROTOCOL, protocol);
        object.put(COMPANIONTYPE, companiontype);
        object.put(SKIP, video.skip);
        object.put(SKIPMIN, video.skipmin);
        object.put(SKIPAFTER, video.skipafter);
        return object;
    }
}
