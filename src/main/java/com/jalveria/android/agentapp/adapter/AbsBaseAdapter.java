/*
 * Holds a list of items of one type for a RecyclerView and, on each bind, passes the item at that
 * position and the position to a BaseHolder subclass. Subclasses supply onCreateViewHolder. None
 * of the list methods notify the view, so callers refresh it afterwards.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.adapter.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <DATA_OBJECT> The class type of data object
 * @param <HOLDER> The class type of ViewHolder
 */
public abstract class AbsBaseAdapter<DATA_OBJECT, HOLDER extends BaseHolder<DATA_OBJECT>> extends RecyclerView.Adapter<HOLDER> {

    /**
     * Click callback used by the subclasses, given the clicked view, a position and the item.
     */
    public interface onRecycleItemClickListener<DATA> {
        void onItemClick(View v, int position, DATA data);
    }

    /**
     * Null until the first add or set, and getItemCount treats null as empty. setData keeps the
     * caller's list itself, not a copy.
     */
    protected List<DATA_OBJECT> data;
    protected Context context;
    protected LayoutInflater inflater;


    public AbsBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public boolean addData(DATA_OBJECT obj) {
        if (obj == null) return false;
        if (data == null) {
            data = new ArrayList<DATA_OBJECT>();
        }
        return data.add(obj);
    }

    public List<DATA_OBJECT> getData() {
        return data;
    }

    public void setData(List<DATA_OBJECT> data) {
        this.data = data;
    }

    public boolean addData(List<DATA_OBJECT> objs) {
        if (objs == null) return false;
        if (data == null) {
            data = new ArrayList<DATA_OBJECT>();
        }
        return data.addAll(objs);
    }

    /**
     * Returns false for a null item, for a list that was never created, or for an item that is not
     * in the list.
     */
    public boolean removeData(DATA_OBJECT obj) {
        if (obj == null) return false;
        try {
            if (data != null) {
                return data.remove(obj);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Throws if no list has been set or the position is out of range.
     */
    public DATA_OBJECT getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(HOLDER holder, int position) {
        // Binding errors are printed and swallowed, so one bad item does not crash the list.
        try {
            holder.bindHolder(getItem(position), position);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
