/*
 * Runs a sign-ordering wizard whose steps, rendering and payment hand-off are driven by a
 * SignEditorModel created in onCreate, with this activity passed in as its ISignEditorView. The
 * model calls showPage to swap step fragments, renderSign to load a render page into the WebView,
 * and showSignOrderPayment to start the payment activity. When the WebView finishes on one of the
 * listed root addresses, the model is told rendering succeeded. A RESULT_OK from payment returns
 * the model's created signs to the caller, and any other result code cancels and closes this
 * activity.
 */
package com.jalveria.android.agentapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.feature.signorder.v1.SignAccessorySelectionFragment;
import com.jalveria.android.agentapp.feature.signorder.v1.SignInputFragment;
import com.jalveria.android.agentapp.feature.signorder.v1.SignMaterialSelectorFragment;
import com.jalveria.android.agentapp.feature.signorder.v1.SignOrderSumaryFragment;
import com.jalveria.android.agentapp.feature.signorder.v1.SignPreviewFragment;
import com.jalveria.android.agentapp.feature.signorder.v1.SignTemplateSelectFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.model.SignEditorModelImpl;
import com.jalveria.android.agentapp.model.presenter.ISignEditorView;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

import java.net.URI;
import java.util.ArrayList;

public class CreateSignActivity extends BaseActivity implements ISignEditorView {

    /**
     * Shown by either renderSign and set INVISIBLE again once a render completes; the fragments
     * sit in their own container.
     */
    private WebView web;

    /**
     * currentFragment and currentIndex are always updated together in showPage, and
     * getCurrentPageId reports the index.
     */
    private Fragment currentFragment;
    private int currentIndex;
    /**
     * A new dialog is created on every renderSign call, and onPageFinished dismisses the most
     * recent one.
     */
    private WaitingDialog waitingDialog;
    private SignEditorModel mModel;

    public static final int REQUEST_CREATE_NEW_SIGN = 1023;
    /**
     * Request code matched in onActivityResult to return the created signs after payment.
     */
    public static final int REQUEST_ORDER_PAYMENT = 1024;

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.clearTemp();
        if(web!= null){
            web.stopLoading();
        }
        if(mModel != null){
            mModel.destroy();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_create_sign_layout);
        web = findViewById(R.id.webview);
        web.setBackgroundColor(Color.WHITE);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        // onPageFinished fires for every page the WebView finishes, including intermediate ones.
        // Only an address whose parsed URI compares equal to one of the listed roots counts as a
        // finished render, so any extra path or query does not match.
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("SignRender", "render webview load url " + url);
                URI uri = URI.create(url);
                // the render page redirects to the site root once the sign is done
                if(uri.compareTo(URI.create("http://sign-host.example/")) == 0 ||
                        uri.compareTo(URI.create("https://sign-host.example/")) == 0 ||
                        uri.compareTo(URI.create("https://home.sign-host.example/")) == 0 ||
                        uri.compareTo(URI.create("http://testing.sign-host.example/")) == 0 ||
                        uri.compareTo(URI.create("https://testing.sign-host.example/")) == 0){
                    Log.d("Webview", "Load Url #" + url);
                    // The model is notified first, then the WebView is hidden and the waiting
                    // dialog is closed.
                    mModel.onSignRenderSuccess();
                    web.setVisibility(View.INVISIBLE);
                    waitingDialog.dismiss();
                }
            }
        });
        // The model is built after the WebView and its client are set up, so any renderSign call
        // made during initModel finds web ready.
        mModel = new SignEditorModelImpl();
        ISignEditorView signEditorView = this;
        Intent mIntent = getIntent();
        mModel.initModel(this, mIntent, signEditorView, null);
    }

    @Override
    public SignEditorModel getModel(){
        return  mModel;
    }

    @Override
    public void onBackPressed() {
        // The model may consume the back press, for example to step back within the wizard. The
        // activity closes only when onBackPress returns false.
        SignEditorModel model = getModel();
        if(model.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showPage(int index, Bundle arguments) {
        String tag = "CreateSignStep" + index;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment exist = manager.findFragmentByTag(tag);
        if(exist != null){
            transaction.remove(exist);
        }
        Fragment create = null;
        switch(index){
            case 0:
                create = new SignTemplateSelectFragment();
                break;
            case 1:
                create = new SignInputFragment();
                break;
            case 2:
                create = new SignPreviewFragment();
                break;
            case 3:
                create = new SignMaterialSelectorFragment();
                break;
            case 4:
                create = new SignAccessorySelectionFragment();
                break;
            case 5:
                create = new SignOrderSumaryFragment();
                break;
            default:
                return;
        }
        // With null arguments the new fragment keeps no arguments bundle.
        if(arguments != null){
            create.setArguments(arguments);
        }
        if(currentFragment != null) {
            transaction.detach(currentFragment);
        }
        currentFragment = create;
        currentIndex = index;
        transaction.add(R.id.fragment_base_content, create, tag);
        transaction.commit();
        // Runs the commit immediately, so the new fragment is attached by the time showPage
        // returns.
        manager.executePendingTransactions();
    }

    @Override
    public void showSignOrderPayment(String orderId) {
        Intent intent = new Intent(this, SignOrderPaymentActivity.class);
        // The order id is passed under the "url" extra key.
        intent.putExtra("url", orderId);
        startActivityForResult(intent, REQUEST_ORDER_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case REQUEST_ORDER_PAYMENT:
                    Intent intent = new Intent();
                    ArrayList<SignTemplate> signs = mModel.getCreatedSign();
                    intent.putExtra("data", signs);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    data = intent;
                    break;
                default:
                    break;
            }
        }else{
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getCurrentPageId() {
        return currentIndex;
    }

    @Override
    public void renderSign(String orderId, String signHash) {
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setDialogTimeout(120000);
        waitingDialog.show();
        final String url = String.format(getRequestScheme() + "://sign-host.example/usd/app/site/sign/id/%1$s/order_id/%2$s.html", orderId, signHash);
        Log.d("Webview", "Load Url #" + url);
        web.setVisibility(View.VISIBLE);
        web.loadUrl(url);
    }

    @Override
    public void renderSign(String url){
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setDialogTimeout(120000);
        waitingDialog.show();
        web.setAlpha(0);
        Log.d("Webview", "Load Url #" + url);
        web.setVisibility(View.VISIBLE);
        web.loadUrl(url);
    }

    @Override
    public void signProductEditSuccess() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.message_Sign_Design_Saved));
        // The activity finishes however the confirmation dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Supplies the scheme only for renderSign(orderId, signHash); being protected, a subclass can
     * return another scheme.
     */
    protected String getRequestScheme(){
        return "https";
    }

}
