/*
 * Shows SignMaterial entries in a RecyclerView built on AbsBaseAdapter, handing the stored click
 * listener to each new holder. getSelected scans the inherited data for the first material flagged
 * as selected.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.SignMaterialHolder;
import com.jalveria.android.agentapp.view.sign.SignMaterial;

public class MateritalAdapter extends AbsBaseAdapter<SignMaterial, SignMaterialHolder> {

    private onRecycleItemClickListener<SignMaterial> listener;

    public MateritalAdapter(Context context) {
        super(context);
    }

    public void setListener(onRecycleItemClickListener<SignMaterial> listener) {
        this.listener = listener;
    }

    @Override
    public SignMaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SignMaterialHolder holder = new SignMaterialHolder(inflater.inflate(R.layout.item_material_layout, parent, false));
        // The listener is handed over at creation, so calling setListener after holders exist does
        // not update them.
        holder.setItemClickListener(listener);
        return holder;
    }

    /**
     * Returns the first selected material in list order and ignores any later ones. It returns
     * null when data is null or nothing is selected.
     */
    public SignMaterial getSelected() {
        if (data != null) {
            for (SignMaterial item : data) {
                if (item.isSelected()) {
                    return item;
                }
            }
        }
        return null;
    }
}
