/*
 * Immutable answer of one dialog turn. Every field is set once in the constructor, and no argument
 * is checked for null.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager;

import com.draratro.csx.sagent.client.aidl.PresentationListParcelable;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;
import com.draratro.csx.sagent.recipe.core.DialogState;

/**
 * The answer of a dialog turn.
 */
public class RecipeManagerResult {
    private final PresentationListParcelable presentations;
    /**
     * This identifies the sentence that the turn answered.
     */
    private final String sentenceUid;
    private final DialogState dialogState;
    private final boolean recognitionInhibited;
    private final RecipeFunctionInfo recipeFunctionInfo;
    private final RecipeFunctionStateInfo recipeFunctionStateInfo;

    public RecipeManagerResult(PresentationListParcelable presentations, String sentenceUid, DialogState dialogState,
            boolean recognitionInhibited, RecipeFunctionInfo recipeFunctionInfo,
            RecipeFunctionStateInfo recipeFunctionStateInfo) {
        // The references are stored as given; the getters return those same objects.
        this.presentations = presentations;
        this.sentenceUid = sentenceUid;
        this.dialogState = dialogState;
        this.recognitionInhibited = recognitionInhibited;
        this.recipeFunctionInfo = recipeFunctionInfo;
        this.recipeFunctionStateInfo = recipeFunctionStateInfo;
    }

    public PresentationListParcelable getPresentations() {
        return presentations;
    }

    public String getSentenceUid() {
        return sentenceUid;
    }

    public DialogState getDialogState() {
        return dialogState;
    }

    /**
     * This is a plain flag, fixed when the result is built.
     */
    public boolean isRecognitionInhibited() {
        return recognitionInhibited;
    }

    public RecipeFunctionInfo getRecipeFunctionInfo() {
        return recipeFunctionInfo;
    }

    public RecipeFunctionStateInfo getRecipeFunctionStateInfo() {
        return recipeFunctionStateInfo;
    }
}
