// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: calls its listener (cu) when it is still connected after the given time.
package com.nuance.dragon.toolkit.audio.pipes;

import android.os.Handler;
import android.os.Looper;

import com.nuance.dragon.toolkit.audio.AudioPipe;
import com.nuance.dragon.toolkit.audio.AudioSource;

public class TimeoutPipe<T> extends AudioPipe<T> {
    public interface Listener {
        void cu();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeoutMillis;
    private final Listener listener;
    private final Runnable fire = new Runnable() {
        public void run() {
            listener.cu();
        }
    };

    public TimeoutPipe(int timeoutMillis, Listener listener) {
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public void connectAudioSource(AudioSource<T> source) {
        super.connectAudioSource(source);
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeoutMillis);
    }

    @Override
    public void disconnectAudioSource() {
        handler.removeCallbacks(fire);
        super.disconnectAudioSource();
    }
}
