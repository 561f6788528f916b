/*
 * Reads and writes device calendar data through a ContentResolver. The constructor picks the
 * provider URIs and column names once, from the SDK level. Queries go through readItems, which
 * maps each instance row to a ScheduleItem and runs a separate attendee query for that row's
 * event. insertEvent writes to the first owner-access calendar that loadCalendarIds finds, and
 * that list is cached in calendarIds the first time an event is inserted. Deletions address a
 * single row by appending its id to the events or calendars URI.
 */
package com.draratro.csx.sagent.recipe.schedule;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.recipe.schedule.api.a1.ScheduleAttendee;
import com.draratro.csx.sagent.recipe.schedule.api.a1.ScheduleItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataProvider of calendar.
 * It is an abstraction of ContentProvider you usually handle directly.
 */
public class CalendarDataSource {

    /**
     * Logger
     */
    private final Logger mLogger = LoggerFactory.getLogger(CalendarDataSource.class.getSimpleName());

    /**
     * ContentResolver
     */
    private ContentResolver contentResolver;

    /**
     * Calendar ID
     */
    private int[] calendarIds;

    /**
     * Calendar Title
     */
    private String[] calendarNames;

    /**
     * Whether we are using the modern calendar provider.
     */
    private boolean useModernProvider;

    /**
     * Uris to read/write each calendar item.
     * The provider and uri is changed depending version.
     *
     * @see #selectUris(int)
     */
    private Uri instancesUri;
    private Uri calendarsUri;
    private Uri eventsUri;
    private Uri attendeesUri;

    /**
     * These defaults are the pre-14 column names. applyContractColumns overwrites them only when
     * the modern provider is selected. Both calendarNameColumn and displayNameColumn resolve to
     * "name".
     */
    private String idColumn = "_id";
    private String calendarIdColumn = "calendar_id";
    private String eventIdColumn = "event_id";
    private String allDayColumn = "allDay";
    private String beginColumn = "begin";
    private String descriptionColumn = "description";
    private String endColumn = "end";
    private String eventLocationColumn = "eventLocation";
    private String titleColumn = "title";

    private String dtstartColumn = "dtstart";
    private String dtendColumn = "dtend";
    private String eventTimezoneColumn = "eventTimezone";
    private String eventEndTimezoneColumn = "eventEndTimezone";
    private String calendarNameColumn = "name";

    private String attendeeNameColumn = "attendeeName";
    private String attendeeEmailColumn = "attendeeEmail";

    private String accountNameColumn = "account_name";
    private String accountTypeColumn = "account_type";
    private String displayNameColumn = "name";
    private String calendarDisplayNameColumn = "calendar_displayName";
    private String calendarColorColumn = "calendar_color";
    private String accessLevelColumn = "access_level";
    private String ownerAccountColumn = "ownerAccount";
    private String visibleColumn = "visible";
    private String syncEventsColumn = "sync_events";
    /**
     * This is used as a URI query parameter in createLocalCalendar, not as a column in
     * ContentValues.
     */
    private String callerIsSyncAdapterColumn = "caller_is_syncadapter";

