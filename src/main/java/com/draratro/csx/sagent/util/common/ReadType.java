package com.draratro.csx.sagent.util.common;

/**
 * Whether an answer is read aloud.
 */
public enum ReadType {
    READ_ON(0),
    READ_OFF(1);

    private final int id;

    ReadType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** @return the type of that id, READ_ON for an unknown one */
    public static ReadType valueOf(int id) {
        for (ReadType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        return READ_ON;
    }
}
