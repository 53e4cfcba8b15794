package com.jalveria.android.agentapp.view.sign;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One object of a sign canvas, in the canvas JSON's keys. In the JSON, left and top are where the
 * top-left corner sits after rotating about that corner; in memory x and y are the unrotated
 * top-left corner, with the rotation about the centre. The convert methods switch between the two.
 */
public class SignFrameItem implements Cloneable, Serializable {

    @SerializedName("id")
    private String id;

    /**
     * "text" or "image"; any other type is drawn from the SVG cached under the item's id.
     */
    @SerializedName("type")
    private String type;

    /**
     * Holds the JSON's rotated left until convertPivoxToCenter runs, and again after
     * convertPivoxToLeftTop.
     */
    @SerializedName("left")
    private float x;

    @SerializedName("top")
    private float y;

    /**
     * Unscaled size; the drawn size is width * scaleX by height * scaleY.
     */
    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    /**
     * Gson builds the item with its no-argument constructor, so a JSON without scaleX or scaleY
     * keeps these at 1.
     */
    @SerializedName("scaleX")
    private float scaleX = 1;

    @SerializedName("scaleY")
    private float scaleY = 1;

    /**
     * Degrees clockwise.
     */
    @SerializedName("angle")
    private float rotation;

    @SerializedName("fill")
    private String fillColor;

    @SerializedName("stroke")
    private String strokeColor;

    @SerializedName("strokeWidth")
    private int strokeWidth;

    @SerializedName("text")
    private String text;

    @SerializedName("fontFamily")
    private String fontFamily;

    /**
     * "bold" or "normal".
     */
    @SerializedName("fontWeight")
    private String fontWeight;

    /**
     * "italic" or "normal".
     */
    @SerializedName("fontStyle")
    private String fontStyle;

    @SerializedName("underline")
    private boolean underline;

    @SerializedName("src")
    private String imageUrl;

    /**
     * A locked object can be selected but not moved, sized or rotated.
     */
    @SerializedName("lockObject")
    private boolean lockObject;

    /**
     * Offset from the top-left corner to the centre, rotated by the item's angle.
     */
    private float[] rotatedHalfSize() {
        // For example, width 100, height 50, scale 1 and angle 90 give a half size of 50 by 25,
        // rotated to an offset of (-25, 50).
        double radians = Math.toRadians(rotation);
        float halfWidth = width * scaleX / 2f;
        float halfHeight = height * scaleY / 2f;
        return new float[]{
                (float) (halfWidth * Math.cos(radians) - halfHeight * Math.sin(radians)),
                (float) (halfWidth * Math.sin(radians) + halfHeight * Math.cos(radians))};
    }

    /**
     * From the JSON's rotated top-left corner to the in-memory form rotated about the centre.
     */
    public void convertPivoxToCenter() {
        // This reads the current size, scale and angle, so those must be the values the JSON's
        // left and top were written with.
        float[] offset = rotatedHalfSize();
        // Continuing the example, a left of 200 and a top of 100 put the centre at (175, 150),
        // which gives x 125 and y 125.
        float centerX = x + offset[0];
        float centerY = y + offset[1];
        x = centerX - width * scaleX / 2f;
        y = centerY - height * scaleY / 2f;
    }

    /**
     * Back from the in-memory form to the JSON's rotated top-left corner.
     */
    public void convertPivoxToLeftTop() {
        // This is the inverse of convertPivoxToCenter for the same size, scale and angle. Running
        // either method twice in a row moves the item unless the angle is 0.
        float[] offset = rotatedHalfSize();
        float centerX = x + width * scaleX / 2f;
        float centerY = y + height * scaleY / 2f;
        x = centerX - offset[0];
        y = centerY - offset[1];
    }

    @Override
    public SignFrameItem clone() {
        try {
            // Every field is a primitive or a String, so the shallow copy can be changed without
            // touching this item.
            return (SignFrameItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here.
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public boolean isBold() {
        // A null or unknown weight reads as not bold.
        return "bold".equalsIgnoreCase(fontWeight);
    }

    public void setBold(boolean bold) {
        this.fontWeight = bold ? "bold" : "normal";
    }

    public boolean isItalic() {
        // A null or unknown style reads as not italic.
        return "italic".equalsIgnoreCase(fontStyle);
    }

    public void setItalic(boolean italic) {
        this.fontStyle = italic ? "italic" : "normal";
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLockObject() {
        return lockObject;
    }
}
