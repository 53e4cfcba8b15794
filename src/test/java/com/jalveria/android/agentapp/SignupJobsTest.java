package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddInscomDialog;
import com.jalveria.android.agentapp.dialog.AddOfficeDialog;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.StateSelectionDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestGetUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostCreateOffice;
import com.jalveria.android.agentapp.service.request.RequestSearchOffice;

import backend.AgentBackend;

/** Activation and sign-up: a new agent from the sign-up form to Home. */
@Config(qualifiers = "w411dp-h891dp")
public class SignupJobsTest extends AppTest {
    private static final String EMAIL = "new@agent.example";
    private static final String PHONE = "3105550123";

    private SignupStep1Activity step1;
    private Intent activationIntent;

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    private static void type(Object screen, int id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    private static void click(Object screen, int id) {
        view(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    /** The user as the stand-in holds it, read through the app's own request. */
    private UserInfo serverUser() {
        return fetch(new RequestGetUserInfo(context));
    }

    private void fillSignup(Activity form, String email, String phone, String password) {
        type(form, R.id.activity_signup_1_action_email, email);
        type(form, R.id.activity_signup_1_action_phone, phone);
        type(form, R.id.activity_signup_1_action_password, password);
        click(form, R.id.activity_signup_1_signup_button);
    }

    /** Signs a new agent up through the sign-up form; returns the activation screen it opens. */
    private AccountActivationActivity signUp() {
        step1 = open(SignupStep1Activity.class, new Intent(context, SignupStep1Activity.class));
        fillSignup(step1, EMAIL, PHONE, "secret9");
        activationIntent = started(AccountActivationActivity.class);
        return open(AccountActivationActivity.class, activationIntent);
    }

    /**
     * Enters the code and closes the confirmation; the result goes back to the sign-up form.
     * Returns the confirmation's message.
     */
    private String activate(AccountActivationActivity screen, String code) {
        type(screen, R.id.activity_account_activation_code_inpput, code);
        click(screen, R.id.activity_account_activation_button);
        ConfirmDialog confirmation = shownDialog(ConfirmDialog.class);
        String message = confirmation.getMessage().getText().toString();
        click(confirmation, R.id.dialog_confirm_close);
        assertTrue(screen.isFinishing());
        shadowOf(step1).receiveResult(activationIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return message;
    }

    /** A new, activated agent on the profile step. */
    private SignupStep2Activity atProfile() {
        activate(signUp(), AgentBackend.lastActivationCode());
        return open(SignupStep2Activity.class, started(SignupStep2Activity.class));
    }

    private void fillProfile(SignupStep2Activity screen, String address) {
        type(screen, R.id.activity_signup_2_first_name, "Nora");
        type(screen, R.id.activity_signup_2_last_name, "Newman");
        type(screen, R.id.activity_signup_2_address_name, address);
        type(screen, R.id.activity_signup_2_bre, "BRE-77");
    }

    /** Types part of an address and picks the stand-in's first suggestion from the drop-down. */
    private void pickAddress(SignupStep2Activity screen, String typed) {
        AutoCompleteTextView address = screen.findViewById(R.id.activity_signup_2_address_name);
        address.requestFocus();
        address.setText(typed);
        waitUntil("the address suggestions", () -> address.getAdapter().getCount() > 0);
        // The view shows it itself once the filter ends, but only in a visible window, which Robolectric never reports.
        address.showDropDown();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        waitUntil("the drop-down rows", () -> popup.getListView().getChildCount() > 0);
        popup.performItemClick(0);
    }

    /** A new agent in California on the last sign-up step. */
    private SignupStep3Activity atStep3() {
        SignupStep2Activity profile = atProfile();
        fillProfile(profile, "");
        pickAddress(profile, "1200 Sunset");
        click(profile, R.id.activity_signup_2_continue_button);
        return open(SignupStep3Activity.class, started(SignupStep3Activity.class));
    }

    /** The office screen of the last step, with what a search of the key found. */
    private SignupConnectToOfficeActivity searchOffices(SignupStep3Activity step3, String key) {
        click(step3, R.id.activity_signup_3_connect_to_office);
        SignupConnectToOfficeActivity offices = open(SignupConnectToOfficeActivity.class, started(SignupConnectToOfficeActivity.class));
        TextView input = offices.findViewById(R.id.activity_signup_3_connect_office_search_input);
        input.requestFocus();
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return offices;
    }

    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** Picks the office and who pays (0 the agent, 1 the office); the choice goes back to the last step. */
    private void chooseOffice(SignupStep3Activity step3, String key, int whoPays) {
        SignupConnectToOfficeActivity offices = searchOffices(step3, key);
        rows(offices, R.id.activity_signup_3_list, 1).getChildAt(0).performClick();
        ListView choices = shownDialog(ListSelectionDialog.class).getList();
        shadowOf(choices).performItemClick(whoPays);
        returnResult(step3, offices);
    }

    /** Hands the finished screen's result back to the last step, as the system does. */
    private static Intent returnResult(SignupStep3Activity step3, Activity screen) {
        waitUntil("the screen to close", screen::isFinishing);
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(step3).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), data);
        return data;
    }

    private SignupConnectToInscomActivity openCompanies(SignupStep3Activity step3) {
        View button = step3.findViewById(R.id.activity_signup_3_connect_to_inscom);
        waitUntil("the company button", () -> button.getAlpha() == 1f);
        click(step3, R.id.activity_signup_3_connect_to_inscom);
        return open(SignupConnectToInscomActivity.class, started(SignupConnectToInscomActivity.class));
    }

    /** Ticks the company of the row (of the state's two) and returns the choice to the last step. */
    private void chooseCompany(SignupStep3Activity step3, int row) {
        SignupConnectToInscomActivity companies = openCompanies(step3);
        rows(companies, R.id.activity_signup_inscom_list, 2).getChildAt(row).performClick();
        click(companies, R.id.activity_signup_inscom_done);
        returnResult(step3, companies);
    }

    /** Scrolls to the last row until the list holds that many. */
    private static void scrollUntil(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == count;
        });
    }

