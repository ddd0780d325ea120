package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.events.enums.CallType;
import com.solrefen.android.adsdk.ads.providers.CallResponse;

/**
 * Defines a task that handles HTTP request to Ad provider
 */

public interface ProviderHTTPService<T, R> {
    /**
     * Fetches the next offer from the feed of offer upload providers
     *
     * @param adType         the requesting {@link AdType}
     * @param feedRequest    the provider request instance
     * @return R      a provider instance
     * response endpoint
     */
    R getFeedResponse(@NonNull AdType adType, @NonNull T feedRequest);

    /**
     * Handles a custom event
     *
     * @param event              the {@link AdEvent} to handle
     * @param adReport           the event report to send
     */
    void reportAdEvent(@NonNull AdEvent event,
                       @NonNull T adReport);

    /**
     * Retrieves the response of a backend service
     *
     * @param url      requesting url
     * @param callType   the {@link com.solrefen.android.adsdk.ads.events.enums.CallType} to fetch
     * @param callback listener of the call result
     */
    void callUrl(@NonNull String url,
                 CallType callType,
                 CallResponse callback);

    /**
     * Downloads a url
     *
     * @param url the url
     * @return {@link DownloadedInputStream} containing data from http response
     */
    @Nullable
    DownloadedInputStream download(@NonNull String url);
}
