package com.draratro.csx.sagent.logging.log;

/**
 * A log line that the client sends to the server's logging: what happened, and its detail.
 */
public class SAgentClientLoggingLog {
    private final String processId;
    private final String log;

    public SAgentClientLoggingLog(String processId, String log) {
        this.processId = processId;
        this.log = log;
    }

    public String getProcessId() {
        return processId;
    }

    public String getLog() {
        return log;
    }
}
