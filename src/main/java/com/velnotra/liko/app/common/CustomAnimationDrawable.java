/*
 * Copies the frames and durations of a given AnimationDrawable. On start it posts a callback that
 * fires the listener after the summed frame durations have passed. The listener must be set before
 * start, or no callback is scheduled. The Handler binds to the thread that constructs the object,
 * which must have a Looper.
 */
package com.velnotra.liko.app.common;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {
    private Handler mHandler;
    private OnAnimationStateListener mListener;
    
    public CustomAnimationDrawable(AnimationDrawable aniDrawable) {
        mHandler = new Handler();
        
        for (int i = 0 ; i < aniDrawable.getNumberOfFrames() ; i++) {
            this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
    }
    
    public interface OnAnimationStateListener {
        abstract void onAnimationEnd();
    }
    
    
    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        mListener = listener;
    }
    
    @Override
    public void start() {
        super.start();
        
        if (mListener != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onAnimationEnd();
                }
            }, getTotalDuration_2());
        }
    }
    
    public int getTotalDuration_2() {
        int iDuration = 0;
        
        // Sums every frame's duration, e.g. three frames of 100 ms give a 300 ms delay.
        for (int i = 0; i < this.getNumberOfFrames(); i++) {
            iDuration += this.getDuration(i);
        }
        
        return iDuration;
    }
}
