package com.draratro.csx.sagent.util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one run with the time each was added, and the error code of the run.
 */
public class PerformanceLog implements Cloneable {
    private List<ThreadBoundMessage> entries = new ArrayList<ThreadBoundMessage>();
    private List<Long> times = new ArrayList<Long>();
    private LogErrorCode errorCode;

    public synchronized void add(LogEntry entry) {
        entries.add(new ThreadBoundMessage(entry, entry.name()));
        times.add(System.currentTimeMillis());
    }

    public synchronized void setErrorCode(LogErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public synchronized LogErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * One "name:millis since the first entry" a line; with reference information also the thread
     * and the absolute time.
     */
    public synchronized StringBuilder format(boolean withRefInfo) {
        StringBuilder sb = new StringBuilder();
        if (errorCode != null) {
            sb.append("error:").append(errorCode.name()).append('\n');
        }
        for (int i = 0; i < entries.size(); i++) {
            ThreadBoundMessage m = entries.get(i);
            sb.append(m.getKey()).append(':').append(times.get(i) - times.get(0));
            if (withRefInfo) {
                sb.append(" thread=").append(m.getThreadId()).append(" at=").append(times.get(i));
            }
            sb.append('\n');
        }
        return sb;
    }

    /**
     * The entries as "name=millis" joined by '|', the times relative to the first entry.
     */
    public synchronized StringBuilder buildTimeList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(entries.get(i).getKey()).append('=').append(times.get(i) - times.get(0));
        }
        return sb;
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        PerformanceLog copy = (PerformanceLog) super.clone();
        copy.entries = new ArrayList<ThreadBoundMessage>(entries);
        copy.times = new ArrayList<Long>(times);
        return copy;
    }
}
