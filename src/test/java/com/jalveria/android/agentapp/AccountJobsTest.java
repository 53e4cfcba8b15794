/*
 * Robolectric tests that drive the Account tab of HomeActivity through taps, typed text and dialog
 * buttons, then check both the screen and the server's state, which they fetch afresh through the
 * app's own request classes. Most tests begin with openTab, and those that need cards call
 * addCards before it. The helpers below find views by id in the home activity or in the latest
 * dialog, and they pick list options by their label. Asynchronous results are awaited with
 * waitUntil on a visible condition such as a toast text or a row count. Shares are checked against
 * AgentBackend's outbox, and the nested Contacts provider feeds the contact picker.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestAuthenByEmail;
import com.jalveria.android.agentapp.service.request.RequestGetCardList;
import com.jalveria.android.agentapp.service.request.RequestGetUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.view.FlatListView;

import backend.AgentBackend;

/** Jobs of the Account tab (HomeActivity tab 3), signed in as the demo user. */
public class AccountJobsTest extends AppTest {
    /**
     * The one card number used for every valid card in these tests; addCardAsDefault expects the
     * server to report its last four digits as "4242".
     */
    private static final String CARD = "4242424242424242";
    /**
     * Set by openTab on each call; every view helper below reads from this activity, so they work
     * only after openTab.
     */
    private HomeActivity home;

    /** Profile, office, companies, referral code and the (empty) card list. */
    @Test
    public void accountTabShowsProfileAndReferralCode() {
        // The expected texts pin the header format: the name is wrapped in a greeting, and the
        // referral label carries a prefix before the code "AGDEMO".
        openTab();
        assertEquals("Hello Dana Agent!", text(R.id.fragment_tab_account_name));
        assertEquals("demo@agent.example", text(R.id.fragment_tab_account_email));
        assertEquals("Sunset Realty", text(R.id.fragment_tab_account_office));
        assertEquals("Pacific Signposts", text(R.id.fragment_tab_account_inscom));
        assertEquals("REFERRAL CODE AGDEMO", text(R.id.fragment_tab_account_referral_code));
        // the white label keeps the header's colour behind it, also below the header's photo
        assertNotNull(((View) home.findViewById(R.id.fragment_tab_account_referral_code).getParent()).getBackground());
        // The demo user starts with no cards, so the card area shows the no-card message instead
        // of rows.
        assertEquals(context.getString(R.string.message_No_credit_card_found), text(R.id.fragment_tab_account_card_message));
    }

