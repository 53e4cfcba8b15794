/*
 * Robolectric tests that drive the home screen's order list and the order detail sheet against the
 * demo backend, then check what the screen, toasts, dialogs and started intents show and what the
 * backend stores. Each test signs in the demo user, either directly or through home(), and seeds
 * extra orders with placeOrder or direct requests passed to fetch. It then taps views and waits on
 * the main looper with waitUntil. open builds a sheet for an order code, tab taps one of the
 * sheet's tabs and returns that tab's fragment, and addCard fills the add-card dialog of a card
 * list. Card payments are declined until a test calls InvoiceApi.setCardPaymentsAccepted(true), so
 * the payment tests check the decline first and then the success.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.jalveria.android.agentapp.adapter.OrderAdapter;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.OderDetailS811CodeInputDialog;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.dialog.SelectSignProviderDialog;
import com.jalveria.android.agentapp.dialog.SponsorInfoDialog;
import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.Order;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.fragment.SponsorCodeInputPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorPage1Fragment;
import com.jalveria.android.agentapp.fragment.TabOrderCancelFragment;
import com.jalveria.android.agentapp.fragment.TabOrderConfirmPaymentFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoDownFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoRepairFragment;
import com.jalveria.android.agentapp.fragment.TabOrderPaynowFragment;
import com.jalveria.android.agentapp.fragment.TabSignpostFragment;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.MyFirebaseMessagingService;
import com.jalveria.android.agentapp.service.request.RequestGetOrderDetail;
import com.jalveria.android.agentapp.service.request.RequestGetOrderList;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.service.request.RequestPostConfirmPaymentOrder;
import com.jalveria.android.agentapp.service.request.RequestPostCreateOrder;
import com.jalveria.android.agentapp.service.request.RequestPostGrantMarketingToolEdit;
import com.jalveria.android.agentapp.service.request.RequestPostInvoiceLater;
import com.jalveria.android.agentapp.service.request.RequestPostPaynow;
import com.jalveria.android.agentapp.service.request.RequestPostSendSponsorInvitationToEmail;
import com.jalveria.android.agentapp.service.request.RequestPostStartBidding;
import com.jalveria.android.agentapp.service.request.RequestPutEndBidding;
import com.jalveria.android.agentapp.view.FlatListView;

import backend.AgentBackend;
import backend.InvoiceApi;

/**
 * The orders tab of the home screen and an order's detail sheet. The demo user
 * has SP500 (in the field) and SP501 (extra payment to confirm); other orders are placed through the
 * app's create request.
 */
public class OrderJobsTest extends AppTest {
    /**
     * Base of the file URLs that the seeded order's photo and voice note point to; orderDetail
     * builds the expected image extra and the registered media source from it, so it must match
     * the backend's files.
     */
    private static final String SEED_FILES = "https://agentportal.example/usd/app/files/";