    private void createOffices(int count) {
        for (int i = 0; i < count; i++) {
            fetch(new RequestPostCreateOffice(context, "Paging Realty", "3105550177", "paging@realty.example", 0));
        }
    }

    private static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    // ---- jobs ----

    /** The SMS code activates the account, a confirmation shows, then the profile step; the password is not kept. */
    @Test
    public void activateWithSmsCode() {
        AccountActivationActivity screen = signUp();
        assertEquals("", SharedPrefUtil.getString(context, SharedPrefUtil.KEY_SAVE_USER_PASS));
        assertTrue(text(screen, R.id.activity_account_activation_message).contains("(310) 555-0123"));
        assertEquals("Your account has been activated", activate(screen, AgentBackend.lastActivationCode()));
        started(SignupStep2Activity.class);
        assertFalse(serverUser().isActivateRequire());
    }

    /** A resent code replaces the first one. */
    @Test
    public void resendActivationCode() {
        AccountActivationActivity screen = signUp();
        String first = AgentBackend.lastActivationCode();
        click(screen, R.id.activity_account_activation_code_resend);
        waitUntil("the second text", () -> AgentBackend.outbox().size() == 2);
        assertNotEquals(first, AgentBackend.lastActivationCode());
        activate(screen, AgentBackend.lastActivationCode());
        assertFalse(serverUser().isActivateRequire());
    }

    /** "Call me" tells the user to wait for the call, and the stand-in places it. */
    @Test
    public void askForACallWithTheCode() {
        AccountActivationActivity screen = signUp();
        click(screen, R.id.activity_account_activation_call_button);
        ConfirmDialog dialog = shownDialog(ConfirmDialog.class);
        assertEquals("Please wait for our call", dialog.getMessage().getText().toString());
        assertTrue(AgentBackend.outbox().get(1).startsWith(PHONE + " (call)"));
    }

