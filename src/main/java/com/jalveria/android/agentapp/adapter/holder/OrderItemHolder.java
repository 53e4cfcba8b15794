/*
 * Binds an order to a list row: a photo from the order's thumbnails or installer attachments, a
 * map image, a delivery label, the address in red for rush orders, the date and a status line.
 * bindStatusInfo builds the status line. For orders waiting for a sponsor, it appends the
 * remaining invitation time and reposts itself to keep the countdown current. Views are looked up
 * only when the row view is a ViewGroup; otherwise binding does nothing.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.Order;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class OrderItemHolder extends BaseHolder<Order> {

    private BaseImageView thumbnail;
    private BaseImageView mapThumbnail;
    private TextView      status;
    private TextView      deliveryLabel;
    private TextView      address;
    private TextView      date;
    private int           thumbnailSize;
    /**
     * Read once from shared preferences in the constructor and passed to the map image loader.
     */
    private String        mapApiKey;

    public OrderItemHolder(View view) {
        super(view);

        // For a non-group view the fields stay null, and bindHolder skips everything through its
        // thumbnail null check.
        if (view instanceof ViewGroup) {
            thumbnail = (BaseImageView) view.findViewById(R.id.item_order_thumbnail);
            mapThumbnail = (BaseImageView) view.findViewById(R.id.item_order_map);
            status = (TextView) view.findViewById(R.id.item_order_status);
            deliveryLabel = (TextView) view.findViewById(R.id.item_order_delivery_label);
            address = (TextView) view.findViewById(R.id.item_order_address);
            date = (TextView) view.findViewById(R.id.item_order_date);
            thumbnailSize = view.getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_height);
        }

        mapApiKey = SharedPrefUtil.getGmapApiKey(view.getContext());
    }

    @Override
    protected void bindHolder(Order data) {
        if (thumbnail != null) {
            // bind thumbnail
            if (data.getThumbnail() != null && data.getThumbnail().length > 0) {
                ImageCache.getInstance().loadImageFromHttp(thumbnail, data.getThumbnail()[0], thumbnailSize,
                        thumbnailSize);
            } else if (data.getInstallerAttachment() != null && data.getInstallerAttachment().length > 0) {
                ImageCache.getInstance().loadImageFromHttp(thumbnail, data.getInstallerAttachment()[0], thumbnailSize,
                        thumbnailSize);
            } else {

                thumbnail.setImageResource(R.drawable.img_ico_no_sign_photo);
            }
            // bind map
            if (!StringUtils.isBlankOrNull(data.getMapThumbnail())) {
                ImageCache.getInstance().loadImageFromHttp(mapThumbnail, data.getMapThumbnail(), thumbnailSize,
                        thumbnailSize);
            } else {

                // Without a map thumbnail URL, a map image is requested from the order's
                // coordinates, passing getLontitude before getLatitude, at the same square size.
                ImageCache.getInstance().loadMapImageFromLocation(mapApiKey, mapThumbnail, data.getLontitude(),
                        data.getLatitude(), 16, thumbnailSize, thumbnailSize);
            }

            // bind order type
            if (StringUtils.equalsIgnoreCase("delivery", data.getType())) {
                deliveryLabel.setVisibility(View.VISIBLE);
            } else {
                deliveryLabel.setVisibility(View.GONE);
            }

            address.setText(data.getAddress());
            if (data.isRushOrder()) {
                address.setTextColor(Color.RED);
            } else {
                address.setTextColor(Color.BLACK);
            }
            date.setText(StringUtils.converServerDateFormat(data.getDate()));
            // bind order status
            bindStatusInfo();
            // The color is set once after the text; the reposted countdown updates change only the
            // text.
            status.setTextColor(OrderStatusMessageFactory.getTypeCorlor(data.getStatus(), data.getType()));
        }
    }

    private void bindStatusInfo() {
        String message = null;
        // A non-blank override label takes priority over the factory message.
        if (!StringUtils.isBlankOrNull(data.getOverridelabel())) {
            message = data.getOverridelabel();
        } else {
            message = OrderStatusMessageFactory.getStatusMessage(status.getContext(), data.getStatus(), data.getType(),
                    data.getSignStatus(), data.isKeyBox());
        }
        status.setText(message);
        if (data.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
            long remain = data.getInvitationTimeRemain();
            // While time remains, the short duration is appended after the message and
            // bindStatusInfo runs again 10 ms later, rebuilding the whole text each time.
            if (remain > 0) {
                status.append(" ");
                status.append(TimeUtils.getShortDuration(remain, ":", true));
                // schedule for next update
                status.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The repost reads the holder's current data field, so after the row is
                        // rebound it shows the new order's status.
                        bindStatusInfo();
                    }
                }, 10);
            } else if (data.hasInvitationWaiting()) {
                // Once the time is used up and an invitation is still waiting, the text becomes
                // the attention message and no further update is posted.
                status.setText(R.string.message_Attention_Required);
            }
        }
    }

}