    /** The list shows the orders with their totals; the bid and invitation pushes and a pull reload it. */
    @Test
    public void listReloadsOnPushAndPull() {
        // home() returns only after the list holds more than its header row, so the seeded orders
        // are already bound here.
        HomeActivity home = home();
        // Each row adds its status, address and date in list order, so SP501 (the later date)
        // comes before SP500.
        assertEquals(List.of("Confirm payment", "2100 Echo Park Ave, Los Angeles, CA 90026, USA", "03/10/2024",
                "In field", "1200 Sunset Blvd, Los Angeles, CA 90026, USA", "03/04/2024"), visibleTexts(list(home)));
        // The counters read are total, in field and pending: the two seeded orders give 2, one in
        // the field (SP500) and one pending (SP501).
        assertEquals(List.of("2", "1", "1"), totals(home));
        // at rest the first order starts below the search bar, past the list's header row
        waitUntil("the list's header", () -> list(home).getChildAt(0).getHeight() > 0);
        // The list's top edge plus the header row's height is where the first order starts; it
        // must sit at or below the search bar's bottom edge.
        assertTrue("the search bar covers no order", screenY(list(home), false) + list(home).getChildAt(0).getHeight()
                >= screenY(home.findViewById(R.id.activity_new_order_home_search_wrapper), true));
        // Adapter items, not orders: the header row plus the two seeded orders.
        int shown = 3;
        // Two push types and then null, which stands for a pull to refresh; each round places a
        // fresh order first so that the reload has something new to show.
        for (String push : new String[]{"sponsor_bid", "invitation", null}) {
            String code = placeOrder(d -> { }).getCode();
            if (push != null) {
                // The push names the new order's code; the service is set up and its handler
                // called directly, as a delivered message would.
                Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("type", push, "code", code)));
            } else {
                ((TabSignpostFragment) home.getSupportFragmentManager().findFragmentByTag("TAB_0")).onRefresh();
            }
            // Copied into an effectively final local so the lambda can read it; after the three
            // rounds the adapter holds 6 items.
            int rows = ++shown;
            waitUntil("the reloaded list", () -> list(home).getAdapter().getItemCount() == rows);
        }
        // 5 = 2 seeded + 3 placed; the placed orders wait for payment, so they count as pending (1
        // + 3 = 4), and the in-field count stays 1.
        assertEquals(List.of("5", "1", "4"), totals(home));
    }

    /** Scrolling to the end of the first page of 10 loads the next page. */
    @Test
    public void scrollingLoadsTheNextPage() {
        // 10 placed + 2 seeded = 12 orders, more than one page holds.
        signInDemo();
        for (int i = 0; i < 10; i++) {
            placeOrder(d -> { });
        }
        HomeActivity home = home();
        RecyclerView list = list(home);
        // The first page is 10 orders plus the header row, so 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        // Position 10 is the last loaded row; reaching it asks for the next page.
        list.scrollToPosition(10);
        // The second page holds the 2 orders left over, so 11 + 2 = 13 items.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 13);
        // Item 12 is the last row, and the oldest order, SP500, lands there, so the pages run
        // newest first.
        assertEquals("SP500", ((OrderAdapter) list.getAdapter()).getItem(12).getOrderCode());
    }

    /** The in-field and pending filters show their orders, "total" all of them again. */
    @Test
    public void filtersShowTheirOrders() {
        HomeActivity home = home();
        // Each filter replaces the list with exactly the codes given, in that order; "total" lists
        // SP501 before SP500.
        filter(home, R.id.activity_new_order_home_infield, "SP500");
        filter(home, R.id.activity_new_order_home_pending, "SP501");
        filter(home, R.id.activity_new_order_home_total, "SP501", "SP500");
    }

    /** A keyword of 3 or more characters searches the orders; fewer asks for more; no match says so. */
    @Test
    public void search() {
        HomeActivity home = home();
        EditText search = home.findViewById(R.id.activity_new_order_home_search);
        // Two characters is below the three-character minimum, so only the toast appears and no
        // search runs.
        search.setText("Ec");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(home.getString(R.string.message_Search_keyword_minimum_3_digit), ShadowToast.getTextOfLatestToast());
        // The lower-case keyword is expected to match SP501's address, which is written in mixed
        // case.
        search.setText("echo park");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search result", () -> codes(home).equals(List.of("SP501")));
        // A keyword that matches no order's address leaves the list empty, so the empty view must
        // show its message.
        search.setText("Wilshire");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = home.findViewById(R.id.activity_new_order_list_empty_view);
        waitUntil("no order found", () -> empty.isShown() && empty.getText().toString().equals(home.getString(R.string.string_No_Order_found)));
    }

    /** Tapping an order opens its detail sheet on that order. */
    @Test
    public void openAnOrder() {
        HomeActivity home = home();
        // Position 0 is the header and 1 is SP501, so position 2 is SP500.
        list(home).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(ViewOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The list hands over the whole Order as a serializable "data" extra, whereas open()
        // passes only an "orderCode".
        assertEquals("SP500", ((Order) next.getSerializableExtra("data")).getOrderCode());
        // Robolectric does not launch the started intent itself, so the sheet is built from it
        // here.
        ViewOrderDetailActivity sheet = Robolectric.buildActivity(ViewOrderDetailActivity.class, next).setup().get();
        assertEquals("In field", ((TextView) sheet.findViewById(R.id.activity_order_info_status)).getText().toString());
        assertEquals("SP500", visibleTexts(tab(sheet, R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView()).get(0));
    }

    /** The "+" menu offers signpost, delivery, down and sign orders, each opening its flow. */
    @Test
    public void newOrderMenu() {
        HomeActivity home = home();
        // The fourth menu entry shows this dialog, which the fragment creates only after the sign
        // providers load; until then it is null.
        waitUntil("the sign providers", () -> ((TabSignpostFragment) home.getSupportFragmentManager().findFragmentByTag("TAB_0")).selectSignProviderDialog != null);
        Class<?>[] flows = {CreateOrderActivity.class, CreateDeliveryActivity.class, CreateDownOrderActivity.class};
        // The menu is reopened each round; the first three entries must start the activities in
        // flows order, and the fourth must show the provider dialog instead.
        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.activity_new_order_button_wrapper).performClick();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_selection_item_listview);
            assertEquals(List.of("Order a new signpost", "Order a delivery", "Take-down order", "Order a new sign"), entries(menu));
            shadowOf(menu).performItemClick(i);
            if (i < 3) {
                assertEquals(flows[i].getName(), nextStarted().getComponent().getClassName());
            } else {
                assertTrue(ShadowDialog.getLatestDialog() instanceof SelectSignProviderDialog);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    /**
     * Taps a filter button and waits until the list shows exactly the given codes.
     */
    private static void filter(HomeActivity home, int button, String... codes) {
        home.findViewById(button).performClick();
        waitUntil("the orders " + List.of(codes), () -> codes(home).equals(List.of(codes)));
    }

    /**
     * Order codes of the list's rows; index 0 is the header row and holds no order, so the loop
     * starts at 1.
     */
    private static List<String> codes(HomeActivity home) {
        OrderAdapter adapter = (OrderAdapter) list(home).getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            codes.add(adapter.getItem(i).getOrderCode());
        }
        return codes;
    }

    /**
     * The menu's entries as strings, read from its adapter instead of its views, so entries off
     * screen are still listed.
     */
    private static List<String> entries(ListView menu) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        return texts;
    }

    /** The detail shows items and the installer's report; a photo opens full screen, the voice note plays. */
    @Test
    public void orderDetail() {
        // The demo user's SP500 carries the items and the installer's report that the seed
        // provides.
        signInDemo();
        View info = tab(open("SP500"), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView();
        assertTrue(visibleTexts(info).containsAll(List.of("SP500", "Classic white post", "Open House rider", "Sam Ortiz", "Set 2 ft deep by the driveway")));
        RecyclerView photos = info.findViewById(R.id.fragment_tab_info_order_installer_attach_thumbnail);
        // The first thumbnail must start the full-screen viewer with a single-image array holding
        // that photo's URL.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent full = nextStarted();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(List.of(SEED_FILES + "post.png"), List.of(full.getStringArrayExtra("images")));
        // Robolectric's media player can only prepare a data source that has media info
        // registered; here it is 2000 ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SEED_FILES + "installer.m4a"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextView play = info.findViewById(R.id.fragment_tab_info_installer_voice_note_play_button);
        play.performClick();
        // The play button's label switching to Stop is the sign that playback started.
        waitUntil("the voice note playing", () -> context.getString(R.string.string_Stop).equals(play.getText().toString()));
    }

    /** Rating the order in the field sends whole stars, which stay set. */
    @Test
    public void rate() {
        signInDemo();
        RatingBar stars = tab(open("SP500"), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView()
                .findViewById(R.id.fragment_tab_info_order_installer_ratting);
        // Fires the listener as a user change of 3.5 stars; the stored value is expected to be 3,
        // so the half star is dropped.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3.5f, true);
        // Read back from the backend, not from the view, so the wait ends only once the rating was
        // sent.
        waitUntil("the rating stored", () -> fetch(new RequestGetOrderDetail(context, "SP500")).getRate() == 3f);
        // A freshly built sheet must show the stored 3 stars, not the value left in the old view.
        RatingBar again = tab(open("SP500"), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView()
                .findViewById(R.id.fragment_tab_info_order_installer_ratting);
        assertEquals(3f, again.getRating(), 0);
    }

    /** The 811 code with a not-before date is sent; the button is gone on the next visit. */
    @Test
    public void enter811Code() {
        signInDemo();
        // The consumer sets the 811 fee on the order data before it is sent.
        String code = placeOrder(d -> d.setS811Fee(0)).getCode();
        ViewOrderDetailActivity sheet = open(code);
        TabOrderInfoFragment info = tab(sheet, R.id.activity_order_info_tab_info, TabOrderInfoFragment.class);
        info.getView().findViewById(R.id.fragment_tab_info_order_s811_code_button).performClick();
        // The button shows a dialog fragment through a fragment transaction; idling the main
        // looper commits it so the "s811Input" tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        OderDetailS811CodeInputDialog input = (OderDetailS811CodeInputDialog) info.getParentFragmentManager().findFragmentByTag("s811Input");
        View form = input.getView();
        ((EditText) form.findViewById(R.id.order_detail_s811_code_input)).setText("A811-2024");
        form.findViewById(R.id.order_detail_s811_code_input_done_button).performClick();
        // Done with a code but no date is refused with this toast, and the dialog stays open.
        assertEquals(context.getString(R.string.message_Please_select_when_you_want_to_install), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.order_detail_s811_code_input_schedule_not_before).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The not-before picker is a child dialog fragment of the input dialog, tagged
        // "datePickerDialog".
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) input.getChildFragmentManager().findFragmentByTag("datePickerDialog")).getDialog();
        LocalDate day = LocalDate.now().plusDays(3);
        // DatePicker months run from 0, so LocalDate's 1-based month is lowered by one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback reach the input dialog before done is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.order_detail_s811_code_input_done_button).performClick();
        // Once the code and date are sent, the dialog removes itself.
        waitUntil("the dialog closed", () -> !input.isAdded());
        OrderDetail stored = fetch(new RequestGetOrderDetail(context, code));
        assertEquals("A811-2024", stored.getS811().getCode());
        // The not-before day is stored as the order's deadline, in the yyyy-MM-dd form of
        // LocalDate.toString.
        assertEquals(day.toString(), stored.getDeadline());
        // With a code stored, a fresh sheet hides the 811 button.
        assertEquals(View.GONE, tab(open(code), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView()
                .findViewById(R.id.fragment_tab_info_order_s811_code_button).getVisibility());
    }

    /** Tapping the co-marketer invitation row and confirming sends a reminder. */
    @Test
    public void remindCoMarketer() {
        signInDemo();
        PaymentOption order = placeOrder(d -> { });
        // The invitation is sent through the request directly, so the order's deduction list gains
        // an invitation row.
        fetch(new RequestPostSendSponsorInvitationToEmail(context, order.getId(), "partner@lender.example", 20));
        View info = tab(open(order.getCode()), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView();
        FlatListView rows = info.findViewById(R.id.fragment_tab_info_order_additionalDeduction_list);
        assertTrue(visibleTexts(rows).contains("Co-marketer invitation (partner@lender.example)"));
        // Row 0 is the invitation row; the yes button confirms the reminder.
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_button).performClick();
        waitUntil("the reminder toast", () -> context.getString(R.string.message_Remind_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The backend records each outgoing mail as a string that starts with the recipient, so
        // the reminder is found by that prefix.
        assertTrue(AgentBackend.outbox().stream().anyMatch(m -> m.startsWith("partner@lender.example: Reminder")));
    }

    /** Tapping a sponsor's deduction shows what the sponsor is and takes off. */
    @Test
    public void sponsorDeductionInfo() {
        signInDemo();
        // Without the edit grant, the flyer order lists the co-marketer and the flyer as deduction
        // rows.
        View info = tab(open(flyerOrder(false)), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView();
        FlatListView rows = info.findViewById(R.id.fragment_tab_info_order_additionalDeduction_list);
        assertTrue(visibleTexts(rows).containsAll(List.of("Co-marketer: Sunny Escrow", "Flyer")));
        // Row 0 is the co-marketer row; the dialog must show the tool it shares and the discount.
        rows.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SponsorInfoDialog);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Shares your Flyer", "$5.00 off")));
    }

    /** Tapping the order's flyer, which its co-marketer may edit, asks first, then opens the flyer editor. */
    @Test
    public void editMarketingTool() {
        signInDemo();
        // With the grant, the co-marketer may edit the flyer, so tapping it asks before
        // overwriting.
        String code = flyerOrder(true);
        View info = tab(open(code), R.id.activity_order_info_tab_info, TabOrderInfoFragment.class).getView();
        ((FlatListView) info.findViewById(R.id.fragment_tab_info_order_additionalDeduction_list)).getChildAt(1).performClick();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                context.getString(R.string.message_Co_marketer_may_be_editing_tool_overwrite_confirm, "Flyer")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_button).performClick();
        // Yes must start the flyer editor with both the tool's id fl1 and the order's id, read
        // back from the backend.
        Intent editor = nextStarted();
        assertEquals(FlyerEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("fl1", editor.getStringExtra("flyerId"));
        assertEquals(fetch(new RequestGetOrderDetail(context, code)).getOrderId(), editor.getStringExtra("orderId"));
    }

    /** Cancelling needs a comment; then the order is cancelled and the sheet closes. */
    @Test
    public void cancel() {
        signInDemo();
        String code = placeOrder(d -> { }).getCode();
        ViewOrderDetailActivity sheet = open(code);
        // For a newly placed order, the second tab is Cancel order.
        View cancel = tab(sheet, R.id.activity_order_info_tab_2, TabOrderCancelFragment.class).getView();
        cancel.findViewById(R.id.fragment_tab_cancel_order_cancel_button).performClick();
        // Cancelling without a comment shows this toast and keeps the order.
        assertEquals(context.getString(R.string.message_Please_leave_a_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.fragment_tab_cancel_order_note)).setText("The seller changed her mind");
        cancel.findViewById(R.id.fragment_tab_cancel_order_cancel_button).performClick();
        // With a comment, the cancel goes through and the sheet finishes itself.
        waitUntil("the sheet closed", sheet::isFinishing);
        assertEquals(context.getString(R.string.message_You_are_Order_cancel_success_format, code), ShadowToast.getTextOfLatestToast());
        // A cancelled order is no longer returned by the detail request.
        assertNull(fetch(new RequestGetOrderDetail(context, code)));
        // The outgoing mail ends with the order code and the comment given.
        assertTrue(AgentBackend.outbox().stream().anyMatch(m -> m.endsWith("Order " + code + " was cancelled: The seller changed her mind")));
    }

    /** Paying with a new office card is declined by billing; with billing on it pays and the order is placed. */
    @Test
    public void payNow() {
        signInDemo();
        String code = placeOrder(d -> { }).getCode();
        ViewOrderDetailActivity sheet = open(code);
        // A placed order waits for payment, so its first tab is Pay now.
        View pay = tab(sheet, R.id.activity_order_info_tab_1, TabOrderPaynowFragment.class).getView();
        RecyclerView cards = pay.findViewById(R.id.fragment_order_payment_office_card_list);
        // The office card list shows only once the payment options have loaded.
        waitUntil("the office cards", cards::isShown);
        // On this tab, adding a card also pays with it; card payments are still declined, so the
        // declined notice appears.
        addCard(cards);
        waitUntil("the declined notice", () -> declined().equals(dialogTexts()));
        // A declined payment leaves the order at status 6, waiting for payment.
        assertEquals(6, fetch(new RequestGetOrderDetail(context, code)).getStatus());
        InvoiceApi.setCardPaymentsAccepted(true);
        // The second card is added with payments accepted, so the payment goes through.
        addCard(cards);
        waitUntil("the sheet closed", sheet::isFinishing);
        assertEquals(context.getString(R.string.message_Payment_successful), ShadowToast.getTextOfLatestToast());
        Intent done = nextStarted();
        // A successful payment opens the completion screen with the order's code.
        assertEquals(ActivityOrderCompletedSuccessful.class.getName(), done.getComponent().getClassName());
        assertEquals(code, done.getStringExtra("code"));
        // After payment the order's status is 0.
        assertEquals(0, fetch(new RequestGetOrderDetail(context, code)).getStatus());
    }

    /** The extra payment shows its items; a declined card leaves it, an accepted one confirms it. */
    @Test
    public void confirmExtraPayment() {
        signInDemo();
        ViewOrderDetailActivity sheet = open("SP501");
        View confirm = tab(sheet, R.id.activity_order_info_tab_1, TabOrderConfirmPaymentFragment.class).getView();
        // SP501's payment tab lists the extra's amount and its reason.
        assertTrue(visibleTexts(confirm).containsAll(List.of("$35.00", "Second post needed: hard soil")));
        // Unlike pay now, adding a card here does not pay; the confirm button does.
        addCard(confirm.findViewById(R.id.fragment_tab_confirm_order_card_list));
        confirm.findViewById(R.id.fragment_tab_cancel_order_confirm).performClick();
        waitUntil("the declined notice", () -> declined().equals(dialogTexts()));
        InvoiceApi.setCardPaymentsAccepted(true);
        confirm.findViewById(R.id.fragment_tab_cancel_order_confirm).performClick();
        waitUntil("the sheet closed", sheet::isFinishing);
        // A confirmed extra moves SP501 to status 1.
        assertEquals(1, fetch(new RequestGetOrderDetail(context, "SP501")).getStatus());
    }

    /** Paying the extra with a saved card asks to confirm the extra's amount. */
    @Test
    public void savedCardConfirmsTheExtraAmount() {
        signInDemo();
        // A saved card makes position 0 of the list an existing card rather than the add-card
        // slot.
        fetch(new RequestPostAddCard(context, "4242424242424242", "12", "2031", "Visa", "123", true));
        View confirm = tab(open("SP501"), R.id.activity_order_info_tab_1, TabOrderConfirmPaymentFragment.class).getView();
        RecyclerView cards = confirm.findViewById(R.id.fragment_tab_confirm_order_card_list);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        confirm.findViewById(R.id.fragment_tab_cancel_order_confirm).performClick();
        PurchaseConfirmDialog ask = shownDialog(PurchaseConfirmDialog.class);
        // The question quotes the extra's $35.00, not the order's total.
        assertEquals("Use this card to pay $35.00?", ((TextView) ask.findViewById(R.id.dialog_purchase_confirm_header)).getText().toString());
    }

    /** A removal needs a note, and a failed voice note does not hold it; placed as soon as possible it is paid with a new office card. */
    @Test
    public void requestRemoval() {
        signInDemo();
        InvoiceApi.setCardPaymentsAccepted(true);
        ViewOrderDetailActivity sheet = open("SP500");
        TabOrderInfoDownFragment downTab = tab(sheet, R.id.activity_order_info_tab_1, TabOrderInfoDownFragment.class);
        View down = downTab.getView();
        // Calls the tab's private upload with a file that does not exist, so the upload fails; the
        // wait ends when its dialog closes.
        ReflectionHelpers.callInstanceMethod(downTab, "doUploadVoiceNote", ReflectionHelpers.ClassParameter.from(String.class, "no-such-note.m4a"));
        waitUntil("the failed upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        down.findViewById(R.id.fragment_tab_down_order_down_button).performClick();
        // The failed voice note does not count as a note, so the removal is refused.
        assertEquals(context.getString(R.string.message_Note_is_required), ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.fragment_tab_down_order_text_note_input)).setText("Sold, please remove");
        // ASAP picks the schedule, so no date is needed.
        down.findViewById(R.id.fragment_tab_down_order_asap_button).performClick();
        down.findViewById(R.id.fragment_tab_down_order_down_button).performClick();
        RecyclerView cards = down.findViewById(R.id.fragment_tab_down_order_office_card_list);
        // Once the removal is accepted, the down button hides and the office card list shows.
        waitUntil("the office cards", () -> cards.isShown() && !down.findViewById(R.id.fragment_tab_down_order_down_button).isShown());
        // Card payments were accepted at the start, so adding the card pays at once.
        addCard(cards);
        waitUntil("the sheet closed", sheet::isFinishing);
        assertEquals(context.getString(R.string.message_Payment_successful), ShadowToast.getTextOfLatestToast());
        Order removal = newest();
        // The new order is a removal ("down") at SP500's address, already paid (status 0).
        assertEquals(List.of("down", 0, "1200 Sunset Blvd, Los Angeles, CA 90026, USA"), List.of(removal.getType(), removal.getStatus(), removal.getAddress()));
    }

    /** A service call with a brochure box (the first item) is placed, then paid with a new office card. */
    @Test
    public void serviceCall() {
        signInDemo();
        InvoiceApi.setCardPaymentsAccepted(true);
        ViewOrderDetailActivity sheet = open("SP500");
        View repair = tab(sheet, R.id.activity_order_info_tab_2, TabOrderInfoRepairFragment.class).getView();
        ((ViewGroup) ((ViewGroup) repair.findViewById(R.id.fragment_tab_repair_order_signitem_grid)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("$10.00", ((TextView) repair.findViewById(R.id.fragment_tab_repair_order_additional_item_price)).getText().toString());
        ((EditText) repair.findViewById(R.id.fragment_tab_repair_order_text_note_input)).setText("Add a brochure box");
        repair.findViewById(R.id.fragment_tab_repair_order_asap_button).performClick();
        repair.findViewById(R.id.fragment_tab_repair_order_button).performClick();
        // The repair order is placed before it is paid; this toast marks that step.
        waitUntil("the placed notice", () -> context.getString(R.string.message_New_repair_order_created).equals(ShadowToast.getTextOfLatestToast()));
        addCard(repair.findViewById(R.id.fragment_tab_repair_order_office_card_list));
        // Here, unlike on the pay-now tab, the card is only chosen by adding it; the pay-now
        // button pays.
        repair.findViewById(R.id.fragment_tab_repair_order_paynow_button).performClick();
        waitUntil("the sheet closed", sheet::isFinishing);
        OrderDetail call = fetch(new RequestGetOrderDetail(context, newest().getOrderCode()));
        // 44.5 = the $34.50 service fee (see feesAddTheSurcharge) + the $10.00 brochure box.
        assertEquals(List.of("repair", 0, 44.5), List.of(call.getType(), call.getStatus(), call.getValue()));
        assertEquals("Brochure box", call.getItems().get(0).getName());
    }

    /** Rule: the sheet's action tabs follow the order's status (6, 0, 2, 8, then 1 once the extra is paid). */
    @Test
    public void tabsFollowTheStatus() {
        // The assertions run through the statuses in the order the rule lists: a placed order
        // waiting for payment, an order placed to be invoiced later, SP500 in the field, SP501
        // with its extra due, and SP501 once paid.
        signInDemo();
        String waiting = placeOrder(d -> { }).getCode();
        PaymentOption placed = placeOrder(d -> { });
        // Invoicing later places the order without paying, which leaves only the cancel tab.
        fetch(new RequestPostInvoiceLater(context, placed.getId()));
        assertEquals(List.of("Pay now", "Cancel order"), tabs(waiting));
        assertEquals(List.of("Cancel order"), tabs(placed.getCode()));
        assertEquals(List.of("Take down", "Service call"), tabs("SP500"));
        assertEquals(List.of("Payment", "Cancel order"), tabs("SP501"));
        InvoiceApi.setCardPaymentsAccepted(true);
        CreditCard card = new CreditCard();
        card.setFullNumber("4242424242424242");
        // The extra is paid through the request directly; it is subclassed to supply
        // onCreditCardUpdated, which does nothing here.
        fetch(new RequestPostConfirmPaymentOrder(context, "501", card) {
            @Override
            public void onCreditCardUpdated() {
            }
        });
        // Once the extra is paid, no action tab stays visible.
        assertEquals(List.of(), tabs("SP501"));
    }

    /** Rule: the removal and service fees shown add the company's surcharge; picked items add up. */
    @Test
    public void feesAddTheSurcharge() {
        signInDemo();
        ViewOrderDetailActivity sheet = open("SP500");
        View down = tab(sheet, R.id.activity_order_info_tab_1, TabOrderInfoDownFragment.class).getView();
        // The removal fee loads after the tab shows, hence the wait.
        waitUntil("the removal fee", () -> "$29.50".equals(((TextView) down.findViewById(R.id.fragment_tab_down_order_add_fee)).getText().toString()));
        View repair = tab(sheet, R.id.activity_order_info_tab_2, TabOrderInfoRepairFragment.class).getView();
        assertEquals("$34.50", ((TextView) repair.findViewById(R.id.fragment_tab_repair_order_add_fee)).getText().toString());
        ViewGroup row = (ViewGroup) ((ViewGroup) repair.findViewById(R.id.fragment_tab_repair_order_signitem_grid)).getChildAt(0);
        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        // $22.00 with the $10.00 brochure box picked means the second item costs $12.00.
        assertEquals("$22.00", ((TextView) repair.findViewById(R.id.fragment_tab_repair_order_additional_item_price)).getText().toString());
    }

    /** Rule: a payment refused for a used sponsor, then for a used coupon, drops each and the office pays more again. */
    @Test
    public void failedPaymentDropsTheSponsorThenTheCoupon() {
        signInDemo();
        PaymentOption order = placeOrder(d -> { });
        ViewOrderDetailActivity sheet = open(order.getCode());
        TabOrderPaynowFragment pay = tab(sheet, R.id.activity_order_info_tab_1, TabOrderPaynowFragment.class);
        ViewPager pages = pay.getView().findViewById(R.id.fragment_order_payment_sponsor_page);
        // Four pages: the code input at 0, and sponsor pages after it.
        waitUntil("the sponsor pages", () -> pages.getAdapter().getCount() == 4);
        View codePage = page(pay, 0, SponsorCodeInputPageFragment.class);
        ((EditText) codePage.findViewById(R.id.item_sponsor_code_input)).setText("WELCOME10");
        codePage.findViewById(R.id.item_sponsor_code_input_apply).performClick();
        // The coupon takes $10.00 off the $79.50 order total.
        waitUntil("the coupon taken off", () -> officePays(pay).equals("$69.50"));
        page(pay, 2, SponsorPage1Fragment.class).findViewById(R.id.item_sponsor_page1_button).performClick();
        // The sponsor page starts a web page for result; Robolectric does not run it, so it is
        // built here and its result is handed back to the sheet.
        Intent started = shadowOf(sheet).getNextStartedActivityForResult().intent;
        Activity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The confirm button is enabled only once the sponsor's page is ready.
        waitUntil("the sponsor's confirm", web.findViewById(R.id.activity_support_confirm)::isEnabled);
        web.findViewById(R.id.activity_support_confirm).performClick();
        shadowOf(sheet).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The sponsor takes a further $25.00 off the $69.50.
        assertEquals("$44.50", officePays(pay));

        // A bidding on this order, ended with its first bidder, and another new order paid with
        // WELCOME10 are what make the sponsor and the coupon count as used.
        BiddingInfo bidding = fetch(new RequestPostStartBidding(context, order.getId()));
        fetch(new RequestPutEndBidding(context, order.getId(), bidding.getBidderList().get(0).getBiddingId()));
        InvoiceApi.setCardPaymentsAccepted(true);
        CreditCard card = new CreditCard();
        card.setFullNumber("4242424242424242");
        fetch(new RequestPostPaynow(context, placeOrder(d -> { }).getId(), null, card, null, List.of("WELCOME10")) {
            @Override
            public void onCreditCardUpdated() {
            }
        });
        // Card payments go back to declined, so neither retry below can complete the payment.
        InvoiceApi.setCardPaymentsAccepted(false);

        RecyclerView cards = pay.getView().findViewById(R.id.fragment_order_payment_office_card_list);
        addCard(cards);
        // The first refusal, for the used sponsor, drops its page (4 to 3) and returns its $25.00
        // to the office: $69.50.
        waitUntil("the sponsor dropped", () -> pages.getAdapter().getCount() == 3 && officePays(pay).equals("$69.50"));
        addCard(cards);
        // The second refusal, for the used coupon, drops it too: back to the full $79.50.
        waitUntil("the coupon dropped", () -> officePays(pay).equals("$79.50"));
        assertEquals(List.of(FailMessageFactory.getMessage(context, FailMessageFactory.ERROR_COUPON_USED)), dialogTexts());
    }

    /**
     * Visible labels of the sheet's three action tabs, in tab order.
     */
    private List<String> tabs(String code) {
        ViewOrderDetailActivity sheet = open(code);
        // The address filling in shows that the detail loaded; before that the tabs may not
        // reflect the status yet.
        waitUntil("the detail", () -> ((TextView) sheet.findViewById(R.id.activity_order_info_address)).length() > 0);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.activity_order_info_tab_1, R.id.activity_order_info_tab_2, R.id.activity_order_info_tab_3}) {
            TextView tab = sheet.findViewById(id);
            if (tab.getVisibility() == View.VISIBLE) {
                texts.add(tab.getText().toString());
            }
        }
        return texts;
    }

    /** The amount the office card is asked for on the pay-now tab. */
    private String officePays(TabOrderPaynowFragment pay) {
        // The label is the prompt, one separator character, then the amount; for "<prompt> $69.50"
        // this returns "$69.50".
        String label = ((TextView) pay.getView().findViewById(R.id.fragment_order_payment_office_card_lable)).getText().toString();
        return label.substring(context.getString(R.string.message_Select_office_card_to_pay).length() + 1);
    }

    /**
     * Shows the pager page at position without animation and returns the view of the first child
     * fragment of the given type.
     */
    private static View page(TabOrderPaynowFragment pay, int position, Class<? extends Fragment> type) {
        ((ViewPager) pay.getView().findViewById(R.id.fragment_order_payment_sponsor_page)).setCurrentItem(position, false);
        // Idling lets the pager create and attach the page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pay.getChildFragmentManager().getFragments()) {
            // The pager also keeps neighbouring pages alive, so the fragment is found by type, and
            // only one whose view exists counts.
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps the add-card slot of a card list and enters a new card valid for two more years. */
    private static void addCard(RecyclerView cards) {
        // The add-card slot is the list's last item.
        cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1).itemView.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.activity_add_credit_card_number)).setText("4242 4242 4242 4242");
        ((EditText) form.findViewById(R.id.activity_add_credit_card_month)).setText("12");
        ((EditText) form.findViewById(R.id.activity_add_credit_card_year)).setText(String.valueOf(LocalDate.now().getYear() + 2));
        ((EditText) form.findViewById(R.id.activity_add_credit_card_cvc)).setText("123");
        // On the pay-now and removal tabs this submit also pays; elsewhere it only adds the card.
        form.findViewById(R.id.activity_add_credit_card_add_card).performClick();
    }

    private List<String> declined() {
        // A one-element list so it can be compared with dialogTexts().
        return List.of(FailMessageFactory.getMessage(context, FailMessageFactory.CC_ERROR_PAY_CARD_DECLINED));
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first visible text of a showing ConfirmDialog, which is its message; an empty list
        // otherwise, so a stale or closed dialog never matches.
        return dialog instanceof ConfirmDialog && dialog.isShowing() ? visibleTexts(dialog.getWindow().getDecorView()).subList(0, 1) : List.of();
    }

    /** The user's newest order, as the list request reads it. */
    private Order newest() {
        // The first entry of the first page; the list comes newest first, as
        // scrollingLoadsTheNextPage shows.
        return fetch(new RequestGetOrderList(context, true, null, 0, null)).getData().get(0);
    }

    /** Places an order with flyer fl1 shared by the Sunny Escrow coupon; with grant, the sponsor may edit it. */
    private String flyerOrder(boolean grant) {
        // A single flyer with id fl1 whose sponsor is the SUNFLYER coupon; the id is what
        // editMarketingTool expects in the editor's intent.
        MarketingTool flyer = new MarketingTool();
        flyer.setName("Flyer");
        flyer.setCode("flyer");
        flyer.setId("fl1");
        SponsorCoupon sponsor = new SponsorCoupon();
        sponsor.setCouponCode("SUNFLYER");
        flyer.setSponsorApplied(sponsor);
        ArrayList<MarketingTool> tools = new ArrayList<>(List.of(flyer));
        PaymentOption order = placeOrder(d -> d.setSelectedMarketingTools(tools));
        if (grant) {
            // The grant lets the co-marketer edit the tools, so tapping the flyer then asks before
            // overwriting.
            fetch(new RequestPostGrantMarketingToolEdit(context, order.getId(), tools));
        }
        return order.getCode();
    }

    private ViewOrderDetailActivity open(String code) {
        // Only the code is passed, under "orderCode", so the sheet loads the detail itself.
        return Robolectric.buildActivity(ViewOrderDetailActivity.class,
                new Intent(context, ViewOrderDetailActivity.class).putExtra("orderCode", code)).setup().get();
    }

    /** Taps a tab of the sheet and returns its fragment once its view is there. */
    private static <T extends Fragment> T tab(ViewOrderDetailActivity sheet, int tab, Class<T> type) {
        // Tapping the tab makes the sheet add that tab's fragment.
        sheet.findViewById(tab).performClick();
        // The lookup relies on the sheet tagging each tab fragment with "FRAGMENT_" plus the hash
        // of the class name.
        String tag = "FRAGMENT_" + type.getName().hashCode();
        waitUntil(type.getSimpleName(), () -> {
            Fragment f = sheet.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        // Read again after the wait, since the fragment was only captured inside the lambda.
        return type.cast(sheet.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private HomeActivity home() {
        signInDemo();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // More than one item means at least one order besides the header row.
        waitUntil("the orders", () -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() > 1);
        return home;
    }

    /** Where the view's top edge is on the screen, or with bottom its bottom edge. */
    private static int screenY(View view, boolean bottom) {
        int[] at = new int[2];
        // Fills x into index 0 and y into index 1.
        view.getLocationOnScreen(at);
        return at[1] + (bottom ? view.getHeight() : 0);
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.activity_new_order_home_list);
    }

    private static List<String> totals(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        // Read in the order total, in field, pending.
        for (int id : new int[]{R.id.activity_new_order_home_total, R.id.activity_new_order_home_infield, R.id.activity_new_order_home_pending}) {
            texts.add(((TextView) home.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Places a signpost order with post p1 of company i1 at the seed's Los Angeles address: status 6, $79.50. */
    private PaymentOption placeOrder(Consumer<NewOrderSubmitPackageData> extra) {
        // Starts from the seed address data and sets a default note.
        NewOrderSubmitPackageData data = orderAtSeedAddress();
        data.setTextNote("Left of the driveway");
        // The consumer runs after the defaults, so a test can override them or add fields.
        extra.accept(data);
        PaymentOption order = fetch(new RequestPostCreateOrder(context, data));
        // A null response means the create request failed, so the test stops here.
        assertNotNull(order);
        return order;
    }
}
