package com.jalveria.android.agentapp.view.sign;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sign template of a provider. Once a sign is made from it, the copy also carries the chosen
 * material with its quantity and price, and the product and order the server created.
 */
public class SignTemplate implements Serializable, Cloneable {

    @SerializedName("templateId")
    private String templateId;

    @SerializedName("name")
    private String name;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("productId")
    private String productId;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("materialId")
    private String materialId;

    /**
     * Zero until a material is set.
     */
    @SerializedName("materialTotal")
    private int materialTotal;

    @SerializedName("materialPrice")
    private double materialPrice;

    /**
     * A field-by-field copy, so a sign in the making does not change the list's template.
     */
    public SignTemplate cloneItem() {
        try {
            // The copy is shallow, and every field is a String or a primitive, so setProductId and
            // setMaterial on the copy leave this template unchanged.
            return (SignTemplate) clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone does not throw here.
            return null;
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getMaterialTotal() {
        return materialTotal;
    }

    public double getMaterialPrice() {
        return materialPrice;
    }

    /**
     * Total is the quantity of the chosen price option and price its price; a null id clears the
     * choice.
     */
    public void setMaterial(String materialId, int total, double price) {
        // The three fields are set together, so the id, quantity and price always come from the
        // same call. A null id clears only the id, and the total and price are stored as passed.
        this.materialId = materialId;
        this.materialTotal = total;
        this.materialPrice = price;
    }
}
