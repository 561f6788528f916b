/*
 * Carries a done-or-continue flag for the client, with no sentences of its own, since the
 * no-argument base constructor leaves the message list empty.
 */
package com.draratro.csx.sagent.recipe.common.presentation.implement;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * Whether the recipe is done or goes on.
 */
public class StatePresentation extends Presentation {
    public enum State {
        DONE,
        CONTINUE
    }

    private final State state;

    public StatePresentation(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
