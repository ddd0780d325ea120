/*
 * Starts the SDK with a publisher id in onCreate and wires two buttons to ad loads. loadAds asks
 * for three placements at once, and playVideo asks for one. Every load reports through a
 * LoggingListener that writes each callback under TAG. The banner, interstitial and video
 * listeners subclass it to act after logging: they attach the banner view or call show() on the
 * ad.
 */
package com.solrefen.android.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.solrefen.android.adsdk.R;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialAd;
import com.solrefen.android.adsdk.ads.rendering.view.NativeAd;
import com.solrefen.android.adsdk.ads.rendering.view.VideoAd;

/**
 * The example host app: starts the SDK; "Load ads" loads a banner, an interstitial and a native
 * ad into this screen's views, and "Play video" loads a video ad; each is shown once loaded.
 */
public class ExampleActivity extends Activity {

    /**
     * Public because ExampleHost reads the log lines written under this tag to tell when each ad
     * has loaded.
     */
    public static final String TAG = "ExampleActivity";

    /**
     * Kept in a field so the anonymous listener's onAdLoaded can reach the ad and call show();
     * each tap of Load ads replaces it with a new ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept in a field for the same reason as the interstitial; each tap of Play video replaces it.
     */
    private VideoAd videoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        // Must run before either button can start a load; ExampleHost waits after this for a
        // user_id in the default shared preferences.
        SuperAds.init(getApplicationContext(), "example-publisher");
        findViewById(R.id.load_ads).setOnClickListener(view -> loadAds());
        findViewById(R.id.play_video).setOnClickListener(view -> playVideo());
    }

    private void loadAds() {
        // A new AdView is made on every tap, so every tap whose banner loads adds one more banner
        // to the container.
        AdView adView = new AdView(this);
        adView.loadAd(new AdRequest.Builder("example-banner").adSize(BannerSize.DEFAULT_BANNER_SIZE).build(),
                new LoggingListener("banner") {
                    @Override
                    public void onAdLoaded() {
                        // Calling super keeps the "banner: onAdLoaded" log line that ExampleHost
                        // waits for.
                        super.onAdLoaded();
                        // Added once loaded: the banner sizes itself with plain LayoutParams,
                        // which addView turns into the container's own kind.
                        ((ViewGroup) findViewById(R.id.banner_container)).addView(adView);
                    }
                });

        // Built with the activity as its context; show() is called only from onAdLoaded, and
        // ExampleHost picks up the activity it starts as the next started intent.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder("example-interstitial").build(), new LoggingListener("interstitial") {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });

        // Uses the plain LoggingListener because nothing is left to do on load: the request names
        // the title, description, call-to-action, icon and image views inside native_ad.
        new NativeAd().loadAd(new NativeAdRequest.Builder(findViewById(R.id.native_ad), "example-native")
                .titleTextViewId(R.id.native_title)
                .descriptionsTextViewId(R.id.native_description)
                .callToActionTextViewId(R.id.native_cta)
                .iconImageViewId(R.id.native_icon)
                .bigImageViewId(R.id.native_image)
                .build(), new LoggingListener("native"));
    }

    private void playVideo() {
        videoAd = new VideoAd(this);
        videoAd.loadAd(new AdRequest.Builder("example-video").build(), new LoggingListener("video") {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                videoAd.show();
            }
        });
    }

    /** Logs every callback of one ad. */
    static class LoggingListener extends AdListener {
        /**
         * Label put before every message, e.g. "banner" gives "banner: onAdLoaded", the exact text
         * ExampleHost searches the log for.
         */
        private final String ad;

        LoggingListener(String ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, ad + ": onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is logged as it is, e.g. "video: onAdFailedToLoad(3)".
            Log.i(TAG, ad + ": onAdFailedToLoad(" + errorCode + ")");
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, ad + ": onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG, ad + ": onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, ad + ": onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, ad + ": onAdClicked");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, ad + ": onAdImpression");
        }
    }
}
