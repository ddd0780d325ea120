package com.solrefen.android.adsdk.ads.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CachedAdsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final List<Ad> ready = new CopyOnWriteArrayList<>();

    private void request(AdsProvider provider) {
        provider.handleAdRequest(context, AdType.BANNER, new AdRequest.Builder("j7-banner").build(), new AdRequestCallback() {
            @Override
            public boolean onAdReady(Ad ad, AdEventExecutor eventExecutor) {
                ready.add(ad);
                return true;
            }

            @Override
            public void onError(int errorCode) {
            }
        }, null, listener);
        Host.idleUntil("the ad", () -> ready.size() == listener.calls.size() && !ready.isEmpty());
        // Let the provider's thread handle the events queued so far, such as storing a created ad.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("j7-banner provider request thread")) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    @Test
    public void youngAdComesFromCacheAndExpiredOneIsDismissedAndFetchedAnew() throws Exception {
        AdServerStub server = AdServerStub.get();
        server.clear();
        SuperAds.init(context, "publisher-j7");
        AdsProvider provider = new AdProviderFactory().createAdProvider(context, "j7-banner");

        request(provider);
        request(provider);
        assertEquals(2, ready.size());
        assertSame(ready.get(0), ready.get(1));
        assertEquals(1, server.requests("api/bid/banner").size());
        assertEquals(0, server.requests("adDismiss").size());

        ShadowLooper.idleMainLooper(51, TimeUnit.MINUTES);
        request(provider);
        Host.idleUntil("the dismiss report", () -> !server.requests("adDismiss").isEmpty());
        assertEquals("AD_MAX_CACHE_TIME_EXPIRED", server.requests("adDismiss").get(0).json()
                .getJSONObject("interaction_data").getString("ad_dismiss_reason"));
        assertEquals(2, server.requests("api/bid/banner").size());
        assertNotSame(ready.get(0), ready.get(2));
    }
}
