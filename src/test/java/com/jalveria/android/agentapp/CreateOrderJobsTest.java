/*
 * Walks the sign-order, delivery and removal screens through their steps under Robolectric. The
 * tests sign in, simulate a location fix, click views and hand activity results back by hand, then
 * check the screen's createSubmitData and what the server keeps. The fragment tagged STEP_n is
 * step n+1, so a step counts as reached once its tag's fragment exists, and the helpers wait for
 * that. demoStep2, demoStep3 and demoSummary build on one another, each returning the same
 * activity one step further on. paymentScreen waits for the order's map photo so no upload
 * outlives its test.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddSignToInventoryActivity;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.VerticalYesNoDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.dialog.SelectInscomDialog;
import com.jalveria.android.agentapp.dialog.SelectSignProviderDialog;
import com.jalveria.android.agentapp.dialog.SimpleInputDialog;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SignOrderResult;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.fragment.CreateOrderStep2Fragment;
import com.jalveria.android.agentapp.service.LocationTrackerService;
import com.jalveria.android.agentapp.service.request.RequestAuthenByEmail;
import com.jalveria.android.agentapp.service.request.RequestGetOrderDetail;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.service.request.RequestPostChangeConnectedInscom;
import com.jalveria.android.agentapp.service.request.RequestPostCreateSignOrder;
import com.jalveria.android.agentapp.view.sign.SignTemplate;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

/** Ordering a signpost, a delivery and a removal. */
public class CreateOrderJobsTest extends AppTest {
    /**
     * Shared by the Los Angeles tests, and compared with the address the server stores and with
     * the address field of the cloned order screen.
     */
    private static final String LA = "1200 Sunset Blvd, Los Angeles, CA 90026";

    /** The map at the location fix, a typed address, a house photo, a company from the suggested grid; an interrupted permission request opens no camera. */
    @Test
    public void step1TakesAddressPhotoAndSuggestedCompany() throws Exception {
        signInDemo();
        // Connects the user to companies i1 and i2 before step 1; the first cell of the suggested
        // grid then resolves to i2, as the assertion on getSelectedInscom shows.
        fetch(new RequestPostChangeConnectedInscom(context, Arrays.asList("i1", "i2")));
        CreateOrderActivity a = step1(CreateOrderActivity.class, 37.7749, -122.4194, "800 Folsom St, San Francisco, CA 94107");
        // A result with empty permission and grant arrays for request code 12 stands for an
        // interrupted request; the step-1 fragment must then start no activity for a result.
        a.getSupportFragmentManager().findFragmentByTag("STEP_0").onRequestPermissionsResult(12, new String[0], new int[0]);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.findViewById(R.id.activity_new_order_step1_map_pin_gallery).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery answers with a 64 by 48 photo file, and the screen then starts a crop
        // activity for a result.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(64, 48))));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop result gives back its input path as the save path, so the house photo is the
        // file the gallery returned.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.EXTRA_SAVE_PATH, crop.getStringExtra(CropImageActivity.EXTRA_PATH)));
        // Only after the photo does Next open the company picker, which is read before a company
        // is picked.
        Dialog picker = next(a);
        assertEquals(Arrays.asList("Golden Gate Posts 0 mile", "0"), visibleTexts(picker.findViewById(R.id.dialog_select_suggest_inscom_list)));
        assertEquals("Pacific Signposts 347 miles", visibleTexts(picker.findViewById(R.id.dialog_select_inscom_list)).get(0));
        // Index 0 is the first cell of the first row of the suggested grid.
        pick(picker, R.id.dialog_select_suggest_inscom_list, 0);
        CreateOrderStep2Fragment step2 = step2(a);
        NewOrderSubmitPackageData order = a.createSubmitData;
        assertEquals("i2", order.getSelectedInscom().getId());
        assertEquals("800 Folsom St, San Francisco, CA 94107", order.getAddress());
        // A small delta is used because the coordinates are doubles that pass through the location
        // fix.
        assertEquals(37.7749, order.getLatitude(), 0.0001);
        assertEquals(-122.4194, order.getLongitude(), 0.0001);
        assertNotNull(order.getHousePhoto().getFileName());
        // The inventory is the chosen company's, so its first post proves step 2 loaded for i2.
        assertEquals("Bay white post", step2.inventory.getSignPosts().get(0).getName());
    }

