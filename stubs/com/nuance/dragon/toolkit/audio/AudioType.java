// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: an audio format.
package com.nuance.dragon.toolkit.audio;

public final class AudioType {
    public static final AudioType PCM_16k = new AudioType("PCM", 16000);
    public static final AudioType SPEEX_WB = new AudioType("SPEEX", 16000);

    public final String encoding;
    public final int frequency;

    private AudioType(String encoding, int frequency) {
        this.encoding = encoding;
        this.frequency = frequency;
    }
}
