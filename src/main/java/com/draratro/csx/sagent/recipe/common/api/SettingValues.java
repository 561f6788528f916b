/*
 * String constants stored as dialog-setting values: DialogSettingUtils writes RECIPE_ENABLE or
 * RECIPE_DISABLE, and isRecipeEnabled treats any stored value other than RECIPE_DISABLE as
 * enabled.
 */
package com.draratro.csx.sagent.recipe.common.api;

final public class SettingValues {
    public final static String FUNCTION_ENABLE = "FUNCTION_ENABLE";
    public final static String FUNCTION_DISABLE = "FUNCTION_DISABLE";
    public final static String RECIPE_ENABLE = "RECIPE_ENABLE";
    public final static String RECIPE_DISABLE = "RECIPE_DISABLE";

    public final static String RECIPE_PRIVACY_ALLOW_ALL = "RECIPE_PRIVACY_ALLOW_ALL";
    public final static String RECIPE_PRIVACY_DENY_ALL = "RECIPE_PRIVACY_DENY_ALL";

    private SettingValues(){
    }
}
