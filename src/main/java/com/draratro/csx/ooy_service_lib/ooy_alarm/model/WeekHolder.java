/*
 * Holds the seven weekday flags in an array indexed by day minus one. toBits and fromBits turn the
 * flags into the int mask stored in OoyStore's week column and back again. The named per-day
 * accessors and the sparse-array view read and write the same array.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import android.util.SparseBooleanArray;

/**
 * The weekdays an alarm rings on, Sunday (1) to Saturday (7) as in Calendar.
 */
public class WeekHolder {
    /**
     * Index 0 is Sunday and index 6 is Saturday, so Calendar day d sits at d - 1.
     */
    private final boolean[] days = new boolean[7];

    /** @param dayOfWeek Calendar.SUNDAY (1) to Calendar.SATURDAY (7) */
    public void setCheck(int dayOfWeek) {
        // Can only set a day, never clear it; clear through the named setters. A day outside 1..7
        // throws ArrayIndexOutOfBoundsException.
        days[dayOfWeek - 1] = true;
    }

    public boolean isChecked(int dayOfWeek) {
        return days[dayOfWeek - 1];
    }

    /** The seven days, keys 0 (Sunday) to 6 (Saturday). */
    public SparseBooleanArray getWeekSparseArray() {
        // Keys run 0..6, one less than the 1..7 days that setCheck and isChecked take.
        SparseBooleanArray array = new SparseBooleanArray(7);
        for (int i = 0; i < 7; i++) {
            array.put(i, days[i]);
        }
        return array;
    }

    public boolean getSunday() {
        return days[0];
    }

    public void setSunday(boolean check) {
        days[0] = check;
    }

    public boolean getMonday() {
        return days[1];
    }

    public void setMonday(boolean check) {
        days[1] = check;
    }

    public boolean getTuesday() {
        return days[2];
    }

    public void setTuesday(boolean check) {
        days[2] = check;
    }

    public boolean getWednesday() {
        return days[3];
    }

    public void setWednesday(boolean check) {
        days[3] = check;
    }

    public boolean getThursday() {
        return days[4];
    }

    public void setThursday(boolean check) {
        days[4] = check;
    }

    public boolean getFriday() {
        return days[5];
    }

    public void setFriday(boolean check) {
        days[5] = check;
    }

    public boolean getSaturday() {
        return days[6];
    }

    public void setSaturday(boolean check) {
        days[6] = check;
    }

    /** The days as bits, Sunday lowest. */
    public int toBits() {
        // Sets bit i for each checked day i; for example, Sunday and Saturday give 1 | 64 = 65.
        int bits = 0;
        for (int i = 0; i < 7; i++) {
            bits |= days[i] ? 1 << i : 0;
        }
        return bits;
    }

    public static WeekHolder fromBits(int bits) {
        WeekHolder week = new WeekHolder();
        for (int i = 0; i < 7; i++) {
            // Reads only bits 0..6 and ignores higher bits, so fromBits(toBits(w)) gives back the
            // same days.
            week.days[i] = (bits & 1 << i) != 0;
        }
        return week;
    }
}
