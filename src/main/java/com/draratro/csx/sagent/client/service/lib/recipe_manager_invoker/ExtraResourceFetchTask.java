/*
 * Fetches extra resources through a recipe-service proxy and returns the list to whoever calls it.
 * As a Callable, it passes any failure on to that caller and does not report it to a callback.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import java.util.List;
import java.util.concurrent.Callable;

import com.draratro.csx.sagent.recipe.service.ExtraResourceRequest;
import com.draratro.csx.sagent.recipe.service.ExtraResourceResponse;
import com.draratro.csx.sagent.recipe.service.RecipeService;

/**
 * Fetches extra resources from the recipe service.
 */
class ExtraResourceFetchTask implements Callable<List<ExtraResourceResponse>> {
    private final RecipeManagerInvoker invoker;
    private final List<ExtraResourceRequest> requests;

    ExtraResourceFetchTask(RecipeManagerInvoker invoker, List<ExtraResourceRequest> requests) {
        this.invoker = invoker;
        this.requests = requests;
    }

    @Override
    public List<ExtraResourceResponse> call() {
        // A new service proxy is asked for on every call. The requests list is passed as it was
        // given to the constructor.
        return invoker.mRemoteServiceFactory.getService(RecipeService.class).getExtraResource(requests);
    }
}
