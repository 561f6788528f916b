/*
 * A mutable bean for a calendar event, generic over the attendee type A; ScheduleItemCommon fixes
 * A to ScheduleAttendeeCommon. Setters store values as given and getters return them as stored,
 * including the mutable Dates and the list, so changes through either side are shared.
 */
package com.draratro.csx.sagent.recipe.common.api.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A calendar event: title, time, place, content and attendees of type A.
 */
public class ScheduleEntry<A> {
    private String title;
    private Date startDate;
    private Date endDate;
    private boolean alldateFlag;
    private String place;
    private String content;
    /**
     * -1 until setEventId is called.
     */
    private long eventId = -1;
    /**
     * Starts as an empty list, so getAttendeeList is non-null unless null is set.
     */
    private List<A> attendeeList = new ArrayList<A>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * A null start date gives 0, the same value as a date at the epoch, so 0 cannot tell the two
     * apart.
     */
    public long getStartDateInMillis() {
        return startDate == null ? 0 : startDate.getTime();
    }

    public long getEndDateInMillis() {
        return endDate == null ? 0 : endDate.getTime();
    }

    /**
     * false until set, as a boolean field defaults.
     */
    public boolean getAlldateFlag() {
        return alldateFlag;
    }

    public void setAlldateFlag(boolean alldateFlag) {
        this.alldateFlag = alldateFlag;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public List<A> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<A> attendeeList) {
        this.attendeeList = attendeeList;
    }
}
