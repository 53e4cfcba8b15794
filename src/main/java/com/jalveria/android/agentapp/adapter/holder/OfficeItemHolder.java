/*
 * Binds an office to a list row: the row's selected state, a thumbnail loaded from its URL or a
 * default icon, the full name, the address and a formatted phone number.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class OfficeItemHolder extends BaseHolder<Office> {

    private BaseImageView officeThumbnail;
    private TextView      title;
    private TextView      address;
    private TextView      phoneNumber;
    private int           thumbnailSize;

    public OfficeItemHolder(View view) {
        super(view);

        officeThumbnail = (BaseImageView) view.findViewById(R.id.item_office_thumbnail);
        title = (TextView) view.findViewById(R.id.item_office_title);
        address = (TextView) view.findViewById(R.id.item_office_address);
        phoneNumber = (TextView) view.findViewById(R.id.item_office_phone_number);
        // The size comes from a dimension resource and is used for both width and height of the
        // thumbnail.
        thumbnailSize = view.getResources().getDimensionPixelSize(R.dimen.sign_item_inscom_thumbnail_size);
    }

    @Override
    protected void bindHolder(Office data) {
        // bind each element in item
        try {
            // Any exception while binding is printed and leaves the views bound only up to the
            // failing step.
            contentView.setSelected(data.isSelected());
            // bind thumbnail
            if (!StringUtils.isBlankOrNull(data.getThumbnail())) {
                ImageCache.getInstance().loadImageFromHttp(officeThumbnail, data.getThumbnail(), thumbnailSize,
                        thumbnailSize);
            } else {
                officeThumbnail.setImageResource(R.drawable.ico_default_office_thumbnail);
            }

            title.setText(data.getFirstName());
            title.append(" ");
            // String.valueOf turns a null last name into the text null. The first and last names
            // are joined by one space.
            title.append(String.valueOf(data.getLastName()));
            address.setText(data.getAddress());
            phoneNumber.setText(StringUtils.getPhoneNumberFormat(data.getPhoneNumber()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
