/*
 * Shows and edits the signed-in agent's account screen: profile name, email and phone, avatar with
 * a blurred header background, saved credit cards, referral code sharing, office and Inscom
 * connections, and links to terms, privacy, support and sign-out. The user info is read from
 * SharedPrefUtil into the info field, and bindView repaints every section from that field plus
 * referralInfo and the card adapter. Each server request (cards, referral code, profile edits,
 * avatar upload, office or Inscom change) calls bindView or updates the adapter in its success
 * callback. onResume refetches cards and the referral code once the two-minute cache window in
 * cachedTime has passed. Results from permission prompts, photo capture and the office/Inscom
 * picker activities come back through onRequestPermissionsResult and onActivityResult, keyed by
 * request codes set in onClick.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jalveria.android.agentapp.HomeActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.SignInActivity;
import com.jalveria.android.agentapp.SignupConnectToInscomActivity;
import com.jalveria.android.agentapp.SignupConnectToOfficeActivity;
import com.jalveria.android.agentapp.WebViewActivity;
import com.jalveria.android.agentapp.adapter.CreditCardWidthAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddCreditCardDialog;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.ReferralShareInputDialog;
import com.jalveria.android.agentapp.dialog.SimpleInputDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.request.RequestGetCardList;
import com.jalveria.android.agentapp.service.request.RequestGetReferralCode;
import com.jalveria.android.agentapp.service.request.RequestGetRegisterTermCondition;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.service.request.RequestPostChangeConnectedInscom;
import com.jalveria.android.agentapp.service.request.RequestPostChangeConnectedOffice;
import com.jalveria.android.agentapp.service.request.RequestPostChangePassword;
import com.jalveria.android.agentapp.service.request.RequestPostChangeUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostDeleteCard;
import com.jalveria.android.agentapp.service.request.RequestPostSetDefaultCard;
import com.jalveria.android.agentapp.service.request.RequestUploadAvatar;
import com.jalveria.android.agentapp.utils.CompatUtils;
import com.jalveria.android.agentapp.utils.ImageUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.FlatListView;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens for clicks on its own views, for the avatar's image-set callback (onSetDrawable and
 * onSetResource), for card list item clicks, and for runtime permission results. The host activity
 * type is HomeActivity, reached through getParentActivity.
 */
