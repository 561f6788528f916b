package com.draratro.csx.sagent.recipe.common.api;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.recipe.common.api.keys.CommonSettingKey;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes dialog settings held in one flat string map. Map keys are derived from the
 * setting key, so readers and writers must build names through these helpers to agree.
 */
final public class DialogSettingUtils {
    private DialogSettingUtils(){}

    private static final String RECIPE_ENABLE_SUFFIX = "_RECIPE_ENEBLE";
    private static final String RECIPE_PRIVACY_TYPE_SUFFIX = "_RECIPE_PRIVACY_TYPE";

    private static final String KEY_SUFFIX = "_KEY";
    private static final String RECIPE_KEY_SUFFIX = "_RECIPE_KEY";

    private static final Logger LOGGER = LoggerFactory.getLogger(DialogSettingUtils.class);

    /**
     * Return the Setting use to recipe enable or not.
     * @param id recipe id
     * @return the setting use to recipe enable or not.
     */
    private static SettingKey recipeEnabledKey(ComponentConfigItemId id) {
        // For recipe code "ABC" the setting type becomes "ABC" + RECIPE_ENABLE_SUFFIX, and
        // commonSettingKeyName then appends "_KEY" to form the map key.
        Preconditions.checkNotNull(id);
        String code=Preconditions.checkNotNull(id.getCode());
        return new CommonSettingKey(code + RECIPE_ENABLE_SUFFIX);
    }

    /**
     * Return the map key name of a common setting key.
     */
    private static String commonSettingKeyName(SettingKey key) {
        Preconditions.checkNotNull(key);
        // Example: type "ABC_RECIPE_PRIVACY_TYPE" is stored under "ABC_RECIPE_PRIVACY_TYPE_KEY".
        return Preconditions.checkNotNull(key.getType()) + KEY_SUFFIX;
    }

