/*
 * Shows a paged list of sign orders under a header with pending and completed totals, a progress
 * figure and a blurred background image. loadData fetches pages through the agent API service in
 * the lifecycle scope, then stores or appends them in signOrderPage. bindView then copies that
 * shared state into the adapter and header views. Tapping an order leads to a reorder flow or a
 * detail screen, depending on its status, and a pay-all button opens a payment page for each
 * waiting order. onActivityCreated must create the adapter before the first load, because bindView
 * writes into it.
 */
package com.jalveria.android.agentapp.feature.signorder.v2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalveria.android.agentapp.HomeActivity
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.SignOrderPaymentActivity
import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest
import com.jalveria.android.agentapp.entity.request.SignReOrderBody
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SIGN_STATUS_COMPLETED
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SIGN_STATUS_WAITING_FOR_PAYMENT
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderPageV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity
import com.jalveria.android.agentapp.feature.signorder.v2.adapter.SignOrderAdapter
import com.jalveria.android.agentapp.fragment.BaseFragment
import com.jalveria.android.agentapp.fragment.TabSignpostFragment
import com.jalveria.android.agentapp.service.v2.ServiceProvider
import com.jalveria.android.agentapp.utils.StringUtils
import com.jalveria.android.agentapp.utils.SystemUtils
import com.jalveria.android.agentapp.view.BaseImageView
import com.jalveria.android.agentapp.view.BlurPlayer
import com.jalveria.android.agentapp.view.CircularProgressBar

import kotlinx.coroutines.launch

/**
 * Request codes for the screens started from here; onActivityResult does not tell them apart and
 * reloads the list after either one returns RESULT_OK.
 */
private const val REQUEST_EDIT_SIGN = 100
private const val REQUEST_VIEW_SIGN_ORDER = 101
/**
 * Page size sent to getSignOrderList, and also the divisor loadData uses to turn an item offset
 * into a page number.
 */
private const val SIGN_ORDER_ITEM_PER_PAGE = 20

class TabSignOrderFragment : BaseFragment<HomeActivity>() {

