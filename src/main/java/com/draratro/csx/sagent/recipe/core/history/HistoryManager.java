/*
 * Appends each entry of a turn as one line and trims the oldest lines beyond the limit. Both
 * methods are synchronized on the manager, so saves and reads never interleave.
 */
package com.draratro.csx.sagent.recipe.core.history;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;

/**
 * Keeps the newest dialog history entries, each as "recipe|time|language|entry".
 */
public class HistoryManager {
    private final int maxEntries;
    private final List<String> entries = new ArrayList<String>();

    HistoryManager(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public synchronized void saveHistory(ComponentConfigItem item, HistoryObject history, Date date, Locale locale) {
        String recipe = item == null ? "" : item.getFullName();
        for (String entry : history.getEntries()) {
            // The time is epoch milliseconds and the locale its toString, for example "ja_JP"; a
            // null item gives an empty recipe field.
            entries.add(recipe + "|" + date.getTime() + "|" + locale + "|" + entry);
        }
        while (entries.size() > maxEntries) {
            // Drops lines from the front: with a limit of 3, two lines kept and two added, the
            // first line is removed, leaving 3.
            entries.remove(0);
        }
    }

    public synchronized List<String> getEntries() {
        // Returns a copy, so callers never see later saves.
        return new ArrayList<String>(entries);
    }
}
