/*
 * Carries the client's app info to the recipe service when asking what it offers; set once at
 * construction, with no setter.
 */
package com.draratro.csx.sagent.recipe.service;

import com.draratro.csx.sagent.util.common.ClientAppInfo;

/**
 * Asks the recipe service what it offers.
 */
public class RecipeServiceInfoRequest {
    private final ClientAppInfo clientAppInfo;

    public RecipeServiceInfoRequest(ClientAppInfo clientAppInfo) {
        this.clientAppInfo = clientAppInfo;
    }

    public ClientAppInfo getClientAppInfo() {
        return clientAppInfo;
    }
}
