/*
 * Shows vendors as single-line text rows using the platform's simple list item layout. Items are
 * counted and fetched from a list set through setData rather than from the ArrayAdapter's own
 * storage.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalveria.android.agentapp.entity.Vendor;

import java.util.List;

public class VendorResultAdapter extends ArrayAdapter<Vendor> {

    private List<Vendor> data;

    public VendorResultAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void setData(List<Vendor> data) {
        this.data = data;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Vendor getItem(int position) {
        return data.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter's view builder calls the overridden getItem, so rows take their text from
        // the vendors set here.
        return super.getView(position, convertView, parent);
    }

}
