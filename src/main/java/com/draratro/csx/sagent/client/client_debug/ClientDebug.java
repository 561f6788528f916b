package com.draratro.csx.sagent.client.client_debug;

import com.draratro.csx.sagent.client.debug_preference.DebugPreference;

/**
 * A client's debug session: its name and the debug settings it runs with.
 */
public class ClientDebug {
    private final String name;
    private final DebugPreference preference;

    ClientDebug(String name, DebugPreference preference) {
        this.name = name;
        this.preference = preference;
    }

    public String getName() {
        return name;
    }

    public DebugPreference getPreference() {
        return preference;
    }
}
