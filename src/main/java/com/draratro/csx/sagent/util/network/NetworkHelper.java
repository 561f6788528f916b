/*
 * Reports whether the device is online by asking Android's ConnectivityManager, at each call, for
 * the active network and whether it is connected.
 */
package com.draratro.csx.sagent.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class NetworkHelper {
    private final Context context;

    public NetworkHelper(Context context) {
        // Prefers the application context, which outlives any single activity, and falls back to
        // the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both read as offline.
        return info != null && info.isConnected();
    }
}
