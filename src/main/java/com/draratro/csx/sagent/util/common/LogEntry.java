package com.draratro.csx.sagent.util.common;

/**
 * An entry of the performance log.
 */
public interface LogEntry {
    String name();
}
