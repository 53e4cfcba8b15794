/*
 * Feeds a grid of order detail items. Each cell shows a square remote thumbnail or, when there is
 * none or it fails to load, the item's name, plus a check mark for selected items. Data lives in a
 * private list that setData copies and addData extends; neither calls notifyDataSetChanged, so the
 * caller refreshes the grid. getView reuses recycled cells through a Holder kept in the view tag,
 * and getSelectedItem reads each item's isSelected flag to gather the chosen ones.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderSignGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Pixel size used for both width and height of every thumbnail request. It is the first value
     * from SystemUtils.getDisplaySize, or 400 when that returns null.
     */
    private int thumbnailSize;

    private List<IBaseOrderDetailItemObject> data;

    public OrderSignGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        int[] size = SystemUtils.getDisplaySize(context);
        if (size != null) {
            thumbnailSize = size[0];
        } else {
            thumbnailSize = 400;
        }
    }

    /**
     * Returns null, not an empty list, when no item is selected, because the list is created only
     * on the first match. Selected items keep their adapter order.
     */
    public List<IBaseOrderDetailItemObject> getSelectedItem() {
        int count = getCount();
        List<IBaseOrderDetailItemObject> selectedItems = null;
        IBaseOrderDetailItemObject item;
        for (int i = 0; i < count; i++) {
            item = (IBaseOrderDetailItemObject) getItem(i);
            if (item.isSelected()) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }

                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    public void setData(List<IBaseOrderDetailItemObject> data) {
        if (data != null) {
            // Copies the list, so later changes to the caller's list do not reach the grid. Null
            // clears the data and getCount becomes 0.
            this.data = new ArrayList<>(data);
        } else {
            this.data = null;
        }
    }

    /**
     * Appends to the current list, creating it first when there is none. A null argument is
     * ignored.
     */
    public void addData(ArrayList<IBaseOrderDetailItemObject> data) {
        if (data == null) {
            return;
        }

        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Would throw with null data, but getCount reports 0 then, so no position is requested.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell gets its Holder attached as the tag by the Holder constructor. A recycled
        // cell gives the Holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_sign_item_grid, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.bindView((IBaseOrderDetailItemObject) getItem(position));

        return convertView;
    }

    private class Holder {
        private BaseImageView thumbnail;
        private TextView name;
        private TextView signRiderMaker;

        private View checkView;

        Holder(View view) {
            thumbnail = view.findViewById(R.id.item_order_sign_item_grid_thumbnail);
            name = view.findViewById(R.id.item_order_sign_item_grid_name);

            checkView = view.findViewById(R.id.item_order_sign_item_grid_check);

            signRiderMaker = view.findViewById(R.id.item_order_sign_item_sign_rider_marker);

            view.setTag(this);
        }

        public void bindView(final IBaseOrderDetailItemObject item) {
            // Reset on every bind because cells are reused. Only a SignItem flagged as rider sign
            // turns it visible.
            signRiderMaker.setVisibility(View.INVISIBLE);

            if (item instanceof SignItem) {
                if (((SignItem) item).isRiderSign()) {
                    signRiderMaker.setVisibility(View.VISIBLE);
                }
            }

            // With a thumbnail URL, the image is loaded at thumbnailSize square with a loading
            // drawable and a no-photo drawable, and the name is hidden.
            if (!StringUtils.isBlankOrNull(item.getThumbnail())) {
                ImageCache.getInstance().loadImageFromHttp(thumbnail, item.getThumbnail(), thumbnailSize, thumbnailSize, R.drawable.ico_image_loading, R.drawable.ico_nophoto_drawable);
                thumbnail.setVisibility(View.VISIBLE);

                name.setVisibility(View.GONE);

                // Replaces the callback from any earlier bind. When the image cache sets the
                // no-photo drawable, the cell falls back to showing the item's name.
                thumbnail.setImageCallback(new BaseImageView.OnImageChange() {
                    @Override
                    public void onSetResource(int resId) {
                        if (resId == R.drawable.ico_nophoto_drawable) {
                            thumbnail.setVisibility(View.INVISIBLE);

                            name.setVisibility(View.VISIBLE);
                            name.setText(item.getName());
                        }
                    }

                    @Override
                    public void onSetDrawable(Drawable drawable) {

                    }
                });
            } else {
                // Without a thumbnail, the image is hidden but keeps its space, and the name is
                // shown instead.
                thumbnail.setVisibility(View.INVISIBLE);

                name.setVisibility(View.VISIBLE);
                name.setText(item.getName());
            }

            // GONE rather than INVISIBLE, so an unselected cell gives the check view no space.
            checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
