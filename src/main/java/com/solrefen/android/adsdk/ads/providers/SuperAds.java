/*
 * SDK entry point: stores the publisher ID first, then loads or requests the user ID.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.logs.Logger;

public class SuperAds {

    public static void init(@NonNull Context appContext, @NonNull String publisherId) {
        PublisherId.init(publisherId);
        Logger.d("initialized successfully");
        UserCreator.create(appContext);
    }

}
