/*
 * Holds the server's per-package version verdicts; a null list becomes empty, so hasUpdateInfo is
 * false both when nothing was sent and when an empty list was sent.
 */
package com.draratro.csx.sagent.util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's word on the client's version.
 */
public class SAgentClientUpdate {
    private final List<SAgentClientUpdateInfo> updateList;

    public SAgentClientUpdate(List<SAgentClientUpdateInfo> updateList) {
        this.updateList = updateList == null ? new ArrayList<SAgentClientUpdateInfo>() : updateList;
    }

    public boolean hasUpdateInfo() {
        return !updateList.isEmpty();
    }

    public List<SAgentClientUpdateInfo> getUpdateList() {
        return updateList;
    }
}
