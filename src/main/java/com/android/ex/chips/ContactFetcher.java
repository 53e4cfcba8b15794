/*
 * Reads mobile phone numbers or email addresses from the device contacts provider, sorted by
 * display name, and turns the rows into RecipientEntry lists. Each row becomes a
 * BaseRecipientAdapter.TemporaryEntry that is handed to BaseRecipientAdapter.putOneEntry, along
 * with a map, a list and a set that persist across the whole cursor. constructEntryList then
 * flattens the map's groups and appends the list, requesting photos for the list's entries. Either
 * fetch returns null when there is no cursor, no rows, or any thrown error.
 */
package com.android.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactFetcher {
    private ContactFetcher() {
    }

    public static List<RecipientEntry> fetchPhone(Context context) {

        // Anything thrown by the query or the loop, errors included, is printed, and the method
        // then falls through to return null.
        try {
            final Queries.Query query = Queries.PHONE;
            // Mobile numbers only
            Cursor cursor = context.getContentResolver().query(query.getContentUri(),
                    query.getProjection(),
                    ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            // moveToFirst is false for an empty cursor, so an empty result also ends in the null
            // return.
            if (cursor != null && cursor.moveToFirst()) {
                // LinkedHashMap keeps insertion order, so groups come out in the order their first
                // row appeared in the name-sorted cursor.
                LinkedHashMap<Long, List<RecipientEntry>> checkDuplicatesMap = new LinkedHashMap<>();
                List<RecipientEntry> entries = new ArrayList<>();
                HashSet<String> existingDestinations = new HashSet<>();

                do {
                    BaseRecipientAdapter.TemporaryEntry tmp = new BaseRecipientAdapter.TemporaryEntry(cursor,
                            null /* destination */);
                    BaseRecipientAdapter.putOneEntry(tmp, true /* isPhone */, checkDuplicatesMap, entries,
                            existingDestinations);
                } while (cursor.moveToNext());

                // A close failure is only printed, so the entries already built are still
                // returned.
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return constructEntryList(context, checkDuplicatesMap, entries);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<RecipientEntry> fetchEmail(Context context) {
        try {
            final Queries.Query query = Queries.EMAIL;
            // No selection is given here, so every row of the email query is read.
            Cursor cursor = context.getContentResolver().query(query.getContentUri(),
                    query.getProjection(), null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                LinkedHashMap<Long, List<RecipientEntry>> checkDuplicatesMap = new LinkedHashMap<>();
                List<RecipientEntry> entries = new ArrayList<>();
                HashSet<String> existingDestinations = new HashSet<>();

                do {
                    BaseRecipientAdapter.TemporaryEntry tmp = new BaseRecipientAdapter.TemporaryEntry(cursor,
                            null /* destination */);
                    BaseRecipientAdapter.putOneEntry(tmp, true /* isPhone */, checkDuplicatesMap, entries,
                            existingDestinations);
                } while (cursor.moveToNext());
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return constructEntryList(context, checkDuplicatesMap, entries);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Worked example: a map with groups of 2 and 1 entries and a list of 3 gives 6 results. The 3
     * grouped entries come first, then the list's 3, whose tryFetchPhoto calls get k = 0, 1 and 2.
     * Grouped entries get no photo call here.
     */
    private static List<RecipientEntry> constructEntryList(final Context context,
                                                           final LinkedHashMap<Long, List<RecipientEntry>> checkDuplicatesMap,
                                                           final List<RecipientEntry> entries) {
        final List<RecipientEntry> result = new ArrayList<>();
        for (final Map.Entry<Long, List<RecipientEntry>> mapEntry : checkDuplicatesMap.entrySet()) {
            final List<RecipientEntry> entryList = mapEntry.getValue();
            final int size = entryList.size();
            for (int i = 0; i < size; i++) {
                result.add(entryList.get(i));
            }
        }

        for (int k = 0; k < entries.size(); k++) {
            final RecipientEntry entry = entries.get(k);
            result.add(entry);
            BaseRecipientAdapter.tryFetchPhoto(entry, context.getContentResolver(), null, false, k);
        }
        return result;
    }
}
