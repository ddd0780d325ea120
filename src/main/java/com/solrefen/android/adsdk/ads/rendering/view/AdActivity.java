/*
 * Base activity that shows one full-screen ad, handed to it through setAd. setAd validates the ad
 * and asks the subclass for a view through createContentView. It then hides the action bar and
 * installs that view, and every rejection sets RESULT_CANCELED and finishes the activity. Events
 * from the view pass through a wrapper whose listener finishes the activity on a view click or a
 * dismiss, and the back key is consumed.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventListener;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventWrapper;
import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;

public abstract class AdActivity extends AppCompatActivity {

    @NonNull
    private final AdType adType;

    /**
     * Set only after createContentView returns a view, so it stays null until an ad is installed;
     * a rejected setAd logs this earlier value.
     */
    private Ad ad;

    public AdActivity(@NonNull AdType adType) {
        this.adType = adType;
    }

    /**
     * Returns false and cancels the activity in three cases: a video or native ad has no readable
     * creative file, this activity is already finishing or destroyed, or the subclass returns no
     * view. Other ad types reach createContentView with a null creative file.
     */
    public boolean setAd(@NonNull Ad ad, @NonNull AdEventExecutor adEventExecutor){
        File creativeFile = null;
        if (ad.getType() == AdType.VIDEO || ad.getType() == AdType.NATIVE) {
            creativeFile = getAdCreative(ad);
            if (creativeFile == null) {
                cancel();
                return false;
            }
        }

        if (ActivityUtil.activityReleased(this)) {
            Logger.e(adType + ", onAdReady ignored, ad activity released , ad= " + this.ad);
            cancel();
            return false;
        }

        // The executor is wrapped here so that a click or dismiss reported through the view can
        // also close this activity.
        @Nullable AdEventReportingViewContainer adView = createContentView(ad, creativeFile, createActivityAdEventExecutor(adEventExecutor));

        if (adView == null) {
            Logger.e(adType + ", onAdReady ignored, ad activity implementation returned null adView , creativeFile=" + creativeFile + ", ad= " + ad);
            cancel();
            return false;
        }

        this.ad = ad;

        Logger.i(adType + ", got ad = " +ad);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        setContentView(adView);

        return true;
    }

    /**
     * RESULT_CANCELED is set before finish, so the result delivered when the activity closes is
     * the cancelled one.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    void fullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final View decorView;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView = getWindow().getDecorView();
            int uiOptions = View.GONE;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            decorView = getWindow().getDecorView();
            // Sticky immersive mode with the navigation bar hidden: a swipe shows the system bars
            // briefly, and they then hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns the ad's creative file only when FileUtils reports it readable; a null ad or an
     * unreadable file cancels the activity and yields null.
     */
    @Nullable
    File getAdCreative(@Nullable Ad ad) {
        Logger.i("got ad=" +ad);
        if (ad == null){
            Logger.e(adType + ", got null banner ad, finishing activity");
            cancel();
            return null;
        }
        File creativeFile = ad.getCreativeFile();
        if (!FileUtils.isFileReadable(creativeFile)){
            Logger.e(adType + ", got banner ad with no creative file, ad=" + ad + ", creativeFile=" + creativeFile);
            cancel();
            return null;
        }
        return creativeFile;
    }

    @NonNull
    private DismissingAdEventWrapper createActivityAdEventExecutor(@NonNull AdEventExecutor adEventExecutor) {
        return new DismissingAdEventWrapper(adEventExecutor, new DismissingAdEventListener() {
            @Override
            public void onAdViewClicked() {
                finish();
            }

            @Override
            public void onDismissClicked() {
                finish();
            }
        });
    }

    @Nullable
    protected abstract AdEventReportingViewContainer createContentView(@NonNull Ad ad, @Nullable File adCreative, @NonNull DismissingAdEventWrapper adEventWrapper);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key on both down and up skips the default handling, so
        // pressing back never closes the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //ignore the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
