/*
 * Generic list-choice dialog. The caller supplies the adapter and the item-click listener, and
 * fills the exposed header, empty-text, progress and button views. The button calls the onCancel
 * hook, which is empty unless a subclass overrides it, and then dismisses.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

public class ListSelectionDialog extends BaseDialog {

    private TextView emptySpan, button, header;
    private ListView list;
    private View progress;

    public ListSelectionDialog(Context context) {
        // The minimum width comes from a dimension resource; passing zero or less to the other
        // constructor leaves the width to the layout.
        this(context, context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width));
    }

    public ListSelectionDialog(Context context, int minWidth) {
        super(context);
        setContentView(R.layout.dialog_list_selection_layout);
        setCanceledOnTouchOutside(true);

        if (minWidth > 0) {
            findViewById(R.id.contentView).setMinimumWidth(minWidth);
        }

        emptySpan = findViewById(R.id.dialog_list_selection_empty_span);
        progress = findViewById(R.id.dialog_list_selection_item_progress);

        header = findViewById(R.id.dialog_list_selection_header);
        list = findViewById(R.id.dialog_list_selection_item_listview);

        button = findViewById(R.id.dialog_list_selection_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
                dismiss();
            }
        });
    }

    protected void onCancel() {

    }

    /**
     * Any throwable from the list is printed and null is returned, so callers must handle null.
     * ListView also returns null before an adapter is set.
     */
    public ListAdapter getAdapter() {
        try {
            return list.getAdapter();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public View getProgress() {
        return progress;
    }

    public TextView getEmptySpan() {
        return emptySpan;
    }

    public ListView getList() {
        return list;
    }

    public TextView getHeader() {
        return header;
    }

    public TextView getButton() {
        return button;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
