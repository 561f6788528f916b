package com.draratro.csx.sagent.common.util.common;

/**
 * The platform the library runs on.
 */
public interface SystemContext {
}
