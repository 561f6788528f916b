/*
 * Wraps a control command as one turn input; the tag and a random sentence id come from
 * RecipeManagerItem, so each new wrapper gets its own id.
 */
package com.draratro.csx.sagent.core.common.recipe_manager;

import com.draratro.csx.sagent.recipe.command.Command;

/**
 * A control command as the input of a turn.
 */
public final class RecipeManagerControlCommand extends RecipeManagerItem {
    private final Command controlCommand;

    public RecipeManagerControlCommand(Command controlCommand, String tag) {
        super(tag);
        this.controlCommand = controlCommand;
    }

    public Command getControlCommand() {
        return controlCommand;
    }
}
