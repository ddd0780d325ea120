/*
 * Holds the shared HTTP client and the server addresses the SDK calls.
 */
package com.solrefen.android.adsdk.ads.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApplicationUrls {

    /**
     * One client shared by all callers, whose connect, write and read each time out after 120
     * seconds.
     */
    public static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(120L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .build();

    /**
     * The JVM system property adsdk.server.url points the SDK at another server.
     */
    public static final String AD_SERVER_URL = System.getProperty("adsdk.server.url", "https://api.example/");
    private static final String USER_GEN_PATH = "api/meta/user/id";
    /**
     * The path is appended with no separator, so the base address must end with '/'.
     */
    public static final String USER_GEN_URL = AD_SERVER_URL + USER_GEN_PATH;
}