    private lateinit var headerBackground: BaseImageView
    private lateinit var blurView: BlurPlayer
    private lateinit var progressWrapper : View
    private lateinit var progressBar: CircularProgressBar
    private lateinit var pendingTotal: TextView
    private lateinit var completedTotal: TextView
    private lateinit var list: RecyclerView
    internal lateinit var refreshView: SwipeRefreshLayout
    private lateinit var emptyView: View
    private lateinit var paidStatus: TextView
    private lateinit var adapter: SignOrderAdapter
    private lateinit var listManager: LinearLayoutManager
    /**
     * Latest response, whose signOrder list grows as later pages are appended; it stays null until
     * the first request succeeds, and bindView does nothing while it is null.
     */
    internal var signOrderPage: SignOrderPageV2? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_tab_sign_order_layout, container, false)
        progressWrapper = root.findViewById(R.id.fragment_tab_signorder_progress_wrapper)
        progressBar = root.findViewById(R.id.fragment_tab_signorder_progress)
        pendingTotal = root.findViewById(R.id.fragment_tab_signorder_pending_total)
        completedTotal = root.findViewById(R.id.fragment_tab_signorder_completed_total)
        headerBackground = root.findViewById(R.id.fragment_tab_signorder_header_background)
        blurView = root.findViewById(R.id.fragment_tab_signoder_header_blur)
        blurView.setMaskDrawable(ColorDrawable(Color.parseColor("#36ffffff")))
        // The blur view draws from headerBackground, so loadBackground passes the same image
        // source to both.
        blurView.setBackgroundView(headerBackground)
        listManager = LinearLayoutManager(activity)
        list = root.findViewById(R.id.fragment_tab_signorder_list)
        list.setHasFixedSize(true)
        list.setLayoutManager(listManager)
        refreshView = root.findViewById(R.id.fragment_tab_signorder_list_refresh)
        // Pull-to-refresh reloads from offset 0, which replaces signOrderPage instead of appending
        // to it.
        refreshView.setOnRefreshListener {
            loadData(0)
        }
        refreshView.setColorSchemeResources(
            R.color.color_red, R.color.base_text, R.color.color_blue
        )
        emptyView = root.findViewById(R.id.fragment_tab_signorder_list_empty)
        paidStatus = root.findViewById(R.id.fragment_tab_signorder_payall_button)
        paidStatus.setOnClickListener {
            payAllSelected()
        }

        val  createButton = root.findViewById<LinearLayout>(R.id.activity_new_order_button_wrapper)

        createButton.setOnClickListener ({
            Log.v("TabSignOrderFragment", "on New sign order button")
            // Creating an order is handed to the fragment registered under tag "TAB_0" in the
            // parent fragment manager, which the cast expects to be a TabSignpostFragment.
            var signPostFragment = parentFragmentManager.findFragmentByTag("TAB_0")
            (signPostFragment as TabSignpostFragment).showCreateSignActivity()
        })
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The scroll position is stored under "listState"; bindFromArgument reads the same key,
        // but from the fragment arguments.
        outState.putParcelable("listState", listManager.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()
        // The first callback passes an item count to loadMore, and the second hands the tapped
        // order to signOrderItemSelected.
        adapter =
            SignOrderAdapter(context, { itemCount -> loadMore(itemCount) },
                { _, _, signOrderItem -> signOrderItemSelected(signOrderItem) })
        list.adapter = adapter
        bindFromArgument(arguments)
        loadData(0)

        loadBackground(headerBackground)
    }

    private fun loadBackground(backgroundView: BaseImageView) {

        backgroundView.setTransitionAnimation(300)
        val placeholderResId = R.drawable.bg_signpost_page
        // The image URL comes first from shared preferences, then from the stored user info; if
        // both are blank, the bundled placeholder is shown instead.
        var backgroundImage = SharedPrefUtil.getString(activity,
              "agent_app_photo_invoice_page")
        val displaySize = SystemUtils.getDisplaySize(activity)
        val minSize = Math.min(displaySize[0], displaySize[1])
        if (StringUtils.isBlankOrNull(backgroundImage)) {
            val userInfo = SharedPrefUtil.getUserInfo(activity)
            if (userInfo != null) {
                backgroundImage = userInfo!!.backgroundImage
            }
        }
        if (!StringUtils.isBlankOrNull(backgroundImage)) {
            blurView.setImageFromCached(backgroundImage)
            // override with one size requests a square of the shorter display side; for example, a
            // 1080 by 1920 display gives 1080 by 1080, since max(minSize, minSize) is just
            // minSize.
            val loadImageOptions = RequestOptions().override(Math.max(minSize, minSize)).placeholder(
                placeholderResId
            )
            Glide.with(backgroundView as View).load(backgroundImage)
                .apply(loadImageOptions).into(backgroundView as ImageView)
        } else {
            // The blur view takes its source as a string, so the placeholder is passed as
            // "Resource:" followed by its resource id.
            backgroundView!!.imageSrc = "Resource:" + placeholderResId
            blurView.setImageFromCached(backgroundView.imageSrc)
            backgroundView.setImageResource(placeholderResId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and is skipped when parentActivity is null.
        parentActivity?.resetHidePageSupper()
    }

    private fun bindFromArgument(arguments: Bundle?) {
        if (arguments != null) {
            listManager.onRestoreInstanceState(arguments.getParcelable<Parcelable>("listState"))
        }
    }

    internal fun bindView() {
        val page = signOrderPage ?: return
        adapter.setData(page.signOrder)
        adapter.notifyDataSetChanged()
        // itemCount is read after setData, so the empty view matches the new data.
        if (adapter.itemCount == 0) {
            emptyView.visibility = View.VISIBLE
        }
        else {
            emptyView.visibility = View.GONE
        }

        val totalPending = page.totalPending
        val totalComplete = page.totalComplete
        pendingTotal.setText(totalPending.toString())
        completedTotal.setText(totalComplete.toString())
        // Completed orders as a percentage of all orders; for example, 3 completed and 1 pending
        // give 3 * 100 / 4 = 75.
        progressBar.setProgress(totalComplete * 100.0f / (totalComplete + totalPending))
    }

    private fun refresh() {
        loadData(0)
    }

    private fun loadData(offset: Int) = lifecycleScope.launch{
        // Integer division turns an item offset into a page number: offset 0 gives page 0, offset
        // 20 gives 21 / 20 = 1, and offset 40 gives 2; every offset from 19 to 38 maps to page 1.
        val pageNumber = (offset + 1) / SIGN_ORDER_ITEM_PER_PAGE
        val service = ServiceProvider.createAgentApiService()
        refreshView.isRefreshing = true
        try {
            val resp = service.getSignOrderList(SIGN_ORDER_ITEM_PER_PAGE, pageNumber)
            // A first-page load, or any load before a page exists, replaces the stored page
            // together with its totals; later pages only append their orders and keep the totals
            // of the earlier response.
            if (offset == 0 || signOrderPage == null) {
                signOrderPage = resp
            }
            else {
                signOrderPage?.signOrder?.addAll(resp.signOrder)
            }
            bindView()
        }
        catch(error: Exception) {
            // A failed request goes to handleApiError and leaves the stored page and the views
            // unchanged.
            handleApiError(error)
        }
        finally {
            // The spinner is cleared in finally, so it stops after both success and failure.
            refreshView.isRefreshing = false
        }
    }

    private fun signOrderItemSelected(item: SignOrderV2) {
        // Only completed and waiting-for-payment orders react to a tap; any other status is
        // ignored.
        when (item.status) {
            SIGN_STATUS_COMPLETED -> {
                reorder(item)
            }
            SIGN_STATUS_WAITING_FOR_PAYMENT -> {
                approveOrEditOrder(item)
            }
        }
    }

    private fun approveOrEditOrder(item: SignOrderV2) {
        startActivityForResult(
            SignOrderDetailActivity.signOrderDetailIntent(requireActivity(), item),
            REQUEST_VIEW_SIGN_ORDER
        )
    }

    private fun reorder(item: SignOrderV2) = lifecycleScope.launch {
        // Only the first item of type "sign" is reordered; an order without one does nothing and
        // shows no dialog.
        val sign = item.items?.find { order -> order.type == "sign"}
        sign?.let { signOrderItem ->
            val service = ServiceProvider.createAgentApiService()
            showWaitingDialog()
            try {
                val orderId = item.id
                // The reorder call runs first, and its returned id, with the product fetched next,
                // opens the edit screen; the non-null assertions throw inside the try, so a
                // missing product or template id is reported through handleApiError.
                val reorderResp = service.reOrderSign(
                    SignReOrderBody(orderId, signOrderItem.productId!!, signOrderItem.templateId!!))
                val product = service.getProductById(signOrderItem.productId)
                startActivityForResult(
                    CreateSignActivity.editSignIntent(
                        requireContext(), product, reorderResp.id, signOrderItem.productId
                    ), REQUEST_EDIT_SIGN
                )
            }
            catch (error: Exception) {
                handleApiError(error)
            }
            finally {
                // The dialog is hidden once startActivityForResult returns or an error is handled,
                // not when the edit screen finishes.
                hideWaitingDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancel, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    private fun loadMore(itemCount: Int) {
        val page = signOrderPage
        // Loads only when a page exists and the server reports more orders than are held; for
        // example, totalCount 45 with 40 loaded calls loadData(40), which requests page 2.
        if (page != null && canLoadMore(page)) {
            loadData(itemCount)
        }
    }

    private fun canLoadMore(page: SignOrderPageV2): Boolean {
        return page.totalCount > page.signOrder.size
    }

    private fun payAllSelected() = lifecycleScope.launch {
        // Every order awaiting payment is approved and its payment page opened, as "Pay now" of
        // the detail screen does for one order; a paid page refreshes the list.
        val service = ServiceProvider.createAgentApiService()
        showWaitingDialog()
        try {
            // Orders are approved one at a time in list order; if a call fails, the loop stops, so
            // pages already opened stay open and later orders are not approved. With no loaded
            // page, no request is sent.
            signOrderPage?.signOrder?.filter { it.status == SIGN_STATUS_WAITING_FOR_PAYMENT }?.forEach {
                val paymentUrl = service.approveOrder(ApproveOrderRequest(it.id))
                startActivityForResult(Intent(requireContext(), SignOrderPaymentActivity::class.java)
                    .putExtra("url", paymentUrl), REQUEST_VIEW_SIGN_ORDER)
            }
        }
        catch (error: Exception) {
            handleApiError(error)
        }
        finally {
            hideWaitingDialog()
        }
    }
}
