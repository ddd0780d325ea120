/*
 * Receives an HTTP call's response body, or an error message on failure.
 */
package com.solrefen.android.adsdk.ads.providers;

import okhttp3.ResponseBody;

public interface CallResponse {
    void onResponse(ResponseBody response);

    void onFailure(String error);
}
