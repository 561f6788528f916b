package com.draratro.csx.sagent.recipe.core;

/**
 * Where a dialog stands after a turn.
 */
public enum DialogState {
    /** waits for the user's next sentence */
    WAIT_USER,
    /** finished */
    DONE,
    /** failed */
    ERROR,
    /** waits for the client to run a reverse invoke */
    WAIT_CLIENT,
    /** another recipe interrupts; this one resumes after it */
    WAIT_INTERRUPT,
    /** another recipe is visited; this one resumes after it */
    WAIT_TRAVERSE
}
