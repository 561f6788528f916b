package com.draratro.csx.sagent.speech_recognizer_ex;

/**
 * Thrown when a recognizer is asked for an engine it does not drive.
 */
public class UnsupportedEngineException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnsupportedEngineException(String engine) {
        super(engine);
    }
}