    /** An accessory with its info, then a sign and a signpost; the prices show, and Next keeps them for step 3. */
    @Test
    public void step2TakesSignSignpostAndAccessoryWithInfo() {
        CreateOrderActivity a = demoStep2();
        // Clicking the accessory at position 1 opens a SimpleInputDialog for that accessory's
        // further info; Yes stores the typed text on it.
        item(a, R.id.activity_select_sign_accessories_list, 1).performClick();
        SimpleInputDialog info = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        info.getMessage().setText("Dana Agent 310-555-0100");
        info.getYesButton().performClick();
        ViewGroup pager = a.findViewById(R.id.activity_select_sign_pager);
        // The sign is found among the pager's children by its visible text, since a pager's
        // children are not ordered by position.
        childWithText(pager, "Sunset Realty For Sale").performClick();
        item(a, R.id.activity_select_sign_signpost_list, 0).performClick();
        // Both totals are read from the screen before Next, so they reflect the picks made just
        // above.
        assertEquals("$75.00", text(a, R.id.activity_select_sign_signpost_total_price));
        assertEquals("$12.00", text(a, R.id.activity_select_sign_accessories_total_price));
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        // Next loads step 3 asynchronously; its fragment appearing means step 2's picks were
        // accepted.
        waitUntil("step 3", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_2") != null);
        NewOrderSubmitPackageData order = a.createSubmitData;
        assertEquals("sg1", order.getSelectSign().getId());
        assertEquals("p1", order.getSelectSignpost().getId());
        assertEquals("Dana Agent 310-555-0100", order.getSelectAccessories().get(0).getFurtherInfo());
    }

    /** An agent with an overdue invoice is told to pay it, by its number, when step 2 loads. */
    @Test
    public void unpaidInvoiceBlocksStep2WithItsNumber() {
        // Signs in as a different user directly. executeRequest returns before the answer, so the
        // stored user info is polled.
        new RequestAuthenByEmail(context, "late@agent.example", "secret1", null).disableWaitingDialog().executeRequest();
        waitUntil("the late user's session", () -> SharedPrefUtil.getUserInfo(context) != null);
        CreateOrderActivity a = step1(CreateOrderActivity.class, 34.0775, -118.2606, LA);
        // Picks the first cell of the full company grid instead of the suggested one.
        pick(next(a), R.id.dialog_select_inscom_list, 0);
        // The invoice message comes only after step 2 has asked the server, so it is waited for.
        waitUntil("the invoice message", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        String message = ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessage().getText().toString();
        assertTrue(message, message.contains("#INV601"));
    }

    /** My own sign, chosen as an agent sign, is kept by the company as mine and comes back selected. */
    @Test
    public void addMySignToTheInventoryAsAgentSign() {
        CreateOrderActivity a = demoStep2();
        // Option 1 of the sign-not-found page, the pager's last page, opens the add-sign form for
        // a result.
        noSignOption(a, R.id.item_sign_not_found_option1).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        // The form gets the id of the company chosen in step 1, which is i1 for the demo flow.
        assertEquals("i1", add.getStringExtra("inscomId"));
        // Robolectric records started activities without running them, so the form is built from
        // the same intent and its result is later passed back by hand.
        AddSignToInventoryActivity form = Robolectric.buildActivity(AddSignToInventoryActivity.class, add).setup().get();
        // The office-sign choice is hidden for this user, so only the agent-sign input is filled.
        assertEquals(View.GONE, form.findViewById(R.id.dialog_add_sign_to_inventory_office_sign_button).getVisibility());
        form.findViewById(R.id.dialog_add_sign_to_inventory_agent_sign_button).performClick();
        View agent = form.findViewById(R.id.dialog_add_sign_to_inventory_agent_sign_input);
        ((TextView) agent.findViewById(R.id.span_office_sign_input_name_or_phone)).setText("Dana Agent 310-555-0100");
        form.findViewById(R.id.dialog_add_sign_to_inventory_done_button).performClick();
        // The form finishes only after its add request is answered.
        waitUntil("the new sign", form::isFinishing);
        shadowOf(a).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Idling runs the result handling the screen posts before the selected sign is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dana Agent 310-555-0100", a.createSubmitData.getSelectSign().getName());
        // Fetches the inventory again with the demo coordinates, to show that the server now holds
        // the sign among the agent signs.
        NewOrderItemData stock = fetch(new RequestGetOrderInventoryData(context, null, "i1", 34.0775, -118.2606, "up"));
        assertEquals("Dana Agent 310-555-0100", stock.getAgentSigns().get(0).getName());
    }

    /** Designing a new sign opens the sign editor with the provider chosen and its templates; the sign made is the order's. */
    @Test
    public void designNewSignOpensTheEditorWithTheProvider() {
        CreateOrderActivity a = demoStep2();
        // Option 4 of the sign-not-found page asks for a sign provider before opening the editor.
        noSignOption(a, R.id.item_sign_not_found_option4).performClick();
        waitUntil("the provider picker", () -> ShadowDialog.getLatestDialog() instanceof SelectSignProviderDialog);
        // Picks the first cell of the provider picker's grid.
        pick(ShadowDialog.getLatestDialog(), R.id.dialog_select_inscom_list, 0);
        waitUntil("the sign editor", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CreateSignActivity.class.getName(), editor.getComponent().getClassName());
        // The editor mode is checked exactly as the screen sends it, with 0 only as the default
        // when the extra is missing.
        assertEquals(1, editor.getIntExtra("editor_mode", 0));
        assertEquals("Pacific Sign Shop", ((SignProvider) editor.getSerializableExtra("provider")).getName());
        SignTemplate design = ((SignTemplateList) editor.getSerializableExtra("signTemplatePage")).getData().get(0);
        // Creates the sign order as the editor would. Its order id is set on the first template,
        // which is returned as the editor's data list.
        SignOrderResult made = fetch(new RequestPostCreateSignOrder(context, null, "sp1", design.getTemplateId(), "{}"));
        design.setOrderId(made.getOrderId());
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(design))));
        // A signpost is still required before Next accepts step 2.
        item(a, R.id.activity_select_sign_signpost_list, 0).performClick();
        waitUntil("the designed sign chosen", () -> a.createSubmitData.getSelectSign() != null);
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        waitUntil("step 3", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_2") != null);
        // The designed sign's id in the order is the created sign order's id.
        assertEquals(made.getOrderId(), a.createSubmitData.getSelectSign().getId());
    }

