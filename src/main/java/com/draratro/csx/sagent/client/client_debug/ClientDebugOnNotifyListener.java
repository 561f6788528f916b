package com.draratro.csx.sagent.client.client_debug;

/**
 * Told when a client's debug session is ready.
 */
public interface ClientDebugOnNotifyListener {
    void onAttached(ClientDebug clientDebug);
}
