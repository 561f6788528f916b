/*
 * Keeps the OOY apps' alarms, users and shifts in one SQLite database, with every record tagged by
 * the app name that wrote it. An alarm is one row with a column per field, and values() and
 * alarms() convert between AlarmDto and that row. A user or a shift is a single JSON text per app,
 * written by put() and read by get(). One shared serializer writes both the go_out column and the
 * user/shift data. Stored JSON that no longer parses is rethrown as IllegalStateException, and the
 * cursor is closed first.
 */
package com.draratro.csx.ooy_service_lib;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;

/**
 * The OOY apps' store of alarms, users and shifts, each record under the app that wrote it.
 */
public class OoyStore extends SQLiteOpenHelper {
    /**
     * Name of the database file; the constructor opens it at schema version 1, so onCreate runs
     * only when the file does not yet exist.
     */
    private static final String NAME = "ooy_service.db";
    /**
     * Shared by all instances and used for both go_out and the user/shift data, so stored rows
     * stay readable only while this same spec is used.
     */
    private static final SAgentSerialization.CharacterBasedSerializer JSON =
            SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);

    public OoyStore(Context context) {
        // Uses the application context, so the helper never holds on to a shorter-lived context
        // passed in by the caller.
        super(context.getApplicationContext(), NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wake hour and minute are stored as text to match AlarmDto. Booleans are stored as 0/1,
        // go_out as JSON or NULL, and week as the WeekHolder.toBits mask.
        db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, app TEXT, wake_hour TEXT, wake_minute TEXT,"
                + " snooze INTEGER, reminder INTEGER, go_out TEXT, week INTEGER, checked INTEGER)");
        // The user and shift tables are keyed by app, so each app has at most one row; put's
        // CONFLICT_REPLACE depends on this to overwrite it.
        db.execSQL("CREATE TABLE user (app TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE shift (app TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Leaves out _id, so insert lets SQLite assign it and update keeps the existing one.
     */
    private static ContentValues values(AlarmDto dto) {
        ContentValues v = new ContentValues();
        v.put("app", dto.getAppName());
        v.put("wake_hour", dto.getWakeHour());
        v.put("wake_minute", dto.getWakeMinute());
        v.put("snooze", dto.getSnoozeTime());
        v.put("reminder", dto.isReminder() ? 1 : 0);
        GoOutTimeHolder goOut = dto.getGoOutTimeHolder();
        v.put("go_out", goOut == null ? null : JSON.serialize(goOut));
        // A null weekOfDay is stored as 0, the same as no day checked, so reading it back gives an
        // empty WeekHolder, not null. Example: Monday and Friday give 1<<1 | 1<<5 = 34.
        v.put("week", dto.getWeekOfDay() == null ? 0 : dto.getWeekOfDay().toBits());
        v.put("checked", dto.isCheckFlags() ? 1 : 0);
        return v;
    }

    /** Stores a new alarm and gives it its id. */
    public long alarmInsert(AlarmDto dto) {
        // insert returns -1 on failure, so the dto gets an id only when a row was really created.
        long id = getWritableDatabase().insert("alarm", null, values(dto));
        if (id >= 0) {
            dto.setAlarmID(String.valueOf(id));
        }
        return id;
    }

    /** @return the number of alarms changed */
    public long alarmUpdate(AlarmDto dto) {
        // Finds the row by the string id that alarmInsert or alarms() put into the dto.
        return getWritableDatabase().update("alarm", values(dto), "_id = ?", new String[] {dto.getAlarmID()});
    }

    public long alarmDelete(AlarmDto dto) {
        return getWritableDatabase().delete("alarm", "_id = ?", new String[] {dto.getAlarmID()});
    }

    public ArrayList<AlarmDto> alarmRead(String app) {
        return alarms("app = ?", new String[] {app});
    }

    public AlarmDto alarmReadForOneData(long id) {
        // _id is the primary key, so there is at most one match; returns null when there is none.
        ArrayList<AlarmDto> found = alarms("_id = ?", new String[] {String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    private ArrayList<AlarmDto> alarms(String selection, String[] args) {
        ArrayList<AlarmDto> list = new ArrayList<AlarmDto>();
        // Sorted by _id, which is insertion order under AUTOINCREMENT.
        Cursor c = getReadableDatabase().query("alarm", null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                AlarmDto dto = new AlarmDto();
                dto.setAlarmID(c.getString(c.getColumnIndexOrThrow("_id")));
                dto.setAppName(c.getString(c.getColumnIndexOrThrow("app")));
                dto.setWakeHour(c.getString(c.getColumnIndexOrThrow("wake_hour")));
                dto.setWakeMinute(c.getString(c.getColumnIndexOrThrow("wake_minute")));
                dto.setSnoozeTime(c.getInt(c.getColumnIndexOrThrow("snooze")));
                dto.setReminder(c.getInt(c.getColumnIndexOrThrow("reminder")) != 0);
                String goOut = c.getString(c.getColumnIndexOrThrow("go_out"));
                // A NULL column gives a null holder, matching what values() stores for a null
                // holder.
                dto.setGoOutTimeHolder(goOut == null ? null : JSON.deserialize(goOut, GoOutTimeHolder.class));
                dto.setWeekOfDay(WeekHolder.fromBits(c.getInt(c.getColumnIndexOrThrow("week"))));
                dto.setCheckFlags(c.getInt(c.getColumnIndexOrThrow("checked")) != 0);
                list.add(dto);
            }
        } catch (SAgentSerializationSyntaxException e) {
            // Rethrown unchecked, so callers see a corrupt row as a failure; the finally block
            // still closes the cursor.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** The apps that have records here. */
    public ArrayList<String> apps() {
        ArrayList<String> apps = new ArrayList<String>();
        // UNION drops duplicates, so an app that has rows in several tables is listed only once.
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT app FROM alarm UNION SELECT app FROM user UNION SELECT app FROM shift", null);
        while (c.moveToNext()) {
            apps.add(c.getString(0));
        }
        c.close();
        return apps;
    }

    private long put(String table, String app, Object dto) {
        ContentValues v = new ContentValues();
        v.put("app", app);
        v.put("data", JSON.serialize(dto));
        // Because app is the primary key, a second put for the same app replaces the earlier row.
        // Returns the row id, or -1 on failure.
        return getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> T get(String table, String app, Class<T> type) {
        Cursor c = getReadableDatabase().query(table, new String[] {"data"}, "app = ?", new String[] {app}, null, null, null);
        try {
            // Reads only the first row and returns null when the app has no record.
            return c.moveToFirst() ? JSON.deserialize(c.getString(0), type) : null;
        } catch (SAgentSerializationSyntaxException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }

    public long userPut(UserDto dto) {
        return put("user", dto.getAppName(), dto);
    }

    public UserDto userRead(String app) {
        return get("user", app, UserDto.class);
    }

    public long shiftPut(ShiftDto dto) {
        return put("shift", dto.getAppName(), dto);
    }

    public ShiftDto shiftRead(String app) {
        return get("shift", app, ShiftDto.class);
    }
}
