package com.draratro.csx.sagent.fw.serialize;

/**
 * The serialization formats.
 */
public enum DefaultSpec {
    /** JSON, members named as the Java fields. */
    SIMPLEJSON_1
}
