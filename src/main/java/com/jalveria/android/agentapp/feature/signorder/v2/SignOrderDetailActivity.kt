/*
 * Shows one sign order received as JSON and lets the agent change item quantities, delete items,
 * edit signs, choose a shipping option and approve the order for payment. onCreate decodes the
 * order, wires the list adapter's tap, long-press and edit callbacks, then requests shipping
 * options. Each network action runs as a coroutine in lifecycleScope: it shows the waiting dialog,
 * calls the agent API service, updates orderDetail or the tapped item, refreshes the list, and
 * hides the dialog in finally. The spinner and the price labels share selectedShippingOption,
 * which approveOrder sends before asking for the payment URL.
 */
package com.jalveria.android.agentapp.feature.signorder.v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalveria.android.agentapp.BaseActivity
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.SignOrderPaymentActivity
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter
import com.jalveria.android.agentapp.adapter.AccessoryPriceOptions
import com.jalveria.android.agentapp.adapter.SignPriceOptionsAdapter
import com.jalveria.android.agentapp.adapter.holder.BaseHolder
import com.jalveria.android.agentapp.dialog.ListSelectionDialog
import com.jalveria.android.agentapp.dialog.YesNoDialog
import com.jalveria.android.agentapp.entity.PriceOption
import com.jalveria.android.agentapp.entity.ShippingOptions
import com.jalveria.android.agentapp.entity.ShippingOptions.ShippingOptionsItem
import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest
import com.jalveria.android.agentapp.entity.request.UpdateQuantityBody
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderItem
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignPackageQuantityV2
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity
import com.jalveria.android.agentapp.service.request.RequestGetShippingOptions
import com.jalveria.android.agentapp.service.v2.ServiceProvider
import com.jalveria.android.agentapp.utils.StringUtils
import com.jalveria.android.agentapp.utils.SystemUtils
import kotlinx.coroutines.launch

class SignOrderDetailActivity : BaseActivity() {

    /**
     * Request code for the payment screen; onActivityResult reacts only to this code, so results
     * for REQUEST_EDIT_SIGN reach only the superclass.
     */
    private val REQUEST_PAYMENT = 100

