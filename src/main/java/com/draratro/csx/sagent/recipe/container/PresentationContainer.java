package com.draratro.csx.sagent.recipe.container;

/**
 * A presentation on its way: its class name and the serialized presentation.
 */
public class PresentationContainer {
    private final String className;
    private final String object;

    public PresentationContainer(String className, String object) {
        this.className = className;
        this.object = object;
    }

    public String getClassName() {
        return className;
    }

    public String getObject() {
        return object;
    }
}
