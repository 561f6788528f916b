package com.draratro.csx.sagent.recipe.common.api;

import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

/**
 * The key of one recipe's dialog setting: the recipe and the setting's type.
 */
public interface RecipeKey extends SettingKey {
    ComponentConfigItemId getId();
}
