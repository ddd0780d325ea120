package com.solrefen.android.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.solrefen.android.adsdk.R;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialAd;

/**
 * The example host app: starts the SDK, and on "Load ads" loads a banner and an interstitial,
 * shows them once loaded.
 */
public class ExampleActivity extends Activity {

    public static final String TAG = "ExampleActivity";

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        SuperAds.init(getApplicationContext(), "example-publisher");
        findViewById(R.id.load_ads).setOnClickListener(view -> loadAds());
    }

    private void loadAds() {
        AdView adView = new AdView(this);
        adView.loadAd(new AdRequest.Builder("example-banner").adSize(new BannerSize(320, 50)).build(),
                new LoggingListener("banner") {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Added once loaded: the banner sizes itself with plain LayoutParams,
                        // which addView turns into the container's own kind.
                        ((ViewGroup) findViewById(R.id.banner_container)).addView(adView);
                    }
                });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder("example-interstitial").build(), new LoggingListener("interstitial") {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
    }

    /** Logs every callback of one ad. */
    static class LoggingListener extends AdListener {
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
