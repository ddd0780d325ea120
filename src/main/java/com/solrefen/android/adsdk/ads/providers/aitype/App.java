package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The App is a general App description.
 */
class App {

    /**
     * Application Name
     */
    @Nullable
    private final String appName;

    /**
     * Application Version Code
     */
    private final int versionCode;

    /**
     * Application PackageName
     */
    @NonNull
    private String packageName;

    /**
     * Constructor to create app
     *
     * @param packageName of the app
     * @param appName     of the app
     * @param versionCode of the app
     */
    App(@NonNull String packageName, @Nullable String appName, int versionCode) {
        // The package name is stored as given; nothing here rejects a null, so the @NonNull
        // contract rests on callers.
        this.appName = appName;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    /**
     * @return - the package name
     */
    @NonNull
    String getPackageName() {
        return packageName;
    }

    /**
     * @return -the version code
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @return - the app name of the app
     */
    @Nullable
    public String getAppName() {
        // May be null, so callers must handle an app without a name.
        return appName;
    }
}
