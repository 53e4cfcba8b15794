/*
 * Serializable page of flyer templates that grows batch by batch and compares its loaded size with
 * a total supplied through setTotal.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FlyerTemplatePage implements Serializable{

	/**
	 * Written only by setTotal and read only by canLoadMore.
	 */
	private int totalCount;

    private ArrayList<FlyerTemplateItem> data;

    public boolean canLoadMore(){

        // With no data yet, the result is true when the total is positive; with 30 loaded and a
        // total of 30 it is false.
        return (data!=null) ? data.size() < totalCount : (totalCount > 0);
    }
    public void setTotal(int total) {
        totalCount = total;
    }

    public ArrayList<FlyerTemplateItem> getData() {
        return data;
    }

    public void setData(ArrayList<FlyerTemplateItem> data) {
        this.data = data;
    }



    /**
     * Null input does nothing. The first batch is copied into a fresh list, later ones are
     * appended, and duplicates are kept.
     */
    public void add(ArrayList<FlyerTemplateItem> list) {
        if(list==null) return;
        if(data==null){
        	data = new ArrayList<>(list);
        }else{
        	data.addAll(list);
        }
    }
}
