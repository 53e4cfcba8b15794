/*
 * Dialog shown after a failed network request that offers retry and close buttons. Each tap is
 * passed to a DialogInterface.OnClickListener, with which 0 for retry and 1 for close.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

public class ApiRequestRetryDialog extends BaseDialog implements View.OnClickListener{
	private DialogInterface.OnClickListener listener;
	public ApiRequestRetryDialog(Context context, DialogInterface.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void init() {
		// BaseDialog's constructor runs this before the listener field is assigned, so the setup
		// here must not use the listener. The title feature is requested before setContentView.
		super.init();
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_yes_no_message);
		TextView message = findViewById(R.id.yes_no_dialog_message_text);
		TextView yesbtn = findViewById(R.id.dialog_yes_button);
		TextView nobtn = findViewById(R.id.dialog_no_button);
		yesbtn.setText(R.string.string_Retry);
		nobtn.setText(R.string.string_Close);
		message.setText(R.string.message_fail_network_not_available);
		yesbtn.setOnClickListener(this);
		nobtn.setOnClickListener(this);
	}
	
	public void setOnDialogListener(DialogInterface.OnClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps do nothing; the dialog never dismisses itself here.
		if (listener != null)
		switch(v.getId()){
		case R.id.dialog_yes_button:
			listener.onClick(this, 0);
			break;
			
		case R.id.dialog_no_button:
			listener.onClick(this, 1);
			break;
		}
	}
	
}
