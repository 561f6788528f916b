/*
 * RecipeKey that pairs a recipe id with a type name, both required to be non-null.
 * DialogSettingUtils joins them as code, underscore, type and _RECIPE_KEY, so id code R1 with type
 * T maps to R1_T_RECIPE_KEY.
 */
package com.draratro.csx.sagent.recipe.common.api.keys;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.recipe.common.api.RecipeKey;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

public class RecipeSettingKey implements RecipeKey {
    private final String typeName;
    private final ComponentConfigItemId id;

    public RecipeSettingKey(ComponentConfigItemId id, String type){
        this.id = Preconditions.checkNotNull(id);
        typeName = Preconditions.checkNotNull(type);
    }

    @Override
    public ComponentConfigItemId getId(){
        return id;
    }

    @Override
    public String getType() {
        return typeName;
    }

}
