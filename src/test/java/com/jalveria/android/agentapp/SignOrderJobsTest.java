/*
 * Drives the home screen's signs tab and the sign-order detail screen through Robolectric against
 * the test backend, checking rows, counts, the progress ring, prices and the payment round trip.
 * The helpers share three fields and must run in order: signsTab sets home, tapReorder or reorder
 * sets orderId, and open sets detailIntent. The tab counts as reloaded only when the fragment's
 * page object is replaced. Returns from other screens are faked with receiveResult, and stored or
 * fetch reads the server's copy of the order so assertions check what was saved rather than only
 * what is drawn.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.ShippingOptions;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.entity.SignOrderInfo;
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.feature.signorder.v2.SignOrderDetailActivity;
import com.jalveria.android.agentapp.feature.signorder.v2.adapter.SignOrderAdapter;
import com.jalveria.android.agentapp.feature.signorder.v2.adapter.SignOrderItemAdapter;
import com.jalveria.android.agentapp.feature.signorder.v2.adapter.SignOrderV2Holder;
import com.jalveria.android.agentapp.service.request.RequestGetShippingOptions;
import com.jalveria.android.agentapp.service.request.RequestGetSignOrderInfo;
import com.jalveria.android.agentapp.service.request.RequestPostShippingOptions;
import com.jalveria.android.agentapp.service.request.RequestPostSubmitSignOrder;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

import backend.InvoiceApi;

/** The signs tab of the home screen and the detail of a sign order awaiting payment. */
public class SignOrderJobsTest extends AppTest {
    /**
     * Set only by signsTab; every list, count and ring helper reads views through it, so signsTab
     * must come first.
     */
    private HomeActivity home;
    /**
     * Taken from the editor intent in tapReorder; stored() and the shipping requests use it, so
     * they are valid only after a reorder.
     */
    private String orderId;
    /**
     * Set by open(); tests hand it back to home with receiveResult, as if the detail screen had
     * returned.
     */
    private Intent detailIntent;

