package com.draratro.csx.sagent.common.util.common;

/**
 * Holds a value that a callee may replace.
 */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