public class TabAccountFragment extends BaseFragment<HomeActivity> implements View.OnClickListener, BaseImageView.OnImageChange, FlatListView.OnFlatItemClickListener,
    ActivityCompat.OnRequestPermissionsResultCallback
{
    private BaseImageView avatar;
    private View avatarWrapper;

    private EditText email, phone;
    private TextView name, office, inscom, inscomLabel;
    /**
     * The last known profile. It is loaded from SharedPrefUtil in onActivityCreated and replaced
     * with the server's UserInfo after a profile, office or Inscom change succeeds. bindView reads
     * every profile field from it, so an edit that fails reverts on screen to these values.
     */
    private UserInfo info;
    /**
     * Created only once, in onActivityCreated, and kept across view recreation, so loaded cards
     * survive a new view. Card edits in this class change it in place and then call
     * notifyDataSetChanged.
     */
    private CreditCardWidthAdapter cardAdapter;
    private FlatListView cardList;
    /**
     * Handles picking or capturing the avatar photo. It saves and restores its own state through
     * the fragment's bundle and turns the activity result into a file path in onActivityResult.
     */
    private TakeImageHelper<TabAccountFragment> helper;

    private TextView cardListStatus;
    private View cardProgress;
    /**
     * Built on the first successful terms fetch and then reused, so later taps on the terms row
     * show it again without another request.
     */
    protected TermsConditionsDialog termsConditionsDialog;
    /**
     * The blur job started in onSetDrawable. It is kept so onDetach can cancel it if it has not
     * finished.
     */
    private AsyncTask<String, Void, BitmapDrawable> loadingBackgroundTask;
    private BaseImageView headerBackground;
    private ScrollView scroll;

    /**
     * Time in milliseconds of the last successful card load. It starts at 0, so the first onResume
     * always loads; after that onResume reloads only when more than two minutes have passed.
     */
    protected long cachedTime;
    private View supportButton;
    /**
     * Non-null only while a referral code request is in flight. Both callbacks reset it to null.
     */
    private RequestGetReferralCode requestGetReferralCode;
    /**
     * Null until a referral code request succeeds. While it is null, bindView hides the code and
     * share views, and the copy and share clicks do nothing.
     */
    private ReferalInfo referralInfo;
    private TextView referralCode;
    private View shareCode;
    /**
     * Non-null only while a card list request is in flight. bindView uses this to choose between
     * the "loading" and "no card found" messages when the adapter is empty.
     */
    private RequestGetCardList requestGetCardList;
    private View officeAndInscomEdit;
    /**
     * Request code for the office picker activity, 1009. It is matched in onActivityResult and
     * differs from the permission codes 11, 15 and 16 used in onClick.
     */
    private static final int REQUEST_CONNECT_TO_OFFICE = 1001 + 8;
    /**
     * Request code for the Inscom picker activity, 1121. It is matched in onActivityResult.
     */
    private static final int REQUEST_CONNECT_TO_INSCOM = 1001 + 120;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tab_account_layout, container, false);
        avatar = view.findViewById(R.id.fragment_tab_account_avatar);
        // Registers this fragment for the avatar's image callbacks, so onSetDrawable can build the
        // blurred header from whatever image the avatar receives.
        avatar.setImageCallback(this);

        avatarWrapper = view.findViewById(R.id.fragment_tab_account_avatar_wrapper);
        referralCode = view.findViewById(R.id.fragment_tab_account_referral_code);
        shareCode = view.findViewById(R.id.fragment_tab_account_referral_share);
        referralCode.setOnClickListener(this);
        shareCode.setOnClickListener(this);

        headerBackground = view.findViewById(R.id.fragment_tab_account_header_background);
        // A 300 ms transition between images, so the header fades from the default drawable to the
        // blurred avatar.
        headerBackground.setTransitionAnimation(300);

        final View headerSpan = view.findViewById(R.id.fragment_tab_account_header_span);

        // let make background has the same size as the span
        headerSpan.post(new Runnable()
        {
            @Override
            public void run()
            {
                headerBackground.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, headerSpan.getHeight()));
            }
        });

        scroll = view.findViewById(R.id.fragment_tab_account_scrollView);
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            // Caches the header span height as the scroll range. It stays 0 and is read again on
            // each scroll event until the span has been laid out.
            int range = 0;

            @Override
            public void onScrollChanged()
            {

                int currentYScrollValue = scroll.getScrollY();

                if (range == 0)
                {
                    range = headerSpan.getHeight();// the header span height is the
                                                   // max scroll range
                }

                // How much of the header is still visible. Example with range 400: at scrollY 100
                // it is 300, so the background moves up (400-300)/2 = 50 px, half the scroll
                // speed. Once scrollY exceeds the range the value is negative, the update is
                // skipped, and the background keeps its last offset.
                int dispalcementRange = range - currentYScrollValue;

                if (dispalcementRange >= 0)
                {
                    int tranlated = (range - dispalcementRange) / 2;
                    headerBackground.setTranslationY(-tranlated);
                }

                // Slides the support button up with the content once the header bottom reaches it,
                // clamped between 0 and minus its height. With range 400 and a 60 px button:
                // scrollY 0 gives 340, clamped to 0; scrollY 370 gives -30; scrollY 500 gives
                // -160, clamped to -60, so the button is fully hidden.
                int buttonDispalcementRange = range - supportButton.getHeight() - currentYScrollValue;
                supportButton.setTranslationY(Math.min(0,
                    Math.max(buttonDispalcementRange, -supportButton.getHeight())));

            }
        });

        name = view.findViewById(R.id.fragment_tab_account_name);
        phone = view.findViewById(R.id.fragment_tab_account_phone);
        email = view.findViewById(R.id.fragment_tab_account_email);
        office = view.findViewById(R.id.fragment_tab_account_office);
        inscom = view.findViewById(R.id.fragment_tab_account_inscom);
        inscomLabel = view.findViewById(R.id.fragment_tab_account_inscom_lable);
        // A fresh read from SharedPrefUtil, because the info field is not loaded until
        // onActivityCreated. When email editing is not allowed, the field is locked and greyed
        // from the start.
        UserInfo userInfo = SharedPrefUtil.getUserInfo(getContext());
        if (userInfo != null && !userInfo.isAllowEditEmail())
        {
            email.setEnabled(false);
            email.setTextColor(CompatUtils.getColor(getContext(), R.color.color_grey));
        }
        // Formats the phone number while it is typed. bindView also writes the number through
        // getSimplePhoneNumberFormat.
        phone.addTextChangedListener(new PhoneFormattingTextWatcher());

        // One handler shared by the email and phone fields. It acts only on IME_ACTION_DONE. The
        // email branch validates and saves the email, then moves focus to phone. The phone branch
        // validates, saves and closes the keyboard. Any other action returns false, so the default
        // handling runs.
        TextView.OnEditorActionListener dialogActionDone = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (v.getId() == email.getId())
                    {
                        // An empty email field, or an account that cannot edit email, skips
                        // validation and the server call, but the action is still consumed and
                        // focus stays where it is.
                        if (email.length() > 0
                            && SharedPrefUtil.getUserInfo(getContext()).isAllowEditEmail())
                        {
                            String mail = email.getText().toString();
                            // An invalid email keeps focus in the field and sends nothing, so the
                            // user can correct it in place.
                            if (!StringUtils.isValidEmail(email.getText().toString()))
                            {
                                ToastUtils.showShortToast(getActivity(), R.string.message_email_format_invalid);
                                email.requestFocus();
                                return true;
                            }
                            // Compared ignoring case against the stored email, so a change of
                            // letter case alone does not send a request. The save runs without a
                            // waiting dialog, so the user can go on to the phone field.
                            if (!StringUtils.equalsIgnoreCase(mail, info.getEmail()))
                            {
                                updateInfo(mail, null, false);
                            }
                            phone.requestFocus();
                        }
                        return true;
                    }
                    else
                    {
                        // An empty phone field skips validation and saving but still closes the
                        // keyboard and clears focus below.
                        if (phone.length() > 0)
                        {
                            String phoneStr = StringUtils.normalizeNumberExcludePlush(phone.getText()
                                .toString());

                            // The normalized number must have exactly 10 characters. Any other
                            // length shows a toast and keeps focus in the phone field without
                            // calling the server.
                            if (phoneStr.length() != 10)
                            {
                                ToastUtils.showShortToast(getActivity(),
                                    R.string.message_phone_must_contain_10_digits);
                                phone.requestFocus();
                                return true;
                            }
                            // Compares the raw field text with the stored phone through
                            // comparePhoneNumber, so formatting differences alone do not count as
                            // a change. The normalized string is what gets sent, with the waiting
                            // dialog shown.
                            if (!StringUtils.comparePhoneNumber(phone.getText().toString(),
                                info.getPhone()))
                            {
                                updateInfo(null, phoneStr, true);
                            }
                        }

                        SystemUtils.hideKeyboard(phone);

                        // drop focus now and restore it on the next frame
                        phone.setFocusable(false);
                        email.setFocusable(false);

                        phone.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                phone.setFocusable(true);
                                phone.setFocusableInTouchMode(true);
                                email.setFocusable(true);
                                email.setFocusableInTouchMode(true);
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        };

        // Both fields use the same listener. The email branch is chosen by comparing the view id
        // with email's id; every other view falls into the phone branch.
        email.setOnEditorActionListener(dialogActionDone);
        phone.setOnEditorActionListener(dialogActionDone);

        cardProgress = view.findViewById(R.id.fragment_tab_account_card_progress);
        cardListStatus = view.findViewById(R.id.fragment_tab_account_card_message);
        cardList = view.findViewById(R.id.fragment_tab_account_cardlist);
        cardList.setOnItemClickListener(this);

        avatar.setOnClickListener(this);

        View signoutView = view.findViewById(R.id.fragment_tab_account_signout);
        signoutView.setOnClickListener(this);

        signoutView = view.findViewById(R.id.fragment_tab_account_signout_icon);
        signoutView.setOnClickListener(this);

        view.findViewById(R.id.fragment_tab_account_addcard).setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_account_termAndCondition).setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_account_editInfo).setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_account_password).setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_account_privacyPolicy).setOnClickListener(this);
        officeAndInscomEdit = view.findViewById(R.id.fragment_tab_account_office_or_inscom_edit);
        officeAndInscomEdit.setOnClickListener(this);
        supportButton = view.findViewById(R.id.fragment_tab_account_support_action);
        supportButton.setOnClickListener(this);

        // set Default loadin value
        avatarWrapper.setAlpha(0f);
        avatarWrapper.setScaleX(0.5f);
        avatarWrapper.setScaleY(0.5f);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted before the user answered, so
        // nothing is started.
        if (grantResults.length == 0)
        {
            return;
        }
        // The action is started only if every requested permission was granted. One denial drops
        // it without a message.
        for (int grantResult : grantResults)
        {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
        }

        switch (requestCode)
        {
        case 11:
            helper.takeImage(getActivity());
            break;
        case 15:
            new ReferralShareInputDialog(getActivity(), true).show();
            break;
        case 16:
            new ReferralShareInputDialog(getActivity(), false).show();
            break;
        }
    }

    /**
     * Sends an email or phone change. Exactly one of email and phone is expected to be non-null,
     * and the other fields of the request are left null. The waiting flag chooses whether a
     * blocking progress dialog is shown.
     */
    private void updateInfo(final String email, String phone, boolean waiting)
    {
        RequestPostChangeUserInfo updateRequest = new RequestPostChangeUserInfo(getActivity(), null,
            null, null, null, null, null, null, null, null, email, phone)
        {
            @Override
            protected void onSuccess(UserInfo object)
            {
                super.onSuccess(object);
                // A non-blank email means this call was an email change. It shows the email toast
                // and saves the new email under the sign-in key in SharedPrefUtil. Any other call
                // is treated as a phone change.
                if (!StringUtils.isBlank(email))
                {
                    ToastUtils.showShortToast(TabAccountFragment.this.getActivity(), R.string.message_Email_updated);
                    SharedPrefUtil.saveString(TabAccountFragment.this.getActivity(), "KEY_SAVE_USER_AUTHEN_ACC", email);
                }
                else
                {
                    ToastUtils.showShortToast(TabAccountFragment.this.getActivity(),
                        R.string.message_Phone_number_updated);
                }
                // The server's UserInfo replaces the local copy, so later comparisons in the
                // editor handler use the saved values.
                TabAccountFragment.this.info = object;
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode)
            {
                super.onFail(httpResponseCode, errorCode);
                // When the email or phone is already taken, the keyboard is reopened on that
                // field. bindView then resets both fields from the unchanged info, so the rejected
                // value is replaced by the stored one.
                if (errorCode == FailMessageFactory.USER_ERROR_EMAIL_ALREADY_EXIST)
                {
                    SystemUtils.showKeyboard(TabAccountFragment.this.email);
                }
                else if (errorCode == FailMessageFactory.USER_ERROR_PHONE_ALREADY_EXIST)
                {
                    SystemUtils.showKeyboard(TabAccountFragment.this.phone);
                }
                bindView();
            }
        };
        if (!waiting)
        {
            updateRequest.disableWaitingDialog();
        }
        updateRequest.executeRequest();
    }

    @Override
    public void onItemClick(FlatListView parent, View parentView, int position)
    {
        final CreditCard creditCard = cardAdapter.getItem(position);
        // Clears the card's selected flag before the options dialog opens.
        creditCard.setCardSelected(false);
        final ListSelectionDialog adapter = new ListSelectionDialog(getActivity());
        final List<String> option = new ArrayList<String>();
        option.add(getString(R.string.string_Change_expiration));
        // The list length varies with the card's default flag: two options for the default card,
        // three for the others. Because of this, the click handler matches the option by its text,
        // not by its index.
        if (!creditCard.isDefault())
        {
            option.add(getString(R.string.string_Set_default));
        }
        option.add(getString(R.string.string_Delete_card));
        adapter.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_simple_list, option));
        // The dialog's own button is hidden, so the dialog is closed either by choosing an option
        // or by the dialog's own cancel handling.
        adapter.getButton().setVisibility(View.GONE);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id)
            {
                adapter.dismiss();
                String optionSelected = option.get(index);
                if (StringUtils.equalsIgnoreCase(optionSelected,
                    getString(R.string.string_Change_expiration)))
                {
                    // Reuses the add-card dialog in edit mode with Update and Cancel buttons.
                    // After the dialog's own update handling, the full card list is reloaded from
                    // the server and not patched locally.
                    AddCreditCardDialog creditCardDialog = new AddCreditCardDialog(getActivity(),
                        getString(R.string.string_Update), getString(R.string.string_Cancel))
                    {
                        @Override
                        protected void onCreditCardUpdate(String invalidMsg, String creditCardId)
                        {
                            super.onCreditCardUpdate(invalidMsg, creditCardId);
                            // do our own impl
                            loadCard();
                            dismiss();
                        }
                    };
                    creditCardDialog.setEditCard(creditCard);
                    creditCardDialog.getTitle().setVisibility(View.VISIBLE);
                    creditCardDialog.getTitle().setText(R.string.string_Edit_Credit_Card);
                    creditCardDialog.show();
                }
                else if (StringUtils.equalsIgnoreCase(optionSelected,
                    getString(R.string.string_Set_default)))
                {
                    // After the server confirms, every card in the adapter is set to non-default
                    // and then this one is set to default, so the list shows exactly one default
                    // card without a reload.
                    new RequestPostSetDefaultCard(getActivity(), creditCard.getCardId()){
                        @Override
                        protected void onSuccess(String object)
                        {
                            super.onSuccess(object);
                            ToastUtils.showShortToast(getContext(),R.string.message_Default_card_set);
                            int count = cardAdapter.getCount();
                            for (int i = 0; i < count; i++)
                            {
                                cardAdapter.getItem(i).setDefault(false);
                            }
                            creditCard.setDefault(true);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }.executeRequest();
                }
                else if (StringUtils.equalsIgnoreCase(optionSelected,
                    getString(R.string.string_Delete_card)))
                {
                    // Deletion is confirmed in a separate dialog first; no request is sent from
                    // the options menu itself.
                    showDeleteCardConfim(creditCard);
                }
            }
        });

        adapter.show();
    }

    protected void showDeleteCardConfim(final CreditCard creditCard)
    {
        YesNoDialog confirm = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // A which value of 1 is treated as the yes button here, as in the sign-out dialog.
                if (which == 1)
                {
                    new RequestPostDeleteCard(getActivity(), creditCard.getCardId()){
                        @Override
                        protected void onSuccess(String object)
                        {
                            super.onSuccess(object);
                            ToastUtils.showShortToast(TabAccountFragment.this.getActivity(),
                                 R.string.message_Credit_card_deleted);
                            cardAdapter.removeData(creditCard);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }.executeRequest();
                }
            }
        });
        confirm.getMessage()
            .setText(Html.fromHtml(getString(R.string.message_Delete_credit_card_format, creditCard.getNameOnCard())));
        confirm.getNoButton().setText(R.string.string_Cancel);
        confirm.getYesButton().setText(R.string.string_Delete);
        confirm.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        helper = new TakeImageHelper<TabAccountFragment>(this, true);
        helper.onRestoreState(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        info = SharedPrefUtil.getUserInfo(getActivity());
        if (cardAdapter == null)
        {
            cardAdapter = new CreditCardWidthAdapter(this.getActivity());
        }
        cardList.setAdapter(cardAdapter);
        if (info != null)
        {
            if (!StringUtils.isBlankOrNull(info.getAvatar()))
            {
                // A 120 dp size converted to pixels with the display density. At density 2.0, 120
                // dp is 240 px, so the avatar is requested at 240x240.
                int width = (int) (120 * this.getResources().getDisplayMetrics().density);
                int height = width;
                ImageCache.getInstance().loadImageFromHttp(avatar, info.getAvatar(), width, height, 0,
                    0);
            }

            // The blurred header is cached in memory under the avatar URL with "blur" appended.
            // onSetDrawable uses the same key, and so do the office and Inscom picker intents.
            // When there is no cached blur yet, the default header drawable is shown until
            // onSetDrawable produces one.
            String blurUrl = info.getAvatar() + "blur";

            BitmapDrawable bm = ImageCache.getInstance().getBitmapFromMemCache(blurUrl);
            if (bm != null)
            {
                headerBackground.setImageDrawable(bm);
            }
            else
            {
                headerBackground.setImageResource(R.drawable.bg_account_header_span);
            }
        }
        bindView();
    }

    @Override
    public void onDetach()
    {
        // Runs before super.onDetach. A blur still running after the fragment leaves its activity
        // would otherwise post its result to a header view that is no longer shown. Any exception
        // here is printed and ignored so that detaching always completes.
        try
        {
            // Cancels the blur task if it is still running. The field is assigned in
            // onSetDrawable and cleared here.
            if (loadingBackgroundTask != null
                && loadingBackgroundTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                loadingBackgroundTask.cancel(true);
            }
            loadingBackgroundTask = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (helper != null)
        {
            helper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSetDrawable(final Drawable drawable)
    {
        try
        {
            if (info != null)
            {
                // The cache key is tied to the current avatar URL. A new avatar URL therefore
                // needs a new blur and does not reuse the blurred version of the old picture.
                final String blurUrl = info.getAvatar() + "blur";
                BitmapDrawable bm = ImageCache.getInstance().getBitmapFromMemCache(blurUrl);
                if (bm == null)
                {
                    final Activity activity = getActivity();
                    // The Activity is captured before the task starts, because the background
                    // thread needs a Context for the blur and for resources.
                    loadingBackgroundTask = new AsyncTask<String, Void, BitmapDrawable>(){
                        @Override
                        protected BitmapDrawable doInBackground(String... params)
                        {
                            Bitmap bitmap = null;
                            // A bitmap drawable is blurred directly. Any other drawable is first
                            // drawn onto a new ARGB_8888 bitmap at its intrinsic size, then
                            // blurred with the same radius of 15.
                            if (drawable instanceof BitmapDrawable)
                            {
                                // blur the avatar
                                bitmap  = ImageUtils.fastblur(
                                    activity, ((BitmapDrawable) drawable).getBitmap(), 15);
                            }
                            else
                            {
                                Bitmap rs = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(rs);
                                drawable.draw(canvas);
                                // blur the avatar
                                bitmap = ImageUtils.fastblur(activity, rs, 15);
                            }
                            // A successful blur is wrapped for the image cache and stored under
                            // blurUrl, so the next onActivityCreated or onSetDrawable call finds
                            // it without blurring again.
                            if (bitmap != null)
                            {
                                BitmapDrawable newImg = ImageCache.getRecyclingBitmapDrawableCompat(activity.getResources(),
                                    bitmap);
                                ImageCache.getInstance().addBitmapToCache(blurUrl, newImg);
                                return newImg;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(BitmapDrawable result)
                        {
                            super.onPostExecute(result);
                            // Runs on the main thread and sets the header even when the result is
                            // null.
                            headerBackground.setImageDrawable(result);
                        }
                    };
                    loadingBackgroundTask.execute(blurUrl);
                }
                else
                {
                    headerBackground.setImageDrawable(bm);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetResource(int resId)
    {
    }

    private void loadCard()
    {
        requestGetCardList = new RequestGetCardList(getActivity()){
            @Override
            protected void onRequestPreExecute()
            {
                // The status view may not exist yet, so the progress row is shown only when the
                // view has been inflated.
                if (cardListStatus != null)
                {
                    cardListStatus.setText(R.string.message_Get_credit_card_info);
                    cardProgress.setVisibility(View.VISIBLE);
                    cardListStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccess(List<CreditCard> object)
            {
                super.onSuccess(object);
                try
                {
                    requestGetCardList = null;
                    if (cardListStatus != null)
                    {
                        cardListStatus.setVisibility(View.GONE);
                    }
                    // The server list replaces the adapter's data. Stamping cachedTime here means
                    // the two-minute skip in onResume applies only after a successful load; after
                    // a failure, every resume tries again.
                    cardAdapter.setData(object);
                    cardAdapter.notifyDataSetChanged();
                    // set cache
                    TabAccountFragment.this.cachedTime = System.currentTimeMillis();
                    TabAccountFragment.this.bindView();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode)
            {
                super.onFail(httpResponseCode, errorCode);
                requestGetCardList = null;
                if (cardListStatus != null)
                {
                    cardListStatus.setVisibility(View.GONE);
                }
            }
        };
        requestGetCardList.disableWaitingDialog();
        requestGetCardList.executeRequest();
    }

    /**
     * Repaints the whole screen from referralInfo, info and the card adapter. It is called after
     * almost every request and is safe to call repeatedly. It does nothing when the fragment has
     * no activity, and any exception is printed and swallowed.
     */
    private void bindView()
    {
        try
        {
            if (getActivity() == null)
            {
                return;
            }
            if (referralInfo != null)
            {
                referralCode.setText(R.string.string_REFERRAL_CODE);
                referralCode.append(" ");
                // Appends the referral code in upper case and in the price color after the
                // localized label and a space.
                referralCode.append(StringUtils.setTextStyle(referralInfo.getCode().toUpperCase(Locale.getDefault()),
                    CompatUtils.getColor(getActivity(), R.color.base_price_color)));
                referralCode.setVisibility(View.VISIBLE);
                shareCode.setVisibility(View.VISIBLE);
            }
            else
            {
                shareCode.setVisibility(View.GONE);
                referralCode.setVisibility(View.GONE);
            }
            if (info != null)
            {
                // The office/Inscom edit button is shown when at least one of the two connections
                // can be changed.
                officeAndInscomEdit
                    .setVisibility(info.isInscomChangable() || info.isOfficeChangable() ? View.VISIBLE
                        : View.GONE);
                // An empty card list shows one of two messages: "loading" with the spinner while a
                // card request is in flight, or "no card found" without the spinner once no
                // request is in flight.
                if (cardAdapter.getCount() == 0)
                {
                    if (requestGetCardList == null)
                    {
                        cardListStatus.setText(R.string.message_No_credit_card_found);
                        cardProgress.setVisibility(View.GONE);
                    }
                    else
                    {
                        cardListStatus.setText(R.string.message_Get_credit_card_info);
                        cardProgress.setVisibility(View.VISIBLE);
                    }
                    cardListStatus.setVisibility(View.VISIBLE);
                }
                else
                {
                    cardProgress.setVisibility(View.GONE);
                    cardListStatus.setVisibility(View.GONE);
                }
                // Builds the greeting from parts as "Hello First Last!", using the localized
                // greeting string.
                name.setText(R.string.string_Hello);
                name.append(" ");
                name.append(info.getFirstName());
                name.append(" ");
                name.append(info.getLastName());
                name.append("!");

                email.setText(info.getEmail());
                // The stored values also serve as hints, so the old value stays visible when the
                // user clears a field.
                email.setHint(info.getEmail());

                phone.setText(StringUtils.getSimplePhoneNumberFormat(info.getPhone()));
                phone.setHint(StringUtils.getSimplePhoneNumberFormat(info.getPhone()));

                // A blank office name leaves the office text as it was, without clearing it.
                if (!StringUtils.isBlank(info.getOfficeName()))
                {
                    office.setText(info.getOfficeName());
                }

                // Inscom names are listed one per line. When the array is null or empty, both the
                // list and its label are hidden.
                if (info.getInscomNames() != null && info.getInscomNames().length > 0)
                {
                    inscom.setText("");
                    for (String in : info.getInscomNames())
                    {
                        if (inscom.length() != 0)
                        {
                            inscom.append("\n");
                        }
                        inscom.append(in);
                    }
                    inscom.setVisibility(View.VISIBLE);
                    inscomLabel.setVisibility(View.VISIBLE);
                }
                else
                {
                    inscom.setVisibility(View.GONE);
                    inscomLabel.setVisibility(View.GONE);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (System.currentTimeMillis() - cachedTime > 2 * 60 * 1000)
        {
            loadReferralCode();
            loadCard();
            bindView();
        }
        // Called on the host activity each time the tab becomes visible again.
        getParentActivity().resetHidePageSupper();
        
        // Posted so that the animation starts after the view is attached. It takes the avatar from
        // half size and invisible to full size and opaque in 500 ms, with an overshoot tension of
        // 1.5 so it briefly grows past full size.
        avatarWrapper.post(new Runnable(){

            @Override
            public void run()
            {
                avatarWrapper.animate().scaleX(1).scaleY(1).alpha(1).setDuration(500).setInterpolator(new OvershootInterpolator(1.5f)).start();            }});
    }

    private void loadReferralCode()
    {
        requestGetReferralCode = new RequestGetReferralCode(getActivity()){
            @Override
            protected void onSuccess(ReferalInfo object)
            {
                super.onSuccess(object);
                referralInfo = object;
                requestGetReferralCode = null;
                bindView();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode)
            {
                super.onFail(httpResponseCode, errorCode);
                requestGetReferralCode = null;
            }
        };
        requestGetReferralCode.disableWaitingDialog();
        requestGetReferralCode.executeRequest();
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.fragment_tab_account_avatar:
                    // Without camera permission the capture waits for the prompt; request code 11
                    // resumes it in onRequestPermissionsResult.
                    if (SystemUtils.checkGrantedCameraPermissionStatus(getActivity()))
                    {
                        helper.takeImage(getActivity());
                    }
                    else
                    {
                        requestPermissions(SystemUtils.getRequestCameraPermission(), 11);
                    }
                    break;
                case R.id.fragment_tab_account_avatar_wrapper:
                    // drop focus now and restore it on the next frame
                    phone.setFocusable(false);
                    email.setFocusable(false);
                    phone.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            phone.setFocusable(true);
                            phone.setFocusableInTouchMode(true);
                            email.setFocusable(true);
                            email.setFocusableInTouchMode(true);
                        }
                    });
                    email.setText(info.getEmail());
                    email.setHint(info.getEmail());
                    phone.setText(StringUtils.getSimplePhoneNumberFormat(info.getPhone()));
                    phone.setHint(StringUtils.getSimplePhoneNumberFormat(info.getPhone()));
                    break;
                case R.id.fragment_tab_account_signout_icon:
                case R.id.fragment_tab_account_signout:
                    // Signing out needs confirmation. A which value of 1 clears the session
                    // through SignInActivity and then finishes the whole activity task.
                    YesNoDialog confirm = new YesNoDialog(getActivity(),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (which == 1)
                                {
                                    SignInActivity.signout(getActivity());
                                    getParentActivity().finishAffinityCombat();
                                }
                            }
                        });
                    confirm.getMessage().setText(R.string.string_Logout);
                    confirm.getMessage().append("?");
                    confirm.getYesButton().setText(R.string.string_Yes);
                    confirm.getNoButton().setText(R.string.string_No);
                    confirm.show();
                    break;
                case R.id.fragment_tab_account_addcard:
                    // The dialog's two buttons are "Add" and "Add and Set Default". The first
                    // reaches onCardAdded and adds the card as non-default. The second goes
                    // through the onCancel override, which validates the form and adds the card as
                    // default.
                    final AddCreditCardDialog addCard = new AddCreditCardDialog(getActivity(),
                        getActivity().getString(R.string.string_Add),
                        getActivity().getString(R.string.string_Add_and_Set_Default))
                    {

                        private void addCard(final CreditCard card, final boolean isDefault)
                        {
                            new RequestPostAddCard(TabAccountFragment.this.getActivity(), card.getFullNumber(),
                                card.getExpMonth(), card.getExpYear(), card.getNameOnCard(), card.getCvc(), isDefault){
                                @Override
                                protected void onSuccess(String invalidCardMsg)
                                {
                                    super.onSuccess(invalidCardMsg);
                                    if (card.isDefault())
                                    {
                                        int count = cardAdapter.getCount();
                                        for (int i = 0; i < count; i++)
                                        {
                                            cardAdapter.getItem(i).setDefault(false);
                                        }
                                    }
                                    cardAdapter.addData(card);
                                    cardAdapter.notifyDataSetChanged();
                                    dismiss();
                                }
                            }.executeRequest();
                        }

                        @Override
                        protected boolean onCancel()
                        {
                            // Validates and reads the form here because this button bypasses the
                            // dialog's normal add path. It returns true whether or not validation
                            // passed.
                            if (validateForm())
                            {
                                CreditCard card = getCreditCard();
                                if (card != null)
                                {
                                    addCard(card, true);
                                    dismiss();
                                }
                            }
                            return true;
                        }

                        @Override
                        protected void onCardAdded(CreditCard card)
                        {
                            addCard(card, false);
                        }
                    };
                    addCard.getTitle().setVisibility(View.VISIBLE);
                    addCard.getTitle().setText(R.string.string_Add_Credit_Card);
                    addCard.show();
                    break;
                case R.id.fragment_tab_account_termAndCondition:
                    // The terms text is fetched only once. The dialog built from it is kept in
                    // termsConditionsDialog and shown again on later taps.
                    if (termsConditionsDialog != null)
                    {
                        termsConditionsDialog.show();
                    }
                    else
                    {
                        new RequestGetRegisterTermCondition(getActivity()){
                            @Override
                            protected void onSuccess(String object)
                            {
                                super.onSuccess(object);

                                termsConditionsDialog = new TermsConditionsDialog(getParentActivity(),
                                    object);
                                termsConditionsDialog.getAcceptButton()
                                    .setText(R.string.message_I_ve_read_and_accepted);
                                termsConditionsDialog.getDeclineButton().setVisibility(View.GONE);
                                termsConditionsDialog.show();
                            }
                        }.executeRequest();
                    }
                    break;
                case R.id.fragment_tab_account_editInfo:
                    // Read again from SharedPrefUtil, not from info, to decide whether the email
                    // field may be edited. When it may, the email field takes focus first;
                    // otherwise only the phone field is enabled and focused.
                    UserInfo userInfo = SharedPrefUtil.getUserInfo(getContext());
                    if (userInfo != null  && userInfo.isAllowEditEmail())
                    {
                        email.setEnabled(true);
                        phone.setEnabled(true);
                        email.requestFocus();
                        SystemUtils.showKeyboard(email);
                    }
                    else
                    {
                        // disable edit email
                        email.setEnabled(false);
                        phone.setEnabled(true);
                        phone.requestFocus();
                        SystemUtils.showKeyboard(phone);
                    }
                    break;
                case R.id.fragment_tab_account_office_or_inscom_edit:
                    // Falls back to the stored profile when info has not been loaded yet. The
                    // dialog opens only when a profile exists.
                    if (info == null)
                    {
                        info = SharedPrefUtil.getUserInfo(getContext());
                    }
                    if (info != null)
                    {
                        final ListSelectionDialog editDialog = new ListSelectionDialog(getActivity());
                        final List<String> options = new ArrayList<String>();
                        // Options are added only for connections that can be changed, and the
                        // click is matched by option text because the list may hold one or two
                        // entries.
                        if (info.isOfficeChangable())
                        {
                            options.add(getString(R.string.message_Change_Your_Office));
                        }
                        if (info.isInscomChangable())
                        {
                            options.add(getString(R.string.message_Add_Signpost_Company));
                        }
                        editDialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_simple_list, options));
                        editDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id)
                            {
                                try
                                {
                                    editDialog.dismiss();
                                    String optionSelected = options.get(index);
                                    if (getString(R.string.message_Change_Your_Office).equals(optionSelected))
                                    {
                                        Intent intent = new Intent(getActivity(), SignupConnectToOfficeActivity.class);
                                        // Both pickers are started with "connectNew" set to false,
                                        // and "background" set to the blur cache key, which is the
                                        // avatar URL plus "blur". Their results are handled in
                                        // onActivityResult by request code.
                                        intent.putExtra("connectNew", false);
                                        intent.putExtra("background", info.getAvatar() + "blur");
                                        startActivityForResult(intent, REQUEST_CONNECT_TO_OFFICE);
                                    }
                                    else if (getString(R.string.message_Add_Signpost_Company).equals(optionSelected))
                                    {
                                        Intent intent = new Intent(getActivity(), SignupConnectToInscomActivity.class);
                                        intent.putExtra("connectNew", false);
                                        intent.putExtra("background", info.getAvatar() + "blur");
                                        startActivityForResult(intent, REQUEST_CONNECT_TO_INSCOM);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        editDialog.show();
                    }
                    break;
                case R.id.fragment_tab_account_password:
                    showChangePasswordDialog();
                    break;
                case R.id.fragment_tab_account_privacyPolicy:
                    // Built with null content on each tap, with the decline button hidden, unlike
                    // the terms dialog, which is kept after its first fetch.
                    TermsConditionsDialog privacyPolicy = new TermsConditionsDialog(getParentActivity(), null);
                    privacyPolicy.getAcceptButton().setText(R.string.message_I_ve_read_and_accepted);
                    privacyPolicy.getDeclineButton().setVisibility(View.GONE);
                    privacyPolicy.show();
                    break;
                case R.id.fragment_tab_account_referral_code:
                    // Copies the raw code, not the upper-cased form shown on screen. Nothing
                    // happens until a referral code has loaded.
                    if (referralInfo != null)
                    {
                        SystemUtils.copyToClipboard(getActivity(), referralInfo.getCode());
                    }
                    break;
                case R.id.fragment_tab_account_referral_share:
                    if (referralInfo != null)
                    {
                        final ListSelectionDialog shareOptionDialog = new ListSelectionDialog(getActivity());
                        shareOptionDialog.setAdapter(new ArrayAdapter<String>(getActivity(),
                            R.layout.item_simple_list, new String[] {
                                getString(R.string.string_Send_Text),
                                getString(R.string.string_Send_Email),
                                getString(R.string.string_Post_to_Facebook)}));
                        shareOptionDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
                            {
                                shareOptionDialog.dismiss();
                                // Positions follow the fixed array: 0 is text, 1 is email, 2 is
                                // the social share. Text and email need contacts permission first
                                // and use codes 15 and 16, which onRequestPermissionsResult maps
                                // back to the same input dialogs.
                                switch (position)
                                {
                                case 0:
                                    // show enter phone number here
                                    if (!SystemUtils.checkGrantedContactPermissionStatus(getContext()))
                                    {
                                        requestPermissions(SystemUtils.getRequestContactPermission(), 15);
                                    }
                                    else
                                    {
                                        new ReferralShareInputDialog(getActivity(), true).show();
                                    }
                                    break;
                                case 1:
                                    // share email
                                    if (!SystemUtils.checkGrantedContactPermissionStatus(getContext()))
                                    {
                                        requestPermissions(SystemUtils.getRequestContactPermission(), 16);
                                    }
                                    else
                                    {
                                        new ReferralShareInputDialog(getActivity(), false).show();
                                    }
                                    break;
                                case 2:
                                    // share to facebook
                                    FacebookSdk.sdkInitialize(getContext().getApplicationContext());
                                    CallbackManager callbackManager = CallbackManager.Factory.create();
                                    ShareDialog shareDialog = new ShareDialog(TabAccountFragment.this.getActivity());
                                    shareDialog.registerCallback(callbackManager,
                                        new FacebookCallback<Sharer.Result>()
                                        {

                                            @Override
                                            public void onSuccess(Sharer.Result result)
                                            {
                                            }

                                            @Override
                                            public void onCancel()
                                            {
                                            }

                                            @Override
                                            public void onError(FacebookException error)
                                            {
                                            }
                                        });
                                    // The link is shared only if the platform reports it can show
                                    // a link share. Its description is filled from the referral
                                    // code and its value in money format.
                                    if (ShareDialog.canShow(ShareLinkContent.class))
                                    {
                                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                            .setContentUrl(Uri.parse("http://agent-app.example/GooglePlay"))
                                            .setContentDescription(
                                                getContext().getString(R.string.message_share_referral_code_facebook_format,
                                                    referralInfo.getCode(),
                                                    StringUtils.getMoneyFormat(referralInfo.getValue())))
                                            .build();
                                        shareDialog.show(linkContent);
                                    }
                                break;
                            }
                        }
            });
            shareOptionDialog.show();
        }
        break;
                case R.id.fragment_tab_account_support_action:
                    WebViewActivity.showSupportSite(getActivity());
                    break;
                default:
                    break;
    }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }

}

private void showChangePasswordDialog()
{
    SimpleInputDialog dialog = new SimpleInputDialog(getActivity(),
        new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 1)
                {
                    SimpleInputDialog simpleInput = (SimpleInputDialog) dialog;
                    String pass = simpleInput.getMessage().getText().toString();
                    // A blank or too-short entry returns before dismiss, so the dialog stays open
                    // and the user can try again.
                    if (StringUtils.isBlank(pass))
                    {
                        ToastUtils.showShortToast(getActivity(),
                            R.string.message_Enter_password);
                        return;
                    }
                    // Length is checked after trimming: "  ab " trims to "ab", length 2, and is
                    // rejected. The untrimmed text is what gets sent when the check passes.
                    if (pass.trim().length() < 3)
                    {
                        ToastUtils.showShortToast(getActivity(),
                            R.string.message_Password_length_minimun_3_digits);
                        return;
                    }
                    RequestPostChangePassword request = new RequestPostChangePassword(
                        getActivity(), pass);
                    request.executeRequest();
                }
                dialog.dismiss();
            }
        });
    dialog.getMessage().setInputType(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    dialog.getYesButton().setText(R.string.string_Change);
    dialog.getMessage().setHint(R.string.string_New_password);
    dialog.getNoButton().setText(R.string.string_Cancel);
    dialog.show();
}

@Override
public void onActivityResult(int requestCode, int resultCode, final Intent data)
{
    super.onActivityResult(requestCode, resultCode, data);
    String path = helper.handleResult(null, requestCode, resultCode, data);
    if (!StringUtils.isBlank(path))
    {
        doUploadAvatar(path);
        // Shows the local file at the avatar's current size right away, while the upload runs
        // without a waiting dialog.
        ImageCache.getInstance().loadImageFromLocal(avatar,path,avatar.getWidth(),avatar.getHeight());
    }
    else if (resultCode == Activity.RESULT_OK)
    {
        if (requestCode == REQUEST_CONNECT_TO_OFFICE)
        {
            if (data != null)
            {
                // The working type defaults to 0 when the picker did not return one. No request is
                // sent when no office came back.
                final int connectType = data.getIntExtra("EXTRA_WORKING_TYPE", 0);
                final Office selectOffice = (Office) data.getSerializableExtra("EXTRA_OFFICE");
                if (selectOffice != null)
                {
                    RequestPostChangeConnectedOffice changeOffice = new RequestPostChangeConnectedOffice(
                        getActivity(), selectOffice.getId(), connectType){
                        @Override
                        protected void onSuccess(UserInfo object)
                        {
                            super.onSuccess(object);
                            // The server's updated profile replaces info before rebinding, so the
                            // new office name appears. A dialog then names the office contact,
                            // built from the office's first and last name.
                            TabAccountFragment.this.info = object;
                            bindView();
                                try
                                {
                                ConfirmDialog dialog = new ConfirmDialog(
                                    TabAccountFragment.this.getActivity(),
                                    Html.fromHtml(getString(R.string.message_You_has_connected_to,
                                        selectOffice.getFirstName() + " "
                                            + selectOffice.getLastName())));
                                dialog.show();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                        }

                        @Override
                        protected void onFail(int httpResponseCode, int errorCode)
                        {
                            super.onFail(httpResponseCode, errorCode);
                            bindView();
                        }
                    };
                    changeOffice.executeRequest();
                }
            }
        }
        else if (requestCode == REQUEST_CONNECT_TO_INSCOM)
        {
            // The picked ids are sent as the returned list. When no id list came back, nothing is
            // sent.
            ArrayList inscomIds = (ArrayList) data.getSerializableExtra("EXTRA_INSCOM_IDS");
            if (inscomIds != null)
            {
                final StringBuilder builder = new StringBuilder();
                try
                {
                    ArrayList<String> names = (ArrayList<String>) data.getSerializableExtra("EXTRA_INSCOM_NAMES");
                    if (names != null)
                    {
                        // Joins the picked names with commas for the confirmation message. For
                        // example, ["A", "B"] becomes "A, B". Failure to read the names leaves the
                        // text empty, and the request is still sent.
                        for (String name : names)
                        {
                            if (builder.length() == 0)
                            {
                                builder.append(name);
                            }
                            else
                            {
                                builder.append(", ");
                                builder.append(name);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                RequestPostChangeConnectedInscom connect = new RequestPostChangeConnectedInscom(getActivity(), inscomIds){
                    @Override
                    protected void onSuccess(UserInfo object)
                    {
                        super.onSuccess(object);
                        TabAccountFragment.this.info = object;
                        bindView();
                        try
                        {
                            ConfirmDialog dialog = new ConfirmDialog(
                                TabAccountFragment.this.getActivity(),
                                Html.fromHtml(getString(R.string.message_You_has_connected_to, builder)));
                            dialog.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFail(int httpResponseCode, int errorCode)
                    {
                        super.onFail(httpResponseCode, errorCode);
                        bindView();
                    }
                };
                connect.executeRequest();
            }
        }
        // Rebinds right away with the current info. The network callbacks above rebind again once
        // the server answers.
        bindView();
    }
}

private void doUploadAvatar(String path)
{
    RequestUploadAvatar uploadRequest = new RequestUploadAvatar(getActivity(), path){
        @Override
        protected void onSuccess(UploadedFile object)
        {
            super.onSuccess(object);
            try
            {
                // Reads the stored profile again, sets the new avatar URL, writes it back and uses
                // it as info. Later screens and the blur cache key then use the uploaded URL.
                UserInfo info = SharedPrefUtil.getUserInfo(getContext());
                if (info != null)
                {
                    info.setAvatar(object.getFileUrl());
                    SharedPrefUtil.saveUserInfo(getContext(), info);
                    TabAccountFragment.this.info = info;
                    // This reload uses 160 dp, not the 120 dp used in onActivityCreated. At
                    // density 2.0 that is 320x320 px.
                    int width = (int) (160 * TabAccountFragment.this.getResources().getDisplayMetrics().density);
                    int height = width;
                    ImageCache.getInstance().loadImageFromHttp(TabAccountFragment.this.avatar, object.getFileUrl(), width, height, 0,
                        0);
                    bindView();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    };
    uploadRequest.disableWaitingDialog();
    uploadRequest.executeRequest();
}
}
