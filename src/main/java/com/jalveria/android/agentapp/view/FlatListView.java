/*
 * Shows every adapter item as a child of a vertical LinearLayout, without scrolling or recycling.
 * setAdapter swaps the observed adapter and clears the children. rebindView then adds, rebinds or
 * trims children to match the adapter count, and reruns on each data change through the
 * DataSetObserver. Clicks report the child's index as the adapter position.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 当item量比较小时，可直接使用此控件创建
 */

public class FlatListView extends LinearLayout implements OnClickListener {

    private ListAdapter adapter;
    private OnFlatItemClickListener listener;
    private DataSetObserver observer;

    public FlatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FlatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlatListView(Context context) {
        super(context);
        init();
    }

    public void setOnItemClickListener(OnFlatItemClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        observer = new DataSetObserver() {
            @Override public void onChanged() {
                super.onChanged();
                rebindView();
            }
        };
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(observer);
            }
            // Item views are handed back as convertView without a type check, so only single-type
            // adapters are accepted; null is allowed and clears the list.
            if (adapter != null && adapter.getViewTypeCount() > 1) {
                throw new IllegalArgumentException(getClass().getSimpleName() + " not support multi item view type");
            }
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
            // Clearing first keeps the old adapter's views from reaching the new adapter as
            // convertView.
            removeAllViews();
            rebindView();
        }
    }

    /**
     * Reuses children by index, so item views are rebound in place, or replaced where the adapter
     * returns another view, and only added or removed at the end.
     */
    protected void rebindView() {
        if (adapter != null) {
            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                View child = getChildAt(i);
                if (child == null) {
                    child = adapter.getView(i, null, this);
                    addView(child);
                } else {
                    View bound = adapter.getView(i, child, this);
                    if (bound != child) {
                        removeViewAt(i);
                        addView(bound, i);
                        child = bound;
                    }
                }
                child.setOnClickListener(this);
            }
            // Removes trailing children left from a longer list; for example, 5 children and 3
            // items remove indices 3 and 4.
            int removeCount = getChildCount() - adapter.getCount();
            if (removeCount > 0) {
                removeViews(adapter.getCount(), removeCount);
            }
        }
    }

    @Override public void onClick(View v) {
        // The child index equals the adapter position because rebindView keeps one child per item
        // in order.
        int position = indexOfChild(v);
        if (listener != null) {
            listener.onItemClick(this, v, position);
        }
    }

    public interface OnFlatItemClickListener {

        void onItemClick(FlatListView parent, View view, int position);

    }

}
