/*
 * Stores and tests the two filter entries an event map may carry: the recipe filter under
 * FILTER_RECIPE holds the recipe id code, and the version filter under FILTER_RECIPE_VERSION holds
 * the item's full name. EventBuilder writes them through the put methods, and Event reads them
 * through the contains and matches methods. The parameter named dialogSettings is the event map in
 * every shown call.
 */
package com.draratro.csx.sagent.recipe.common.api.event;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

import java.util.Map;

public final class EventFilter {
    private EventFilter() {
    }

    private static final String RECIPE_FILTER_KEY = EventKeys.filterKey("RECIPE");

    static final String RECIPE_VERSION_FILTER_KEY = EventKeys.filterKey("RECIPE_VERSION");

    static void putRecipeVersion(Map<String, String> dialogSettings, ComponentConfigItem recipeVersion) {
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(recipeVersion);
        String key = RECIPE_VERSION_FILTER_KEY;
        String value = recipeVersion.getFullName();
        // put replaces any earlier value, so a map carries at most one recipe-version filter, and
        // the last call wins.
        dialogSettings.put(key, value);
    }

    static void putRecipe(Map<String, String> dialogSettings, ComponentConfigItemId recipeId) {
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(recipeId);
        String key = RECIPE_FILTER_KEY;
        String value = recipeId.getCode();
        dialogSettings.put(key, value);
    }

    static boolean containsRecipeFilter(Map<String, String> dialogSettings) {
        Preconditions.checkNotNull(dialogSettings);
        String key = RECIPE_FILTER_KEY;
        return dialogSettings.containsKey(key);
    }

    static boolean matchesRecipeVersion(Map<String, String> dialogSettings, ComponentConfigItem recipeVersion) {
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(recipeVersion);
        String key = RECIPE_VERSION_FILTER_KEY;
        String value = dialogSettings.get(key);
        // The comparison starts from the recipe side, so when no filter is stored, value is null
        // and equals returns false. Callers use containsRecipeVersionFilter to tell no filter
        // apart from a different version.
        return recipeVersion.getFullName().equals(value);
    }

    static boolean containsRecipeVersionFilter(Map<String, String> dialogSettings) {
        Preconditions.checkNotNull(dialogSettings);
        String key = RECIPE_VERSION_FILTER_KEY;
        return dialogSettings.containsKey(key);
    }

    static boolean matchesRecipe(Map<String, String> dialogSettings, ComponentConfigItemId recipeId) {
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(recipeId);
        String key = RECIPE_FILTER_KEY;
        String value = dialogSettings.get(key);
        // As with the version filter, a map without a recipe filter gives false rather than an
        // error.
        return recipeId.getCode().equals(value);
    }
}
