/*
 * Confirms payment for an order from a tab. onActivityCreated reads the OrderDetail from the
 * "data" argument, builds the extra-item adapter and a horizontal card adapter, and then calls
 * bindView. bindView fills in the total and the extra items, and shows the card list only when the
 * extra payment is required. The confirm button checks that a card is selected when one is
 * required; if none is, it toasts and shakes the list. It then hands the card, or null, to
 * doConfirmPayment. That method sends RequestPostConfirmPaymentOrder with the order id, either
 * after a PurchaseConfirmDialog or directly. On success, it removes the cached order list key and
 * finishes the parent activity.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.adapter.ExtraPaymentDetailAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.service.request.RequestPostConfirmPaymentOrder;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.FlatListView;

public class TabOrderConfirmPaymentFragment extends OrderDetailBaseTab
        implements
        View.OnClickListener {
    private OrderDetail detail;
    /**
     * Lists the extra payment's items; it is separate from the card adapter below.
     */
    private ExtraPaymentDetailAdapter adapter;
    private FlatListView paymentDetail;
    private TextView paymentTotalPrice;
    private RecyclerView agentCardList;
    /**
     * Holds the selectable cards. Its selection feeds the confirm button, and it is redrawn when a
     * request reports a card update.
     */
    private CreditCardAdapter adatper;
    private View agentCardLable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_tab_confirm_payment_order_view_layout,
                container, false);
        view.findViewById(R.id.fragment_tab_cancel_order_confirm)
                .setOnClickListener(this);
        agentCardList = (RecyclerView) view
                .findViewById(R.id.fragment_tab_confirm_order_card_list);
        // Cards scroll horizontally.
        agentCardList
                .setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false));
        agentCardLable = view
                .findViewById(R.id.fragment_tab_confirm_order_agent_card_label);
        paymentTotalPrice = (TextView) view
                .findViewById(R.id.fragment_tab_confirm_payment_price);
        paymentDetail = (FlatListView) view
                .findViewById(R.id.fragment_tab_confirm_payment_detail_list);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tab_cancel_order_confirm:
                // The extra payment may be null here, as bindView also allows; then no card is
                // needed.
                if (detail.getExtraPayment() != null && detail.getExtraPayment().isRequire()) {
                    // The selection comes from the card adapter, which bindView fills only in this
                    // required case.
                    CreditCard card = adatper.getCardSelected();
                    if (card != null) {
                        doConfirmPayment(card);
                    } else {
                        ToastUtils.showShortToast(getActivity(),
                                R.string.message_Please_select_card);
                        AnimatorUtils.shake(agentCardList);
                    }
                } else {
                    doConfirmPayment(null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // A failed read is caught and leaves detail null, and bindView then leaves every view
            // as inflated.
            detail = (OrderDetail) getArguments().getSerializable(
                    "data");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        adapter = new ExtraPaymentDetailAdapter(getActivity());
        paymentDetail.setAdapter(adapter);
        adatper = new CreditCardAdapter(getActivity());
        agentCardList.setAdapter(adatper);

        bindView();
    }

    protected void doConfirmPayment(final CreditCard data) {
        // With no card, or a card that has an id, the user confirms in a dialog first; a card
        // without an id skips the dialog and is sent directly. With no extra payment the dialog
        // shows $0.00.
        if (data == null || !StringUtils.isBlankOrNull(data.getCardId())) {
            new PurchaseConfirmDialog(getActivity(), data, null, detail.getExtraPayment() != null ? detail.getExtraPayment().getTotalPrice() : 0) {

                @Override
                protected void onPayDenined() {
                }

                @Override
                protected void onPayConfirmed() {

                    RequestPostConfirmPaymentOrder cancel = new RequestPostConfirmPaymentOrder(
                            TabOrderConfirmPaymentFragment.this.getActivity(), detail.getOrderId(), data) {

                        @Override
                        public void onCreditCardUpdated() {
                            if (adatper != null) {
                                adatper.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onSuccess(String response) {
                            super.onSuccess(response);
                            // Before finishing, the value stored under the cached order list key
                            // is removed.
                            SharedPrefUtil
                                    .remove(TabOrderConfirmPaymentFragment.this.getActivity(),
                                            "KEY_TIME_CACHED_ORDER_LIST");
                            getParentActivity().finish();
                        }

                    };
                    cancel.executeRequest();
                }
            }.show();
        } else {
            // Same request and callbacks as the confirmed path, but sent without a dialog.
            RequestPostConfirmPaymentOrder cancel = new RequestPostConfirmPaymentOrder(
                    getActivity(), detail.getOrderId(), data) {

                @Override
                public void onCreditCardUpdated() {
                    if (adatper != null) {
                        adatper.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    SharedPrefUtil.remove(TabOrderConfirmPaymentFragment.this.getActivity(),
                            "KEY_TIME_CACHED_ORDER_LIST");
                    getParentActivity().finish();
                }

            };
            cancel.executeRequest();
        }
    }

    private void bindView() {
        // Nothing is bound without both a detail and an extra payment, and the total and lists
        // then stay as inflated.
        if (detail != null && detail.getExtraPayment() != null) {
            paymentTotalPrice.setText(StringUtils.getMoneyFormat(detail
                    .getExtraPayment().getTotalPrice()));
            adapter.setData(detail.getExtraPayment().getExtraItems());
            adapter.notifyDataSetChanged();
            if (detail.getExtraPayment() != null) {
                if (detail.getExtraPayment().isRequire()) {
                    // addData appends to the adapter that onActivityCreated has just created, so
                    // the list holds only this order's cards.
                    adatper.addData(detail.getExtraPayment().getCardList());
                    agentCardList.setVisibility(View.VISIBLE);
                    agentCardLable.setVisibility(View.VISIBLE);
                    adatper.notifyDataSetChanged();
                } else {
                    // Without the requirement, the card list and its label are hidden, and confirm
                    // sends no card.
                    agentCardList.setVisibility(View.GONE);
                    agentCardLable.setVisibility(View.GONE);
                }
            } else {
                agentCardList.setVisibility(View.GONE);
                agentCardLable.setVisibility(View.GONE);
            }
        }
    }
}
