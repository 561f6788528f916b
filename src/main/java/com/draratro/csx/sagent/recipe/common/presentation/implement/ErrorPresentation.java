package com.draratro.csx.sagent.recipe.common.presentation.implement;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * Why a recipe could not answer.
 */
public class ErrorPresentation extends Presentation {
    public enum ErrorType {
        /** no recipe understood the sentence */
        UNHANDLED_CONVERSATION,
        /** the recipe has no such function */
        NOT_IMPLEMENT,
        /** the recipe failed */
        SERVER_ERROR
    }

    private final ErrorType error;

    public ErrorPresentation(ErrorType error) {
        this.error = error;
    }

    public ErrorType getError() {
        return error;
    }
}
