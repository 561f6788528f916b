package com.draratro.csx.sagent.recipe.schedule.presentation.p1;

import java.util.List;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;

/**
 * The schedule recipe's answer: sentences about the user's events.
 */
public class SchedulePresentation extends Presentation {
    public SchedulePresentation(List<SpeechPresentationMessage> messages) {
        super(messages);
    }
}
