// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a pipe: a sink that passes what it takes on as a source.
package com.nuance.dragon.toolkit.audio;

public class AudioPipe<T> extends AudioSource<T> {
    private final AudioSink<T> input = new AudioSink<T>() {
        @Override
        protected void chunkArrived(T chunk) {
            AudioPipe.this.chunkArrived(chunk);
        }

        @Override
        protected void sourceClosed() {
            AudioPipe.this.sourceClosed();
        }
    };

    public void connectAudioSource(AudioSource<T> source) {
        input.connectAudioSource(source);
    }

    public void disconnectAudioSource() {
        input.disconnectAudioSource();
    }

    protected void chunkArrived(T chunk) {
        deliver(chunk);
    }

    protected void sourceClosed() {
        deliverEnd();
    }
}
