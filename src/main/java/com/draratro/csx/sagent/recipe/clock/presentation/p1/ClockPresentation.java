package com.draratro.csx.sagent.recipe.clock.presentation.p1;

import java.util.Calendar;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * The clock recipe's answer: an alarm set ("ALARM_SET", hour, minute and the alarm's date) or a
 * timer ("TIMER_SET", seconds), with what to say about it.
 */
public class ClockPresentation extends Presentation {
    private final String actionType;
    private final String hour;
    private final String minute;
    private final Calendar alarmCalendar;
    private final int durationSecond;
    private final String message;

    public ClockPresentation(String actionType, String hour, String minute, Calendar alarmCalendar, int durationSecond,
            String message) {
        this.actionType = actionType;
        this.hour = hour;
        this.minute = minute;
        this.alarmCalendar = alarmCalendar;
        this.durationSecond = durationSecond;
        this.message = message;
    }

    public String getActionType() {
        return actionType;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public Calendar getAlarmCalendar() {
        return alarmCalendar;
    }

    public int getDurationSecond() {
        return durationSecond;
    }

    public String getMessage() {
        return message;
    }
}
