/*
 * Identifies a component by its code alone: equals and hashCode both use only the code, so ids
 * with equal codes are interchangeable as map keys.
 */
package com.draratro.csx.sagent.util.component_config;

/**
 * The id of a component (a recipe) by its code.
 */
public class ComponentConfigItemId {
    private final String code;

    public ComponentConfigItemId(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentConfigItemId && code.equals(((ComponentConfigItemId) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
