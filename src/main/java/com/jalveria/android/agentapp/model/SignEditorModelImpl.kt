/*
 * Runs the sign editor flow for a view: it reads the provider, template page, mode and product and
 * order ids from the launching intent, then moves the view between numbered pages (list, editor,
 * preview, material, accessories, summary) as requests finish. The template detail fetched for the
 * chosen sign is kept in one field that the editor changes through addFrame and deleteFrame, that
 * font loading filters by, and that is serialized to JSON when an order is created or a product is
 * updated. initModel must run first, since it sets the view, the context and the saved-sign list;
 * destroy clears them and disposes the SVG download. Each sign passes through material selection,
 * order creation and rendering, is added to the saved list, and all saved signs are submitted with
 * the chosen accessories.
 */
package com.jalveria.android.agentapp.model

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.google.gson.GsonBuilder
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.dialog.YesNoDialog
import com.jalveria.android.agentapp.entity.FontEntry
import com.jalveria.android.agentapp.entity.PriceOption
import com.jalveria.android.agentapp.entity.ShippingOptions
import com.jalveria.android.agentapp.entity.SignAccessoriesPage
import com.jalveria.android.agentapp.entity.SignAccessory
import com.jalveria.android.agentapp.entity.SignOrderResult
import com.jalveria.android.agentapp.entity.SignProvider
import com.jalveria.android.agentapp.model.presenter.ISignEditorView
import com.jalveria.android.agentapp.service.parser.SignFrameDeserializer
import com.jalveria.android.agentapp.service.parser.SignFrameSerializer
import com.jalveria.android.agentapp.service.request.RequestGetSignAccessoriesList
import com.jalveria.android.agentapp.service.request.RequestGetSignProductDetail
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateDetail
import com.jalveria.android.agentapp.service.request.RequestLoadFontList
import com.jalveria.android.agentapp.service.request.RequestPostCreateSignOrder
import com.jalveria.android.agentapp.service.request.RequestPostSubmitSignOrder
import com.jalveria.android.agentapp.service.request.RequestPostUpdateSignProduct
import com.jalveria.android.agentapp.utils.FileUtils
import com.jalveria.android.agentapp.utils.FontManager
import com.jalveria.android.agentapp.utils.StringUtils
import com.jalveria.android.agentapp.utils.ToastUtils
import com.jalveria.android.agentapp.view.sign.SignFrameItem
import com.jalveria.android.agentapp.view.sign.SignMaterial
import com.jalveria.android.agentapp.view.sign.SignTemplate
import com.jalveria.android.agentapp.view.sign.SignTemplateData
import com.jalveria.android.agentapp.view.sign.SignTemplateList

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class SignEditorModelImpl : SignEditorModel {

    /**
     * Receives font and resource notifications; until setCallback is called those notifications
     * are skipped.
     */
    private var callback: ModelCallback? = null
    /**
     * One of the MODE_ constants; it decides back navigation, what submitSignEdit does and whether
     * a finished render asks about more signs. It is normal mode when the intent has no
     * "editor_mode" extra.
     */
    private var editMode: Int = MODE_NORMAL
    /**
     * Set only by onSignTemplateClick, as a clone of the picked template, and cleared by
     * showTemplateList; setMaterial does nothing while it is null.
     */
    private var currentTemplate: SignTemplate? = null

    /**
     * Filtered font list kept after the first successful load, so later loadFont calls skip the
     * request.
     */
    private var fontList: Array<FontEntry>? = null
    /**
     * The SVG download subscription, kept so destroy can dispose it; each prepareSvg call replaces
     * it.
     */
    private var subscriber: Disposable? = null
    private var productId: String? = null
    private var context: Activity? = null

    private var currentTemplateDetail: SignTemplateData? = null

    /**
     * Signs that already have an order and product id, gathered across edits and submitted
     * together by createSignOrder.
     */
    private var savedSign: ArrayList<SignTemplate>? = null

    private var signProvider: SignProvider? = null

    private var signTemplatePage: SignTemplateList? = null

    /**
     * Fetched once and reused; it stays null when the request yields null, so the next call asks
     * again.
     */
    private var signAccessoriesPage: SignAccessoriesPage? = null
    /**
     * Null until onAccessoriesSelected, and passed as-is to the order submission.
     */
    private var selectedAccessories: List<SignAccessory>? = null

    private var shippingOptions: ShippingOptions? = null
    private var selectedShippingOption: ShippingOptions.ShippingOptionsItem? = null

    override fun setCallback(callback: ModelCallback) {
        this.callback = callback
    }

    /**
     * Returns true only when the current page is the editor, material or summary page; any other
     * page, or a missing view, returns false so the caller handles back itself.
     */
    override fun onBackPress(): Boolean {
        val currentPage = mView?.currentPageId
        if (currentPage != null && currentPage == PAGE_INDEX_SIGN_EDITOR) {
            when (editMode) {
                MODE_NORMAL, MODE_SINGLE_SIGN -> showTemplateList()
                MODE_SIGN_EDIT_ONLY -> mView?.finish()
            }
            return true
        }
        if (currentPage != null && currentPage == PAGE_INDEX_MATERIAL) {
            mView?.showPage(PAGE_INDEX_SIGN_EDITOR, null)
            return true
        }
        // Reopens the accessories step from the cached page; if that cached list is empty,
        // showSignAccessoriesPage submits the order instead of showing a page.
        if (currentPage != null && currentPage == PAGE_INDEX_SUMMARY_PAGE) {
            showSignAccessoriesPage()
            return true
        }


        return false
    }

    /**
     * Resets savedSign to an empty list, so signs saved before a second call are dropped.
     */
    override fun initModel(context: Activity, intent: Intent, mView: ISignEditorView, templateData: SignTemplateData?) {
        this.mView = mView
        this.context = context
        savedSign = ArrayList()
        signProvider = intent.getSerializableExtra("provider") as SignProvider?
        signTemplatePage = intent.getSerializableExtra("signTemplatePage") as SignTemplateList?
        editMode = intent.getIntExtra("editor_mode", MODE_NORMAL)
        productId = intent.getStringExtra("productId")
        // May be null; onMaterialSelected then fills it from the first created order.
        editOrderId = intent.getStringExtra("orderId")

        // Read in every mode but used only for the edit-only product detail.
        val verifyWorkOnMobileNeeded = intent.getBooleanExtra("verifyWorkOnMobileNeeded", false)
        when (editMode) {
            MODE_NORMAL, MODE_SINGLE_SIGN -> showTemplateList()
            // Edit-only mode skips the template list and loads the existing product named by
            // productId, behind a dialog that cannot be cancelled.
            MODE_SIGN_EDIT_ONLY -> object : RequestGetSignProductDetail(context, productId) {
                override fun onSuccess(result: SignTemplateData) {
                    super.onSuccess(result)
                    handleSignProductDetailsSuccess(result, verifyWorkOnMobileNeeded)
                }
            }.setCancelable(false).executeRequest()
        }
    }

    /**
     * Example: with verification needed and isWorkOnMobile false, the preview page gets the
     * thumbnail and productId and the detail is not stored; in every other case the detail is
     * stored and the editor opens.
     */
    fun handleSignProductDetailsSuccess(result: SignTemplateData, verifyWorkOnMobileNeeded: Boolean) {
        if (verifyWorkOnMobileNeeded && !result.isWorkOnMobile) {
            val bundle = Bundle()
            bundle.putString("preview", result.getPreviewThumbnail())
            bundle.putString("productId", productId)
            mView?.showPage(PAGE_INDEX_SIGN_PREVIEW, bundle)
        } else {
            currentTemplateDetail = result
            mView?.showPage(PAGE_INDEX_SIGN_EDITOR, null)
        }
    }

    /**
     * Callbacks of requests still running afterwards reach a null view and show nothing.
     */
    override fun destroy() {
        context = null
        mView = null
        subscriber?.dispose()
    }

    /**
     * Clearing the template makes getCurrentTemplateId return null until another template is
     * picked.
     */
    override fun showTemplateList() {
        currentTemplate = null
        val bundle = Bundle()
        if (signTemplatePage != null) {
            bundle.putSerializable("signTemplatePage", signTemplatePage)
        }
        mView?.showPage(PAGE_INDEX_SIGN_LIST, bundle)
    }

    override fun onSignTemplateClick(selectedTemplate: SignTemplate) {
        // The picked template is cloned and stored only once the detail arrives, so a failed
        // request leaves the previous state.
        object : RequestGetSignTemplateDetail(context, selectedTemplate.templateId, getProviderId()) {
            override fun onSuccess(result: SignTemplateData) {
                super.onSuccess(result)
                currentTemplate = selectedTemplate.cloneItem()
                currentTemplateDetail = result
                mView?.showPage(PAGE_INDEX_SIGN_EDITOR, null)
            }
        }.setCancelable(false).executeRequest()
    }

    override fun getCurrentTemplateDetail(): SignTemplateData? {
        return currentTemplateDetail
    }

    /**
     * Three outcomes: a cached page with entries is shown; a cached page without entries submits
     * the order directly; no cached page triggers a request that does one of the two.
     */
    override fun showSignAccessoriesPage() {
        if (signAccessoriesPage != null) {
            if (signAccessoriesPage!!.data != null && !signAccessoriesPage!!.data.isEmpty()) {
                val bundle = Bundle()
                bundle.putSerializable("data", signAccessoriesPage)
                mView?.showPage(PAGE_INDEX_SIGN_ACCESSORIES, bundle)
            } else {
                createSignOrder()
            }
        } else {
            object : RequestGetSignAccessoriesList(context, getProviderId(), 0) {
                override fun onSuccess(result: SignAccessoriesPage?) {
                    super.onSuccess(result)
                    signAccessoriesPage = result
                    if (signAccessoriesPage != null && signAccessoriesPage!!.data != null && !signAccessoriesPage!!.data.isEmpty()) {
                        val bundle = Bundle()
                        bundle.putSerializable("data", signAccessoriesPage)
                        mView?.showPage(PAGE_INDEX_SIGN_ACCESSORIES, bundle)
                    } else {
                        // no accessories offered: go straight to the order
                        createSignOrder()
                    }
                }
            }.setCancelable(false).executeRequest()
        }
    }


    /**
     * Null when no provider came with the intent.
     */
    override fun getProviderId(): String? {
        return if (signProvider == null) null else signProvider!!.id
    }

    override fun getProviderName(): String? {
        return if (signProvider == null) null else signProvider!!.name
    }

    override fun getSavedSign(): ArrayList<SignTemplate>? {
        return savedSign
    }

    /**
     * Submits every saved sign with the selected accessories under the current order id; the
     * returned string is handed to the payment view.
     */
    override fun createSignOrder() {
        object : RequestPostSubmitSignOrder(context, getProviderId(), getOrderId(), savedSign, selectedAccessories) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                mView?.showSignOrderPayment(result)
            }
        }.setCancelable(false).executeRequest()
    }

    override fun getCurrentTemplateId(): String? {
        return currentTemplate?.templateId
    }

    /**
     * Does nothing until a template detail is loaded. Normal and single modes go on to material
     * selection; edit-only mode posts the edited canvas for productId and opens payment with the
     * returned URL.
     */
    override fun submitSignEdit() {
        if (currentTemplateDetail == null)
            return
        when (editMode) {
            MODE_NORMAL, MODE_SINGLE_SIGN -> mView?.showPage(PAGE_INDEX_MATERIAL, null)
            MODE_SIGN_EDIT_ONLY -> {
                val gson = GsonBuilder()
                gson.registerTypeAdapter(SignFrameItem::class.java, SignFrameSerializer())
                gson.registerTypeAdapter(SignFrameItem::class.java, SignFrameDeserializer())
                // Only a non-null result opens payment; a null result leaves the editor as it is.
                object : RequestPostUpdateSignProduct(context, productId, gson.create().toJson(currentTemplateDetail!!.canvas)) {
                    override fun onSuccess(result: SignOrderResult?) {
                        super.onSuccess(result)
                        if (result != null) {
                            mView?.showSignOrderPayment(result.paymentUrl)
                        }
                    }
                }.executeRequest()
            }
        }
    }

    /**
     * The rendered sign's URL goes to the same payment view as an order result.
     */
    override fun onSignStatusUpdated(renderUrl: String) {
        mView?.showSignOrderPayment(renderUrl)
    }

    /**
     * Posts the serialized canvas to create an order item. Example: for the first sign the order
     * id is null, the returned order id "A" is stored, and the second sign is posted with "A", so
     * both land in one order.
     */
    override fun onMaterialSelected() {
        val gson = GsonBuilder()
        gson.registerTypeAdapter(SignFrameItem::class.java, SignFrameSerializer())
        gson.registerTypeAdapter(SignFrameItem::class.java, SignFrameDeserializer())
        object : RequestPostCreateSignOrder(context, getOrderId(), getProviderId()!!, getCurrentTemplateId()!!, gson.create().toJson(currentTemplateDetail!!.canvas)) {
            override fun onSuccess(result: SignOrderResult?) {
                super.onSuccess(result)
                if (result == null)
                    return
                // Only the first order id is kept; later results do not overwrite it.
                if (StringUtils.isBlankOrNull(getOrderId())) {
                    setOrderId(result.orderId)
                }
                currentTemplate!!.setProductId(result.productId)
                currentTemplate!!.setOrderId(result.orderId)
                // The sign is saved before rendering is requested, so savedSign already holds it
                // when render success leads to accessories.
                savedSign!!.add(currentTemplate!!)
                if (mView != null){
                    // The order id passed is the one just stored, so it is set even for the first
                    // sign.
                    mView!!.renderSign(currentTemplate!!.productId, editOrderId)
                }
            }
        }.executeRequest()
    }

    override fun getSelectedAccessories(): List<SignAccessory>? {
        return selectedAccessories
    }

    override fun getCreatedSign(): ArrayList<SignTemplate>? {
        return savedSign
    }

    /**
     * The first call fetches, filters, downloads and caches fonts; later calls reuse fontList and
     * still prepare the SVGs of the current template.
     */
    override fun loadFont() {
        if (fontList != null) {
            callback?.onFontLoaded(fontList!!)
            prepareSvg()
            return
        }

        object : RequestLoadFontList(context) {
            /**
             * Filtering and font downloads happen inside the request's background step, reporting
             * progress through publishProgress.
             */
            override fun doRequestInBackground(vararg params: Void?): MutableList<FontEntry>? {
                val baseList = super.doRequestInBackground(*params)
                if (baseList == null)
                    return null

                // keep only the fonts allowed by the template
                val templateLimit: Map<String, String>? = if (currentTemplateDetail == null || currentTemplateDetail!!.limit == null) null else currentTemplateDetail!!.limit.font
                val postList = ArrayList<FontEntry>()
                for (fontEntry in baseList) {
                    // With no template limit, or a limit with no font map, templateLimit is null
                    // and every font is kept, so the result is the full list.
                    if (templateLimit == null || templateLimit.containsKey(fontEntry.fontName)) {
                        postList.add(fontEntry)
                    }
                }


                // Example: with three fonts the dialog shows 0/3, 1/3 and 2/3, each after that
                // font is downloaded, so 3/3 is never shown.
                val totalCount = postList.size.toLong()
                for ((index, fontEntry) in postList.withIndex()) {
                    fontEntry.cacheFilePath = FontManager.downloadFont(fontEntry.srcUrl, fontEntry.fontName)
                    fontEntry.initFont()
                    publishProgress(index.toLong(), totalCount)
                }
                return postList
            }

            override fun onProgressUpdate(vararg values: Long?) {
                // A missing progress value is shown as 0.
                val finalMessage = context.getString(R.string.message_Prepare_Sign_data) + (values[0] ?: 0L) + "/" + (values[1] ?: 0L)
                waitingDialog.message.text = finalMessage
            }

            override fun onSuccess(result: MutableList<FontEntry>?) {
                super.onSuccess(result)
                // A null result leaves fontList null, so the next loadFont call requests again.
                if (result != null) {
                    onFontLoaded(result)
                }
            }
        }.enableDialog(context!!.getString(R.string.message_Prepare_Sign_data), null).executeRequest()
    }

    /**
     * Fonts are put in the FontManager cache before SVG preparation starts; the callback is told
     * about fonts right after the download subscription begins, not after it ends.
     */
    private fun onFontLoaded(result: MutableList<FontEntry>) {
        fontList = result.toTypedArray()
        FontManager.getInstance().putToCache(fontList!!)
        prepareSvg()
        if (callback != null)
            callback!!.onFontLoaded(fontList!!)
    }

    private fun prepareSvg() {
        // Needs a loaded template detail. With no SVG map it returns without calling
        // onResourcePrepared.
        if (currentTemplateDetail!!.svgMap == null)
            return
        // Downloads run on the io scheduler and the completion or error callback runs on the main
        // thread.
        subscriber = Observable.fromIterable(currentTemplateDetail!!.svgMap)
                .subscribeOn(Schedulers.io())
                .doOnNext { entry ->
                    // download each SVG once into the cache
                    val destFile = FileUtils.getSvgCachedFile(entry.objectId)
                    // A file already cached under the object id is not downloaded again; new files
                    // are downloaded to a temp path and then renamed to the cache path, so an
                    // interrupted download is not left at the cache path.
                    if (!destFile.exists()) {
                        val tmpFile: File = FileUtils.getSvgTempDownloadFile(entry.svgUrl)
                        FileUtils.downloadFile(entry.svgUrl, tmpFile.absolutePath)
                        tmpFile.renameTo(destFile)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, {
                    // A failed download or cache file is told, and the frames are laid out with
                    // the SVGs that could be prepared.
                    ToastUtils.showShortToast(context, R.string.message_processing_error)
                    callback?.onResourcePrepared()
                }, {
                    if (callback != null)
                        callback!!.onResourcePrepared()
                })
    }


    /**
     * Keeps one material selected: the previously selected material's flag and the template's
     * material are cleared before the new one is set. Only the first material whose id matches is
     * unflagged.
     */
    override fun setMaterial(signMaterial: SignMaterial, priceOption: PriceOption) {
        if (currentTemplate != null) {
            if (currentTemplate!!.materialId != null) {
                for (material in currentTemplateDetail!!.signMaterials) {
                    if (StringUtils.equals(material.id, currentTemplate!!.materialId)) {
                        material.isSelected = false
                        break
                    }
                }
                currentTemplate!!.setMaterial(null, 0, 0.0)
            }
            currentTemplate!!.setMaterial(signMaterial.id, priceOption.total, priceOption.price)
            signMaterial.isSelected = true
        }
    }

    /**
     * In normal mode the user is asked whether to edit more signs; button value 1 returns to the
     * template list and any other value goes on to accessories. Edit-only mode does nothing here.
     */
    override fun onSignRenderSuccess() {
        when (editMode) {
            MODE_NORMAL -> {
                YesNoDialog(context, DialogInterface.OnClickListener { di, btn ->
                    if (btn == 1) {
                        editMoreSign()
                    } else {
                        showSignAccessoriesPage()
                    }
                    di.dismiss()
                }, R.string.string_Yes, R.string.string_No, R.string.message_Do_you_want_to_edit_more_sign).show()
            }
            MODE_SINGLE_SIGN -> showSignAccessoriesPage()
        }
    }

    override fun editMoreSign() {
        showTemplateList()
    }

    override fun getOrderId(): String? {
        return editOrderId
    }

    override fun setOrderId(orderId: String) {
        editOrderId = orderId

    }

    override fun onAccessoriesSelected(selectedAccessories: List<SignAccessory>) {
        this.selectedAccessories = selectedAccessories
        // The summary page follows accessory selection; back from it reopens the accessories step.
        mView?.showPage(PAGE_INDEX_SUMMARY_PAGE, null)
    }

    /**
     * The frame is dropped silently when there is no detail, canvas or object list.
     */
    override fun addFrame(frameItem: SignFrameItem) {
        if (currentTemplateDetail != null) {
            if (currentTemplateDetail?.getCanvas() != null) {
                if (currentTemplateDetail?.getCanvas()?.objects != null) {
                    currentTemplateDetail?.getCanvas()?.objects?.add(frameItem)
                }
            }
        }
    }

    /**
     * Removes the frame by list equality; with no detail, canvas or object list it returns without
     * change.
     */
    override fun deleteFrame(frame: SignFrameItem) {
        if (currentTemplateDetail != null) {
            if (currentTemplateDetail?.getCanvas() != null) {
                if (currentTemplateDetail?.getCanvas()?.objects != null) {
                    currentTemplateDetail?.getCanvas()?.objects?.remove(frame)
                } else {
                    return
                }
            } else {
                return
            }
        } else {
            return
        }
    }

    override fun setShippingOptions(options: ShippingOptions) {
        shippingOptions = options
    }

    override fun getShippingOptions(): ShippingOptions? {
        return shippingOptions
    }

    override fun setSelectionShippingOptions(position: Int) {
        // With no options set, the selection becomes null.
        selectedShippingOption = shippingOptions?.get(position)
    }

    override fun getSelectedShippingOption(): ShippingOptions.ShippingOptionsItem? {
        return selectedShippingOption
    }

    /**
     * Implemented by the caller of setCallback: it receives the filtered font array, and it hears
     * when SVG preparation ends, whether it succeeded or failed.
     */
    interface ModelCallback {
        fun onFontLoaded(fontList: Array<FontEntry>)

        fun onResourcePrepared()
    }

    /**
     * Set in initModel and cleared in destroy; calls on it check for null first.
     */
    private var mView: ISignEditorView? = null
    private var editOrderId: String? = null

    /**
     * Page indices are passed to showPage and compared with the view's currentPageId; mode values
     * come from the "editor_mode" intent extra.
     */
    companion object {

        const val PAGE_INDEX_SIGN_LIST = 0
        const val PAGE_INDEX_SIGN_EDITOR = 1
        const val PAGE_INDEX_SIGN_PREVIEW = 2
        const val PAGE_INDEX_MATERIAL = 3
        const val PAGE_INDEX_SIGN_ACCESSORIES = 4
        const val PAGE_INDEX_SUMMARY_PAGE = 5

        const val MODE_NORMAL = 0
        const val MODE_SINGLE_SIGN = 1
        const val MODE_SIGN_EDIT_ONLY = 2
    }
}
