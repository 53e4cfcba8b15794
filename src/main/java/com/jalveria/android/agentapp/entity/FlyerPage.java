/*
 * Accumulates successive batches of flyer items and reports whether more remain, measured against
 * a total set through setTotal.
 */
package com.jalveria.android.agentapp.entity;

import java.util.ArrayList;

public class FlyerPage {
    private int totalCount;
    private ArrayList<FlyerItem> data;

    /**
     * When data is null, more can load only if the total is positive; otherwise the loaded count
     * is compared with the total, so 20 of 45 gives true and 45 of 45 gives false.
     */
    public boolean canLoadMore(){
        return data != null ? data.size() < totalCount : totalCount > 0;
    }

    public void setTotal(int total) {
        this.totalCount = total;
    }

    public ArrayList<FlyerItem> getData() {
        return data;
    }

    public void setData(ArrayList<FlyerItem> data) {
        this.data = data;
    }



    /**
     * A null batch is ignored. The first batch is copied into a new list so later appends do not
     * grow the caller's list, and later batches are appended with no de-duplication.
     */
    public void add(ArrayList<FlyerItem> data) {
        if(data==null) return;
        if(this.data==null){
            this.data = new ArrayList<>(data);
        }else{
            this.data.addAll(data);
        }
    }
}
