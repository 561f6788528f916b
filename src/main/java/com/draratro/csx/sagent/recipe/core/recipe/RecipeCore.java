package com.draratro.csx.sagent.recipe.core.recipe;

import com.draratro.csx.sagent.recipe.core.reverse_invoker.ReverseInvokerManager;

/**
 * The client's side of the recipes: the reverse invokes it runs for them.
 */
public class RecipeCore {
    private final ReverseInvokerManager reverseInvokerManager;

    public RecipeCore(RecipeCoreConfig config) {
        reverseInvokerManager = new ReverseInvokerManager(config.getReverseInvokers());
    }

    public ReverseInvokerManager getReverseInvokerManager() {
        return reverseInvokerManager;
    }
}
