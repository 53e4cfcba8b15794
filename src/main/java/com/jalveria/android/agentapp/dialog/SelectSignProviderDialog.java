/*
 * Abstract dialog that lists sign providers, reusing the Inscom selection layout with its
 * suggestion grid and label hidden. Tapping a provider sends a template-list request for that
 * provider's id. On success, the result, the provider and the singleSignEditor flag go to the
 * subclass through onProviderSelected, and the dialog closes. On failure the dialog only closes.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.SignProviderGridAdapter;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateList;
import com.jalveria.android.agentapp.view.FlatGridView;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

import java.util.ArrayList;

public abstract class SelectSignProviderDialog extends BaseDialog {

    private FlatGridView list;
    private SignProviderGridAdapter adapter;
    private boolean singleSignEditor;

    public SelectSignProviderDialog(Activity context, ArrayList<SignProvider> data) {
        super(context);
        // The owner activity is recorded so that the success callback can check it before calling
        // the subclass.
        setOwnerActivity(context);
        setContentView(R.layout.dialog_select_inscom_layout);
        findViewById(R.id.dialog_select_suggest_inscom_list).setVisibility(View.GONE);
        findViewById(R.id.dialog_select_suggest_inscom_label).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_select_inscom_header)).setText(R.string.message_Select_Sign_Provider);
        list = findViewById(R.id.dialog_select_inscom_list);
        adapter = new SignProviderGridAdapter(context);
        adapter.setData(data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FlatGridView.OnGridItemClickListener() {
            @Override
            public void onItemClick(FlatGridView gridView, View v, int position) {
                final SignProvider item = adapter.getItem(position);
                Context context = SelectSignProviderDialog.this.getContext();
                // The dialog stays open while the request runs and is dismissed from both the
                // success and the failure callbacks.
                new RequestGetSignTemplateList(context, item.getId(), 0) {

                    @Override
                    protected void onSuccess(SignTemplateList result) {
                        super.onSuccess(result);
                        // An exception thrown by the subclass handler is only logged, so dismiss()
                        // below still runs.
                        try {
                            if (SelectSignProviderDialog.this.getOwnerActivity() != null) {
                                SelectSignProviderDialog.this.onProviderSelected(result, item, SelectSignProviderDialog.this.singleSignEditor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SelectSignProviderDialog.this.dismiss();
                    }

                    @Override
                    protected void onFail(int httpResponseCode, int errorCode) {
                        super.onFail(httpResponseCode, errorCode);
                        SelectSignProviderDialog.this.dismiss();
                    }
                }.executeRequest();
            }
        });
        findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Implemented by subclasses and called only after a successful template fetch, with the
     * provider that was tapped.
     */
    protected abstract void onProviderSelected(SignTemplateList result, SignProvider provider, boolean singleSignEditor);

    /**
     * The flag is read when the request succeeds, so it must be set before a provider's response
     * arrives to take effect.
     */
    public void setSingleSignEditor(boolean singleSignEditor) {
        this.singleSignEditor = singleSignEditor;
    }
}
