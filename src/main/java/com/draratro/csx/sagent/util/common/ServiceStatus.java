package com.draratro.csx.sagent.util.common;

/**
 * The state of the speech agent's service, as its status document tells it.
 */
public class ServiceStatus {
    public enum StatusType {
        NO_ISSUES,
        SERVICE_OUTAGE,
        SERVICE_DEGRADATION,
        UNKNOWN
    }

    private final StatusType statusType;
    private final String message;

    public ServiceStatus(StatusType statusType, String message) {
        this.statusType = statusType;
        this.message = message;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public String getMessage() {
        return message;
    }
}
