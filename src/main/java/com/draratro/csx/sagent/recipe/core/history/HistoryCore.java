/*
 * Builds one history manager from the config's entry limit at construction, and hands out that
 * same manager afterwards.
 */
package com.draratro.csx.sagent.recipe.core.history;

/**
 * The client's dialog history.
 */
public class HistoryCore {
    private final HistoryManager historyManager;

    public HistoryCore(HistoryCoreConfig config) {
        historyManager = new HistoryManager(config.getMaxEntries());
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }
}