    /**
     * Constructor
     *
     * @param contentResolver
     *            contentResolver
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public CalendarDataSource(final ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
        // Reset before selectUris runs, because only the SDK 14+ branch there sets it to true.
        this.useModernProvider = false;

        final int sdkVersion = Build.VERSION.SDK_INT;
        this.selectUris(sdkVersion);
    }

    /**
     * Select resolver uris.
     * Calendar Content Provider works different depending SDK version.
     *
     * @param sdkVersion
     *            sdkVersion.
     */
    @SuppressLint("NewApi")
    private void selectUris(final int sdkVersion) {
        if (sdkVersion <= 7) {
            this.instancesUri = Uri.parse("content://calendar/instances/when");
            this.calendarsUri = Uri.parse("content://calendar/calendars");
            this.eventsUri = Uri.parse("content://calendar/events");
            this.attendeesUri = Uri.parse("content://calendar/attendees");
        } else {
            if (sdkVersion >= 14) {
                this.useModernProvider = true;
                this.instancesUri = CalendarContract.Instances.CONTENT_URI;
                this.calendarsUri = CalendarContract.Calendars.CONTENT_URI;
                this.eventsUri = CalendarContract.Events.CONTENT_URI;
                this.attendeesUri = CalendarContract.Attendees.CONTENT_URI;
                // Must run after the flag is set, since the rest of the class reads both the flag
                // and these columns.
                this.applyContractColumns();
            } else {
                this.instancesUri = Uri.parse("content://com.android.calendar/instances/when");
                this.calendarsUri = Uri.parse("content://com.android.calendar/calendars");
                this.eventsUri = Uri.parse("content://com.android.calendar/events");
                this.attendeesUri = Uri.parse("content://com.android.calendar/attendees");
            }
        }
    }

