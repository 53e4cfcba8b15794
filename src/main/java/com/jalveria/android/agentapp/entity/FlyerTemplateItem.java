/*
 * Describes one flyer template as a Serializable bean: its identity and name, the category it
 * belongs to by id and name, its page size as whole numbers, a small thumbnail reference for
 * lists, the full background image and a creation date.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A flyer template offered for a new flyer; background is the full template image.
 */
public class FlyerTemplateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String catId;
    private String catName;
    /**
     * Page width and height are ints and start at 0, so a template whose size setters were never
     * called reports a size of 0 by 0.
     */
    private int pageWidth;
    private int pageHeight;
    private String thumbnail;
    private String background;
    /**
     * The creation date is kept as the text given and is never parsed into a date type here.
     */
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
