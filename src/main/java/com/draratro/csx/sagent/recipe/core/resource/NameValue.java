package com.draratro.csx.sagent.recipe.core.resource;

/**
 * A name and its value.
 */
public interface NameValue {
    String getName();

    String getValue();
}
