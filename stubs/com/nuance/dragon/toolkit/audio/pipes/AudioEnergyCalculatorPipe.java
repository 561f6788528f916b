// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: tells the energy of each chunk in dB.
package com.nuance.dragon.toolkit.audio.pipes;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioEnergyListener;
import com.nuance.dragon.toolkit.audio.AudioPipe;

public class AudioEnergyCalculatorPipe extends AudioPipe<AudioChunk> {
    private final AudioEnergyListener listener;

    public AudioEnergyCalculatorPipe(AudioEnergyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void chunkArrived(AudioChunk chunk) {
        deliver(chunk);
        double rms = chunk.rms();
        float db = rms <= 1 ? 0f : (float) (20 * Math.log10(rms));
        listener.a(db, rms >= EndPointerPipe.SPEECH_RMS);
    }
}
