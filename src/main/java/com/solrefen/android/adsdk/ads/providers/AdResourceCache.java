package com.solrefen.android.adsdk.ads.providers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.AdService;
import com.solrefen.android.adsdk.ads.providers.models.DownloadedInputStream;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;

/**
 * A utility class to fetch creative resources per offer and cache them on the device storage.
 */
class AdResourceCache {
    @NonNull
    private final AdService adService;

    /**
     * Constructor.
     *
     * @param adService The {@link AdService} to use for network calls.
     */
    AdResourceCache(@NonNull AdService adService) {
        this.adService = adService;
    }

    /**
     * Fetch a creative resource from server and cache it to the local file system.
     * The method is synchronous and IO bound and should be called on the background thread.
     *
     * @param context     Android context to use for accessing resources.
     * @param offer       The offer that holds the creative resources.
     * @param resourceUrl URL of the resource to fetch and locally cache.
     * @return The file where the fetched resource was saved on local file system or null if any
     * error occurred during fetch.
     */
    @Nullable
    @WorkerThread
    File fetchCreative(@NonNull Context context, @NonNull Offer offer, @NonNull String resourceUrl) {
        String filename = resourceUrl.replaceAll("[^a-zA-Z0-9.\\-]", "_");
        // Kept in the app cache dir. The system may clear it, which forces a new download.
        File filePath = new File(context.getCacheDir(), filename);
        // Any readable file already at this path counts as cached and is returned without a
        // download.
        boolean alreadyFetched = FileUtils.isFileReadable(filePath);
        if (alreadyFetched) {
            return filePath;
        }

        DownloadedInputStream response = adService.download(resourceUrl);
        // A failed download returns null without writing a file.
        if (response == null) {
            Logger.e("error downloading creative, url=" + resourceUrl + ", offer=" + offer);
            return null;
        }

        Logger.i("starting creative download from url=" + resourceUrl);
        // The size reported for the download is passed to the writer with the stream.
        boolean wroteSucceeded = FileUtils.writeFileToDisk(response.getInputStream(), response.getSize(), filePath);
        if (!wroteSucceeded) {
            Logger.e("error saving fetched creative, url=" + resourceUrl + ", offer=" + offer);
            return null;
        }

        return filePath;
    }
}
