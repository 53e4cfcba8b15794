/*
 * Lists the given state names and reports the one tapped. A tap passes that row's string to
 * onStateSelected, a no-op hook that subclasses override, and then dismisses; the cancel button
 * only dismisses. getHeader lets callers set the header text themselves.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

import java.util.List;

public class StateSelectionDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private final StateAdapter adapter;
    private final TextView header;

    public StateSelectionDialog(Context context, List<String> states) {
        super(context);
        setContentView(R.layout.dialog_state_selection_layout);
        ListView stateList = findViewById(R.id.dialog_state_selection_list);
        header = findViewById(R.id.dialog_state_selection_header);
        adapter = new StateAdapter(context, states);
        stateList.setAdapter(adapter);
        stateList.setOnItemClickListener(this);
        findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Called before dismiss, so an override runs while the dialog is still showing.
     */
    protected void onStateSelected(String state) {

    }

    public TextView getHeader() {
        return header;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the adapter item, since no header rows are added to the
        // list.
        onStateSelected(adapter.getItem(position));
        dismiss();
    }

    private class StateAdapter extends ArrayAdapter<String> {
        public StateAdapter(Context context, List<String> data) {
            super(context, R.layout.item_simple_list, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast needs item_simple_list to have a TextView as its root; any other root
            // throws ClassCastException here.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position));
            return view;
        }
    }
}
