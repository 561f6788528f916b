package com.draratro.csx.sagent.util.common;

/**
 * Whether an answer is shown on screen.
 */
public enum DialogType {
    FULL_DISP(0),
    NO_DISP(1);

    private final int value;

    DialogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** @return the type of that value, FULL_DISP for an unknown one */
    public static DialogType fromInt(int value) {
        for (DialogType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return FULL_DISP;
    }
}
