package com.draratro.csx.sagent.common.util.common;

/**
 * Marks a value that may travel between the client and the server.
 */
public interface Transportable {
}
