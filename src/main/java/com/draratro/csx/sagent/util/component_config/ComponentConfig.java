package com.draratro.csx.sagent.util.component_config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The components (recipes) that a client uses.
 */
public class ComponentConfig {
    private final List<ComponentConfigItem> items;

    public ComponentConfig(List<ComponentConfigItem> items) {
        this.items = Collections.unmodifiableList(new ArrayList<ComponentConfigItem>(items));
    }

    public List<ComponentConfigItem> getItems() {
        return items;
    }

    /** @return the item of that code, or null */
    public ComponentConfigItem getItem(String code) {
        for (ComponentConfigItem item : items) {
            if (item.getId().getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
