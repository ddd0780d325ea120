/*
 * Carries provider traffic over one Retrofit AdsWebService, built once at class load with the
 * shared OkHttp client, the ad server base URL and a JSON converter. Feed requests and creative
 * downloads run synchronously on the calling thread, while event reports and URL calls are
 * enqueued and complete asynchronously. Failures are logged and turned into null or a callback
 * failure rather than thrown.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.events.enums.CallType;
import com.solrefen.android.adsdk.ads.http.AdsWebService;
import com.solrefen.android.adsdk.ads.http.NetworkResponseHandler;
import com.solrefen.android.adsdk.ads.http.converter.JsonConverterFactory;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.CallResponse;
import com.solrefen.android.adsdk.ads.providers.models.DownloadedInputStream;
import com.solrefen.android.adsdk.ads.providers.models.ProviderHTTPService;
import com.solrefen.android.adsdk.ads.utils.ApplicationUrls;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AitypeHTTPService implements ProviderHTTPService<JSONObject, JSONObject> {

    private static final AdsWebService ADS_WEB_SERVICE;
    static {
        ADS_WEB_SERVICE = new Retrofit.Builder()
                .client(ApplicationUrls.OK_HTTP_CLIENT)
                .baseUrl(ApplicationUrls.AD_SERVER_URL)
                .addConverterFactory(JsonConverterFactory.create())
                .build().create(AdsWebService.class);
    }

    @Override
    public JSONObject getFeedResponse(@NonNull AdType adType, @NonNull JSONObject requestJson) {
        try {
            Logger.i("sending feed request:");
            // toString(5) pretty-prints the request with five spaces of indentation.
            Logger.i(requestJson.toString(5));
            // execute blocks the calling thread. The endpoint path comes from the ad type, and any
            // thrown error, including a network failure, is caught below and returned as null.
            Response<JSONObject> response = ADS_WEB_SERVICE.getAd(adType.getServerPath(), requestJson).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            JSONObject serverResponse = response.body();
            // A body counts as a result if it has either id or seatbid: {} is rejected, but
            // {"id":"x"} without seatbid passes and is left for the response factory to reject.
            if (serverResponse == null || !(serverResponse.has("id") || serverResponse.has("seatbid"))) {
                Logger.e("got empty result, response=" + serverResponse);
                return null;
            }
            return serverResponse;
        } catch (Throwable t) {
            Logger.e("error fetching ad from remote: " + t.getMessage());
            return null;
        }
    }

    @Override
    public void reportAdEvent(@NonNull AdEvent adEvent, @NonNull JSONObject adReportJsonObject) {
        try {
            // Reports are fire and forget: each call is enqueued with a shared response-body
            // callback, and events other than the listed ones send nothing.
            switch (adEvent) {
                case SHOWN:
                    ADS_WEB_SERVICE.reportAdShown(adReportJsonObject).enqueue(NetworkResponseHandler.getResponseBodyCallback());
                    break;
                case CLICKED:
                    ADS_WEB_SERVICE.reportAdClicked(adReportJsonObject).enqueue(NetworkResponseHandler.getResponseBodyCallback());
                    break;
                case PACKAGE_INSTALLED:
                    ADS_WEB_SERVICE.reportPackageInstall(adReportJsonObject).enqueue(NetworkResponseHandler.getResponseBodyCallback());
                    break;
                // Both dismissal events go to the same dismissed endpoint.
                case DISMISSED:
                case USER_DISMISSED_BY_CLOSE_BUTTON:
                    ADS_WEB_SERVICE.reportAdDismissed(adReportJsonObject).enqueue(NetworkResponseHandler.getResponseBodyCallback());
                    break;
                default:
                    return;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callUrl(@NonNull String url, CallType type, CallResponse callResponse) {
        ADS_WEB_SERVICE.callUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success, EVENT calls only log, and USER_GEN calls hand the body to
                // callResponse or report a failure if the body is null; other types finish
                // silently. HTTP errors and transport failures notify callResponse for any type
                // when it is non-null.
                if (response.isSuccessful()) {
                    if (type == CallType.EVENT)
                        Logger.d("event delivered successfully");
                    else if (type == CallType.USER_GEN) {
                        if (callResponse != null) {
                            if (response.body() != null)
                                callResponse.onResponse(response.body());
                            else
                                callResponse.onFailure("response body is null");
                        }
                    }
                } else {
                    Logger.d("call not delivered, error code is " + response.code());
                    if (callResponse != null)
                        callResponse.onFailure("error code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e("call problem " + t.getMessage());
                if (callResponse != null)
                    callResponse.onFailure("call problem " + t.getMessage());
            }
        });
    }

    @Nullable
    @Override
    public DownloadedInputStream download(@NonNull String creativeUrl) {
        try {
            // Blocks the calling thread; the creative URL is passed to getAdData as is.
            Response<ResponseBody> response = ADS_WEB_SERVICE.getAdData(creativeUrl).execute();
            if (!response.isSuccessful()) {
                Logger.e("got unsuccessful response for creative, url=" + creativeUrl);
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.e("got response with no body for creative, url=" + creativeUrl);
                return null;
            }
            long fileSize = body.contentLength();
            // contentLength is -1 when the server sends no length, so responses of unknown size
            // are rejected along with zero-byte ones.
            if (fileSize <= 0) {
                Logger.e("got response with empty body for creative, bodySize=" + fileSize + ", url=" + creativeUrl);
                return null;
            }
            // The body stream is handed over still open, so reading and closing it belongs to the
            // caller.
            return new DownloadedInputStream(body.byteStream(), fileSize);
        } catch (Throwable t) {
            Logger.e("exception trying to download creative from url=" + creativeUrl, t);
            return null;
        }
    }
}
