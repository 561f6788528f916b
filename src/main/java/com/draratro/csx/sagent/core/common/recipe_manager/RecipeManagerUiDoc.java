package com.draratro.csx.sagent.core.common.recipe_manager;

/**
 * A UI document (a serialized object and its class) as the input of a turn.
 */
public final class RecipeManagerUiDoc extends RecipeManagerItem {
    private final String className;
    private final String object;

    public RecipeManagerUiDoc(String className, String object, String tag) {
        super(tag);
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
