package com.draratro.csx.sagent.recipe.common.presentation;

import java.util.ArrayList;
import java.util.List;

import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;

/**
 * What a recipe gives the client to present; each may carry sentences to speak.
 */
public abstract class Presentation {
    private List<SpeechPresentationMessage> messages = new ArrayList<SpeechPresentationMessage>();

    protected Presentation() {
    }

    protected Presentation(List<SpeechPresentationMessage> messages) {
        this.messages = new ArrayList<SpeechPresentationMessage>(messages);
    }

    /** The sentences to speak, empty when there are none. */
    public List<SpeechPresentationMessage> getMessages() {
        return messages == null ? new ArrayList<SpeechPresentationMessage>() : messages;
    }
}
