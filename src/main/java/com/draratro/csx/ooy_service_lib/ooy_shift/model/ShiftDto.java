/*
 * Holds one shift string per weekday for an app; OoyStore stores the whole object as JSON under
 * its app name.
 */
package com.draratro.csx.ooy_service_lib.ooy_shift.model;

/**
 * The user's work shift for each weekday, Sunday (1) to Saturday (7).
 */
public class ShiftDto {
    private String appName;
    private final String[] shifts = new String[7];

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * dayOfWeek runs 1..7, and other values throw. A day that was never set returns null.
     */
    public String getShift(int dayOfWeek) {
        return shifts[dayOfWeek - 1];
    }

    public void setShift(int dayOfWeek, String shift) {
        shifts[dayOfWeek - 1] = shift;
    }
}
