/*
 * Builds event-map key names in three shapes: plain names left unchanged, filter keys prefixed
 * with FILTER_, and extra-data keys prefixed with ADDITIONAL_. It also builds id-scoped variants
 * that insert the recipe id code followed by an underscore.
 */
package com.draratro.csx.sagent.recipe.common.api.event;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

public final class EventKeys {
    static final String EVENT_TYPE_KEY = "EVENT_TYPE";

    private static final String FILTER_PREFIX = "FILTER_";

    private static final String ADDITIONAL_PREFIX = "ADDITIONAL_";

    static String plainKey(String key) {
        Preconditions.checkNotNull(key);

        return key;
    }

    static String additionalKey(String key) {
        Preconditions.checkNotNull(key);
        return ADDITIONAL_PREFIX + key;
    }

    static String filterKey(String key) {
        Preconditions.checkNotNull(key);
        return FILTER_PREFIX + key;
    }

    private EventKeys() {
    }

    public static String composeKey(ComponentConfigItemId id, String key) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(key);
        // For id code R1 and key START this yields R1_START; startsWithIdPrefix tests for the same
        // R1_ prefix.
        return id.getCode() + "_" + key;
    }

    public static boolean startsWithIdPrefix(ComponentConfigItemId id, String eventType) {
        String prefix = id.getCode() + "_";
        // A null event type returns false instead of throwing.
        return eventType != null && eventType.startsWith(prefix);
    }

    public static String additionalIdKey(ComponentConfigItemId id, String key) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(key);
        // For id code R1 and key X this yields ADDITIONAL_R1_X.
        return ADDITIONAL_PREFIX + id.getCode() + "_" + key;
    }

}
