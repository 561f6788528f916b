package com.draratro.csx.sagent.recipe.common.api.contact;

/**
 * A person related to a contact, with the relation's type and label.
 */
public class RelationItem {
    private final String name;
    private final int type;
    private final String label;

    public RelationItem(String name, int type, String label) {
        this.name = name;
        this.type = type;
        this.label = label;
    }

    public RelationItem(RelationItem other) {
        this(other.name, other.type, other.label);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
