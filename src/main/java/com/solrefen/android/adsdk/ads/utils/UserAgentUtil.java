/*
 * Finds the device's default browser user agent by trying the platform call first, then a
 * WebSettings built by reflection, then the http.agent system property. Each step may fill one
 * static field, and a later step runs only while that field is still empty.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

class UserAgentUtil {
    private static String sUserAgent;

    @Nullable
    static String getDefaultUserAgentString(@NonNull final Context context) {
        // The platform call exists only from API 17 on, so it sits behind this check and inside
        // the wrapper class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                sUserAgent = NewApiWrapper.getDefaultUserAgent(context);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(sUserAgent)) {
            // The reflection runs only on the main thread; from any other thread it is posted
            // there and this call does not wait, so its value can only show up in a later call.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                populateUserAgentUsingWebViewReflection(context);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> populateUserAgentUsingWebViewReflection(context));
            }
        }

        if (TextUtils.isEmpty(sUserAgent)) {
            sUserAgent = System.getProperty("http.agent");
        }

        return sUserAgent;
    }

    private static void populateUserAgentUsingWebViewReflection(@NonNull final Context context) {
        try {
            final Constructor<WebSettings> construct = WebSettings.class
                    .getDeclaredConstructor(Context.class, WebView.class);
            // The constructor is not public; accessibility is turned off again in the finally
            // block whether or not construction succeeds.
            construct.setAccessible(true);
            try {
                WebSettings settings = construct.newInstance(context, null);
                sUserAgent = settings.getUserAgentString();
            } finally {
                construct.setAccessible(false);
            }

        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class NewApiWrapper {
        static String getDefaultUserAgent(@NonNull final Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }
}
