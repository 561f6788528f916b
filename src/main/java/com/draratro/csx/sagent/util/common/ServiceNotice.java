/*
 * List of the service's notices; a null list becomes an empty one, and getItemList returns the
 * list as it was given.
 */
package com.draratro.csx.sagent.util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's notices.
 */
public class ServiceNotice {
    private final List<ServiceNoticeItem> itemList;

    public ServiceNotice(List<ServiceNoticeItem> itemList) {
        this.itemList = itemList == null ? new ArrayList<ServiceNoticeItem>() : itemList;
    }

    public List<ServiceNoticeItem> getItemList() {
        return itemList;
    }
}
