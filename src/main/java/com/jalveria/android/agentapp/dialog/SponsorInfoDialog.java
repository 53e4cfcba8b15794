/*
 * Shows a sponsor deduction: a square logo loaded over HTTP, a description, and a price label made
 * of the formatted amount followed by the string_off text. The constructor inflates the layout and
 * reads the thumbnail size once. show(deduction) fills the views and then opens the dialog, and
 * tapping the price closes it.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class SponsorInfoDialog extends BaseDialog {
    private final BaseImageView thumbnail;
    private final TextView description;
    private final TextView price;
    private final int size;

    public SponsorInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_sponsors_info_layout);
        thumbnail = findViewById(R.id.dialog_sponsor_info_thumbnail);
        description = findViewById(R.id.dialog_sponsor_info_description);
        price = findViewById(R.id.dialog_sponsor_info_price);
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Resources systemResources = getContext().getResources();
        // Used as both width and height when loading the logo, so the thumbnail is requested as a
        // square of this many pixels.
        size = systemResources.getDimensionPixelSize(R.dimen.purchase_sponsor_logo_thumbnail_height);

    }

    /**
     * The deduction must not be null. A blank logo hides the thumbnail and a blank description
     * clears the text, so a reused dialog keeps nothing from an earlier call.
     */
    public void show(AdditionalDeduction deduction) {
        if (!StringUtils.isBlankOrNull(deduction.getLogo())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, deduction.getLogo(), size, size);
            thumbnail.setVisibility(View.VISIBLE);
        }
        else
            thumbnail.setVisibility(View.GONE);
        if (!StringUtils.isBlankOrNull(deduction.getDesc()))
            description.setText(deduction.getDesc());
        else
            description.setText("");

        price.setText(StringUtils.getMoneyFormat(deduction.getPrice()));
        price.append(" ");
        price.append(getContext().getString(R.string.string_off));
        show();
    }
}
