package com.draratro.csx.sagent.speech_recognizer_ex.nuance;

/**
 * A cloud recognition engine that a {@link NuanceSpeechRecognizer} drives.
 */
public interface RecognizerEngine {
    void setListener(RecognizerListener listener);

    void startSpeech(String grammarLanguage);

    void stopListening();

    void setSaveFilePathName(String name);

    void destroy();
}
