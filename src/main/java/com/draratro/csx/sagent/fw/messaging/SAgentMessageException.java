package com.draratro.csx.sagent.fw.messaging;

/**
 * Why a message to a remote service failed.
 */
public class SAgentMessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public enum Type {
        /** the message was not delivered or its answer not received */
        DISPATCH_FAILED,
        /** the answer could not be read */
        DESERIALIZATION_FAILED,
        /** the remote service failed and said why */
        REMOTE_ERROR
    }

    private final Type errorType;

    public SAgentMessageException(Type errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
