/*
 * Confirms a completed order by showing its code and the message from the intent, with a default
 * message when that is blank. When the "cloneorder" extra is true and an "orderInfo" package is
 * present, it also shows the name of the package's selected Inscom. In that case a button reopens
 * CreateOrderActivity with the same package; otherwise the name and the button are hidden. Every
 * button here finishes this screen.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.BaseTextView;

public class ActivityOrderCompletedSuccessful extends BaseActivity {
    BaseTextView lblInscomName;
    BaseTextView cloneOrderBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each time this screen is created, the stored time under the cached order list key is
        // reset to 0, before any view is built.
        SharedPrefUtil.saveLong(this, "KEY_TIME_CACHED_ORDER_LIST", 0L);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_completed_order_layout);
        TextView code = findViewById(R.id.activity_completed_order_code);
        findViewById(R.id.activity_completed_back_to_home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lblInscomName = findViewById(R.id.activity_completed_lbl_inscom_name);
        cloneOrderBtn = findViewById(R.id.activity_completed_clone_order_button);

        // Clone controls stay visible only when both conditions hold. For example, cloneorder true
        // with no orderInfo hides them just as cloneorder false does.
        if (getIntent().getBooleanExtra("cloneorder", false)) {
            NewOrderSubmitPackageData data = (NewOrderSubmitPackageData) getIntent().getSerializableExtra("orderInfo");
            if (data != null) {
                Inscom inscom = data.getSelectedInscom();
                // A package with no selected Inscom shows an empty name but keeps the clone
                // button.
                lblInscomName.setText(inscom != null ? inscom.getName() : "");
            } else {
                cloneOrderBtn.setVisibility(View.GONE);
                lblInscomName.setVisibility(View.GONE);
            }
        } else {
            cloneOrderBtn.setVisibility(View.GONE);
            lblInscomName.setVisibility(View.GONE);
        }
        cloneOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newOrder = new Intent(ActivityOrderCompletedSuccessful.this, CreateOrderActivity.class);
                // The same serialized package is forwarded under "neworder", and this screen is
                // then finished so back does not return to it.
                newOrder.putExtra("neworder", getIntent().getSerializableExtra("orderInfo"));
                startActivity(newOrder);

                finish();
            }
        });

        findViewById(R.id.activity_completed_back_to_home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        code.setText(getIntent().getStringExtra("code"));

        TextView orderMessage = findViewById(R.id.activity_completed_order_message);
        // Adds no extra pixels and uses 1.5 times the normal line height.
        orderMessage.setLineSpacing(0, 1.5f);

        String message = getIntent().getStringExtra("message");
        if (!StringUtils.isBlankOrNull(message)) {
            orderMessage.setText(message);
        } else {
            orderMessage.setText(R.string.message_Your_order_has_been_placed);
        }
    }
}
