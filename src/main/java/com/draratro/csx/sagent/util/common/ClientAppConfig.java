/*
 * Read-only lookup of server-given settings by name; a null map becomes an empty one, so get
 * returns null for every name instead of failing.
 */
package com.draratro.csx.sagent.util.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings the server gives the app, by name.
 */
public class ClientAppConfig {
    private final Map<String, String> values;

    public ClientAppConfig(Map<String, String> values) {
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public String get(String name) {
        return values.get(name);
    }
}
