package com.draratro.csx.sagent.recipe.schedule.api.a1;

import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleAttendeeCommon;

/**
 * An attendee of a calendar event of the schedule recipe's API.
 */
public class ScheduleAttendee extends ScheduleAttendeeCommon {
}
