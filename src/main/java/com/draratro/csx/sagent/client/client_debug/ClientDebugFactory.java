/*
 * Keeps one debug session per name in a static map shared by every caller. Each session holds the
 * debug preference from the process-wide preference factory, which is created from the given
 * context when none exists yet. All three methods synchronize on the class, so creating, looking
 * up and disposing of sessions never interleave.
 */
package com.draratro.csx.sagent.client.client_debug;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

/**
 * Keeps the clients' debug sessions by name; a new session is told to its listener on the main
 * thread.
 */
public final class ClientDebugFactory {
    private static final Map<String, ClientDebug> SESSIONS = new HashMap<String, ClientDebug>();

    private ClientDebugFactory() {
    }

    public static synchronized ClientDebug createClientDebug(Context context, String name,
            final ClientDebugOnNotifyListener listener) {
        PreferenceFactory factory = PreferenceFactory.getFactory();
        if (factory == null) {
            factory = PreferenceFactory.createFactory(context, null);
        }
        final ClientDebug debug = new ClientDebug(name, factory.getPreference(DebugPreference.class));
        // A second session under the same name replaces the first in the map, and both listeners
        // are still told.
        SESSIONS.put(name, debug);
        // The callback is queued on the main looper, so when this is called on the main thread
        // onAttached runs only after the session has been returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAttached(debug);
            }
        });
        return debug;
    }

    public static synchronized ClientDebug getClientDebug(String name) {
        return SESSIONS.get(name);
    }

    public static synchronized void disposeClientDebug(String name) {
        SESSIONS.remove(name);
    }
}
