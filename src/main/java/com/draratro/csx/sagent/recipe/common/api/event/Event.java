/*
 * Wraps a string map describing one event, which must hold an EVENT_TYPE entry, and answers
 * queries on it. Recipe and recipe-version filter checks are delegated to EventFilter, and an
 * optional random short delay is read or removed under the additional RANDOM_DELAY_MILLIS_KEY
 * entry.
 */
package com.draratro.csx.sagent.recipe.common.api.event;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.common.util.common.Transportable;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

import java.util.Map;

public class Event implements Transportable {
    private final Map<String, String> mEvents;

    public Event(Map<String, String> events) {
        // The map is kept by reference, not copied, so the caller's later changes and
        // clearRandomShortDelay act on the same map; EventBuilder.build hands over a fresh copy,
        // so builder and event do not share one.
        mEvents = Preconditions.checkNotNull(events);
        Preconditions.checkArgument(events.containsKey(EventKeys.EVENT_TYPE_KEY));
    }

    public boolean isRcipeFilter(ComponentConfigItemId recipeId) {
        return EventFilter.matchesRecipe(mEvents, recipeId);
    }

    public boolean hasRecipeFilter() {
        return EventFilter.containsRecipeFilter(mEvents);
    }

    public boolean isRcipeVersionFilter(ComponentConfigItem recipeVersion) {
        return EventFilter.matchesRecipeVersion(mEvents, recipeVersion);
    }

    public boolean hasRecipeVersionFilter() {
        return EventFilter.containsRecipeVersionFilter(mEvents);
    }

    public String getEventOption(String key) {
        Preconditions.checkNotNull(key);
        return mEvents.get(key);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(Event.class).add("mEvents", mEvents).toString();
    }

    public Map<String, String> getEvents() {
        return mEvents;
    }

    public String getEventType() {
        return mEvents.get(EventKeys.EVENT_TYPE_KEY);
    }

    public boolean hasRandomShortDelay() {
        return mEvents.containsKey(EventConstants.RANDOM_DELAY_KEY);
    }

    public void clearRandomShortDelay() {
        // Calling this when no delay is stored throws IllegalStateException, so callers check
        // hasRandomShortDelay first; getRandomShortDelay has the same precondition.
        Preconditions.checkState(hasRandomShortDelay());
        mEvents.remove(EventConstants.RANDOM_DELAY_KEY);
    }

    public int getRandomShortDelay() {
        Preconditions.checkState(hasRandomShortDelay());
        // The stored text is the decimal written by EventBuilder.setRandomShortDelay, so it lies
        // between 0 and 3000; parseInt throws NumberFormatException if the text is not an integer.
        return Integer.parseInt(mEvents.get(EventConstants.RANDOM_DELAY_KEY));
    }
}
