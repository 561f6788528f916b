/*
 * An immutable phone number with type and label, copied through its copy constructor.
 */
package com.draratro.csx.sagent.recipe.common.api.contact;

/**
 * A phone number of a contact, with its type and label.
 */
public class PhoneNumberItem implements Cloneable {
    private final String number;
    private final int type;
    private final String label;

    /**
     * Number-only form: the type becomes 0 and the label null.
     */
    public PhoneNumberItem(String number) {
        this(number, 0, null);
    }

    public PhoneNumberItem(String number, int type, String label) {
        this.number = number;
        this.type = type;
        this.label = label;
    }

    public PhoneNumberItem(PhoneNumberItem other) {
        this(other.number, other.type, other.label);
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public PhoneNumberItem clone() {
        // Uses the copy constructor instead of super.clone, so no CloneNotSupportedException
        // arises and the override can return PhoneNumberItem.
        return new PhoneNumberItem(this);
    }
}
