/*
 * Builds an Event fluently: each setter writes one entry into a private map and returns the
 * builder so calls chain. build can be called more than once, and each call yields an Event over
 * its own copy.
 */
package com.draratro.csx.sagent.recipe.common.api.event;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects entries into one map. build() passes a copy of that map to Event, with EVENT_TYPE
 * already set by the constructor.
 */
public class EventBuilder {
    private Map<String, String> events = new HashMap<>();

    public EventBuilder(String eventType) {
        Preconditions.checkNotNull(eventType);
        events.put(EventKeys.EVENT_TYPE_KEY, eventType);
    }

    public EventBuilder setRandomShortDelay(int maxShortDelayMillis) {
        // Both bounds are checked before anything is stored, so a value outside 0 to 3000, such as
        // 5000 or -1, throws IllegalArgumentException and leaves the map unchanged.
        Preconditions.checkArgument(maxShortDelayMillis <= EventConstants.MAX_SHORT_DELAY_MILLIS, "Over max shortDelayMillis");
        Preconditions.checkArgument(maxShortDelayMillis >= 0, "shortDelayMillis must >= 0");
        events.put(EventConstants.RANDOM_DELAY_KEY, String.valueOf(maxShortDelayMillis));
        return this;
    }

    public EventBuilder setRecipeVersionFilter(ComponentConfigItem recipeVersion) {
        EventFilter.putRecipeVersion(events, recipeVersion);
        return this;
    }

    public EventBuilder setRecipeFilter(ComponentConfigItemId recipeId) {
        EventFilter.putRecipe(events, recipeId);
        return this;
    }

    /**
     * Keys and values are not checked, so an option named EVENT_TYPE, or one that matches a filter
     * key, overwrites the entry stored earlier.
     */
    public EventBuilder putOption(String key, String value) {
        events.put(key, value);
        return this;
    }

    public Event build() {
        return new Event(new HashMap<>(events));
    }
}
