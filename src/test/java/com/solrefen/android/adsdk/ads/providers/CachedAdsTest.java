/*
 * Exercises the provider's ad cache and request timeouts against the shared AdServerStub. A
 * repeated banner request returns the same Ad without a new bid. After 51 minutes the old ad is
 * dismissed with AD_MAX_CACHE_TIME_EXPIRED and a fresh one is fetched. Two timing tests show that
 * a request replaced while its fetch is running still fails with code 3 after 60 seconds. They
 * also show that an ad arriving after that timeout reaches neither the callback nor the listener.
 */
package com.solrefen.android.adsdk.ads.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CachedAdsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    /**
     * Every ad handed to onAdReady, across all requests in a test.
     */
    private final List<Ad> ready = new CopyOnWriteArrayList<>();
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        // The stub is shared, so requests recorded by earlier tests are cleared before anything is
        // counted.
        server.clear();
        SuperAds.init(context, "publisher-cache");
    }

    /**
     * Sends a banner request for the provider's own placement. The callback records each ready ad
     * and answers true.
     */
    private void send(AdsProvider provider, RecordingListener listener) {
        provider.handleAdRequest(context, AdType.BANNER, new AdRequest.Builder(provider.getPlacementId()).build(), new AdRequestCallback() {
            @Override
            public boolean onAdReady(Ad ad, AdEventExecutor eventExecutor) {
                ready.add(ad);
                return true;
            }

            @Override
            public void onError(int errorCode) {
            }
        }, null, listener);
    }

    private void request(AdsProvider provider) {
        send(provider, listener);
        // Listener and ready list are shared across requests, so the wait ends when each recorded
        // ad has its own listener call. The provider thread is then idled, so work it still has
        // queued runs before counts are checked.
        Host.idleUntil("the ad", () -> ready.size() == listener.calls.size() && !ready.isEmpty());
        idleRequestThread(provider);
    }

    /** Lets the provider's thread finish what it has started and handle what is queued. */
    private static void idleRequestThread(AdsProvider provider) {
        // The provider's thread is found by its name: the placement id followed by " provider
        // request thread". It is cast to HandlerThread so its looper can be idled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(provider.getPlacementId() + " provider request thread")) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    @Test
    public void youngAdComesFromCacheAndExpiredOneIsDismissedAndFetchedAnew() throws Exception {
        AdsProvider provider = new AdProviderFactory().createAdProvider(context, "cache-banner");

        request(provider);
        request(provider);
        assertEquals(2, ready.size());
        assertSame(ready.get(0), ready.get(1));
        assertEquals(1, server.requests("api/bid/banner").size());
        assertEquals(0, server.requests("adDismiss").size());

        // Moves the main looper's clock 51 minutes ahead, so the cached ad counts as expired on
        // the next request.
        ShadowLooper.idleMainLooper(51, TimeUnit.MINUTES);
        request(provider);
        Host.idleUntil("the dismiss report", () -> !server.requests("adDismiss").isEmpty());
        assertEquals("AD_MAX_CACHE_TIME_EXPIRED", server.requests("adDismiss").get(0).json()
                .getJSONObject("interaction_data").getString("ad_dismiss_reason"));
        assertEquals(2, server.requests("api/bid/banner").size());
        // The third ready ad is a new object, from the second bid.
        assertNotSame(ready.get(0), ready.get(2));
    }

    @Test
    public void requestReplacedBeforeItsFetchStillFailsAtItsTimeout() throws Exception {
        AdsProvider provider = new AdProviderFactory().createAdProvider(context, "slow-cache-banner");
        RecordingListener replaced = new RecordingListener();
        RecordingListener latest = new RecordingListener();

        // Only this first send waits until its bid reaches the stub. The next two follow while it
        // is still pending, and latest supersedes replaced.
        send(provider, listener);
        Host.idleUntil("the first bid", () -> !server.requests("api/bid/banner").isEmpty());
        send(provider, replaced);
        send(provider, latest);
        Host.idleUntil("the ads", () -> listener.calls.contains("loaded") && latest.calls.contains("loaded"));
        // Two bids: the first request's, and one more for the later requests.
        assertEquals(2, server.requests("api/bid/banner").size());

        // Advancing 60 seconds fires the replaced request's timeout. The first request had already
        // loaded, so it gets no failure.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("failed 3"), replaced.calls);
        assertEquals(Arrays.asList("loaded"), listener.calls);
    }

    @Test
    public void adArrivingAfterItsTimeoutIsDropped() throws Exception {
        AdsProvider provider = new AdProviderFactory().createAdProvider(context, "slow-late-banner");

        send(provider, listener);
        Host.idleUntil("the bid", () -> !server.requests("api/bid/banner").isEmpty());
        // The 60 second timeout fires while the ad is still in flight, giving failed 3.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("failed 3"), listener.calls);

        // Letting the provider thread and then the main looper finish delivers the late ad. That
        // ad must change neither the listener's calls nor the ready list.
        idleRequestThread(provider);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        assertEquals(0, ready.size());
    }
}
