/*
 * Supplies address suggestions to an auto-complete field by querying AddressAutoCompleteApi with
 * the typed text. The filter runs the query off the UI thread. publishResults stores the answer in
 * this adapter's own list, which getCount and getItem read instead of ArrayAdapter's internal
 * storage. The map API key is fixed at construction; the location and country code can be changed
 * at any time and are read when each query starts.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.location.Location;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalveria.android.agentapp.entity.SuggestAddress;
import com.jalveria.android.agentapp.utils.AddressAutoCompleteApi;

import java.util.List;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<SuggestAddress> implements Filterable {

    private String mapApiKey;
    private List<SuggestAddress> data;
    private Location location;
    private String currentCountryCode;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId, String mapApiKey) {
        super(context, textViewResourceId);
        this.mapApiKey = mapApiKey;
    }

    public String getCurrentCountryCode() {
        return currentCountryCode;
    }

    public void setCurrentCountryCode(String currentCountryCode) {
        this.currentCountryCode = currentCountryCode;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SuggestAddress getItem(int position) {
        return data.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns results with null values and count 0, which empties
                // the suggestions.
                if (constraint != null) {
                    String s = constraint.toString();
                    // Runs on the Filter's worker thread, so the lookup does not block the UI.
                    // location and currentCountryCode are read here, at query time.
                    List<SuggestAddress> results = AddressAutoCompleteApi.autocomplete(mapApiKey, s, location, currentCountryCode);
                    filterResults.values = results;
                    if (results == null){
                        filterResults.count = 0;
                    } else {
                        filterResults.count = results.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the suggestions on the UI thread; a null value leaves getCount at 0.
                // With no results the adapter is invalidated rather than marked changed.
                data = (List<SuggestAddress>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
