/*
 * Shows a full-screen preview image of a sign and lets the user deny it, approve it or defer the
 * decision. onActivityCreated reads the product id and the image URL from the fragment arguments.
 * onClick maps the pressed button to a status action and asks for confirmation. On a positive
 * answer it sends a status-change request, and a successful response is handed to the host
 * activity's model.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.service.request.RequestPostChangeProductStatus;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class SignPreviewFragment extends BaseFragment<CreateSignActivity> {

    BaseImageView preview;

    private String productId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_preview_layout, container, false);
        preview = (BaseImageView) view.findViewById(R.id.fragment_sign_preview);
        view.findViewById(R.id.fragment_sign_preview_deny).setOnClickListener(this::onClick);
        view.findViewById(R.id.fragment_sign_preview_approve_later).setOnClickListener(this::onClick);
        view.findViewById(R.id.fragment_sign_preview_approve).setOnClickListener(this::onClick);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no image is loaded and productId stays null.
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            String url = getArguments().getString("preview");
            // The image is requested at screen height in both dimensions, a square bound large
            // enough for a full-screen preview.
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            ImageCache.getInstance().loadImageFromHttp(preview, url, screenHeight, screenHeight);

        }
    }


    public void onClick(View v) {
        // This is final so the anonymous dialog listener can capture it. Java requires it to be
        // definitely assigned there, and only the deny and approve cases reach that point.
        final String statusAction;
        switch (v.getId()) {
            // Approve-later closes the activity and then falls through to the default return, so
            // it never reaches the confirmation dialog; an unknown id also returns.
            case R.id.fragment_sign_preview_approve_later:

                getActivity().finish();

            default:
                return;

            case R.id.fragment_sign_preview_deny:

                statusAction = "deny";
                break;

            case R.id.fragment_sign_preview_approve:

                statusAction = "approve";
                break;

        }
        YesNoDialog dialog = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the value 1 sends the request; any other button just closes the dialog.
                if (i == 1) {
                    RequestPostChangeProductStatus changeProductStatus = new RequestPostChangeProductStatus(getActivity(), productId, statusAction) {
                        @Override
                        protected void onSuccess(String data) {
                            super.onSuccess(data);
                            CreateSignActivity act = SignPreviewFragment.this.getParentActivity();
                            act.getModel().onSignStatusUpdated(data);
                        }
                    };
                    changeProductStatus.executeRequest();
                }
                dialogInterface.dismiss();
            }
        }, getString(R.string.string_Yes), getString(R.string.string_No), String.format("%s this sign?", StringUtils.capitalize(statusAction)));
        dialog.show();
    }
}
