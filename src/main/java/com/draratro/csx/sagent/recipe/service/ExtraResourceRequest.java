package com.draratro.csx.sagent.recipe.service;

/**
 * Asks the recipe service for a resource by name.
 */
public class ExtraResourceRequest {
    private final String name;

    public ExtraResourceRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
