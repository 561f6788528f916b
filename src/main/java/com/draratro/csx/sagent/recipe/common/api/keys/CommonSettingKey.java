/*
 * SettingKey that holds one non-null type name; DialogSettingUtils appends _KEY to it to form the
 * map key.
 */
package com.draratro.csx.sagent.recipe.common.api.keys;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.recipe.common.api.SettingKey;

public class CommonSettingKey implements SettingKey {
    private final String typeName;

    public CommonSettingKey(String typeName){
        this.typeName = Preconditions.checkNotNull(typeName);
    }

    @Override
    public String getType() {
        return typeName;
    }
}
