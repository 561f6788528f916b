/*
 * Reads the Android contacts provider and call log to answer contact questions: recent, missed and
 * frequent calls, lookups by id, phone number or category, and fuzzy name search. Raw Data rows go
 * through loadContactsFromData, which binds column indexes into instance fields and then hands
 * each row, by mimetype, to a read helper that fills one ContactInfo per contact id. Search wraps
 * those ContactInfo objects in ContactMatcher scorers, scores them per query token, cuts the
 * sorted list at score gaps, and converts the survivors to ContactItem objects. Call-log queries
 * return date-to-number maps that are resolved back to contacts through PhoneLookup. Most public
 * results then drop items whose name and phone list match an earlier item.
 */
package com.draratro.csx.sagent.recipe.common.contact;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;

import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.common.util.common.TextNormalizer;
import com.draratro.csx.sagent.recipe.common.api.contact.ContactItem;
import com.draratro.csx.sagent.recipe.common.api.contact.OrganizationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.PhoneNumberItem;
import com.draratro.csx.sagent.recipe.common.api.contact.RelationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.StructuredPostalItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a Context for provider queries and a Locale for lowercasing and matching; the column index
 * fields carry state from bindColumnIndexes to the read helpers, and each load rebinds them before
 * reading rows.
 */
public class ContactSource implements ContactProvider {
    private static final Logger mLogger = LoggerFactory.getLogger(ContactSource.class.getSimpleName());

    private static final String DATA1 = "data1";
    private static final String DATA2 = "data2";
    private static final String DATA3 = "data3";
    private static final String DATA4 = "data4";
    private static final String DATA5 = "data5";
    private static final String DATA6 = "data6";
    private static final String DATA7 = "data7";
    private static final String DATA8 = "data8";
    private static final String DATA9 = "data9";
    private static final String DATA10 = "data10";
    /**
     * Group title that readGroupMembership does not turn into an alias; compared with equals, so
     * the match is exact and case-sensitive.
     */
    private static final String MY_CONTACTS_LABEL = "My Contacts";
    /**
     * Value of nameOrder that puts rankContacts in last-name mode: the five-candidate cap is
     * lifted and only the most recently called match is kept.
     */
    private static final String NAME_ORDER_LAST = "last";

    /**
     * Cursor column indexes written by bindColumnIndexes and read by the read helpers; they are
     * valid only for the cursor most recently bound.
     */
    private int contactIdColumn;
    private int mimetypeColumn;
    private int displayNameColumn;
    private int givenNameColumn;
    private int familyNameColumn;
    private int middleNameColumn;
    private int phoneticGivenNameColumn;
    private int phoneticFamilyNameColumn;
    private int prefixColumn;
    private int suffixColumn;

    /**
     * Phone, group, relation and the other kinds reuse the same generic data columns, so several
     * of these fields hold the same index, and which field applies depends on the row's mimetype.
     */
    private int phoneNumberColumn;
    private int phoneTypeColumn;
    private int phoneLabelColumn;

    private int groupIdColumn;

    private int relationNameColumn;
    private int relationTypeColumn;
    private int relationLabelColumn;

    private int organizationNameColumn;
    private int jobTitleColumn;
    private int departmentColumn;
    private int organizationSymbolColumn;
    private int officeLocationColumn;
    private int organizationPhoneticColumn;
    private int organizationDescriptionColumn;

    private int nicknameColumn;

    private int postalStreetColumn;
    private int postalCityColumn;
    private int postalRegionColumn;
    private int postalCountryColumn;

    private int noteColumn;
    private int emailColumn;

    private Context mContext;
    /**
     * Used to lowercase the search query and passed to every ContactMatcher.
     */
    private Locale mLocale;

    public ContactSource(Context context, Locale locale) {
        mLocale = locale;
        mContext = context;
    }

    /**
     * Three bind arguments fill the three placeholders with the outgoing, incoming and missed type
     * codes; the shared helper reads at most the ten newest matching calls.
     */
    @Override
    public List<ContactItem> getRecentCalls() {
        // OUTGOING, INCOMING, MISSED
        String selection = "type = ? OR type = ? OR type = ?";
        String[] selectionArgs = new String[]{Integer.toString(Calls.OUTGOING_TYPE),
                Integer.toString(Calls.INCOMING_TYPE), Integer.toString(Calls.MISSED_TYPE)};
        return getMissedCallContacts(selection, selectionArgs);
    }

    /**
     * Same path as getRecentCalls without outgoing calls; the order of the bind arguments does not
     * matter because the clauses are joined by OR.
     */
    @Override
    public List<ContactItem> getIncomingAndMissedCalls() {
        // INCOMING, MISSED
        String selection = "type = ? OR type = ?";
        String[] selectionArgs = new String[]{Integer.toString(Calls.MISSED_TYPE),
                Integer.toString(Calls.INCOMING_TYPE)};
        return getMissedCallContacts(selection, selectionArgs);
    }

    /**
     * Only missed calls; each returned item carries its call time from the log.
     */
    @Override
    public List<ContactItem> getMissedCalls() {
        String selection = "type = ?";
        String[] selectionArgs = new String[]{Integer.toString(Calls.MISSED_TYPE)};
        return getMissedCallContacts(selection, selectionArgs);
    }

    /**
     * Counts how often each number appears among the 50 newest outgoing calls. lookupPhoneNumber
     * returns the number as stored on a matching contact, not a name, so the key is that stored
     * number, or the raw call-log number when no contact matches. Because queryCallLogs keys by
     * date, calls sharing a timestamp count once.
     */
    @Override
    public Map<String, Integer> getFrequentCallers() {
        String selection = "type = ?";
        String[] selectionArgs = new String[]{Integer.toString(Calls.OUTGOING_TYPE)};
        Map<Long, String> callLogs = queryCallLogs(selection, selectionArgs, 50);
        Map<String, Integer> frequentCallers = new HashMap<String, Integer>();
        for (Entry<Long, String> callLog : callLogs.entrySet()) {
            String phone = callLog.getValue();
            String name = lookupPhoneNumber(phone);
            // An empty lookup means no contact matched, or the call-log number was empty.
            if (name.isEmpty()) {
                name = callLog.getValue();
            }
            // The first sighting starts at 1 and later ones increment, so three calls to the same
            // number give 3.
            if (!frequentCallers.containsKey(name)) {
                frequentCallers.put(name, 1);
            } else {
                int count = frequentCallers.get(name);
                frequentCallers.put(name, count + 1);
            }
        }
        return frequentCallers;
    }

