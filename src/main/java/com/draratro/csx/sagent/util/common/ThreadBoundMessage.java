package com.draratro.csx.sagent.util.common;

/**
 * Simple message class with threadID for logging
 */
public class ThreadBoundMessage implements Cloneable {

    private final String mText;

    private final long threadId;

    private final LogEntry detail;

    private final String key;

    /**
     * Exactly one of detail or text is set. The other stays null.
     */
    public ThreadBoundMessage(final LogEntry tlorder, final String k) {
        detail = tlorder;
        key = k;
        // Records the thread that builds the message, not the thread that later logs it.
        threadId = Thread.currentThread().getId();
        mText = null;
    }

    public ThreadBoundMessage(final String t, final String k) {
        mText = t;
        key = k;
        threadId = Thread.currentThread().getId();
        detail = null;
    }

    public String getKey() {
        return key;
    }

    public LogEntry getDetail() {
        return detail;
    }

    public String getText() {
        return mText;
    }

    public long getThreadId() {
        return threadId;
    }
}
