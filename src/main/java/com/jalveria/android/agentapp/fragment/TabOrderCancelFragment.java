/*
 * Cancels an order from a tab. onActivityCreated reads the OrderDetail from the "data" argument
 * and puts its code into the message. The cancel button sends that code together with the user's
 * note. A blank note stops with a toast. On success, the value stored under the cached order list
 * key is removed, the parent activity finishes and a toast confirms with the order code. The close
 * button only removes this tab.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.service.request.RequestDeleteCancelOrder;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

public class TabOrderCancelFragment extends OrderDetailBaseTab implements
        View.OnClickListener {
    private TextView message;
    private EditText noteInput;
    private OrderDetail detail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_tab_cancel_order_view_layout, container,
                false);
        message = (TextView) view
                .findViewById(R.id.fragment_tab_cancel_order_message);
        noteInput = (EditText) view
                .findViewById(R.id.fragment_tab_cancel_order_note);
        view.findViewById(R.id.fragment_tab_cancel_order_cancel_button)
                .setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_cancel_order_close_button)
                .setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A missing or wrongly typed argument is caught and leaves detail null, and the
            // message then keeps its text from the layout.
            detail = (OrderDetail) getArguments().getSerializable(
                    "data");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (detail != null) {
            message.setText(getString(
                    R.string.message_You_are_Cancelling_order_format,
                    detail.getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tab_cancel_order_cancel_button:
                doCancel();
                break;
            case R.id.fragment_tab_cancel_order_close_button:
                getParentActivity().removeTab(this);
                break;

            default:
                break;
        }
    }

    private void doCancel() {
        // The note is required, and nothing is sent while it is blank.
        if (StringUtils.isBlank(noteInput)) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Please_leave_a_comment);
            return;
        }

        // Uses the detail read in onActivityCreated, and sends the user's note text as typed.
        RequestDeleteCancelOrder cancel = new RequestDeleteCancelOrder(
                getActivity(), detail.getCode(), noteInput.getText().toString()) {

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                SharedPrefUtil.remove(TabOrderCancelFragment.this.getActivity(),
                        "KEY_TIME_CACHED_ORDER_LIST");
                getParentActivity().finish();
                // The toast is built through the fragment reference after finish has been called,
                // with the order code filled into the format string.
                ToastUtils.showShortToast(TabOrderCancelFragment.this.getActivity(), TabOrderCancelFragment.this.getString(
                        R.string.message_You_are_Order_cancel_success_format,
                        detail.getCode()));
            }

        };
        cancel.executeRequest();
    }
}
