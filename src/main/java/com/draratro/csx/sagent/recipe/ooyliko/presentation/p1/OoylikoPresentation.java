package com.draratro.csx.sagent.recipe.ooyliko.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * The app's recipe's answer: the key phrase that the user's sentence means, and the kind of event
 * it answers ("NONE" for the user's own sentence).
 */
public class OoylikoPresentation extends Presentation {
    private final String sentence;
    private final String eventType;

    public OoylikoPresentation(String sentence, String eventType) {
        this.sentence = sentence;
        this.eventType = eventType;
    }

    public String getSentence() {
        return sentence;
    }

    public String getEventType() {
        return eventType;
    }
}
