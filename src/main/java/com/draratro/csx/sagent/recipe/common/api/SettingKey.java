package com.draratro.csx.sagent.recipe.common.api;

/**
 * The key of a dialog setting, by its type.
 */
public interface SettingKey {
    String getType();
}
