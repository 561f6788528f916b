package com.velnotra.liko;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * The host's part: like a device's speech engine, an utterance starts at once and takes
 * {@link #MILLIS} of the main looper's time to speak (Robolectric's engine ends it at once).
 */
@Implements(TextToSpeech.class)
public class SpeakingTakesTime extends ShadowTextToSpeech {
    public static final long MILLIS = 300;

    @Override
    @Implementation
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        int result = super.speak(text, queueMode, params, null);
        UtteranceProgressListener listener = getUtteranceProgressListener();
        if (result == TextToSpeech.SUCCESS && utteranceId != null && listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> listener.onStart(utteranceId));
            handler.postDelayed(() -> {
                if (!isStopped()) {
                    listener.onDone(utteranceId);
                }
            }, MILLIS);
        }
        return result;
    }
}
