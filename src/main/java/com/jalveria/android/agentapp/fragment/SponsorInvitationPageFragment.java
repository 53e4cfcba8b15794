/*
 * Lets the user send a sponsor invitation by email or by text message. The amount is passed to an
 * input dialog together with the host's pay value. After sending, the page shows a sent status
 * until the invitation timeout passes. The host is ActivityOrderPayment or a parent
 * TabOrderPaynowFragment: it supplies the payment option and pay value and receives each sent
 * invitation. A send click first checks the contacts permission. If the permission is missing it
 * is requested with code 16 for email or 15 for phone, and onRequestPermissionsResult reopens the
 * matching dialog once everything asked for is granted.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.SponsorInvitationInputDialog;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.SponsorInvitation;
import com.jalveria.android.agentapp.service.request.RequestPostSendSponsorInvitationToEmail;
import com.jalveria.android.agentapp.service.request.RequestPostSendSponsorInvitationToPhone;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

public class SponsorInvitationPageFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
    private View contentView;
    private TextView message;
    /**
     * The coupon on which the last invitation's local send time and timeout are recorded. bindView
     * does nothing while it is null.
     */
    private SponsorCoupon data;
    private View sendToPhoneButton, sendToEmailButton;

    /**
     * Posted on the message view so the page rebinds when the invitation timeout runs out. It is
     * removed before each repost, so at most one is pending.
     */
    public Runnable refreshCallback = new Runnable() {
        @Override
        public void run() {
            bindView();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.item_sponsors_page2_layout, container, false);
        message = contentView.findViewById(R.id.item_sponsor_page2_message);
        sendToPhoneButton = contentView.findViewById(R.id.item_sponsor_page2_send_link_to_phone);
        sendToEmailButton = contentView.findViewById(R.id.item_sponsor_page2_send_link_to_email);

        sendToPhoneButton.setOnClickListener(this);
        sendToEmailButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A pay value of zero or less dims the page to half opacity. onClick also ignores taps in
        // that case.
        if (getMaxSponsorValue() <= 0) {
            contentView.setAlpha(0.5f);
        } else {
            contentView.setAlpha(1f);
        }
        bindView();
    }

    private PaymentOption getPaymentOption() {
        if (getActivity() instanceof ActivityOrderPayment) {
            return ((ActivityOrderPayment) getActivity()).getPaymentOption();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            return ((TabOrderPaynowFragment) getParentFragment()).getPaymentOption();
        }
        return null;
    }

    /**
     * Passes the server's SponsorInvitation to whichever host is present.
     */
    private void onInvitationSent(SponsorInvitation data) {
        if (getActivity() instanceof ActivityOrderPayment) {
            ((ActivityOrderPayment) getActivity()).onPaymentInvitationSent(data);
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            ((TabOrderPaynowFragment) getParentFragment()).onPaymentInvitationSent(data);
        }
    }

    private void onInvitationCheck() {
        if (getActivity() instanceof ActivityOrderPayment) {
            ((ActivityOrderPayment) getActivity()).checkInvitation();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            ((TabOrderPaynowFragment) getParentFragment()).checkInvitation();
        }
    }

    @Override
    public void onClick(View v) {
        // The pay value is read again on each click. When it is zero or less, the tap does
        // nothing.
        double max_value = getMaxSponsorValue();
        if (max_value <= 0) {
            return;
        }
        PaymentOption paymentOption = getPaymentOption();
        switch (v.getId()) {
            case R.id.item_sponsor_page2_send_link_to_email:
                // Both dialogs need the contacts permission. The request code tells
                // onRequestPermissionsResult which dialog to open once the permission is granted,
                // and the return keeps the dialog closed until then.
                if (!SystemUtils.checkGrantedContactPermissionStatus(getContext())) {
                    requestPermissions(SystemUtils.getRequestContactPermission(), 16);
                    return;
                }
                showEmailInputDialog(max_value, paymentOption);
                break;

            case R.id.item_sponsor_page2_send_link_to_phone:
                if (!SystemUtils.checkGrantedContactPermissionStatus(getContext())) {
                    requestPermissions(SystemUtils.getRequestContactPermission(), 15);
                    return;
                }
                showPhoneInputDialog(max_value, paymentOption);
                break;
        }
    }

    private void showEmailInputDialog(double max_value, PaymentOption paymentOption) {
        // The false flag and max_value go to the dialog. The phone variant passes true. onSubmit
        // sends nothing without a payment option.
        SponsorInvitationInputDialog inputEmailDialog = new SponsorInvitationInputDialog(getActivity(), null, false, max_value) {
            @Override
            protected void onSubmit(SponsorInvitationInputDialog dialog, String address, double value) {
                if (paymentOption != null) {
                    RequestPostSendSponsorInvitationToEmail request = new RequestPostSendSponsorInvitationToEmail(SponsorInvitationPageFragment.this.getActivity(), paymentOption.getId(), address, value) {
                        @Override
                        protected void onSuccess(SponsorInvitation data) {
                            super.onSuccess(data);
                            ToastUtils.showShortToast(SponsorInvitationPageFragment.this.getActivity(), R.string.string_Email_sent);
                            dialog.dismiss();

                            // Here the parameter data is the server response and the qualified
                            // field is the coupon. The local send time and the server's timeout
                            // stored on the coupon drive bindView's sent state and its refresh
                            // timer.
                            SponsorInvitationPageFragment.this.data.setInvitationTime(System.currentTimeMillis());
                            SponsorInvitationPageFragment.this.data.setInvitationTimeout(data.getInvitationTimeout());
                            onInvitationSent(data);
                            bindView();
                        }
                    };
                    request.executeRequest();
                }
            }
        };
        inputEmailDialog.show();
    }

    private void showPhoneInputDialog(double max_value, PaymentOption paymentOption) {
        // Same flow as the email dialog, except for the true flag, the phone request and the
        // text-sent toast.
        SponsorInvitationInputDialog inputPhoneDialog = new SponsorInvitationInputDialog(getActivity(), null, true, max_value) {
            @Override
            protected void onSubmit(SponsorInvitationInputDialog dialog, String address, double value) {
                if (paymentOption != null) {
                    RequestPostSendSponsorInvitationToPhone request = new RequestPostSendSponsorInvitationToPhone(SponsorInvitationPageFragment.this.getActivity(), paymentOption.getId(), address, value) {
                        @Override
                        protected void onSuccess(SponsorInvitation data) {
                            super.onSuccess(data);
                            ToastUtils.showShortToast(SponsorInvitationPageFragment.this.getActivity(), R.string.string_Text_sent);
                            dialog.dismiss();

                            SponsorInvitationPageFragment.this.data.setInvitationTime(System.currentTimeMillis());
                            SponsorInvitationPageFragment.this.data.setInvitationTimeout(data.getInvitationTimeout());
                            onInvitationSent(data);
                            bindView();
                        }
                    };
                    request.executeRequest();
                }
            }
        };
        inputPhoneDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each returned result must be PERMISSION_GRANTED; a single denial ends the flow without a
        // dialog.
        for (int val : grantResults) {
            if (val != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The pay value is checked again before reopening, as onClick did before asking for the
        // permission.
        double max_value = getMaxSponsorValue();
        if (max_value <= 0) {
            return;
        }
        PaymentOption paymentOption = getPaymentOption();
        switch (requestCode) {
            case 16:
                showEmailInputDialog(max_value, paymentOption);
                break;
            case 15:
                showPhoneInputDialog(max_value, paymentOption);
                break;
        }
    }

    /**
     * Chooses one of three states. First, an address already on the payment option. Second, a
     * local send that is still within its timeout. Otherwise the send buttons are shown.
     */
    private void bindView() {
        if (data == null) {
            return;
        }
        PaymentOption paymentOption = getPaymentOption();
        if (paymentOption != null) {
            // An invitation address on the payment option takes priority. The buttons hide, the
            // message shows that address and the money-formatted value, and any pending refresh is
            // cancelled.
            if (!StringUtils.isBlankOrNull(paymentOption.getSponsorInvitationAddress())) {
                sendToEmailButton.setVisibility(View.GONE);
                sendToPhoneButton.setVisibility(View.GONE);
                message.setText(Html.fromHtml(getString(R.string.message_Invitation_has_been_sent_to_co_marketer, paymentOption.getSponsorInvitationAddress(), StringUtils.getMoneyFormat(paymentOption.getSponsorInvitationValue()))));
                message.removeCallbacks(refreshCallback);
                return;
            }
        }
        // Elapsed ms since the local send. With a timeout of 600000 and a send 200000 ms ago,
        // 200000 < 600000, so the buttons stay hidden and a refresh is posted in 400000 ms. When
        // it runs, the elapsed time has reached the timeout and the buttons return. An invitation
        // time of 0 means nothing was sent.
        long pass_time = System.currentTimeMillis() - data.getInvitationTime();
        if (data.getInvitationTime() != 0 && pass_time < data.getInvitationTimeout()) {
            sendToEmailButton.setVisibility(View.GONE);
            sendToPhoneButton.setVisibility(View.GONE);
            message.setText(Html.fromHtml(getString(R.string.message_invitation_sent_format, TimeUtils.getFullDuration(data.getInvitationTimeout()), TimeUtils.getYYYYMMDDhhmm(data.getInvitationTime()))));
            message.removeCallbacks(refreshCallback);
            // Refresh once the invitation times out so the send buttons come back
            message.postDelayed(refreshCallback, data.getInvitationTimeout() - pass_time);
        } else {
            sendToEmailButton.setVisibility(View.VISIBLE);
            sendToPhoneButton.setVisibility(View.VISIBLE);
            message.setText(R.string.message_Send_sponsor_invitation_message);
        }
    }

    /**
     * The host's pay value. It is 0 with no known host, which disables sending and dims the page.
     */
    public double getMaxSponsorValue() {
        if (getActivity() instanceof ActivityOrderPayment) {
            return ((ActivityOrderPayment) getActivity()).getPayValue();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            return ((TabOrderPaynowFragment) getParentFragment()).getPayValue();
        }
        return 0;
    }

    /**
     * Must be called before onActivityCreated, whose bindView returns early while the coupon is
     * null.
     */
    public void setData(SponsorCoupon data) {
        this.data = data;
    }
}
