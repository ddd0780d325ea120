/*
 * Frame layout that turns its own on-screen state into impression events for an AdEventExecutor.
 * Each draw runs checkVisibility, and so does a 100 ms handler poll started while the view is
 * visible. Each visible check reports an impression with the time the current visible span began
 * and the latest time it was seen. Hiding, detaching, losing window visibility or failing the size
 * minimums reports onNoLongerVisible and resets the span. setAdEventExecutor has to run before the
 * view is first drawn while visible.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;

abstract class AdEventReportingViewContainer extends FrameLayout implements View.OnClickListener {

    private AdViewHandler handler = new AdViewHandler(this);

    private int minVisibleWidth;
    private int minVisibleHeight;

    /**
     * Zero means no visible span is open; the first visible check stores the current time here.
     */
    private long lastImpressionStartTimestamp;
    private long lastImpressionTimestamp;

    private AdEventExecutor eventExecutor;

    public AdEventReportingViewContainer(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default; clearing that flag makes every draw run the
        // visibility check.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            checkVisibility();
            super.onDraw(canvas);
        }
    }

    void checkVisibility() {
        // Sizes must exceed the minimums strictly. Example with both minimums at 0: a view drawn
        // visible at 1000 ms reports onImpression(1000, 1000). The poll at 1100 ms reports
        // onImpression(1000, 1100), and hiding the view at 1150 ms reports onNoLongerVisible(1000,
        // 1100).
        if (getWindowVisibility() == VISIBLE && getWindowAttachCount() > 0 && getWidth() > minVisibleWidth && getHeight() > minVisibleHeight) {
            if (lastImpressionStartTimestamp == 0) {
                lastImpressionStartTimestamp = System.currentTimeMillis();
            }
            lastImpressionTimestamp = System.currentTimeMillis();
            eventExecutor.onImpression(lastImpressionStartTimestamp, lastImpressionTimestamp);
            handler.start();
        } else {
            onNoLongerVisible();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE){
            onNoLongerVisible();
        }
    }

    private void onNoLongerVisible(){
        if (eventExecutor!= null) {
            eventExecutor.onNoLongerVisible(lastImpressionStartTimestamp, lastImpressionTimestamp);
        }
        lastImpressionStartTimestamp = 0;
        handler.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onNoLongerVisible();
    }

    @Override
    public void onClick(View view) {
        eventExecutor.onAdViewClicked();
    }

    public void setMinVisibleWidth(int minVisibleWidth) {
        this.minVisibleWidth = minVisibleWidth;
    }

    public void setMinVisibleHeight(int minVisibleHeight) {
        this.minVisibleHeight = minVisibleHeight;
    }

    public void setAdEventExecutor(@NonNull AdEventExecutor adEventExecutor) {
        this.eventExecutor = adEventExecutor;

        setOnClickListener(view -> eventExecutor.onAdViewClicked());
    }
}
