/*
 * Holds one sentence, fixed at construction; nothing checks it, so a null sentence is kept as
 * given.
 */
package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * A sentence to speak.
 */
public class SpeechPresentationMessage {
    private final String sentence;

    public SpeechPresentationMessage(String sentence) {
        this.sentence = sentence;
    }

    public String getSentence() {
        return sentence;
    }
}
