/*
 * Asks, in an activity that uses a yes/no dialog layout, whether to open a sign that is waiting
 * for approval. show() starts it with a product id and an order id as extras. Yes opens
 * CreateSignActivity in sign-edit-only mode with those ids and closes this screen, while No only
 * closes it.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.model.SignEditorModelImpl;

public class SignApproveConfirmDialog extends BaseActivity {
    TextView yesButton, noButton, message;
    private String product_id, order_id;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, which
     * Android otherwise rejects.
     */
    public static void show(Context context, String productId, String orderId) {
        Intent intent = new Intent(context, SignApproveConfirmDialog.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("order_id", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_yes_no_message);

        this.message = findViewById(R.id.yes_no_dialog_message_text);
        this.yesButton = findViewById(R.id.dialog_yes_button);
        this.noButton = findViewById(R.id.dialog_no_button);

        findViewById(R.id.dialog_yes_button).setOnClickListener(v -> onClick(v));
        findViewById(R.id.dialog_no_button).setOnClickListener(v -> onClick(v));

        // The extra keys must match those written in show(); a missing extra leaves the field
        // null, and the null is passed on to the editor.
        product_id = getIntent().getStringExtra("product_id");
        order_id = getIntent().getStringExtra("order_id");

        // The message and button labels are set in code, so this shared layout carries this
        // screen's wording.
        message.setText(R.string.message_Sign_is_waiting_for_approval);
        yesButton.setText(R.string.string_Yes);
        noButton.setText(R.string.string_No);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yes_button:
                final Intent intent = new Intent(this, CreateSignActivity.class);
                intent.putExtra("editor_mode", SignEditorModelImpl.MODE_SIGN_EDIT_ONLY);
                intent.putExtra("productId", product_id);
                intent.putExtra("orderId", order_id);
                // The editor is asked to run its mobile verification on entry.
                intent.putExtra("verifyWorkOnMobileNeeded", true);
                startActivity(intent);
                // Finishing after the start keeps this prompt from reappearing when the user goes
                // back from the editor.
                finish();
                break;
            case R.id.dialog_no_button:
                finish();
            default:
                break;
        }
    }
}
