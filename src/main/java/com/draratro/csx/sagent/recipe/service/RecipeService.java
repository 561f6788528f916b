package com.draratro.csx.sagent.recipe.service;

import java.util.List;

import com.draratro.csx.sagent.recipe.processor.RecipeProcessorContext;

/**
 * The dialog server's recipe service.
 */
public interface RecipeService {
    /** Runs one dialog turn and answers the context with its output. */
    RecipeProcessorContext execute(RecipeProcessorContext context);

    RecipeServiceInfo getRecipeServiceInfo(RecipeServiceInfoRequest request);

    List<ExtraResourceResponse> getExtraResource(List<ExtraResourceRequest> requests);
}
