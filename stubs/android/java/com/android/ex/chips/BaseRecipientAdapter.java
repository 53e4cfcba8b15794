// Stand-in for the chips library (com.android.ex.chips): the served build keeps putOneEntry private.
// Suggests contacts whose name or destination holds the typed text, read with the app's ContactFetcher.
package com.android.ex.chips;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Filtering reads every contact through ContactFetcher and keeps those whose name or destination
 * contains the typed text, ignoring case, where the library queries the contacts provider's filter
 * uri with that text. Rows show as plain one-line text rather than the library's name, destination
 * and photo layout.
 */
public class BaseRecipientAdapter extends BaseAdapter implements Filterable {
    public static final int QUERY_TYPE_EMAIL = 0;
    public static final int QUERY_TYPE_PHONE = 1;

    private final int queryType;
    private final Context context;
    private List<RecipientEntry> entries = new ArrayList<>();

    public BaseRecipientAdapter(int queryType, Context context) {
        this.queryType = queryType;
        this.context = context;
    }

    /** Phone suggestions are read from mobile numbers only (ContactFetcher.fetchPhone) either way. */
    public void setShowMobileOnly(boolean showMobileOnly) {
    }

    /** One row of a contacts cursor of Queries.PHONE or Queries.EMAIL. */
    public static class TemporaryEntry {
        final String displayName;
        final String destination;
        final long contactId;
        final String thumbnailUriString;

        public TemporaryEntry(Cursor cursor, Long directoryId) {
            displayName = cursor.getString(Queries.Query.NAME);
            destination = cursor.getString(Queries.Query.DESTINATION);
            contactId = cursor.getLong(Queries.Query.CONTACT_ID);
            thumbnailUriString = cursor.getString(Queries.Query.PHOTO_THUMBNAIL_URI);
        }
    }

    /**
     * Adds the row unless its destination is already there; the first destination of a contact goes
     * into entries, the rest are grouped under the contact's id.
     */
    public static void putOneEntry(TemporaryEntry entry, boolean isAggregatedEntry,
                                   LinkedHashMap<Long, List<RecipientEntry>> entryMap,
                                   List<RecipientEntry> nonAggregatedEntries, Set<String> existingDestinations) {
        if (entry.destination == null || !existingDestinations.add(entry.destination)) {
            return;
        }
        RecipientEntry recipient = new RecipientEntry(entry.displayName, entry.destination, entry.contactId,
                entry.thumbnailUriString == null ? null : Uri.parse(entry.thumbnailUriString));
        // In the library, each aggregated row starts or joins its contact's group in entryMap.
        // Here a contact's first row goes to nonAggregatedEntries, and only its later rows form a
        // group.
        if (isAggregatedEntry && entryMap.containsKey(entry.contactId)) {
            entryMap.get(entry.contactId).add(recipient);
        } else if (isAggregatedEntry && containsContact(nonAggregatedEntries, entry.contactId)) {
            List<RecipientEntry> group = new ArrayList<>();
            group.add(recipient);
            entryMap.put(entry.contactId, group);
        } else {
            nonAggregatedEntries.add(recipient);
        }
    }

    private static boolean containsContact(List<RecipientEntry> entries, long contactId) {
        for (RecipientEntry e : entries) {
            if (e.getContactId() == contactId) {
                return true;
            }
        }
        return false;
    }

    /** Photos are loaded from the entry's thumbnail uri where the row is shown; nothing to fetch ahead. */
    public static void tryFetchPhoto(RecipientEntry entry, ContentResolver resolver, BaseAdapter adapter,
                                     boolean forceLoad, int position) {
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(getItem(position).toString());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<RecipientEntry> found = new ArrayList<>();
                List<RecipientEntry> all = queryType == QUERY_TYPE_PHONE
                        ? ContactFetcher.fetchPhone(context) : ContactFetcher.fetchEmail(context);
                if (constraint != null && all != null) {
                    String typed = constraint.toString().toLowerCase(Locale.US);
                    for (RecipientEntry e : all) {
                        if (String.valueOf(e.getDisplayName()).toLowerCase(Locale.US).contains(typed)
                                || String.valueOf(e.getDestination()).toLowerCase(Locale.US).contains(typed)) {
                            found.add(e);
                        }
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                entries = (List<RecipientEntry>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((RecipientEntry) resultValue).getDestination();
            }
        };
    }
}
