/*
 * Holds the content of one scan board as a Serializable bean: the texts printed on it, the order
 * it belongs to and an array of photos. Each photo, a nested QrCodePhoto, carries a name, three
 * image references and a crop frame. The frame is written either directly through its public
 * fields or all at once through setFrame.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * The scan board (QR code) of an order: the texts shown on the board and its photos. code is the
 * temporary code of a board not yet bound to an order.
 */
public class QrCodeDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String code;
    private String title;
    private String officeName;
    private String address;
    private String agentName;
    private String agentPhone;
    private String agentEmail;
    private String website;
    /**
     * A plain array that is null until set. The getter returns this same array, so replacing an
     * element through it changes this detail too.
     */
    private QrCodePhoto[] photos;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public QrCodePhoto[] getPhotos() {
        return photos;
    }

    public void setPhotos(QrCodePhoto[] photos) {
        this.photos = photos;
    }

    /**
     * A board photo: origin is the uploaded original, cropped the crop the server made from the
     * frame x, y, w, h (pixels of the original), originLocal the local file before upload.
     */
    public static class QrCodePhoto implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The frame fields are public and have no getters, so other code reads and writes them
         * directly. All four start at 0, a frame with no size.
         */
        public int x;
        public int y;
        public int w;
        public int h;
        private String name;
        private String origin;
        private String cropped;
        private String originLocal;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getCropped() {
            return cropped;
        }

        public void setCropped(String cropped) {
            this.cropped = cropped;
        }

        public String getOriginLocal() {
            return originLocal;
        }

        public void setOriginLocal(String originLocal) {
            this.originLocal = originLocal;
        }

        /**
         * Sets all four at once; for example, setFrame(10, 20, 300, 200) describes a frame 300
         * wide and 200 high starting at x 10, y 20. Nothing here checks that w and h are positive
         * or that the frame fits inside the original.
         */
        public void setFrame(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }
}
