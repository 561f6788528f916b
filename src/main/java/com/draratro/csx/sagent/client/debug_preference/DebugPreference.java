package com.draratro.csx.sagent.client.debug_preference;

import android.content.SharedPreferences;

/**
 * The library's debug settings (server overrides, test switches), read by key.
 */
public class DebugPreference {
    private final SharedPreferences preferences;

    public DebugPreference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    /** @return the value, or null when unset */
    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }
}
