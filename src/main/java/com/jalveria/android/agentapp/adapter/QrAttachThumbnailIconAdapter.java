/*
 * Shows the photo thumbnails attached to a QR code, followed by one extra cell for adding a photo.
 * The trailing cell sits at position getItemCount() - 1: getItem returns null there,
 * getItemViewType gives it type 2, and onCreateViewHolder builds an AddHolder for it. Type 1
 * positions get a CropHolder bound to a photo. Tapping the add cell calls requestAddPhoto, which
 * subclasses override, and the cell is disabled once ten photos are present.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class QrAttachThumbnailIconAdapter extends AbsBaseAdapter<QrCodeDetail.QrCodePhoto, BaseHolder<QrCodeDetail.QrCodePhoto>> {

    /**
     * Square edge in pixels for thumbnail loads, read from the qr_thumbnail_list_icon_height
     * dimension.
     */
    private int thumbnailSize;
    private onRecycleItemClickListener<QrCodeDetail.QrCodePhoto> itemClickListener;

    public QrAttachThumbnailIconAdapter(Context context) {
        super(context);

        thumbnailSize = getContext().getResources().getDimensionPixelSize(R.dimen.qr_thumbnail_list_icon_height);
        thumbnailSize = getContext().getResources().getDimensionPixelSize(R.dimen.qr_thumbnail_list_icon_height);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.general_margin_small);
    }

    protected void requestAddPhoto() {

    }

    @Override
    public int getItemCount() {
        // One extra slot after the photos for the add cell. With 3 photos the count is 4 and
        // position 3 is the add cell.
        return super.getItemCount() + 1;
    }

    @Override
    public QrCodeDetail.QrCodePhoto getItem(int position) {
        // The add cell has no photo, so null is returned. Other positions map straight to the base
        // list.
        if (position == getItemCount() - 1) {
            return null;
        }

        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    public void setItemClickListener(onRecycleItemClickListener<QrCodeDetail.QrCodePhoto> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseHolder<QrCodeDetail.QrCodePhoto> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only photo cells get the item click listener; the add cell handles its own clicks.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_qr_photo_thumbnail, parent, false);
            CropHolder holder = new CropHolder(view);
            holder.setItemClickListener(itemClickListener);
            return holder;
        }

        View view = inflater.inflate(R.layout.item_qr_photo_add_item, parent, false);

        AddHolder holder = new AddHolder(view);
        return holder;
    }

    private class AddHolder extends BaseHolder<QrCodeDetail.QrCodePhoto> {

        public AddHolder(View view) {
            super(view);

            // The whole add cell is the click target, with BaseHolder acting as the
            // OnClickListener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first, then the add-photo hook.
            super.onClick(v);
            requestAddPhoto();
        }

        @Override
        protected void bindHolder(QrCodeDetail.QrCodePhoto data) {
            // getItemCount() - 1 is the number of photos. At 10 or more the cell is disabled and
            // faded to 30% opacity; at 9 or fewer it is enabled at full opacity.
            if (getItemCount() -1 >= 10) {
                contentView.setEnabled(false);
                contentView.setAlpha(0.3f);
            } else {
                contentView.setEnabled(true);
                contentView.setAlpha(1f);
            }
        }
    }

    private class CropHolder extends BaseHolder<QrCodeDetail.QrCodePhoto> {
        BaseImageView thumbnail;

        public CropHolder(View view) {
            super(view);

            thumbnail = (BaseImageView) view.findViewById(R.id.item_qr_photo_thumbnail);
        }

        @Override
        protected void bindHolder(QrCodeDetail.QrCodePhoto data) {

            // Prefers the cropped remote image and otherwise loads from the original local path.
            // Both loads request thumbnailSize square.
            if (!StringUtils.isBlankOrNull(data.getCropped())) {
                ImageCache.getInstance().loadImageFromHttp(
                        thumbnail, 
                        data.getCropped(), 
                        thumbnailSize, 
                        thumbnailSize
                );
            } else {
                ImageCache.getInstance().loadImageFromLocal(
                        thumbnail,
                        data.getOriginLocal(),
                        thumbnailSize,
                        thumbnailSize
                );
            }
        }
    }
}
