/*
 * Wraps the server's time in milliseconds; isValid counts only positive values, so zero or a
 * negative value means no usable time.
 */
package com.draratro.csx.sagent.util.common;

/**
 * The server's time.
 */
public class CurrentTime {
    private final long currentTimeMillis;

    public CurrentTime(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public boolean isValid() {
        return currentTimeMillis > 0;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }
}
