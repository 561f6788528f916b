// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the Speex encoder; no codec is had, so chunks pass on as they are.
package com.nuance.dragon.toolkit.audio.pipes;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioPipe;

public class SpeexEncoderPipe extends AudioPipe<AudioChunk> {
    public void release() {
        disconnectAudioSource();
    }
}
