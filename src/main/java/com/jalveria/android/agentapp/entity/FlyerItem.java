/*
 * Holds one saved flyer as a Serializable bean: its id, name, two preview image references, the
 * owner's id and a list of print price options. Because PriceOption is Serializable too, the whole
 * object, options included, can be written out and read back.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A flyer the user has already made, with its preview images and print price options.
 */
public class FlyerItem implements Serializable {
    /**
     * Fixed at 1 so a serialized copy stays readable as long as the value is kept; changing it
     * makes copies written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String preview;
    private String previewThumbnail;
    private String userId;
    /**
     * ArrayList rather than List keeps the declared type serializable. The getter hands out this
     * same list, so a caller's changes show here, and it is null until set.
     */
    private ArrayList<PriceOption> priceOptions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewThumbnail() {
        return previewThumbnail;
    }

    public void setPreviewThumbnail(String previewThumbnail) {
        this.previewThumbnail = previewThumbnail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    public void setPriceOptions(ArrayList<PriceOption> priceOptions) {
        this.priceOptions = priceOptions;
    }
}
