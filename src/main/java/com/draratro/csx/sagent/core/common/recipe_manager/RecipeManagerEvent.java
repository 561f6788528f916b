package com.draratro.csx.sagent.core.common.recipe_manager;

import com.draratro.csx.sagent.recipe.common.api.event.Event;

/**
 * An event as the input of a turn.
 */
public final class RecipeManagerEvent extends RecipeManagerItem {
    private final Event event;

    public RecipeManagerEvent(Event event, String tag) {
        super(tag);
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
