package com.solrefen.android.adsdk.ads.rendering.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every page the ad opens inside the ad's own WebView.
 */
class AdWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
