/*
 * Turns a short touch on a web view into an ad click: a down stores the time, and an up less than
 * 300 ms later reports onAdViewClicked.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;

import java.util.Calendar;

class AdWebViewTouchListener implements View.OnTouchListener {

    private static final int MAX_CLICK_TIME = 300;
    private long startClick;
    @NonNull
    private final AdEventExecutor adEventExecutor;

    AdWebViewTouchListener(@NonNull AdEventExecutor adEventExecutor){
        this.adEventExecutor = adEventExecutor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //web view consumes all touch events and doesn't automatically execute the click event,
        //so a short press is reported as a click
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClick = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClick;
                // Example: a down at 5000 ms and an up at 5250 ms give 250, under 300, so a click
                // is reported; an up at 5300 gives 300 and is not a click. Moves and other actions
                // are ignored.
                if (clickDuration < MAX_CLICK_TIME) {
                    adEventExecutor.onAdViewClicked();
                }
                break;
        }
        // Returning true for every event means the view's own onTouchEvent never receives them.
        return true;
    }
}
