/*
 * Lists the client's activity states; isOneOf checks whether this state is in a given set.
 */
package com.draratro.csx.sagent.client.api.client_state;

import java.util.EnumSet;

/**
 * What the client is doing.
 */
public enum SAgentClientState {
    STOPPED,
    RECOGNIZING,
    PROCESSING,
    SPEAKING,
    SPEAKING_RECOGNITION_INHIBITED;

    /**
     * Lets callers test a state against a set such as EnumSet.of(RECOGNIZING, SPEAKING) in a
     * single call.
     */
    public boolean isOneOf(EnumSet<SAgentClientState> states) {
        return states.contains(this);
    }
}
