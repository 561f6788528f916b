// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: finds where speech starts (a loud chunk) and ends (silence after speech, or the end of the audio).
package com.nuance.dragon.toolkit.audio.pipes;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioPipe;
import com.nuance.dragon.toolkit.audio.SpeechDetectionListener;

public class EndPointerPipe extends AudioPipe<AudioChunk> {
    static final double SPEECH_RMS = 500;
    private final SpeechDetectionListener listener;
    private boolean inSpeech;
    private boolean ended;

    public EndPointerPipe(SpeechDetectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void chunkArrived(AudioChunk chunk) {
        deliver(chunk);
        boolean loud = chunk.rms() >= SPEECH_RMS;
        if (loud && !inSpeech && !ended) {
            inSpeech = true;
            listener.ct();
        } else if (!loud && inSpeech) {
            end();
        }
    }

    @Override
    protected void sourceClosed() {
        deliverEnd();
        if (inSpeech) {
            end();
        }
    }

    private void end() {
        inSpeech = false;
        ended = true;
        listener.onEndOfSpeech();
    }
}
