package com.draratro.csx.sagent.recipe.common.contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;

/**
 * Loads every contact with its details for a search, and orders the search's result.
 */
final class ContactManager {
    private ContactManager() {
    }

    /** Every contact that has data rows, each with all its details. */
    static List<ContactInfo> loadContacts(Context context) {
        Set<Long> ids = new LinkedHashSet<Long>();
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.CONTACT_ID}, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        ContactSource source = new ContactSource(context, Locale.getDefault());
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        for (Long id : ids) {
            contacts.addAll(source.loadContactEntries(id));
        }
        return contacts;
    }

    /** Highest score first; equal scores by display name. */
    static void sortContacts(List<ContactInfo> contacts) {
        Collections.sort(contacts, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                int byScore = Integer.compare(b.getScore(), a.getScore());
                if (byScore != 0) {
                    return byScore;
                }
                String na = a.getDispName() == null ? "" : a.getDispName();
                String nb = b.getDispName() == null ? "" : b.getDispName();
                return na.compareTo(nb);
            }
        });
    }

    /** Nothing matched well enough; nothing is kept from the search. */
    static void onEmptyResult() {
    }

    /** The search is over; nothing is kept from it. */
    static void finish(Context context) {
    }
}
