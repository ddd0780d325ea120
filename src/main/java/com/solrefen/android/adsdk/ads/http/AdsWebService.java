/*
 * Declares the Retrofit endpoints for reporting ad activity, querying and bidding for ads, and
 * fetching arbitrary URLs. Report calls return raw bodies, while the query and bid calls expect a
 * JSONObject, so the Retrofit instance needs a converter that can produce one.
 */
package com.solrefen.android.adsdk.ads.http;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AdsWebService {
    @POST("adShow")
    Call<ResponseBody> reportAdShown(@Body JSONObject json);

    @POST("adClick")
    Call<ResponseBody> reportAdClicked(@Body JSONObject json);

    @POST("adPinst")
    Call<ResponseBody> reportPackageInstall(@Body JSONObject json);

    @POST("adDismiss")
    Call<ResponseBody> reportAdDismissed(@Body JSONObject json);

    @POST("gotAdResponse")
    Call<ResponseBody> reportAdResponse(@Body JSONObject json);

    @POST("adQuery")
    Call<JSONObject> reportAdQuery(@Body JSONObject json);

    /**
     * The caller passes a full URL, which replaces the base URL for this call.
     */
    @GET
    Call<ResponseBody> callUrl(@Url String url);

    /**
     * The adType string fills the {adType} path segment; for example, "video" gives api/bid/video.
     */
    @POST("api/bid/{adType}")
    Call<JSONObject> getAd(@Path("adType") String adType, @Body JSONObject json);

    /**
     * With Streaming, the body can be read as it arrives instead of being buffered whole in memory
     * first.
     */
    @Streaming
    @GET
    Call<ResponseBody> getAdData(@Url String url);
}
