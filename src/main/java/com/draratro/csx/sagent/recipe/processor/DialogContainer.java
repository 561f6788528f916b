/*
 * Holds the state of one turn as plain fields: client info and settings, the time, the input and
 * output objects, the history and the answering recipe with its state. Input and output start as
 * empty objects; every other field stays null until it is set.
 */
package com.draratro.csx.sagent.recipe.processor;

import java.util.Calendar;
import java.util.Map;

import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogInputObject;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogOutputObject;
import com.draratro.csx.sagent.recipe.core.history.HistoryObject;
import com.draratro.csx.sagent.util.common.ClientAppInfo;

/**
 * One dialog turn: who asks, the input, the output, the time, and what to remember.
 */
public class DialogContainer {
    private ClientAppInfo clientAppInfo;
    private Map<String, String> clientServiceInfo;
    private DialogInputObject input = new DialogInputObject();
    private DialogOutputObject output = new DialogOutputObject();
    private Calendar currentDatetime;
    private HistoryObject history;
    private RecipeFunctionInfo recipeFunctionInfo;
    private RecipeFunctionStateInfo recipeFunctionStateInfo;

    public ClientAppInfo getClientAppInfo() {
        return clientAppInfo;
    }

    public void setClientAppInfo(ClientAppInfo clientAppInfo) {
        this.clientAppInfo = clientAppInfo;
    }

    /** The client's dialog settings. */
    public Map<String, String> getClientServiceInfo() {
        return clientServiceInfo;
    }

    public void setClientServiceInfo(Map<String, String> clientServiceInfo) {
        this.clientServiceInfo = clientServiceInfo;
    }

    public DialogInputObject getInput() {
        return input;
    }

    /**
     * Replaces the input object as a whole; null is accepted as given.
     */
    public void setInput(DialogInputObject input) {
        this.input = input;
    }

    public DialogOutputObject getOutput() {
        return output;
    }

    /**
     * Swaps in a fresh output instead of emptying the old one, so an output fetched earlier
     * through getOutput keeps its contents but is no longer this container's.
     */
    public void clearOutput() {
        output = new DialogOutputObject();
    }

    public Calendar getCurrentDatetime() {
        return currentDatetime;
    }

    public void setCurrentDatetime(Calendar currentDatetime) {
        this.currentDatetime = currentDatetime;
    }

    public HistoryObject getHistory() {
        return history;
    }

    /**
     * The history stays null until it is set; nothing here creates a default one.
     */
    public void setHistory(HistoryObject history) {
        this.history = history;
    }

    public RecipeFunctionInfo getRecipeFunctionInfo() {
        return recipeFunctionInfo;
    }

    public RecipeFunctionStateInfo getRecipeFunctionStateInfo() {
        return recipeFunctionStateInfo;
    }

    /**
     * The recipe and its state are set together, so they always describe the same recipe; neither
     * has a setter of its own.
     */
    public void setRecipeFunction(RecipeFunctionInfo info, RecipeFunctionStateInfo state) {
        this.recipeFunctionInfo = info;
        this.recipeFunctionStateInfo = state;
    }
}