    /** A gallery photo, cropped on the crop screen, is uploaded and becomes the stored avatar. */
    @Test
    public void changeProfilePhoto() throws Exception {
        // The avatar chooser is used with the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openTab();
        click(R.id.fragment_tab_account_avatar);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is the gallery option, which the next assertion confirms by the
        // GET_CONTENT action.
        shadowOf(chooser.getListView()).performItemClick(1);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = photo(40, 40);
        // A 40 by 40 image file is handed back as the picked content; home then starts the crop
        // screen with it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the very intent home started, so it receives the picked
        // photo's uri.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen hides its waiting indicator only once the photo has loaded, so tapping
        // "use" earlier would crop nothing.
        waitUntil("the photo to crop", () -> !cropper.findViewById(R.id.crop_image_watting).isShown());
        cropper.findViewById(R.id.crop_image_use).performClick();
        // The crop screen's own result code and data are forwarded to home, as the system would
        // do, which starts the upload.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil("the new avatar", () -> SharedPrefUtil.getUserInfo(context).getAvatar() != null);
        String avatar = SharedPrefUtil.getUserInfo(context).getAvatar();
        // The stored avatar must be a live url: opening it has to answer HTTP 200, and it must
        // match what the server holds for the user.
        assertEquals(200, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
        assertEquals(avatar, serverUser().getAvatar());
    }

    /** A new email and a new phone, each confirmed with Done, are saved by the stand-in. */
    @Test
    public void changeEmailAndPhone() {
        openTab();
        click(R.id.fragment_tab_account_editInfo);
        // Each field is saved on the keyboard's Done action rather than by a save button; the
        // toast wait makes sure the email update has finished before the phone is changed.
        done(R.id.fragment_tab_account_email, "dana@agent.example");
        toastShows(R.string.message_Email_updated);
        done(R.id.fragment_tab_account_phone, "3105550144");
        toastShows(R.string.message_Phone_number_updated);
        UserInfo saved = serverUser();
        assertEquals("dana@agent.example", saved.getEmail());
        assertEquals("3105550144", saved.getPhone());
    }

    /** The new password is sent, the new session token stored, and the password signs in. */
    @Test
    public void changePassword() {
        openTab();
        // Read before the change, so the wait below can tell when a new token has replaced it.
        String oldToken = SharedPrefUtil.getApiSessionId(context);
        changePasswordTo("newpass1");
        waitUntil("the new session", () -> !oldToken.equals(SharedPrefUtil.getApiSessionId(context)));
        // serverUser sends the new stored token, so a non-null user shows that the server accepts
        // the new session.
        assertNotNull(serverUser());
        assertTrue(signsIn(DEMO_EMAIL, "newpass1"));
    }

    /** Signing out on the tab ends the server's session too: the old token is refused. */
    @Test
    public void signOutEndsTheServerSession() {
        openTab();
        String oldToken = SharedPrefUtil.getApiSessionId(context);
        // Signing out asks for confirmation first; only the yes button ends the session.
        click(R.id.fragment_tab_account_signout);
        ((YesNoDialog) ShadowDialog.getLatestDialog()).getYesButton().performClick();
        waitUntil("the old session refused", () -> {
            // A direct GET with the old token; the wait repeats it until the server answers 401,
            // so a sign-out that only clears local data would keep the test waiting.
            HttpURLConnection get = (HttpURLConnection) new URL("http://api.example/usd/app/agentApi/user/termAndCondition").openConnection();
            get.setRequestProperty("SESSION_TOKEN", oldToken);
            return get.getResponseCode() == 401;
        });
        // The local user info is also removed.
        assertNull(SharedPrefUtil.getUserInfo(context));
    }

    /** A card added as default shows in the list and is the stand-in's default card. */
    @Test
    public void addCardAsDefault() {
        openTab();
        click(R.id.fragment_tab_account_addcard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // fillCard takes its arguments as alias, number, month, year and cvc, in that order.
        fillCard(dialog, "Visa-242", CARD, "12", "2031", "123");
        // The button with this id is the one that submits here; the wait below shows it adds the
        // card and makes it the default.
        dialog.findViewById(R.id.activity_add_credit_card_cancel).performClick();
        waitUntil("the card in the list", () -> cardRows() == 1);
        List<CreditCard> cards = serverCards();
        assertEquals(1, cards.size());
        // Only the last four digits are checked, since that is what the server reports back for a
        // card.
        assertEquals("4242", cards.get(0).getLast4());
        assertTrue(cards.get(0).isDefault());
    }

    /** A card's expiry changed through "Change expiration". */
    @Test
    public void changeCardExpiry() {
        // Seeds the card on the server before openTab, so the tab's first load already lists it.
        addCards(1);
        openTab();
        // Tapping a card row opens a list of options; this picks "Change expiration" by its label.
        cardOption(0, R.string.string_Change_expiration);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_month)).setText("03");
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_year)).setText("2033");
        dialog.findViewById(R.id.activity_add_credit_card_add_card).performClick();
        toastShows(R.string.message_Card_updated);
        // Only the year is read back; the month typed above is not checked.
        assertEquals("2033", serverCards().get(0).getExpYear());
    }

    /** "Set as default" on the second card. */
    @Test
    public void setDefaultCard() {
        // Two cards are seeded; the one added first is the default one at the start.
        addCards(2);
        openTab();
        cardOption(1, R.string.string_Set_default);
        toastShows(R.string.message_Default_card_set);
        List<CreditCard> cards = serverCards();
        // Setting the second card as default also clears the default flag on the first.
        assertFalse(cards.get(0).isDefault());
        assertTrue(cards.get(1).isDefault());
    }

    /** "Delete card", confirmed, removes it from the list and the stand-in. */
    @Test
    public void deleteCard() {
        addCards(1);
        openTab();
        cardOption(0, R.string.string_Delete_card);
        // Deleting asks for confirmation; the yes button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_button).performClick();
        toastShows(R.string.message_Credit_card_deleted);
        // The row count is checked after the toast, when the list has been rebuilt.
        assertEquals(0, cardRows());
        assertTrue(serverCards().isEmpty());
    }

    /** Rule: the card list's flat list shows the rows its adapter returns after a change, and empties with no adapter. */
    @Test
    public void flatListFollowsItsAdapter() {
        // A mutable list, because ArrayAdapter built from a List reads that list directly, so
        // changing it changes what the adapter returns.
        List<String> rows = new ArrayList<>(List.of("Visa-242"));
        // The resource id 0 is never inflated because getView is overridden to build a plain
        // TextView for each row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setText(getItem(position));
                return row;
            }
        };
        FlatListView list = new FlatListView(context);
        list.setAdapter(adapter);
        // The data changes after setAdapter; the list must rebuild its children on
        // notifyDataSetChanged to show the new text.
        rows.set(0, "Amex-005");
        adapter.notifyDataSetChanged();
        assertEquals("Amex-005", ((TextView) list.getChildAt(0)).getText().toString());
        // Removing the adapter must drop every child view.
        list.setAdapter(null);
        assertEquals(0, list.getChildCount());
    }

    /** Change office opens the office screen; its answer connects the agent to the new office. */
    @Test
    public void changeOffice() {
        openTab();
        // Opens the office-or-company edit menu, picks "Change Your Office" and returns the intent
        // that was started.
        Intent request = editOption(R.string.message_Change_Your_Office);
        assertEquals(SignupConnectToOfficeActivity.class.getName(), request.getComponent().getClassName());
        // The extra is read with a default of true, so this fails both when connectNew is true and
        // when it is missing.
        assertFalse(request.getBooleanExtra("connectNew", true));
        Office office = new Office();
        office.setId("o2");
        office.setFirstName("Bay Area");
        office.setLastName("Homes");
        // The reply carries a working type of 0 and an office whose first and last names are
        // joined with a space for display.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_WORKING_TYPE", 0).putExtra("EXTRA_OFFICE", office));
        waitUntil("the connected office", () -> "Bay Area Homes".equals(text(R.id.fragment_tab_account_office)));
        // A confirm dialog names the new office once the connection is saved.
        assertTrue(confirmText().contains("Bay Area Homes"));
        assertEquals("Bay Area Homes", serverUser().getOfficeName());
    }

    /** Add companies opens the company screen; its answer adds the chosen company. */
    @Test
    public void addSignpostCompany() {
        openTab();
        Intent request = editOption(R.string.message_Add_Signpost_Company);
        assertEquals(SignupConnectToInscomActivity.class.getName(), request.getComponent().getClassName());
        // The company screen answers with two parallel lists, one of ids and one of names, each
        // here holding one entry.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_INSCOM_IDS", new ArrayList<>(Arrays.asList("i2")))
                .putExtra("EXTRA_INSCOM_NAMES", new ArrayList<>(Arrays.asList("Golden Gate Posts"))));
        // contains is used because the field lists the new company next to the one the user
        // already had.
        waitUntil("the new company", () -> text(R.id.fragment_tab_account_inscom).contains("Golden Gate Posts"));
        assertTrue(confirmText().contains("Golden Gate Posts"));
        assertTrue(Arrays.asList(serverUser().getInscomNames()).contains("Golden Gate Posts"));
    }

    /** Tapping the code copies it. */
    @Test
    public void copyReferralCode() {
        openTab();
        click(R.id.fragment_tab_account_referral_code);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare code, without the prefix the label shows.
        assertEquals("AGDEMO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Share by text to a contact picked from the device's contacts. */
    @Test
    public void shareReferralCodeByTextToAContact() {
        // Registers the nested Contacts provider under the contacts authority, so the app's
        // contact queries are answered from its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Sam Buyer");
        // Stored with punctuation; the outbox check below expects only the digits, so the app
        // strips the rest before sending.
        contact.put(Phone.NUMBER, "(310) 555-0123");
        contact.put(Phone.CONTACT_ID, 7L);
        context.getContentResolver().insert(Phone.CONTENT_URI, contact);
        // The picker reads contacts only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTab();
        Dialog share = shareDialog(R.string.string_Send_Text);
        share.findViewById(R.id.dialog_referral_input_picker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.dialog_contact_picker_list);
        // The picker loads its list asynchronously; the one inserted contact must appear as a
        // single row.
        waitUntil("the contact", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.dialog_contact_picker_done).performClick();
        ((EditText) share.findViewById(R.id.dialog_referral_input_content)).setText("Use my code AGDEMO");
        share.findViewById(R.id.dialog_referral_input_send_button).performClick();
        toastShows(R.string.string_Text_sent);
        // Each outbox entry has the form "receiver: message", one per receiver.
        assertEquals(Arrays.asList("3105550123: Use my code AGDEMO"), AgentBackend.outbox());
    }

    /** Share by email to typed receivers. */
    @Test
    public void shareReferralCodeByEmail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTab();
        Dialog share = shareDialog(R.string.string_Send_Email);
        ((EditText) share.findViewById(R.id.dialog_referral_input_receiver)).setText("a@buyer.example, b@buyer.example");
        ((EditText) share.findViewById(R.id.dialog_referral_input_content)).setText("Join with AGDEMO");
        share.findViewById(R.id.dialog_referral_input_send_button).performClick();
        toastShows(R.string.string_Emails_sent);
        assertEquals(Arrays.asList("a@buyer.example: Join with AGDEMO", "b@buyer.example: Join with AGDEMO"), AgentBackend.outbox());
    }

    /** "Post to Facebook" under the SDK stand-in (no Facebook app): nothing opens. */
    @Test
    public void shareReferralCodeOnFacebook() {
        openTab();
        click(R.id.fragment_tab_account_referral_share);
        Dialog shareOptions = ShadowDialog.getLatestDialog();
        pickListItem(shareOptions, context.getString(R.string.string_Post_to_Facebook));
        // The option list closes, yet no activity starts and nothing is sent.
        assertFalse(shareOptions.isShowing());
        assertNull(nextStarted());
        assertTrue(AgentBackend.outbox().isEmpty());
    }

    /** Terms (from the stand-in), privacy policy and support. */
    @Test
    public void readTermsPrivacyAndSupport() {
        openTab();
        click(R.id.fragment_tab_account_termAndCondition);
        Dialog terms = shownDialog(TermsConditionsDialog.class);
        // The terms opened from the Account tab are for reading only, so the decline button is
        // hidden.
        assertEquals(View.GONE, terms.findViewById(R.id.dialog_webview_no_button).getVisibility());
        terms.findViewById(R.id.dialog_webview_yes_button).performClick();
        click(R.id.fragment_tab_account_privacyPolicy);
        assertEquals("Privacy Policy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_webview_title)).getText().toString());
        click(R.id.fragment_tab_account_support_action);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Support is opened in the app's own WebViewActivity, with the address passed in the "url"
        // extra.
        assertTrue(web.getStringExtra("url").startsWith("https://app.example/appsupport/?v="));
    }

    /** Rule: a malformed email or a phone without 10 digits is refused on the spot, and nothing is sent. */
    @Test
    public void malformedEmailOrPhoneIsNotSent() {
        openTab();
        click(R.id.fragment_tab_account_editInfo);
        // Validation runs when Done is pressed, before any request, so the toast can be read at
        // once without waiting.
        done(R.id.fragment_tab_account_email, "dana@agent");
        assertEquals(context.getString(R.string.message_email_format_invalid), ShadowToast.getTextOfLatestToast());
        // Nine digits, one short of the ten required.
        done(R.id.fragment_tab_account_phone, "310555010");
        assertEquals(context.getString(R.string.message_phone_must_contain_10_digits), ShadowToast.getTextOfLatestToast());
        // The server still has the demo values, which shows that neither change was sent.
        UserInfo saved = serverUser();
        assertEquals(DEMO_EMAIL, saved.getEmail());
        assertEquals(DEMO_PHONE, saved.getPhone());
    }

    /** Rule: the phone of another account is refused by the stand-in and the field shows the old number again. */
    @Test
    public void phoneOfAnotherAccountIsRefused() {
        openTab();
        click(R.id.fragment_tab_account_editInfo);
        // The server refuses this number because another account already uses it.
        done(R.id.fragment_tab_account_phone, "3105550199");
        shownDialog(ConfirmDialog.class);
        assertEquals(context.getString(R.string.message_Phone_is_used_by_other_account), confirmText());
        // The field goes back to the old number, shown in its dashed display form rather than the
        // raw digits the server holds.
        assertEquals("310-555-0100", text(R.id.fragment_tab_account_phone));
        assertEquals(DEMO_PHONE, serverUser().getPhone());
    }

    /** Rule: a blank password or one under 3 characters is not sent; the session stays. */
    @Test
    public void shortPasswordIsNotSent() {
        openTab();
        String token = SharedPrefUtil.getApiSessionId(context);
        // A password of only a space counts as empty.
        changePasswordTo(" ");
        assertEquals(context.getString(R.string.message_Enter_password), ShadowToast.getTextOfLatestToast());
        // "ab " has three characters yet is refused as too short, so the trailing space is not
        // counted.
        changePasswordTo("ab ");
        assertEquals(context.getString(R.string.message_Password_length_minimun_3_digits), ShadowToast.getTextOfLatestToast());
        assertEquals(token, SharedPrefUtil.getApiSessionId(context));
        // The old password still signs in, so no change reached the server.
        assertTrue(signsIn(DEMO_EMAIL, DEMO_PASSWORD));
    }

    /** Rule: the card form refuses a bad number, a short CVV and a past or malformed expiry; no card is added. */
    @Test
    public void cardFormMistakesAddNoCard() {
        openTab();
        click(R.id.fragment_tab_account_addcard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row is number, cvv, month, year, and breaks exactly one rule: row 0 a bad number,
        // row 1 a 2-digit cvv, row 2 month 13, row 3 a 2-digit year "31", row 4 a year already
        // past.
        String[][] mistakes = {{"4242424242424241", "123", "12", "2031"}, {CARD, "12", "12", "2031"},
                {CARD, "123", "13", "2031"}, {CARD, "123", "12", "31"}, {CARD, "123", "12", "2020"}};
        // The expected toast for each row of mistakes, at the same index.
        int[] messages = {R.string.message_invalid_card_number, R.string.message_invalid_cvv, R.string.message_Invalid_Expiry_month,
                R.string.message_Invalid_Expiry_year, R.string.message_Credit_card_expire_invalid};
        for (int i = 0; i < mistakes.length; i++) {
            // The row's columns are reordered here because fillCard wants month and year before
            // the cvc: index 2 is the month, 3 the year and 1 the cvv.
            fillCard(dialog, "Visa-242", mistakes[i][0], mistakes[i][2], mistakes[i][3], mistakes[i][1]);
            dialog.findViewById(R.id.activity_add_credit_card_add_card).performClick();
            assertEquals(context.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // Each refusal keeps the dialog open so the user can correct the form.
        assertTrue(dialog.isShowing());
        assertTrue(serverCards().isEmpty());
    }

    /** Rule: the default card offers no "Set as default". */
    @Test
    public void defaultCardOffersNoSetDefault() {
        addCards(1);
        openTab();
        ((ViewGroup) home.findViewById(R.id.fragment_tab_account_cardlist)).getChildAt(0).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_selection_item_listview);
        // The only card is the default, so its menu has two options, with "Delete card" second,
        // and no "Set as default".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.string_Delete_card), list.getAdapter().getItem(1));
    }

    /** Rule: a share needs receivers of 10 digits (at most 10) or well-formed emails, and a message. */
    @Test
    public void referralShareChecksReceiversAndMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTab();
        Dialog text = shareDialog(R.string.string_Send_Text);
        // An empty receiver field is refused first.
        assertEquals(context.getString(R.string.message_Input_phone_number), send(text, "", "Hi"));
        // The error names the first bad receiver on a second line: "310555012" has only nine
        // digits, and the valid number after it does not save the send.
        assertEquals(context.getString(R.string.message_phone_must_contain_10_digits) + "\n310555012", send(text, "310555012, 3105550123", "Hi"));
        // Eleven well-formed numbers exceed the limit of ten, and this message is a fixed text
        // instead of a resource string.
        assertEquals("Max 10 Phone numbers", send(text, "3105550101, 3105550102, 3105550103, 3105550104, 3105550105, 3105550106, "
                + "3105550107, 3105550108, 3105550109, 3105550110, 3105550111", "Hi"));
        // A message of only a space counts as empty.
        assertEquals(context.getString(R.string.message_Please_enter_your_message), send(text, "3105550123", " "));
        // Closes the text share so that the email share dialog opened next becomes the latest
        // dialog.
        text.dismiss();
        Dialog email = shareDialog(R.string.string_Send_Email);
        assertEquals(context.getString(R.string.message_email_format_invalid) + "\nbuyer@", send(email, "buyer@, a@buyer.example", "Hi"));
        // None of the refused sends reached the server.
        assertTrue(AgentBackend.outbox().isEmpty());
    }

    private void openTab() {
        // Sign in comes before the activity is built, so the tab finds a stored session when it
        // loads.
        signInDemo();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(R.id.activity_new_order_home_tab_account);
        // The tab counts as ready only when the referral code is visible and the card list's
        // progress indicator has gone, so the card list has finished loading.
        waitUntil("the account tab", () -> home.findViewById(R.id.fragment_tab_account_referral_code) != null
                && home.findViewById(R.id.fragment_tab_account_referral_code).isShown()
                && !home.findViewById(R.id.fragment_tab_account_card_progress).isShown());
        // Takes the next started intent off the queue, if there is one, so later nextStarted calls
        // in a test see only what that test's own taps start.
        nextStarted();
    }

    private void toastShows(int message) {
        // Compares against the latest toast only, so an earlier toast with the same text would
        // also pass.
        waitUntil(context.getString(message), () -> context.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void changePasswordTo(String password) {
        click(R.id.fragment_tab_account_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.yes_no_dialog_message_text)).setText(password);
        dialog.findViewById(R.id.dialog_yes_button).performClick();
        // The condition is already true, so this call only adds whatever waitUntil does before its
        // first check.
        waitUntil("the answer", () -> true);
    }

    private static String send(Dialog share, String receivers, String message) {
        ((EditText) share.findViewById(R.id.dialog_referral_input_receiver)).setText(receivers);
        ((EditText) share.findViewById(R.id.dialog_referral_input_content)).setText(message);
        share.findViewById(R.id.dialog_referral_input_send_button).performClick();
        // Returns the latest toast, where the validation errors of the share dialog appear.
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Same always-true wait as in changePasswordTo, after every tap on the home activity.
        waitUntil("the click", () -> true);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void done(int id, String value) {
        EditText field = home.findViewById(id);
        field.setText(value);
        // Simulates the keyboard's Done key on the field without waiting for anything it starts;
        // callers wait themselves when a request follows.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private int cardRows() {
        // Counts the card rows in the card list container as child views, which is what the tests
        // compare against the server's list.
        return ((ViewGroup) home.findViewById(R.id.fragment_tab_account_cardlist)).getChildCount();
    }

    private static void fillCard(Dialog dialog, String alias, String number, String month, String year, String cvc) {
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_alias)).setText(alias);
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_number)).setText(number);
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_month)).setText(month);
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_year)).setText(year);
        ((EditText) dialog.findViewById(R.id.activity_add_credit_card_cvc)).setText(cvc);
    }

    /** Taps the card row, then the option with that label. */
    private void cardOption(int row, int label) {
        ((ViewGroup) home.findViewById(R.id.fragment_tab_account_cardlist)).getChildAt(row).performClick();
        // Relies on the option list being the latest dialog once the row has been tapped.
        pickListItem(ShadowDialog.getLatestDialog(), context.getString(label));
    }

    private Intent editOption(int label) {
        click(R.id.fragment_tab_account_office_or_inscom_edit);
        pickListItem(ShadowDialog.getLatestDialog(), context.getString(label));
        // The screen started by the chosen option; the tests then answer it with receiveResult.
        return nextStarted();
    }

    private Dialog shareDialog(int label) {
        click(R.id.fragment_tab_account_referral_share);
        pickListItem(ShadowDialog.getLatestDialog(), context.getString(label));
        // The share form opened by the chosen option has become the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void pickListItem(Dialog dialog, String label) {
        ListView list = dialog.findViewById(R.id.dialog_list_selection_item_listview);
        // Compares the label to each adapter item in turn, so items must be Strings equal to the
        // localized label; the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                waitUntil("the option", () -> true);
                return;
            }
        }
        // Reached only when no item matches, so the test fails naming the missing option instead
        // of clicking the wrong one.
        throw new AssertionError("no option " + label);
    }

    private static String confirmText() {
        // Reads the message of the latest dialog, so it is only meaningful right after a confirm
        // dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_message)).getText().toString();
    }

    /** Cards added through the app's request, before the tab opens. */
    private void addCards(int count) {
        // Signs in first because a request takes the stored session token when it is executed;
        // without it the server would refuse the cards.
        signInDemo();
        for (int i = 0; i < count; i++) {
            // Cards are named "Card 0", "Card 1" and so on, all with the same number and expiry,
            // with the last argument false.
            fetch(new RequestPostAddCard(context, CARD, "12", "2031", "Card " + i, "123", false));
        }
    }

    private List<CreditCard> serverCards() {
        List<CreditCard> cards = fetch(new RequestGetCardList(context));
        // A request whose reply is not a success returns null; mapping that to an empty list lets
        // the tests use isEmpty and size directly.
        return cards == null ? new ArrayList<>() : cards;
    }

    private UserInfo serverUser() {
        return fetch(new RequestGetUserInfo(context));
    }

    private boolean signsIn(String account, String password) {
        // A successful sign-in yields a non-null result, so null means the password was refused.
        return fetch(new RequestAuthenByEmail(context, account, password, null)) != null;
    }

    /** The device's contacts: the rows the test inserts, answered for any query. */
    public static class Contacts extends ContentProvider {
        /**
         * Kept per provider instance; every insert appends here and every query reads all rows.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the projection the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each value is looked up by its column name, so a column the inserted row
                    // lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new row's uri ends with the count after the insert, so the first insert gets
            // "/1" appended.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed; 0 rows is reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows cannot be changed; 0 rows is reported.
            return 0;
        }
    }
}
