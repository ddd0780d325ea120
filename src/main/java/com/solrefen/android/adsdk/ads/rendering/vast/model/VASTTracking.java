/*
 * Simple holder that pairs a VAST tracking event with its string value. Nothing is validated, and
 * toString prints both fields for logging.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.model;

import androidx.annotation.NonNull;

public class VASTTracking {

    private String value;
    private VASTAdEvent event;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public VASTAdEvent getEvent() {
        return event;
    }

    public void setEvent(VASTAdEvent event) {
        this.event = event;
    }

    @Override @NonNull
    public String toString() {
        return "VASTTracking [event=" + event + ", value=" + value + "]";
    }
}
