/*
 * Plays the contacts, call log and calendar providers for Robolectric tests by keeping every table
 * in one in-memory SQLite database per provider instance. onCreate must run first: it builds the
 * tables that query, insert, delete and update read and write through the shared db field. A URI's
 * first path segment names the table. query gives "phone_lookup" and "instances" their own SQL.
 * insert first adds any column the values name that the table lacks.
 */
package com.draratro.csx.sagent.recipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The host's contacts, call log and calendar providers, as the tests play them: a table a path
 * in an in-memory SQLite database; "phone_lookup" and "instances/when/b/e" are views of data and
 * events.
 */
public class HostProvider extends ContentProvider {
    /**
     * Each entry is a table name, an opening parenthesis, and then its columns. onCreate splits
     * each entry at the first '(' and puts an autoincrement _id column first. Columns written
     * without a type have no declared type.
     */
    private static final String[] TABLES = {
        "data(contact_id INTEGER, mimetype, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10)",
        "groups(title)", "calls(number, date INTEGER, name, numbertype, numberlabel, type INTEGER)",
        "calendars(name, calendar_access_level INTEGER)",
        "events(calendar_id INTEGER, title, description, eventLocation, dtstart INTEGER, dtend INTEGER, allDay INTEGER DEFAULT 0)",
        "attendees(event_id INTEGER, attendeeName, attendeeEmail)"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes a database that exists only in memory, so each provider instance
        // starts empty.
        db = SQLiteDatabase.create(null);
        for (String t : TABLES) {
            int p = t.indexOf('(');
            // The closing parenthesis stays in the text after p, so "groups(title)" becomes
            // "CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, title)".
            db.execSQL("CREATE TABLE " + t.substring(0, p) + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + t.substring(p + 1));
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> seg = uri.getPathSegments();
        String from = seg.get(0);
        List<String> all = new ArrayList<String>();
        // For phone_lookup, the second segment is the number, and it must equal data1 of a phone
        // row exactly. The caller's projection, selection, args and sort are all ignored on this
        // route.
        if (from.equals("phone_lookup")) {
            return db.rawQuery("SELECT contact_id AS _id, contact_id AS lookup, data1 AS number, data2 AS type, "
                    + "data3 AS label FROM data WHERE mimetype = ? AND data1 = ?",
                    new String[] {"vnd.android.cursor.item/phone_v2", seg.get(1)});
        } else if (from.equals("instances")) {
            // For instances/when/<begin>/<end>, the subquery keeps events that overlap the window,
            // with both ends inclusive. An event ending exactly at begin still matches here.
            from = "(SELECT *, _id AS event_id, dtstart AS begin, dtend AS end FROM events WHERE dtend >= ? AND dtstart <= ?)";
            // The window bounds are bound first, so they fill the subquery's two placeholders
            // ahead of any placeholders in the caller's selection.
            all.addAll(Arrays.asList(seg.get(2), seg.get(3)));
        }
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        // Projection, selection and sort are pasted into the SQL as given. Only args are bound as
        // parameters.
        String cols = projection == null ? "*" : String.join(", ", projection);
        return db.rawQuery("SELECT " + cols + " FROM " + from + (selection == null ? "" : " WHERE " + selection)
                + (sort == null ? "" : " ORDER BY " + sort), all.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        List<String> known = new ArrayList<String>();
        // The column name is field 1 of each table_info row.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            known.add(c.getString(1));
        }
        c.close();
        // A key the table lacks becomes a new untyped column before the insert, so an insert never
        // fails on an unknown column name.
        for (String key : values.keySet()) {
            if (!known.contains(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
        // SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in -1.
        long id = db.insert(table, null, values);
        // The query part is removed before the new id is appended, so the result reads table/id.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> seg = uri.getPathSegments();
        // An id segment deletes that one row and ignores the caller's selection.
        if (seg.size() > 1) {
            return db.delete(seg.get(0), "_id = ?", new String[] {seg.get(1)});
        }
        return db.delete(seg.get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Any id segment is ignored, so only the selection decides which rows change.
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
