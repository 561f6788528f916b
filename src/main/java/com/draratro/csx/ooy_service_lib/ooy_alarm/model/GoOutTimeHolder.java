package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How many minutes before going out the user is told, for a going-out alarm.
 */
public class GoOutTimeHolder {
    private List<Integer> timeList = new ArrayList<Integer>();

    public List<Integer> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<Integer> timeList) {
        this.timeList = timeList;
    }
}
