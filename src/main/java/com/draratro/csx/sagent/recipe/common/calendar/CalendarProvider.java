/*
 * Reads and writes the Android calendar content provider for schedule items. At construction,
 * initUris picks provider URIs and column names by SDK level. Queries over the instances URI go
 * through readEvents, which builds a ScheduleItemCommon for each row and runs one attendee query
 * per row. insertEvent writes into the first calendar with owner access level, loading and caching
 * those calendar ids on first use; deleteCalendar drops that cache so the next insert reloads it.
 * The column-name fields and cached arrays are mutable instance state with no locking.
 */
package com.draratro.csx.sagent.recipe.common.calendar;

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
import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleAttendeeCommon;
import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleItemCommon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarProvider {

	private final Logger mLogger = LoggerFactory.getLogger(CalendarProvider.class
			.getSimpleName());

	private Uri instancesUri;
	private Uri calendarsUri;
	private Uri eventsUri;
	private Uri attendeesUri;

	private ContentResolver contentResolver;

	/**
	 * These defaults are the literal provider column strings. On SDK 14 and later,
	 * useCalendarContractColumns overwrites them with CalendarContract constants, so code that
	 * reads these fields picks up the replacement.
	 */
	private String ID_COLUMN = "_id";
	private String CALENDAR_ID_COLUMN = "calendar_id";
	private String EVENT_ID_COLUMN = "event_id";
	private String ALL_DAY_COLUMN = "allDay";
	private String BEGIN_COLUMN = "begin";
	private String DESCRIPTION_COLUMN = "description";
	private String END_COLUMN = "end";
	private String LOCATION_COLUMN = "eventLocation";
	private String TITLE_COLUMN = "title";
	private String DTSTART_COLUMN = "dtstart";
	private String DTEND_COLUMN = "dtend";
	private String TIMEZONE_COLUMN = "eventTimezone";
	private String END_TIMEZONE_COLUMN = "eventEndTimezone";
	private String NAME_COLUMN = "name";
	private String ATTENDEE_NAME_COLUMN = "attendeeName";
	private String ATTENDEE_EMAIL_COLUMN = "attendeeEmail";
	private String ACCOUNT_NAME_COLUMN = "account_name";
	private String ACCOUNT_TYPE_COLUMN = "account_type";
	/**
	 * CALENDAR_NAME_COLUMN and NAME_COLUMN both hold the calendar name column; insertCalendar
	 * writes through the first, and loadCalendarIds reads through the second.
	 */
	private String CALENDAR_NAME_COLUMN = "name";
	private String CALENDAR_DISPLAY_NAME_COLUMN = "calendar_displayName";
	private String CALENDAR_COLOR_COLUMN = "calendar_color";
	private String ACCESS_LEVEL_COLUMN = "access_level";
	private String OWNER_ACCOUNT_COLUMN = "ownerAccount";
	private String VISIBLE_COLUMN = "visible";
	private String SYNC_EVENTS_COLUMN = "sync_events";
	private String CALLER_IS_SYNCADAPTER_PARAM = "caller_is_syncadapter";

	/**
	 * Ids and names of owner-access calendars, filled by loadCalendarIds and sharing indexes. Null
	 * means not loaded yet; deleteCalendar resets both to null.
	 */
	private int[] calendarIds;
	private String[] calendarNames;

	/**
	 * True only when initUris took the SDK 14 and later branch. insertEvent then also writes time
	 * zone columns, and loadCalendarIds selects on the contract's access-level column name.
	 */
	private boolean isModernProvider;

	@SuppressLint({ "InlinedApi", "NewApi" })
	public CalendarProvider(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
		isModernProvider = false;
		// The SDK level is read once here, so URIs and column names stay fixed for the life of the
		// instance.
		this.initUris(Build.VERSION.SDK_INT);
	}

	@SuppressLint("NewApi")
	private void initUris(int sdkVersion) {
		// 7以前は content://calendar
		// 8以降は content://com.android.calendar
		if (sdkVersion <= 7) {
			instancesUri = Uri.parse("content://calendar/instances/when");
			calendarsUri = Uri.parse("content://calendar/calendars");
			eventsUri = Uri.parse("content://calendar/events");
			attendeesUri = Uri.parse("content://calendar/attendees");
		} else if (sdkVersion >= 14) {
			isModernProvider = true;
			instancesUri = CalendarContract.Instances.CONTENT_URI;
			calendarsUri = CalendarContract.Calendars.CONTENT_URI;
			eventsUri = CalendarContract.Events.CONTENT_URI;
			attendeesUri = CalendarContract.Attendees.CONTENT_URI;
			// Column names are switched only in this branch, so the two older branches keep the
			// literal defaults.
			this.useCalendarContractColumns();
		} else {
			instancesUri = Uri.parse("content://com.android.calendar/instances/when");
			calendarsUri = Uri.parse("content://com.android.calendar/calendars");
			eventsUri = Uri.parse("content://com.android.calendar/events");
			attendeesUri = Uri.parse("content://com.android.calendar/attendees");
		}
	}

	@SuppressLint("InlinedApi")
	private List<ScheduleAttendeeCommon> queryAttendees(long eventId) {
		List<ScheduleAttendeeCommon> attendeeList = new ArrayList<ScheduleAttendeeCommon>();
		if (isModernProvider) {
		}

		// The selection uses a bound event id. Each row becomes an attendee that is kept only when
		// valid() returns true. A null cursor gives an empty list; otherwise the cursor is closed
		// after the loop.
		Cursor c = contentResolver.query(attendeesUri, null, "event_id = ?",
				new String[] { String.valueOf(eventId) }, null);
		if (c != null) {
			while (c.moveToNext()) {
				String name = c
						.getString(c.getColumnIndex(CalendarProvider.this.ATTENDEE_NAME_COLUMN));
				String email = c
						.getString(c.getColumnIndex(CalendarProvider.this.ATTENDEE_EMAIL_COLUMN));
				ScheduleAttendeeCommon attendee = new ScheduleAttendeeCommon();
				attendee.setEMail(email);
				attendee.setName(name);
				if (attendee.valid()) {
					attendeeList.add(attendee);
				}
			}
			c.close();
		}
		return attendeeList;
	}

	private List<ScheduleItemCommon> readEvents(Cursor cursor) {
		List<ScheduleItemCommon> eventList = new ArrayList<ScheduleItemCommon>();
		// A null cursor gives an empty list. Otherwise the cursor is read to the end and closed
		// here, so callers must not use it afterwards.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ScheduleItemCommon event = new ScheduleItemCommon();
				event.setTitle(cursor.getString(cursor
						.getColumnIndex(CalendarProvider.this.TITLE_COLUMN)));

				int beginIndex = cursor.getColumnIndex(CalendarProvider.this.BEGIN_COLUMN);
				// BEGIN and END are instance times in epoch milliseconds and become Date objects
				// directly, with no time zone shift.
				Long start = cursor.getLong(beginIndex);
				Date startDate = new Date(start.longValue());
				event.setStartDate(startDate);

				int endIndex = cursor.getColumnIndex(CalendarProvider.this.END_COLUMN);
				Long end = cursor.getLong(endIndex);
				Date endDate = new Date(end.longValue());
				event.setEndDate(endDate);

				int alldateFlagIndex = cursor
						.getColumnIndex(CalendarProvider.this.ALL_DAY_COLUMN);
				String alldateFlagStr = cursor.getString(alldateFlagIndex);

				// The all-day flag is true only when the column text is exactly "1"; null, empty
				// or any other text gives false.
				if (StringUtil.isNotEmpty(alldateFlagStr) && "1".equals(cursor.getString(alldateFlagIndex))) {
					event.setAlldateFlag(true);
				} else {
					event.setAlldateFlag(false);
				}

				event.setPlace(cursor.getString(cursor
						.getColumnIndex(CalendarProvider.this.LOCATION_COLUMN)));
				event.setContent(cursor.getString(cursor
						.getColumnIndex(CalendarProvider.this.DESCRIPTION_COLUMN)));
				// EVENT_ID is the id of the event that owns this instance, which is the key
				// queryAttendees filters on, so each row adds one attendee query.
				event.setEventId(cursor.getLong(cursor
						.getColumnIndex(CalendarProvider.this.EVENT_ID_COLUMN)));
				event.setAttendeeList(queryAttendees(event.getEventId()));
				eventList.add(event);
			}
			cursor.close();
		}
		return eventList;
	}

	/**
	 * Drops events with positive length that end exactly at time. For example, with time T, an
	 * event from T-86400000 to T is dropped, but a zero-length event from T to T is kept, because
	 * start is not less than end.
	 */
	private List<ScheduleItemCommon> excludeEndingAt(Long time,
			List<ScheduleItemCommon> eventList) {
		List<ScheduleItemCommon> resultList = new ArrayList<ScheduleItemCommon>();
		for (ScheduleItemCommon event : eventList) {
			long startTime = event.getStartDateInMillis();
			long endTime = event.getEndDateInMillis();

			if ((startTime < endTime) && (endTime == time)) {
				continue;
			}

			resultList.add(event);
		}
		return resultList;
	}

	/**
	 * Name and email are written only when non-empty. The event id is always written so the row
	 * attaches to that event.
	 */
	private void insertAttendee(long eventId, ScheduleAttendeeCommon attendee) {
		ContentValues values = new ContentValues();
		if (StringUtil.isNotEmpty(attendee.getName())) {
			values.put(ATTENDEE_NAME_COLUMN, attendee.getName());
		}
		if (StringUtil.isNotEmpty(attendee.getEMail())) {
			values.put(ATTENDEE_EMAIL_COLUMN, attendee.getEMail());
		}
		values.put(EVENT_ID_COLUMN, eventId);
		// The returned URI is not checked, so insertEvent moves on to the next attendee whatever
		// the outcome.
		contentResolver.insert(attendeesUri, values);
	}

	// カラム名の変更
	@TargetApi(14)
	private void useCalendarContractColumns() {
		// Called only from initUris on SDK 14 and later, where CalendarContract exists. Instance
		// begin, end and event id come from Instances and the other event columns from Events,
		// matching the rows returned by instances queries.
		ACCOUNT_NAME_COLUMN = CalendarContract.Calendars.ACCOUNT_NAME;
		ACCOUNT_TYPE_COLUMN = CalendarContract.Calendars.ACCOUNT_TYPE;
		CALENDAR_NAME_COLUMN = CalendarContract.Calendars.NAME;
		CALENDAR_DISPLAY_NAME_COLUMN = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
		CALENDAR_COLOR_COLUMN = CalendarContract.Calendars.CALENDAR_COLOR;
		ACCESS_LEVEL_COLUMN = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL;
		OWNER_ACCOUNT_COLUMN = CalendarContract.Calendars.OWNER_ACCOUNT;
		VISIBLE_COLUMN = CalendarContract.Calendars.VISIBLE;
		SYNC_EVENTS_COLUMN = CalendarContract.Calendars.SYNC_EVENTS;
		CALLER_IS_SYNCADAPTER_PARAM = CalendarContract.CALLER_IS_SYNCADAPTER;
		ID_COLUMN = CalendarContract.Calendars._ID;
		CALENDAR_ID_COLUMN = CalendarContract.Events.CALENDAR_ID;
		EVENT_ID_COLUMN = CalendarContract.Instances.EVENT_ID;
		ALL_DAY_COLUMN = CalendarContract.Events.ALL_DAY;
		BEGIN_COLUMN = CalendarContract.Instances.BEGIN;
		DESCRIPTION_COLUMN = CalendarContract.Events.DESCRIPTION;
		END_COLUMN = CalendarContract.Instances.END;
		LOCATION_COLUMN = CalendarContract.Events.EVENT_LOCATION;
		TITLE_COLUMN = CalendarContract.Events.TITLE;
		DTSTART_COLUMN = CalendarContract.Events.DTSTART;
		DTEND_COLUMN = CalendarContract.Events.DTEND;
		TIMEZONE_COLUMN = CalendarContract.Events.EVENT_TIMEZONE;
		END_TIMEZONE_COLUMN = CalendarContract.Events.EVENT_END_TIMEZONE;
		NAME_COLUMN = CalendarContract.Calendars.NAME;
		ATTENDEE_NAME_COLUMN = CalendarContract.Attendees.ATTENDEE_NAME;
		ATTENDEE_EMAIL_COLUMN = CalendarContract.Attendees.ATTENDEE_EMAIL;
	}

	@SuppressLint("InlinedApi")
	private void loadCalendarIds() {
		// Only id and name are projected. The selection keeps calendars whose access level equals
		// CAL_ACCESS_OWNER, naming the column through the contract on SDK 14 and later and with
		// the literal otherwise.
		String columns[] = { ID_COLUMN, NAME_COLUMN };
		String selection = isModernProvider ? CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=?" :
				"access_level=?";
		String[] selectionArgs = { String.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER) };

		Cursor calendarCursor = contentResolver.query(calendarsUri, columns, selection,
				selectionArgs, null);
		if (calendarCursor != null) {
			// An empty result leaves calendarIds null, so the next insertEvent queries again.
			// Otherwise the arrays are sized from getCount and filled in cursor order.
			if (calendarCursor.moveToFirst()) {

				int count = calendarCursor.getCount();
				calendarIds = new int[count];
				calendarNames = new String[count];

				int idColumn = calendarCursor.getColumnIndex(ID_COLUMN);
				int nameColumn = calendarCursor.getColumnIndex(NAME_COLUMN);

				int i = 0;
				// do-while is used because moveToFirst has already placed the cursor on the first
				// row.
				do {
					calendarIds[i] = calendarCursor.getInt(idColumn);
					calendarNames[i] = calendarCursor.getString(nameColumn);
					i++;

				} while (calendarCursor.moveToNext());
			}
			calendarCursor.close();
		}
	}

	public long insertEvent(ScheduleItemCommon event) {
		ContentResolver cr = contentResolver;
		ContentValues values = new ContentValues();

		// Lazy load: the owned calendars are queried once and reused until deleteCalendar clears
		// the cache.
		if (calendarIds == null) {
			this.loadCalendarIds();
		}

		if ((calendarIds == null) || (calendarIds.length <= 0)) {
			// カレンダがない
			mLogger.debug("Not found calendar");
			return -1;
		}

		// The event always goes to the first owner-access calendar, in the order the provider
		// returned them.
		values.put(CALENDAR_ID_COLUMN, calendarIds[0]);
		// The all-day column is written only when the flag is set; otherwise it is left at the
		// provider's default.
		if (event.getAlldateFlag()) {
			values.put(ALL_DAY_COLUMN, "1");
		}
		values.put(TITLE_COLUMN, event.getTitle());
		values.put(DESCRIPTION_COLUMN, event.getContent());
		values.put(LOCATION_COLUMN, event.getPlace());

		// Despite the Sec names, both start and end are epoch milliseconds, and no unit conversion
		// happens.
		long startTimeSec = event.getStartDateInMillis();
		long startMillis = startTimeSec;
		values.put(DTSTART_COLUMN, startMillis);
		if (isModernProvider) {
			// On SDK 14 and later the default zone's ID is written as both the start and end time
			// zone.
			values.put(TIMEZONE_COLUMN, TimeZone.getDefault().getID());
		}

		long endTimeSec = event.getEndDateInMillis();
		long endMillis = endTimeSec;
		values.put(DTEND_COLUMN, endMillis);
		if (isModernProvider) {
			values.put(END_TIMEZONE_COLUMN, TimeZone.getDefault().getID());
		}

		// イベントをCalendarProviderに登録
		Uri eventUri = cr.insert(eventsUri, values);
		// A null URI means the provider did not create the event; -1 is returned and no attendees
		// are written.
		if (eventUri == null) {
			// イベント登録失敗時処理
			return -1;
		}

		// イベントID取得
		long eventId = Long.parseLong(eventUri.getLastPathSegment());

		// 関係者をCalendarProviderに登録
		List<ScheduleAttendeeCommon> attendeeList = event.getAttendeeList();
		// A null attendee list skips this step. The id used here comes from the last path segment
		// of the new event's URI.
		if (attendeeList != null) {
			for (ScheduleAttendeeCommon attendee : attendeeList) {
				insertAttendee(eventId, attendee);
			}
		}

		// Returns the provider's event id, or -1 when no owner-access calendar exists or the event
		// insert failed.
		return eventId;
	}

	/**
	 * イベントの繰り返しインスタンスを取得する
	 */
	@SuppressLint("InlinedApi")
	public List<ScheduleItemCommon> getEventInstances(long beginTimeMSec, long endTimeMSec,
			long eventId) {
		if (isModernProvider) {
		}

		// The instances URI takes the window's begin and end milliseconds as two appended path
		// segments, giving .../when/<begin>/<end>, and the provider expands recurring events into
		// that window.
		Uri.Builder eventsUriBuilder = instancesUri.buildUpon();
		ContentUris.appendId(eventsUriBuilder, beginTimeMSec);
		ContentUris.appendId(eventsUriBuilder, endTimeMSec);
		Uri eventUri = eventsUriBuilder.build();
		// Only instances of the given event are kept, earliest first.
		Cursor c = contentResolver.query(eventUri, null, "event_id = ?",
				new String[] { String.valueOf(eventId) }, "begin asc");

		List<ScheduleItemCommon> eventList = readEvents(c);
		return eventList;
	}

	/**
	 * 時間指定繰り返しイベントを取得する
	 */
	public List<ScheduleItemCommon> getInstances(Long beginTimeMSec, Long endTimeMSec,
			int maxInstances) {
		Uri.Builder eventsUriBuilder = instancesUri.buildUpon();
		ContentUris.appendId(eventsUriBuilder, beginTimeMSec);
		ContentUris.appendId(eventsUriBuilder, endTimeMSec);
		Uri eventUri = eventsUriBuilder.build();
		// Keeps timed instances that overlap the window: those ending after begin and starting at
		// or before end, excluding all-day rows. With begin 1000 and end 2000, an instance from
		// 500 to 1000 is excluded, and one from 2000 to 2500 is kept. The limit is appended to the
		// sort text, so maxInstances caps the number of rows.
		String selection = "end > ? and begin <= ? and " + ALL_DAY_COLUMN + " <> '1'";
		String sortOder = "begin asc limit " + maxInstances;
		Cursor c = contentResolver.query(eventUri, null, selection,
				new String[] { String.valueOf(beginTimeMSec), String.valueOf(endTimeMSec) }, sortOder);
		List<ScheduleItemCommon> eventList = readEvents(c);
		return eventList;
	}

	/**
	 * 終日繰り返しイベントを取得する
	 */
	public List<ScheduleItemCommon> getAllDayInstances(Long beginTimeMSec, Long endTimeMSec,
			int maxInstances) {
		// GMTへの変換
		Calendar calendar = (Calendar) Calendar.getInstance().clone();
		// clear, then setTimeInMillis, then zeroing the time fields moves begin to local midnight
		// of its own day.
		calendar.clear();
		calendar.setTimeInMillis(beginTimeMSec);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// getOffset includes any daylight saving in effect. Example: at UTC+9 the offset is
		// 32,400,000 ms, which moves local midnight to 00:00 UTC of the same date.
		int offset = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
		// All-day instances are stored in UTC, so the window is moved into that frame. End is
		// shifted by the offset in effect at end itself, but is not truncated to midnight.
		beginTimeMSec = Long.valueOf(calendar.getTimeInMillis() + offset);
		endTimeMSec = Long.valueOf(endTimeMSec + TimeZone.getDefault().getOffset(endTimeMSec));

		Uri.Builder eventsUriBuilder = instancesUri.buildUpon();
		ContentUris.appendId(eventsUriBuilder, beginTimeMSec);
		ContentUris.appendId(eventsUriBuilder, endTimeMSec);
		Uri eventUri = eventsUriBuilder.build();
		// Unlike getInstances, end >= begin also keeps instances ending exactly at the window
		// start. excludeEndingAt then removes those with positive length, such as the previous
		// day's all-day item ending at this day's 00:00 UTC.
		String selection = "end >= ? and begin <= ? and " + ALL_DAY_COLUMN + " = '1'";
		String sortOder = "begin asc limit " + maxInstances;
		Cursor c = contentResolver.query(eventUri, null, selection,
				new String[] { String.valueOf(beginTimeMSec), String.valueOf(endTimeMSec) }, sortOder);
		List<ScheduleItemCommon> eventList = readEvents(c);
		List<ScheduleItemCommon> filteredEventList = this.excludeEndingAt(beginTimeMSec, eventList);
		return filteredEventList;
	}

	public int deleteEvent(long eventId) {
		ContentResolver cr = contentResolver;
		int result = -1;
		// Returns the provider's count of deleted rows, or -1 when no URI was built.
		Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);
		if (eventUri != null) {
			result = cr.delete(eventUri, null, null);
		}
		return result;
	}

	public int deleteCalendar(long calendarId) {
		ContentResolver cr = contentResolver;
		int result = -1;
		Uri calendarUri = ContentUris.withAppendedId(calendarsUri, calendarId);
		if (calendarUri != null) {
			result = cr.delete(calendarUri, null, null);
		}
		// The cache is cleared even when the delete removes nothing, so the next insertEvent
		// reloads the owner-access calendars.
		calendarIds = null;
		calendarNames = null;
		return result;
	}

	/**
	 * Creates a local calendar with owner access that is visible and syncing, using fixed account
	 * and calendar names. Returns the new calendar id, or -1.
	 */
	public long insertCalendar() {
		ContentResolver cr = contentResolver;
		String accountName = "SAgentScheduleAccount";
		String accountType = "LOCAL";
		String calendarName = "SAgentSchedule";

		ContentValues values = new ContentValues();

		values.put(ACCOUNT_NAME_COLUMN, accountName);
		values.put(ACCOUNT_TYPE_COLUMN, accountType);
		values.put(CALENDAR_NAME_COLUMN, calendarName);
		values.put(CALENDAR_DISPLAY_NAME_COLUMN, calendarName);

		values.put(CALENDAR_COLOR_COLUMN, 0xFF008080);
		values.put(ACCESS_LEVEL_COLUMN, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		values.put(OWNER_ACCOUNT_COLUMN, accountName);
		values.put(VISIBLE_COLUMN, 1);
		values.put(SYNC_EVENTS_COLUMN, 1);

		// The provider accepts calendar inserts only from a sync adapter, so the caller flag and
		// matching account name and type are added as query parameters.
		Uri calenderUri = calendarsUri.buildUpon()
		.appendQueryParameter(CALLER_IS_SYNCADAPTER_PARAM, "true")
				.appendQueryParameter(ACCOUNT_NAME_COLUMN, accountName)
				.appendQueryParameter(ACCOUNT_TYPE_COLUMN, accountType).build();
		Uri uri = cr.insert(calenderUri, values);
		// The new calendar id is the last path segment of the returned URI.
		return (uri != null) ? Long.parseLong(uri.getLastPathSegment()) : -1;
	}
}
