/*
 * Checks AdResourceCache.fetchCreative against a local MockWebServer. A creative URL is downloaded
 * once into a file, and later calls with the same URL return that file without another request. A
 * 404, or a body cut off mid-transfer, yields null and leaves the app cache directory empty.
 */
package com.solrefen.android.adsdk.ads.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.aitype.AitypeAdService;
import com.solrefen.android.adsdk.ads.providers.models.Offer;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class AdResourceCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // Downloads need no device configuration.
    private final AdResourceCache cache = new AdResourceCache(new AitypeAdService(context, new LocalUserData(), null));
    private final Offer offer = new Offer(AdType.NATIVE, "o", "c", null, null, "http://click", null, null, null, null, null, null);

    @Test
    public void downloadIsWrittenOnceThenServedFromCache() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("image-bytes"));
            server.start();
            String url = server.url("/img/icon.png").toString();

            // Both calls use the same URL. Equal files and a single recorded request show that the
            // second call came from the cache.
            File first = cache.fetchCreative(context, offer, url);
            File second = cache.fetchCreative(context, offer, url);

            assertEquals(first, second);
            // The file holds exactly the served body bytes.
            assertArrayEquals("image-bytes".getBytes(), Files.readAllBytes(first.toPath()));
            assertEquals(1, server.getRequestCount());
        }
    }

    @Test
    public void failedDownloadGivesNullAndLeavesNoFile() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Two failures are queued in order. The first fetch gets a 404; the second starts a
            // body and has its connection dropped during it.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setBody("truncated-bytes")
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            server.start();

            assertNull(cache.fetchCreative(context, offer, server.url("/img/missing.png").toString()));
            assertNull(cache.fetchCreative(context, offer, server.url("/img/truncated.png").toString()));
            // An empty cache directory shows the partial file from the truncated download was not
            // kept.
            assertEquals(0, context.getCacheDir().listFiles().length);
        }
    }
}
