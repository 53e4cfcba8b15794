/*
 * One page-accumulating holder of sign templates with a server total. add appends each fetched
 * page, and canLoadMore compares the loaded count to that total.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignTemplatePage implements Serializable {
    private int totalCount;
    private ArrayList<SignTemplateItem> data;

    /**
     * Before any data arrives, loading is allowed whenever totalCount is positive. After that, it
     * is allowed while the loaded count stays below it.
     */
    public boolean canLoadMore() {
        if (data != null) {
            return data.size() < totalCount;
        } else {
            return totalCount > 0;
        }
    }

    public ArrayList<SignTemplateItem> getData() {
        return data;
    }

    public void setData(ArrayList<SignTemplateItem> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Ignores null pages and creates the list lazily, so the first add works on an empty holder.
     */
    public void add(ArrayList<SignTemplateItem> items) {
        if (items == null)
            return;

        if (data == null) {
            data = new ArrayList<SignTemplateItem>();
        }
        data.addAll(items);
    }


}
