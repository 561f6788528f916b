package com.draratro.csx.sagent.recipe.core.history;

import java.util.ArrayList;
import java.util.List;

/**
 * What a recipe asks the client to remember of a turn.
 */
public class HistoryObject {
    private final List<String> entries = new ArrayList<String>();

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public List<String> getEntries() {
        return entries;
    }

    public void clearHistory() {
        entries.clear();
    }
}
