/*
 * Static entry point for firing a tracking URL through one AitypeHTTPService shared by all
 * callers.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.processor;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.events.enums.CallType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.aitype.AitypeHTTPService;
import com.solrefen.android.adsdk.ads.providers.models.ProviderHTTPService;

import org.json.JSONObject;

public class HttpTools {

    private static final ProviderHTTPService<JSONObject, JSONObject> HTTP_SERVICE = new AitypeHTTPService();

    private HttpTools() {
    }

    /**
     * Fires a GET off the calling thread through the service's event call, which logs the outcome.
     */
    public static void httpGetURL(@NonNull final String url) {
        // Sent as an EVENT call with no callback; a URL that callUrl rejects with
        // IllegalArgumentException is logged and dropped, not passed back to the caller.
        try {
            HTTP_SERVICE.callUrl(url, CallType.EVENT, null);
        } catch (IllegalArgumentException e) {
            Logger.e("invalid url: " + url);
        }
    }
}
