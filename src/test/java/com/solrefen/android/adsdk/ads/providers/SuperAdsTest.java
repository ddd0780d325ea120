/*
 * Checks how SuperAds.init settles the user id. With none stored, it asks api/meta/user/id once
 * and saves the answer under user_id; with one stored, it asks nothing. Either way, banner bid
 * requests carry that id in their user object. A direct call to the user-id service at a
 * status/500 path shows an HTTP error reaching onFailure as "error code 500".
 */
package com.solrefen.android.adsdk.ads.providers;

import okhttp3.ResponseBody;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Arrays;
import com.solrefen.android.adsdk.ads.providers.aitype.AitypeHTTPService;
import com.solrefen.android.adsdk.ads.events.enums.CallType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperAdsTest {

    private AdServerStub server;
    private Activity activity;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Loads an init-banner through a new AdView, waits for loaded, and returns the user object of
     * the first banner bid.
     */
    private JSONObject bidRequestUser() throws Exception {
        RecordingListener listener = new RecordingListener();
        new AdView(activity).loadAd(new AdRequest.Builder("init-banner").build(), listener);
        Host.idleUntil("the banner", () -> listener.calls.contains("loaded"));
        return server.requests("api/bid/banner").get(0).json().getJSONObject("user");
    }

    @Test
    public void initFetchesUserIdStoresItAndFeedRequestsCarryIt() throws Exception {
        SuperAds.init(activity.getApplicationContext(), "publisher-init");
        // The id is fetched and stored asynchronously, so the test waits for the preference to
        // appear.
        Host.idleUntil("the stored user id", () -> preferences.contains("user_id"));

        String userId = preferences.getString("user_id", null);
        assertEquals(1, server.requests("api/meta/user/id").size());
        // The stub hands out ids starting with "user-". The id itself is the failure message.
        assertTrue(userId, userId.startsWith("user-"));
        assertEquals(userId, bidRequestUser().getString("id"));
    }

    @Test
    public void storedUserIdIsUsedWithoutAsking() throws Exception {
        // commit writes synchronously, so init already sees the stored id.
        preferences.edit().putString("user_id", "stored-user").commit();

        SuperAds.init(activity.getApplicationContext(), "publisher-init");

        assertEquals("stored-user", bidRequestUser().getString("id"));
        assertEquals(0, server.requests("api/meta/user/id").size());
    }

    @Test
    public void userIdCallAnsweredWithAnErrorReportsTheFailure() {
        List<String> failures = new CopyOnWriteArrayList<>();
        // The stub answers this path with status 500.
        new AitypeHTTPService().callUrl(server.url("status/500"), CallType.USER_GEN, new CallResponse() {
            @Override
            public void onResponse(ResponseBody response) {
                failures.add("response");
            }

            @Override
            public void onFailure(String error) {
                failures.add(error);
            }
        });
        // The callback arrives asynchronously. Exactly one failure string must arrive, and never a
        // "response".
        Host.idleUntil("the failure", () -> !failures.isEmpty());
        assertEquals(Arrays.asList("error code 500"), failures);
    }
}
