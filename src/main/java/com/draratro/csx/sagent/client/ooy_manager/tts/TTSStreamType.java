/*
 * Each constant maps a speech stream to its AudioManager stream id.
 */
package com.draratro.csx.sagent.client.ooy_manager.tts;

import android.media.AudioManager;

/**
 * The audio stream speech plays on.
 */
public enum TTSStreamType {
    ALARM(AudioManager.STREAM_ALARM),
    MEDIA(AudioManager.STREAM_MUSIC);

    private final int streamType;

    TTSStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * This id is what Android audio APIs expect.
     */
    public int getStreamType() {
        return streamType;
    }
}
