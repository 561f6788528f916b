package com.draratro.csx.sagent.recipe.core.history;

/**
 * How much dialog history the client keeps.
 */
public class HistoryCoreConfig {
    private final int maxEntries;

    public HistoryCoreConfig(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public int getMaxEntries() {
        return maxEntries;
    }
}
