/*
 * Drives the order's marketing-tool screens in Robolectric as a signed-in demo user, then reads
 * what was stored back through request objects passed to fetch. Each test taps views, feeds
 * started intents their results by hand with receiveResult, and uses waitUntil to hold until
 * asynchronous loading or saving shows in the views or the activity finishes. Small helpers share
 * the setup: open signs in before building an activity, pick taps a list row, flyerForm,
 * tempQrCode and qrEditor prepare the flyer and QR screens, and callCaptureEditor and spanish open
 * and inspect a call capture. Sign-in must come first, before any activity is built or any request
 * is fetched.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.entity.TemplateArea;
import com.jalveria.android.agentapp.service.request.RequestGetCallCaptureDetail;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerDetail;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerListItem;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.service.request.RequestGetQrCodeDetail;
import com.jalveria.android.agentapp.service.request.RequestPostCreateCallCapture;
import com.jalveria.android.agentapp.service.request.RequestPostCreateTempQrCode;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The marketing tools of an order: flyer, scan-board QR page and photos, call capture, Virtual Open House. */
public class MarketingToolJobsTest extends AppTest {

    /**
     * Signs in first, then runs the activity through setup, so it is created, started and resumed
     * before the caller touches its views.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        signInDemo();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Fires the list's item-click handling at that position, as a tap on that row would.
     */
    private static void pick(ListView list, int position) {
        shadowOf(list).performItemClick(position);
    }

    private FlyerEditActivity flyerForm() {
        // Overlay drawing is allowed before the activity is built, so the editor has this
        // permission from its first lifecycle step.
        ShadowSettings.setCanDrawOverlays(true);
        // Opens the edit form for inventory "i1", flyer "fl1", price 40 and price option "fo2";
        // fillInAndSaveFlyer expects these values back in the result intent.
        FlyerEditActivity flyer = open(FlyerEditActivity.class,
                FlyerEditActivity.buildEditFlyerIntent(context, "i1", "fl1", null, null, 40, "fo2"));
        // The areas arrive after loading; the window must hold exactly five children, because the
        // tests then reach areas 0, 1 and 2 by index.
        waitUntil("the flyer's areas", () -> flyer.findViewById(R.id.activity_flyer_editor_window) != null
                && ((ViewGroup) flyer.findViewById(R.id.activity_flyer_editor_window)).getChildCount() == 5);
        return flyer;
    }

    /** A template, previewed and confirmed, is saved as a new flyer; its price options lead to the form. */
    @Test
    public void chooseTemplateAndPriceOption() {
        ShadowSettings.setCanDrawOverlays(true);
        FlyerEditActivity flyer = open(FlyerEditActivity.class, FlyerEditActivity.buildNewFlyerIntent(context, "i1", null, false));
        RecyclerView templates = flyer.findViewById(R.id.fragment_flyer_template_select_full);
        RecyclerView mine = flyer.findViewById(R.id.fragment_flyer_template_select_recent_list);
        // Two templates in the full list and one of my flyers in the recent list; the new flyer
        // saved below brings the flyer list to two.
        waitUntil("the templates and my flyer", () -> templates.getChildCount() == 2 && mine.getChildCount() == 1);
        // Tapping the second template starts the preview of that template's image.
        templates.getChildAt(1).performClick();
        Intent previewIntent = nextStarted();
        assertTrue(previewIntent.getStringExtra("previewUrl").endsWith("/flyer/image/ft2.png"));
        // The preview is built from the intent the flyer started, so it sees the same previewUrl.
        FlyerPreviewActivity preview = Robolectric.buildActivity(FlyerPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.activity_flyer_preview_close).performClick();
        // The preview's result code and intent are passed back by hand; confirming the template is
        // what opens the price options dialog.
        shadowOf(flyer).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ListSelectionDialog options = shownDialog(ListSelectionDialog.class);
        assertEquals(2, options.getList().getAdapter().getCount());
        // Choosing the second of the two price options leads to the form fragment tagged
        // "TemplateInput".
        pick(options.getList(), 1);
        waitUntil("the flyer form", () -> flyer.getSupportFragmentManager().findFragmentByTag("TemplateInput") != null);
        // The earlier flyer plus the one saved from this template make two flyers for "i1".
        assertEquals(2, fetch(new RequestGetFlyerListItem(context, "i1", 0)).getData().size());
    }

