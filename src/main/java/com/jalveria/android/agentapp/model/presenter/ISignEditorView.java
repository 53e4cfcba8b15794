/*
 * Declares what the sign editor model calls back on: rendering a sign, reporting edit success,
 * opening payment for an order, and switching pages with a bundle.
 */
package com.jalveria.android.agentapp.model.presenter;

import android.os.Bundle;

import com.jalveria.android.agentapp.model.SignEditorModel;

public interface ISignEditorView {
    SignEditorModel getModel();
    void finish();
    void renderSign(String signInfo);
    void renderSign(String url, String content);
    void signProductEditSuccess();
    void showSignOrderPayment(String orderId);

    void showPage(int pageId, Bundle bundle);
    int getCurrentPageId();
}
