/*
 * Decides whether an activity can no longer host an ad: it is null, finishing, or (on API 17 and
 * later) destroyed.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.Nullable;

class ActivityUtil {

    static boolean activityReleased(@Nullable Activity activity){
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
