/*
 * Groups a call capture tool's data in one Serializable object. Settings are plain strings, photos
 * a fixed array of CallCapturePhoto and messages a list. The nested photo class pairs an image id
 * with its URL, so a screen can refer to a photo by id while showing it by URL.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A call capture marketing tool: its phone line and extension, alert settings, up to three photos
 * and the recorded messages per language.
 */
public class CallCaptureDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Alert targets are kept as raw strings; this class checks no format.
     */
    private String smsAlert;
    private String emailAlert;
    private String phone;
    private String ext;
    private String createdDate;
    private String status;
    /**
     * An array, so its length is fixed once set; the class itself does not check the count and
     * holds whatever array is given.
     */
    private CallCapturePhoto[] photos;
    /**
     * Null until setMessages runs.
     */
    private List<CallCaptureMessage> messages;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSmsAlert(String smsAlert) {
        this.smsAlert = smsAlert;
    }

    public void setEmailAlert(String emailAlert) {
        this.emailAlert = emailAlert;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CallCapturePhoto[] getPhotos() {
        return photos;
    }

    public void setPhotos(CallCapturePhoto[] photos) {
        this.photos = photos;
    }

    public List<CallCaptureMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<CallCaptureMessage> messages) {
        this.messages = messages;
    }

    /**
     * Static nested, so a photo holds no reference to its enclosing detail and serializes on its
     * own.
     */
    public static class CallCapturePhoto implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
