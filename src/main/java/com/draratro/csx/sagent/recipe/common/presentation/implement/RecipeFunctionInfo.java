/*
 * Holds the name of the recipe that answered a turn, set once at construction with no setter.
 */
package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * The recipe that answered a turn.
 */
public class RecipeFunctionInfo {
    private final String recipeName;

    public RecipeFunctionInfo(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeName() {
        return recipeName;
    }
}
