package com.draratro.csx.sagent.client.service.lib.callback;

import com.draratro.csx.sagent.client.service.lib.recipe_manager.RecipeManagerListener;

/**
 * The dispatch controller's listener: it hears answers, errors and service info.
 */
public interface ResultCallback extends RecipeManagerListener {
}
