/*
 * Shows the order summary for a sign being created: the provider name, one line per saved sign
 * template and per selected accessory, and a formatted grand total. onCreateView looks up the
 * views. onActivityCreated then builds the list adapter, takes the SignEditorModel from the host
 * CreateSignActivity and fills the views, so the views exist before any model data is shown.
 * Confirm hands off to the model's createSignOrder, and cancel asks before closing the activity.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.feature.signorder.v1.adapter.SummaryDetailAdapter;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.FlatListView;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

import java.util.ArrayList;
import java.util.List;

public class SignOrderSumaryFragment extends BaseFragment<CreateSignActivity> {

    public FlatListView detailList;
    public TextView total;
    public TextView name;
    /**
     * Editor model owned by the host activity. It is null until onActivityCreated, and bindView
     * does nothing while it is null.
     */
    private SignEditorModel model;

    private SummaryDetailAdapter sumaryAdapter;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is attached here rather than in onCreateView; detailList is already set
        // because onCreateView runs first.
        sumaryAdapter = new SummaryDetailAdapter(getActivity());
        detailList.setAdapter(sumaryAdapter);
        model = getParentActivity().getModel();
        bindView();
    }

    public void onConfirm(View v) {
        // Creating the order and handling its result are left to the model; this fragment reads no
        // outcome.
        model.createSignOrder();
    }

    public void onCancelClick(View v) {
        // The activity finishes only when the listener is called with which equal to 1. The dialog
        // is dismissed in every case, so the other button simply returns to the summary.
        YesNoDialog dialog = new YesNoDialog(getActivity(), (dialog1, which) -> {
            if (which == 1) {
                getActivity().finish();
            }
            dialog1.dismiss();
        }, R.string.string_Yes, R.string.string_No, R.string.message_Do_you_want_to_cancel_Sign_Edited);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_order_summary_layout, container, false);
        detailList = (FlatListView) view.findViewById(R.id.fragment_sign_order_summary_list);
        total = (TextView) view.findViewById(R.id.fragment_sign_order_summary_total);
        name = (TextView) view.findViewById(R.id.fragment_sign_order_manufacture);
        view.findViewById(R.id.fragment_sign_order_summary_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.fragment_sign_order_summary_confirm).setOnClickListener(this::onConfirm);
        return view;
    }

    private void bindView() {
        if (model != null) {
            name.setText(model.getProviderName());
            // Running sum of the line prices. For example, one template at 50.0 plus an accessory
            // at 12.5 with 3 selected gives 50.0 + 37.5 = 87.5.
            double total = 0;
            ArrayList<IBaseOrderDetailItemObject> list = new ArrayList<>();
            ArrayList<SignTemplate> templates = this.model.getSavedSign();
            // Either source may be null, in which case it adds no lines and nothing to the total.
            if (templates != null) {
                for (SignTemplate template : templates) {
                    list.add(new SimpleToolSponsorItem(template.getName(), template.getMaterialPrice()));
                    total += template.getMaterialPrice();
                }
            }
            List<SignAccessory> accessories = this.model.getSelectedAccessories();
            if (accessories != null) {
                for (SignAccessory accessory : accessories) {
                    // Accessory lines show the extended price, unit price times chosen quantity,
                    // rather than the unit price.
                    double price = accessory.getPrice() * accessory.getSelectedNumber();
                    list.add(new SimpleToolSponsorItem(accessory.getName(), price));
                    total += price;
                }
            }

            // The data is set before notifyDataSetChanged so the list redraws with the new rows.
            sumaryAdapter.setData(new ArrayList<>(list));
            sumaryAdapter.notifyDataSetChanged();
            this.total.setText(StringUtils.getMoneyFormat(total));
        }
    }

    /**
     * Read-only row that carries only a name and a price for the summary adapter; the other
     * interface members return null or false, or do nothing.
     */
    public class SimpleToolSponsorItem implements IBaseOrderDetailItemObject {

        private final String name;
        private final double price;

        public SimpleToolSponsorItem(String name, double price) {
            this.name = name;
            this.price = price;
        }


        @Override
        public String getId() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) {

        }

        @Override
        public SponsorCoupon setId(String id) {
            return null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public double getPrice() {
            return price;
        }

        @Override
        public String getThumbnail() {
            return null;
        }
    }
}
