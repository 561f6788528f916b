package com.draratro.csx.sagent.client.background.task;

/**
 * The battery's charge in percent, and whether a charger is plugged in.
 */
public class BatteryStatus {
    private final int percentage;
    private final boolean plugged;

    public BatteryStatus(int percentage, boolean plugged) {
        this.percentage = percentage;
        this.plugged = plugged;
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isPlugged() {
        return plugged;
    }
}
