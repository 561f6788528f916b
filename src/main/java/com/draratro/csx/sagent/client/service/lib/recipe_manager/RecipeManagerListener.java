package com.draratro.csx.sagent.client.service.lib.recipe_manager;

import com.draratro.csx.sagent.recipe.service.RecipeServiceInfo;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.common.ServiceStatus;

/**
 * Hears the answers of dialog turns and service-info requests.
 */
public interface RecipeManagerListener {
    void onResult(RecipeManagerResult result);

    /** @param status the service's status when the server could not be reached, else null */
    void onResult(SAgentException error, ServiceStatus status);

    void onRecipeServiceInfo(RecipeServiceInfoRequest request, RecipeServiceInfo info, SAgentException error,
            ServiceStatus status);
}
