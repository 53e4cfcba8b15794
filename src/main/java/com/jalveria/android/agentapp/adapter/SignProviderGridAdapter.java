/*
 * Grid adapter that shows each sign provider only as its logo, loaded over HTTP into a square
 * thumbnail. The caller supplies the list through setData; the adapter keeps that reference, and
 * an unset list counts as empty. Row views are recycled through a holder kept in the view tag. The
 * thumbnail edge length is read once from a dimension resource and shared by every holder.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.List;

public class SignProviderGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<SignProvider> data;

    private final int thumbnailSize;

    public SignProviderGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Used for both width and height, so every logo request is square.
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.order_inscom_item_height);
    }

    public List<SignProvider> getData() {
        return data;
    }

    public void setData(List<SignProvider> data) {
        // Only swaps the reference; the grid shows the new list after the caller notifies the
        // adapter of the change.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SignProvider getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignProviderGridItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_sign_provider_layout, parent, false);
            holder = new SignProviderGridItemHolder(convertView);
        } else {
            holder = (SignProviderGridItemHolder) convertView.getTag();
        }
        holder.bindHolder(getItem(position));
        return convertView;
    }

    /**
     * A non-static inner class, so bindHolder can read the adapter's thumbnailSize.
     */
    public class SignProviderGridItemHolder {

        private BaseImageView inscomThumbnail;

        public SignProviderGridItemHolder(View convertView) {
            inscomThumbnail = (BaseImageView) convertView.findViewById(R.id.item_inscom_thumbnail);
            // The item layout's selection view is always hidden in this grid.
            convertView.findViewById(R.id.item_inscom_thumbnail_select).setVisibility(View.GONE);
            convertView.setTag(this);
        }

        protected void bindHolder(SignProvider item) {
            try {
                ImageCache.getInstance().loadImageFromHttp(inscomThumbnail,
                        item.getLogo(), thumbnailSize, thumbnailSize);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
