/*
 * Carries one log payload, either a LogEntry or a plain text, with a key and the id of the thread
 * that built it; each constructor sets one payload and leaves the other null.
 */
package com.draratro.csx.sagent.util.common;

/**
 * Simple message class with threadID for logging
 */
public class ThreadBoundMessage implements Cloneable {

    private final String mText;

    private final long threadId;

    private final LogEntry detail;

    private final String key;

    public ThreadBoundMessage(final LogEntry detail, final String key) {
        this.detail = detail;
        this.key = key;
        // Taken at construction, so this names the creating thread even if another thread later
        // reads the message.
        threadId = Thread.currentThread().getId();
        mText = null;
    }

    public ThreadBoundMessage(final String text, final String key) {
        mText = text;
        this.key = key;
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
