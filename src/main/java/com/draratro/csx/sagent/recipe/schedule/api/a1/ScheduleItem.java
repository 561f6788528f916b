package com.draratro.csx.sagent.recipe.schedule.api.a1;

import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleEntry;

/**
 * A calendar event of the schedule recipe's API.
 */
public class ScheduleItem extends ScheduleEntry<ScheduleAttendee> {
}
