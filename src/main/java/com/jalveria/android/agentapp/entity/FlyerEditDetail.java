/*
 * Holds the whole editing state of one flyer. Template fields describe the page and its options,
 * flyer fields describe the saved flyer, and areas lists the editable regions. It is a mutable
 * Serializable bean, so an editor can pass it between screens and change it in place. getAreas
 * returns the stored list itself, so changes made to that list change this object.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A flyer being edited: its template (page size, background, price options) and the editable
 * areas. flyerId is blank until the flyer has been saved once.
 */
public class FlyerEditDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String templateId;
    private String templateName;
    private String catId;
    private String catName;
    /**
     * Width and height belong together: a 600 by 800 page drawn 300 wide must be 400 tall to keep
     * its shape.
     */
    private int pageWidth;
    private int pageHeight;
    private String createdDate;
    private String thumbnail;
    private String templatePreview;
    private String background;
    /**
     * Set only; this class gives no getter for the template's price options.
     */
    private ArrayList<PriceOption> priceOptions;
    /**
     * Test it with a blank-or-null check rather than for null alone, since an unsaved flyer may
     * carry either.
     */
    private String flyerId;
    private String flyerName;
    /**
     * The flyer's own price, a double stored apart from the template's priceOptions list.
     */
    private double flyerPrice;
    /**
     * The editable regions placed on the page; null until setAreas runs.
     */
    private ArrayList<TemplateArea> areas;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTemplatePreview(String templatePreview) {
        this.templatePreview = templatePreview;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPriceOptions(ArrayList<PriceOption> priceOptions) {
        this.priceOptions = priceOptions;
    }

    public String getFlyerId() {
        return flyerId;
    }

    public void setFlyerId(String flyerId) {
        this.flyerId = flyerId;
    }

    public String getFlyerName() {
        return flyerName;
    }

    public void setFlyerName(String flyerName) {
        this.flyerName = flyerName;
    }

    public void setFlyerPrice(double flyerPrice) {
        this.flyerPrice = flyerPrice;
    }

    public ArrayList<TemplateArea> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<TemplateArea> areas) {
        this.areas = areas;
    }
}
