package com.jalveria.android.agentapp.entity;

/**
 * One thumbnail of an attachment list: url is the thumbnail, fullUrl the full-size image (may be
 * null) and extention the file type such as "jpg" or "pdf".
 */
public class AttachmentItem {
    /**
     * The fields are final, so a different URL or type needs a new item.
     */
    private final String url;
    private final String fullUrl;
    private final String extention;

    public AttachmentItem(String url, String fullUrl, String extention) {
        this.url = url;
        this.fullUrl = fullUrl;
        this.extention = extention;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getExtention() {
        return extention;
    }
}
