package com.draratro.csx.sagent.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class HandlerEx extends Handler {
    public HandlerEx() {
        super(Looper.getMainLooper());
    }

    /**
     * @param runNowOnMainThread whether work asked from the main thread runs at once rather than
     *            after what is already queued
     */
    public void postEx(boolean runNowOnMainThread, Runnable work) {
        if (runNowOnMainThread && Looper.myLooper() == getLooper()) {
            work.run();
        } else {
            post(work);
        }
    }
}
