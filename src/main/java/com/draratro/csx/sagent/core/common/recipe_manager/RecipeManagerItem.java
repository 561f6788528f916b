package com.draratro.csx.sagent.core.common.recipe_manager;

import java.util.UUID;

/**
 * An input of a dialog turn, with the id that its answer carries back.
 */
public abstract class RecipeManagerItem {
    private final String tag;
    private final String sentenceUniqueId = UUID.randomUUID().toString();

    protected RecipeManagerItem(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getSentenceUniqueId() {
        return sentenceUniqueId;
    }

    @Override
    public String toString() {
        return tag + ":" + sentenceUniqueId;
    }
}
