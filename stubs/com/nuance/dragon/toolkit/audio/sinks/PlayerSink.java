// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a sink that plays what it takes; its listener hears start (a) and stop (b).
package com.nuance.dragon.toolkit.audio.sinks;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioSink;

public abstract class PlayerSink extends AudioSink<AudioChunk> {
    public interface Listener {
        void a(PlayerSink sink);

        void b(PlayerSink sink);
    }

    private Listener listener;

    public void startPlaying(Listener listener) {
        this.listener = listener;
        listener.a(this);
    }

    public void stopPlaying() {
        if (listener != null) {
            Listener l = listener;
            listener = null;
            l.b(this);
        }
    }

    protected boolean isPlaying() {
        return listener != null;
    }
}
