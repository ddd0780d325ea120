/*
 * Web view for banner ads, with JavaScript on, scroll bars and fading edges off, and a touch
 * listener that reports short taps as ad clicks.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;

import java.io.File;

class AdWebView extends WebView {

    public AdWebView(Context context, @NonNull AdEventExecutor adEventExecutor) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setWebViewClient(new AdWebViewClient());
        setOnTouchListener(new AdWebViewTouchListener(adEventExecutor));
    }

    void loadImage(@NonNull File creativeFile, @NonNull WebView webView, int width, int height) {
        // Builds a zero-margin page holding one img element of the given width and height, whose
        // source is the creative file's file URI, then loads it into the web view passed in.
        String htmlData = "<html><head><meta name=\"viewport\"\"content=\"height="+height+", width="+width+" \" /></head>";
        htmlData += "<body style='margin:0;padding:0;'>" +
                "<img height=\""+ height +"\" width=\""+ width+"\" src=\"" + Uri.fromFile(creativeFile) + "\" /></body></html>";
        webView.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", "");
    }

}
