/*
 * Supplies a Retrofit callback for calls that return raw bodies. The callback forwards each
 * outcome to one of two private static handlers: one for an HTTP reply and one for a failure.
 */
package com.solrefen.android.adsdk.ads.http;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkResponseHandler {
    private static final boolean DEBUG = false;

    @NonNull
    public static Callback<ResponseBody> getResponseBodyCallback() {
        // Each call builds a new anonymous callback that holds no state of its own.
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                onNetworkBodyResponse(call, response);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                onNetworkBodyFailure(call, t);
            }
        };
    }

    /**
     * Retrofit calls onResponse for any HTTP reply, so this handler sees error status codes as
     * well as successes.
     */
    private static void onNetworkBodyResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    }

    /**
     * Retrofit calls onFailure when the network call fails, or when building the request or
     * processing the response throws.
     */
    private static void onNetworkBodyFailure(Call<ResponseBody> call, Throwable t) {
    }
}
