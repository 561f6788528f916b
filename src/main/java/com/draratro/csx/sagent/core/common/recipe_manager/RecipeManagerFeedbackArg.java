/*
 * Immutable pair passed to FeedbackService.submitFeedback: the sentence id ties the feedback to
 * one turn's input and its answer, and the feedback text is stored as given.
 */
package com.draratro.csx.sagent.core.common.recipe_manager;

/**
 * The user's feedback on an answer.
 */
public class RecipeManagerFeedbackArg {
    private final String sentenceUniqueId;
    private final String feedback;

    public RecipeManagerFeedbackArg(String sentenceUniqueId, String feedback) {
        this.sentenceUniqueId = sentenceUniqueId;
        this.feedback = feedback;
    }

    public String getSentenceUniqueId() {
        return sentenceUniqueId;
    }

    public String getFeedback() {
        return feedback;
    }
}
