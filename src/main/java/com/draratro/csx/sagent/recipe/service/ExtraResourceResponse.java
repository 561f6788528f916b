package com.draratro.csx.sagent.recipe.service;

/**
 * A resource of the recipe service; its value is null when the service has none of that name.
 */
public class ExtraResourceResponse {
    private final String name;
    private final String value;

    public ExtraResourceResponse(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
