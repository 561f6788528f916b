package com.draratro.csx.sagent.text_to_speech_ex;

/**
 * The speech engines.
 */
public enum TextToSpeechEngineType {
    ANDROID,
    TOSHIBA
}
