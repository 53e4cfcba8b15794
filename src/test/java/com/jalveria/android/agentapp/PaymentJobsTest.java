/*
 * Drives the agent app's payment screen and vendor wizard end to end under Robolectric, and checks
 * both what the screens show and what the backend then stores. Each test signs in, places an order
 * through the app's own create request, opens ActivityOrderPayment with the sponsors fetched near
 * LAT/LON, and then works its sponsor ViewPager, card lists and dialogs. Screen work that finishes
 * later is awaited with waitUntil. Activities the app launches are taken from the started queue by
 * waitStarted and built by hand, and their results are handed back through the shadow. Outcomes
 * are read back through order detail, payment option and invoice requests and from the
 * AgentBackend outbox, so amounts are checked both on screen and as stored.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.SponsorInvitationInputDialog;
import com.jalveria.android.agentapp.fragment.SponsorBiddingPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorCodeInputPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorInvitationPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorPage1Fragment;
import com.jalveria.android.agentapp.service.request.RequestGetInvoice;
import com.jalveria.android.agentapp.service.request.RequestGetOrderDetail;
import com.jalveria.android.agentapp.service.request.RequestGetPaymentOption;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.service.request.RequestPostChangeConnectedOffice;
import com.jalveria.android.agentapp.service.request.RequestPostCreateDeliveryOrder;
import com.jalveria.android.agentapp.service.request.RequestPostCreateOrder;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestPostSendSponsorInvitationToEmail;
import com.jalveria.android.agentapp.utils.SystemUtils;

import backend.AgentBackend;
import backend.InvoiceApi;

/**
 * Paying a placed order and booking vendors from the payment screen. The
 * order is placed through the app's create request near the seed's Los Angeles sponsor (sp1, bids
 * $40) and vendors; the sponsor pages are then: code 0, invitation 1, sp1 2, bidding 3.
 */
