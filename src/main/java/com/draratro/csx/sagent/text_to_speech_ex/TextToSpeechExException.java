package com.draratro.csx.sagent.text_to_speech_ex;

/**
 * Thrown when a text cannot be turned into speech or its reading.
 */
public class TextToSpeechExException extends Exception {
    private static final long serialVersionUID = 1L;

    public TextToSpeechExException(String message) {
        super(message);
    }
}
