/*
 * Lets the user apply codes to a shared SponsorCoupon, either by typing a code that the server
 * checks or by tapping one from a referral-code list fetched once and cached on the coupon.
 * couponData, given through setData, holds the applied codes (newest first) and the cached
 * referral list. Each change is forwarded through onSponsorClick to the hosting
 * ActivityOrderPayment or parent TabOrderPaynowFragment. bindView redraws the horizontal list of
 * applied codes, the vertical list of codes not yet applied, the loading view and the applied
 * message.
 */
package com.jalveria.android.agentapp.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.ApplyAdapter;
import com.jalveria.android.agentapp.adapter.ReferralAdapter;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestGetReferralCodeList;
import com.jalveria.android.agentapp.service.request.RequestPostCheckSponsorCode;
import com.jalveria.android.agentapp.utils.AnimatorUtils;

import java.util.ArrayList;

public class SponsorCodeInputPageFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
    private RecyclerView applyList;
    private EditText inputView;
    private View appliedMessage;
    /**
     * Shared with the host through setData and mutated in place. The click handlers do nothing
     * while it is null, and onActivityCreated reads it to decide whether to fetch, so it must be
     * set before that callback.
     */
    private SponsorCoupon couponData;
    private RecyclerView codeList;
    private ReferralAdapter adapter;
    private ApplyAdapter applyAdapter;
    private View loadding;
    /**
     * Non-null only while the referral-code fetch is in flight; bindView reads it to keep the
     * loading view shown and the code list invisible until the fetch ends.
     */
    private RequestGetReferralCodeList codeLoadingRequest;

    public void setData(SponsorCoupon couponData) {
        this.couponData = couponData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_sponsor_input_layout, container, false);
        loadding = root.findViewById(R.id.item_sponsor_code_input_loadding);
        applyList = root.findViewById(R.id.item_sponsor_apply_list);
        applyList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        codeList = root.findViewById(R.id.item_sponsor_code_list);
        codeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        inputView = root.findViewById(R.id.item_sponsor_code_input);
        appliedMessage = root.findViewById(R.id.item_sponsor_code_input_applied_message);
        root.findViewById(R.id.item_sponsor_code_input_apply).setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ReferralAdapter(getActivity());
        codeList.setAdapter(adapter);

        // Tapping a referral code applies it: it is inserted at the front of the coupon's codes,
        // the host is told, and bindView moves it from the vertical list to the applied list.
        adapter.setListener(new AbsBaseAdapter.onRecycleItemClickListener<ReferalInfo>() {
            @Override
            public void onItemClick(View v, int position, ReferalInfo item) {
                if (couponData != null) {
                    try {
                        addApplyCoupon(item);

                        // Applying a code clears the selected flag, which makes bindView hide the
                        // applied message.
                        couponData.setSelected(false);
                        onSponsorClick();
                        bindView();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        });

        applyAdapter = new ApplyAdapter(getActivity());
        // Tapping an applied code removes it and tells the host.
        applyAdapter.setListener(new AbsBaseAdapter.onRecycleItemClickListener<ReferalInfo>() {
            @Override
            public void onItemClick(View v, int position, ReferalInfo item) {
                try {
                    if (couponData != null && couponData.getCouponCodes() != null) {
                        couponData.getCouponCodes().remove(item);
                        // Selected becomes true only when no applied codes remain: removing the
                        // only code of [A] gives an empty list and true, while removing A from [A,
                        // B] leaves [B] and false.
                        couponData.setSelected(couponData.getCouponCodes().isEmpty());
                        onSponsorClick();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
        applyList.setAdapter(applyAdapter);

        // The fetch runs only when the list was never stored. A failed fetch stores an empty list,
        // so a re-created view does not fetch again.
        if (couponData != null && couponData.getReferalList() == null) {
            loadCodeList();
        }
        bindView();
    }

    private void loadCodeList() {
        loadding.setVisibility(View.VISIBLE);
        codeLoadingRequest = new RequestGetReferralCodeList(getActivity()) {
            @Override
            protected void onSuccess(ArrayList<ReferalInfo> data) {
                super.onSuccess(data);
                // Caching the list on the coupon lets later views skip the fetch.
                // codeLoadingRequest is cleared before bindView so the loading view hides and the
                // code list becomes visible.
                couponData.setReferalList(data);
                if (loadding != null) {
                    loadding.setVisibility(View.GONE);
                }
                codeLoadingRequest = null;
                bindView();
            }

            @Override
            protected void onFail(int status, int errCode) {
                super.onFail(status, errCode);
                codeLoadingRequest = null;
                // An empty list marks the fetch as done, so onActivityCreated will not start it
                // again.
                couponData.setReferalList(new ArrayList<>());
                if (loadding != null) {
                    loadding.setVisibility(View.GONE);
                }
            }
        };
        // The inline loadding view shows progress instead of a waiting dialog.
        codeLoadingRequest.disableWaitingDialog();
        codeLoadingRequest.executeRequest();
    }

    /**
     * Rebuilds both adapters from couponData, then sets visibility. Any exception thrown while
     * binding is caught and printed.
     */
    private void bindView() {
        try {
            applyAdapter.setData(couponData.getCouponCodes());
            applyAdapter.notifyDataSetChanged();

            // Referral codes that have not been applied yet
            ArrayList<ReferalInfo> referalList = null;
            if (couponData.getReferalList() != null) {
                // The list is copied so removeAll leaves the cached list intact. removeAll matches
                // by equals: for referral codes [A, B, C] with B applied, the list shows [A, C].
                // It stays null until a fetch has stored a list.
                referalList = new ArrayList<>(couponData.getReferalList());
                if (couponData.getCouponCodes() != null) {
                    referalList.removeAll(couponData.getCouponCodes());
                }
            }

            adapter.setData(referalList);
            adapter.notifyDataSetChanged();

            // With nothing to show, the loading view stays up only while a fetch is pending.
            if (adapter.getItemCount() == 0) {
                loadding.setVisibility(codeLoadingRequest != null ? View.VISIBLE : View.GONE);
                codeList.setVisibility(View.GONE);
            } else {
                loadding.setVisibility(View.GONE);
            }
            applyList.setVisibility(applyAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            // This sets the final visibility of codeList, replacing the GONE set above: INVISIBLE
            // while loading, VISIBLE otherwise.
            codeList.setVisibility(codeLoadingRequest != null ? View.INVISIBLE : View.VISIBLE);

            if (couponData != null) {
                if (couponData.isSelected()) {
                    // The visibility check keeps repeated binds from restarting the 300 ms fade-in
                    // while the message is already shown.
                    if (appliedMessage.getVisibility() != View.VISIBLE) {
                        appliedMessage.setVisibility(View.VISIBLE);

                        appliedMessage.setAlpha(0);
                        appliedMessage.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                    }
                } else {
                    // A visible message is reset to alpha 0, animated back to 1 over 300 ms, and
                    // set GONE by the listener when the animation ends.
                    if (appliedMessage.getVisibility() != View.GONE) {
                        appliedMessage.setAlpha(0);
                        appliedMessage.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator())
                                .setListener(new AnimatorUtils.SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        appliedMessage.setVisibility(View.GONE);
                                    }
                                }).start();
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Looks at the activity first, then at the parent fragment. It returns null when neither is a
     * known host.
     */
    private PaymentOption getPaymentOption() {
        if (getActivity() instanceof ActivityOrderPayment) {
            return ((ActivityOrderPayment) getActivity()).getPaymentOption();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            return ((TabOrderPaynowFragment) getParentFragment()).getPaymentOption();
        }
        return null;
    }

    /**
     * Hands the mutated coupon to whichever host is present. Without a host the change stays only
     * on couponData.
     */
    private void onSponsorClick() {
        if (getActivity() instanceof ActivityOrderPayment) {
            ((ActivityOrderPayment) getActivity()).onSponsorClick(couponData);
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            ((TabOrderPaynowFragment) getParentFragment()).onSponsorClick(couponData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_sponsor_code_input_apply:
                if (couponData == null) {
                    return;
                }
                // Empty input is ignored, and so is a missing host payment option, since the check
                // request needs its id.
                if (inputView.length() == 0) {
                    return;
                }
                String code = inputView.getText().toString();
                PaymentOption paymentOption = getPaymentOption();
                if (paymentOption == null) {
                    return;
                }
                // The server checks the code against the payment option. On success the returned
                // discount becomes the new applied entry's value and the coupon's value.
                RequestPostCheckSponsorCode request = new RequestPostCheckSponsorCode(getActivity(), paymentOption.getId(), code) {
                    @Override
                    protected void onSuccess(Double discount) {
                        super.onSuccess(discount);
                        ReferalInfo item = new ReferalInfo();
                        item.setCode(couponCode);
                        item.setValue(discount);
                        addApplyCoupon(item);
                        // Clearing the input and the selected flag happens only on success, so a
                        // rejected code stays in the box.
                        inputView.setText("");

                        couponData.setValue(discount);
                        couponData.setSelected(false);
                        onSponsorClick();

                        bindView();
                    }
                };
                request.executeRequest();
                break;
        }
    }

    /**
     * Creates the list when it is null and inserts at index 0, so the newest code comes first:
     * adding Y to [X] gives [Y, X]. setCouponCodes stores a newly created list back on the coupon.
     * Duplicates are not checked.
     */
    private void addApplyCoupon(ReferalInfo item) {
        ArrayList<ReferalInfo> arrayList = couponData.getCouponCodes();
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(0, item);
        couponData.setCouponCodes(arrayList);
    }
}
