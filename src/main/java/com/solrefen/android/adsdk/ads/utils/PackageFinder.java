/*
 * Looks up an installed package through the context's PackageManager, turning not-found into null.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PackageFinder {

    private PackageFinder() {
    }

    /**
     * The installed package's info, or null when it is not installed.
     */
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @NonNull String packageName) {
        try {
            // Flags 0 asks for the basic PackageInfo only, without activities, services or
            // signatures filled in.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
