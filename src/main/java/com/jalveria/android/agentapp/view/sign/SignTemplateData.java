/*
 * Model for a sign template read from JSON through Gson's SerializedName keys. It holds the canvas
 * (size, background and objects), the limits on text, colours and fonts, a list linking object ids
 * to SVG URLs, a mobile-editing flag, a preview thumbnail and the material options. Every type
 * here implements Serializable, so a whole template, nested classes included, can go through Java
 * serialization.
 */
package com.jalveria.android.agentapp.view.sign;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignTemplateData implements Serializable {

    @SerializedName("canvas")
    private SignCanvas canvas;

    @SerializedName("limit")
    private SignLimit limit;

    @SerializedName("svg_map")
    private List<SvgMap> svgMap;

    /**
     * Defaults to true; the class has an implicit no-argument constructor, so Gson runs this
     * initializer and the flag stays true when the JSON has no workOnMobile key.
     */
    @SerializedName("workOnMobile")
    private boolean workOnMobile = true;

    @SerializedName("sign_preview_thumbnail")
    private String previewThumbnail;

    /**
     * The JSON key is materialOptions although the field is signMaterials; keys mix camelCase and
     * snake_case and must match the incoming JSON exactly or the field stays null.
     */
    @SerializedName("materialOptions")
    private ArrayList<SignMaterial> signMaterials;

    public SignCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(SignCanvas canvas) {
        this.canvas = canvas;
    }

    public SignLimit getLimit() {
        return limit;
    }

    public void setLimit(SignLimit limit) {
        this.limit = limit;
    }

    /**
     * Editing limits for the template; only the colour list and font map have getters, and text is
     * stored with no accessor in this class.
     */
    public static class SignLimit implements Serializable {

        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private List<String> color;

        /**
         * Both keys and values are plain strings taken as-is from the JSON object; nothing here
         * checks them.
         */
        @SerializedName("font")
        private Map<String, String> font;

        public List<String> getColor() {
            return color;
        }

        public Map<String, String> getFont() {
            return font;
        }
    }

    /**
     * Canvas description; height and width have getters, while originalHeight and originalWidth
     * are filled by Gson but have no accessors here.
     */
    public static class SignCanvas implements Serializable {

        @SerializedName("height")
        private int height;

        @SerializedName("width")
        private int width;

        @SerializedName("background")
        private String background;

        /**
         * Objects placed on the canvas; setObjects replaces the whole list reference rather than
         * merging into it.
         */
        @SerializedName("objects")
        private List<SignFrameItem> objects;

        @SerializedName("originalHeight")
        private int originalHeight;

        @SerializedName("originalWidth")
        private int originalWidth;

        public String getBackground() {
            return background;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public List<SignFrameItem> getObjects() {
            return objects;
        }

        public void setObjects(List<SignFrameItem> objects) {
            this.objects = objects;
        }
    }

    /**
     * Pairs one canvas object id with the URL of its SVG; both values are strings and may be null
     * if the JSON omits them.
     */
    public static class SvgMap implements Serializable {

        @SerializedName("object_id")
        private String objectId;

        @SerializedName("svg_url")
        private String svgUrl;

        public String getObjectId() {
            return objectId;
        }

        public String getSvgUrl() {
            return svgUrl;
        }
    }

    public List<SvgMap> getSvgMap() {
        return svgMap;
    }

    public boolean isWorkOnMobile() {
        return workOnMobile;
    }

    public String getPreviewThumbnail() {
        return previewThumbnail;
    }

    public void setPreviewThumbnail(String previewThumbnail) {
        this.previewThumbnail = previewThumbnail;
    }

    public void setWorkOnMobile(boolean workOnMobile) {
        this.workOnMobile = workOnMobile;
    }

    public ArrayList<SignMaterial> getSignMaterials() {
        return signMaterials;
    }

    public void setSignMaterials(ArrayList<SignMaterial> signMaterials) {
        this.signMaterials = signMaterials;
    }
}
