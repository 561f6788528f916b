package com.draratro.csx.sagent.recipe.core;

/**
 * The state of a dialog node kept by the client.
 */
public enum NodeState {
    NEW,
    RUNNING
}
