/*
 * Holds the templates loaded so far, page by page, along with the total count the JSON reports.
 * Callers append each new page with add and ask canLoadMore whether the loaded count is still
 * below that total.
 */
package com.jalveria.android.agentapp.view.sign;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignTemplateList implements Serializable {

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("data")
    private ArrayList<SignTemplate> data;

    /**
     * Compares loaded size with the total; with totalCount 45 and 20 loaded it returns true, and
     * after add brings 25 more to make 45 it returns false. With no list yet, any positive total
     * means more can be loaded.
     */
    public boolean canLoadMore() {
        if (data != null) {
            return data.size() < totalCount;
        }
        return totalCount > 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<SignTemplate> getData() {
        return data;
    }

    public void setData(ArrayList<SignTemplate> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Ignores a null page and creates the list on first use. Entries are appended without checking
     * for duplicates, and duplicates still count toward the size check in canLoadMore.
     */
    public void add(ArrayList<SignTemplate> signTemplates) {
        if (signTemplates == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(signTemplates);
    }
}
