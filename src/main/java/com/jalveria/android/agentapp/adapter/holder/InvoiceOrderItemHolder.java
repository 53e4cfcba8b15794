/*
 * Shows one order of an invoice with its type, address, completion date and total, plus an
 * expandable list of the order's items. bindHolder fills the fields and resets the row to
 * collapsed, showing the toggle button only when the order has items. The toggle calls
 * setVisibilityMoreInfo, which on expand reuses or creates a SignItemAdapter, reloads
 * data.getItems(), and installs an item click listener that opens a shared SponsorInfoDialog for
 * deduction items. Collapsing only hides the list and updates the button text.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.SignItemAdapter;
import com.jalveria.android.agentapp.dialog.SponsorInfoDialog;
import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.entity.InvoiceOrder;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.FlatListView;

public class InvoiceOrderItemHolder extends BaseHolder<InvoiceOrder> {
    private TextView address;
    private TextView completedDate;
    private TextView amount;

    private TextView type;
    private TextView label;
    private TextView showMoreButton;
    private FlatListView moreInfoList;
    /**
     * Created on the first deduction tap and reused for later ones.
     */
    public SponsorInfoDialog deductionInfo;

    public InvoiceOrderItemHolder(View itemView) {
        super(itemView);
        address = itemView.findViewById(R.id.item_invoice_order_address);
        completedDate = itemView.findViewById(R.id.item_invoice_order_completed_date);
        amount = itemView.findViewById(R.id.item_invoice_order_amount);

        type = itemView.findViewById(R.id.item_invoice_order_type);
        label = itemView.findViewById(R.id.item_invoice_order_label);
        showMoreButton = itemView.findViewById(R.id.item_invoice_order_more_button);
        moreInfoList = itemView.findViewById(R.id.item_invoice_order_more_info_list);

        // The list starts hidden so a new row begins collapsed.
        moreInfoList.setVisibility(View.GONE);

        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands whenever the list is not VISIBLE, whether GONE or INVISIBLE, and
                // collapses otherwise.
                setVisibilityMoreInfo(moreInfoList.getVisibility() != View.VISIBLE);
            }
        });
    }

    protected void setVisibilityMoreInfo(boolean isShowing) {
        if (isShowing) {
            // An adapter set on an earlier expand is reused; the cast expects any adapter on this
            // list to be a SignItemAdapter.
            SignItemAdapter adapter = moreInfoList.getAdapter() != null ? (SignItemAdapter) moreInfoList.getAdapter() : null;
            if (adapter == null) {
                adapter = new SignItemAdapter(moreInfoList.getContext());
                adapter.setAcceptLeftIcon(false);
                moreInfoList.setAdapter(adapter);
            }
            // Items are reloaded on every expand, so a row rebound to another order shows that
            // order's items.
            adapter.setData(data.getItems());
            adapter.notifyDataSetChanged();

            // The listener reads items back from the adapter, so it acts on whatever data was
            // loaded last.
            moreInfoList.setOnItemClickListener(new FlatListView.OnFlatItemClickListener() {
                @Override
                public void onItemClick(FlatListView parent, View view, int position) {
                    try {
                        Object object = parent.getAdapter().getItem(position);
                        // Only AdditionalDeduction items whose type is "deduction", in any case,
                        // open the dialog; other taps do nothing.
                        if (object instanceof AdditionalDeduction) {
                            AdditionalDeduction info = ((AdditionalDeduction) object);
                            if (StringUtils.equalsIgnoreCase(info.getType(), "deduction")) {
                                if (deductionInfo == null)
                                    deductionInfo = new SponsorInfoDialog(parent.getContext());
                                deductionInfo.show(info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            moreInfoList.setVisibility(View.VISIBLE);
        } else {
            moreInfoList.setVisibility(View.GONE);
        }

        // The label follows the list's real visibility after the change: "less" while shown,
        // "more" while hidden.
        showMoreButton.setText(moreInfoList.getVisibility() == View.VISIBLE ? R.string.string_Show_me_less : R.string.string_Show_me_more);
    }

    @Override
    protected void bindHolder(InvoiceOrder model) {
        // Delivery orders hide the type text but keep its space and use the Delivery Order label;
        // other types show the capitalized type in a colour from OrderStatusMessageFactory.
        if (StringUtils.equalsIgnoreCase(model.getType(), "delivery")) {
            type.setVisibility(View.INVISIBLE);
            label.setText(R.string.string_Delivery_Order);
        } else {
            type.setVisibility(View.VISIBLE);
            type.setText(StringUtils.capitalize(model.getType()));
            type.setTextColor(OrderStatusMessageFactory.getTypeCorlor(1, model.getType()));
            label.setText(R.string.string_ORDER);
        }

        address.setText(model.getAddress());
        completedDate.setText(StringUtils.converServerDateFormat(model.getUpdateDate()));
        amount.setText(StringUtils.getMoneyFormat(model.getTotalValue()));
        // The button text and the list's visibility are reset on bind, so a recycled row
        // starts collapsed under a "more" label.
        moreInfoList.setVisibility(View.GONE);
        // A null or empty item list hides the toggle, so the list cannot be expanded for that
        // order.
        if (model.getItems() != null && !model.getItems().isEmpty()) {
            showMoreButton.setVisibility(View.VISIBLE);
            showMoreButton.setText(R.string.string_Show_me_more);
        } else {
            showMoreButton.setVisibility(View.GONE);
        }
    }
}