    /**
     * Signs in, builds the home screen, taps the signs tab, then waits; passing null to reloaded
     * means any loaded page counts.
     */
    private void signsTab() {
        signInDemo();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_new_order_home_tab_signs).performClick();
        reloaded(null);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.fragment_tab_signorder_list);
    }

    /**
     * Reads the private signOrderPage field of the fragment tagged TAB_1. reloaded compares it by
     * identity, so a reload is seen only when a new object is stored there.
     */
    private Object page() {
        return ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentByTag("TAB_1"), "signOrderPage");
    }

    /** Waits until the tab has loaded its orders again and shows them. */
    private void reloaded(Object before) {
        // A new page object alone is not enough: rows must be attached and no adapter updates
        // pending, or assertions could read the old rows.
        waitUntil("the orders", () -> page() != before && list().getChildCount() > 0 && !list().hasPendingAdapterUpdates());
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the view's private progress field. With one completed order and none pending the tests
     * expect 100; with one completed and one pending they expect 50.
     */
    private static float ring(Activity activity, int id) {
        return ReflectionHelpers.getField(activity.findViewById(id), "progress");
    }

    /** Taps "Reorder" on SO1: the sign editor opens on the new order. */
    private Intent tapReorder() {
        // Only SO1 is completed at first, so exactly one row offers Reorder.
        shownText(list(), "Reorder").performClick();
        Intent editor = started(CreateSignActivity.class);
        orderId = editor.getStringExtra("orderId");
        return editor;
    }

    /** Comes back from the editor with OK; the tab then lists one order more. */
    private Intent back(Intent editor) {
        Object before = page();
        // The page is captured before the result is delivered, so reloaded waits for the reload
        // this result triggers rather than accepting the page already shown.
        shadowOf(home).receiveResult(editor, Activity.RESULT_OK, null);
        reloaded(before);
        return editor;
    }

    private Intent reorder() {
        return back(tapReorder());
    }

    /** What pulling the list down does. */
    private void pullToRefresh() {
        SwipeRefreshLayout refresh = home.findViewById(R.id.fragment_tab_signorder_list_refresh);
        // Calls the listener's onRefresh directly, with no gesture, so only the listener's own
        // work runs.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    /** Opens the first order awaiting payment with "Approval/Edit". */
    private SignOrderDetailActivity open() {
        shownText(list(), "Approval/Edit").performClick();
        detailIntent = started(SignOrderDetailActivity.class);
        // started yields only the intent; the detail screen is built from it here so the test
        // holds the live instance.
        SignOrderDetailActivity detail = Robolectric.buildActivity(SignOrderDetailActivity.class, detailIntent).setup().get();
        // A total containing a dollar sign means the prices have arrived; the earlier reads would
        // see empty text.
        waitUntil("the prices", () -> text(detail, R.id.order_detail_total).contains("$"));
        return detail;
    }

    /** A reordered sign, opened from the tab. */
    private SignOrderDetailActivity detail() {
        signsTab();
        reorder();
        return open();
    }

    private static View row(Activity detail, int position) {
        RecyclerView items = detail.findViewById(R.id.order_detail_list);
        // getChildAt returns only attached children, so position 1 needs at least two rows before
        // it can be read.
        waitUntil("the items", () -> items.getChildCount() > position);
        return items.getChildAt(position);
    }

    private static void pick(int position) {
        waitUntil("the choices", () -> ShadowDialog.getLatestDialog() instanceof ListSelectionDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_selection_item_listview);
        // The position doubles as the item id, and a fresh item view comes from the adapter, so
        // the dialog's click listener receives the chosen index.
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
    }

    private SignOrderInfo stored() {
        // Reads the order back from the server, so quantity and price assertions check what was
        // saved.
        return fetch(new RequestGetSignOrderInfo(context, orderId, true));
    }

    /** What the shop's Pay button does in the payment page. */
    private static String payOnShop(String paymentUrl) throws Exception {
        HttpURLConnection shop = (HttpURLConnection) new URL(paymentUrl.replace("/payment/", "/pay/")).openConnection();
        shop.setRequestMethod("POST");
        shop.setDoOutput(true);
        // Closing the stream with nothing written sends an empty POST body; the response body is
        // then read as UTF-8 text.
        shop.getOutputStream().close();
        return new String(shop.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The list shows the completed order, the counts and a full ring. */
    @Test
    public void listShowsOrdersAndRing() {
        signsTab();
        // At first the only order is the completed SO1, with a total of $158.78.
        assertTrue(visibleTexts(list()).containsAll(Arrays.asList("Completed", "Total: $158.78", "Reorder")));
        assertEquals("0", text(home, R.id.fragment_tab_signorder_pending_total));
        assertEquals("1", text(home, R.id.fragment_tab_signorder_completed_total));
        assertEquals(100f, ring(home, R.id.fragment_tab_signorder_progress), 0.01f);
    }

    /** One row bound to each expanded order in turn shows that order's items. */
    @Test
    public void expandedRowShowsItsOwnItems() {
        signsTab();
        reorder();
        SignOrderAdapter adapter = (SignOrderAdapter) list().getAdapter();
        // A single holder of view type 0 is rebound to every position. assertSame then proves each
        // bind swaps in that order's own item list rather than keeping the previous one.
        SignOrderV2Holder row = adapter.onCreateViewHolder(list(), 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SignOrderV2 order = adapter.getData().get(i);
            // Expansion is set before binding, so the bind fills the child list.
            order.setExpand(true);
            adapter.onBindViewHolder(row, i);
            RecyclerView items = row.itemView.findViewById(R.id.item_sign_order_child_list);
            assertSame(order.getItems(), ((SignOrderItemAdapter) items.getAdapter()).getData());
        }
    }

    /** "Pay all" approves each order awaiting payment and opens its payment page. */
    @Test
    public void payAllOpensEachPaymentPage() {
        signsTab();
        String first = reorder().getStringExtra("orderId");
        String second = reorder().getStringExtra("orderId");
        home.findViewById(R.id.fragment_tab_signorder_payall_button).performClick();
        // Two payment pages are expected; the first opened belongs to the second reorder, so pay
        // all opens the newest order first.
        String[] urls = {started(SignOrderPaymentActivity.class).getStringExtra("url"),
                started(SignOrderPaymentActivity.class).getStringExtra("url")};
        assertEquals("https://shop.example/usd/app/site/sign/payment/order_id/" + second + ".html", urls[0]);
        assertEquals("https://shop.example/usd/app/site/sign/payment/order_id/" + first + ".html", urls[1]);
    }

    /** Reordering opens the sign editor on a new order, which the tab lists as awaiting payment. */
    @Test
    public void reorderOpensEditorOnNewOrder() {
        signsTab();
        Intent editor = reorder();
        assertEquals(2, editor.getIntExtra("editor_mode", 0));
        assertEquals("pr1", editor.getStringExtra("productId"));
        // The reorder must create a new order, not reuse SO1.
        assertFalse("so1".equals(orderId));
        assertTrue(visibleTexts(list()).contains("Approval/Edit"));
        assertEquals("1", text(home, R.id.fragment_tab_signorder_pending_total));
        // One order is completed and one pending, so the ring is half full.
        assertEquals(50f, ring(home, R.id.fragment_tab_signorder_progress), 0.01f);
        assertEquals(5, stored().getQuantity());
    }

    /** The order awaiting payment shows its items, shipping options, tax and total. */
    @Test
    public void detailShowsItemsShippingAndTotal() {
        SignOrderDetailActivity detail = detail();
        assertEquals(Arrays.asList("For Sale 24x16, Corrugated plastic", "5", "Edit"), visibleTexts(row(detail, 0)));
        Spinner shipping = detail.findViewById(R.id.order_detail_shipping_options);
        // Pick-up is the default and costs nothing, so the total is the items plus tax: 125.00 +
        // 11.88 + 0.00 = 136.88.
        assertEquals(3, shipping.getAdapter().getCount());
        assertEquals("Pick up at the shop", shipping.getSelectedItem());
        assertEquals("SHIPPING $0.00", text(detail, R.id.order_detail_shipping_fee));
        assertEquals("TAX $11.88", text(detail, R.id.order_detail_tax_fee));
        assertEquals("TOTAL $136.88", text(detail, R.id.order_detail_total));
    }

    /** A sign's quantity is picked from its price options; the row and the order change. */
    @Test
    public void signQuantityChanges() {
        SignOrderDetailActivity detail = detail();
        row(detail, 0).performClick();
        // Index 2 of the price options is the 10-sign choice, stored as quantity 10 at 240.9.
        pick(2);
        waitUntil("the new quantity", () -> visibleTexts(row(detail, 0)).contains("10"));
        assertEquals(10, stored().getQuantity());
        assertEquals(240.9, stored().getPrice(), 0.001);
    }

    /** A long press deletes the item after "yes"; the emptied order leaves the list. */
    @Test
    public void itemIsRemoved() {
        SignOrderDetailActivity detail = detail();
        row(detail, 0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof YesNoDialog);
        confirm.findViewById(R.id.dialog_yes_button).performClick();
        RecyclerView items = detail.findViewById(R.id.order_detail_list);
        // The item count falls to 0 only after the delete has succeeded and the list has redrawn.
        waitUntil("the emptied list", () -> items.getAdapter().getItemCount() == 0);
        detail.findViewById(R.id.order_detail_done).performClick();
        Object before = page();
        // After Done the tab refreshes; the emptied order is gone, leaving only SO1 with nothing
        // pending.
        pullToRefresh();
        reloaded(before);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("0", text(home, R.id.fragment_tab_signorder_pending_total));
    }

    /** "Edit" on a sign opens its design in the editor for this order. */
    @Test
    public void itemDesignOpensInEditor() {
        SignOrderDetailActivity detail = detail();
        shownText(row(detail, 0), "Edit").performClick();
        Intent editor = started(CreateSignActivity.class);
        assertEquals(2, editor.getIntExtra("editor_mode", 0));
        assertEquals(orderId, editor.getStringExtra("orderId"));
        assertEquals("pr1", editor.getStringExtra("productId"));
        // The detail screen must stay open after the editor returns OK; only a paid payment result
        // finishes it.
        shadowOf(detail).receiveResult(editor, Activity.RESULT_OK, null);
        assertFalse(detail.isFinishing());
    }

    /** The chosen shipping is saved, the payment page opens, and once paid the list shows the order pending. */
    @Test
    public void shippingAndPayment() throws Exception {
        SignOrderDetailActivity detail = detail();
        ((Spinner) detail.findViewById(R.id.order_detail_shipping_options)).setSelection(1);
        EditText address = detail.findViewById(R.id.order_detail_shipping_address);
        waitUntil("the address field", () -> address.getVisibility() == View.VISIBLE);
        assertEquals("SHIPPING $15.00", text(detail, R.id.order_detail_shipping_fee));
        address.setText("2100 Echo Park Ave, Los Angeles");
        detail.findViewById(R.id.order_detail_pay_now).performClick();
        Intent payment = started(SignOrderPaymentActivity.class);
        // The server's option list uses the same order as the spinner, so index 1 here is the
        // option chosen above.
        ShippingOptions.ShippingOptionsItem ground = fetch(new RequestGetShippingOptions(context, orderId)).get(1);
        assertTrue(ground.getShippingSelected());
        assertEquals("2100 Echo Park Ave, Los Angeles", ground.getShippingOptionTextAddress());

        // Without this the shop declines the card, as declinedCardLeavesOrderUnpaid shows.
        InvoiceApi.setCardPaymentsAccepted(true);
        payOnShop(payment.getStringExtra("url"));
        // The result chain runs from payment to detail, which finishes with OK, then from detail
        // to home, which reloads and shows the order as Pending.
        shadowOf(detail).receiveResult(payment, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(home).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitUntil("the paid order", () -> visibleTexts(list()).contains("Pending"));
        assertFalse(visibleTexts(list()).contains("Approval/Edit"));
    }

    /** The shipping request posts the chosen option and its address. */
    @Test
    public void shippingRequestPostsTheChoice() {
        signsTab();
        reorder();
        String ground = fetch(new RequestGetShippingOptions(context, orderId)).get(1).getShippingOption();
        // The post's result is unused; reading the options back checks what was saved.
        fetch(new RequestPostShippingOptions(context, orderId, ground, "2100 Echo Park Ave, Los Angeles"));
        ShippingOptions.ShippingOptionsItem chosen = fetch(new RequestGetShippingOptions(context, orderId)).get(1);
        assertTrue(chosen.getShippingSelected());
        assertEquals("2100 Echo Park Ave, Los Angeles", chosen.getShippingOptionTextAddress());
    }

    /** Rule: the shop declines the card while billing is off, and the order stays awaiting payment. */
    @Test
    public void declinedCardLeavesOrderUnpaid() throws Exception {
        SignOrderDetailActivity detail = detail();
        detail.findViewById(R.id.order_detail_pay_now).performClick();
        Intent payment = started(SignOrderPaymentActivity.class);
        assertTrue(payOnShop(payment.getStringExtra("url")).contains("Your card was declined."));
        // A cancelled payment still returns the detail screen to home with OK, and the order must
        // still await payment after the reload.
        shadowOf(detail).receiveResult(payment, Activity.RESULT_CANCELED, null);
        Object before = page();
        shadowOf(home).receiveResult(detailIntent, Activity.RESULT_OK, null);
        reloaded(before);
        assertTrue(visibleTexts(list()).contains("Approval/Edit"));
        assertEquals("1", text(home, R.id.fragment_tab_signorder_pending_total));
    }

    /** A reordered sign with 5 stakes, opened from the tab. */
    private SignOrderDetailActivity detailWithStakes() {
        signsTab();
        Intent editor = tapReorder();
        // The sign is 5 units of material m1 priced 125, matching the default single-sign order.
        SignTemplate sign = new SignTemplate();
        sign.setProductId("pr1");
        sign.setMaterial("m1", 5, 125);
        SignAccessory stake = new SignAccessory();
        stake.setId("sa1");
        stake.setSelectedNumber(5);
        // Posted straight to the server before back(editor), so the reload lists two items. With
        // free pick-up the total 158.78 less tax 13.78 leaves 145.00 in items: 125.00 for the
        // signs and 20.00 for the stakes.
        fetch(new RequestPostSubmitSignOrder(context, "sp1", orderId, Arrays.asList(sign), Arrays.asList(stake)));
        back(editor);
        return open();
    }

    /** Removing one of two items redraws the tax and total from the order the server returns. */
    @Test
    public void removingAnItemUpdatesTheTotals() {
        SignOrderDetailActivity detail = detailWithStakes();
        row(detail, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_button).performClick();
        RecyclerView items = detail.findViewById(R.id.order_detail_list);
        // Row 1 holds the stakes; removing them leaves only the signs, so tax and total return to
        // 11.88 and 136.88.
        waitUntil("the stakes removed", () -> items.getAdapter().getItemCount() == 1);
        assertEquals("TAX $11.88", text(detail, R.id.order_detail_tax_fee));
        assertEquals("TOTAL $136.88", text(detail, R.id.order_detail_total));
    }

    /** Rule: accessories come in steps of 5 at their unit price, and the tax follows the items. */
    @Test
    public void accessoryQuantityStepsOfFiveAndTotals() {
        SignOrderDetailActivity detail = detailWithStakes();
        assertEquals("TAX $13.78", text(detail, R.id.order_detail_tax_fee));
        assertEquals("TOTAL $158.78", text(detail, R.id.order_detail_total));
        row(detail, 1).performClick();
        // Stake choices step by 5, so index 1 is 10 stakes.
        pick(1);
        waitUntil("10 stakes", () -> visibleTexts(row(detail, 1)).contains("10"));
        assertEquals(180.68, stored().getPrice(), 0.001);
    }
}
