/*
 * Lists SponsorCoupon entries offered for a marketing tool, each row with a logo, a description
 * and a value label. The label's wording depends on the isFlyer flag fixed in the constructor and
 * on toolName and toolPrice, which are set later. In flyer mode it shows a claimed-off message.
 * Otherwise a coupon worth at least the tool price reads as free, and a smaller one shows the
 * discount and the remaining price. toolName and toolPrice are read at bind time, so set them
 * before rows are drawn or refresh the list afterwards.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketingToolSponsorAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final boolean isFlyer;

    private List<SponsorCoupon> data;
    private String toolName;
    /**
     * Defaults to 0.0 until setToolPrice is called, and then every coupon with a value of 0 or
     * more takes the free branch.
     */
    private double toolPrice;

    public MarketingToolSponsorAdapter(Context context, ArrayList<SponsorCoupon> data, boolean isFlyer) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.isFlyer = isFlyer;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public SponsorCoupon getItem(int position) {
        // No null check: only called for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InternalHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_marketing_tool_sponsors_layout, parent, false);
            holder = new InternalHolder(convertView);
        } else {
            holder = (InternalHolder) convertView.getTag();
        }

        holder.bindHolder(getItem(position));
        return convertView;
    }

    public void setToolPrice(double toolPrice) {
        this.toolPrice = toolPrice;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    private class InternalHolder {

        private BaseImageView thumbnail;
        private TextView description;
        private TextView valueText;

        private int thumbnailSize;
        private SponsorCoupon data;

        public InternalHolder(View view) {
            this.thumbnail = (BaseImageView) view.findViewById(R.id.item_sponsor_page1_thumbnail);
            this.description = (TextView) view.findViewById(R.id.item_sponsor_page1_description);
            this.valueText = (TextView) view.findViewById(R.id.item_sponsor_page1_button);
            view.setTag(this);
        }

        protected void bindHolder(SponsorCoupon sponsorCoupon) {
            // The logo is loaded only when present; a blank or null logo hides the image entirely.
            if (!StringUtils.isBlankOrNull(sponsorCoupon.getLogo())) {
                ImageCache.getInstance().loadImageFromHttp(this.thumbnail, sponsorCoupon.getLogo(), thumbnailSize, thumbnailSize);
                thumbnail.setVisibility(View.VISIBLE);
            } else {
                thumbnail.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlankOrNull(sponsorCoupon.getDescription())) {
                description.setText(sponsorCoupon.getDescription());
            } else {
                // The description is cleared explicitly so a recycled row does not keep the
                // previous coupon's text.
                description.setText("");
            }
            // The unselected background is restored and compound drawables are cleared on every
            // bind, so a recycled row always starts from the same look.
            valueText.setBackgroundResource(R.drawable.btn_maketing_tool_unselect_status);
            valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            double value = sponsorCoupon.getValue();

            if (MarketingToolSponsorAdapter.this.isFlyer) {
                this.valueText.setText(this.valueText.getContext().getString(R.string.message_Claimed_off_format, StringUtils.getMoneyFormat(value)));
            } else if (value >= toolPrice) {
                this.valueText.setText(R.string.string_Free);
                this.valueText.append(" ");
                this.valueText.append(toolName);
                this.valueText.append("!");
            } else {
                // For example, a price of 50 and a value of 20 show the formatted 20, the off-of
                // string and the formatted 50 at reduced size, then a new line with " = " and the
                // formatted 30 at full size.
                SpannableStringBuilder sb = new SpannableStringBuilder(StringUtils.getMoneyFormat(value));
                sb.append(" ");
                sb.append(this.valueText.getContext().getString(R.string.string_off_of));
                sb.append(" ");
                sb.append(StringUtils.getMoneyFormat(toolPrice));
                // With false the span size is in pixels: a text size of 28px gives (int)(28 × 5 /
                // 7) = 20px. The span covers only the builder's text, so text appended later keeps
                // the full size.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (valueText.getTextSize() * 5.0F / 7.0F), false);
                sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.valueText.setText(sb);
                this.valueText.append("\n = ");
                this.valueText.append(StringUtils.getMoneyFormat(toolPrice - value));
                this.valueText.append("     ");
            }
        }
    }

}
