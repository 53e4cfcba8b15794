/*
 * Lists vendor types from the shared VendorEditorModelImpl and reports the tapped type to the
 * model through onVendorTypeSelected. Each row shows the type's name and, when it has a coupon
 * with a positive maximum value, a formatted coupon message. onViewCreated wires three buttons:
 * back and own-vendor delegate to the model, while done finishes the hosting activity.
 * onActivityCreated builds the adapter from the model's type list and sets the own-vendor button's
 * visibility from the stored UserInfo.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalveria.android.agentapp.CreateVendorServiceActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

public class VendorTypeSelectionFragment extends BaseFragment<CreateVendorServiceActivity> {
    ListView vList;

    /**
     * Looked up in onViewCreated. Its visibility is decided later, in onActivityCreated, from the
     * stored user info.
     */
    View useOwnVendorButton;

    public VendorTypeSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_type_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vList = view.findViewById(R.id.vendor_type_list);

        useOwnVendorButton = view.findViewById(R.id.btn_use_own_vendor);
        view.findViewById(R.id.action_back).setOnClickListener(v -> {
            VendorEditorModelImpl.getInstance().onBackPress();
        });
        view.findViewById(R.id.btn_use_own_vendor)
                .setOnClickListener(v -> {
                    VendorEditorModelImpl.getInstance().useOwnVendor();
                });

        view.findViewById(R.id.action_done).setOnClickListener(v -> {
            // Done closes the whole hosting activity directly rather than going through the model.
            getActivity().finish();
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same list backs both the adapter and the click handler, so a tapped position indexes
        // the type drawn in that row. It is final so the anonymous listener can capture it.
        final List<VendorType> typeList = VendorEditorModelImpl.getInstance().getVendorTypes();
        TypeAdapter adapter = new TypeAdapter(getActivity(), typeList);
        vList.setAdapter(adapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VendorType selectedType = typeList.get(position);

                VendorEditorModelImpl.getInstance().onVendorTypeSelected(selectedType);
            }
        });
        // Show/hide own vendor button
        UserInfo info = SharedPrefUtil.getUserInfo(getActivity());
        // With no stored user info, the button keeps its layout visibility. Otherwise it is shown
        // only when isUseOwnVendor is true and removed from layout when it is false.
        if (info != null) {
            useOwnVendorButton.setVisibility(info.isUseOwnVendor() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds each vendor type to a two-line row: name on the first line, coupon message or empty
     * text on the second.
     */
    private class TypeAdapter extends ArrayAdapter<VendorType> {
        private final LayoutInflater inflater;

        //=========================================================================================
        // Constructor
        //=========================================================================================
        TypeAdapter(Context context, List<VendorType> vendorTypes) {
            // The layout id is also given to the superclass, but getView below inflates rows
            // itself.
            super(context, R.layout.item_simple_list_2, vendorTypes);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Holder holder;
            // Only new rows are inflated. Recycled rows carry their Holder as a tag set in the
            // Holder constructor.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_simple_list_2, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            VendorType item = getItem(position);
            holder.name.setText(item.getName());

            // Show coupon
            VendorType.CouponInfo couponInfo = item.getCoupon();
            // The second line shows the largest coupon the type can give, formatted with
            // StringUtils.getMoneyFormat. A missing coupon or a maximum of zero or less clears the
            // line, which also wipes text left on a recycled row. For example, a maximum of 0
            // gives an empty second line.
            if (couponInfo != null && couponInfo.getMaxValue() > 0) {
                holder.message.setText(getString(R.string.message_Vendor_type_coupon_message_format,
                        StringUtils.getMoneyFormat(couponInfo.getMaxValue())));
            } else {
                holder.message.setText("");
            }

            return convertView;
        }

        private class Holder {
            TextView name;
            TextView message;

            //=============================================================================================
            // :Constructor
            //=============================================================================================
            public Holder(View convertView) {
                name = convertView.findViewById(R.id.text1);
                message = convertView.findViewById(R.id.text2);
                // Tagging the row with its holder is what lets getView reuse it through getTag.
                convertView.setTag(this);
            }
        }

    }
}
