package com.draratro.csx.sagent.util.preference;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the library's preference objects, all backed by one SharedPreferences file.
 */
public final class PreferenceFactory {
    /** The file that the preferences are kept in unless another name is given. */
    public static final String DEFAULT_NAME = "sagent_debug_preference";

    private static PreferenceFactory factory;
    private final SharedPreferences preferences;
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    private PreferenceFactory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** @param name the preferences file, or null for {@link #DEFAULT_NAME} */
    public static synchronized PreferenceFactory createFactory(Context context, String name) {
        factory = new PreferenceFactory(context.getSharedPreferences(name == null ? DEFAULT_NAME : name,
                Context.MODE_PRIVATE));
        return factory;
    }

    /** @return the factory made by {@link #createFactory}, or null */
    public static synchronized PreferenceFactory getFactory() {
        return factory;
    }

    public static synchronized void destroyFactory() {
        factory = null;
    }

    /** The preference object of that class, made on first use from the preferences file. */
    public synchronized <T> T getPreference(Class<T> clazz) {
        Object instance = instances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getConstructor(SharedPreferences.class).newInstance(preferences);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no preference " + clazz.getName(), e);
            }
            instances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
