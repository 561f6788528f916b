package com.draratro.csx.sagent.fw.messaging.service;

/**
 * Thrown by a remote service's proxy when a call failed; the cause tells why (a message failure,
 * an interrupt).
 */
public class SAgentServiceRemoteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SAgentServiceRemoteException(Throwable cause) {
        super(cause);
    }
}