    /** The QR, call capture, flyer and Virtual Open House editors open, and what they return adds the tool to the order. */
    @Test
    public void marketingToolsComeBackFromTheirEditors() {
        CreateOrderActivity a = demoStep2();
        // Tool positions 0 to 3 are, in order, QR code, call capture, flyer and Virtual Open
        // House.
        tool(a, 0).performClick();
        Intent qr = editor(a, QrCodeEditorActivity.class);
        // The QR editor's result carries back the code of the detail it was given.
        shadowOf(a).receiveResult(qr, Activity.RESULT_OK, new Intent().putExtra("code", ((QrCodeDetail) qr.getSerializableExtra("data")).getCode()));
        tool(a, 1).performClick();
        ListSelectionDialog sponsors = (ListSelectionDialog) ShadowDialog.getLatestDialog();
        // Call capture first lists sponsors; the dialog's button goes on to the editor without
        // picking a row.
        sponsors.getButton().performClick();
        Intent callCapture = editor(a, CallCaptureEditActivity.class);
        shadowOf(a).receiveResult(callCapture, Activity.RESULT_OK, new Intent().putExtra("ccId", ((CallCaptureDetail) callCapture.getSerializableExtra("data")).getId()));
        tool(a, 2).performClick();
        ((ListSelectionDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        Intent flyer = editor(a, FlyerEditActivity.class);
        // The flyer result is built from literal extras: a flyer id, a price option and a price of
        // 25.0.
        shadowOf(a).receiveResult(flyer, Activity.RESULT_OK, new Intent().putExtra("flyerId", "fl1").putExtra("priceOption", "fo1").putExtra("price", 25.0));
        tool(a, 3).performClick();
        Intent voh = editor(a, VirtualOpenHouseSelectionActivity.class);
        // The Virtual Open House levels travel as a JSON array. The test parses it, selects the
        // second level of the first category and sends the array back as JSON.
        VirtualOpenHouseCategory[] levels = new Gson().fromJson(voh.getStringExtra("data"), VirtualOpenHouseCategory[].class);
        levels[0].getLevels().get(1).setSelected(true);
        shadowOf(a).receiveResult(voh, Activity.RESULT_OK, new Intent().putExtra("data", new Gson().toJson(levels)));
        // After its result, the fourth tool's page shows only the added label.
        assertEquals(Arrays.asList("Added"), visibleTexts(tool(a, 3)));
        // The total shown once all four tools are added.
        assertEquals("$105.00", text(a, R.id.activity_select_sign_mrk_tool_total_price));
    }

    /** A co-marketer's coupon, confirmed on the sponsor's page, takes its value off the tool. */
    @Test
    public void coMarketerCouponTakesItsValueOffTheTool() {
        CreateOrderActivity a = demoStep2();
        tool(a, 1).performClick();
        ListSelectionDialog sponsors = (ListSelectionDialog) ShadowDialog.getLatestDialog();
        // Clicking the first sponsor row opens WebViewActivity on that sponsor's page.
        shadowOf(sponsors.getList()).performItemClick(0);
        Intent page = editor(a, WebViewActivity.class);
        assertEquals("http://app.example/sponsors/sp5", page.getStringExtra("url"));
        // The page's result echoes its own extras back to the order screen.
        shadowOf(a).receiveResult(page, Activity.RESULT_OK, new Intent().putExtras(page.getExtras()));
        VerticalYesNoDialog confirm = (VerticalYesNoDialog) ShadowDialog.getLatestDialog();
        confirm.getNoButton().performClick();
        assertEquals("$5.00", text(a, R.id.activity_select_sign_mrk_tool_total_price));
    }

    /** Rule: a rush order turned back to ASAP is no longer sent as rush. */
    @Test
    public void rushTurnedBackToAsapIsNotRush() {
        CreateOrderActivity a = demoStep3();
        // Turning rush on opens a YesNoDialog, and Yes applies it.
        a.findViewById(R.id.activity_new_order_step3_rush_order).performClick();
        ((YesNoDialog) ShadowDialog.getLatestDialog()).getYesButton().performClick();
        // Choosing ASAP after rush must clear the rush flag in createSubmitData.
        a.findViewById(R.id.activity_new_order_step3_asap_button).performClick();
        assertFalse(a.createSubmitData.isRushOrder());
    }

    /** A rush order confirmed with its fee, a note and the 811 call; the summary follows. */
    @Test
    public void step3TakesRushNoteAnd811() {
        CreateOrderActivity a = demoStep3();
        a.findViewById(R.id.activity_new_order_step3_rush_order).performClick();
        YesNoDialog rush = (YesNoDialog) ShadowDialog.getLatestDialog();
        // The fee named in the dialog is the one later stored as getRushOrderFee.
        assertTrue(rush.getMessage().getText().toString().contains("additional $50.00"));
        rush.getYesButton().performClick();
        ((TextView) a.findViewById(R.id.activity_new_order_step3_text_note_input)).setText("Gate code 4321");
        a.findViewById(R.id.activity_new_order_step3_finish_order_button).performClick();
        // Finish opens the 811 dialog; choosing its yes option and Done moves on to the summary.
        Dialog s811 = ShadowDialog.getLatestDialog();
        ((RadioButton) s811.findViewById(R.id.dialog_s811_selection_yes)).setChecked(true);
        s811.findViewById(R.id.dialog_s811_selection_done_button).performClick();
        waitUntil("the summary", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_3") != null);
        NewOrderSubmitPackageData order = a.createSubmitData;
        assertTrue(order.isRushOrder());
        assertEquals(50, order.getRushOrderFee(), 0);
        assertTrue(order.isS811Select());
        // Choosing the 811 call adds its own fee to the order.
        assertEquals(15, order.getS811Fee(), 0);
        assertEquals("Gate code 4321", order.getTextNote());
    }

    /** The summary lists the order; placing it opens the payment screen, and the stand-in holds the order. */
    @Test
    public void placeOrderOpensPaymentAndTheOrderIsKept() {
        CreateOrderActivity a = demoSummary();
        // The summary total matches the payment option's value of 79.5 checked below.
        assertEquals("$79.50", text(a, R.id.activity_order_summary_total_value));
        a.findViewById(R.id.activity_order_summary_confirm).performClick();
        Intent payment = paymentScreen(a);
        assertEquals(ActivityOrderPayment.class.getName(), payment.getComponent().getClassName());
        PaymentOption option = (PaymentOption) payment.getSerializableExtra("data");
        // The status is checked exactly as the placed order returns it.
        assertEquals(6, option.getStatus());
        assertEquals(79.5, option.getValue(), 0.001);
        // The order is read back from the server by the code the payment screen received.
        OrderDetail kept = fetch(new RequestGetOrderDetail(context, option.getCode()));
        assertEquals(LA, kept.getAddress());
        assertEquals("Gate code 4321", kept.getNote());
        // Two items: the office sign and the classic post that demoStep3 picked.
        assertEquals(2, kept.getItems().size());
    }

    /** "No sign" with a post and an accessory; Edit from the summary keeps the option highlighted, both picked and the post's price, and the order is placed with them. */
    @Test
    public void noSignOrderKeepsItsPicksThroughEdit() {
        CreateOrderActivity a = demoStep2();
        // Option 2 of the sign-not-found page orders no sign panel.
        noSignOption(a, R.id.item_sign_not_found_option2).performClick();
        item(a, R.id.activity_select_sign_signpost_list, 0).performClick();
        item(a, R.id.activity_select_sign_accessories_list, 0).performClick();
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        // Edit on the summary goes back to step 1; idling runs the fragment change.
        demoSummary(a).findViewById(R.id.activity_order_summary_bottom_action_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.activity_new_order_step1_next_button).performClick();
        // After Edit, Next on step 1 first asks in a YesNoDialog, and Yes goes on to the company
        // picker.
        shownDialog(YesNoDialog.class).getYesButton().performClick();
        waitUntil("the company picker", () -> ShadowDialog.getLatestDialog() instanceof SelectInscomDialog);
        pick(ShadowDialog.getLatestDialog(), R.id.dialog_select_suggest_inscom_list, 0);
        CreateOrderStep2Fragment step2 = step2(a);
        // The post, the accessory and the no-sign option must all be restored as selected after
        // the round trip.
        assertTrue(step2.inventory.getSignPosts().get(0).isSelected());
        assertTrue(step2.inventory.getAccessories().get(0).isSelected());
        assertTrue(noSignOption(a, R.id.item_sign_not_found_option2).isSelected());
        assertEquals("$75.00", text(a, R.id.activity_select_sign_signpost_total_price));
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        demoSummary(a).findViewById(R.id.activity_order_summary_confirm).performClick();
        String code = ((PaymentOption) paymentScreen(a).getSerializableExtra("data")).getCode();
        List<String> items = new ArrayList<>();
        // The server's item names, in order, show that the edited picks were the ones placed.
        fetch(new RequestGetOrderDetail(context, code)).getItems().forEach(item -> items.add(item.getName()));
        assertEquals(Arrays.asList("Classic white post", "Brochure box"), items);
    }

    /** Step 1 of the demo user in Los Angeles, Pacific Signposts picked: step 2 with its inventory. */
    private CreateOrderActivity demoStep2() {
        // Coordinates near the LA address, so that company is suggested first.
        return demoStep2(34.0775, -118.2606, LA);
    }

    private CreateOrderActivity demoStep2(double lat, double lng, String address) {
        signInDemo();
        CreateOrderActivity a = step1(CreateOrderActivity.class, lat, lng, address);
        // Takes the first suggested company, then waits for step 2's inventory.
        pick(next(a), R.id.dialog_select_suggest_inscom_list, 0);
        step2(a);
        return a;
    }

    /** A delivery from the pick-up address, as soon as possible with a note: placed, then the payment screen. */
    @Test
    public void deliveryIsPlaced() {
        signInDemo();
        // step1 accepts any CreateOrderActivity subclass, so the delivery screen goes through the
        // same first step.
        CreateDeliveryActivity a = step1(CreateDeliveryActivity.class, 34.0775, -118.2606, LA);
        pick(next(a), R.id.dialog_select_suggest_inscom_list, 0);
        // The delivery goes from the company pick straight to scheduling, so placeFromStep3 is
        // called without a step-2 pick.
        PaymentOption option = placeFromStep3(a);
        assertEquals("delivery", option.getOrderType());
        assertEquals(39.5, option.getValue(), 0.001);
    }

    /** The removal of a signpost not ordered in the app: its post, when, the summary, placed. */
    @Test
    public void removalIsPlaced() {
        signInDemo();
        CreateDownOrderActivity a = step1(CreateDownOrderActivity.class, 34.0775, -118.2606, LA);
        pick(next(a), R.id.dialog_select_suggest_inscom_list, 0);
        // Removal posts come with the inventory, which is loaded asynchronously; idling then lays
        // out the list before an item is clicked.
        waitUntil("the posts", () -> a.inventoryData != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The post at position 1 is the one whose name the server is later expected to hold.
        item(a, R.id.activity_select_sign_signpost_list, 1).performClick();
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        PaymentOption option = placeFromStep3(a);
        assertEquals("down", option.getOrderType());
        assertEquals(44.5, option.getValue(), 0.001);
        assertEquals("Colonial post with lamp", fetch(new RequestGetOrderDetail(context, option.getCode())).getItems().get(0).getName());
    }

    /** The completed screen shows the code and the company; "order again" starts at step 2 with the same company. */
    @Test
    public void completedScreenOrdersAgainWithTheSameCompany() {
        CreateOrderActivity a = demoSummary();
        a.findViewById(R.id.activity_order_summary_confirm).performClick();
        Intent payment = paymentScreen(a);
        String code = ((PaymentOption) payment.getSerializableExtra("data")).getCode();
        // The completed screen is built by hand with the order code, the clone flag and the
        // orderInfo extra the payment intent carried.
        Activity done = Robolectric.buildActivity(ActivityOrderCompletedSuccessful.class, new Intent(context, ActivityOrderCompletedSuccessful.class)
                .putExtra("code", code).putExtra("cloneorder", true).putExtra("orderInfo", payment.getSerializableExtra("orderInfo"))).setup().get();
        // Only the first three visible texts are checked: the code, the placed message and the
        // company name.
        assertEquals(Arrays.asList(code, "Your order has been placed", "Pacific Signposts"), visibleTexts(done).subList(0, 3));
        done.findViewById(R.id.activity_completed_clone_order_button).performClick();
        // Order again starts CreateOrderActivity, which is then built from that same intent.
        Intent again = shadowOf(done).getNextStartedActivity();
        CreateOrderActivity next = Robolectric.buildActivity(CreateOrderActivity.class, again).setup().get();
        // The cloned screen arrives with the address already filled in.
        assertEquals(LA, text(next, R.id.activity_new_order_step1_address_input));
        waitUntil("the map", () -> next.getSupportFragmentManager().findFragmentByTag("STEP_0").getChildFragmentManager()
                .findFragmentByTag("ORDER_MAP_FRAGMENT") != null);
        next.findViewById(R.id.activity_new_order_step1_next_button).performClick();
        // With the company carried over, Next on step 1 goes straight to step 2 with no picker.
        assertEquals("Classic white post", step2(next).inventory.getSignPosts().get(0).getName());
        assertEquals("i1", next.createSubmitData.getSelectedInscom().getId());
    }

    /** Step 1 rules: with no address it waits for the location; a cancelled company choice stays on step 1 and asks again. */
    @Test
    public void step1AsksForAnAddressAndACompany() {
        signInDemo();
        // An empty address makes Next wait for the location, shown by a WaitingDialog.
        CreateOrderActivity a = step1(CreateOrderActivity.class, 34.0775, -118.2606, "");
        a.findViewById(R.id.activity_new_order_step1_next_button).performClick();
        assertEquals("Getting your location…", ((WaitingDialog) ShadowDialog.getLatestDialog()).getMessage().getText().toString());
        ((TextView) a.findViewById(R.id.activity_new_order_step1_address_input)).setText(LA);
        // Cancels the company picker that opens once an address is typed.
        next(a).findViewById(R.id.dialog_cancel_button).performClick();
        // Clears the latest dialog, so next(a) waits for a newly shown picker instead of matching
        // the cancelled one.
        ShadowDialog.reset();
        next(a);
        // No step-2 fragment and no company mean the cancel left the screen on step 1.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("STEP_1"));
        assertNull(a.createSubmitData.getSelectedInscom());
    }

    /** Step 2 rules: Next asks for a sign panel option, then for a signpost, and stays on step 2. */
    @Test
    public void step2AsksForASignOptionAndASignpost() {
        CreateOrderActivity a = demoStep2();
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        // With no sign option chosen, Next shows a ConfirmDialog; after the no-sign option it asks
        // for a signpost by toast.
        assertEquals("Please select a sign panel option", ((ConfirmDialog) ShadowDialog.getLatestDialog()).getDialogTitle().getText().toString());
        noSignOption(a, R.id.item_sign_not_found_option2).performClick();
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        assertEquals("Please select a signpost", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("STEP_2"));
    }

    /** Step 3 rules: Finish asks when to install, then for a note, and stays on step 3. */
    @Test
    public void step3AsksWhenAndForANote() {
        CreateOrderActivity a = demoStep3();
        // Step 3 is laid out after an asynchronous load, so its Finish button is waited for.
        waitUntil("the schedule step", () -> a.findViewById(R.id.activity_new_order_step3_finish_order_button) != null);
        a.findViewById(R.id.activity_new_order_step3_finish_order_button).performClick();
        // Done in the 811 dialog without choosing an answer; the missing schedule is then reported
        // by toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_s811_selection_done_button).performClick();
        assertEquals("Please select when you want the installation", ShadowToast.getTextOfLatestToast());
        // ASAP settles the schedule, so the next Finish reports only the empty note.
        a.findViewById(R.id.activity_new_order_step3_asap_button).performClick();
        a.findViewById(R.id.activity_new_order_step3_finish_order_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_s811_selection_done_button).performClick();
        assertEquals("A note is required", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("STEP_3"));
    }

    /** Step 2 as the demo user fills it: the office sign and the classic post; step 3 follows. */
    private CreateOrderActivity demoStep3() {
        CreateOrderActivity a = demoStep2();
        // The office sign is found by its text on the sign pager, then the first post is picked.
        childWithText(a.findViewById(R.id.activity_select_sign_pager), "Sunset Realty For Sale").performClick();
        item(a, R.id.activity_select_sign_signpost_list, 0).performClick();
        a.findViewById(R.id.activity_new_order_step2_next_button).performClick();
        waitUntil("step 3", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_2") != null);
        return a;
    }

    /** Step 3 as soon as possible with a note, no 811 call: the summary. */
    private CreateOrderActivity demoSummary() {
        return demoSummary(demoStep3());
    }

    private CreateOrderActivity demoSummary(CreateOrderActivity a) {
        // Waits again, so this overload also works when the caller has only just clicked Next on
        // step 2.
        waitUntil("step 3", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_2") != null);
        a.findViewById(R.id.activity_new_order_step3_asap_button).performClick();
        ((TextView) a.findViewById(R.id.activity_new_order_step3_text_note_input)).setText("Gate code 4321");
        a.findViewById(R.id.activity_new_order_step3_finish_order_button).performClick();
        // Done without choosing yes, so the order has no 811 call.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_s811_selection_done_button).performClick();
        waitUntil("the summary", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_3") != null);
        // Idling lays out the summary before its totals are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** From the step after the post: as soon as possible with a note, no 811 call, placed; the payment screen opens. */
    private PaymentOption placeFromStep3(CreateOrderActivity a) {
        // Also waits for inventoryData, which the removal screen loads before the schedule step is
        // usable.
        waitUntil("the schedule step", () -> a.findViewById(R.id.activity_new_order_step3_finish_order_button) != null && a.inventoryData != null);
        a.findViewById(R.id.activity_new_order_step3_asap_button).performClick();
        ((TextView) a.findViewById(R.id.activity_new_order_step3_text_note_input)).setText("Gate code 4321");
        a.findViewById(R.id.activity_new_order_step3_finish_order_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_s811_selection_done_button).performClick();
        // Depending on the screen, Finish either shows a summary or places the order and starts
        // payment directly.
        waitUntil("the summary or the order", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_3") != null
                || shadowOf(a).peekNextStartedActivity() != null);
        // When nothing has been started, the summary is showing, so its confirm button places the
        // order.
        if (shadowOf(a).peekNextStartedActivity() == null) {
            a.findViewById(R.id.activity_order_summary_confirm).performClick();
        }
        Intent payment = paymentScreen(a);
        assertEquals(ActivityOrderPayment.class.getName(), payment.getComponent().getClassName());
        return (PaymentOption) payment.getSerializableExtra("data");
    }

    /**
     * The payment screen the placed order opened. The order's map photo is uploaded after it with
     * this test's session, so it is waited for: it must not reach the next test.
     */
    private Intent paymentScreen(Activity a) {
        waitUntil("the payment screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent payment = shadowOf(a).getNextStartedActivity();
        String code = ((PaymentOption) payment.getSerializableExtra("data")).getCode();
        // Polls the server until the order has its map photo, so the upload made with this test's
        // session is finished before the next test.
        waitUntil("the map photo", () -> fetch(new RequestGetOrderDetail(context, code)).getMapImage() != null);
        return payment;
    }

    /** The order screen on its first step, the map at a location fix, the address typed. */
    private <A extends CreateOrderActivity> A step1(Class<A> screen, double lat, double lng, String address) {
        // Granting location and camera up front lets the screens run without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // The location tracker service is created before the screen starts.
        Robolectric.buildService(LocationTrackerService.class).create();
        A a = Robolectric.buildActivity(screen).setup().get();
        // The map is a child fragment of the step-1 fragment, attached asynchronously.
        waitUntil("the map", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_0").getChildFragmentManager()
                .findFragmentByTag("ORDER_MAP_FRAGMENT") != null);
        // A network fix at the given coordinates, 20 m accurate and timestamped now, is fed to the
        // shadow LocationManager.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling delivers the fix to its listeners before the address is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.activity_new_order_step1_address_input)).setText(address);
        return a;
    }

    private static View noSignOption(CreateOrderActivity a, int option) {
        ViewPager pager = a.findViewById(R.id.activity_select_sign_pager);
        // The sign-not-found options are on the pager's last page; it is selected without
        // animation and laid out by idling.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(option);
    }

    /** The page of the marketing tool at that position. */
    private static View tool(CreateOrderActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.activity_select_sign_mrk_tool_list);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // ViewPager's children are not ordered by page, so each child's page number is read
            // from the position field of its layout params by reflection.
            java.lang.reflect.Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (field.getInt(pager.getChildAt(i).getLayoutParams()) == position) {
                    return pager.getChildAt(i).findViewById(R.id.item_maketing_tool_add_button);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into a test failure.
            throw new AssertionError(e);
        }
        throw new AssertionError("no tool page " + position);
    }

    /** The editor the order screen started for a result, once its request is answered. */
    private static Intent editor(Activity a, Class<?> editor) {
        waitUntil(editor.getSimpleName(), () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Next on step 1, and the company picker it opens. */
    private static Dialog next(Activity a) {
        a.findViewById(R.id.activity_new_order_step1_next_button).performClick();
        waitUntil("the company picker", () -> ShadowDialog.getLatestDialog() instanceof SelectInscomDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog picker, int grid, int index) {
        ViewGroup rows = picker.findViewById(grid);
        // The grids are rows of two cells, so for example index 3 is row 1, cell 1.
        ViewGroup row = (ViewGroup) rows.getChildAt(index / 2);
        row.getChildAt(index % 2).performClick();
    }

    private static CreateOrderStep2Fragment step2(CreateOrderActivity a) {
        // Step 2 is the fragment tagged STEP_1; it is ready once its inventory has arrived.
        waitUntil("step 2 with the inventory", () -> a.getSupportFragmentManager().findFragmentByTag("STEP_1") != null
                && ((CreateOrderStep2Fragment) a.getSupportFragmentManager().findFragmentByTag("STEP_1")).inventory != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (CreateOrderStep2Fragment) a.getSupportFragmentManager().findFragmentByTag("STEP_1");
    }

    private static View item(Activity a, int list, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the position must
        // be on screen.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first direct child whose visible texts contain the text; the error lists every
     * visible text of the parent.
     */
    private static View childWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (visibleTexts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + visibleTexts(parent));
    }
}
