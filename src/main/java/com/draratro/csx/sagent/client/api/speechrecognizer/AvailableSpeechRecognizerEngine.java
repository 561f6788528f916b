/*
 * Holds the engine types passed to the constructor, in their given order, as an unmodifiable list.
 */
package com.draratro.csx.sagent.client.api.speechrecognizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recognizer engines a client may use, first choice first.
 */
public class AvailableSpeechRecognizerEngine {
    public enum EngineType {
        GOOGLE,
        NUANCE
    }

    private final List<EngineType> engines;

    public AvailableSpeechRecognizerEngine(EngineType... engines) {
        // Callers of getEngines cannot change the list; with no arguments it is empty.
        this.engines = Collections.unmodifiableList(Arrays.asList(engines));
    }

    public List<EngineType> getEngines() {
        return engines;
    }
}
