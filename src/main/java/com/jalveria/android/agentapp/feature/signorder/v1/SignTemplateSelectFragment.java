/*
 * Lets the user pick a sign template from a two-column grid that is paged from the server. A first
 * page may arrive in the arguments; otherwise it is fetched. The adapter asks for more when it
 * binds its trailing placeholder. loadTemplate then replaces or extends templatePageData, and
 * bindView pushes the list and the total count back into the adapter. Tapping a template passes it
 * to the shared SignEditorModel.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.feature.signorder.v1.adapter.SignTemplateAdapter;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateList;
import com.jalveria.android.agentapp.view.sign.SignTemplate;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

public class SignTemplateSelectFragment extends BaseFragment<CreateSignActivity> {

    private SignTemplateAdapter templateAdapter;
    private RecyclerView templateList;
    /**
     * Current paged result, the source of both the adapter's data and its total count. It is null
     * until it comes from the arguments or from a successful first load.
     */
    public SignTemplateList templatePageData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_templete_select_layout, container, false);
        templateList = (RecyclerView) view.findViewById(R.id.fragment_sign_template_select_full);
        templateList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        view.findViewById(R.id.fragment_sign_template_cancel).setOnClickListener((v) -> getActivity().finish());
        return view;
    }


    /**
     * Reads the host activity's model on each call, so it is only usable while the fragment is
     * attached.
     */
    public SignEditorModel getModel() {
        return getParentActivity().getModel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A page passed in by the caller makes the initial network load below unnecessary.
            templatePageData = (SignTemplateList) args.getSerializable("signTemplatePage");
        }

        templateAdapter = new SignTemplateAdapter(getActivity()) {
            @Override
            public void requestLoadMore(int position) {
                // No load is started while no page is held or the held page reports no further
                // items.
                if(templatePageData!= null && templatePageData.canLoadMore()){
                    loadTemplate(position);
                }
            }
        };
        templateAdapter.setItemClickListener((view, position, signTemplate) -> showSignMaterialDialog(signTemplate));

        templateList.setAdapter(templateAdapter);
        if (this.templatePageData == null) {
            // Position 0 marks a first-page load, which shows the waiting dialog and replaces any
            // held data.
            loadTemplate(0);
        }

        bindView();

    }

    private void showSignMaterialDialog(SignTemplate signTemplate) {
        getModel().onSignTemplateClick(signTemplate);
    }

    private void bindView() {
        if (templatePageData != null) {
            templateAdapter.setData(templatePageData.getData());
            // The total count lets the adapter decide whether to add its load-more placeholder
            // row.
            templateAdapter.setTotalItemCount(templatePageData.getTotalCount());
            templateAdapter.notifyDataSetChanged();
        }
    }

    private void loadTemplate(int position) {
        RequestGetSignTemplateList signTemplates = new RequestGetSignTemplateList(getActivity(), this.getModel().getProviderId(), position) {

            @Override
            protected void onSuccess(SignTemplateList data) {
                super.onSuccess(data);

                // A null response leaves the grid unchanged.
                if (data != null) {
                    // A first page, or any page arriving while nothing is held, becomes the new
                    // page data; otherwise its items are appended to the existing list.
                    if (position == 0 || templatePageData == null) {
                        SignTemplateSelectFragment.this.templatePageData = data;
                    } else {
                        templatePageData.add(data.getData());
                    }
                    bindView();
                }

            }
        };
        // Later pages load without the waiting dialog so scrolling is not blocked.
        if (position != 0) {
            signTemplates.disableWaitingDialog();
        }
        signTemplates.setCancelable(false);
        signTemplates.executeRequest();
    }
}
