// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a source that records audio.
package com.nuance.dragon.toolkit.audio.sources;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioSource;

public abstract class RecorderSource extends AudioSource<AudioChunk> {
    public abstract void startRecording();

    public abstract void stopRecording();
}
