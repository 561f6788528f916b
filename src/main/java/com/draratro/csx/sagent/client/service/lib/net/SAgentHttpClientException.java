/*
 * HTTP failure carrying its kind and, for status errors, the HTTP code.
 */
package com.draratro.csx.sagent.client.service.lib.net;

/**
 * Why an HTTP call to a server failed.
 */
public class SAgentHttpClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public enum ErrorType {
        NETWORK_INACTIVE,
        HTTP_STATUS_ERROR,
        TIMEOUT
    }

    private final ErrorType errorType;
    private final int httpStatus;

    public SAgentHttpClientException(ErrorType errorType) {
        // A status of 0 means that no HTTP status applies.
        this(errorType, 0);
    }

    public SAgentHttpClientException(ErrorType errorType, int httpStatus) {
        // The message becomes, for example, "HTTP_STATUS_ERROR 503" or plain "TIMEOUT".
        super(errorType + (httpStatus != 0 ? " " + httpStatus : ""));
        this.errorType = errorType;
        this.httpStatus = httpStatus;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /** @return the HTTP status of an HTTP_STATUS_ERROR, 0 otherwise */
    public int getHttpStatus() {
        return httpStatus;
    }
}
