package com.draratro.csx.sagent.recipe.service;

import java.util.List;

/**
 * What the recipe service offers: its version and its recipes.
 */
public class RecipeServiceInfo {
    private final String version;
    private final List<String> recipes;

    public RecipeServiceInfo(String version, List<String> recipes) {
        this.version = version;
        this.recipes = recipes;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getRecipes() {
        return recipes;
    }
}
