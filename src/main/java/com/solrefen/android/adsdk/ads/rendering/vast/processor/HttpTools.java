package com.solrefen.android.adsdk.ads.rendering.vast.processor;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.utils.ApplicationUrls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTools {

    private HttpTools() {
    }

    /**
     * Fires a GET on OkHttp's threads and logs the outcome.
     */
    public static void httpGetURL(@NonNull final String url) {
        try {
            ApplicationUrls.OK_HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Logger.e("url not fired: " + url + ", " + e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    Logger.d("url fired: " + url + ", code=" + response.code());
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.e("invalid url: " + url);
        }
    }
}
