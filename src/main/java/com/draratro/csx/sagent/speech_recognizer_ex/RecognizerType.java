/*
 * Ties each recognizer kind to its engine. Three kinds share NUANCE, so an engine-to-kind lookup
 * in declaration order, such as AbstractSpeechRecognizer.getType, returns NUANCE_NORMAL.
 */
package com.draratro.csx.sagent.speech_recognizer_ex;

/**
 * The kinds of recognizer, each of one engine.
 */
public enum RecognizerType {
    GOOGLE(RecognizerEngine.GOOGLE),
    NUANCE_NORMAL(RecognizerEngine.NUANCE),
    NUANCE_RECORD(RecognizerEngine.NUANCE),
    NUANCE_VOCON(RecognizerEngine.NUANCE);

    private final RecognizerEngine engine;

    RecognizerType(RecognizerEngine engine) {
        this.engine = engine;
    }

    public RecognizerEngine getEngine() {
        return engine;
    }
}
