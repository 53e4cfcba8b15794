/*
 * Carries the position, size, kind and content of one editable flyer template area as a
 * Serializable bean. Photo fields and text are kept side by side, so one object can hold either
 * kind of area.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * An editable area of a flyer template. Type 1 is a text area, any other type a photo area.
 * pendingPhoto is a local image chosen but not uploaded yet; photoUrl and photoName describe the
 * uploaded one.
 */
public class TemplateArea implements Serializable {
    /**
     * Java serialization compares this value when reading, so stored copies must match it to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * templateId and name have setters but no getters in this class.
     */
    private String templateId;
    private String name;
    /**
     * x, y, width and height are plain ints set without any range check. This class neither scales
     * nor validates them.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private int type;
    private String photoUrl;
    private String photoName;
    /**
     * Because this is a separate field, it can hold a newly chosen local image while photoUrl
     * still points at the earlier upload.
     */
    private String pendingPhoto;
    private String text;
    private int zOrder;
    private int fontSize;
    private String fontColor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPendingPhoto() {
        return pendingPhoto;
    }

    public void setPendingPhoto(String pendingPhoto) {
        this.pendingPhoto = pendingPhoto;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Spelled setzOrder, bean introspection derives the property name zOrder. A setter named
     * setZOrder would instead map to ZOrder, since its first two letters are uppercase.
     */
    public void setzOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
