package com.draratro.csx.sagent.speech_recognizer_ex;

/**
 * The engines that recognize speech: Android's recognizer, or the cloud recognizer.
 */
public enum RecognizerEngine {
    GOOGLE,
    NUANCE
}
