/*
 * Holds one paged list of orders plus server-side totals and the filter used for the query. Pages
 * are appended with addData, and canLoadMore compares the loaded count against the relevant total.
 * That total is the search total when a search count was set, otherwise the overall total.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPageLoad implements Serializable {
    private static final long serialVersionUID = -5562989783418830466L;
    private String filterKey;
    private String filterType;

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    private int totalCount;
    private int totalPending;
    private int totalOnField;
    /**
     * -1 marks "no search result count"; canLoadMore then uses totalCount instead.
     */
    private int totalSearchResult = -1;

    private List<Order> data;

    /**
     * For example, with 20 orders loaded and totalSearchResult 45, it returns true; with 45 loaded
     * it returns false. With no data yet, it returns true if either total is positive. In that
     * check the -1 sentinel counts as not positive.
     */
    public boolean canLoadMore() {
        if (data != null) {
            if (totalSearchResult != -1) {
                return data.size() < totalSearchResult;
            } else {
                return data.size() < totalCount;
            }
        } else {
            return totalSearchResult > 0 || totalCount > 0;
        }
    }

    public int getTotalSearchResult() {
        return totalSearchResult;
    }

    public void setTotalSearchResult(int totalSearchResult) {
        this.totalSearchResult = totalSearchResult;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPending() {
        return totalPending;
    }

    public void setTotalPending(int totalPending) {
        this.totalPending = totalPending;
    }

    public int getTotalOnField() {
        return totalOnField;
    }

    public void setTotalOnField(int totalOnField) {
        this.totalOnField = totalOnField;
    }

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    /**
     * The first page is copied into a new ArrayList, so later addAll calls extend a list this
     * object owns and not the caller's. A null page is ignored. Duplicates are not filtered.
     */
    public void addData(List<Order> data) {
        if (data != null) {
            if (this.data == null) {
                this.data = new ArrayList<Order>(data);
            } else {
                this.data.addAll(data);
            }
        }
    }
}
