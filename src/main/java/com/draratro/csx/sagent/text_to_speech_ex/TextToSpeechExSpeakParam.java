/*
 * Immutable speaking settings that callers hand to a speech engine; the no-argument constructor
 * gives normal rate, full volume and the music stream.
 */
package com.draratro.csx.sagent.text_to_speech_ex;

import android.media.AudioManager;

/**
 * How an utterance is spoken: rate (1 is normal), volume (0..1) and audio stream.
 */
public class TextToSpeechExSpeakParam {
    private final float speed;
    private final float volume;
    private final int streamType;

    public TextToSpeechExSpeakParam() {
        this(1f, 1f, AudioManager.STREAM_MUSIC);
    }

    /**
     * Values are stored without range checks, so a volume outside 0..1 reaches the engine
     * unchanged.
     */
    public TextToSpeechExSpeakParam(float speed, float volume, int streamType) {
        this.speed = speed;
        this.volume = volume;
        this.streamType = streamType;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolume() {
        return volume;
    }

    public int getStreamType() {
        return streamType;
    }
}
