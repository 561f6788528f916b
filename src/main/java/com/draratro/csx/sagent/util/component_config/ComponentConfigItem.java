package com.draratro.csx.sagent.util.component_config;

/**
 * A component (a recipe) of the client: its id and its full name (name and version).
 */
public class ComponentConfigItem {
    private final ComponentConfigItemId id;
    private final String fullName;

    public ComponentConfigItem(ComponentConfigItemId id, String fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    public ComponentConfigItemId getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
