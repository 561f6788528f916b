/*
 * Gathers what a turn produces: a dialog state, a growing list of presentation containers, an
 * optional reverse invoke for the client and a recognition flag. The state and reverse invoke
 * start null, the flag false and the list empty.
 */
package com.draratro.csx.sagent.recipe.core.dialog.internal;

import java.util.ArrayList;
import java.util.List;

import com.draratro.csx.sagent.recipe.container.PresentationContainer;
import com.draratro.csx.sagent.recipe.container.ReverseInvokerContainer;
import com.draratro.csx.sagent.recipe.core.DialogState;

/**
 * The output of a dialog turn: its state, what to present, and a reverse invoke for the client.
 */
public class DialogOutputObject {
    private DialogState state;
    private List<PresentationContainer> presentationContainers = new ArrayList<PresentationContainer>();
    private ReverseInvokerContainer reverseInvokerContainer;
    private boolean recognitionInhibited;

    public DialogState getState() {
        return state;
    }

    public void setState(DialogState state) {
        this.state = state;
    }

    /**
     * Returns the live list, not a copy, so callers see and make changes directly.
     */
    public List<PresentationContainer> getPresentationContainers() {
        return presentationContainers;
    }

    /**
     * Appends, so presentations keep the order in which they were added.
     */
    public void addPresentationContainer(PresentationContainer container) {
        presentationContainers.add(container);
    }

    public ReverseInvokerContainer getReverseInvokerContainer() {
        return reverseInvokerContainer;
    }

    public void setReverseInvokerContainer(ReverseInvokerContainer reverseInvokerContainer) {
        this.reverseInvokerContainer = reverseInvokerContainer;
    }

    /**
     * Drops the pending reverse invoke, so the output no longer asks the client to run one.
     */
    public void clearReverseInvoker() {
        reverseInvokerContainer = null;
    }

    public boolean isRecognitionInhibited() {
        return recognitionInhibited;
    }

    /**
     * When true, the output asks that speech recognition be held back.
     */
    public void setRecognitionInhibited(boolean recognitionInhibited) {
        this.recognitionInhibited = recognitionInhibited;
    }
}
