/*
 * A Handler that holds its owner only through a WeakReference, so queued messages do not keep the
 * owner alive; getOuterInstance returns null once the owner is collected. The one-argument
 * constructor binds to the calling thread's looper, the other to a given looper.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class StaticInnerHandlerWrapper<T> extends Handler {

    private final WeakReference<T> mOuterInstanceRef;

    public StaticInnerHandlerWrapper(T outerInstance) {
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        this.mOuterInstanceRef = new WeakReference<>(outerInstance);
    }

    public StaticInnerHandlerWrapper(T outerInstance, Looper looper) {
        super(looper);
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        this.mOuterInstanceRef = new WeakReference<>(outerInstance);
    }

    public T getOuterInstance() {
        return mOuterInstanceRef.get();
    }
}
