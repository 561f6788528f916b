/*
 * Runs one dialog turn on whatever thread executes it. The recipe service gets the request and a
 * fresh holder of the callback, the history manager and the reverse-invoker manager, and the
 * answer travels through that holder. Remote failures go to the controller.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerRequest;
import com.draratro.csx.sagent.fw.messaging.service.SAgentServiceRemoteException;

/**
 * Runs one dialog turn on the dispatch thread.
 */
class DispatchTask implements Runnable {
    private final RecipeManagerInvokerController controller;
    private final RecipeManagerRequest request;

    DispatchTask(RecipeManagerInvokerController controller, RecipeManagerRequest request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public void run() {
        // With no callback set, nobody can hear the answer, so the turn is dropped before any
        // request is sent.
        if (controller.callback == null) {
            return;
        }
        try {
            // The holder is built again for each turn from the controller's current callback and
            // managers.
            controller.recipeService.executeRecipe(request, new RecipeManagerInvoker.StackHolder(controller.callback,
                    controller.historyCore.getHistoryManager(), controller.recipeCore.getReverseInvokerManager()));
            // The timing is logged only when executeRecipe returns normally.
            controller.logTiming("DISPATCH");
        } catch (SAgentServiceRemoteException e) {
            controller.handleRemoteException(e);
        } catch (RuntimeException e) {
            // Rethrowing here keeps runtime exceptions out of the catch-all below, so only checked
            // exceptions end the turn silently.
            throw e;
        } catch (Exception interrupted) {
            // stopped: nobody waits for this turn any more
        }
    }
}
