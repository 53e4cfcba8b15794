/*
 * Page switching, back and close callbacks used by the vendor editor model.
 */
package com.jalveria.android.agentapp.model.presenter;

public interface IVendorEditorPresenter {
    void showPage(int pageId);
    void onBackPressed();
    void finish();
}
