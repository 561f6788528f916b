/*
 * Receives the client's timing logs locally, one log per call.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

/**
 * Takes the client's timing logs.
 */
public interface LocalClientLoggingService {
    void logging(SAgentClientLoggingLog log);
}
