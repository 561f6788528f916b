// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: one piece of 16-bit audio.
package com.nuance.dragon.toolkit.audio;

public class AudioChunk {
    public final AudioType audioType;
    public final short[] audioShorts;

    public AudioChunk(AudioType audioType, short[] audioShorts) {
        this.audioType = audioType;
        this.audioShorts = audioShorts;
    }

    /** Root mean square of the samples. */
    public double rms() {
        double sum = 0;
        for (short s : audioShorts) {
            sum += (double) s * s;
        }
        return audioShorts.length == 0 ? 0 : Math.sqrt(sum / audioShorts.length);
    }
}
