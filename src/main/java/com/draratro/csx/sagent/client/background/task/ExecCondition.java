/*
 * Snapshot of battery charge, plug state and network connectivity taken once by read(). Task
 * runners use it in checkExecCondition to decide whether work may start.
 */
package com.draratro.csx.sagent.client.background.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.draratro.csx.sagent.util.network.NetworkHelper;

/**
 * The device's state that decides whether background work runs: battery and network.
 */
public class ExecCondition {
    private final BatteryStatus batteryStatus;
    private final boolean networkAvailable;

    public ExecCondition(BatteryStatus batteryStatus, boolean networkAvailable) {
        this.batteryStatus = batteryStatus;
        this.networkAvailable = networkAvailable;
    }

    /** The state now, from the last battery broadcast (empty and unplugged when there was none). */
    public static ExecCondition read(Context context) {
        // Registering with a null receiver registers nothing; it returns the sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int percentage = 0;
        boolean plugged = false;
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer percent: level 45 with scale 50 gives 90. A scale of 0 or less gives 0 and
            // avoids dividing by zero.
            percentage = scale > 0 ? level * 100 / scale : 0;
            // EXTRA_PLUGGED is 0 on battery and nonzero for any power source.
            plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
        return new ExecCondition(new BatteryStatus(percentage, plugged), new NetworkHelper(context).isConnected());
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }
}
