/*
 * Hosts the sign creation and editing flow. onCreate sets up a WebView, parses the sign template
 * passed as JSON in the intent, and hands the activity to SignEditorModelImpl, which then drives
 * the screens through the ISignEditorView callbacks. showPage swaps in one fragment per step,
 * while renderSign loads the server render page in the WebView. When a load ends at one of the
 * site roots, the model is told the render is finished. Payment runs in SignOrderPaymentActivity,
 * and its result decides whether this activity returns the created sign or cancels.
 */
package com.jalveria.android.agentapp.feature.signorder.v1

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.jalveria.android.agentapp.BaseActivity
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.SignOrderPaymentActivity
import com.jalveria.android.agentapp.dialog.ConfirmDialog
import com.jalveria.android.agentapp.model.SignEditorModel
import com.jalveria.android.agentapp.model.SignEditorModelImpl
import com.jalveria.android.agentapp.model.presenter.ISignEditorView
import com.jalveria.android.agentapp.utils.FileUtils
import com.jalveria.android.agentapp.view.sign.SignTemplateData
import java.io.Serializable
import java.net.URI

class CreateSignActivity : BaseActivity(), ISignEditorView {
    /**
     * Assigned at the end of onCreate, after the WebView client is installed. onDestroy and the
     * page-finished callback both read it, so it must be set before either runs.
     */
    private lateinit var model: SignEditorModel
    private lateinit var web: WebView

    //current Fragment
    private var currentFragment: Fragment? = null
    /**
     * Updated only by showPage and reported through getCurrentPageId, so it always names the step
     * of the last fragment actually added.
     */
    private var currentIndex = 0

    /**
     * Clears temporary files, halts any render still loading and releases the model's resources
     * when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileUtils.clearTemp()
        web.stopLoading()
        model.destroy()
    }

    override fun getModel(): SignEditorModel {
        return model
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        setContentView(R.layout.activity_create_sign_layout)
        web = findViewById(R.id.webview)
        web.setBackgroundColor(Color.WHITE)
        val settings = web.settings
        settings.javaScriptEnabled = true //must have js
        settings.allowContentAccess = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        web.webChromeClient = WebChromeClient()
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d("SignRender", "render webview load url $url")
                val uri = URI.create(url)
                // The render page redirects to the site root once the sign has been rendered
                if (uri.compareTo(URI.create("http://shop.example/")) == 0 || uri.compareTo(
                        URI.create(
                            "https://shop.example/"
                        )
                    ) == 0 || uri.compareTo(URI.create("http://testing.shop.example/")) == 0 || uri.compareTo(
                        URI.create("https://testing.shop.example/")
                    ) == 0
                ) {
                    Log.d("Webview", "Load Url #$url")
                    model.onSignRenderSuccess()
                    web.visibility = View.INVISIBLE
                    hideWaitingDialog()
                }
            }
        }
        val raw = intent.getStringExtra("signProductData")
        // Gson returns null when the extra is missing, so initModel may receive a null template.
        val signProductData = Gson().fromJson(raw, SignTemplateData::class.java)
        model = SignEditorModelImpl()
        model.initModel(this, intent, this, signProductData)
    }

    override fun onBackPressed() {
        if (model.onBackPress()) return
        super.onBackPressed()
    }

    /**
     * Each step gets its own tag, such as CreateSignStep2, and any fragment already under that tag
     * is removed so a fresh instance replaces it. An unknown step returns before commit, which
     * leaves currentFragment, currentIndex and the screen unchanged.
     */
    override fun showPage(step: Int, extraConfig: Bundle?) {
        val TAG = "CreateSignStep$step"
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        var fragment = fragmentManager.findFragmentByTag(TAG)
        if (fragment != null) transaction.remove(fragment)
        fragment = when (step) {
            SignEditorModelImpl.PAGE_INDEX_SIGN_LIST -> SignTemplateSelectFragment()
            SignEditorModelImpl.PAGE_INDEX_SIGN_EDITOR -> SignInputFragment()
            SignEditorModelImpl.PAGE_INDEX_SIGN_PREVIEW -> SignPreviewFragment()
            SignEditorModelImpl.PAGE_INDEX_MATERIAL -> SignMaterialSelectorFragment()
            SignEditorModelImpl.PAGE_INDEX_SIGN_ACCESSORIES -> SignAccessorySelectionFragment()
            SignEditorModelImpl.PAGE_INDEX_SUMMARY_PAGE -> SignOrderSumaryFragment()
            else -> return
        }
        fragment.setArguments(extraConfig)
        // Detach rather than remove keeps the previous page's fragment in the manager, while only
        // the new one is shown.
        if (currentFragment != null) transaction.detach(currentFragment!!)
        currentFragment = fragment
        currentIndex = step
        transaction.add(R.id.fragment_base_content, fragment, TAG)
        transaction.commit()
        // Runs the transaction now, so the new fragment is attached before this method returns.
        fragmentManager.executePendingTransactions()
    }

