package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an office search loaded so far, with the search key and the server's total.
 */
public class OfficeSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private int total;
    private List<Office> data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Office> getData() {
        return data;
    }

    public void setData(List<Office> data) {
        this.data = data;
    }

    /**
     * More remain while fewer than the total are held.
     */
    public boolean canLoadMore() {
        // With no page loaded yet, more remain only if the server reported a total above 0. For
        // example, 20 held of 45 gives true and 45 of 45 gives false.
        return data != null ? data.size() < total : total > 0;
    }

    /**
     * The offset of the next page is the number of offices held.
     */
    public int getNextOffset() {
        // Offsets count offices, not pages, so two pages of 20 give a next offset of 40.
        return data == null ? 0 : data.size();
    }

    /**
     * Appends a page; null is ignored.
     */
    public void add(List<Office> offices) {
        if (offices == null) return;
        if (data == null) {
            // The first page is copied, so later appends never change the caller's list.
            data = new ArrayList<>(offices);
        } else {
            data.addAll(offices);
        }
    }
}
