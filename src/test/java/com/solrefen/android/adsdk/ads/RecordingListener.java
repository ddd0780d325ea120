/*
 * Stores each AdListener callback as a short string in calls, in call order. A test can then
 * compare the whole sequence with one list, such as loaded, impression, opened.
 */
package com.solrefen.android.adsdk.ads;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the AdListener callbacks the SDK makes, in order. */
public class RecordingListener extends AdListener {
    /**
     * The copy-on-write list lets callbacks append from SDK threads while the test thread reads
     * it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onAdLoaded() {
        calls.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The code is kept in the string, so a no-fill shows up as "failed 3".
        calls.add("failed " + errorCode);
    }

    @Override
    public void onAdClosed() {
        calls.add("closed");
    }

    @Override
    public void onAdOpened() {
        calls.add("opened");
    }

    @Override
    public void onAdImpression() {
        calls.add("impression");
    }
}