    override fun showSignOrderPayment(paymentUrl: String) {
        startActivityForResult(
            Intent(this@CreateSignActivity, SignOrderPaymentActivity::class.java).putExtra(
                "url",
                paymentUrl
            ), REQUEST_ORDER_PAYMENT
        )
    }

    /**
     * Any result other than RESULT_OK cancels and closes this screen, whatever the request code.
     * An OK result for another request code does nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORDER_PAYMENT) {
                val finalData = model.getCreatedSign()
                // The cast throws ClassCastException if the model's sign object is not
                // Serializable.
                setResult(RESULT_OK, Intent().putExtra("data", finalData as Serializable))
                finish()
            }
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getCurrentPageId(): Int {
        return currentIndex
    }

    override fun renderSign(productId: String, editOrderId: String) {
        showWaitingDialog()
        val url = String.format(
            requestScheme + "://shop.example/usd/app/site/sign/id/%1\$s/order_id/%2\$s.html",
            productId,
            editOrderId
        )
        Log.d("Webview", "Load Url #$url")
        web.visibility = View.VISIBLE
        web.loadUrl(url)
    }

    override fun renderSign(url: String) {
        showWaitingDialog()
        // The WebView is made visible but fully transparent for this load. The other overload does
        // not reset alpha, so it stays at 0 for any later load.
        web.alpha = 0f
        Log.d("Webview", "Load Url #$url")
        web.visibility = View.VISIBLE
        web.loadUrl(url)
    }

    override fun signProductEditSuccess() {
        val dialog = ConfirmDialog(this, getString(R.string.message_Sign_Design_Saved))
        // Closing the confirmation in any way, not just through its button, finishes the activity.
        dialog.setOnDismissListener { di -> di.dismiss(); finish() }
        dialog.show()
    }

    /**
     * Always returns https, so the built render URL never uses plain http.
     */
    private val requestScheme: String
        private get() {
            return "https"
        }

    companion object {
        const val REQUEST_CREATE_NEW_SIGN = 1023
        const val REQUEST_ORDER_PAYMENT = 1024
        fun createNewSign() {
        }

        /**
         * Build Edit Sign Intent
         */
        fun editSignIntent(
            context: Context,
            item: SignTemplateData,
            orderId: String,
            productId: String
        ): Intent {
            val intent = Intent(context, CreateSignActivity::class.java)
            // The template travels as a JSON string under signProductData, which onCreate parses
            // back with Gson.
            intent.putExtra("signProductData", Gson().toJson(item))
            // This mode marks the launch as editing an existing order rather than creating a new
            // sign.
            intent.putExtra("editor_mode", SignEditorModelImpl.MODE_SIGN_EDIT_ONLY)
            intent.putExtra("productId", productId)
            intent.putExtra("orderId", orderId)
            return intent
        }
    }
}
