/*
 * Dialog base class that applies the app dialog theme, cancel on outside touch, a light dim and a
 * black status bar. init runs inside the constructor, before a subclass's own fields are assigned.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.jalveria.android.agentapp.R;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		this(context, R.style.AppTheme_Dialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected void init(){
		setCanceledOnTouchOutside(true);
		getWindow().setDimAmount(0.2f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(0xFF000000);
	}
}
