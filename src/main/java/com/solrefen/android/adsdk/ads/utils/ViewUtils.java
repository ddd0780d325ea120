/*
 * Detaches a view from its parent group, if it has one, and returns the same view so the call can
 * be chained, for example before adding it elsewhere.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

public class ViewUtils {

    @NonNull
    public static View removeFromParent(@NonNull View view) {
        ViewParent parentView = view.getParent();
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(view);
        }
        return view;
    }

}
