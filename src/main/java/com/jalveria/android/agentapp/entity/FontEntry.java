/*
 * Describes a downloadable font: name, source URL and cache path map to the JSON keys given in
 * @SerializedName, and the Typeface itself is built on demand. initFont must run after
 * cacheFilePath is set; until it does, or if loading fails, getFontFamily returns null unless
 * setFontFamily was used.
 */
package com.jalveria.android.agentapp.entity;

import android.graphics.Typeface;

import com.google.gson.annotations.SerializedName;

public class FontEntry {

    @SerializedName("name")
    private String fontName;

    @SerializedName("url")
    private String srcUrl;

    /**
     * Filled only by initFont or setFontFamily, never from the name, url or cacheFilePath keys.
     */
    private Typeface fontFamily;

    @SerializedName("cacheFilePath")
    private String cacheFilePath;

    /**
     * Views that render items through toString, such as ArrayAdapter, show the font name; the
     * result is null when no name is set.
     */
    @Override
    public String toString(){
        return getFontName();
    }
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String name) {
        this.fontName = name;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public Typeface getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(Typeface fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public void initFont(){
        try {

            // Any exception is caught and printed, and fontFamily then keeps its previous value,
            // so callers must still check for null.
            fontFamily = Typeface.createFromFile(cacheFilePath);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