    /** A text and a photo are put in the flyer's areas and saved; the result carries the flyer, its price and option. */
    @Test
    public void fillInAndSaveFlyer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FlyerEditActivity flyer = flyerForm();
        ViewGroup window = flyer.findViewById(R.id.activity_flyer_editor_window);
        // The third area starts out holding the listing's address on two lines.
        assertEquals("1200 Sunset Blvd\nLos Angeles, CA 90026",
                ((EditText) window.getChildAt(2).findViewById(R.id.item_flyer_text_content)).getText().toString());
        EditText headline = window.getChildAt(0).findViewById(R.id.item_flyer_text_content);
        // Focus in, text, focus out, as a user edit would go; the saved area is later checked to
        // contain "OPEN SUNDAY".
        headline.requestFocus();
        headline.setText("OPEN SUNDAY");
        headline.clearFocus();
        window.getChildAt(1).findViewById(R.id.item_flyer_image).performClick();
        // The second choice in the photo source list opens the gallery, which the next assertion
        // checks.
        pick(shownDialog(ListSelectionDialog.class).getList(), 1);
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = photo(540, 380);
        // The gallery result points at a generated 540x380 image file.
        shadowOf(flyer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted();
        // The crop step is answered with the original file's path, so the uploaded photo is that
        // same image.
        shadowOf(flyer).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImageActivity.EXTRA_SAVE_PATH, photo.getPath()));
        flyer.findViewById(R.id.fragment_flyer_input_save).performClick();
        // Saving is asynchronous; the activity finishing marks that the save is done.
        waitUntil("the saved flyer", flyer::isFinishing);
        Intent result = shadowOf(flyer).getResultIntent();
        assertEquals("fl1", result.getStringExtra("flyerId"));
        // The price comes back as the 40 given to the edit intent, compared exactly with a delta
        // of 0.
        assertEquals(40.0, result.getDoubleExtra("price", 0), 0);
        assertEquals("fo2", result.getStringExtra("priceOption"));
        FlyerEditDetail saved = fetch(new RequestGetFlyerDetail(context, "fl1"));
        TemplateArea text = saved.getAreas().get(0);
        assertTrue(text.getText(), text.getText().contains("OPEN SUNDAY"));
        // The stored photo area holds a server file path, not the local file, showing the image
        // was uploaded.
        assertTrue(saved.getAreas().get(1).getPhotoUrl().contains("/files/"));
    }

    private QrCodeDetail tempQrCode() {
        signInDemo();
        // Uses the same coordinates as chooseVirtualOpenHouseLevels for inventory "i1".
        return fetch(new RequestPostCreateTempQrCode(context, "i1", "1200 Sunset Blvd, Los Angeles, CA 90026", 34.07, -118.25));
    }

    private QrCodeEditorActivity qrEditor(QrCodeDetail code) {
        return Robolectric.buildActivity(QrCodeEditorActivity.class, new Intent(context, QrCodeEditorActivity.class)
                .putExtra("data", code)).setup().get();
    }

    private QrCodeDetail storedQr(QrCodeDetail code) {
        // Rereads the stored page by its code alone, the other lookups left null.
        return fetch(new RequestGetQrCodeDetail(context, null, code.getCode(), null));
    }

    private int storedPhotos(QrCodeDetail code) {
        QrCodeDetail.QrCodePhoto[] photos = storedQr(code).getPhotos();
        // A page with no photos may return null, counted as zero, so the count works before upload
        // and after deletion.
        return photos == null ? 0 : photos.length;
    }

    private void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The landing page's texts are saved; a 9-digit phone is refused first. */
    @Test
    public void editQrLandingPage() {
        QrCodeDetail code = tempQrCode();
        QrCodeEditorActivity editor = qrEditor(code);
        assertEquals("1200 Sunset Blvd, Los Angeles, CA 90026",
                ((TextView) editor.findViewById(R.id.activity_qrcode_editor_address)).getText().toString());
        type(editor, R.id.activity_qrcode_editor_title, "Charming bungalow");
        type(editor, R.id.activity_qrcode_editor_website, "https://dana.example");
        // Nine digits: the submit is refused with the 10-digit toast and the editor stays open for
        // the retry.
        type(editor, R.id.activity_qrcode_editor_agent_phone, "310555010");
        editor.findViewById(R.id.activity_qrcode_editor_submit_button).performClick();
        assertEquals(context.getString(R.string.message_phone_must_contain_10_digits), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.activity_qrcode_editor_agent_phone, "3105550177");
        editor.findViewById(R.id.activity_qrcode_editor_submit_button).performClick();
        waitUntil("the saved page", editor::isFinishing);
        // The editor's result carries the page's code so the caller knows which page changed.
        assertEquals(code.getCode(), shadowOf(editor).getResultIntent().getStringExtra("code"));
        QrCodeDetail saved = storedQr(code);
        assertEquals("Charming bungalow", saved.getTitle());
        assertEquals("https://dana.example", saved.getWebsite());
        // Non-digits are stripped first, because the stored phone may come back formatted.
        assertEquals("3105550177", saved.getAgentPhone().replaceAll("[^0-9]", ""));
    }

    private QrPhotoCropActivity crop(QrCodeEditorActivity editor, Intent request) {
        // The started intent must target the crop screen; the crop activity is then built from
        // that same intent.
        assertEquals(QrPhotoCropActivity.class.getName(), request.getComponent().getClassName());
        QrPhotoCropActivity crop = Robolectric.buildActivity(QrPhotoCropActivity.class, request).setup().get();
        // The waiting indicator goes away once the photo is loaded; only then is "use" tapped and
        // its result handed to the editor.
        waitUntil("the photo to crop", () -> crop.findViewById(R.id.activity_qr_photo_crop_waiting).getVisibility() == View.GONE);
        crop.findViewById(R.id.activity_qr_photo_crop_use).performClick();
        shadowOf(editor).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    /** A gallery photo is cropped and uploaded, cropped again, then deleted. */
    @Test
    public void addCropAndDeleteQrPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeDetail code = tempQrCode();
        QrCodeEditorActivity editor = qrEditor(code);
        editor.findViewById(R.id.activity_qrcode_editor_photo_empty).performClick();
        // Item 1 of the photo source dialog is taken as the gallery, whose intent is answered with
        // an 800x600 image.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent gallery = nextStarted();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(800, 600))));
        crop(editor, nextStarted());
        // Both the stored count of one photo and the visible photo view are needed, since upload
        // and view update happen separately.
        waitUntil("the uploaded photo", () -> storedPhotos(code) == 1
                && editor.findViewById(R.id.activity_qrcode_editor_photo).getVisibility() == View.VISIBLE);
        // The first crop's URL is kept so the second crop is detected by that value changing.
        String cropped = storedQr(code).getPhotos()[0].getCropped();
        editor.findViewById(R.id.activity_qrcode_editor_photo_crop).performClick();
        crop(editor, nextStarted());
        waitUntil("the new crop", () -> !cropped.equals(storedQr(code).getPhotos()[0].getCropped()));
        editor.findViewById(R.id.activity_qrcode_editor_photo_delete).performClick();
        // Deleting shows the empty placeholder again, after which the stored page must hold no
        // photos.
        waitUntil("the photo gone", () -> editor.findViewById(R.id.activity_qrcode_editor_photo_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, storedPhotos(code));
    }

    /** A Spanish message and another extension are saved for a new call capture; a typed Chinese one is refused (no text to speech). */
    @Test
    public void configureCallCapture() {
        signInDemo();
        CallCaptureDetail created = fetch(new RequestPostCreateCallCapture(context));
        CallCaptureEditActivity editor = callCaptureEditor(created);
        TextView language = editor.findViewById(R.id.activity_callcapture_edit_language);
        language.performClick();
        // The third language is chosen, one with no text to speech, and a typed message in it is
        // refused at save time.
        pick(shownDialog(ListSelectionDialog.class).getList(), 2);
        type(editor, R.id.activity_callcapture_edit_message, "\u8c22\u8c22");
        editor.findViewById(R.id.activity_callcapture_edit_save).performClick();
        assertEquals(context.getString(R.string.message_Text_to_speech_is_not_available_for_this_language), ShadowToast.getTextOfLatestToast());
        // The refused message is deleted before switching to the second language, which shows as
        // "Spanish".
        editor.findViewById(R.id.activity_callcapture_edit_message_delete).performClick();
        language.performClick();
        pick(shownDialog(ListSelectionDialog.class).getList(), 1);
        assertEquals("Spanish", language.getText().toString());
        type(editor, R.id.activity_callcapture_edit_message, "Gracias por llamar.");
        editor.findViewById(R.id.activity_callcapture_edit_ext).performClick();
        ListSelectionDialog exts = shownDialog(ListSelectionDialog.class);
        // The first extension's text is read from the adapter so it can be compared with the
        // stored value after saving.
        String ext = (String) exts.getList().getAdapter().getItem(0);
        pick(exts.getList(), 0);
        editor.findViewById(R.id.activity_callcapture_edit_save).performClick();
        waitUntil("the saved call capture", editor::isFinishing);
        // The result names the call capture by its id.
        assertEquals(created.getId(), shadowOf(editor).getResultIntent().getStringExtra("ccId"));
        CallCaptureDetail saved = fetch(new RequestGetCallCaptureDetail(context, created.getId()));
        assertEquals(ext, saved.getExt());
        assertEquals("Gracias por llamar.", spanish(saved).getMessage());
    }

    /** A message recorded for a language is saved with its voice file, and kept through the next save. */
    @Test
    public void recordedCallCaptureMessageIsSaved() throws Exception {
        signInDemo();
        CallCaptureDetail created = fetch(new RequestPostCreateCallCapture(context));
        CallCaptureEditActivity editor = callCaptureEditor(created);
        editor.findViewById(R.id.activity_callcapture_edit_language).performClick();
        pick(shownDialog(ListSelectionDialog.class).getList(), 1);
        File clip = File.createTempFile("clip", ".amr");
        // Only an AMR header is written, enough for a file that looks like a voice clip.
        Files.write(clip.toPath(), "#!AMR\n".getBytes());
        // The recorder's success callback is called directly, standing in for a real recording.
        editor.onRecordSuccess(clip.getPath(), 3);
        // The private current message is read by reflection, to wait until its clip has been
        // uploaded.
        CallCaptureMessage spanish = ReflectionHelpers.getField(editor, "currentMessage");
        waitUntil("the uploaded clip", () -> spanish.getUploadedVoice() != null);
        editor.findViewById(R.id.activity_callcapture_edit_save).performClick();
        waitUntil("the saved call capture", editor::isFinishing);
        CallCaptureDetail saved = fetch(new RequestGetCallCaptureDetail(context, created.getId()));
        String voice = spanish(saved).getVoicefile();
        assertTrue(String.valueOf(voice), voice != null && voice.contains("/files/"));
        // Reopening the saved capture and saving without changes must keep the same voice file
        // path.
        CallCaptureEditActivity again = callCaptureEditor(saved);
        again.findViewById(R.id.activity_callcapture_edit_save).performClick();
        waitUntil("the call capture saved again", again::isFinishing);
        assertEquals(voice, spanish(fetch(new RequestGetCallCaptureDetail(context, created.getId()))).getVoicefile());
    }

    /** The call capture's editor, its languages loaded. */
    private CallCaptureEditActivity callCaptureEditor(CallCaptureDetail created) {
        CallCaptureEditActivity editor = Robolectric.buildActivity(CallCaptureEditActivity.class,
                new Intent(context, CallCaptureEditActivity.class).putExtra("data", created)).setup().get();
        TextView language = editor.findViewById(R.id.activity_callcapture_edit_language);
        // Non-empty language text shows the languages have loaded, so the language picker can be
        // used.
        waitUntil("the languages", () -> language.getText().length() > 0);
        return editor;
    }

    /** The saved call capture's Spanish message. */
    private static CallCaptureMessage spanish(CallCaptureDetail saved) {
        // Returns the first message whose language is "es"; with none, an AssertionError fails the
        // test.
        for (CallCaptureMessage message : saved.getMessages()) {
            if ("es".equals(message.getLanguage())) return message;
        }
        throw new AssertionError("no Spanish message");
    }

    /** One level per category is kept; the result holds the levels chosen. */
    @Test
    public void chooseVirtualOpenHouseLevels() {
        signInDemo();
        MarketingTool voh = null;
        // Scans the order's marketing tools and keeps the last one whose name marks it as the
        // Virtual Open House.
        for (MarketingTool tool : fetch(new RequestGetOrderInventoryData(context, null, "i1", 34.07, -118.25, null)).getMarketingTools()) {
            if (MarketingToolUtils.isVirtualOpenHouse(tool.getName())) voh = tool;
        }
        VirtualOpenHouseSelectionActivity screen = Robolectric.buildActivity(VirtualOpenHouseSelectionActivity.class,
                VirtualOpenHouseSelectionActivity.Companion.buildIntent(context, voh.getVirtualOpenHouseCategories())).setup().get();
        ListView list = screen.findViewById(R.id.virtual_open_house_section_list);
        // Category headers and their levels share one list: "Photos" at 0 with levels at 1 and 2,
        // "Video tour" at 3 with its level at 4.
        assertEquals(Arrays.asList("Photos", "10 photos", "25 photos", "Video tour", "2 minute tour"), visibleTexts(list));
        // Picking 1 then 2 in the same category leaves only level 2 chosen, since one level per
        // category is kept; 4 chooses the tour.
        pick(list, 1);
        pick(list, 2);
        pick(list, 4);
        screen.findViewById(R.id.virtual_open_house_button_done).performClick();
        // The result's "data" extra is a JSON string; the checks match each level's id, price,
        // text and isSelected in order.
        String data = shadowOf(screen).getResultIntent().getStringExtra("data");
        assertTrue(data, data.contains("\"id\":\"l1\",\"price\":25.0,\"text\":\"10 photos\",\"isSelected\":false"));
        assertTrue(data, data.contains("\"id\":\"l2\",\"price\":45.0,\"text\":\"25 photos\",\"isSelected\":true"));
        assertTrue(data, data.contains("\"id\":\"l3\",\"price\":60.0,\"text\":\"2 minute tour\",\"isSelected\":true"));
    }
}
