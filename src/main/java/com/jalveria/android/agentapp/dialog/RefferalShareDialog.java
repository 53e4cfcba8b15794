/*
 * Offers a share-method chooser for a referral. Tapping any of its buttons closes the chooser, and
 * the text and email buttons then open ReferralShareInputDialog in SMS or email mode.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.view.View;

import com.jalveria.android.agentapp.R;

public class RefferalShareDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activityContext;

    public RefferalShareDialog(Activity context, String link,double commission) {
        super(context);
        activityContext = context;
        findViewById(R.id.dialog_refferal_share_text).setOnClickListener(this);
        findViewById(R.id.dialog_refferal_share_email).setOnClickListener(this);
        findViewById(R.id.dialog_refferal_share_facebook).setOnClickListener(this);
        findViewById(R.id.dialog_refferal_share_close).setOnClickListener(this);
    }

    /**
     * Tapping outside closes the chooser, and the chooser's layout is installed here.
     */
    @Override
    protected void init() {
        super.init();
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_refferal_share_option_layout);
    }

    @Override
    public void onClick(View v) {
        try {
            // Dismissing comes first for every button, so the chooser closes before any input
            // dialog opens; the other buttons only close it.
            dismiss();
            switch (v.getId()){
                case R.id.dialog_refferal_share_text:
                    new ReferralShareInputDialog(activityContext,true).show();
                    break;
                case R.id.dialog_refferal_share_email:
                    new ReferralShareInputDialog(activityContext,false).show();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
