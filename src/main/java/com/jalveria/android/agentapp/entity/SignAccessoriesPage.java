/*
 * One page-accumulating holder of sign accessories with a server total. add appends each fetched
 * page, and canLoadMore compares the loaded count to that total.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignAccessoriesPage implements Serializable {


    private int totalCount;
    private ArrayList<SignAccessory> data;

    /**
     * For example, with 10 loaded and totalCount 25, it returns true. With no data yet, any
     * positive total allows loading.
     */
    public boolean canLoadMore() {
        if (data != null) {
            return data.size() < totalCount;
        } else {
            return totalCount > 0;
        }
    }

    public ArrayList<SignAccessory> getData() {
        return data;
    }

    public void setData(ArrayList<SignAccessory> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * A null page is ignored. The list is created on first use, and duplicates are kept.
     */
    public void add(ArrayList<SignAccessory> items) {
        if (items == null)
            return;

        if (data == null) {
            data = new ArrayList<SignAccessory>();
        }
        data.addAll(items);
    }

}
