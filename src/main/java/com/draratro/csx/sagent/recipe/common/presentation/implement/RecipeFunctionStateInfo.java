package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * Where the answering recipe stands (for example, which question it waits on).
 */
public class RecipeFunctionStateInfo {
    private final String state;

    public RecipeFunctionStateInfo(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
