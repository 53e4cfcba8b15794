/*
 * Drives the sign-ordering screens end to end under Robolectric with native graphics, against a
 * demo account and an HTTP backend. A test opens CreateSignActivity with a provider and its first
 * template page. It then clicks through the steps, which are fragments tagged CreateSignStep0 to
 * CreateSignStep5: the template grid, the canvas editor, the proof preview, materials, accessories
 * and the order summary. After saving, the backend is queried again to check what it stored. The
 * proof-approval tests build an order through the app's own request classes and then enter through
 * a push message. Waits poll the UI with waitUntil instead of assuming that work has finished
 * synchronously.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;
import com.jalveria.android.agentapp.dialog.ColorPickerDialog;
import com.jalveria.android.agentapp.dialog.DialogQuickInput;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.SelectSignProviderDialog;
import com.jalveria.android.agentapp.dialog.SignApproveConfirmDialog;
import com.jalveria.android.agentapp.dialog.StrokeSizeInputDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.SignOrderResult;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.fragment.TabSignpostFragment;
import com.jalveria.android.agentapp.service.MyFirebaseMessagingService;
import com.jalveria.android.agentapp.service.parser.SignFrameDeserializer;
import com.jalveria.android.agentapp.service.parser.SignFrameSerializer;
import com.jalveria.android.agentapp.service.request.RequestGetSignProductDetail;
import com.jalveria.android.agentapp.service.request.RequestGetSignProviders;
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateDetail;
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateList;
import com.jalveria.android.agentapp.service.request.RequestPostCreateSignOrder;
import com.jalveria.android.agentapp.service.request.RequestPostSubmitSignOrder;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.view.sign.Frame.BaseFrame;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;
import com.jalveria.android.agentapp.view.sign.SignTemplate;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.InvoiceApi;

/** Signs: choose a provider and template, design, material and price, accessories, pay; proofs and edits. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignDesignJobsTest extends AppTest {

    /**
     * Address passed to onPageFinished to tell a WebViewClient that a page has loaded, whatever
     * URL the WebView actually loaded.
     */
    private static final String SHOP = "https://shop.example/";

    /**
     * Returns the step fragment only once it is added and has a view, so callers can use getView()
     * without a null check. The one-element array lets the polled lambda hand the found fragment
     * back out.
     */
    private static Fragment page(CreateSignActivity sign, int step) {
        Fragment[] page = new Fragment[1];
        waitUntil("sign page " + step, () -> (page[0] = sign.getSupportFragmentManager().findFragmentByTag("CreateSignStep" + step)) != null
                && page[0].isAdded() && page[0].getView() != null);
        return page[0];
    }

    /**
     * Reads the whole response body as UTF-8 text. HttpURLConnection throws from getInputStream on
     * an error status, so a failed request fails the test rather than returning an error page.
     */
    private static String read(String url, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The sign editor with sp1's templates, as the provider dialog opens it. */
    private CreateSignActivity signEditor(int mode) {
        signInDemo();
        SignProvider provider = fetch(new RequestGetSignProviders(context)).get(0);
        // Passes the provider, the editor mode and the provider's first template page (page 0) as
        // extras. startSignOrderByChoosingProvider shows the provider dialog sending the same
        // three extras.
        Intent intent = new Intent(context, CreateSignActivity.class).putExtra("provider", provider).putExtra("editor_mode", mode)
                .putExtra("signTemplatePage", fetch(new RequestGetSignTemplateList(context, provider.getId(), 0)));
        return Robolectric.buildActivity(CreateSignActivity.class, intent).setup().get();
    }

    /**
     * Waits for an exact render-frame count with no dialog still showing, so later taps and clicks
     * do not land under a progress or error dialog. A count that never matches makes waitUntil
     * fail.
     */
    private static SignEditorWindow canvas(CreateSignActivity sign, int frames) {
        SignEditorWindow canvas = page(sign, 1).getView().findViewById(R.id.activity_flyer_editor_window);
        waitUntil(frames + " frames on the canvas", () -> canvas.getRenderFrames() != null && canvas.getRenderFrames().size() == frames
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        return canvas;
    }

    /** The template at that place of the grid opened in the editor, with its objects drawn. */
    private SignEditorWindow design(CreateSignActivity sign, int template, int objects) {
        // The grid is expected to hold all three of the provider's templates before one is clicked
        // by position.
        RecyclerView templates = page(sign, 0).getView().findViewById(R.id.fragment_sign_template_select_full);
        waitUntil("the templates", () -> templates.getChildCount() == 3);
        templates.getChildAt(template).performClick();
        return canvas(sign, objects);
    }

    /** The first template ("For Sale", four objects) opened in the editor. */
    private SignEditorWindow designFirstTemplate(CreateSignActivity sign) {
        return design(sign, 0, 4);
    }

    private static void tap(SignEditorWindow canvas, BaseFrame frame) {
        // Frame centres are in template units, while touch events are in view pixels. For example,
        // a 540-pixel-wide canvas on a 1080-unit template gives a scale of 0.5, so a centre at 400
        // is touched at 200.
        float scale = canvas.getWidth() / (float) canvas.getTemplateWidth();
        float x = frame.getCenterX() * scale;
        float y = frame.getCenterY() * scale;
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same point 50 ms apart, with no movement between them, so
        // the canvas sees a press and release on the frame and focuses it.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Submits the design, picks a material's price option and lets the proof render; answers the proof's address. */
    private String saveWithMaterial(CreateSignActivity sign, int material, int option) throws Exception {
        // Submitting the design moves the activity to step 3, where the material list is expected
        // to show two materials.
        click(sign, R.id.fragment_sign_edit_submit);
        RecyclerView materials = page(sign, 3).getView().findViewById(R.id.activity_sign_material_list);
        waitUntil("the materials", () -> materials.getChildCount() == 2);
        materials.getChildAt(material).performClick();
        // Clicking a material opens a list of its price options; the option index picks one of
        // them.
        ListSelectionDialog options = shownDialog(ListSelectionDialog.class);
        shadowOf(options.getList()).performItemClick(option);
        WebView web = sign.findViewById(R.id.webview);
        String[] proof = new String[1];
        // The last URL loaded before saving is recorded, so the wait ends only when a new proof
        // page is loaded, not on an earlier one.
        String before = shadowOf(web).getLastLoadedUrl();
        waitUntil("the proof's page", () -> (proof[0] = shadowOf(web).getLastLoadedUrl()) != null && !proof[0].equals(before));
        assertTrue(read(proof[0], "GET").contains("Your sign"));
        // Marking the proof page as finished is what lets the flow go on to the "edit another
        // sign?" question that callers answer.
        shadowOf(web).getWebViewClient().onPageFinished(web, SHOP);
        return proof[0];
    }

    /** "5 signs" of the first material. */
    private String saveWithMaterial(CreateSignActivity sign) throws Exception {
        // Material 0, option 1 gives five signs at a total of 125.0, as chooseMaterialAndSave
        // asserts.
        return saveWithMaterial(sign, 0, 1);
    }

    /** "Order new Sign" in the new-order menu, then a provider, opens the editor with its templates. */
    @Test
    public void startSignOrderByChoosingProvider() {
        signInDemo();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Finds the sign tab among the home screen's fragments by type, not by tag or position.
        TabSignpostFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabSignpostFragment) tab = (TabSignpostFragment) f;
        }
        TabSignpostFragment orders = tab;
        // The new-order menu is only usable once the tab has built its provider dialog from the
        // fetched providers.
        waitUntil("the sign providers", () -> orders.selectSignProviderDialog != null);
        click(home, R.id.activity_new_order_button_wrapper);
        ListSelectionDialog menu = shownDialog(ListSelectionDialog.class);
        int signItem = -1;
        // Finds the menu entry by its text rather than by position, so the test does not depend on
        // where the sign entry appears in the menu.
        for (int i = 0; i < menu.getList().getAdapter().getCount(); i++) {
            if (context.getString(R.string.string_Order_new_Sign).equals(menu.getList().getAdapter().getItem(i))) signItem = i;
        }
        shadowOf(menu.getList()).performItemClick(signItem);
        SelectSignProviderDialog providers = shownDialog(SelectSignProviderDialog.class);
        ViewGroup grid = providers.findViewById(R.id.dialog_select_inscom_list);
        int logos = 0;
        // The provider grid nests rows of cells, and each cell that has a thumbnail counts as one
        // provider logo; two are expected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) grid.getChildAt(i)).getChildCount(); j++) {
                if (((ViewGroup) grid.getChildAt(i)).getChildAt(j).findViewById(R.id.item_inscom_thumbnail) != null) logos++;
            }
        }
        assertEquals(2, logos);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent editor = started(CreateSignActivity.class);
        // Mode 0 is the new-design mode, and the first provider is sp1 with three templates on its
        // first page.
        assertEquals(0, editor.getIntExtra("editor_mode", -1));
        assertEquals("sp1", ((SignProvider) editor.getSerializableExtra("provider")).getId());
        assertEquals(3, ((SignTemplateList) editor.getSerializableExtra("signTemplatePage")).getData().size());
    }

    /** The provider's templates show in the grid; one opens the editor with its objects. */
    @Test
    public void chooseTemplate() {
        CreateSignActivity sign = signEditor(0);
        RecyclerView templates = page(sign, 0).getView().findViewById(R.id.fragment_sign_template_select_full);
        waitUntil("the templates", () -> templates.getChildCount() == 3);
        assertTrue(visibleTexts(templates).containsAll(List.of("For Sale 24x16", "Open House 24x12")));
        templates.getChildAt(0).performClick();
        canvas(sign, 4);
        // Clicking the first grid cell makes st1 the model's current template, and the canvas
        // shows its four objects.
        assertEquals("st1", sign.getModel().getCurrentTemplateId());
    }

    /** Rule: SVGs that cannot be stored are told, and the editor still lays out the template's other objects. */
    @Test
    public void failedSvgsAreToldAndTheObjectsShow() throws Exception {
        CreateSignActivity sign = signEditor(0);
        // Empties and deletes both the cached SVG folder and the temporary download folder. It
        // then creates a plain file where the temporary folder was, so downloaded SVGs cannot be
        // written.
        File temp = FileUtils.getSvgTempDownloadFile("").getParentFile();
        for (File folder : List.of(FileUtils.getSvgCachedFile("st1-house").getParentFile(), temp)) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
        assertTrue(temp.createNewFile());
        // With the SVG unstorable, the first template lays out three objects instead of the four
        // in chooseTemplate, and a processing-error toast is shown.
        design(sign, 0, 3);
        assertEquals(context.getString(R.string.message_processing_error), ShadowToast.getTextOfLatestToast());
    }

    /** A new text frame is styled (font, bold, colour, stroke), retyped and cloned; a photo becomes an image frame. */
    @Test
    public void designSign() throws Exception {
        // Camera permission is granted up front so that choosing a photo later is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CreateSignActivity sign = signEditor(0);
        SignEditorWindow canvas = designFirstTemplate(sign);
        click(sign, R.id.fragment_sign_edit_button2);
        // The new text frame is appended after the template's four objects, so it is at index 4.
        waitUntil("the new text frame", () -> canvas.getRenderFrames().size() == 5);
        BaseFrame text = canvas.getRenderFrames().get(4);
        tap(canvas, text);
        assertEquals(text.getData(), canvas.getFocusedFrameData());
        click(sign, R.id.span_sign_text_font_family);
        ListView fonts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(fonts).performItemClick(2);
        click(sign, R.id.span_sign_text_font_style_bold);
        click(sign, R.id.span_sign_text_font_color);
        ColorPickerDialog colours = shownDialog(ColorPickerDialog.class);
        ((SeekBar) colours.findViewById(R.id.dialog_color_picker_red)).setProgress(0x12);
        ((SeekBar) colours.findViewById(R.id.dialog_color_picker_green)).setProgress(0x34);
        ((SeekBar) colours.findViewById(R.id.dialog_color_picker_blue)).setProgress(0x56);
        colours.findViewById(R.id.dialog_color_picker_done).performClick();
        click(sign, R.id.span_sign_text_stroke);
        StrokeSizeInputDialog stroke = shownDialog(StrokeSizeInputDialog.class);
        ((SeekBar) stroke.findViewById(R.id.seekBar)).setProgress(3);
        stroke.findViewById(R.id.done).performClick();
        click(sign, R.id.span_sign_text_keyboard_input);
        DialogQuickInput input = shownDialog(DialogQuickInput.class);
        input.getInput().setText("SOLD");
        input.findViewById(R.id.dialog_quick_input_action_done).performClick();
        // Cloning the focused frame appends a copy to the canvas objects at index 5. The copy
        // keeps the text and colour but gets a new object and a new id.
        click(sign, R.id.fragment_sign_edit_clone);
        SignFrameItem styled = text.getData();
        assertEquals(List.of("DejaVu Sans", true, "#123456", 3, "SOLD"),
                List.of(styled.getFontFamily(), styled.isBold(), styled.getFillColor(), styled.getStrokeWidth(), styled.getText()));
        List<SignFrameItem> objects = sign.getModel().getCurrentTemplateDetail().getCanvas().getObjects();
        SignFrameItem clone = objects.get(5);
        assertEquals(List.of("SOLD", "#123456"), List.of(clone.getText(), clone.getFillColor()));
        assertTrue(clone != styled && !clone.getId().equals(styled.getId()));

        click(sign, R.id.fragment_sign_edit_button1);
        // The second item of the image-source dialog leads to an activity whose result supplies a
        // 300×200 photo URI.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent gallery = nextStarted();
        shadowOf(sign).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(300, 200))));
        Intent crop = started(CropImageActivity.class);
        // The crop result returns the saved path and its size. The image frame then lands at
        // object index 6, making seven frames.
        shadowOf(sign).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(CropImageActivity.EXTRA_SAVE_PATH, photo(300, 200).getPath()).putExtra("width", 300).putExtra("height", 200));
        waitUntil("the image frame", () -> canvas.getRenderFrames().size() == 7);
        SignFrameItem image = objects.get(6);
        assertEquals("image", image.getType());
        // The image URL pointing under /files/ shows that the photo was uploaded and not
        // referenced locally.
        assertTrue(image.getImageUrl(), image.getImageUrl().contains("/files/"));
    }

    /** The design is saved with a material's price option and its proof rendered; "edit another sign?" follows. */
    @Test
    public void chooseMaterialAndSave() throws Exception {
        CreateSignActivity sign = signEditor(0);
        designFirstTemplate(sign);
        String proof = saveWithMaterial(sign);
        YesNoDialog more = shownDialog(YesNoDialog.class);
        assertEquals(context.getString(R.string.message_Do_you_want_to_edit_more_sign), more.getMessage().getText().toString());
        SignTemplate saved = sign.getModel().getSavedSign().get(0);
        // Option 1 of material m1 is stored as a count of 5 and a total price of 125.0.
        assertEquals(List.of("m1", 5, 125.0), List.of(saved.getMaterialId(), saved.getMaterialTotal(), saved.getMaterialPrice()));
        // The proof page's path carries both the saved product id and its order id.
        assertTrue(proof.contains("/site/sign/id/" + saved.getProductId() + "/order_id/" + saved.getOrderId()));
        SignTemplateData stored = fetch(new RequestGetSignProductDetail(context, saved.getProductId()));
        // The stored product keeps the template's four objects, showing that the canvas saved
        // matches the one shown.
        assertEquals(4, stored.getCanvas().getObjects().size());
    }

    private CreateSignActivity toAccessories() throws Exception {
        CreateSignActivity sign = signEditor(0);
        designFirstTemplate(sign);
        saveWithMaterial(sign);
        // Answering no to editing another sign moves on to the accessories step (step 4).
        shownDialog(YesNoDialog.class).getNoButton().performClick();
        return sign;
    }

    /** Picks the accessory at that place: its row of quantities gives 5, 10, 15... */
    private void pickAccessory(CreateSignActivity sign, int accessory, int row) {
        // Three accessories are expected. Row 0 of the quantity list is 5 and row 1 is 10, so
        // pickAccessory(sign) buys ten of the first.
        RecyclerView list = page(sign, 4).getView().findViewById(R.id.fragment_sign_accessories_list);
        waitUntil("the accessories", () -> list.getChildCount() == 3);
        list.getChildAt(accessory).performClick();
        shadowOf(shownDialog(ListSelectionDialog.class).getList()).performItemClick(row);
    }

    /** Ten of the first accessory (H-stake, $4). */
    private void pickAccessory(CreateSignActivity sign) {
        pickAccessory(sign, 0, 1);
    }

    /** Ten H-stakes are chosen; the total follows, and the summary lists them. */
    @Test
    public void chooseAccessories() throws Exception {
        CreateSignActivity sign = toAccessories();
        pickAccessory(sign);
        TextView total = sign.findViewById(R.id.fragment_sign_accessories_total);
        // Ten H-stakes at $4 each give the $40.00 total.
        assertEquals(context.getString(R.string.string_Total) + " $40.00", total.getText().toString());
        click(sign, R.id.fragment_sign_accessories_button);
        page(sign, 5);
        assertEquals(10, sign.getModel().getSelectedAccessories().get(0).getSelectedNumber());
    }

    /** The summary sums sign and accessories; cancel asks first; confirm opens the payment page, and paying returns the signs. */
    @Test
    public void reviewAndPay() throws Exception {
        CreateSignActivity sign = toAccessories();
        pickAccessory(sign);
        click(sign, R.id.fragment_sign_accessories_button);
        View summary = page(sign, 5).getView();
        // The summary total is the sign's $125.00 plus the accessories' $40.00, giving $165.00.
        assertEquals("$165.00", ((TextView) summary.findViewById(R.id.fragment_sign_order_summary_total)).getText().toString());
        assertTrue(visibleTexts(summary).containsAll(List.of("Pacific Sign Shop", "For Sale 24x16", "H-stake, 30 in")));
        click(sign, R.id.fragment_sign_order_summary_cancel);
        YesNoDialog cancel = shownDialog(YesNoDialog.class);
        assertEquals(context.getString(R.string.message_Do_you_want_to_cancel_Sign_Edited), cancel.getMessage().getText().toString());
        // Answering no to the cancel question closes the dialog and leaves the editor open.
        cancel.getNoButton().performClick();
        assertTrue(!cancel.isShowing() && !sign.isFinishing());
        click(sign, R.id.fragment_sign_order_summary_confirm);
        Intent payIntent = started(SignOrderPaymentActivity.class);
        String url = payIntent.getStringExtra("url");
        String payment = read(url, "GET");
        assertTrue(payment, payment.contains("$40.00") && payment.contains("$125.00") && payment.contains("Pay"));
        // Card payments are enabled on the backend before posting to the pay path, which turns the
        // order to Pending.
        InvoiceApi.setCardPaymentsAccepted(true);
        assertTrue(read(url.replace("/payment/", "/pay/"), "POST").contains("Pending"));
        SignOrderPaymentActivity pay = Robolectric.buildActivity(SignOrderPaymentActivity.class, payIntent).setup().get();
        WebView web = pay.findViewById(R.id.activity_sign_order_payment_web_content);
        // Finishing the payment page's load is what makes the payment activity set its result,
        // which is then handed back to the editor.
        shadowOf(web).getWebViewClient().onPageFinished(web, SHOP);
        shadowOf(sign).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(sign.isFinishing());
        // The editor finishes and returns the one saved sign in its "data" extra.
        assertEquals(1, ((List<?>) shadowOf(sign).getResultIntent().getSerializableExtra("data")).size());
        assertTrue(read(url, "GET").contains("Pending"));
    }

    /** Rule: signs made one after another join one order; the summary and the stand-in sum each sign's price option and accessories at unit price times count. */
    @Test
    public void twoSignsAndAccessoriesAreSummed() throws Exception {
        CreateSignActivity sign = signEditor(0);
        designFirstTemplate(sign);
        saveWithMaterial(sign);
        // Answering yes returns to the template grid for a second sign in the same order.
        shownDialog(YesNoDialog.class).getYesButton().performClick();
        design(sign, 1, 3);
        // Material 1, option 0 prices the second sign as one aluminum sign at $65.00.
        saveWithMaterial(sign, 1, 0);
        shownDialog(YesNoDialog.class).getNoButton().performClick();
        pickAccessory(sign);
        // Accessory 2, row 0 is five brochure boxes for $90.00 ($18 each). With ten H-stakes at
        // $40.00, the accessories total $130.00.
        pickAccessory(sign, 2, 0);
        assertEquals(context.getString(R.string.string_Total) + " $130.00",
                ((TextView) sign.findViewById(R.id.fragment_sign_accessories_total)).getText().toString());
        click(sign, R.id.fragment_sign_accessories_button);
        View summary = page(sign, 5).getView();
        // The summary is $125.00 + $65.00 for the signs plus $130.00 for accessories, giving
        // $320.00.
        assertEquals("$320.00", ((TextView) summary.findViewById(R.id.fragment_sign_order_summary_total)).getText().toString());
        List<SignTemplate> signs = sign.getModel().getSavedSign();
        assertEquals(signs.get(0).getOrderId(), signs.get(1).getOrderId());
        click(sign, R.id.fragment_sign_order_summary_confirm);
        String payment = read(started(SignOrderPaymentActivity.class).getStringExtra("url"), "GET");
        // The payment page lists one line per sign and per accessory, with its count and line
        // price.
        for (String line : List.of("For Sale 24x16, Corrugated plastic &times; 5</td><td>$125.00", "Open House 24x12, Aluminum &times; 1</td><td>$65.00",
                "H-stake, 30 in &times; 10</td><td>$40.00", "Brochure box &times; 5</td><td>$90.00")) {
            assertTrue(payment, payment.contains(line));
        }
    }

    /** A sign of the template in an order waiting for payment, made through the app's requests. */
    private SignOrderResult signInOrder(String templateId) {
        signInDemo();
        SignTemplateData detail = fetch(new RequestGetSignTemplateDetail(context, templateId, "sp1"));
        // The canvas is serialized with the same SignFrameItem adapters the app uses, so the
        // backend receives it in the app's format.
        String canvas = new GsonBuilder().registerTypeAdapter(SignFrameItem.class, new SignFrameSerializer())
                .registerTypeAdapter(SignFrameItem.class, new SignFrameDeserializer()).create().toJson(detail.getCanvas());
        // A null order id asks the backend to create a new order for this template.
        SignOrderResult made = fetch(new RequestPostCreateSignOrder(context, null, "sp1", templateId, canvas));
        SignTemplate sign = null;
        for (SignTemplate t : fetch(new RequestGetSignTemplateList(context, "sp1", 0)).getData()) {
            if (t.getTemplateId().equals(templateId)) sign = t;
        }
        sign.setProductId(made.getProductId());
        // The template from the list is tied to the new product and given material m1 at count 1
        // and price 30 before the order is submitted.
        sign.setMaterial("m1", 1, 30);
        fetch(new RequestPostSubmitSignOrder(context, "sp1", made.getOrderId(), Collections.singletonList(sign), null));
        return made;
    }

    private CreateSignActivity proofFromPush(SignOrderResult made) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "sign_order_ready");
        data.put("productId", made.getProductId());
        data.put("orderId", made.getOrderId());
        // A sign_order_ready push carrying the product and order ids is expected to start the
        // approval-confirm activity.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Intent ask = started(SignApproveConfirmDialog.class);
        SignApproveConfirmDialog confirm = Robolectric.buildActivity(SignApproveConfirmDialog.class, ask).setup().get();
        assertEquals(context.getString(R.string.message_Sign_is_waiting_for_approval),
                ((TextView) confirm.findViewById(R.id.yes_no_dialog_message_text)).getText().toString());
        click(confirm, R.id.dialog_yes_button);
        // Confirming the approval question starts the editor, which is built from that started
        // intent.
        return Robolectric.buildActivity(CreateSignActivity.class, started(CreateSignActivity.class)).setup().get();
    }

    /** The shop's proof (a template not made on mobile) is denied, then approved, and "later" just closes. */
    @Test
    public void approveDenyOrPostponeProof() throws Exception {
        // Template st3 produces a shop proof, so the editor opens on the preview step (step 2)
        // instead of the canvas.
        SignOrderResult made = signInOrder("st3");
        CreateSignActivity proof = proofFromPush(made);
        page(proof, 2);
        click(proof, R.id.fragment_sign_preview_deny);
        shownDialog(YesNoDialog.class).getYesButton().performClick();
        // Denying opens the payment activity, whose page then says the design waits for the shop.
        String url = started(SignOrderPaymentActivity.class).getStringExtra("url");
        assertTrue(read(url, "GET").contains("A design waits for the shop."));
        click(proof, R.id.fragment_sign_preview_approve);
        shownDialog(YesNoDialog.class).getYesButton().performClick();
        started(SignOrderPaymentActivity.class);
        // After approval the same order page offers payment.
        assertTrue(read(url, "GET").contains("Pay"));
        // Approving later only closes the editor.
        click(proof, R.id.fragment_sign_preview_approve_later);
        assertTrue(proof.isFinishing());
    }

    /** An existing design (editor_mode 2) is changed and saved; the payment page follows and the stand-in holds it. */
    @Test
    public void editExistingSignDesign() throws Exception {
        SignOrderResult made = signInOrder("st1");
        // The edit intent carries an empty SignTemplateData together with the order and product
        // ids. The canvas is then filled from the stored product's four objects.
        CreateSignActivity sign = Robolectric.buildActivity(CreateSignActivity.class, CreateSignActivity.Companion.editSignIntent(
                context, new SignTemplateData(), made.getOrderId(), made.getProductId())).setup().get();
        SignEditorWindow canvas = canvas(sign, 4);
        tap(canvas, canvas.getRenderFrames().get(2));
        click(sign, R.id.span_sign_text_keyboard_input);
        DialogQuickInput input = shownDialog(DialogQuickInput.class);
        input.getInput().setText("Dana Agent");
        input.findViewById(R.id.dialog_quick_input_action_done).performClick();
        // In edit mode, submitting goes straight to the order's payment page without choosing a
        // material.
        click(sign, R.id.fragment_sign_edit_submit);
        String url = started(SignOrderPaymentActivity.class).getStringExtra("url");
        assertTrue(url.endsWith("/order_id/" + made.getOrderId() + ".html"));
        SignTemplateData stored = fetch(new RequestGetSignProductDetail(context, made.getProductId()));
        // The retyped text of object 2 is what the backend now stores for the product.
        assertEquals("Dana Agent", stored.getCanvas().getObjects().get(2).getText());
    }
}
