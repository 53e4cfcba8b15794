/*
 * Exercises the home screen's invoices tab and the invoice detail screen through their real views,
 * then reads the results back with direct requests. unpaidInvoice creates an unpaid invoice, and
 * invoicesTab opens home on the invoices tab and must run before open or ring, which use home.
 * open clicks a row by code and builds the detail screen from the intent that the click started,
 * keeping that intent in detailIntent. Tests that expect a card to go through call
 * InvoiceApi.setCardPaymentsAccepted(true) first; the one that leaves it out expects a decline.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import com.jalveria.android.agentapp.adapter.InvoiceItemAdapter;
import com.jalveria.android.agentapp.dialog.AddCreditCardDialog;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.entity.InvoicePageItem;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.request.RequestGetInvoice;
import com.jalveria.android.agentapp.service.request.RequestGetInvoiceDetail;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.service.request.RequestPostDownOrder;
import com.jalveria.android.agentapp.service.request.RequestPostInvoiceLater;
import com.jalveria.android.agentapp.utils.FileUtils;

import backend.AgentBackend;
import backend.InvoiceApi;

/** The invoices tab of the home screen and an invoice's detail. */
public class InvoiceJobsTest extends AppTest {
    /**
     * Set by invoicesTab. open and ring read it, so they fail if that helper has not run first.
     */
    private HomeActivity home;
    /**
     * Kept so savedCardPaysInvoice can hand the detail's result back to home with the same intent.
     */
    private Intent detailIntent;
    /**
     * Set by unpaidInvoice from index 0 of the invoice list, which the tests take as the invoice
     * just created.
     */
    private Invoice unpaid;

    /** Signed in, with a second invoice, unpaid: SP500 is taken down and invoiced later. */
    private void unpaidInvoice() {
        signInDemo();
        // The returned option's id is what RequestPostInvoiceLater turns into the new unpaid
        // invoice.
        PaymentOption down = fetch(new RequestPostDownOrder(context, "SP500", "Sold", null, 0, false));
        fetch(new RequestPostInvoiceLater(context, down.getId()));
        unpaid = invoices().getItems().get(0);
    }

    private InvoicePageItem invoices() {
        // Page 0 only. The tests read its totals, such as getBalanceUnpaid and getRecordPaid, to
        // check payments on the backend side.
        return fetch(new RequestGetInvoice(context, 0));
    }

    private void addCard() {
        // Saves a card through a direct request rather than the UI, so the pay-all and saved-card
        // tests have one on record.
        fetch(new RequestPostAddCard(context, "4242424242424242", "12", "2030", "Dana Agent", "123", true));
    }