    /**
     * Counts Data rows of the structured-name type, so a contact whose raw contacts each carry a
     * name row counts once per row, not once per contact.
     */
    @Override
    public int getContactItemCount() {
        ContentResolver cr = mContext.getContentResolver();
        String select = "mimetype = ?";
        // This literal is the structured-name item type.
        String[] selectionArgs = new String[]{"vnd.android.cursor.item/name"};
        Cursor cursor = cr.query(Data.CONTENT_URI, new String[]{StructuredName.CONTACT_ID}, select, selectionArgs,
                null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Loads candidates, ranks them against the query, and returns ContactItems with equivalent
     * entries removed. In the withDetails branch only contacts scoring at least 80 survive, and
     * each is reloaded by id. If the reload does not give exactly one entry per ranked contact,
     * ContactManager is told of an empty result and the list stays empty. ContactManager.finish
     * runs on both branches after ranking.
     */
    @Override
    public List<ContactItem> searchContacts(String query, String nameOrder, boolean withDetails) {
        List<ContactMatcher> contactScorers;
        // The candidate source depends on the flag: ContactManager.loadContacts when true,
        // loadContactsWithDetails (contacts with a phone or email, plus outgoing call dates) when
        // false.
        if (withDetails) {
            contactScorers = toScorers(ContactManager.loadContacts(mContext));
        } else {
            contactScorers = toScorers(loadContactsWithDetails());
        }

        List<ContactInfo> rankedContacts = rankContacts(contactScorers, query, nameOrder);

        List<ContactItem> contacts = new ArrayList<ContactItem>();
        if (withDetails) {
            // filterByScore changes rankedContacts in place, so the size comparison below sees the
            // filtered list.
            filterByScore(rankedContacts, 80);
            List<ContactInfo> bestMatchingContacts = deduplicateByContactId(rankedContacts);
            // Sizes match only when no contact id repeats among the survivors and every id reloads
            // to an entry, since loadContactEntries gives at most one entry per id.
            if (bestMatchingContacts.size() == rankedContacts.size()) {
                ContactManager.sortContacts(bestMatchingContacts);
                contacts = toContactItems(bestMatchingContacts);
            } else {
                ContactManager.onEmptyResult();
            }

        } else {
            ContactManager.sortContacts(rankedContacts);
            contacts = toContactItems(rankedContacts);
        }
        // finish runs before the duplicate pass, which only reads the already built items.
        ContactManager.finish(mContext);

        // remove duplicate
        List<ContactItem> filteredResult = new ArrayList<ContactItem>();
        // Keeps the first item of each equivalence group; a later item is dropped when an earlier
        // kept one has the same name per isSameName and the same phone list per isSamePhoneList.
        int total = contacts.size();
        for (int i = 0; i < total; i++) {
            ContactItem item = contacts.get(i);

            if (!containsEquivalent(filteredResult, item)) {
                filteredResult.add(item);
            }
        }

        return filteredResult;
    }

    /**
     * Returns ContactItems of selection-filtered call logs
     */
    private List<ContactItem> getMissedCallContacts(String selection, String[] selectionArgs) {
        // The call types come entirely from the caller's selection; at most ten of the newest
        // matching calls are read.
        int maxCallLogEntries = 10;

        // Iteration follows HashMap order, not call date, so the returned list is not sorted by
        // time.
        Map<Long, String> callLogs = queryCallLogs(selection, selectionArgs, maxCallLogEntries);
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        for (Entry<Long, String> callLog : callLogs.entrySet()) {
            String number = callLog.getValue();
            ContactItem item;
            // A blank number gives a placeholder item with one empty-number phone entry, so every
            // call still yields one item with one phone entry.
            if (isBlankNumber(number)) {
                item = toContactItem(new ContactInfo());
                item.setPhoneNumbers(Arrays.asList(new PhoneNumberItem[]{new PhoneNumberItem("")}));
            } else {
                // When several contacts share the number, only the first item from
                // getContactsByPhone is used; with no match, an unnamed placeholder carries the
                // raw number.
                List<ContactItem> contactList = getContactsByPhone(number);
                if (contactList.isEmpty()) {
                    item = toContactItem(new ContactInfo());
                    item.setPhoneNumbers(Arrays.asList(new PhoneNumberItem[]{new PhoneNumberItem(number)}));
                } else {
                    item = contactList.get(0);
                }
            }
            // The map key is the call date in epoch milliseconds.
            item.setMissedCallTime(callLog.getKey());
            contacts.add(item);
        }
        return contacts;
    }

    /**
     * The literal "-2" and any string StringUtil reports as empty count as a number that cannot be
     * looked up.
     */
    private boolean isBlankNumber(String number) {
        return "-2".equals(number) || StringUtil.isEmpty(number);
    }

    /**
     * Returns the call date in epoch milliseconds mapped to the number. The limit is appended to
     * the sort order, so the query returns at most limit rows, newest first. Rows dated after the
     * current time are skipped, and rows with the same millisecond date collapse into one entry
     * holding the last number read.
     */
    private Map<Long, String> queryCallLogs(String selection, String[] selectionArgs, int limit) {
        ContentResolver cr = mContext.getContentResolver();
        String order = "date DESC LIMIT " + String.valueOf(limit);
        Cursor cursor = cr.query(Calls.CONTENT_URI, new String[]{Calls.NUMBER, Calls.DATE, Calls.CACHED_NAME,
                Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL}, selection, selectionArgs, order);

        Map<Long, String> callLogs = new HashMap<Long, String>();
        // An empty cursor skips the loop and returns an empty map; otherwise now is taken once, so
        // every row is compared with the same instant.
        if (cursor.moveToFirst()) {
            // current calendar
            Calendar now = Calendar.getInstance();

            do {
                // call log date
                long date = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                Date dateD = new Date(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateD);
                // compareTo >= 0 keeps calls at or before now; a row dated one minute ahead is
                // dropped.
                if (now.compareTo(calendar) >= 0) {
                    String phone = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
                    callLogs.put(dateD.getTime(), phone);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return callLogs;
    }

    /**
     * loadContactEntries groups rows by contact id, so for one id the list has zero or one entry
     * and the loop below passes it through.
     */
    @Override
    public List<ContactItem> getContactsById(Long id) {
        List<ContactInfo> scores = loadContactEntries(id);
        List<ContactItem> contactList = toContactItems(scores);
        List<ContactItem> filteredResult = new ArrayList<ContactItem>();
        for (int i = 0; i < scores.size(); i++) {
            ContactItem item = contactList.get(i);

            if (!containsEquivalent(filteredResult, item)) {
                filteredResult.add(item);
            }
        }

        return filteredResult;
    }

    /**
     * PhoneLookup gives the contacts whose numbers match; each match is reloaded by id and its
     * phone list is replaced by just the matched number with its resolved label. Matches are keyed
     * by contact id, so repeated rows for one contact keep the last row's number. No match or an
     * empty input gives an empty list.
     */
    @Override
    public List<ContactItem> getContactsByPhone(String phone) {
        ContentResolver cr = mContext.getContentResolver();
        Map<String, PhoneNumberItem> filteredIds = new HashMap<String, PhoneNumberItem>();
        queryPhoneLookup(cr, phone, filteredIds);

        List<ContactItem> contactList;
        if (filteredIds.isEmpty()) {
            contactList = new ArrayList<ContactItem>();
        } else {
            contactList = new ArrayList<ContactItem>();
            for (Entry<String, PhoneNumberItem> filteredId : filteredIds.entrySet()) {
                String contactId = filteredId.getKey();
                PhoneNumberItem phoneNumber = filteredId.getValue();
                // The id string from PhoneLookup._ID is parsed back to a Long for the reload.
                List<ContactItem> contacts = getContactsById(Long.valueOf(contactId));
                if (!contacts.isEmpty()) {
                    ContactItem contactItem = contacts.get(0).clone();
                    contactItem.setPhoneNumbers(Arrays.asList(new PhoneNumberItem[]{phoneNumber}));
                    contactList.add(contactItem);
                }
            }
        }

        return contactList;
    }

    /**
     * Returns the number as stored on a matching contact (PhoneLookup.NUMBER), not a display name,
     * or an empty string when the input is empty or nothing matches. With several matches, the one
     * returned is whichever the HashMap iterates first.
     */
    private String lookupPhoneNumber(String number) {
        ContentResolver cr = mContext.getContentResolver();

        String name = "";
        Map<String, PhoneNumberItem> filteredIds = new HashMap<String, PhoneNumberItem>();
        queryPhoneLookup(cr, number, filteredIds);
        if (!filteredIds.isEmpty()) {
            Iterator<Entry<String, PhoneNumberItem>> itr = filteredIds.entrySet().iterator();
            if (itr.hasNext()) {
                PhoneNumberItem phoneNumberItem = itr.next().getValue();
                name = phoneNumberItem.getNumber();
            }
        }

        return name;
    }

    /**
     * Fills filteredIds with contact id mapped to a PhoneNumberItem built from the stored number,
     * type and label; an empty input runs no query and leaves the map as it was. The number is
     * URI-encoded because it becomes a path segment of the filter URI.
     */
    private void queryPhoneLookup(ContentResolver cr, String number, Map<String, PhoneNumberItem> filteredIds) {
        if (!StringUtil.isEmpty(number)) {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{PhoneLookup.LOOKUP_KEY, PhoneLookup.NUMBER, PhoneLookup.TYPE,
                    PhoneLookup.LABEL, PhoneLookup._ID};
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
                    String num = cursor.getString(cursor.getColumnIndex(PhoneLookup.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(PhoneLookup.TYPE));
                    String label = cursor.getString(cursor.getColumnIndex(PhoneLookup.LABEL));
                    PhoneNumberItem phoneNumber = createPhoneNumberItem(num, type, label);
                    filteredIds.put(id, phoneNumber);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Only contacts with both an email and a structured name are candidates; each one's honorific
     * is compared with categoryAlias by exact, case-sensitive equals.
     */
    @Override
    public List<ContactItem> getContactsByCategory(String categoryAlias) {
        List<ContactInfo> contactInfoList = loadEmailContacts();
        List<ContactInfo> filteredList = new ArrayList<ContactInfo>();
        for (ContactInfo cinfo : contactInfoList) {
            if (cinfo.getHonorific().equals(categoryAlias)) {
                filteredList.add(cinfo);
            }
        }
        return toContactItems(filteredList);
    }

    /**
     * Each scorer starts from its ContactInfo and the instance locale; scores build up on the
     * scorer during rankContacts.
     */
    private List<ContactMatcher> toScorers(List<ContactInfo> contactInfoList) {
        List<ContactMatcher> contactScorers = new ArrayList<ContactMatcher>();
        for (ContactInfo contactInfo : contactInfoList) {
            ContactMatcher scorer = new ContactMatcher(contactInfo, mLocale);
            contactScorers.add(scorer);
        }
        return contactScorers;
    }

    /**
     * Returns the contact with the most recent date, or the first contact if none has a date
     */
    private List<ContactInfo> pickMostRecent(List<ContactInfo> contactList) {
        // Only the first entry of each getDates list is compared, and on a tie the earlier contact
        // stays. Example: A with date 5, B undated and C with date 9 gives C. With no dated
        // contact the first contact is returned, and an empty input gives an empty list.
        ContactInfo latest = null;
        Iterator<ContactInfo> itr = contactList.iterator();
        while (itr.hasNext()) {
            ContactInfo tmp = itr.next();
            if (latest == null) {
                if (tmp.getDates().size() > 0) {
                    latest = tmp;
                }
            } else {
                if (tmp.getDates().size() > 0 && tmp.getDates().get(0).compareTo(latest.getDates().get(0)) > 0) {
                    latest = tmp;
                }
            }
        }

        List<ContactInfo> result = new ArrayList<ContactInfo>();
        if (latest != null) {
            result.add(latest);
        } else {
            itr = contactList.iterator();
            if (itr.hasNext()) {
                result.add(itr.next());
            }
        }
        return result;
    }

    /**
     * Scores every candidate against each query token, sorts the scorers, and keeps a short list
     * cut at score gaps. Scores build up on the scorers passed in, so the caller's list is both
     * mutated and reordered.
     */
    private List<ContactInfo> rankContacts(List<ContactMatcher> contactScorers, String keyword, String nameOrder) {
        boolean prioritizeLastName = false;
        // Only the exact string "last" turns on last-name mode.
        if (nameOrder != null && NAME_ORDER_LAST.equals(nameOrder)) {
            prioritizeLastName = true;
        }

        // tokenize arbitrary query
        String searchString = TextNormalizer.normalize(keyword.toLowerCase(mLocale));
        // Tokens come from splitting the normalized, lowercased query on single spaces, so two
        // spaces in a row give an empty token.
        String[] tokens = searchString.split(" ");

        // also split the whole query on "ノ", once for each token containing it
        List<String> withPrefix = new ArrayList<String>();
        for (String token : tokens) {
            if (token.contains("ノ")) {
                String[] tokensWithPrefix = searchString.split("ノ");
                for (String prefix : tokensWithPrefix) {
                    withPrefix.add(prefix);
                }
            }
        }

        if (withPrefix.size() > 0) {
            // add full token
            for (String token : tokens) {
                withPrefix.add(token);
            }

            // Copies the combined list back into tokens, which both scoring and filterPhoneLabels
            // use.
            tokens = new String[withPrefix.size()];
            Iterator<String> itr = withPrefix.iterator();
            int count = 0;
            while (itr.hasNext()) {
                String token = itr.next();
                tokens[count] = token;
                count++;
            }
        }

        List<ContactInfo> rankedContactInfoList = new ArrayList<ContactInfo>();

        // score each token for each matching contact
        for (String token : tokens) {
            for (ContactMatcher scorer : contactScorers) {
                // Each token adds at most one tiered score, checked from strongest to weakest: 100
                // exact, 90 similar, 55 name part, 30 prefix, 20 alias, 10 sounds-like.
                if (scorer.matchesExactly(token)) {
                    scorer.addScore(100);
                } else if (scorer.matchesSimilar(token)) {
                    scorer.addScore(90);
                } else if (scorer.matchesNamePart(token)) {
                    scorer.addScore(55);
                } else if (scorer.matchesPrefix(token)) {
                    scorer.addScore(30);
                } else if (scorer.matchesAlias(token)) {
                    scorer.addScore(20);
                } else if (scorer.matchesSoundsLike(token)) {
                    scorer.addScore(10);
                }

                // This 50-point bonus is checked on its own and can stack on top of a tiered
                // score, so one token can add up to 150.
                if (scorer.containsAllText(token)) {
                    scorer.addScore(50);
                }

                // The call-frequency bonus is added on every token pass once the running total is
                // positive, so a contact matched by the first of three tokens gets it three times.
                if (scorer.getScore() > 0) {
                    // popular callee receives 1-3 bonus points
                    scorer.addScore(getCallFrequencyScore(scorer.toContact().getDates()));
                }
            }
        }

        // examine best matching contacts for each inputname
        Collections.sort(contactScorers, new ContactComparator());
        // The walk follows ContactComparator order. It stops when the previous score was at least
        // MIN_SCORE and the current one trails it by SCORE_DIFF_THRESHOLD or more. Outside
        // last-name mode it also stops after MAX_CANDIDATES visited scorers. Example: scores 150,
        // 95 and 20 keep 150 and 95 (gap 55), then stop at 20 (gap 75).
        int breakScore = 0;
        int count = 0;
        int MAX_CANDIDATES = 5;
        int MIN_SCORE = 10;
        int SCORE_DIFF_THRESHOLD = 70;

        Iterator<ContactMatcher> itr = contactScorers.iterator();
        while (itr.hasNext()) {
            ContactMatcher scorer = itr.next();
            count++;
            if (breakScore >= MIN_SCORE && breakScore - scorer.getScore() >= SCORE_DIFF_THRESHOLD) {
                break;
            }
            if (scorer.getScore() >= MIN_SCORE) {
                rankedContactInfoList.add(scorer.toContact());
            }
            // count includes scorers below MIN_SCORE, so low scorers use up candidate slots.
            if (!prioritizeLastName && count >= MAX_CANDIDATES) {
                break;
            }
            breakScore = scorer.getScore();
        }

        // use best matching phone label if multiple numbers available
        filterPhoneLabels(rankedContactInfoList, tokens);

        // pick the most recent one
        if (prioritizeLastName) {
            // Last-name mode returns at most one contact.
            rankedContactInfoList = pickMostRecent(rankedContactInfoList);
        }

        return rankedContactInfoList;
    }

    /**
     * Rewrites list in place, keeping entries whose score is at least minScore in their original
     * order; the caller's list object itself is changed.
     */
    private void filterByScore(List<ContactInfo> list, int minScore) {
        List<ContactInfo> recentFiltered = new ArrayList<ContactInfo>();
        Iterator<ContactInfo> itr = list.iterator();
        while (itr.hasNext()) {
            ContactInfo contact = itr.next();
            if (contact.getScore() >= minScore) {
                recentFiltered.add(contact);
            }
        }
        list.clear();
        list.addAll(recentFiltered);
    }

    /**
     * For contacts with more than one number, keeps only the numbers whose label equals some token
     * ignoring case; labels Mobile and Work with the token mobile leave only Mobile. A contact
     * with no label match keeps all its numbers. A number whose label matches two tokens is added
     * once per token.
     */
    private void filterPhoneLabels(List<ContactInfo> contactInfoList, String[] searchNames) {
        Iterator<ContactInfo> itr = contactInfoList.iterator();
        while (itr.hasNext()) {
            ContactInfo contactInfo = itr.next();
            if (contactInfo.getPhoneNumbers().size() > 1) {
                ContactInfo tmpInfo = new ContactInfo();
                for (String search : searchNames) {
                    if (contactInfo.getPhoneNumbers().size() > 1) {
                        Iterator<PhoneNumberItem> itr2 = contactInfo.getPhoneNumbers().iterator();
                        while (itr2.hasNext()) {
                            PhoneNumberItem phoneNumber = itr2.next();
                            String label = phoneNumber.getLabel();
                            if (StringUtil.isNotEmpty(label) && label.equalsIgnoreCase(search)) {
                                tmpInfo.addPhoneNumber(phoneNumber.clone());
                            }
                        }
                    }
                }
                if (tmpInfo.getPhoneNumbers().size() > 0) {
                    contactInfo.clearPhoneNumbers();
                    for (PhoneNumberItem tmpNumber : tmpInfo.getPhoneNumbers()) {
                        contactInfo.addPhoneNumber(tmpNumber);
                    }
                }
            }
        }
    }

    /**
     * Returns the entries of each distinct contact id, reloaded from the contacts provider
     */
    private List<ContactInfo> deduplicateByContactId(List<ContactInfo> contacts) {
        // Order follows the first appearance of each id. The entries returned are new objects from
        // loadContactEntries, not the ranked ones, and an id with no rows adds nothing.
        List<ContactInfo> results = new ArrayList<ContactInfo>();
        Iterator<ContactInfo> itr = contacts.iterator();
        Set<Long> constactIdSet = new HashSet<Long>();
        while (itr.hasNext()) {
            ContactInfo tmpInfo = itr.next();
            Long contactId = tmpInfo.getContactId();
            if (!constactIdSet.contains(contactId)) {
                List<ContactInfo> infoList = loadContactEntries(contactId);
                results.addAll(infoList);
                constactIdSet.add(contactId);
            }
        }
        return results;
    }

    /**
     * Display names must be equal when both are non-null, and family names must be both null or
     * both non-null; the family name text itself is not compared. So two items with the same
     * display name and different non-null family names count as the same name.
     */
    private boolean isSameName(ContactItem a, ContactItem b) {
        if (a.getDispName() != null && b.getDispName() != null && !a.getDispName().equals(b.getDispName())) {
            return false;
        }
        if (a.getSeiDisp() == null && b.getSeiDisp() != null) {
            return false;
        }
        if (a.getSeiDisp() != null && b.getSeiDisp() == null) {
            return false;
        }
        return true;
    }

    /**
     * Types must match; labels must be both null or both non-null and equal; numbers are compared
     * only when both are non-null. Example: two unlabeled entries of the same type, one with a
     * null number, count as the same phone.
     */
    private boolean isSamePhone(PhoneNumberItem phone1, PhoneNumberItem phone2) {
        String label1 = phone1.getLabel();
        String label2 = phone2.getLabel();
        String phoneNumber1 = phone1.getNumber();
        String phoneNumber2 = phone2.getNumber();
        boolean result = false;
        if (phone1.getType() == phone2.getType() && (label1 != null || label2 == null)
                && (label1 == null || label2 != null) && (label1 == null || label2 == null || label1.equals(label2))
                && (phoneNumber1 == null || phoneNumber2 == null || phoneNumber1.equals(phoneNumber2))) {
            result = true;
        }
        return result;
    }

    /**
     * A linear scan, so removing duplicates from n items costs up to n squared comparisons.
     */
    private boolean containsEquivalent(List<ContactItem> filteredResult, ContactItem item) {
        Iterator<ContactItem> res = filteredResult.iterator();
        boolean found = false;
        while (res.hasNext()) {
            ContactItem actual = res.next();
            boolean isMatch = isSameName(actual, item) && isSamePhoneList(actual.getPhoneNumbers(), item.getPhoneNumbers());
            if (isMatch) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The lists must have the same size and match position by position, so the same numbers in a
     * different order count as different. Two empty lists match.
     */
    private boolean isSamePhoneList(List<PhoneNumberItem> numbers1, List<PhoneNumberItem> numbers2) {
        boolean result = false;
        if (numbers1.size() == numbers2.size()) {
            result = true;
            for (int i = 0; i < numbers1.size(); i++) {
                result = isSamePhone(numbers1.get(i), numbers2.get(i));
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * With both parts non-null: if neither holds a full-width character, they are joined as first,
     * space, second; otherwise second and first are joined with no space. Callers pass the given
     * name first and the family name second, so half-width names read given then family and
     * full-width names read family then given. If either part is null, defaultValue is returned.
     */
    private String composeName(String first, String second, String defaultValue) {
        if (first != null && second != null) {
            if (!hasFullWidthChar(first) && !hasFullWidthChar(second)) {
                return first + " " + second;
            } else {
                return second + first;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns true at the first character outside the listed half-width ranges; an empty string
     * returns false. Characters 0x7f to 0xbe other than the yen sign fall outside the ranges and
     * so count as full-width here.
     */
    private boolean hasFullWidthChar(String str) {
        boolean result = false;
        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            if (ch <= 0x007e || // Basic Latin (same as ASCII)
                    ch == 0x00a5 || // Yen sign
                    ch == 0x203e || // Overline
                    (0x00bf <= ch && ch <= 0x00ff) || // Latin-1 Supplement
                    (0xff61 <= ch && ch <= 0xff9f) // Half-width Katakana
                    ) {
                continue;
            } else {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The label is resolved through getPhoneLabel before the item is built, so custom and built-in
     * types follow the same rules.
     */
    private PhoneNumberItem createPhoneNumberItem(String number, int type, String label) {
        String phoneLabel = getPhoneLabel(type, label);
        PhoneNumberItem phoneNumberItem = new PhoneNumberItem(number, type, phoneLabel);
        return phoneNumberItem;
    }

    /**
     * A custom type keeps its stored label, or gets the platform's default text for the custom
     * type when the label is empty. Built-in types from TYPE_HOME to TYPE_MMS get the platform's
     * localized type label, and any other type gets an empty string. The stored label is ignored
     * for non-custom types.
     */
    private String getPhoneLabel(int type, String label) {
        String phoneLabel;
        switch (type) {
            case Phone.TYPE_CUSTOM:
                if (StringUtil.isEmpty(label)) {
                    phoneLabel = (String) Phone.getTypeLabel(mContext.getResources(), type, "");
                } else {
                    phoneLabel = label;
                }
                break;
            default:
                if (type >= Phone.TYPE_HOME && type <= Phone.TYPE_MMS) {
                    phoneLabel = (String) Phone.getTypeLabel(mContext.getResources(), type, "");
                } else {
                    phoneLabel = "";
                }
                break;
        }

        return phoneLabel;
    }

    /**
     * Passes only the fields ContactItem's constructor takes; organizations, postal addresses,
     * aliases, tags and call dates held by ContactInfo do not reach the item.
     */
    private ContactItem toContactItem(ContactInfo contactInfo) {
        ContactItem item = new ContactItem(contactInfo.getContactId(), contactInfo.getDispName(), contactInfo
                .getSeiDisp(), contactInfo.getNamaeDisp(), contactInfo.getSeiFurigana(), contactInfo.getNamaeFurigana(),
                contactInfo.getMailAddressList(), contactInfo.getPhoneNumbers(), contactInfo.getRelation(), contactInfo
                        .getNickNames(), contactInfo.getScore());

        return item;
    }

    private List<ContactItem> toContactItems(List<ContactInfo> contactInfo) {
        List<ContactItem> items = new ArrayList<ContactItem>();
        Iterator<ContactInfo> itr = contactInfo.iterator();
        while (itr.hasNext()) {
            ContactInfo info = itr.next();
            items.add(toContactItem(info));
        }
        return items;
    }

    /**
     * Two passes. The first maps contact id to an email and keeps the last email read when a
     * contact has several. The second turns each structured-name row whose contact has an email
     * into one ContactInfo, so a contact with several name rows gives several entries.
     */
    private List<ContactInfo> loadEmailContacts() {
        List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();

        ContentResolver cr = mContext.getContentResolver();

        // Load contact id and email address
        Cursor mailCur = cr.query(Data.CONTENT_URI, null,
                Data.MIMETYPE + " = ?", new String[]{Email.CONTENT_ITEM_TYPE}, null);
        // Keys are contact ids as strings so they can be checked against the name rows' ids, which
        // are also read as strings.
        Map<String, String> contactIdMailMap = new HashMap<String, String>();
        while (mailCur.moveToNext()) {
            String cid = mailCur.getString(mailCur.getColumnIndex(Data.CONTACT_ID));
            String mail = mailCur.getString(mailCur.getColumnIndex(Email.DATA));

            contactIdMailMap.put(cid, mail);
        }
        mailCur.close();

        Cursor cur = cr.query(Data.CONTENT_URI, null,
                Data.MIMETYPE + " = ?", new String[]{StructuredName.CONTENT_ITEM_TYPE}, null);
        while (cur.moveToNext()) {
            String cid = cur.getString(cur.getColumnIndex(Data.CONTACT_ID));
            if (contactIdMailMap.containsKey(cid)) {
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String sei = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
                String namae = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
                // The given name goes first and the family name second; composeName falls back to
                // the display name when either is null.
                String fullWidthName = composeName(namae, sei, name);

                String seiFurigana = cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                String namaeFurigana = cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                String mail = contactIdMailMap.get(cid);
                ContactInfo contactInfo = new ContactInfo(fullWidthName, sei, namae, seiFurigana, namaeFurigana, mail);
                contactInfoList.add(contactInfo);
            }
        }
        cur.close();
        return contactInfoList;
    }

    /**
     * Loads every Data row of one contact into a single ContactInfo. The phone map is filled but
     * then discarded, so no call dates are attached. Returns an empty list when the id has no
     * rows.
     */
    public List<ContactInfo> loadContactEntries(Long id) {
        ContentResolver cr = mContext.getContentResolver();

        Map<String, ContactInfo> result = new HashMap<String, ContactInfo>();
        Map<String, ContactInfo> tmp = new HashMap<String, ContactInfo>();
        loadContactsFromData(cr, result, tmp, Data.CONTACT_ID + " = ?", new String[]{String.valueOf(id)});
        List<ContactInfo> filtered = new ArrayList<ContactInfo>();
        for (String item : result.keySet()) {
            filtered.add(result.get(item));
        }

        return filtered;
    }

    /**
     * Fills result with one ContactInfo per contact id from the Data rows that match selection; a
     * null selection reads every row. The group title map is read first so membership rows can
     * become aliases, and phoneMap gets each number's first owner.
     */
    @TargetApi(11)
    private void loadContactsFromData(ContentResolver cr, Map<String, ContactInfo> result,
                                      Map<String, ContactInfo> phoneMap, String selection, String[] selectionArgs) {
        Map<String, String> groupTitles = getGroupTitleMap(cr);
        Cursor cur = cr
                .query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID, Data.MIMETYPE, CommonDataKinds.Phone.DATA1,
                        CommonDataKinds.Phone.DATA2, CommonDataKinds.Phone.DATA3, CommonDataKinds.Phone.DATA4,
                        CommonDataKinds.Phone.DATA5, CommonDataKinds.Phone.DATA6, CommonDataKinds.Phone.DATA7,
                        CommonDataKinds.Phone.DATA8, CommonDataKinds.Phone.DATA9, CommonDataKinds.Phone.DATA10},
                        selection, selectionArgs, null);

        // Must run before the loop, because the read helpers use the index fields it sets.
        bindColumnIndexes(cur);
        ContactInfo contactInfo;
        cur.moveToPosition(-1);
        while (cur.moveToNext()) {
            String mimeType = cur.getString(mimetypeColumn);

            long contactId = cur.getInt(contactIdColumn);
            String contactIdStr = String.valueOf(contactId);
            // Every row, even one with a null or unhandled mimetype, makes sure an entry exists
            // for its contact.
            if (result.containsKey(contactIdStr)) {
                contactInfo = result.get(contactIdStr);
            } else {
                contactInfo = new ContactInfo();
                contactInfo.setContactId(contactId);
                result.put(contactIdStr, contactInfo);
            }

            // Rows of kinds not listed below are skipped and add nothing beyond the contact's
            // entry.
            if (mimeType == null) {
                continue;
            } else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                readNameFields(cur, contactInfo);
            } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
                readPhoneField(cur, contactInfo, phoneMap);
            } else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
                readGroupMembership(cur, contactInfo, groupTitles);
            } else if (mimeType.equals(Relation.CONTENT_ITEM_TYPE)) {
                readRelation(cur, contactInfo);
            } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
                readOrganization(cur, contactInfo);
            } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                readNickname(cur, contactInfo);
            } else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                readPostalAddress(cur, contactInfo);
            } else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                readNote(cur, contactInfo);
            } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
                readEmail(cur, contactInfo);
            }
        }
        cur.close();
    }

    /**
     * All kinds share the generic data1 to data10 columns, so several fields get the same index;
     * displayNameColumn and phoneNumberColumn are both data1. Each read helper gives meaningful
     * values only on rows of its own mimetype. For name rows data2 is the given name, data3 the
     * family name, data4 the prefix, data5 the middle name, data6 the suffix, data7 the phonetic
     * given name and data9 the phonetic family name.
     */
    private void bindColumnIndexes(Cursor cur) {
        contactIdColumn = cur.getColumnIndex(Data.CONTACT_ID);
        mimetypeColumn = cur.getColumnIndex(Data.MIMETYPE);

        displayNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA1);
        givenNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA2); // 名前
        middleNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA5);
        familyNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA3); // 苗字
        phoneticGivenNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA7);
        phoneticFamilyNameColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA9);
        prefixColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA4);
        suffixColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA6);

        phoneNumberColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA1);
        phoneTypeColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA2);
        phoneLabelColumn = cur.getColumnIndex(CommonDataKinds.Phone.DATA3);

        groupIdColumn = cur.getColumnIndex(CommonDataKinds.GroupMembership.DATA1);
        relationNameColumn = cur.getColumnIndex(CommonDataKinds.Relation.DATA1);
        relationTypeColumn = cur.getColumnIndex(CommonDataKinds.Relation.DATA2);
        relationLabelColumn = cur.getColumnIndex(CommonDataKinds.Relation.DATA3);

        organizationNameColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA1);
        jobTitleColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA4); // Job title
        departmentColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA5); // 部署
        organizationSymbolColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA7);
        officeLocationColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA9);
        organizationPhoneticColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA8); // Organization phonetic
        organizationDescriptionColumn = cur.getColumnIndex(CommonDataKinds.Organization.DATA6);

        nicknameColumn = cur.getColumnIndex(CommonDataKinds.Nickname.DATA1); // Nickname

        postalStreetColumn = cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA4); // Street address
        postalCityColumn = cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA7); // City address
        postalRegionColumn = cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA8); // Region
        postalCountryColumn = cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA10); // Country

        noteColumn = cur.getColumnIndex(CommonDataKinds.Note.DATA1);
        emailColumn = cur.getColumnIndex(CommonDataKinds.Email.DATA1);
    }

    /**
     * The display name set first is overwritten by the composed name, which equals the display
     * name only when the given or family name is missing. The middle name (data5) is stored as
     * romanization, the prefix (data4) as reading and the suffix (data6) as readingAlt. A contact
     * with several name rows keeps the values from the last row read.
     */
    private void readNameFields(Cursor cur, ContactInfo contactInfo) {
        String displayName = cur.getString(displayNameColumn);
        contactInfo.setDispName(displayName);

        String namae = cur.getString(givenNameColumn);
        contactInfo.setNamaeDisp(namae);

        String romanization = cur.getString(middleNameColumn);
        contactInfo.setRomanization(romanization);

        String sei = cur.getString(familyNameColumn);
        contactInfo.setSeiDisp(sei);

        String fullwidthName = composeName(namae, sei, displayName);
        contactInfo.setDispName(fullwidthName);

        String firstNameReading = cur.getString(phoneticGivenNameColumn);
        contactInfo.setNamaeFurigana(firstNameReading);

        String lastNameReading = cur.getString(phoneticFamilyNameColumn);
        contactInfo.setSeiFurigana(lastNameReading);

        String nameReading = cur.getString(prefixColumn);
        contactInfo.setReading(nameReading);

        String socialReading = cur.getString(suffixColumn);
        contactInfo.setReadingAlt(socialReading);
    }

    /**
     * phoneMap keeps the first contact seen for each exact number string; later contacts with the
     * same number are not recorded, so loadAllContacts gives call dates to that first contact.
     */
    private void readPhoneField(Cursor cur, ContactInfo contactInfo, Map<String, ContactInfo> phoneMap) {
        String number = cur.getString(phoneNumberColumn);
        int type = cur.getInt(phoneTypeColumn);
        String label = cur.getString(phoneLabelColumn);
        contactInfo.addPhoneNumber(new PhoneNumberItem(number, type, getPhoneLabel(type, label)));
        if (!phoneMap.containsKey(number)) {
            phoneMap.put(number, contactInfo);
        }
    }

    /**
     * Every group title except the My Contacts one becomes an alias of the contact.
     */
    private void readGroupMembership(Cursor cur, ContactInfo contactInfo, Map<String, String> groupTitles) {
        String groupId = cur.getString(groupIdColumn);
        String groupTitle = groupTitles.get(groupId);
        if (!MY_CONTACTS_LABEL.equals(groupTitle)) {
            contactInfo.addAlias(groupTitle);
        }
    }

    /**
     * Custom relations keep their stored label. Built-in types from TYPE_ASSISTANT to TYPE_SPOUSE
     * get the platform label on Honeycomb or newer, and anything else gets an empty label.
     */
    @TargetApi(11)
    private void readRelation(Cursor cur, ContactInfo contactInfo) {
        String relationName = cur.getString(relationNameColumn);
        int relationType = cur.getInt(relationTypeColumn);
        String relationLabel = cur.getString(relationLabelColumn);

        switch (relationType) {
            case Relation.TYPE_CUSTOM:
                contactInfo.addRelation(new RelationItem(relationName, relationType, relationLabel));
                break;
            default:
                String relationTypeStr;

                if (relationType >= Relation.TYPE_ASSISTANT && relationType <= Relation.TYPE_SPOUSE
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    relationTypeStr = (String) Relation.getTypeLabel(mContext.getResources(), relationType, "");
                } else {
                    relationTypeStr = "";
                }

                contactInfo.addRelation(new RelationItem(relationName, relationType, relationTypeStr));
                break;
        }
    }

    /**
     * Each organization row adds one item, so a contact can hold several organizations.
     */
    private void readOrganization(Cursor cur, ContactInfo contactInfo) {
        String name = cur.getString(organizationNameColumn);
        String jobTitle = cur.getString(jobTitleColumn);
        String department = cur.getString(departmentColumn);
        String symbol = cur.getString(organizationSymbolColumn);
        String location = cur.getString(officeLocationColumn);
        String phonetic = cur.getString(organizationPhoneticColumn);
        String description = cur.getString(organizationDescriptionColumn);
        OrganizationItem item = new OrganizationItem(name, jobTitle, department, symbol, location, phonetic,
                description);
        contactInfo.addOrganization(item);
    }

    private void readNickname(Cursor cur, ContactInfo contactInfo) {
        String nickname = cur.getString(nicknameColumn);
        contactInfo.addNickName(nickname);
    }

    private void readPostalAddress(Cursor cur, ContactInfo contactInfo) {
        String street = cur.getString(postalStreetColumn);
        String city = cur.getString(postalCityColumn);
        String region = cur.getString(postalRegionColumn);
        String country = cur.getString(postalCountryColumn);
        StructuredPostalItem item = new StructuredPostalItem(street, city, region, country);
        contactInfo.addPostalAddress(item);
    }

    /**
     * The note text is stored as a tag on the contact.
     */
    private void readNote(Cursor cur, ContactInfo contactInfo) {
        String note = cur.getString(noteColumn);
        contactInfo.addTag(note);
    }

    /**
     * Each email row adds one address, so a contact keeps all its emails here, unlike
     * loadEmailContacts.
     */
    private void readEmail(Cursor cur, ContactInfo contactInfo) {
        String email = cur.getString(emailColumn);
        contactInfo.addMailAddress(email);
    }

    /**
     * Maps the number of call dates to a bonus: 0 gives 0, 1 to 4 give 1, 5 to 9 give 2, and 10 or
     * more give 3.
     */
    private int getCallFrequencyScore(List<Date> dates) {
        int result;
        int days = dates.size();
        if (days > 0) {
            if (days < 5) {
                result = 1;
            } else if (days < 10) {
                result = 2;
            } else {
                result = 3;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Maps each group id, read as a string to match the membership row's data1, to its title;
     * every group the provider returns is included.
     */
    private Map<String, String> getGroupTitleMap(ContentResolver cr) {
        Map<String, String> result = new HashMap<String, String>();
        Cursor cur = cr.query(Groups.CONTENT_URI, new String[]{Groups._ID, Groups.TITLE}, null, null, null);
        cur.moveToPosition(-1);
        int groupIdColumn = cur.getColumnIndex(Groups._ID);
        int titleColumn = cur.getColumnIndex(Groups.TITLE);

        while (cur.moveToNext()) {
            result.put(cur.getString(groupIdColumn), cur.getString(titleColumn));
        }

        cur.close();
        return result;
    }

    /**
     * Loads every Data row, then attaches the dates of up to 100 of the newest outgoing calls to
     * the contacts that own those numbers.
     */
    @TargetApi(11)
    private List<ContactInfo> loadAllContacts() {
        ContentResolver cr = mContext.getContentResolver();

        Map<String, ContactInfo> result = new HashMap<String, ContactInfo>();
        Map<String, ContactInfo> phoneMap = new HashMap<String, ContactInfo>();
        loadContactsFromData(cr, result, phoneMap, null, null);

        // matching Outgoing call dates to the appropriate ContactInfo
        String CallSelectionStmt = "type = ?";
        String[] callSelectionArgs = new String[]{Integer.toString(Calls.OUTGOING_TYPE)};
        int maxCallLogEntries = 100;
        Map<Long, String> callLogs = queryCallLogs(CallSelectionStmt, callSelectionArgs, maxCallLogEntries);

        for (Entry<Long, String> callLog : callLogs.entrySet()) {
            // Each call number is resolved to its stored form, and a date is added only when that
            // string equals a key in phoneMap exactly.
            String phoneNumber = lookupPhoneNumber(callLog.getValue());
            if (StringUtil.isNotEmpty(phoneNumber)) {
                Long date = callLog.getKey();
                if (phoneMap.containsKey(phoneNumber)) {
                    phoneMap.get(phoneNumber).addDate(new Date(date));
                }
            }
        }

        List<ContactInfo> filtered = new ArrayList<ContactInfo>();
        for (String item : result.keySet()) {
            filtered.add(result.get(item));
        }

        return filtered;
    }

    /**
     * Drops contacts that have neither a phone number nor an email address, so search never
     * returns a contact with nothing to reach.
     */
    private List<ContactInfo> loadContactsWithDetails() {
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        List<ContactInfo> contactInfoList = loadAllContacts();
        for (ContactInfo contactInfo : contactInfoList) {
            ContactInfo contact = contactInfo;
            if (contact.countPhoneNumbers() <= 0
                    && (contact.getMailAddressList() == null || contact.getMailAddressList().size() <= 0)) {
                continue;
            }
            result.add(contact);
        }

        return result;
    }
}
