/*
 * Binds selectable sign accessories into list rows showing a thumbnail, a name and either the unit
 * price or a quantity breakdown. Subclasses supply requestLoadMore, which fires while rows near
 * the end of the list are bound. The click listener is attached to each holder as it is created,
 * so setListener must be called before any rows are created.
 */
package com.jalveria.android.agentapp.feature.signorder.v1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public abstract class SignAccessoryAdapter extends AbsBaseAdapter<SignAccessory, SignAccessoryAdapter.Holder> {
    /**
     * Pixel size from a dimension resource, used as both width and height when loading thumbnails.
     */
    private final int thumbnailSize;
    private onRecycleItemClickListener<SignAccessory> listener;

    protected SignAccessoryAdapter(Context context) {
        super(context);
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_height);
    }

    public void setListener(onRecycleItemClickListener<SignAccessory> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Binding the second-to-last row asks for more, passing the current count as the next
        // offset. For example, with 20 items, binding position 18 calls requestLoadMore(20). With
        // a single item the target position is -1, so no request is ever made.
        if(position == getItemCount()-2){
            requestLoadMore(getItemCount());
        }
    }

    public abstract void requestLoadMore(int itemCount);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sign_acccessories_layout, parent, false);
        Holder holder = new Holder(view);
        holder.setItemClickListener(listener);
        return holder;
    }

    class Holder extends BaseHolder<SignAccessory> {
        private final BaseImageView thumbnail;
        private final TextView name;
        private final TextView value;
        private final View selectedStatus;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = (BaseImageView) itemView.findViewById(R.id.item_sign_accessory_thumbnail);
            name = (TextView) itemView.findViewById(R.id.item_sign_accessory_name);
            value = (TextView) itemView.findViewById(R.id.item_sign_accessory_selected_value);
            selectedStatus = itemView.findViewById(R.id.item_sign_accessory_check);

        }

        @Override
        protected void bindHolder(SignAccessory data) {

            // Rows without a thumbnail URL use INVISIBLE rather than GONE, so the empty space
            // keeps names aligned across rows.
            if(!StringUtils.isBlankOrNull(data.getThumbnail())){
                ImageCache.getInstance().loadImageFromHttp(thumbnail, data.getThumbnail(), thumbnailSize, thumbnailSize);
                thumbnail.setVisibility(View.VISIBLE);
            }else{
                thumbnail.setVisibility(View.INVISIBLE);
            }
            name.setText(data.getName());
            // A selected accessory shows quantity, unit price and their product; 3 at 12.50 reads
            // as 3x, 12.50, an equals sign, then 37.50 in the money format. An unselected one
            // shows only the unit price.
            if(data.isSelected()){
                value.setText(data.getSelectedNumber()+"x"+StringUtils.getMoneyFormat(data.getPrice()) + " = ");
                value.append(StringUtils.getMoneyFormat(data.getPrice()*data.getSelectedNumber()));
                selectedStatus.setVisibility(View.VISIBLE);
            }else{
                value.setText(StringUtils.getMoneyFormat(data.getPrice()));
                selectedStatus.setVisibility(View.INVISIBLE);
            }
        }

    }

}
