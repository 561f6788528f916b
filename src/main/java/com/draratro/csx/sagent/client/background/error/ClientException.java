package com.draratro.csx.sagent.client.background.error;

/**
 * Thrown when background work cannot start on this client.
 */
public class ClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClientException(String message) {
        super(message);
    }
}
