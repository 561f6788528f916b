package com.draratro.csx.sagent.speech_recognizer_ex;

import java.util.List;

/**
 * What a speech recognizer tells its caller.
 */
public interface SpeechRecognizerEx {

    /** The course of one recognition. */
    interface SpeechRecognitionCallback {
        void onPreRecognition();

        void onReadyForSpeech();

        void onBeginningOfSpeech();

        void onEndOfSpeech();

        void onRmsChanged(int rmsdB);

        void onError(SpeechRecognitionError error);

        /** @param confidences per sentence, 0..1000, -1 when unknown */
        void onResult(List<String> sentences, List<Integer> confidences);
    }

    /** Why a recognition failed. */
    enum SpeechRecognitionError {
        ERROR_CLIENT,
        ERROR_AUDIO,
        ERROR_NO_MATCH,
        ERROR_INSUFFICIENT_PERMISSIONS,
        ERROR_NETWORK,
        ERROR_NETWORK_TIMEOUT,
        ERROR_RECOGNIZER_BUSY,
        ERROR_SERVER,
        ERROR_SPEECH_TIMEOUT,
        ERROR_UNKNOWN
    }
}
