package com.draratro.csx.sagent.util.common;

/**
 * A notice of the service: when, a title and the text.
 */
public class ServiceNoticeItem {
    private final long date;
    private final String title;
    private final String text;

    public ServiceNoticeItem(long date, String title, String text) {
        this.date = date;
        this.title = title;
        this.text = text;
    }

    public long getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
