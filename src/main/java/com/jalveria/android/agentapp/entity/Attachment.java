package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * URLs of the images, voice notes and files an installer attached to a completed order.
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Any array may be null. The getters return the arrays as held, so changing an element changes
     * this object.
     */
    private String[] images;
    private String[] voices;
    private String[] files;

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String[] getVoices() {
        return voices;
    }

    public void setVoices(String[] voices) {
        this.voices = voices;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }
}