    /**
     * Replaced as a whole after a delete, but quantity edits change its items in place without
     * calling updatePriceInformation, so the price labels refresh only on a shipping selection or
     * a delete.
     */
    private lateinit var orderDetail: SignOrderV2
    private lateinit var list: RecyclerView
    private lateinit var shippingOptionSpinner: AppCompatSpinner
    private lateinit var shippingAddress: EditText
    private lateinit var shippingFee: TextView
    private lateinit var taxFee: TextView
    private lateinit var totalPrice: TextView
    /**
     * Stays null until the spinner reports a selection; updatePriceInformation then treats
     * shipping as 0.0 and approveOrder skips the shipping call.
     */
    private var selectedShippingOption: ShippingOptionsItem? = null
    /**
     * Null until the shipping request succeeds; its order matches the spinner labels, so a spinner
     * position indexes it directly.
     */
    private var shippingOptions: ShippingOptions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_order_detail_layout)
        shippingOptionSpinner = findViewById(R.id.order_detail_shipping_options)
        shippingAddress = findViewById(R.id.order_detail_shipping_address)
        shippingFee = findViewById(R.id.order_detail_shipping_fee)
        taxFee = findViewById(R.id.order_detail_tax_fee)
        totalPrice = findViewById(R.id.order_detail_total)

        shippingOptionSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The !! holds because loadShippingOptions assigns shippingOptions before giving
                // the spinner an adapter, and only an adapter can produce a selection.
                val selected = shippingOptions!![position]
                onShippingOptionSelected(selected)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        title =  "Order Detail"
        // The extra is written by signOrderDetailIntent with Gson, so the same class is used to
        // read it back.
        val data = intent!!.getStringExtra("data")
        orderDetail = Gson().fromJson(data, SignOrderV2::class.java)

        findViewById<Button>(R.id.order_detail_done).setOnClickListener { finish() }
        findViewById<Button>(R.id.order_detail_pay_now).setOnClickListener { approveOrder() }

        list = findViewById(R.id.order_detail_list)
        val adapter = OrderDetailItemAdapter(this).apply {
            // Rows whose type is neither "sign" nor "accessory" do nothing on tap.
            itemClickListener = AbsBaseAdapter.onRecycleItemClickListener { _, _, data ->
                when (data.type) {
                    "sign" -> editSignQuantity(data)
                    "accessory" -> editAccessoryQuantity(data)
                }
            }
            itemLongClickListener = { item->
                showItemLongClickAction(item)
            }
            // Reached only from the edit link, which the holder shows only on "sign" rows.
            editSignListener = AbsBaseAdapter.onRecycleItemClickListener { _, _, data ->
                editSign(data)
            }
            setData(orderDetail.items)
        }

        list.adapter = adapter
        // Runs after orderDetail is set because the request needs the order id.
        loadShippingOptions()
    }

    private fun showItemLongClickAction(item: SignOrderItem) {
        // On "yes" the delete coroutine is launched; the dialog is dismissed for either answer.
        val d = YesNoDialog(this) { dialog, which ->
            // 1 is the dialog's "yes" answer
            if (which == 1) {
                performDeleteSignItem(orderDetail.id, item.id)
            }
            dialog.dismiss()
        }
        d.message.setText(R.string.message_delete_item_confirm)
        d.yesButton.setText(R.string.string_DELETE)
        d.noButton.setText(R.string.string_CANCEL)
        d.show()
    }

    /**
     * The server answers with the updated order, so the whole order is replaced and the list and
     * totals are rebuilt from it. Item id comes before order id in the service call, the reverse
     * of this method's parameters.
     */
    private fun performDeleteSignItem(orderId: String, itemId: String) = lifecycleScope.launch {
        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            orderDetail = service.deleteSignItem(itemId, orderId)
            val adapter = list.adapter as OrderDetailItemAdapter
            adapter.setData(orderDetail.items)
            adapter.notifyDataSetChanged()
            updatePriceInformation()
        } catch (e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }


    private fun onShippingOptionSelected(shippingOption: ShippingOptionsItem) {
        selectedShippingOption = shippingOption

        //Update UI
        updatePriceInformation()

        // INVISIBLE rather than GONE keeps the layout stable when switching between options;
        // selectAll plus the keyboard lets the agent overwrite the old address at once.
        if(shippingOption.provideAddress) {
            shippingAddress.visibility = View.VISIBLE
            shippingAddress.selectAll()
            SystemUtils.showKeyboard(shippingAddress)
        } else {
            shippingAddress.visibility = View.INVISIBLE
        }
    }

    /**
     * Fetches the package choices for this sign and shows them as PriceOption rows, with total set
     * to the package quantity.
     */
    private fun editSignQuantity(data: SignOrderItem) = lifecycleScope.launch {
        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            val result = service.getSignQuantity(data.id)

            val selectionDialog = ListSelectionDialog(this@SignOrderDetailActivity)
            val options = result.packages.map { PriceOption().also { option ->
                option.total = it.quantity
                option.price = it.price
            }}
            selectionDialog.setAdapter(SignPriceOptionsAdapter(selectionDialog.context, options))

            setTitle("Select Sign Quantity")
            // The options list was mapped from result.packages in the same order, so the clicked
            // position picks the matching package.
            selectionDialog.setOnItemClickListener { parent, view, position, id ->
                submitUpdateSignQuantity(data, result.packages[position])
                selectionDialog.dismiss()
            }

            selectionDialog.show()

        } catch(e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }

    /**
     * Sends the chosen package id, not a count; the row is updated locally only after setQuantity
     * returns, so a failed call leaves it unchanged.
     */
    private fun submitUpdateSignQuantity(item: SignOrderItem, selectedPackage: SignPackageQuantityV2.Package) = lifecycleScope.launch {
        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            service.setQuantity(UpdateQuantityBody(item.id, orderDetail.id, selectedPackage.packageId))
            item.quantity = selectedPackage.quantity
            item.totalCost = selectedPackage.price
            list.adapter?.notifyDataSetChanged()
        } catch(e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }

    private fun editAccessoryQuantity(data: SignOrderItem) =lifecycleScope.launch {

        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            val result = service.getAccessoryQuantity(data.id)

            val dialog = ListSelectionDialog(this@SignOrderDetailActivity)
            val item = data
            val activity = this@SignOrderDetailActivity
            // Falls back to 1.0 when the price is missing or not numeric, so the total shown then
            // equals the count.
            val itemUnitPrice = result.price?.toDoubleOrNull()?:1.0

            val options = AccessoryPriceOptions(dialog.context)

            dialog.button.setText(R.string.string_Cancel)
            options.setItemPrice(itemUnitPrice)
            options.setHighlightItem(item.quantity - 1)
            dialog.setAdapter(options)
            dialog.header.setText("Select Sign Accessory Quantity")
            dialog.setOnItemClickListener { parent, view, position, id ->
                dialog.dismiss()

                // Accessories are sold in steps of 5
                val itemNumber = 5 * (position + 1)
                // The dialog is dismissed first and the update runs as a separate coroutine with
                // its own waiting dialog.
                activity.submitUpdateAccessoryQuantity(item, itemNumber, itemNumber * itemUnitPrice)
            }
            dialog.show()
        } catch (e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }

    /**
     * Sends the item count as a string in the same field the sign path fills with a package id,
     * and stores the locally computed price as the row's total.
     */
    private fun submitUpdateAccessoryQuantity(item: SignOrderItem, itemNumber: Int, itemsPrice: Double) = lifecycleScope.launch {
        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            service.setQuantity(UpdateQuantityBody(item.id, orderDetail.id, itemNumber.toString()))
            item.quantity = itemNumber
            item.totalCost = itemsPrice
            list.adapter?.notifyDataSetChanged()
        } catch(e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }

    }

    private fun editSign(data: SignOrderItem) = lifecycleScope.launch {
        showWaitingDialog()

        try {
            val service = ServiceProvider.createAgentApiService()
            // A missing productId throws inside the try, so it goes to handleApiError like a
            // network failure.
            val productTemplate = service.getProductById(data.productId!!)
            startActivityForResult(CreateSignActivity.editSignIntent(this@SignOrderDetailActivity,
                    productTemplate, orderDetail.id, data.productId), REQUEST_EDIT_SIGN)
        } catch (e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }

    private fun approveOrder() = lifecycleScope.launch {
        // The service is created before the waiting dialog; the try block covers only the calls
        // after it.
        val service = ServiceProvider.createAgentApiService()

        showWaitingDialog()

        try {
            // Shipping is saved before approval so the approved order carries it; the address text
            // is sent even when the field is hidden.
            selectedShippingOption?.let {
                service.setShippingOptions(orderDetail.id, it.shippingOption, shippingAddress.text.toString())
            }
            val paymentUrl = service.approveOrder(ApproveOrderRequest(orderDetail.id))

            val intent = Intent(this@SignOrderDetailActivity, SignOrderPaymentActivity::class.java)
            intent.putExtra("url", paymentUrl)
            // The payment URL returned by approval is handed to the payment screen under "url".
            startActivityForResult(intent, REQUEST_PAYMENT)
        } catch (e: Exception) {
            handleApiError(e)
        } finally {
            hideWaitingDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked: any return from payment marks this screen RESULT_OK and
        // closes it.
        if(requestCode == REQUEST_PAYMENT) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Uses the callback-based request class; the request is not cancelable, and a null result
     * leaves the spinner empty.
     */
    private fun loadShippingOptions() {
        val request: RequestGetShippingOptions = object : RequestGetShippingOptions(this, orderDetail.id) {
            override fun onSuccess(result: ShippingOptions?) {
                super.onSuccess(result)
                result?.let {
                    val shippingOptionsList = ArrayList<String>().apply {
                        it.forEach {
                            add(it.shippingOptionText)
                        }
                    }

                    // Assigned before the adapter is set, since an adapter lets the spinner select
                    // a first item and call onItemSelected, which reads this list.
                    shippingOptions = it
                    shippingOptionSpinner.adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item,
                            shippingOptionsList)
                }
            }
        }
        request.setCancelable(false)
        request.executeRequest()
    }

    /**
     * Returns early when the order has no items, leaving the labels unchanged.
     */
    private fun updatePriceInformation() {
        val sourceItems = orderDetail.items ?: return
        val shippingFeeValue = (selectedShippingOption?.shippingFee) ?: 0.0
        // Null taxes count as zero; taxes 1.5, null and 2.0 sum to 3.5.
        val taxFeeValue = sourceItems.map { it.tax?:0.0 }.fold(0.0) {sum, tax -> sum + tax }
        // The total comes from the order as held, not from the item costs or the shipping fee
        // computed here.
        val totalPriceValue = orderDetail.totalValue

        // Each label is its string resource followed by a space and the formatted amount.
        shippingFee.setText(R.string.string_SHIPPING)
        shippingFee.append(" ${StringUtils.getMoneyFormat(shippingFeeValue)}")

        taxFee.setText(R.string.string_TAX)
        taxFee.append(" ${StringUtils.getMoneyFormat(taxFeeValue)}")

        totalPrice.setText(R.string.string_TOTAL)
        totalPrice.append(" ${StringUtils.getMoneyFormat(totalPriceValue)}")
    }

     /**
      * Listeners are copied into each holder when it is created, so they must be set before the
      * list builds rows, as onCreate does inside apply before attaching the adapter.
      */
     class OrderDetailItemAdapter(context: Context) : AbsBaseAdapter<SignOrderItem, OrderDetailItemAdapter.OrderDetailItemHolder>(context) {

         var itemClickListener: AbsBaseAdapter.onRecycleItemClickListener<SignOrderItem>? = null
         var itemLongClickListener:((SignOrderItem)->Unit)? = null
         var editSignListener: AbsBaseAdapter.onRecycleItemClickListener<SignOrderItem>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailItemHolder {
            return OrderDetailItemHolder(inflater.inflate(R.layout.item_order_detail_page_item, parent, false)).apply {
                setItemClickListener(this@OrderDetailItemAdapter.itemClickListener)
                longClickListener = itemLongClickListener
                editSignClickListener = editSignListener
            }
        }

        class OrderDetailItemHolder(val view: View) :  BaseHolder<SignOrderItem> (view) {
            private val itemName:TextView = view.findViewById(R.id.item_sign_order_name)
            private val itemQuantity: TextView = view.findViewById(R.id.item_sign_order_item_quantity)
            private val itemEdit: TextView = view.findViewById(R.id.item_sign_order_edit)

            var longClickListener:((SignOrderItem)->Unit)? = null
            var editSignClickListener: AbsBaseAdapter.onRecycleItemClickListener<SignOrderItem>? = null

            override fun bindHolder(data: SignOrderItem) {

                // Rebound on every bind so a recycled row reports its current item; returning true
                // consumes the long press so no tap follows.
                contentView.setOnLongClickListener {
                    longClickListener?.invoke(data)
                    true
                }

                itemName.text = data.name
                itemQuantity.text = data.quantity.toString()
                itemEdit.visibility = if(data.type == "sign") View.VISIBLE else View.GONE

                itemEdit.setOnClickListener {
                    // dataIndex comes from BaseHolder and is passed along with the bound item.
                    editSignClickListener?.onItemClick(view, dataIndex, data)
                }
            }

        }
    }

    companion object {
        /**
         * Serialises the order with Gson under "data", the key onCreate reads.
         */
        fun signOrderDetailIntent(context: Context, item: SignOrderV2): Intent {
            return Intent(context, SignOrderDetailActivity::class.java).apply {
                putExtra("data", Gson().toJson(item))
            }
        }

        /**
         * Request code passed to CreateSignActivity when editing a sign.
         */
        const val REQUEST_EDIT_SIGN = 101;
    }
}
