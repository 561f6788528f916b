// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a source that passes each chunk on to the sinks connected to it.
package com.nuance.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioSource<T> {
    private final List<AudioSink<T>> sinks = new ArrayList<AudioSink<T>>();

    void addSink(AudioSink<T> sink) {
        sinks.add(sink);
    }

    void removeSink(AudioSink<T> sink) {
        sinks.remove(sink);
    }

    protected void deliver(T chunk) {
        for (AudioSink<T> sink : new ArrayList<AudioSink<T>>(sinks)) {
            sink.chunkArrived(chunk);
        }
    }

    protected void deliverEnd() {
        for (AudioSink<T> sink : new ArrayList<AudioSink<T>>(sinks)) {
            sink.sourceClosed();
        }
    }
}
