/*
 * Holds the server's reply to saving a flyer: the id, a preview reference, one price and the print
 * price options. Unlike the flyer types above it does not implement Serializable, so Java
 * serialization of it fails with NotSerializableException.
 */
package com.jalveria.android.agentapp.entity;

import java.util.ArrayList;

/**
 * The flyer as saved by the server, with its price and print price options.
 */
public class SaveFlyerResult {
    private String id;
    private String preview;
    private double price;
    /**
     * The getter returns this same ArrayList, so handing it to another object, such as a
     * FlyerItem, shares one list between the two.
     */
    private ArrayList<PriceOption> priceOptions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    public void setPriceOptions(ArrayList<PriceOption> priceOptions) {
        this.priceOptions = priceOptions;
    }
}
