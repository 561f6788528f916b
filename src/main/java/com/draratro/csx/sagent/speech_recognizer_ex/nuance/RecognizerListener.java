/*
 * Callbacks through which a cloud recognition engine reports to its recognizer: readiness, start
 * and end of speech with an error code, loudness levels, errors, and recognized texts with their
 * scores.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.nuance;

import java.util.List;

import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;

/**
 * What a cloud recognition engine tells its recognizer.
 */
public interface RecognizerListener {
    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onEndOfSpeech(int errorCode);

    /** @param rmsdB 0..40 */
    void onRmsChanged(float rmsdB);

    void onError(SpeechRecognitionError error);

    void onResult(List<String> results, List<Integer> scores);
}