    /** "New account" on the sign-in screen opens the form; the account is made and waits for its code. */
    @Test
    public void createAccountFromSignIn() {
        SignInActivity signIn = open(SignInActivity.class, new Intent(context, SignInActivity.class));
        View form = signIn.findViewById(R.id.activity_signin_email_or_number_wrapper);
        waitUntil("the sign-in form", () -> form.getVisibility() == View.VISIBLE && form.getAlpha() == 1f);
        click(signIn, R.id.activity_signin_new_account_button);
        step1 = open(SignupStep1Activity.class, started(SignupStep1Activity.class));
        fillSignup(step1, EMAIL, "310-555-0123", "secret9");
        Intent activation = started(AccountActivationActivity.class);
        assertEquals(PHONE, activation.getStringExtra("phoneNumber"));
        UserInfo user = serverUser();
        assertEquals(EMAIL, user.getEmail());
        assertTrue(user.isActivateRequire());
        assertEquals(Arrays.asList(PHONE + ": Your activation code is " + AgentBackend.lastActivationCode()), AgentBackend.outbox());
    }

    /** The registration terms open from the form, read-only. */
    @Test
    public void readRegistrationTerms() {
        step1 = open(SignupStep1Activity.class, new Intent(context, SignupStep1Activity.class));
        click(step1, R.id.activity_signup_1_signup_termButton);
        TermsConditionsDialog terms = shownDialog(TermsConditionsDialog.class);
        assertEquals("I've read and accepted", terms.getAcceptButton().getText().toString());
        assertEquals(View.GONE, terms.getDeclineButton().getVisibility());
        terms.getAcceptButton().performClick();
        assertFalse(terms.isShowing());
    }

    /** Name, a suggested address (its state derived), BRE number; the stand-in holds them. */
    @Test
    public void fillInTheProfile() {
        SignupStep2Activity profile = atProfile();
        // the white labels stand on the bundled dark ground while the background photo loads
        assertNotNull(profile.findViewById(R.id.root_view_id).getBackground());
        fillProfile(profile, "");
        pickAddress(profile, "55 Market");
        click(profile, R.id.activity_signup_2_continue_button);
        started(SignupStep3Activity.class);
        UserInfo user = serverUser();
        assertEquals("Nora", user.getFirstName());
        assertEquals("California", user.getState());
        assertEquals("BRE-77", user.getBreNumber());
    }

    /** A typed address names no known state, so the state picker asks for it. */
    @Test
    public void statePickerWhenTheStateIsUnknown() {
        SignupStep2Activity profile = atProfile();
        fillProfile(profile, "12 Main Street, Springfield");
        click(profile, R.id.activity_signup_2_continue_button);
        StateSelectionDialog picker = shownDialog(StateSelectionDialog.class);
        assertEquals("Select your state", picker.getHeader().getText().toString());
        ListView states = picker.findViewById(R.id.dialog_state_selection_list);
        shadowOf(states).performItemClick(states.getAdapter().getCount() - 1);
        started(SignupStep3Activity.class);
        assertEquals("Wyoming", serverUser().getState());
    }

