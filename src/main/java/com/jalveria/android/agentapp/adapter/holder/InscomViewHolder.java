/*
 * Binds an Inscom to a selectable list row with name, star rating, vote count, address, phone,
 * thumbnail and an optional coverage-area button, and handles taps on those parts. onClick
 * dispatches on the tapped view's id: the coverage button opens WebViewActivity with the link, the
 * phone number opens the dialer, and the rating span shows the comment link in a WebViewDialog.
 * Any other id toggles the model's selected flag, animates the indicator and then forwards to
 * BaseHolder's onClick. bindHolder restores the selection look and the coverage button from the
 * model on every bind.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.WebViewActivity;
import com.jalveria.android.agentapp.dialog.WebViewDialog;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

/**
 * the ViewHolder to bind the {@link Inscom} object
 *
 * @see Inscom
 */
public class InscomViewHolder extends BaseHolder<Inscom> {
    private BaseImageView inscomThumbnail;
    private TextView title;
    private RatingBar rating;
    private TextView ratingNumber;
    private TextView address;
    private TextView phoneNumber;
    private View selectedIndicate;
    private final TextView coverageButton;

    private final int thumbnailSize;
    /**
     * Created on the first rating tap and reused for later taps, keeping its Close label and
     * hidden decline button.
     */
    private WebViewDialog webDialog;

    public InscomViewHolder(View itemView) {
        super(itemView);
        inscomThumbnail = itemView.findViewById(R.id.item_inscom_thumbnail);
        title = itemView.findViewById(R.id.item_inscom_title);
        rating = itemView.findViewById(R.id.item_inscom_rating);
        ratingNumber = itemView.findViewById(R.id.item_inscom_rating_number_count);
        address = itemView.findViewById(R.id.item_inscom_address);
        phoneNumber = itemView.findViewById(R.id.item_inscom_phone_number);
        selectedIndicate = itemView.findViewById(R.id.item_inscom_select_indicate);
        coverageButton = itemView.findViewById(R.id.item_inscom_Coverage_Area);

        // The request size is twice the dimension resource, so a 40px dimension asks for an 80x80
        // image.
        thumbnailSize = itemView.getResources().getDimensionPixelSize(R.dimen.sign_item_inscom_thumbnail_size) * 2;

        itemView.findViewById(R.id.item_inscom_rating_span).setOnClickListener(this);
        phoneNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Exceptions from reading the model or starting an activity are printed and swallowed, so
        // they do not leave the click handler.
        try {
            int id = v.getId();
            // This listener is attached in bindHolder only when the model has a non-blank coverage
            // link.
            if (id == R.id.item_inscom_Coverage_Area) {
                v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("url", data.getCoverageAreaLink()));
            } else if (id == R.id.item_inscom_phone_number) {
                // The number is normalized before the "tel:" prefix is added; ACTION_DIAL opens
                // the dialer with the number filled in and does not place the call.
                Uri number = Uri.parse("tel:" + StringUtils.normalizeNumberExcludePlush(data.getPhoneNumber()));
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                v.getContext().startActivity(callIntent);
            } else if (id == R.id.item_inscom_rating_span) {
                // A blank or null comment link makes the rating tap do nothing.
                if (!StringUtils.isBlankOrNull(data.getCommentLink())) {
                    if (webDialog == null) {
                        webDialog = new WebViewDialog(v.getContext());
                        webDialog.getAcceptButton().setText(R.string.string_Close);
                        webDialog.getDeclineButton().setVisibility(View.GONE);
                    }

                    webDialog.show(data.getCommentLink());
                }
            } else {
                // Selection is kept on the model so bindHolder can restore it after recycling; the
                // 300 ms zoom shows or hides the indicator to match the new flag.
                data.setSelected(!data.isSelected());
                AnimatorUtils.startZoomVisible(300, data.isSelected(), selectedIndicate);
                contentView.setSelected(data.isSelected());
                super.onClick(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void bindHolder(Inscom model) {
        // Any throwable is printed and stops the rest of the bind, so later views keep whatever
        // they showed before.
        try {
            title.setText(model.getName());
            rating.setRating(model.getRate());
            // The vote total is cast to int before formatting, so a value of 12.7 would show as
            // "(12)".
            ratingNumber.setText(String.format("(%d)", (int) model.getTotalVote()));
            address.setText(model.getAddress());
            phoneNumber.setText(StringUtils.getPhoneNumberFormat(model.getPhoneNumber()));
            ImageCache.getInstance().loadImageFromHttp(inscomThumbnail, model.getThumbnailUrl(), thumbnailSize, thumbnailSize);

            // Both the indicator and the row's selected state are set on each bind, because a
            // recycled row may carry the previous item's selection.
            if (model.isSelected()) {
                selectedIndicate.setVisibility(View.VISIBLE);
                contentView.setSelected(true);
            } else {
                selectedIndicate.setVisibility(View.INVISIBLE);
                contentView.setSelected(false);
            }

            // A blank or null link hides the button entirely, so it takes no space in the row.
            if (!StringUtils.isBlankOrNull(model.getCoverageAreaLink())) {
                coverageButton.setVisibility(View.VISIBLE);
                coverageButton.setOnClickListener(this);
            } else {
                coverageButton.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
