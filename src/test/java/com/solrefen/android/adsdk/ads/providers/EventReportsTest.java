/*
 * Loads one banner through a provider backed by the shared AdServerStub, then drives its
 * AdEventExecutor and provider events. It checks the JSON body of each report sent to the adShow,
 * adClick, adPinst and adDismiss endpoints. A second test checks that the bid request names the
 * publisher and placement. It also checks that the device country comes from the network country
 * in upper case, falling back to the SIM country when the network one is empty.
 */
package com.solrefen.android.adsdk.ads.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReportsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private AdServerStub server;
    private AdsProvider provider;
    private Ad ad;
    private AdEventExecutor executor;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        // A stored user id is used without asking the server, so reports can be matched against a
        // known value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "user-reports").commit();
        SuperAds.init(context, "publisher-reports");
        provider = new AdProviderFactory().createAdProvider(context, "reports-banner");
    }

    /**
     * Clears earlier listener calls, requests a banner, and keeps the ready ad and its executor so
     * the test can fire events on them. Returns once the listener has seen loaded.
     */
    private void load(AdsProvider provider, String placement) {
        listener.calls.clear();
        provider.handleAdRequest(context, AdType.BANNER, new AdRequest.Builder(placement).build(), new AdRequestCallback() {
            @Override
            public boolean onAdReady(Ad readyAd, AdEventExecutor eventExecutor) {
                ad = readyAd;
                executor = eventExecutor;
                return true;
            }

            @Override
            public void onError(int errorCode) {
            }
        }, null, listener);
        Host.idleUntil("the banner", () -> listener.calls.contains("loaded"));
    }

    /**
     * Waits for the first request to the endpoint and returns its JSON body. Later requests to the
     * same endpoint are not looked at.
     */
    private JSONObject report(String endpoint) throws Exception {
        Host.idleUntil(endpoint, () -> !server.requests(endpoint).isEmpty());
        return server.requests(endpoint).get(0).json();
    }

    @Test
    public void eachEventReportReachesItsEndpointWithItsData() throws Exception {
        load(provider, "reports-banner");
        // Visible from 10,000 to 11,500 ms, so the last impression lasted 1,500 ms.
        executor.onImpression(10_000, 11_500);
        JSONObject shown = report("adShow");
        assertEquals("publisher-reports", shown.getJSONObject("app").getJSONObject("publisher").getString("id"));
        assertEquals("user-reports", shown.getJSONObject("user").getString("id"));
        assertEquals("reports-banner", shown.getString("placement_id"));
        assertTrue(shown.has("request_timestamp"));
        assertTrue(shown.has("device"));
        assertEquals("BANNER", shown.getString("ad_type"));
        assertEquals("creative-banner-reports-banner", shown.getJSONObject("ad_data").getString("ad_creative_id"));
        JSONObject shownInteraction = shown.getJSONObject("interaction_data");
        assertTrue(shownInteraction.getBoolean("ad_was_ever_shown"));
        assertEquals(1, shownInteraction.getInt("ad_impression_count"));
        assertEquals(1500, shownInteraction.getLong("ad_last_impression_duration_millis"));

        // A click is reported with AD_VIEW_CLICKED as the dismiss reason.
        executor.onAdViewClicked();
        assertEquals("AD_VIEW_CLICKED", report("adClick").getJSONObject("interaction_data").getString("ad_dismiss_reason"));

        // Install reports go through the provider and carry no interaction data.
        provider.onAdEvent(AdType.BANNER, null, AdEvent.PACKAGE_INSTALLED, ad, null);
        assertFalse(report("adPinst").has("interaction_data"));

        // The first impression ends at 12,000 ms, making it 2,000 ms long. A second one lasts
        // 20,500 - 20,000 = 500 ms, so the dismiss report totals 2,500 ms over 2 impressions.
        executor.onNoLongerVisible(10_000, 12_000);
        executor.onImpression(20_000, 20_500);
        executor.onDismissClicked();
        JSONObject dismissed = report("adDismiss").getJSONObject("interaction_data");
        assertTrue(dismissed.getBoolean("ad_closed_by_dismiss_button"));
        assertEquals(2, dismissed.getInt("ad_impression_count"));
        assertEquals(2500, dismissed.getLong("ad_total_impression_duration_millis"));
        // The listener gets one impression callback although two impressions were reported. The
        // assertion message shows the calls if this fails.
        assertEquals(listener.calls.toString(), 1, listener.calls.stream().filter("impression"::equals).count());
    }

    @Test
    public void feedRequestNamesPublisherPlacementAndDeviceCountry() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM says de and the network says fr. The first bid must report FR, the network value
        // upper-cased.
        shadowOf(telephony).setSimCountryIso("de");
        shadowOf(telephony).setNetworkCountryIso("fr");
        load(provider, "reports-banner");
        // With the network country empty, the second bid falls back to the SIM's DE.
        shadowOf(telephony).setNetworkCountryIso("");
        // A second provider and placement make a second bid request, the one read at index 1
        // below.
        load(new AdProviderFactory().createAdProvider(context, "reports-banner-sim"), "reports-banner-sim");

        JSONObject request = server.requests("api/bid/banner").get(0).json();
        assertEquals("publisher-reports", request.getJSONObject("app").getJSONObject("publisher").getString("id"));
        assertEquals("reports-banner", request.getString("placement_id"));
        assertEquals("FR", request.getJSONObject("device").getJSONObject("geo").getString("country"));
        JSONObject simOnly = server.requests("api/bid/banner").get(1).json();
        assertEquals("DE", simOnly.getJSONObject("device").getJSONObject("geo").getString("country"));
    }
}
