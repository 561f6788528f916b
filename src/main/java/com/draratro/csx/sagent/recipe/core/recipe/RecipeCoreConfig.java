/*
 * Collects the reverse-invoke handlers, keyed by recipe code, from which the client's recipe core
 * is built.
 */
package com.draratro.csx.sagent.recipe.core.recipe;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The client's reverse-invoke handlers, by recipe code.
 */
public class RecipeCoreConfig {
    private final Map<String, BiFunction<Object, Locale, Object>> reverseInvokers =
            new HashMap<String, BiFunction<Object, Locale, Object>>();

    public RecipeCoreConfig putReverseInvoker(String recipeCode, BiFunction<Object, Locale, Object> handler) {
        // A second handler for the same code replaces the first.
        reverseInvokers.put(recipeCode, handler);
        // Returns this so that registrations can be chained.
        return this;
    }

    public Map<String, BiFunction<Object, Locale, Object>> getReverseInvokers() {
        // Hands out the live map, not a copy.
        return reverseInvokers;
    }
}