    /**
     * Load attendee list for a event.
     *
     * @param eventId
     *            event id.
     * @return AttendeeList
     */
    @SuppressLint("InlinedApi")
    private List<ScheduleAttendee> loadAttendees(final long eventId) {
        List<ScheduleAttendee> items = new ArrayList<>();
        if (this.useModernProvider) {
        }
        // The selection hardcodes "event_id" instead of using eventIdColumn. A null cursor gives
        // an empty list.
        Cursor cursor = this.contentResolver.query(this.attendeesUri, null, "event_id = ?",
                new String[]{String.valueOf(eventId)}, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(this.attendeeNameColumn));
                String email = cursor.getString(cursor.getColumnIndex(this.attendeeEmailColumn));
                ScheduleAttendee item = new ScheduleAttendee();
                item.setEMail(email);
                item.setName(name);
                // Rows whose attendee fails valid() are skipped, so the list can be shorter than
                // the cursor.
                if (item.valid()) {
                    items.add(item);
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Read ScheduleItems from Cursor and close it.
     *
     * @param cursor
     *            cursor.
     * @return ScheduleItem list
     */
    private List<ScheduleItem> readItems(final Cursor cursor) {
        List<ScheduleItem> items = new ArrayList<>();
        if (cursor != null) {
            // Runs once for each instance row. The cursor is closed here, so callers hand over
            // ownership and must not reuse it.
            while (cursor.moveToNext()) {
                ScheduleItem item = new ScheduleItem();
                item.setTitle(cursor.getString(cursor.getColumnIndex(this.titleColumn)));
                Long begin = cursor.getLong(cursor
                        .getColumnIndex(this.beginColumn));
                // begin and end are stored as epoch milliseconds and converted directly to Date.
                item.setStartDate(new Date(begin));
                Long end = cursor.getLong(cursor.getColumnIndex(this.endColumn));
                item.setEndDate(new Date(end));
                int allDayColumnIndex = cursor.getColumnIndex(this.allDayColumn);
                // Only the exact string "1" marks an item as all-day. Null, empty, or "0" all give
                // false.
                if (StringUtil.isNotEmpty(cursor.getString(allDayColumnIndex))
                        && "1".equals(cursor.getString(allDayColumnIndex))) {
                    item.setAlldateFlag(true);
                } else {
                    item.setAlldateFlag(false);
                }
                item.setPlace(cursor.getString(cursor.getColumnIndex(this.eventLocationColumn)));
                item.setContent(cursor.getString(cursor.getColumnIndex(this.descriptionColumn)));
                item.setEventId(cursor.getLong(cursor.getColumnIndex(this.eventIdColumn)));
                // Triggers one attendee query per row, so a result of 20 instances costs 21
                // provider queries.
                item.setAttendeeList(this.loadAttendees(item.getEventId()));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Insert an attendee
     *
     * @param eventId
     *            the registered event ID of calendar to attend
     * @param attendee
     *            an attendee to insert.
     */
    private void insertAttendee(final long eventId, final ScheduleAttendee attendee) {
        ContentValues values = new ContentValues();
        // Empty names or emails are omitted from the row rather than stored as empty strings.
        if (StringUtil.isNotEmpty(attendee.getName())) {
            values.put(this.attendeeNameColumn, attendee.getName());
        }
        if (StringUtil.isNotEmpty(attendee.getEMail())) {
            values.put(this.attendeeEmailColumn, attendee.getEMail());
        }
        // Links the attendee row to its parent event, so the event must already exist when this is
        // called.
        values.put(this.eventIdColumn, eventId);
        this.contentResolver.insert(this.attendeesUri, values);
    }

    /**
     * Apply Calendar Column.
     * It is specific to ContractProvider.
     */
    @TargetApi(14)
    private void applyContractColumns() {
        this.accountNameColumn = "account_name";
        this.accountTypeColumn = "account_type";
        this.displayNameColumn = "name";
        this.calendarDisplayNameColumn = "calendar_displayName";
        this.calendarColorColumn = "calendar_color";
        // Of all these assignments, only this one differs from the field defaults:
        // "calendar_access_level" instead of "access_level". It matches the selection chosen in
        // loadCalendarIds.
        this.accessLevelColumn = "calendar_access_level";
        this.ownerAccountColumn = "ownerAccount";
        this.visibleColumn = "visible";
        this.syncEventsColumn = "sync_events";
        this.callerIsSyncAdapterColumn = "caller_is_syncadapter";

        this.idColumn = "_id";
        this.calendarIdColumn = "calendar_id";
        this.eventIdColumn = "event_id";
        this.allDayColumn = "allDay";
        this.beginColumn = "begin";
        this.descriptionColumn = "description";
        this.endColumn = "end";
        this.eventLocationColumn = "eventLocation";
        this.titleColumn = "title";
        this.dtstartColumn = "dtstart";
        this.dtendColumn = "dtend";
        this.eventTimezoneColumn = "eventTimezone";
        this.eventEndTimezoneColumn = "eventEndTimezone";

        this.calendarNameColumn = "name";

        // CalendarContract.AttendeesColumns
        this.attendeeNameColumn = "attendeeName";
        this.attendeeEmailColumn = "attendeeEmail";
    }

    /**
     * Load calendar listed in Content Provider.
     * They will be inserted or deleted a schedule later.
     */
    @SuppressLint("InlinedApi")
    private void loadCalendarIds() {
        String[] projection = new String[]{
                this.idColumn,
                this.calendarNameColumn};
        int columnIndexId;
        int columnIndexTitle;

        String selection;
        if (this.useModernProvider) {
            // The access-level column name depends on the provider, so the selection string is
            // picked by the same flag that picked the URIs.
            selection = "calendar_access_level=?";
        } else {
            selection = "access_level=?";
        }

        // Only calendars with owner access level, i.e. writable ones
        String[] selectionArgs = new String[]{CalendarContract.Calendars.CAL_ACCESS_OWNER
                + ""};

        // CAL_ACCESS_OWNER is a compile-time int constant, so it is inlined and this query also
        // runs on providers older than CalendarContract.
        Cursor localCalCursor = this.contentResolver.query(this.calendarsUri, projection,
                selection, selectionArgs, null);
        if (localCalCursor != null) {
            // If no owner-access calendar exists, the arrays stay null, and insertEvent retries
            // the lookup on its next call.
            if (localCalCursor.moveToFirst()) {
                // Both arrays are sized from the row count, so index i stays in range for the
                // do-while loop.
                this.calendarIds = new int[localCalCursor.getCount()];
                this.calendarNames = new String[localCalCursor.getCount()];

                columnIndexId = localCalCursor.getColumnIndex(this.idColumn);
                columnIndexTitle = localCalCursor.getColumnIndex(this.calendarNameColumn);
                int i = 0;
                do {
                    this.calendarIds[i] = localCalCursor.getInt(columnIndexId);
                    this.calendarNames[i] = localCalCursor.getString(columnIndexTitle);
                    i++;
                } while (localCalCursor.moveToNext());
            }
            localCalCursor.close();
        }
    }

    /**
     * Insert an event to calendar.
     *
     * @param event
     *            event schedule to insert.
     * @return an id of the inserted event, or -1.
     */
    public long insertEvent(final ScheduleItem event) {
        long eventId = -1;
        ContentResolver ct = this.contentResolver;
        ContentValues value = new ContentValues();

        // Lazy load. A non-empty result is reused for the object's lifetime, so calendars added
        // later are not seen.
        if (this.calendarIds == null) {
            this.loadCalendarIds();
        }
        if (this.calendarIds != null
                && this.calendarIds.length > 0) {

            // Always uses the first owner-access calendar returned by the provider.
            value.put(this.calendarIdColumn, this.calendarIds[0]);
            value.put(this.titleColumn, event.getTitle());
            value.put(this.descriptionColumn, event.getContent());
            value.put(this.eventLocationColumn, event.getPlace());
            long startTime = event.getStartDateInMillis();
            value.put(this.dtstartColumn, startTime);
            // Time zones are written only for the modern provider. They use the ID of the
            // device's default zone.
            if (this.useModernProvider) {
                value.put(this.eventTimezoneColumn, TimeZone.getDefault().getID());
            }
            long endTime = event.getEndDateInMillis();
            value.put(this.dtendColumn, endTime);
            if (this.useModernProvider) {
                value.put(this.eventEndTimezoneColumn, TimeZone.getDefault().getID());
            }

            // A null URI means the insert failed, so eventId stays -1 and no attendees are
            // written.
            Uri uri = ct.insert(this.eventsUri, value);
            if (uri != null) {
                // The new row id is the last path segment; for example, .../events/42 gives 42.
                // Attendees are written only after this, because each one needs the id.
                eventId = Long.parseLong(uri.getLastPathSegment());
                List<ScheduleAttendee> attendees = event.getAttendeeList();
                if (attendees != null) {
                    // Each attendee is a separate insert, and there is no rollback of the event if
                    // one of them fails.
                    for (ScheduleAttendee attendee : attendees) {
                        this.insertAttendee(eventId, attendee);
                    }
                }
            }
        } else {
            this.mLogger.debug("Not found calendar");
        }

        return eventId;
    }

    /**
     * Query calendar events for specified time range.
     *
     * @param start
     *            start time of the range
     * @param end
     *            end time of the range
     * @param limit
     *            the maximum number of items for the query result
     * @return ScheduleItem.
     * @see CalendarContract.Instances#BEGIN
     * @see CalendarContract.Instances#END
     */
    public List<ScheduleItem> queryInstancesBetween(final Long start, final Long end,
                                                    final int limit) {
        // The instances URI takes the range as two appended path segments; for example, start 1000
        // and end 2000 give .../instances/when/1000/2000. Both boxed arguments must be non-null,
        // because appendId takes a primitive long.
        Uri.Builder builder = this.instancesUri.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        String selection;
        // Keeps non-all-day instances that overlap the range. With start 1000 and end 2000, an
        // instance from 500 to 1500 is kept, one from 500 to 1000 is dropped (its end is not after
        // start), and one from 2000 to 2500 is kept (its begin equals end).
        selection = "end > ? and begin <= ? and allDay <> '1'";

        String[] selectionArgs = new String[]{String.valueOf(start),
                String.valueOf(end)};
        // The row limit is appended to the sort clause; for example, limit 5 gives "begin asc
        // limit 5".
        String sortOrder = this.beginColumn + " asc limit " + limit;
        List<ScheduleItem> items = this.readItems(this.contentResolver.query(
                builder.build(), null, selection, selectionArgs, sortOrder));
        return items;
    }

    /**
     * Query Instances in range.
     * {@link CalendarContract.Instances}
     *
     * @param start
     *            event begin
     * @param end
     *            event end
     * @param event
     *            event id
     * @return an item on the calendar.
     */
    @SuppressLint("InlinedApi")
    public List<ScheduleItem> queryInstancesInRange(final long start, final long end,
                                                    final long event) {
        String selection;
        if (this.useModernProvider) {
            // Unlike queryInstancesBetween, this has no row limit and does not exclude all-day
            // instances.
            selection = CalendarContract.Instances.EVENT_ID + " = ?";
        } else {
            selection = "event_id = ?";
        }
        // The range is appended to the URI the same way as in queryInstancesBetween; only the
        // selection differs.
        Uri.Builder builder = this.instancesUri.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        String[] selectionArgs = new String[]{String.valueOf(event)};
        String sortOrder = this.beginColumn + " asc";
        List<ScheduleItem> items = this.readItems(this.contentResolver.query(
                builder.build(), null, selection, selectionArgs, sortOrder));
        return items;
    }

    /**
     * Delete an event for {@link CalendarContract.Events}
     *
     * @param eventId
     *            an event id.
     * @return the number of deleted rows, or -1.
     */
    public int deleteEvent(final long eventId) {
        ContentResolver resolver = this.contentResolver;
        Uri deleteUri = null;
        // Targets the single event row; for example, id 42 gives .../events/42. The result is the
        // provider's deleted-row count.
        deleteUri = ContentUris.withAppendedId(this.eventsUri, eventId);
        int count = -1;
        if (deleteUri != null) {
            count = resolver.delete(deleteUri, null, null);
        }
        return count;
    }

    /**
     * Delete a calender
     *
     * @param calendarId
     *            an id of the calendar.
     * @return the number of deleted rows, or -1.
     */
    public int deleteCalendar(final long calendarId) {
        ContentResolver resolver = this.contentResolver;
        Uri deleteUri = null;
        // Same pattern as deleteEvent, applied to the calendars URI.
        deleteUri = ContentUris.withAppendedId(this.calendarsUri, calendarId);
        int count = -1;
        if (deleteUri != null) {
            count = resolver.delete(deleteUri, null, null);
        }
        return count;
    }

    /**
     * Create a local calender in {@link CalendarContract.Calendars}
     *
     * @return an id of local calendar.
     */
    public long createLocalCalendar() {
        ContentValues values = new ContentValues();
        values.put(this.accountNameColumn, "SAgentScheduleAccount");
        // Creates a local account calendar, which is not tied to any synced remote account.
        values.put(this.accountTypeColumn, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(this.displayNameColumn, "SAgentSchedule");
        values.put(this.calendarDisplayNameColumn, "SAgentSchedule");
        values.put(this.calendarColorColumn, 0xff008080);
        // Owner access makes this calendar match the loadCalendarIds selection, so insertEvent can
        // choose it once the cached ids are empty.
        values.put(this.accessLevelColumn, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(this.ownerAccountColumn, "SAgentScheduleAccount");
        values.put(this.visibleColumn, 1);
        values.put(this.syncEventsColumn, 1);
        // On the calendar provider, a calendar insert is accepted as a sync-adapter call only when
        // these three query parameters are present, with the account name and type matching the
        // inserted values.
        Uri uri = this.calendarsUri.buildUpon()
                .appendQueryParameter(this.callerIsSyncAdapterColumn, "true")
                .appendQueryParameter(this.accountNameColumn, "SAgentScheduleAccount")
                .appendQueryParameter(this.accountTypeColumn, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendarUri = this.contentResolver.insert(uri, values);
        if (calendarUri != null) {
            // The new calendar id is parsed from the last path segment, in the same way as in
            // insertEvent.
            return Long.parseLong(calendarUri.getLastPathSegment());
        }
        return -1;
    }

}
