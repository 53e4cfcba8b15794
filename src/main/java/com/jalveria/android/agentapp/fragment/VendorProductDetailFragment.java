/*
 * Shows the product currently selected in the shared VendorEditorModelImpl singleton, with its
 * thumbnail and description, as one step of the vendor service editor. Back and done both hand
 * control to that singleton, and done moves on to the schedule page.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.CreateVendorServiceActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class VendorProductDetailFragment extends BaseFragment<CreateVendorServiceActivity> {

    BaseImageView productThumbnail;
    TextView descriptions;

    public VendorProductDetailFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_product_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, after onCreateView, so they exist before onActivityCreated
        // fills them.
        this.productThumbnail = view.findViewById(R.id.fragment_product_thumbnail);
        this.descriptions = view.findViewById(R.id.fragment_product_description);

        view.findViewById(R.id.action_back).setOnClickListener(v -> onBackPress(v));
        view.findViewById(R.id.action_done).setOnClickListener( v -> onDone(v));
    }

    public void onBackPress(View view) {
        VendorEditorModelImpl.getInstance().onBackPress();
    }

    public void onDone(View view) {
        VendorEditorModelImpl.getInstance().showProductSchedulePage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same pixel size is used for width and height, so the thumbnail is requested square.
        int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.vendor_thumbnail_size);

        // The product is read when the activity is created, so it must already be selected in the
        // model before this page is shown.
        AdsProduct product = VendorEditorModelImpl.getInstance().getSelectedProduct();

        ImageCache.getInstance().loadImageFromHttp(productThumbnail, product.getImage(), thumbnailSize, thumbnailSize);

        descriptions.setText(product.getDescription());

    }
}
