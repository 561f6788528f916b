/*
 * A presentation that carries exactly one sentence to speak.
 */
package com.draratro.csx.sagent.recipe.common.presentation.implement;

import java.util.Collections;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * A sentence to speak and show.
 */
public class SimplePresentation extends Presentation {
    public SimplePresentation(String sentence) {
        // Wraps the sentence in a one-element list; the base constructor copies it into its own
        // modifiable list.
        super(Collections.singletonList(new SpeechPresentationMessage(sentence)));
    }
}
