/*
 * Robolectric tests of contact search, call log queries, name matching and calendar access. Each
 * runs against HostProvider, which setUp registers under the contacts, call log and calendar
 * authorities before every test. contacts() seeds two contacts and five calls through the
 * resolver. The tests then build ContactSource, ContactMatcher, CalendarProvider or
 * CalendarDataSource on the same resolver and check what comes back. All call and event times are
 * offsets from now, so results do not depend on the clock.
 */
package com.draratro.csx.sagent.recipe.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.draratro.csx.sagent.recipe.HostProvider;
import com.draratro.csx.sagent.recipe.common.api.contact.ContactItem;
import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleAttendeeCommon;
import com.draratro.csx.sagent.recipe.common.api.schedule.ScheduleItemCommon;
import com.draratro.csx.sagent.recipe.common.calendar.CalendarProvider;
import com.draratro.csx.sagent.recipe.common.contact.ContactInfo;
import com.draratro.csx.sagent.recipe.common.contact.ContactMatcher;
import com.draratro.csx.sagent.recipe.common.contact.ContactSource;
import com.draratro.csx.sagent.recipe.schedule.CalendarDataSource;
import com.draratro.csx.sagent.recipe.schedule.api.a1.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactAndCalendarTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    /**
     * JUnit makes a new instance for each test method, so now is fixed once per test and all
     * seeded times are relative to it.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, "com.android.calendar");
    }

    /**
     * The values in data fill data1, data2 and so on in order, and a null puts SQL NULL in that
     * column. The row lands in HostProvider's data table.
     */
    private void row(long contact, String mimetype, String... data) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contact);
        v.put("mimetype", mimetype);
        for (int i = 0; i < data.length; i++) {
            v.put("data" + (i + 1), data[i]);
        }
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /**
     * The call log URI's path is "calls", so the row goes into HostProvider's calls table.
     */
    private void call(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        v.put("date", date);
        cr.insert(CallLog.Calls.CONTENT_URI, v);
    }

    private void contacts() {
        String name = "vnd.android.cursor.item/name";
        String phone = "vnd.android.cursor.item/phone_v2";
        // In a StructuredName row, data1 is the display name, data2 the given name, data3 the
        // family name, and data7 and data9 the given and family readings.
        row(1, name, "山田 太郎", "太郎", "山田", null, null, null, "たろう", null, "やまだ");
        // In a Phone row, data1 is the number and data2 the type. 2 is TYPE_MOBILE and 1 is
        // TYPE_HOME.
        row(1, phone, "0311112222", "2");
        row(2, name, "佐藤 花子", "花子", "佐藤", null, null, null, "はなこ", null, "さとう");
        row(2, phone, "0322223333", "1");
        row(2, "vnd.android.cursor.item/nickname", "はなちゃん");
        call("0311112222", CallLog.Calls.OUTGOING_TYPE, now - HOUR);
        call("0311112222", CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR);
        call("0322223333", CallLog.Calls.OUTGOING_TYPE, now - 3 * HOUR);
        // This missed call from an unknown number, ten minutes ago, is the only one getMissedCalls
        // returns below. The missed call dated an hour ahead is left out.
        call("09000000000", CallLog.Calls.MISSED_TYPE, now - 600000);
        call("0311112222", CallLog.Calls.MISSED_TYPE, now + HOUR);
    }

    @Test
    public void searchesContactsAndTheCallLog() {
        contacts();
        ContactSource source = new ContactSource(app, Locale.JAPAN);
        // getSeiDisp gives the family name from data3.
        List<ContactItem> found = source.searchContacts("山田", null, false);
        assertEquals(1, found.size());
        assertEquals("山田", found.get(0).getSeiDisp());
        assertEquals("0311112222", found.get(0).getPhoneNumbers().get(0).getNumber());
        // The nickname row lets the alias find contact 2.
        assertEquals("佐藤", source.searchContacts("はなちゃん", null, false).get(0).getSeiDisp());

        List<ContactItem> missed = source.getMissedCalls();
        assertEquals(1, missed.size());
        assertEquals("09000000000", missed.get(0).getPhoneNumbers().get(0).getNumber());
        // The counts are per number and reflect only the outgoing calls: two for the first number
        // and one for the second. The future missed call adds nothing.
        Map<String, Integer> frequent = source.getFrequentCallers();
        assertEquals(Integer.valueOf(2), frequent.get("0311112222"));
        assertEquals(Integer.valueOf(1), frequent.get("0322223333"));
        // Five data rows belong to two contact ids, and the count is 2.
        assertEquals(2, source.getContactItemCount());
        assertEquals("0322223333", source.getContactsByPhone("0322223333").get(0).getPhoneNumbers().get(0).getNumber());
    }

    @Test
    public void matchersScoreByHowANameMatches() {
        contacts();
        // Loads contact 2's entries, which include the name and nickname seeded above.
        ContactInfo hanako = new ContactSource(app, Locale.JAPAN).loadContactEntries(2L).get(0);
        ContactMatcher m = new ContactMatcher(hanako, Locale.JAPAN);
        assertTrue(m.matchesExactly("佐藤"));
        assertTrue(m.matchesNamePart("佐藤"));
        assertTrue(m.matchesPrefix("さと"));
        assertTrue(m.matchesAlias("はなちゃん"));
        // An alias has to match whole, so a prefix of the nickname fails.
        assertTrue(!m.matchesAlias("はな"));
        // A similar match accepts the family name plus the first character of the given name.
        assertTrue(m.matchesSimilar("佐藤花"));
    }

    @Test
    public void calendarEventsGoInAndComeBackInRange() {
        CalendarProvider calendar = new CalendarProvider(cr);
        // AUTOINCREMENT ids start at 1, so a successful insert returns a positive id.
        long calendarId = calendar.insertCalendar();
        assertTrue(calendarId > 0);
        ScheduleItemCommon meeting = new ScheduleItemCommon();
        meeting.setTitle("会議");
        meeting.setStartDate(new Date(now + HOUR));
        meeting.setEndDate(new Date(now + 2 * HOUR));
        ScheduleAttendeeCommon who = new ScheduleAttendeeCommon();
        who.setName("佐藤");
        meeting.setAttendeeList(Arrays.asList(who));
        long eventId = calendar.insertEvent(meeting);
        assertTrue(eventId > 0);

        // The third argument caps the number of items returned. The one meeting from now+1h to
        // now+2h falls inside the window, and its attendee comes back with it.
        List<ScheduleItemCommon> inRange = calendar.getInstances(now, now + 3 * HOUR, 5);
        assertEquals(1, inRange.size());
        assertEquals("会議", inRange.get(0).getTitle());
        assertEquals("佐藤", inRange.get(0).getAttendeeList().get(0).getName());
        // A window that begins exactly at the meeting's end returns nothing.
        assertEquals(0, calendar.getInstances(now + 2 * HOUR, now + 3 * HOUR, 5).size());
        // deleteEvent and deleteCalendar return the number of rows removed.
        assertEquals(1, calendar.deleteEvent(eventId));
        assertEquals(0, calendar.getInstances(now, now + 3 * HOUR, 5).size());
        // a calendar made again after the first was deleted takes the next event
        assertEquals(1, calendar.deleteCalendar(calendarId));
        // AUTOINCREMENT never reuses an id, so again differs from calendarId. The check below
        // passes only if insertEvent takes the calendar that now exists.
        long again = calendar.insertCalendar();
        long next = calendar.insertEvent(meeting);
        // The events URI's path is "events", so this reads the new row's calendar_id from
        // HostProvider's table directly.
        Cursor row = cr.query(CalendarContract.Events.CONTENT_URI, new String[] {"calendar_id"}, "_id = ?",
                new String[] {String.valueOf(next)}, null);
        assertTrue(row.moveToFirst());
        assertEquals(again, row.getLong(0));
        row.close();
        assertEquals(1, calendar.deleteEvent(next));

        // CalendarDataSource writes through the same resolver. Its query is checked against a
        // range that covers the lunch at now+4h..now+5h.
        CalendarDataSource source = new CalendarDataSource(cr);
        ScheduleItem lunch = new ScheduleItem();
        lunch.setTitle("昼食");
        lunch.setStartDate(new Date(now + 4 * HOUR));
        lunch.setEndDate(new Date(now + 5 * HOUR));
        assertTrue(source.insertEvent(lunch) > 0);
        assertEquals("昼食", source.queryInstancesBetween(now, now + 6 * HOUR, 5).get(0).getTitle());
    }
}
