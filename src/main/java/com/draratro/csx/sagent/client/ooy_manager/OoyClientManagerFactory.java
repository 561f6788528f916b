package com.draratro.csx.sagent.client.ooy_manager;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratro.csx.sagent.util.component_config.ComponentConfig;

/**
 * Keeps the client managers by session name. A new manager is told to its listener
 * ({@code onAttached}) on the main thread.
 */
public final class OoyClientManagerFactory {
    private static final Map<String, OoyClientManager> MANAGERS = new HashMap<String, OoyClientManager>();

    private OoyClientManagerFactory() {
    }

    public static synchronized OoyClientManager createClientManager(Context context, String name, ComponentConfig config,
            final OoyClientManagerNotifyListener listener) {
        final OoyClientManager manager = new OoyClientManager(context, name, config, listener);
        MANAGERS.put(name, manager);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAttached(manager);
            }
        });
        return manager;
    }

    /** @return the manager of that session, or null */
    public static synchronized OoyClientManager getClientManager(String name) {
        return MANAGERS.get(name);
    }

    public static synchronized void disposeClientManager(String name) {
        MANAGERS.remove(name);
    }
}