    private void invoicesTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_new_order_home_tab_invoices).performClick();
        RecyclerView list = home.findViewById(R.id.fragment_tab_invoice_list);
        // Waits for an adapter, at least one item and laid-out rows, because open clicks child
        // views and there are none before layout. settle then lets the ring finish.
        waitUntil("the invoices", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        settle();
    }

    /** Lets the ring's animation end. */
    private static void settle() {
        // Advances the main looper clock by 3 s without real waiting. ring() should be read after
        // this so the animated value has reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float ring() {
        // Reads the progress view's private progress field by reflection as a percentage. For
        // $84.50 paid out of $114.00, that is 100 * 84.5 / 114 ≈ 74.12.
        return ReflectionHelpers.getField(home.findViewById(R.id.fragment_tab_invoice_progress), "progress");
    }

    /** Taps the invoice's row in the tab and opens its detail. */
    private InvoiceDetailActivity open(String code) {
        RecyclerView list = home.findViewById(R.id.fragment_tab_invoice_list);
        // Child index is matched against adapter position, which holds only while the list is
        // unscrolled and the rows start at position 0. The loop does not stop, so every matching
        // row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((InvoiceItemAdapter) list.getAdapter()).getItem(i).getCode().equals(code)) {
                list.getChildAt(i).performClick();
            }
        }
        // The intent is kept in detailIntent for receiveResult later.
        detailIntent = started(InvoiceDetailActivity.class);
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, detailIntent).setup().get();
        // The code view shows the code with a leading #.
        waitUntil("the invoice", () -> text(detail, R.id.activity_invoice_detail_code).equals("#" + code));
        return detail;
    }

    /** Opens the card span with "Pay now" once the cards are loaded. */
    private static RecyclerView payNow(InvoiceDetailActivity detail) {
        RecyclerView cards = detail.findViewById(R.id.activity_invoice_detail_card_selection_list);
        // Pay now is clicked only once the card list is visible and has rows, because callers
        // click those rows right after.
        waitUntil("the cards", () -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        detail.findViewById(R.id.activity_invoice_detail_paynow_button).performClick();
        settle();
        return cards;
    }

    /** A new card typed into the add-card form, then "Save and pay". */
    private static void payWithNewCard(InvoiceDetailActivity detail) {
        RecyclerView cards = payNow(detail);
        // The last row opens the add-card dialog, and the next line checks that this dialog is the
        // latest one shown.
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof AddCreditCardDialog);
        ((TextView) form.findViewById(R.id.activity_add_credit_card_alias)).setText("Dana Agent");
        ((TextView) form.findViewById(R.id.activity_add_credit_card_number)).setText("4242 4242 4242 4242");
        ((TextView) form.findViewById(R.id.activity_add_credit_card_month)).setText("12");
        ((TextView) form.findViewById(R.id.activity_add_credit_card_year)).setText("2030");
        ((TextView) form.findViewById(R.id.activity_add_credit_card_cvc)).setText("123");
        // The number is typed in groups of four with spaces, the month as two digits and the year
        // as four.
        form.findViewById(R.id.activity_add_credit_card_add_card).performClick();
    }

    private String unpaidStatus() {
        // Reads the status straight from a detail request by id, so it reflects the backend state
        // whatever the screens show.
        return fetch(new RequestGetInvoiceDetail(context, unpaid.getId())).getStatus();
    }

    /** The list shows both invoices with the paid and unpaid totals, and the ring the paid share. */
    @Test
    public void listShowsTotalsAndRing() {
        unpaidInvoice();
        invoicesTab();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.fragment_tab_invoice_list)).getAdapter().getItemCount());
        assertEquals("$29.50", text(home, R.id.fragment_tab_invoice_pending_balance));
        assertEquals("1 PENDING", text(home, R.id.fragment_tab_invoice_pending_record));
        assertEquals("$84.50", text(home, R.id.fragment_tab_invoice_paid_balance));
        assertEquals("1 PAID", text(home, R.id.fragment_tab_invoice_paid_record));
        // One unpaid invoice of $29.50 and one paid of $84.50: 84.5 / 114 ≈ 0.741, shown as 74% on
        // the button, while the ring keeps the unrounded 74.12.
        assertEquals("74%\nPAID", text(home, R.id.fragment_tab_invoice_payall_button));
        assertEquals(100 * 84.5 / (84.5 + 29.5), ring(), 0.01);
    }

    /** "Pay all" pays every unpaid invoice with the default card; the tab then shows all paid. */
    @Test
    public void payAllPaysWithDefaultCard() {
        unpaidInvoice();
        addCard();
        // Accepting cards lets the payment with the saved default card go through.
        InvoiceApi.setCardPaymentsAccepted(true);
        invoicesTab();
        home.findViewById(R.id.fragment_tab_invoice_payall_button).performClick();
        // The button text becomes ALL and PAID on two lines once nothing is unpaid.
        waitUntil("all paid", () -> text(home, R.id.fragment_tab_invoice_payall_button).equals("ALL\nPAID"));
        settle();
        assertEquals(100f, ring(), 0.01);
        // Both invoices, the earlier paid one and the new one, must now count as paid with no
        // unpaid balance left.
        assertEquals(0, invoices().getBalanceUnpaid(), 0.001);
        assertEquals(2, invoices().getRecordPaid());
    }

    /** With no saved card "pay all" pays nothing and says so. */
    @Test
    public void payAllWithoutCardTellsTheUser() {
        unpaidInvoice();
        invoicesTab();
        home.findViewById(R.id.fragment_tab_invoice_payall_button).performClick();
        // The expected text comes from resources, so only the resource's wording matters.
        String noCard = context.getString(R.string.message_No_credit_card_found);
        waitUntil("the message", () -> noCard.equals(ShadowToast.getTextOfLatestToast()));
        // Still only the invoice that was paid before unpaidInvoice ran.
        assertEquals(1, invoices().getRecordPaid());
    }

    /** Tapping an invoice shows its detail: code, order, items and payment, no "Pay now" once paid. */
    @Test
    public void detailShowsInvoice() {
        signInDemo();
        invoicesTab();
        InvoiceDetailActivity detail = open("INV600");
        // INV600 is already paid, so its note shows and the Pay now button is gone.
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("Dana Agent", "$84.50", "NOTE: Paid by card")));
        RecyclerView rows = detail.findViewById(R.id.fragment_tab_invoice_detail_list);
        // The address row is not at position 0, so the list is scrolled to position 1 and settled
        // before its texts are read.
        rows.scrollToPosition(1);
        settle();
        assertTrue(visibleTexts(rows).contains("1200 Sunset Blvd, Los Angeles, CA 90026, USA"));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_invoice_detail_paynow_button).getVisibility());
    }

    /** A saved card pays the invoice: the detail closes and the tab shows it paid. */
    @Test
    public void savedCardPaysInvoice() {
        unpaidInvoice();
        addCard();
        InvoiceApi.setCardPaymentsAccepted(true);
        invoicesTab();
        InvoiceDetailActivity detail = open(unpaid.getCode());
        // Row 0 is the card saved by addCard.
        payNow(detail).getChildAt(0).performClick();
        waitUntil("the detail closing", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The test hands the result back to home by hand with the intent that started the detail,
        // and then waits for the tab to show everything paid.
        shadowOf(home).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitUntil("all paid", () -> text(home, R.id.fragment_tab_invoice_payall_button).equals("ALL\nPAID"));
        assertEquals("paid", unpaidStatus());
    }

    /** The PDF export is mailed to the user and confirmed with a toast. */
    @Test
    public void exportMailsPdf() {
        signInDemo();
        invoicesTab();
        InvoiceDetailActivity detail = open("INV600");
        detail.findViewById(R.id.item_invoice_detail_footer_pdf).performClick();
        // Waits for any toast and then checks its exact text, so a different toast fails with a
        // clear mismatch.
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invoice INV600 has been exported.", ShadowToast.getTextOfLatestToast());
        // The mail is checked in the backend outbox by recipient, invoice and format.
        assertTrue(AgentBackend.outbox().toString().contains("demo@agent.example: Invoice INV600 (pdf)"));
    }

    /** The image export is saved to the gallery, with a toast and a notification. */
    @Test
    public void exportSavesImages() {
        signInDemo();
        invoicesTab();
        InvoiceDetailActivity detail = open("INV600");
        detail.findViewById(R.id.item_invoice_detail_footer_img).performClick();
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invoice INV600 has been saved to your photo gallery.", ShadowToast.getTextOfLatestToast());
        // The first exported image for INV600 must be a non-empty file.
        assertTrue(FileUtils.generalExportFileOutput("Invoice_INV600_1.jpg").length() > 0);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, the one that reports the saved image.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Rule: billing declines a new card; the dialog says so and the invoice stays unpaid. */
    @Test
    public void declinedCardLeavesInvoiceUnpaid() {
        unpaidInvoice();
        invoicesTab();
        InvoiceDetailActivity detail = open(unpaid.getCode());
        // setCardPaymentsAccepted is not called here, which the test relies on to get the decline.
        payWithNewCard(detail);
        waitUntil("the failure", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(context.getString(R.string.message_card_declined),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessage().getText().toString());
        // After the decline the detail screen stays open.
        assertFalse(detail.isFinishing());
        assertEquals("unpaid", unpaidStatus());
    }

    /** Rule: with billing on, a new card typed in pays the invoice. */
    @Test
    public void newCardPaysInvoice() {
        unpaidInvoice();
        InvoiceApi.setCardPaymentsAccepted(true);
        invoicesTab();
        InvoiceDetailActivity detail = open(unpaid.getCode());
        payWithNewCard(detail);
        waitUntil("the detail closing", detail::isFinishing);
        assertEquals("paid", unpaidStatus());
    }
}
