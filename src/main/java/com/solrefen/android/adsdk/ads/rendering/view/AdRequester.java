/*
 * Loads a full-screen ad for a host activity and shows it in an AdActivity subclass. loadAd passes
 * the request to the placement's AdsProvider with this object as callback. onAdReady validates the
 * ad and keeps it together with its event executor. show then starts the ad activity and registers
 * lifecycle callbacks that hand the stored ad to it when it resumes. show relies on a successful
 * onAdReady first; otherwise the resumed ad activity finds no ad and finishes. A load error or a
 * released host clears the host reference, after which loadAd and show do nothing.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdLoader;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventListener;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventWrapper;
import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;

abstract class AdRequester<T extends AdActivity> implements AdRequestCallback, AdLoader {

    @NonNull
    private final AdType adType;
    @NonNull
    private final Class<T> tClass;

    /**
     * Set by show and cleared by releaseLifecycleCallbacks, which also unregisters it while the
     * host is still known.
     */
    @Nullable
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Cleared when loadAd or show finds the host released, or when a load fails; nothing sets it
     * again, so the requester cannot be used after that.
     */
    @Nullable
    private Activity hostingActivity;
    @Nullable
    private Ad ad;
    @Nullable
    private AdEventExecutor adEventExecutor;
    /**
     * Passed through to the provider on each loadAd, so set it before loading.
     */
    @Nullable
    private String requestTag;

    AdRequester(@NonNull Activity activity, @NonNull Class<T> clazz, @NonNull AdType adType) {
        hostingActivity = activity;
        this.tClass = clazz;
        this.adType = adType;
    }

    @Override
    public void loadAd(@NonNull AdRequest adRequest, @NonNull AdListener listener) {
        // A released host is dropped and the request is not sent, so the listener gets no
        // callback.
        if (hostingActivity == null || ActivityUtil.activityReleased(hostingActivity)){
            Logger.e(adType + ", loadAd called after host activity was released, ignoring show");
            hostingActivity = null;
            return;
        }

        AdsProvider adsProvider = ViewAdProviders.get(hostingActivity, adRequest.getPlacementId());
        adsProvider.handleAdRequest(hostingActivity, adType, adRequest, this, requestTag, listener);
    }

    @Override
    public boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor adEventExecutor){
        if (ad == null) {
            Logger.e(adType + " getAdCreative got null ad");
            cancel();
            return false;
        }

        // For interstitials an empty content string rejects the ad; for video and native ads a
        // missing or unreadable creative file does. The file is only checked, and only the ad
        // itself is kept.
        if (adType == AdType.INTERSTITIAL && TextUtils.isEmpty(ad.getContent())){
            Logger.e(adType + ", onAdReady ignored, got invalid ad response, adType=" + adType + ", ad= " + this.ad);
            cancel();
            return false;
        }

        File creativeFile = null;
        if (adType == AdType.VIDEO || adType == AdType.NATIVE) {
            creativeFile = getAdCreative(ad);
            if (creativeFile == null) {
                cancel();
                return false;
            }
        }

        if (ActivityUtil.activityReleased(hostingActivity)) {
            Logger.e(adType + ", onAdReady ignored, host activity released , ad= " + this.ad);
            cancel();
            return false;
        }

        // Kept for show: the lifecycle callback reads both fields when the ad activity resumes,
        // and finishes that activity if either is null.
        this.ad = ad;
        this.adEventExecutor = adEventExecutor;

        Logger.i(adType + ", got ad = " +ad);

       return true;
    }

    /**
     * Unlike a load error, a rejected ad keeps the host reference, so loadAd can still be called
     * again.
     */
    private void cancel() {
        releaseLifecycleCallbacks();
    }

    @Nullable
    private File getAdCreative(@NonNull Ad ad) {
        File creativeFile = ad.getCreativeFile();
        if (!FileUtils.isFileReadable(creativeFile)){
            Logger.e(adType + " getAdCreative - no creative file, ad=" + ad + ", creativeFile=" + creativeFile);
            return null;
        }
        return creativeFile;
    }

    @Override
    public void onError(int errorCode) {
        Logger.e(adType + ", ad loading failed, error code=" + errorCode);
        onAdLoadingFailed();
    }

    private void onAdLoadingFailed() {
        if (hostingActivity != null) {
            releaseLifecycleCallbacks();
            hostingActivity = null;
        }
    }

    /**
     * Unregistering needs the host's Application; without a host the field is only cleared.
     */
    private void releaseLifecycleCallbacks() {
        if (activityLifecycleCallbacks != null) {
            if (hostingActivity != null) {
                hostingActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
            activityLifecycleCallbacks = null;
        }
    }

    public void show() {
        if (hostingActivity == null || ActivityUtil.activityReleased(hostingActivity)){
            Logger.e(adType + ", show called after host activity was released, ignoring show");
            hostingActivity = null;
            return;
        }

        // Registered before startActivity so the ad activity's first resume is seen. Each show
        // replaces the callback of an earlier show, which is unregistered first.
        releaseLifecycleCallbacks();
        activityLifecycleCallbacks = createLifecycleCallbacks();
        hostingActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        Intent intent = new Intent(hostingActivity, tClass);
        // NO_HISTORY removes the ad activity from the back stack once the user leaves it.
        // EXCLUDE_FROM_RECENTS keeps its task out of the recents list, and CLEAR_TOP clears
        // activities above an existing instance instead of stacking a second one.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        intent.setFlags(flags);

        hostingActivity.startActivity(intent);
    }

    @NonNull
    private Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Any resumed AdActivity is handled here, not only one of class tClass. The pause
                // handler unregisters this callback, so a later resume of the ad activity does not
                // call setAd again.
                if (activity instanceof AdActivity){
                    AdActivity adActivity = (AdActivity) activity;
                    if (ad == null){
                        activity.finish();
                        return;
                    }

                    if (adEventExecutor == null){
                        activity.finish();
                        return;
                    }

                    //autoRelease onDismiss or onAdViewClicked
                    adActivity.setAd(ad, new DismissingAdEventWrapper(adEventExecutor, new DismissingAdEventListener() {
                        @Override
                        public void onAdViewClicked() {
                            unregisterLifecycleCallback();
                        }

                        @Override
                        public void onDismissClicked() {
                            unregisterLifecycleCallback();
                        }

                        private void unregisterLifecycleCallback() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                        }
                    }));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                //unregister once the ad activity is paused
                if (activity instanceof AdActivity) {
                    // A host pausing as the ad starts does not unregister anything, since only
                    // AdActivity instances pass this check.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    /**
     * Read at loadAd time, so a change affects only later requests.
     */
    public void setRequestTag(@Nullable String requestTag){
        this.requestTag = requestTag;
    }
}