public class PaymentJobsTest extends AppTest {
    /**
     * Coordinates of the order and of the sponsor search; openPayment passes this same pair to
     * RequestPostGetSponsorCoupon and as the lat/lon extras, so the screen and the fetched sponsor
     * list agree.
     */
    private static final double LAT = 34.0775;
    private static final double LON = -118.2606;
    /**
     * Evaluated once when the class loads, so schedule picks the same day that bookAVendorService
     * expects in the booking message, even if the test runs past midnight.
     */
    private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);
    /**
     * Set by openVendorWizard and kept so a test can call configurationChange on it; after that
     * change, get() returns the recreated activity rather than the one first returned.
     */
    private ActivityController<CreateVendorServiceActivity> vendorWizard;

    @Before
    public void signIn() {
        // Runs before every test, so each request and screen below acts as the signed-in demo
        // user.
        signInDemo();
    }

    /** A new office card is declined by billing, then, with billing on, pays the whole order. */
    @Test
    public void payWithANewCard() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // Billing has not been turned on in this test yet, so this first card save is expected to
        // be declined.
        addCard(pay);
        waitUntil("the decline", () -> context.getString(R.string.message_card_declined).equals(dialogMessage()));
        // The decline must leave the order unpaid: read back by code, its status is still 6.
        assertEquals(6, detail(order.getCode()).getStatus());

        // Card payments are turned on before the second save, and that is what lets the same form
        // now pay the order.
        InvoiceApi.setCardPaymentsAccepted(true);
        addCard(pay);
        Intent done = waitStarted(ActivityOrderCompletedSuccessful.class);
        assertEquals(order.getCode(), done.getStringExtra("code"));
        assertEquals(0, detail(order.getCode()).getStatus());
        // No discount was taken, so the full 79.50 order total is paid.
        assertEquals(79.5, latestInvoice().getPaidValue(), 0.001);
    }

    /** The sponsor's site is confirmed, the claim shows and the office pays the rest. */
    @Test
    public void takeASponsorDiscount() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // Page 2 is the sp1 sponsor page; before it is claimed, its button states the $25.00
        // discount.
        View claim = page(pay, 2, SponsorPage1Fragment.class).findViewById(R.id.item_sponsor_page1_button);
        assertEquals("Claim $25.00 off", ((TextView) claim).getText().toString());
        claim.performClick();
        // Claiming opens a web page that must be confirmed, and its result is passed back so the
        // payment screen records the claim.
        confirmInWebView(pay, waitStarted(WebViewActivity.class));
        assertTrue(visibleTexts(pay).contains("Claimed $25.00 off"));
        // 79.50 less the 25.00 claim leaves 54.50 for the office card.
        assertEquals("Select an office card to pay $54.50", officeLabel(pay));

        payWithCard(pay);
        // The claim is stored as a deduction named after the sponsor, for the full 25.
        assertEquals(25, deduction(order, "Co-marketer: Westside Mortgage"), 0.001);
    }

    /** A coupon code is checked, shown with its discount and taken off the payment. */
    @Test
    public void applyACouponCode() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // Lowercase input is accepted; the stored deduction below is named in capitals, WELCOME10.
        applyCode(pay, "welcome10");
        assertTrue(visibleTexts(page(pay, 0, SponsorCodeInputPageFragment.class)).contains("$10.00"));
        // 79.50 - 10.00 = 69.50.
        assertEquals("Select an office card to pay $69.50", officeLabel(pay));

        payWithCard(pay);
        assertEquals(10, deduction(order, "Coupon WELCOME10"), 0.001);
    }

    /** A co-marketer is invited by email for half of the agent's share. */
    @Test
    public void inviteACoMarketer() {
        // The agent, not the office, must pay for the invitation page to open its input dialog;
        // compare anOfficePaidOrderCannotBeShared.
        payAsAgent();
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // Granted before the share click, as in aNineDigitCoMarketerPhoneIsRefused, so neither
        // test has to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemUtils.getRequestContactPermission());
        page(pay, 1, SponsorInvitationPageFragment.class).findViewById(R.id.item_sponsor_page2_send_link_to_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_sponsor_invitation_receiver)).setText("lender@co.example");
        dialog.findViewById(R.id.dialog_sponsor_invitation_send).performClick();
        // Both the toast and the page text are awaited, since the send completes asynchronously.
        waitUntil("the email sent", () -> "Email sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitUntil("the invitation shown", () -> visibleTexts(pay).contains(
                "An invitation for $39.00 has been sent to your co-marketer lender@co.example."));

        // The sent invitation moves the order's payment option to status 10, while the
        // refused-phone test keeps it at 6.
        assertEquals(10, fetchOption(order.getId()).getStatus());
        // The outbox entry starts with the receiver and carries the amount, written here as 39.0.
        assertTrue(AgentBackend.outbox().stream().anyMatch(m -> m.startsWith("lender@co.example: ") && m.contains("for $39.0")));
        // The agent's total drops by the invited amount: 79.50 - 39.00 = 40.50.
        assertEquals("$40.50", ((TextView) pay.findViewById(R.id.activity_order_payment_total_agent)).getText().toString());
    }

    /** Bidding is started and cancelled, then started again and the bid of sp1 wins. */
    @Test
    public void auctionTheCoMarketing() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // startBidding returns only after the bidding panel shows a bidder row.
        startBidding(pay);
        pay.findViewById(R.id.activity_order_payment_bidder_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_button).performClick();
        // This waits on the server's flag rather than the screen, so the second start below begins
        // from a closed bidding.
        waitUntil("the bidding closed", () -> !fetchOption(order.getId()).isBiddingStarted());

        startBidding(pay);
        // Only sp1 is listed as a bidder for this order.
        assertEquals("1 bidder", ((TextView) pay.findViewById(R.id.activity_order_payment_bidder_number)).getText().toString());
        ViewGroup bidders = pay.findViewById(R.id.activity_sponsor_countdown_binder_list);
        bidders.getChildAt(0).performClick();
        confirmInWebView(pay, waitStarted(WebViewActivity.class));
        // The $40 bid is taken off the office's share: 79.50 - 40.00 = 39.50.
        waitUntil("the winner applied", () -> "Select an office card to pay $39.50".equals(officeLabel(pay)));
        // Once a winner is applied, the sponsor pager is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.activity_order_payment_sponsor_page).getVisibility());
        assertEquals(40, deduction(order, "Co-marketer: Westside Mortgage"), 0.001);
    }

    /** "Invoice later" places the order unpaid; the company bills it. */
    @Test
    public void invoiceLater() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        // With the office paying, this button reads Invoice later; in holdOrderAndPayLater the
        // same view reads Hold order and pay later.
        TextView later = pay.findViewById(R.id.activity_order_payment_agent_back);
        assertEquals("Invoice later", later.getText().toString());
        later.performClick();
        Intent done = waitStarted(ActivityOrderCompletedSuccessful.class);
        assertEquals(context.getString(R.string.message_Your_order_has_been_placed_but_pending_payment), done.getStringExtra("message"));
        // Nothing was paid, so the full 79.50 stays due on the newest invoice, while the order's
        // status is already 0.
        assertEquals(79.5, latestInvoice().getBalanceDue(), 0.001);
        assertEquals(0, detail(order.getCode()).getStatus());
    }

    /** With the whole share on a co-marketer, "Hold order and pay later" saves the order as it is. */
    @Test
    public void holdOrderAndPayLater() {
        payAsAgent();
        PaymentOption order = placeOrder(false);
        // The invitation is sent by request before the screen opens, for the whole 79.5, and the
        // response already reports status 9.
        assertEquals(9, fetch(new RequestPostSendSponsorInvitationToEmail(context, order.getId(), "lender@co.example", 79.5)).getOrderStatus());
        // The payment option is fetched again so the screen sees the invitation and not the state
        // at placement.
        ActivityOrderPayment pay = openPayment(fetchOption(order.getId()));
        TextView hold = pay.findViewById(R.id.activity_order_payment_agent_back);
        assertEquals("Hold order and pay later", hold.getText().toString());
        hold.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Your order has been saved", ((TextView) confirm.findViewById(R.id.yes_no_dialog_message_text)).getText().toString());
        confirm.findViewById(R.id.dialog_yes_button).performClick();
        assertEquals(order.getCode(), waitStarted(ActivityOrderCompletedSuccessful.class).getStringExtra("code"));
        // Holding keeps the order at status 9 rather than moving it on.
        assertEquals(9, detail(order.getCode()).getStatus());
    }

    /** The wizard the payment screen opens books a listed vendor's product for a time; turning the device keeps the step. */
    @Test
    public void bookAVendorService() {
        PaymentOption order = placeOrder(false);
        Activity wizard = openVendorWizard(order);
        // The first step lists vendor types; row 0 is tapped next.
        assertTrue(visibleTexts(wizard).containsAll(List.of("Photography", "Staging")));
        tapRow(wizard, R.id.vendor_type_list, 0);
        // The vendor list view exists only after the wizard moves past the type step, so its
        // presence is awaited.
        waitUntil("the vendors", () -> wizard.findViewById(R.id.vendor_list) != null);
        tapRow(wizard, R.id.vendor_list, 0);
        tapRow(wizard, R.id.vendor_product_list, 0);
        assertTrue(visibleTexts(wizard).contains("25 edited photos"));
        // Switching to landscape recreates the wizard, and the product step must survive: the
        // product text stays and the type list does not come back.
        RuntimeEnvironment.setQualifiers("+land");
        vendorWizard.configurationChange();
        assertTrue(visibleTexts(vendorWizard.get()).contains("25 edited photos"));
        assertFalse(visibleTexts(vendorWizard.get()).contains("Photography"));
        wizard.findViewById(R.id.action_done).performClick();
        // schedule enters tomorrow at 10:00 with this note, and the booking message must repeat
        // that date and time.
        schedule(wizard, "Mornings only");
        waitUntil("the booking", () -> ("Your photo shoot is booked for " + TOMORROW + " 10:00.").equals(dialogMessage()));

        // The vendor's message starts with its phone number and ends with the typed note.
        assertTrue(AgentBackend.outbox().stream().anyMatch(m -> m.startsWith("3105550301: Listing photo shoot booked for ")
                && m.endsWith(": Mornings only")));
        // The booked product is recorded as the order's first ads product.
        assertEquals("Listing photo shoot", detail(order.getCode()).getAdsProducts().get(0).getName());
    }

    /** The agent finds a vendor of their own, picks it and schedules the offer. */
    @Test
    public void useMyOwnVendor() {
        PaymentOption order = placeOrder(false);
        // Must run before the wizard opens, so the stored user already allows an own vendor.
        allowOwnVendor();
        Activity wizard = openVendorWizard(order);
        wizard.findViewById(R.id.btn_use_own_vendor).performClick();
        EditText name = wizard.findViewById(R.id.dialog_vendor_name);
        // The name is typed while its field has focus, then focus moves to the phone field before
        // the search result is awaited.
        name.requestFocus();
        name.setText("Staged");
        wizard.findViewById(R.id.dialog_vendor_phone).requestFocus();
        waitUntil("the search result", () -> visibleTexts(wizard).contains("Staged Right"));
        tapRow(wizard, R.id.dialog_vendor_list, 0);
        wizard.onBackPressed();
        schedule(wizard, "");
        waitUntil("the offer", () -> AgentBackend.outbox().stream().anyMatch(m -> m.startsWith("3105550302: Dana Agent offers you a job at ")));
        // No booking dialog is expected for an own vendor; the offer shows only in the outbox and
        // in the order's product name.
        assertNull(dialogMessage());
        assertEquals("Offer to Staged Right", detail(order.getCode()).getAdsProducts().get(0).getName());
    }

    /** Sponsor and code add up; a saved card is confirmed for the rest of the agent's share, and charged that. */
    @Test
    public void discountsAddUpAndASavedCardPaysTheRest() {
        payAsAgent();
        // The card is saved by request before the order is placed, so it already appears in the
        // agent card list.
        fetch(new RequestPostAddCard(context, "4242424242424242", "12", "2030", "Visa-242", "123", true));
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        page(pay, 2, SponsorPage1Fragment.class).findViewById(R.id.item_sponsor_page1_button).performClick();
        confirmInWebView(pay, waitStarted(WebViewActivity.class));
        applyCode(pay, "WELCOME10");
        // Sponsor and code add up: 79.50 - 25.00 - 10.00 = 44.50.
        assertEquals("$44.50", ((TextView) pay.findViewById(R.id.activity_order_payment_total_agent)).getText().toString());

        // Billing is turned on only after both discounts are applied, just before the saved card
        // is tapped.
        InvoiceApi.setCardPaymentsAccepted(true);
        ((RecyclerView) pay.findViewById(R.id.activity_order_payment_agent_card_list)).getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping a saved card asks for a confirmation that names the amount, instead of paying at
        // once.
        assertEquals("Use this card to pay $44.50?", ((TextView) confirm.findViewById(R.id.dialog_purchase_confirm_header)).getText().toString());
        confirm.findViewById(R.id.dialog_purchase_confirm_pay).performClick();
        waitStarted(ActivityOrderCompletedSuccessful.class);
        Invoice invoice = latestInvoice();
        // Both discounts are stored together as 35, and the rest, 44.5, is charged.
        assertEquals(35, invoice.getDeductionValue(), 0.001);
        assertEquals(44.5, invoice.getPaidValue(), 0.001);
    }

    /** Discounts worth more than the order: after the agent agrees, it is placed with no card, billing off. */
    @Test
    public void discountsOverTheWholeOrderPayWithoutACard() {
        // A delivery order is placed here; the 10 + 10 + 25 = 45 of discounts applied below are
        // worth more than it.
        PaymentOption order = placeOrder(true);
        ActivityOrderPayment pay = openPayment(order);
        applyCode(pay, "WELCOME10");
        applyCode(pay, "AGLATE");
        page(pay, 2, SponsorPage1Fragment.class).findViewById(R.id.item_sponsor_page1_button).performClick();
        confirmInWebView(pay, waitStarted(WebViewActivity.class));
        Dialog proceed = ShadowDialog.getLatestDialog();
        // The prompt lists both codes and the sponsor, each with its amount.
        assertEquals("Proceed with coupon $10.00 coupon AGLATE, $10.00 coupon WELCOME10, $25.00 Westside Mortgage?",
                ((TextView) proceed.findViewById(R.id.yes_no_dialog_message_text)).getText().toString());
        // Accepting places the order with nothing left due, although billing was never turned on
        // in this test.
        proceed.findViewById(R.id.dialog_yes_button).performClick();
        waitStarted(ActivityOrderCompletedSuccessful.class);
        assertEquals(0, detail(order.getCode()).getStatus());
        assertEquals(0, latestInvoice().getBalanceDue(), 0.001);
    }

    /** A code used on another order meanwhile is refused at payment and its chip is dropped. */
    @Test
    public void aCodeUsedMeanwhileIsDroppedWhenThePaymentFails() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        applyCode(pay, "WELCOME10");
        // A second order applies the same code and pays first, which uses the code up.
        ActivityOrderPayment other = openPayment(placeOrder(false));
        applyCode(other, "WELCOME10");
        payWithCard(other);

        // The first screen's payment is then refused with the used-coupon error.
        addCard(pay);
        waitUntil("the refusal", () -> context.getString(R.string.message_ERROR_COUPON_USED).equals(dialogMessage()));
        // The refused code's chip is removed, the office label returns to the full 79.50, and the
        // order keeps status 6.
        waitUntil("the chip dropped", () -> chips(pay) == 0);
        assertEquals("Select an office card to pay $79.50", officeLabel(pay));
        assertEquals(6, detail(order.getCode()).getStatus());
    }

    /** A sponsor the order got meanwhile (won in a bidding on another screen) is refused at payment and its page dropped. */
    @Test
    public void aSponsorTakenMeanwhileIsDroppedWhenThePaymentFails() {
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        page(pay, 2, SponsorPage1Fragment.class).findViewById(R.id.item_sponsor_page1_button).performClick();
        confirmInWebView(pay, waitStarted(WebViewActivity.class));
        // A second screen for the same order wins sp1's bid, while the first screen still holds
        // its own claim on that sponsor.
        ActivityOrderPayment other = openPayment(order);
        startBidding(other);
        ((ViewGroup) other.findViewById(R.id.activity_sponsor_countdown_binder_list)).getChildAt(0).performClick();
        confirmInWebView(other, waitStarted(WebViewActivity.class));
        // deduction returns -1 until the win is stored, so this waits for the 40.
        waitUntil("the winner", () -> deduction(order, "Co-marketer: Westside Mortgage") == 40);

        addCard(pay);
        waitUntil("the refusal", () -> context.getString(R.string.message_ERROR_SPONSOR_COUPON_ALREADY_USED).equals(dialogMessage()));
        ViewPager pager = pay.findViewById(R.id.activity_order_payment_sponsor_page);
        // Four sponsor pages, less the refused sp1 page, leaves three.
        waitUntil("the sponsor dropped", () -> pager.getAdapter().getCount() == 3);
        assertEquals("Select an office card to pay $79.50", officeLabel(pay));
    }

    /** A code the stand-in does not know shows why and adds no chip. */
    @Test
    public void anUnknownCodeIsRefused() {
        ActivityOrderPayment pay = openPayment(placeOrder(false));
        // typeCode is used instead of applyCode, because applyCode would wait for a chip that a
        // refused code never adds.
        typeCode(pay, "NOPE1");
        waitUntil("the refusal", () -> context.getString(R.string.message_ERROR_COUPON_CODE_NOT_FOUND).equals(dialogMessage()));
        assertEquals(0, chips(pay));
        assertEquals("Select an office card to pay $79.50", officeLabel(pay));
    }

    /** An empty code sends nothing; the next code applies as usual. */
    @Test
    public void anEmptyCodeSendsNothing() {
        ActivityOrderPayment pay = openPayment(placeOrder(false));
        // The empty code shows no dialog, and applyCode then still sees the chip count go from 0
        // to 1.
        typeCode(pay, "");
        applyCode(pay, "WELCOME10");
        assertNull(dialogMessage());
        assertEquals(1, chips(pay));
    }

    /** A 9-digit co-marketer phone is refused in the dialog and nothing is sent. */
    @Test
    public void aNineDigitCoMarketerPhoneIsRefused() {
        payAsAgent();
        PaymentOption order = placeOrder(false);
        ActivityOrderPayment pay = openPayment(order);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemUtils.getRequestContactPermission());
        page(pay, 1, SponsorInvitationPageFragment.class).findViewById(R.id.item_sponsor_page2_send_link_to_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_sponsor_invitation_receiver)).setText("310555010");
        dialog.findViewById(R.id.dialog_sponsor_invitation_send).performClick();
        assertEquals(context.getString(R.string.message_phone_must_contain_10_digits), ShadowToast.getTextOfLatestToast());
        // The number is refused inside the dialog, so the option's status stays at 6.
        assertEquals(6, fetchOption(order.getId()).getStatus());
    }

    /** An office-paid order leaves the agent nothing to share: the invitation page sends nothing. */
    @Test
    public void anOfficePaidOrderCannotBeShared() {
        ActivityOrderPayment pay = openPayment(placeOrder(false));
        page(pay, 1, SponsorInvitationPageFragment.class).findViewById(R.id.item_sponsor_page2_send_link_to_email).performClick();
        // The latest dialog may be null or some other dialog; either way it is not the invitation
        // input dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SponsorInvitationInputDialog);
    }

    /** My own vendor needs a name. */
    @Test
    public void anOwnVendorNeedsAName() {
        allowOwnVendor();
        Activity wizard = openVendorWizard(placeOrder(false));
        wizard.findViewById(R.id.btn_use_own_vendor).performClick();
        // The vendor form is submitted with its name field never filled.
        wizard.findViewById(R.id.dialog_vendor_button).performClick();
        assertEquals(context.getString(R.string.vendor_name_is_required), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Places an install order (or a delivery) at LAT/LON with company i1 through the app's create request. */
    private PaymentOption placeOrder(boolean delivery) {
        // true selects the delivery create request and false the regular one; the server's reply
        // comes back as a PaymentOption.
        NewOrderSubmitPackageData data = orderAtSeedAddress();
        return fetch(delivery ? new RequestPostCreateDeliveryOrder(context, data) : new RequestPostCreateOrder(context, data));
    }

    /** Opens the payment screen as the summary step does: with the sponsors near the order. */
    private ActivityOrderPayment openPayment(PaymentOption order) {
        // Sponsors are fetched for company i1 at LAT/LON and sent as the sponsorList extra next to
        // the order.
        ArrayList<SponsorCoupon> sponsors = fetch(new RequestPostGetSponsorCoupon(context, LAT, LON, "i1"));
        Intent intent = new Intent(context, ActivityOrderPayment.class).putExtra("data", order).putExtra("sponsorList", sponsors)
                .putExtra("lon", LON).putExtra("lat", LAT).putExtra("inscomId", "i1");
        // setup() takes the activity through create, start and resume; the sponsor pager fills
        // later, so its first child is awaited before returning.
        ActivityOrderPayment pay = Robolectric.buildActivity(ActivityOrderPayment.class, intent).setup().get();
        waitUntil("the payment screen", () -> ((ViewPager) pay.findViewById(R.id.activity_order_payment_sponsor_page)).getChildCount() > 0);
        return pay;
    }

    /** The demo user's office is changed to agent-paid through the app's own request. */
    private void payAsAgent() {
        // Office o1 is set with the value 0; each test that needs an agent share calls this before
        // placeOrder.
        fetch(new RequestPostChangeConnectedOffice(context, "o1", 0));
    }

    /** The stored user as the server's "UseOwnVendor" setting makes it. */
    private void allowOwnVendor() {
        // The flag is written to the stored user, which the wizard reads when it opens, so this
        // must run before openVendorWizard.
        UserInfo user = SharedPrefUtil.getUserInfo(context);
        user.setUseOwnVendor(true);
        SharedPrefUtil.saveUserInfo(context, user);
    }

    /** The vendor wizard the payment screen starts on opening. */
    private Activity openVendorWizard(PaymentOption order) {
        // Granted before openPayment, because opening the payment screen is what starts the
        // wizard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemUtils.getRequestCalandarPermission());
        openPayment(order);
        // The started intent is used to build the wizard by hand and must carry the order id.
        Intent intent = waitStarted(CreateVendorServiceActivity.class);
        assertEquals(order.getId(), intent.getStringExtra("orderId"));
        vendorWizard = Robolectric.buildActivity(CreateVendorServiceActivity.class, intent).setup();
        return vendorWizard.get();
    }

    /** On the schedule page: tomorrow at 10:00 is picked, the note typed and Done tapped. */
    private static void schedule(Activity wizard, String note) {
        // The picker group holds the DatePicker at child 0 and the TimePicker at child 1;
        // DatePicker months count from 0, so the month value is lowered by one, e.g. month 7
        // becomes 6.
        ViewGroup picker = wizard.findViewById(R.id.fragment_vendor_schedule_date_picker);
        ((DatePicker) picker.getChildAt(0)).updateDate(TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
        ((TimePicker) picker.getChildAt(1)).setHour(10);
        ((TimePicker) picker.getChildAt(1)).setMinute(0);
        ((EditText) wizard.findViewById(R.id.fragment_vendor_schedule_note)).setText(note);
        wizard.findViewById(R.id.action_done).performClick();
    }

    /**
     * Turns the sponsor pager to the position without animation and idles the main looper so the
     * page's fragment gets its view. It then returns the view of the first fragment of the given
     * type that has one, and throws an AssertionError when none does.
     */
    private View page(ActivityOrderPayment pay, int position, Class<? extends Fragment> type) {
        ((ViewPager) pay.findViewById(R.id.activity_order_payment_sponsor_page)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Types the code, taps apply and idles the main looper once; it does not wait for the server,
     * so callers that expect a result must wait for it themselves.
     */
    private void typeCode(ActivityOrderPayment pay, String code) {
        View page = page(pay, 0, SponsorCodeInputPageFragment.class);
        ((EditText) page.findViewById(R.id.item_sponsor_code_input)).setText(code);
        page.findViewById(R.id.item_sponsor_code_input_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the chip count before typing and waits for exactly one more, e.g. 0 to 1; a refused or
     * empty code never reaches that count, so tests expecting a refusal call typeCode instead.
     */
    private void applyCode(ActivityOrderPayment pay, String code) {
        int chips = chips(pay);
        typeCode(pay, code);
        waitUntil("the code " + code, () -> chips(pay) == chips + 1);
    }

    /** The applied-code chips of the code page. */
    private int chips(ActivityOrderPayment pay) {
        RecyclerView applied = page(pay, 0, SponsorCodeInputPageFragment.class).findViewById(R.id.item_sponsor_apply_list);
        // A hidden list counts as no chips, so an emptied list reads 0 even if rows are still
        // attached.
        return applied.getVisibility() == View.VISIBLE ? applied.getChildCount() : 0;
    }

    private void startBidding(ActivityOrderPayment pay) {
        // Turns to the bidding page 3 and taps its button, then waits until the bidding panel is
        // visible and the bidder list has a row.
        page(pay, 3, SponsorBiddingPageFragment.class).findViewById(R.id.item_sponsor_acution_button).performClick();
        waitUntil("the bidders", () -> pay.findViewById(R.id.activity_order_payment_bidding_span).getVisibility() == View.VISIBLE
                && ((ViewGroup) pay.findViewById(R.id.activity_sponsor_countdown_binder_list)).getChildCount() > 0);
    }

    /** The user confirms the page the payment screen opened (sponsor or bidder); its result goes back. */
    private void confirmInWebView(Activity host, Intent started) {
        // The web page is built from the intent the app started. Its confirm button is awaited
        // until enabled and then tapped. The page's result code and intent are handed to the host
        // through the shadow, and the main looper is idled so the host applies them.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        View confirm = web.findViewById(R.id.activity_support_confirm);
        waitUntil("confirm enabled", confirm::isEnabled);
        confirm.performClick();
        shadowOf(host).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the office list's add-card slot and saves a new card (which pays at once). */
    private void addCard(ActivityOrderPayment pay) {
        // The last row of the office card list is taken as the add-card slot; the list fills
        // later, so it is awaited first.
        RecyclerView cards = pay.findViewById(R.id.activity_order_payment_office_card_list);
        waitUntil("the card list", () -> cards.getChildCount() > 0);
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.activity_add_credit_card_number)).setText("4242424242424242");
        ((EditText) form.findViewById(R.id.activity_add_credit_card_month)).setText("12");
        ((EditText) form.findViewById(R.id.activity_add_credit_card_year)).setText("2030");
        ((EditText) form.findViewById(R.id.activity_add_credit_card_cvc)).setText("123");
        // Only the form is submitted; whether it pays or is declined depends on whether billing
        // accepts card payments, and callers wait for the outcome.
        form.findViewById(R.id.activity_add_credit_card_add_card).performClick();
    }

    /** Billing on, a new card pays; the completed screen follows. */
    private void payWithCard(ActivityOrderPayment pay) {
        // Billing is turned on first, so the card saved next pays instead of being declined.
        InvoiceApi.setCardPaymentsAccepted(true);
        addCard(pay);
        waitStarted(ActivityOrderCompletedSuccessful.class);
    }

    private static String officeLabel(ActivityOrderPayment pay) {
        // For example, Select an office card to pay $79.50 before any discount is taken.
        return ((TextView) pay.findViewById(R.id.activity_order_payment_office_card_lable)).getText().toString();
    }

    /** The text of the message dialog showing, or null. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still the latest one, so isShowing is
        // checked; a showing dialog without the message view also gives null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_confirm_message);
        return message == null ? null : message.getText().toString();
    }

    private static void tapRow(Activity activity, int listId, int position) {
        // Waits until the list exists and has more than position rows, then clicks that row,
        // passing the position as its id too.
        waitUntil("the list", () -> activity.findViewById(listId) != null && ((ListView) activity.findViewById(listId)).getChildCount() > position);
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of the class, skipping others, and returns its intent. */
    private static Intent waitStarted(Class<? extends Activity> type) {
        // A one-element array lets the lambda store the intent it finds. Each poll drains started
        // intents from nextStarted and discards those of other classes until one of the wanted
        // class appears.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private PaymentOption fetchOption(String orderId) {
        // Looks the payment option up by order id, while detail below looks the order up by code.
        return fetch(new RequestGetPaymentOption(context, orderId));
    }

    private OrderDetail detail(String code) {
        return fetch(new RequestGetOrderDetail(context, code));
    }

    /** The price of the order's deduction with this description, or -1. */
    private double deduction(PaymentOption order, String description) {
        // A null deduction list is treated as empty, and -1 is returned when no name matches,
        // which waitUntil callers compare against the expected amount.
        List<IBaseOrderDetailItemObject> deductions = detail(order.getCode()).getAdditionalDeduction();
        for (IBaseOrderDetailItemObject d : deductions != null ? deductions : List.<IBaseOrderDetailItemObject>of()) {
            if (description.equals(d.getName())) {
                return d.getPrice();
            }
        }
        return -1;
    }

    private Invoice latestInvoice() {
        // Takes the first item on invoice page 0 as the latest; if that list is empty, get(0)
        // throws.
        return fetch(new RequestGetInvoice(context, 0)).getItems().get(0);
    }
}
