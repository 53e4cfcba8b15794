/*
 * Lets a user pick or create an office while signing up, and returns the choice to the calling
 * screen as an activity result. Search hits for a keyword are kept in one shared
 * OfficeSearchResult. The search box, swipe-refresh and the adapter's load-more hook all fill it
 * through doSearchOffice. bindView then redraws the list, the selection marks and the empty state
 * from it. Picking a row opens a payment-choice dialog, and creating an office goes through a
 * dialog and a create request. Either way the screen finishes with RESULT_OK, the working type and
 * the office, while back returns RESULT_CANCELED.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.OfficeAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddOfficeDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.OfficeSearchResult;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostCreateOffice;
import com.jalveria.android.agentapp.service.request.RequestSearchOffice;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class SignupConnectToOfficeActivity extends BaseActivity implements View.OnClickListener, AbsBaseAdapter.onRecycleItemClickListener<Office>, SwipeRefreshLayout.OnRefreshListener {

    private BaseImageView backgroundView;

    /**
     * Memory-cache key for the background image, taken from the "background" extra; loadBackground
     * tries it before any download.
     */
    private String backgroundCachedKey;

    private EditText searchActionInput;

    private View changeAddress;

    private RecyclerView list;

    /**
     * All pages loaded so far for the current keyword, plus that keyword and the paging state.
     * Search, load-more, refresh, bindView and both result intents read this, and clearing the
     * search sets it to null.
     */
    private OfficeSearchResult searchResult;

    private SwipeRefreshLayout refreshView;

    private View searchClearButton;

    private View emptySpan;

    private OfficeAdapter adapter;

    /**
     * Office id from the "selectedOfficeId" extra; bindView marks the office whose id matches it,
     * ignoring case, as selected.
     */
    private String seletectId;

    private View addOffice;

    private View createOffice;

    /**
     * Read from the "connectNew" extra, defaulting to true; when false, bindView hides the
     * address, add and create actions and onClick ignores them.
     */
    private boolean connectNewOffice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before the adapter and bindView use list, emptySpan and the
        // action views.
        onCreateView();
        // The adapter calls requestLoadMore while scrolling, and this routes it into doLoadMore,
        // which fetches the next page of the current search.
        adapter = new OfficeAdapter(this) {
            @Override
            protected void requestLoadMore(int itemCount) {
                doLoadMore(itemCount);
            }
        };
        adapter.setItemClickListener(this);
        list.setAdapter(adapter);

        try {
            if (getIntent().hasExtra("officeData")){
                searchResult = (OfficeSearchResult) getIntent().getSerializableExtra("officeData");
            }

            seletectId = getIntent().getStringExtra("selectedOfficeId");
            // Draws a restored list early, but connectNewOffice still holds its default false
            // here, because it is read only after this call.
            if (searchResult != null || !StringUtils.isBlankOrNull(seletectId)) {
                bindView();
            }
            connectNewOffice = getIntent().getBooleanExtra("connectNew", true);

            backgroundCachedKey = getIntent().getStringExtra("background");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs again after all extras are read, or after an exception, so the action visibility
        // matches "connectNew" and the list matches any restored result.
        bindView();
        loadBackground(backgroundView);
    }

    /**
     * Uses the cached bitmap when the key hits, and otherwise loads the URL stored in shared
     * preferences. The blurred drawable is the fallback both while loading and when nothing is
     * stored.
     */
    private void loadBackground(BaseImageView backgroundView) {
        // Load from cache
        if (!StringUtils.isBlankOrNull(backgroundCachedKey)) {
            BitmapDrawable bitmapDrawable = ImageCache.getInstance().getBitmapFromMemCache(backgroundCachedKey);
            if (bitmapDrawable != null) {
                backgroundView.setImageDrawable(bitmapDrawable);
                return;
            }
        }

        // Download
        String backgroundSave = SharedPrefUtil.getString(this, "agent_app_photo_login_page");
        if (!StringUtils.isBlankOrNull(backgroundSave)) {
            AppBackgroundManager.loadAndCacheImageBackground(backgroundView, backgroundSave, R.drawable.bg_signup_blur);
            SharedPrefUtil.saveString(this, "agent_app_photo_login_page", backgroundSave);
        } else {
            backgroundView.setImageResource(R.drawable.bg_signup_blur);
        }
    }

    private void onCreateView() {
        setContentView(R.layout.activity_sign_up_step3_select_office_layout);
        // Bind field
        backgroundView = findViewById(R.id.activity_signup_background);
        findViewById(R.id.activity_signup_3_connect_office_search_span);
        searchActionInput = findViewById(R.id.activity_signup_3_connect_office_search_input);
        // On the search IME action, fewer than 3 characters shows a toast and returns true, which
        // consumes the event. Longer text starts a search at offset 0 and returns false, so the
        // keyboard's default handling still runs.
        searchActionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.length() < 3) {
                        ToastUtils.showShortToast(v.getContext(), R.string.message_Search_keyword_minimum_3_digit);
                        return true;
                    }
                    doSearchOffice(v.getText().toString(), 0);
                    SystemUtils.hideKeyboard(searchActionInput);
                }
                return false;
            }
        });

        // Shows the clear button only while the box holds text. bindView's setText also fires
        // this, so a restored keyword shows the button too.
        searchActionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    searchClearButton.setVisibility(View.GONE);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshView = findViewById(R.id.activity_signup_3_list_refresh);
        refreshView.setOnRefreshListener(this);
        searchClearButton = findViewById(R.id.activity_signup_3_connect_office_search_clear);
        View back = findViewById(R.id.activity_signup_3_action_back);
        list = findViewById(R.id.activity_signup_3_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        emptySpan = findViewById(R.id.activity_signup_3_empty_span);
        TextView emptyMessage = findViewById(R.id.activity_signup_3_empty_message);
        // The empty-state message names the user's saved state, capitalized. Without saved user
        // info, the layout's own text stays.
        UserInfo mUserInfo = SharedPrefUtil.getUserInfo(this);
        if (mUserInfo != null) {
            String stateName = StringUtils.capitalize(mUserInfo.getState());
            emptyMessage.setText(Html.fromHtml(getString(R.string.message_No_Office_for_this_State_format, stateName)));
        }

        changeAddress = findViewById(R.id.activity_signup_3_change_address);
        createOffice = findViewById(R.id.activity_signup_3_create_office);
        addOffice = findViewById(R.id.activity_signup_3_add_new_office);
        addOffice.setOnClickListener(this);

        changeAddress.setOnClickListener(this);
        createOffice.setOnClickListener(this);
        back.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
    }

    /**
     * Hides the keyboard and hands back the current result under "officeData", the same extra
     * onCreate reads, so a caller can pass it back in later.
     */
    @Override
    public void onBackPressed() {
        // Do back
        if (searchActionInput != null) {
            SystemUtils.hideKeyboard(searchActionInput);
        }
        Intent data = new Intent();
        if (searchResult != null) {
            data.putExtra("officeData", searchResult);
        }
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    /**
     * Hàm bind view
     */
    protected void bindView() {
        // All three office actions appear or hide together, based on connectNewOffice.
        if (connectNewOffice) {
            changeAddress.setVisibility(View.VISIBLE);
            createOffice.setVisibility(View.VISIBLE);
            addOffice.setVisibility(View.VISIBLE);
        } else {
            changeAddress.setVisibility(View.GONE);
            createOffice.setVisibility(View.GONE);
            addOffice.setVisibility(View.GONE);
        }
        // With a result, the box shows its keyword and the list shows its offices. Exactly the
        // office whose id equals seletectId, ignoring case, is marked selected, and every other
        // office is unmarked. An empty list zooms the empty-state panel in over 400 ms.
        if (searchResult != null) {
            searchActionInput.setText(searchResult.getKey());
            adapter.setData(searchResult.getData());
            if (searchResult.getData() != null) {
                for (Office officer : searchResult.getData()) {
                    if (StringUtils.equalsIgnoreCase(seletectId, officer.getId())) {
                        officer.setSelected(true);
                    } else {
                        officer.setSelected(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                AnimatorUtils.startZoomVisible(400, true, emptySpan);
            } else {
                emptySpan.setVisibility(View.INVISIBLE);
            }
        } else {
            // No result, for example after clearing the search, empties the list and hides the
            // empty-state panel instead of showing it.
            adapter.setData(null);
            adapter.notifyDataSetChanged();
            emptySpan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * itemCount is unused; the next page comes from the stored keyword and the offset that
     * searchResult reports. Nothing is fetched when there is no result or canLoadMore is false.
     */
    protected void doLoadMore(int itemCount) {
        if (searchResult != null && searchResult.canLoadMore()) {
            doSearchOffice(searchResult.getKey(), searchResult.getNextOffset());
        }
    }

    /**
     * Posted rather than run directly so the spinner turns on through the view's message queue.
     * Success and failure remove it, so it never switches the spinner on after a fast reply.
     */
    Runnable refreshAction = new Runnable() {

        @Override
        public void run() {
            refreshView.setRefreshing(true);
        }
    };

    /**
     * Hàm gọi sự kiện tìm kiếm
     */
    protected void doSearchOffice(final String key, final int offset) {
        // key and offset are final so the callbacks can tag and merge the reply after the request
        // completes.
        RequestSearchOffice request = new RequestSearchOffice(this, key, offset) {

            @Override
            protected void onRequestPreExecute() {
                if (refreshView != null) {
                    refreshView.post(refreshAction);
                }
            }

            @Override
            protected void onSuccess(OfficeSearchResult data) {
                super.onSuccess(data);
                if (refreshView != null) {
                    refreshView.removeCallbacks(refreshAction);
                    refreshView.setRefreshing(false);
                }
                if (data != null) {
                    data.setKey(key);
                    // Offset 0 replaces the whole result. Any other offset is appended, but only
                    // if the current result still has the same keyword. Example: "main" at offset
                    // 0, then a load-more at a later offset, appends; if "oak" was searched
                    // meanwhile, the late "main" page is dropped.
                    if (pageOffset == 0) {
                        searchResult = data;
                    } else if (searchResult != null && TextUtils.equals(key, searchResult.getKey())) {
                        searchResult.add(data.getData());
                    }
                }
                // Redraws even when data is null, so a reply with no body still refreshes the list
                // and empty state; failures leave the list as it was.
                bindView();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                if (refreshView != null) {
                    refreshView.removeCallbacks(refreshAction);
                    refreshView.setRefreshing(false);
                }
            }
        };
        request.disableWaitingDialog();
        request.executeRequest();
    }

    private void doConnectToOffice(final Office office) {
        final ListSelectionDialog listDialog = new ListSelectionDialog(this);
        // Desc data source
        String[] source = { getString(R.string.message_I_will_pay), getString(R.string.message_Office_will_pay) };
        // Bind to dialog
        listDialog.setAdapter(new ArrayAdapter<String>(this, R.layout.item_simple_list, source));
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.dismiss();
                Intent data = new Intent();
                data.putExtra("EXTRA_WORKING_TYPE", position);
                data.putExtra("EXTRA_OFFICE", office);
                if (searchResult != null) {
                    data.putExtra("officeData", searchResult);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        listDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_signup_3_action_back: {
                onBackPressed();
                break;
            }
            case R.id.activity_signup_3_change_address: {
                if (connectNewOffice) {
                    // Opens the signup address step in edit mode and finishes this screen without
                    // setting a result.
                    startActivity(new Intent(this, SignupStep2Activity.class).setAction("EDIT_ADDRESS"));
                    finish();
                }
                break;
            }
            case R.id.activity_signup_3_add_new_office:
            case R.id.activity_signup_3_create_office: {
                if (connectNewOffice) {
                    // Submitting the dialog posts the new office. On success the screen returns
                    // the created office and the dialog's working type, without "officeData". On
                    // failure it stays open and does only what the request class does by default.
                    new AddOfficeDialog(this) {

                        @Override
                        public void onSubmit(String officeName, String state, String address, final int workingType) {
                            RequestPostCreateOffice createOffice = new RequestPostCreateOffice(SignupConnectToOfficeActivity.this, officeName, state, address, workingType) {

                                @Override
                                protected void onSuccess(Office data) {
                                    super.onSuccess(data);
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_WORKING_TYPE", workingType);
                                    intent.putExtra("EXTRA_OFFICE", data);
                                    SignupConnectToOfficeActivity.this.setResult(RESULT_OK, intent);
                                    SignupConnectToOfficeActivity.this.finish();
                                }

                                @Override
                                protected void onFail(int httpResponseCode, int errorCode) {
                                    super.onFail(httpResponseCode, errorCode);
                                }
                            };
                            createOffice.executeRequest();
                        }
                    }.show();
                }
                break;
            }
            case R.id.activity_signup_3_connect_office_search_clear: {
                // Clearing the text hides the clear button through the text watcher, and nulling
                // the result makes bindView empty the list.
                searchActionInput.setText("");
                searchResult = null;
                bindView();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, Office item) {
        doConnectToOffice(item);
    }

    /**
     * A pull reruns the stored keyword from offset 0. Without one, it searches the typed text if
     * it has at least 3 characters. Otherwise it stops the spinner at once, since no request would
     * stop it.
     */
    @Override
    public void onRefresh() {
        if (searchResult != null) {
            doSearchOffice(searchResult.getKey(), 0);
        } else if (searchActionInput.length() >= 3) {
            doSearchOffice(searchActionInput.getText().toString(), 0);
        } else {
            refreshView.setRefreshing(false);
        }
    }

}
