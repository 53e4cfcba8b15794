/*
 * Lists vendor options from the shared VendorEditorModelImpl as thumbnail rows and passes the
 * tapped vendor back to the model with onVendorSelected. Views are looked up in onViewCreated, and
 * the adapter and click handling are wired up in onActivityCreated. onActivityCreated also sets
 * the use-own-vendor button's visibility from the stored UserInfo. The back and own-vendor buttons
 * delegate to the model, and each row loads the vendor logo through the ImageCache singleton at a
 * fixed pixel size.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalveria.android.agentapp.CreateVendorServiceActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.List;

public class VendorSelectionFragment extends BaseFragment<CreateVendorServiceActivity> {
    ListView vList;
    View vDone;
    View useOwnVendorButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_selection, container, false);
    }

    public VendorSelectionFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vList = view.findViewById(R.id.vendor_list);
        vDone = view.findViewById(R.id.action_done);
        useOwnVendorButton = view.findViewById(R.id.btn_use_own_vendor);

        view.findViewById(R.id.btn_use_own_vendor).setOnClickListener(this::onUseOwnVendor);
        view.findViewById(R.id.action_back).setOnClickListener(this::onBackPress);
    }

    public void onUseOwnVendor(View view) {
        VendorEditorModelImpl.getInstance().useOwnVendor();
    }

    public void onBackPress(View view) {
        VendorEditorModelImpl.getInstance().onBackPress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Vendor options are read from the model once, when the activity is created, and become
        // the adapter's backing data.
        VendorAdapter vendorAdapter = new VendorAdapter(getActivity(),
                VendorEditorModelImpl.getInstance().getVendorOptions());
        vList.setAdapter(vendorAdapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The vendor is taken from the adapter, so it matches the row drawn at the tapped
                // position.
                Vendor selectedItem = (Vendor) parent.getAdapter().getItem(position);
                VendorEditorModelImpl.getInstance().onVendorSelected(selectedItem);
            }
        });

        // Show/hide own vendor button
        UserInfo info = SharedPrefUtil.getUserInfo(getActivity());
        // With no stored user info, the button keeps the visibility given in the layout. Otherwise
        // it is shown only when isUseOwnVendor is true and removed from layout when it is false.
        if (info != null) {
            useOwnVendorButton.setVisibility(info.isUseOwnVendor() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws each vendor as a row holding only its logo thumbnail.
     */
    private class VendorAdapter extends ArrayAdapter<Vendor> {
        private final LayoutInflater inflater;
        private final int thumbnailSize;

        //=========================================================================================
        // Constructor
        //=========================================================================================
        VendorAdapter(Context context, List<Vendor> availableVendor) {
            // Resource id 0 is passed because getView is overridden and inflates
            // item_vendor_layout itself, so the superclass's default row layout is never used.
            super(context, 0, availableVendor);
            this.inflater = LayoutInflater.from(context);
            // Read once in pixels and used as both the width and the height of every logo request.
            this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.vendor_thumbnail_size);
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_vendor_layout, parent, false);
                holder = new ItemHolder(convertView);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            Vendor item = getItem(position);
            // The logo is loaded only when the item is not null.
            if (item != null) {
                ImageCache.getInstance().loadImageFromHttp(holder.thumbnail, item.getLogo(), thumbnailSize,
                        thumbnailSize);
            }


            return convertView;
        }

        class ItemHolder {
            BaseImageView thumbnail;

            public ItemHolder(View convertView) {
                // The tag lets getView reuse this holder through getTag when a row is recycled.
                convertView.setTag(this);
                thumbnail = convertView.findViewById(R.id.item_vendor_thumbnail);
            }

        }
    }
}
