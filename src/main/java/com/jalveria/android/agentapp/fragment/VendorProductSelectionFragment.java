/*
 * Shows the products held by the shared VendorEditorModelImpl singleton as a list and hands the
 * tapped product back to that model through onProductSelected. The layout is inflated in
 * onCreateView, and the list and back button are looked up in onViewCreated. The adapter is
 * attached later in onActivityCreated, so vList must already be set by then. Each row shows the
 * product name, plus a formatted coupon message when the product has a coupon with a positive
 * value. The back button delegates to the model's onBackPress.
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
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.VendorCoupon;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

public class VendorProductSelectionFragment extends BaseFragment<CreateVendorServiceActivity> {
    ListView vList;

    public VendorProductSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_product_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept as a field because onActivityCreated fills this list after this method has
        // returned.
        vList = view.findViewById(R.id.vendor_product_list);
        view.findViewById(R.id.action_back).setOnClickListener(this::onBackPress);
    }


    public void onBackPress(View view) {
        VendorEditorModelImpl.getInstance().onBackPress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The product list is read from the model once, when the activity is created, and becomes
        // the adapter's backing data.
        ProductAdapter adapter = new ProductAdapter(getActivity(),
                VendorEditorModelImpl.getInstance().getVendorProduct());
        vList.setAdapter(adapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                // The item is read back through the adapter, so it is the same product that was
                // drawn at the tapped position.
                AdsProduct selectedItem = (AdsProduct) parent.getAdapter().getItem(position);
                VendorEditorModelImpl.getInstance().onProductSelected(selectedItem);
            }
        });
    }

    /**
     * Binds each product to a two-line row: name on the first line, coupon message or empty text
     * on the second.
     */
    private class ProductAdapter extends ArrayAdapter<AdsProduct> {
        private final LayoutInflater inflater;

        //=========================================================================================
        // Constructor
        //=========================================================================================
        ProductAdapter(Context context, List<AdsProduct> availableVendor) {
            // The layout id is given to the superclass, but getView below inflates rows itself, so
            // the superclass's own row binding is never used.
            super(context, R.layout.item_simple_list_2, availableVendor);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Holder holder;
            // A recycled row already carries its Holder as a tag, set in the Holder constructor,
            // so only new rows are inflated and looked up.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_simple_list_2, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            AdsProduct item = getItem(position);
            holder.name.setText(item.getName());

            // Setup coupon
            VendorCoupon coupon = item.getCoupon();
            // A missing coupon or a value of zero or less clears the message. Setting the text
            // every time matters because a recycled row may still show the coupon of the product
            // it held before. A coupon value of 0 gives an empty line, while a positive value goes
            // through StringUtils.getMoneyFormat into the format string.
            if (coupon != null && coupon.getValue() > 0) {
                holder.message.setText(getString(R.string.message_Vendor_type_coupon_message_format,
                        StringUtils.getMoneyFormat(coupon.getValue())));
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
                // Storing the holder as the view's tag is what lets getView fetch it again with
                // getTag for recycled rows.
                convertView.setTag(this);

            }
        }

    }
}