    /** A camera photo, cropped, is uploaded and becomes the profile photo. */
    @Test
    public void setProfilePhotoFromCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SignupStep2Activity profile = atProfile();
        click(profile, R.id.activity_signup_2_avatar_button);
        click(profile, R.id.activity_signup_2_avatar_from_camera);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo(400, 300).toPath(), new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("/external/", "")).toPath());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = started(CropImageActivity.class);
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        waitUntil("the photo to crop", () -> crop.findViewById(R.id.crop_image_watting).getVisibility() == View.GONE);
        click(crop, R.id.crop_image_use);
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitUntil("the upload", () -> profile.uploadedAvatar != null);
        fillProfile(profile, "");
        pickAddress(profile, "1200 Sunset");
        click(profile, R.id.activity_signup_2_continue_button);
        started(SignupStep3Activity.class);
        assertTrue(serverUser().getAvatar().endsWith("/files/" + profile.uploadedAvatar));
    }

    /** A search lists the offices found; one with "Office will pay" goes back to the last step. */
    @Test
    public void chooseMyOffice() {
        SignupStep3Activity step3 = atStep3();
        SignupConnectToOfficeActivity offices = searchOffices(step3, "realty");
        RecyclerView list = rows(offices, R.id.activity_signup_3_list, 3);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("Sunset Realty", "Houston Realty Group", "Gulf Coast Realty")));
        list.getChildAt(0).performClick();
        ListView choices = shownDialog(ListSelectionDialog.class).getList();
        assertEquals("Office will pay", choices.getAdapter().getItem(1));
        shadowOf(choices).performItemClick(1);
        Intent result = returnResult(step3, offices);
        assertEquals(1, result.getIntExtra("EXTRA_WORKING_TYPE", -1));
        assertEquals("o1", ((Office) result.getSerializableExtra("EXTRA_OFFICE")).getId());
        assertTrue(text(step3, R.id.activity_signup_3_connect_to_office).startsWith("Connected to a real estate office"));
        assertEquals(View.INVISIBLE, step3.findViewById(R.id.activity_signup_3_connect_to_inscom).getVisibility());
    }

    /** An office the search did not find is created, comes back chosen, and the stand-in lists it. */
    @Test
    public void createAnOffice() {
        SignupStep3Activity step3 = atStep3();
        SignupConnectToOfficeActivity offices = searchOffices(step3, "harbor");
        click(offices, R.id.activity_signup_3_create_office);
        Dialog form = shownDialog(AddOfficeDialog.class);
        type(form, R.id.dialog_add_office_name_input, "Harbor Homes");
        type(form, R.id.dialog_add_office_phone_input, "3105550177");
        type(form, R.id.dialog_add_office_email_input, "harbor@homes.example");
        click(form, R.id.dialog_add_office_office_pay);
        Intent result = returnResult(step3, offices);
        Office office = (Office) result.getSerializableExtra("EXTRA_OFFICE");
        assertEquals("Harbor Homes", office.getFirstName());
        assertEquals(1, result.getIntExtra("EXTRA_WORKING_TYPE", -1));
        assertEquals(office.getId(), fetch(new RequestSearchOffice(context, "harbor", 0)).getData().get(0).getId());
    }

    /** The state's companies are listed; the one ticked is counted on the last step. */
    @Test
    public void chooseSignpostCompanies() {
        SignupStep3Activity step3 = atStep3();
        chooseOffice(step3, "sunset", 0);
        SignupConnectToInscomActivity companies = openCompanies(step3);
        RecyclerView list = rows(companies, R.id.activity_signup_inscom_list, 2);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("Pacific Signposts", "Golden Gate Posts")));
        list.getChildAt(1).performClick();
        click(companies, R.id.activity_signup_inscom_done);
        assertEquals(Arrays.asList("i2"), returnResult(step3, companies).getSerializableExtra("EXTRA_INSCOM_IDS"));
        assertTrue(text(step3, R.id.activity_signup_3_connect_to_inscom).startsWith("Connected signpost companies: 1"));
    }

    /** Done connects the office and the company, the terms are accepted, and Home opens. */
    @Test
    public void finishSignup() {
        SignupStep3Activity step3 = atStep3();
        chooseOffice(step3, "sunset", 0);
        chooseCompany(step3, 1);
        click(step3, R.id.activity_signup_3_done);
        click(shownDialog(TermsConditionsDialog.class), R.id.dialog_webview_yes_button);
        started(HomeActivity.class);
        UserInfo user = serverUser();
        assertEquals("Sunset Realty", user.getOfficeName());
        assertEquals(0, user.getWorkType());
        assertEquals(Arrays.asList("Golden Gate Posts"), Arrays.asList(user.getInscomNames()));
        assertEquals(1, user.getTcAccepted());
    }

    /** With a requested company not listed yet, Done connects the office and waits for approval. */
    @Test
    public void finishSignupWaitingForApproval() {
        SignupStep3Activity step3 = atStep3();
        chooseOffice(step3, "sunset", 0);
        SignupConnectToInscomActivity companies = openCompanies(step3);
        click(companies, R.id.activity_signup_inscom_add_new);
        Dialog form = shownDialog(AddInscomDialog.class);
        type(form, R.id.dialog_add_inscom_name_input, "Valley Posts");
        type(form, R.id.dialog_add_inscom_phone_input, "3105550166");
        type(form, R.id.dialog_add_inscom_email_input, "valley@posts.example");
        click(form, R.id.dialog_add_inscom_done_button);
        returnResult(step3, companies);
        click(step3, R.id.activity_signup_3_done);
        TextView done = step3.findViewById(R.id.activity_signup_3_done);
        waitUntil("the waiting state", () -> "Waiting for approval".equals(done.getText().toString()));
        assertFalse(done.isEnabled());
        UserInfo user = serverUser();
        assertEquals("Sunset Realty", user.getOfficeName());
        assertEquals(-1, user.getInscomConnectState());
    }

    // ---- rules ----

    /** Sign-up form: a bad email, a 9-digit phone and a short password are each named, and nothing is sent. */
    @Test
    public void signupFormNamesEachMistake() {
        step1 = open(SignupStep1Activity.class, new Intent(context, SignupStep1Activity.class));
        fillSignup(step1, "new@agent", "310-555-012", "12345");
        assertEquals("Invalid email format\nThe phone number must contain 10 digits\nThe password must have at least 6 characters",
                ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(AgentBackend.outbox().isEmpty());
    }

    /** Activation: under four characters the button stays off; a wrong code is refused and the screen stays. */
    @Test
    public void activationNeedsTheRightCode() {
        AccountActivationActivity screen = signUp();
        type(screen, R.id.activity_account_activation_code_inpput, "123");
        assertFalse(screen.findViewById(R.id.activity_account_activation_button).isEnabled());
        type(screen, R.id.activity_account_activation_code_inpput, AgentBackend.lastActivationCode().equals("0000") ? "1111" : "0000");
        click(screen, R.id.activity_account_activation_button);
        assertEquals("Wrong activation code", shownDialog(ConfirmDialog.class).getMessage().getText().toString());
        assertFalse(screen.isFinishing());
        assertTrue(serverUser().isActivateRequire());
    }

    /** Activation: three resends are sent, the fourth is refused on the screen. */
    @Test
    public void resendLimitIsThree() {
        AccountActivationActivity screen = signUp();
        for (int sent = 2; sent <= 4; sent++) {
            click(screen, R.id.activity_account_activation_code_resend);
            int expected = sent;
            waitUntil("text " + sent, () -> AgentBackend.outbox().size() == expected);
        }
        click(screen, R.id.activity_account_activation_code_resend);
        assertEquals("Activation code resend limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals(4, AgentBackend.outbox().size());
    }

    /** Activation after sign-up opens the profile step once. */
    @Test
    public void activationOpensTheProfileOnce() {
        activate(signUp(), AgentBackend.lastActivationCode());
        List<String> opened = new ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            opened.add(next.getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".SignupStep2Activity"), opened);
    }

    /** Profile: a blank BRE number is named, and nothing is sent. */
    @Test
    public void profileNeedsTheBreNumber() {
        SignupStep2Activity profile = atProfile();
        fillProfile(profile, "");
        pickAddress(profile, "1200 Sunset");
        type(profile, R.id.activity_signup_2_bre, "");
        click(profile, R.id.activity_signup_2_continue_button);
        assertEquals("Please enter your BRE number", ShadowToast.getTextOfLatestToast());
        assertNull(serverUser().getState());
    }

    /** Last step: companies and Done wait for an office. */
    @Test
    public void companiesNeedAnOfficeFirst() {
        SignupStep3Activity step3 = atStep3();
        click(step3, R.id.activity_signup_3_connect_to_inscom);
        assertEquals("Please select your office first", ShadowToast.getTextOfLatestToast());
        click(step3, R.id.activity_signup_3_done);
        assertNull(nextStarted());
        assertFalse(serverUser().isOfficeConnected());
    }

    /** Office search: under three characters it is refused on the screen. */
    @Test
    public void officeSearchNeedsThreeCharacters() {
        SignupConnectToOfficeActivity offices = searchOffices(atStep3(), "su");
        assertEquals("Enter at least 3 characters to search", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) offices.findViewById(R.id.activity_signup_3_list)).getAdapter().getItemCount());
    }

    /** Office search: pages of 20 follow as the list scrolls, and a refresh reloads it from the stand-in. */
    @Test
    public void officeSearchPagesAndRefreshes() {
        SignupStep3Activity step3 = atStep3();
        createOffices(21);
        SignupConnectToOfficeActivity offices = searchOffices(step3, "paging");
        RecyclerView list = rows(offices, R.id.activity_signup_3_list, 20);
        scrollUntil(list, 21);
        createOffices(1);
        offices.onRefresh();
        scrollUntil(list, 22);
    }
}
