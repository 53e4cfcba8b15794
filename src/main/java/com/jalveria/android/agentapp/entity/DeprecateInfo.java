package com.jalveria.android.agentapp.entity;

/**
 * The app version the server reports as current, and the newer build with its store link.
 */
public class DeprecateInfo {
    /**
     * Only setters exist here. Versions are strings, so any ordering of them is up to the caller.
     */
    private String currentVersion;
    private String newVersion;
    private String link;
    private String comment;

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
