/*
 * Second step of the down-order flow, where the user picks one signpost from a horizontal list.
 * Signpost options come from the parent activity's cached inventory data or, the first time, from
 * an inventory request. They are pre-selected from the order being edited or from an earlier
 * choice in the shared submit data. On next, the chosen signpost and the fees from the inventory
 * are written into that shared submit data and the activity moves to the next tab; back returns to
 * the first tab.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.SignpostSelectAdapter;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

/**
 * create order step2
 */
public class CreateDownStep2Fragment extends BaseFragment<CreateOrderActivity> implements View.OnClickListener {

    /**
     * The parent activity's createSubmitData, shared across steps; assigned in onActivityCreated
     * before loadPageData, whose request reads its inscom and coordinates.
     */
    private NewOrderSubmitPackageData configData;
    /**
     * Inventory for this step, also stored on the parent activity as inventoryData so it is
     * fetched once.
     */
    protected NewOrderItemData formData;

    protected RecyclerView signpostTypeList;
    private SignpostSelectAdapter signpostAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_new_down_order_step2_layout, container, false);
        this.signpostTypeList = (RecyclerView) v.findViewById(R.id.activity_select_sign_signpost_list);
        this.signpostTypeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        View nextBtn = v.findViewById(R.id.activity_new_order_step2_next_button);
        nextBtn.setOnClickListener(this);
        // The same local is reused for the back button; both buttons route to onClick.
        nextBtn = v.findViewById(R.id.activity_new_order_step2_back_button);
        nextBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.configData = getParentActivity().createSubmitData;
        this.signpostAdapter = new SignpostSelectAdapter(getActivity());
        this.signpostAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<Signpost>() {

            @Override
            public void onItemClick(View v, int position, Signpost data) {
                // Only when the clicked signpost reports itself selected are all selections
                // cleared and it is re-marked, leaving it as the one selected item; the list
                // scrolls toward it either way.
                if (data.isSelected()) {
                    signpostAdapter.clearSelectedItem();
                    data.setSelected(true);
                    signpostAdapter.notifyDataSetChanged();
                }
                visibleAnimTo(signpostTypeList, position);
            }
        });
        this.signpostTypeList.setAdapter(this.signpostAdapter);
        loadPageData();
    }

    /**
     * Scrolls horizontally so the child's centre lines up with the list's centre; e.g. a child
     * with left 400 and width 200 (centre 500) in a 600-wide list (centre 300) gives an offset of
     * 200. A null child means no scroll, and any exception is only printed.
     */
    private void visibleAnimTo(RecyclerView recyclerView, int position) {
        try {
            View childView = recyclerView.getLayoutManager().getChildAt(position);
            if (childView != null) {
                int offset = childView.getLeft() + childView.getWidth() / 2 - recyclerView.getWidth() / 2;
                recyclerView.smoothScrollBy(offset, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's cached inventory when present; otherwise it requests the inventory with
     * the selected inscom, the coordinates and the "down" type, caches the result on the activity
     * and binds it in the callback.
     */
    private void loadPageData() {
        try {
            if (getParentActivity().inventoryData != null) {
                formData = getParentActivity().inventoryData;
                bindConfigData();
                bindView();
            } else {
                new RequestGetOrderInventoryData(getActivity(), null, configData.getSelectedInscom().getId(), configData.getLatitude(), configData.getLongitude(),
                        "down") {

                    @Override
                    protected void onSuccess(NewOrderItemData data) {
                        super.onSuccess(data);
                        formData = data;
                        getParentActivity().inventoryData = data;
                        bindConfigData();
                        bindView();
                    }
                }.executeRequest();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void bindConfigData() {
        if (configData != null & formData != null) {
            OrderDetail editInfo = configData.getEditorInfo();
            // 是否是编辑动作触发而来，编辑动作已经配置了此值
            if (editInfo != null) {
                for (IBaseOrderDetailItemObject item : editInfo.getItems()) {
                    if (item instanceof Signpost) {
                        if (formData.getSignPosts() != null) {
                            for (Signpost signpost : formData.getSignPosts()) {
                                if (StringUtils.equalsIgnoreCase(signpost.getId(), item.getId())) {
                                    signpost.setSelected(true);
                                    break;
                                } else {
                                    signpost.setSelected(false);
                                }
                            }
                        }
                    }
                }
            } else {
                if (formData.getSignPosts() != null) {
                    for (Signpost signpost : formData.getSignPosts()) {
                        // Without a previous choice every signpost is unselected; with one,
                        // signposts before the match are unselected and the method returns at the
                        // match, so later entries are left as they were.
                        if (configData.getSelectSignpost() != null) {
                            if (StringUtils.equalsIgnoreCase(signpost.getId(), configData.getSelectSignpost().getId())) {
                                signpost.setSelected(true);
                                return;
                            } else {
                                signpost.setSelected(false);
                            }
                        } else {
                            signpost.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    protected void bindView() {
        // Hands the signposts, with the selection flags set by bindConfigData, to the adapter; it
        // does nothing before the inventory has loaded.
        if (formData != null) {
            this.signpostAdapter.setData(formData.getSignPosts());
            this.signpostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_new_order_step2_next_button:
            submitForm();
            break;
        case R.id.activity_new_order_step2_back_button:
            // Back returns to the first step's tab.
            getParentActivity().showTap(0);
            break;
        }
    }

    private void submitForm() {
        Signpost selectedItem = this.signpostAdapter.getSelectedItem();
        if (selectedItem != null) {
            // 校验通过，向父类传递数据
            this.configData.setSelectSignpost(selectedItem);
            // Fees and the surcharge label come from the inventory, so formData must have loaded;
            // showTap(2) moves to the third step.
            this.configData.setOrderFee(formData.getDownFree());
            this.configData.setSurchargeFree(formData.getSurchargeFree());
            this.configData.setSurchargeLabel(formData.getSurchargeLabel());
            getParentActivity().showTap(2);
        } else {
            // With no selection the list is highlighted and a toast asks for one; configData is
            // left unchanged.
            AnimatorUtils.fadeHighlight(signpostTypeList, 300, 1);
            ToastUtils.showShortToast(getActivity(), R.string.message_Please_select_a_signpost);
        }
    }
}
