package com.draratro.csx.sagent.core.common.recipe_manager;

/**
 * The dialog server's feedback service.
 */
public interface FeedbackService {
    void submitFeedback(RecipeManagerFeedbackArg feedback);
}
