/*
 * Bean that OoyStore maps to an alarm table row and AlarmScheduler reads to arm alarms. The fields
 * start with defaults, so a new alarm has time 0:00, no weekdays and is not armed.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

/**
 * An alarm of the OOY alarm store: wake time, weekdays, snooze minutes, and whether it is a
 * reminder or a going-out alarm (with its notice times); checkFlags tells whether it is armed.
 */
public class AlarmDto {
    /**
     * Null until alarmInsert sets it to the row id as text. AlarmScheduler parses it as a long, so
     * it must be set before scheduling.
     */
    private String alarmID;
    private String appName;
    /**
     * Kept as text, but AlarmScheduler parses hour and minute with Integer.parseInt, so they must
     * be decimal digits.
     */
    private String wakeHour = "0";
    private String wakeMinute = "0";
    private int snoozeTime;
    private boolean reminder;
    /**
     * Null means no going-out notice; OoyStore stores this as a NULL go_out column.
     */
    private GoOutTimeHolder goOutTimeHolder;
    /**
     * Defaults to a holder with no day checked, which stores as 0, the same as null, and the
     * scheduler treats it as any day.
     */
    private WeekHolder weekOfDay = new WeekHolder();
    private boolean checkFlags;

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWakeHour() {
        return wakeHour;
    }

    public void setWakeHour(String wakeHour) {
        this.wakeHour = wakeHour;
    }

    public String getWakeMinute() {
        return wakeMinute;
    }

    public void setWakeMinute(String wakeMinute) {
        this.wakeMinute = wakeMinute;
    }

    public int getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(int snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public GoOutTimeHolder getGoOutTimeHolder() {
        return goOutTimeHolder;
    }

    public void setGoOutTimeHolder(GoOutTimeHolder goOutTimeHolder) {
        this.goOutTimeHolder = goOutTimeHolder;
    }

    public WeekHolder getWeekOfDay() {
        return weekOfDay;
    }

    public void setWeekOfDay(WeekHolder weekOfDay) {
        this.weekOfDay = weekOfDay;
    }

    public boolean isCheckFlags() {
        return checkFlags;
    }

    public void setCheckFlags(boolean checkFlags) {
        this.checkFlags = checkFlags;
    }
}
