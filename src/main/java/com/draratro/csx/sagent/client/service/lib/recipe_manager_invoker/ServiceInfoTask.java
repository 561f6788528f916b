/*
 * Asks the recipe service for its service info on whatever thread runs it. The answer comes back
 * through the holder's callback and is not returned.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;

/**
 * Asks the recipe service what it offers, on a thread of its own.
 */
class ServiceInfoTask implements Runnable {
    private final RecipeManagerInvokerController controller;
    private final RecipeServiceInfoRequest request;

    ServiceInfoTask(RecipeManagerInvokerController controller, RecipeServiceInfoRequest request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public void run() {
        // The holder is built from the same three parts as in DispatchTask, read from the
        // controller when the task runs.
        controller.recipeService.fetchServiceInfo(request, new RecipeManagerInvoker.StackHolder(controller.callback,
                controller.historyCore.getHistoryManager(), controller.recipeCore.getReverseInvokerManager()));
    }
}
