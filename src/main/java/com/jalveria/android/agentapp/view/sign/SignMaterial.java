package com.jalveria.android.agentapp.view.sign;

import com.google.gson.annotations.SerializedName;
import com.jalveria.android.agentapp.entity.PriceOption;

import java.io.Serializable;
import java.util.List;

/**
 * A material a sign can be made of, with its size and price options, from the template's
 * materialOptions.
 */
public class SignMaterial implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("toolTip")
    private String toolTip;

    @SerializedName("toolTipPhoto")
    private String toolTipPhoto;

    /**
     * Gson leaves this null when the key is absent.
     */
    @SerializedName("priceOptions")
    private List<PriceOption> priceOptions;

    /**
     * Set on the device when the material is chosen for the sign being made.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getToolTip() {
        return toolTip;
    }

    public String getToolTipPhoto() {
        return toolTipPhoto;
    }

    public List<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    /**
     * Gson skips only transient fields, so this one is read and written under the key "selected".
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
