package com.draratro.csx.sagent.recipe.common.api.schedule;

/**
 * A calendar event of the common recipe API.
 */
public class ScheduleItemCommon extends ScheduleEntry<ScheduleAttendeeCommon> {
}