    /**
     * Return Recipe Specified Key.
     */
    private static String recipeSettingKeyName(RecipeKey key) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(key.getId());
        // Example: recipe code "ABC" with type "MODE" is stored under "ABC_MODE_RECIPE_KEY".
        return Preconditions.checkNotNull(key.getId().getCode()) + "_" + Preconditions.checkNotNull(key.getType()) +RECIPE_KEY_SUFFIX;
    }

    /**
     * Return the value of the common setting for the given key, or null if dialogSettings is null.
     */
    public static String getCommonDialogSetting(Map<String, String> dialogSettings, SettingKey key){
        Preconditions.checkNotNull(key);

        String ret = null;
        // A null map counts as no settings. The result is null, the same as a missing entry, so
        // callers cannot tell the two cases apart.
        if(dialogSettings == null){
            LOGGER.debug("DialogSettingUtils.getCommonDialogSetting() : dialogSettings is null" );
            ret = null;
        } else {
            String keyname = commonSettingKeyName(key);

            ret = dialogSettings.get(keyname);

            LOGGER.debug("DialogSettingUtils.getCommonDialogSetting() : key {}, value {}", keyname, ret );
        }
        return ret;
    }

    /**
     * Return the value of the recipe specific setting for the given key, or null if dialogSettings is null.
     */
    public static String getRecipeDialogSetting(Map<String, String> dialogSettings, RecipeKey key){
        Preconditions.checkNotNull(key);

        String ret = null;
        if(dialogSettings == null){
            LOGGER.debug("DialogSettingUtils.getRecipeDialogSetting() : dialogSettings is null" );
            ret = null;
        } else {
            // The recipe code is part of the name, so the same type under two recipes gives two
            // separate entries.
            String keyname = recipeSettingKeyName(key);

            ret = dialogSettings.get(keyname);

            LOGGER.debug("DialogSettingUtils.getRecipeDialogSetting() : key {}, value {}", keyname, ret );
        }
        return ret;
    }

    /**
     * Return the privacy setting value of the recipe, or null if dialogSettings is null.
     */
    public static String getRecipePrivacy(Map<String, String> dialogSettings, ComponentConfigItemId id){
        Preconditions.checkNotNull(id);

        String ret = null;
        if(dialogSettings == null){
            LOGGER.debug("DialogSettingUtils.isRecipeEnabled() : dialogSettings is null" );
            ret = null;
        } else {
            // Privacy is kept as a common setting named per recipe. The RECIPE_PRIVACY_* values
            // are the expected ones, but any stored string is returned unchanged.
            ret = getCommonDialogSetting(dialogSettings, recipePrivacyKey(id));
            LOGGER.debug("DialogSettingUtils.isRecipeEnabled() : recipeId {}, recipePrivacy {}", id.getCode(), ret );
        }
        return ret;
    }

    /**
     * Set the value of the common setting for the given key.
     */
    static void setCommonDialogSetting(Map<String, String> dialogSettings, SettingKey key, String value){
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);

        // The put overwrites any earlier value under the same name. The map passed in must be
        // mutable.
        String keyname = commonSettingKeyName(key);
        dialogSettings.put(keyname, value);

        LOGGER.debug("DialogSettingUtils.setCommonDialogSetting() : key {}, value {}", keyname, value);
    }

    /**
     * Set the value of the recipe specific setting for the given key.
     */
    static void setRecipeDialogSetting(Map<String, String> dialogSettings, RecipeKey key, String value){
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);

        // The put overwrites any earlier value under the same name. The map passed in must be
        // mutable.
        String keyname = recipeSettingKeyName(key);
        dialogSettings.put(keyname, value);

        LOGGER.debug("DialogSettingUtils.setRecipeDialogSetting() : key {}, value {}", keyname, value);
    }

    /**
     * Set the privacy setting value of the recipe.
     */
    static void setRecipePrivacy(Map<String, String> dialogSettings, ComponentConfigItemId id, String value) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(dialogSettings);
        Preconditions.checkNotNull(value);

        setCommonDialogSetting(dialogSettings, recipePrivacyKey(id), value);
        LOGGER.debug("DialogSettingUtils.setRecipePrivacy() : recipeId {}, recipePrivacy {}", id.getCode(), value );

    }

    /**
     * Set the value use to recipe enable or not.
     */
    static void setRecipeEnabled(Map<String, String> dialogSettings, ComponentConfigItemId id, boolean enabled){
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(dialogSettings);

        SettingKey key = recipeEnabledKey(id);
        String enableValue;
        // Enabling writes RECIPE_ENABLE rather than removing the entry, so after this call an
        // explicit entry always exists.
        if(enabled){
            enableValue = SettingValues.RECIPE_ENABLE;
        }else {
            enableValue = SettingValues.RECIPE_DISABLE;
        }
        setCommonDialogSetting(dialogSettings, key, enableValue);
        LOGGER.debug("DialogSettingUtils.setRecipeEnabled() : recipeId {}, enabledValue {}", id.getCode(), enableValue );
    }

    /**
     * Return whether the recipe is enabled; true when no setting is stored.
     */
    public static boolean isRecipeEnabled(Map<String, String> dialogSettings, ComponentConfigItemId id){
        Preconditions.checkNotNull(id);

        if(dialogSettings == null){
            LOGGER.debug("DialogSettingUtils.isRecipeEnabled() : dialogSettings is null" );
        } else {
            String recipeEnable = getCommonDialogSetting(dialogSettings, recipeEnabledKey(id));
            if(recipeEnable == null){
                LOGGER.debug("DialogSettingUtils.isRecipeEnabled() : recipeEnable is null");
            } else {
                // Only an exact RECIPE_DISABLE disables. RECIPE_ENABLE or any other string counts
                // as enabled.
                boolean isEnabled = !(SettingValues.RECIPE_DISABLE.equals(recipeEnable));

                LOGGER.debug("DialogSettingUtils.isRecipeEnabled() : recipeId {}, recipeEnable {}", id.getCode(), recipeEnable );

                return isEnabled;

            }
        }
        // A null map or a missing entry defaults to enabled.
        return true;
    }

    /**
     * Return the setting key of the recipe privacy.
     */
    private static SettingKey recipePrivacyKey(ComponentConfigItemId id){
        Preconditions.checkNotNull(id);
        String code=Preconditions.checkNotNull(id.getCode());
        return new CommonSettingKey(code + RECIPE_PRIVACY_TYPE_SUFFIX);
    }
}
