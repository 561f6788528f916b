/*
 * Submits one piece of user feedback under the timeout given. A remote failure goes to the
 * controller's handler, and other SAgentExceptions go to the callback's error form of onResult.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerFeedbackArg;
import com.draratro.csx.sagent.fw.messaging.service.SAgentServiceRemoteException;
import com.draratro.csx.sagent.util.common.SAgentException;

/**
 * Sends the user's feedback on the feedback thread; a failure reaches the callback.
 */
class FeedbackTask implements Runnable {
    private final RecipeManagerInvokerController controller;
    private final int timeout;
    private final RecipeManagerFeedbackArg feedback;

    FeedbackTask(RecipeManagerInvokerController controller, int timeout, RecipeManagerFeedbackArg feedback) {
        this.controller = controller;
        this.timeout = timeout;
        this.feedback = feedback;
    }

    @Override
    public void run() {
        // The timeout is set on the controller's factory before the submit call, so that call runs
        // under it.
        controller.mRemoteServiceFactory.setTimeout(timeout);
        try {
            controller.feedbackService.submitFeedback(feedback);
            controller.logTiming("FEEDBACK");
        } catch (SAgentServiceRemoteException e) {
            controller.handleRemoteException(e);
        } catch (SAgentException e) {
            // With no callback set, the failure is dropped, since no status is known here and none
            // is sent.
            if (controller.callback != null) {
                controller.callback.onResult(e, null);
            }
        }
    }
}
