/*
 * Holds one dialog turn's request: client info and settings fixed at construction, plus a context
 * and up to four input holders filled through chained setters. Each setter returns this, so a
 * request is built as new RecipeManagerRequest(info, settings).setSentenceHolder(s). Holders start
 * null, and nothing here clears one when another is set, so whoever reads the request decides by
 * which holders are non-null.
 */
package com.draratro.csx.sagent.core.common.recipe_manager;

import java.util.Map;

import com.draratro.csx.sagent.recipe.processor.RecipeProcessorContext;
import com.draratro.csx.sagent.util.common.ClientAppInfo;

/**
 * What the client asks of a dialog turn: one input (a sentence, an event, a control command or a
 * UI document), or a context to resume as it is.
 */
public class RecipeManagerRequest {
    private final ClientAppInfo clientAppInfo;
    private final Map<String, String> clientServiceInfo;
    /**
     * Null until set; a request may carry this context instead of an input, to resume a dialog.
     */
    private RecipeProcessorContext processorContext;
    private RecipeManagerSentence sentenceHolder;
    private RecipeManagerEvent eventHolder;
    private RecipeManagerControlCommand controlCommandHolder;
    private RecipeManagerUiDoc uiDocHolder;

    /** @param clientServiceInfo the client's dialog settings */
    public RecipeManagerRequest(ClientAppInfo clientAppInfo, Map<String, String> clientServiceInfo) {
        this.clientAppInfo = clientAppInfo;
        // The map is stored as passed, not copied, so the caller's later changes show through
        // getClientServiceInfo.
        this.clientServiceInfo = clientServiceInfo;
    }

    public ClientAppInfo getClientAppInfo() {
        return clientAppInfo;
    }

    public Map<String, String> getClientServiceInfo() {
        return clientServiceInfo;
    }

    public RecipeProcessorContext getProcessorContext() {
        return processorContext;
    }

    /**
     * Replaces any earlier context; passing null unsets it.
     */
    public RecipeManagerRequest setProcessorContext(RecipeProcessorContext processorContext) {
        this.processorContext = processorContext;
        return this;
    }

    public RecipeManagerSentence getSentenceHolder() {
        return sentenceHolder;
    }

    public RecipeManagerRequest setSentenceHolder(RecipeManagerSentence sentenceHolder) {
        this.sentenceHolder = sentenceHolder;
        return this;
    }

    public RecipeManagerEvent getEventHolder() {
        return eventHolder;
    }

    public RecipeManagerRequest setEventHolder(RecipeManagerEvent eventHolder) {
        this.eventHolder = eventHolder;
        return this;
    }

    public RecipeManagerControlCommand getControlCommandHolder() {
        return controlCommandHolder;
    }

    public RecipeManagerRequest setControlCommandHolder(RecipeManagerControlCommand controlCommandHolder) {
        this.controlCommandHolder = controlCommandHolder;
        return this;
    }

    public RecipeManagerUiDoc getUiDocHolder() {
        return uiDocHolder;
    }

    public RecipeManagerRequest setUiDocHolder(RecipeManagerUiDoc uiDocHolder) {
        this.uiDocHolder = uiDocHolder;
        return this;
    }
}
