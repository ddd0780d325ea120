/*
 * Drives the visibility poll of an AdEventReportingViewContainer. start queues message 0 to arrive
 * after 100 ms, and handling that message reruns checkVisibility, which starts the timer again
 * while the view stays visible. stop removes any pending message 0.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.os.Message;

import com.solrefen.android.adsdk.ads.providers.StaticInnerHandlerWrapper;

class AdViewHandler extends StaticInnerHandlerWrapper<AdEventReportingViewContainer> {

    AdViewHandler(AdEventReportingViewContainer outerInstance) {
        super(outerInstance);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdEventReportingViewContainer view = getOuterInstance();
        if (view == null){
            return;
        }
        view.checkVisibility();
    }

    void start(){
        sendEmptyMessageDelayed(0, 100L);
    }

    void stop(){
        removeMessages(0);
    }

}
