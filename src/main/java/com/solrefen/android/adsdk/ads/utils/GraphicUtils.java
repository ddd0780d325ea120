/*
 * Reads screen facts from the context's resources (orientation, pixel size and density) and scales
 * pixel counts by that density. The density is cached in a static field after the first read and
 * reused for every later context.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class GraphicUtils {

    private GraphicUtils() {
    }

    public static boolean isLandscape(@NonNull Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(@NonNull Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }


    @NonNull
    private static DisplayMetrics getWindowMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Zero means not yet read; once set, the value is never refreshed, even if another context
     * reports a different density.
     */
    private static float mDensityFactor = 0;

    public static float getDensityFactor(@NonNull Context context) {
        if (mDensityFactor == 0) {
            mDensityFactor = getWindowMetrics(context).density;
        }
        return mDensityFactor;
    }


    public static int getScaledPixels(@NonNull Context context, int pixels) {
        // The product is truncated toward zero: 3 pixels at density 1.5 give 4.5, returned as 4.
        return (int) (pixels * getDensityFactor(context));
    }

    private static int getScreenOrientation(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int[] getScreenDimens(@NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width goes at index 0 and height at index 1, the order that getWidth and getHeight read
        // back.
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static int getHeight(int[] requestDimens) {
        return requestDimens[1];
    }

    public static int getWidth(int[] requestDimens) {
        return requestDimens[0];
    }
}
