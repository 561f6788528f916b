package com.draratro.csx.sagent.util.common;

/**
 * A notice of the service: its id and its text.
 */
public class ServiceNoticeItem {
    private final long id;
    private final String description;

    public ServiceNoticeItem(long id, String description) {
        this.id = id;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
