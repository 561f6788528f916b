// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a sink that takes the chunks of the source it is connected to.
package com.nuance.dragon.toolkit.audio;

public abstract class AudioSink<T> {
    private AudioSource<T> source;

    public void connectAudioSource(AudioSource<T> source) {
        disconnectAudioSource();
        this.source = source;
        source.addSink(this);
    }

    public void disconnectAudioSource() {
        if (source != null) {
            source.removeSink(this);
            source = null;
        }
    }

    protected abstract void chunkArrived(T chunk);

    protected void sourceClosed() {
    }
}
