/*
 * Lets the user pick signpost companies from a list that is either passed in as "inscomData" or
 * loaded from the server. bindView marks each company whose id is in selectedIds, gives the list
 * to the adapter, and updates the done button and the empty message. A swipe refresh reloads the
 * list and keeps the choices already made. Done returns the selected ids and names with the list.
 * Adding a company posts the dialog's values, and on success the screen returns only the
 * new-company flag. The blurred background comes from the memory cache when possible, then from a
 * saved image reference, then from a bundled drawable.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.InscomAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddInscomDialog;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.service.request.RequestGetInscomByState;
import com.jalveria.android.agentapp.service.request.RequestPostCreateInscom;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the signpost companies of the user's state. Returns the chosen ids and names
 * (EXTRA_INSCOM_IDS, EXTRA_INSCOM_NAMES) with the loaded list (inscomList), or EXTRA_IS_NEW_INSCOM
 * once a company that is not listed has been requested.
 */
public class SignupConnectToInscomActivity extends BaseActivity implements View.OnClickListener, AbsBaseAdapter.onRecycleItemClickListener<Inscom>, SwipeRefreshLayout.OnRefreshListener {

    private BaseImageView backgroundView;

    /**
     * Memory cache key passed in as "background". It is tried before any download.
     */
    private String backgroundCachedKey;

    private RecyclerView list;

    private SwipeRefreshLayout refreshView;

    private View emptySpan;

    private View addInscom;

    private View doneButton;

    private InscomAdapter adapter;

    /**
     * Null means no list yet, so no empty message shows. An empty list means the state has no
     * companies.
     */
    private ArrayList<Inscom> inscomData;

    /**
     * Ids to mark on the next bindView. Before a reload replaces the list, they are refreshed from
     * the adapter.
     */
    private ArrayList<String> selectedIds;

    /**
     * If the extra is missing, the option defaults to true. If an earlier cast in the try fails,
     * this line never runs and the field stays false.
     */
    private boolean connectNewInscom;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView();
        adapter = new InscomAdapter(this);
        // The row toggles its own selection; the listener makes the rows clickable.
        adapter.setListener(this);
        list.setAdapter(adapter);

        // A failed cast skips every later extra, leaving the background key null and hiding the
        // add option.
        try {
            if (getIntent().hasExtra("inscomData")) {
                inscomData = (ArrayList<Inscom>) getIntent().getSerializableExtra("inscomData");
            }
            selectedIds = (ArrayList<String>) getIntent().getSerializableExtra("selectedInscoms");
            connectNewInscom = getIntent().getBooleanExtra("connectNew", true);

            backgroundCachedKey = getIntent().getStringExtra("background");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binding before any request shows a passed list at once. Without data it shows an empty
        // list with no empty message.
        bindView();
        loadBackground(backgroundView);
        // Passed data skips the first request, but a swipe refresh still loads from the server.
        if (inscomData == null) {
            loadInscom();
        }
    }

    private void loadBackground(BaseImageView backgroundView) {
        // Load from cache
        if (!StringUtils.isBlankOrNull(backgroundCachedKey)) {
            // A memory hit is shown directly and nothing is downloaded.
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
        } else {
            backgroundView.setImageResource(R.drawable.bg_signup_blur);
        }
    }

    private void onCreateView() {
        setContentView(R.layout.activity_sign_up_step3_select_inscom_layout);
        // Bind field
        backgroundView = findViewById(R.id.activity_signup_inscom_background);
        refreshView = findViewById(R.id.activity_signup_inscom_list_refresh);
        refreshView.setOnRefreshListener(this);
        list = findViewById(R.id.activity_signup_inscom_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        emptySpan = findViewById(R.id.activity_signup_inscom_empty_span);
        addInscom = findViewById(R.id.activity_signup_inscom_add_new);
        doneButton = findViewById(R.id.activity_signup_inscom_done);

        findViewById(R.id.activity_signup_inscom_action_back).setOnClickListener(this);
        addInscom.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Marks the companies chosen before and shows the empty message when the state has none.
     */
    protected void bindView() {
        // The add view is hidden when adding is not allowed, and onClick checks the same flag.
        addInscom.setVisibility(connectNewInscom ? View.VISIBLE : View.GONE);
        if (inscomData != null) {
            for (Inscom inscom : inscomData) {
                // Every flag is reset, so the selection matches selectedIds exactly. If
                // selectedIds is null, all flags are cleared.
                inscom.setSelected(selectedIds != null && selectedIds.contains(inscom.getId()));
            }
        }
        adapter.setData(inscomData);
        adapter.notifyDataSetChanged();
        // With nothing selected, the button is dimmed to half opacity but still takes clicks, and
        // doneSelection shakes it.
        doneButton.setAlpha(adapter.hasSelected() ? 1f : 0.5f);
        // The empty message needs a loaded list with no rows. Before the first load there is no
        // data, so it stays hidden.
        if (inscomData != null && adapter.getItemCount() == 0) {
            AnimatorUtils.startZoomVisible(400, true, emptySpan);
        } else {
            emptySpan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is posted rather than run at once, so it can be removed. Removing it on a result stops
     * a late post from turning the spinner back on after loading has ended.
     */
    Runnable refreshAction = new Runnable() {

        @Override
        public void run() {
            refreshView.setRefreshing(true);
        }
    };

    protected void loadInscom() {
        RequestGetInscomByState request = new RequestGetInscomByState(this) {

            @Override
            protected void onRequestPreExecute() {
                refreshView.post(refreshAction);
            }

            @Override
            protected void onSuccess(List<Inscom> data) {
                super.onSuccess(data);
                refreshView.removeCallbacks(refreshAction);
                refreshView.setRefreshing(false);
                // Choices made before a refresh are kept.
                if (inscomData != null) {
                    // Only an already bound list holds the user's choices. On the first load, the
                    // selectedIds from the intent are used as they are.
                    selectedIds = adapter.getSelectedInscomIds();
                }
                // A null response becomes an empty list, so the empty message shows instead of
                // nothing.
                inscomData = data != null ? new ArrayList<>(data) : new ArrayList<Inscom>();
                bindView();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                // On failure the list already shown stays as it was.
                refreshView.removeCallbacks(refreshAction);
                refreshView.setRefreshing(false);
            }
        };
        // The swipe spinner is the only progress shown for this request.
        request.disableWaitingDialog();
        request.executeRequest();
    }

    private void doneSelection() {
        // Done needs at least one company. Without one, the button only shakes.
        if (!adapter.hasSelected()) {
            AnimatorUtils.shake(doneButton);
            return;
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_INSCOM_IDS", adapter.getSelectedInscomIds());
        data.putExtra("EXTRA_INSCOM_NAMES", adapter.getSelectedInscomNames());
        data.putExtra("inscomList", inscomData);
        setResult(RESULT_OK, data);
        finish();
    }

    private void requestNewInscom() {
        AddInscomDialog dialog = new AddInscomDialog(this) {

            @Override
            public void onSubmit(String inscomName, String inscomPhone, String inscomEmail) {
                // The dialog is dismissed only on success, so after a failure it stays open with
                // the entered values.
                new RequestPostCreateInscom(SignupConnectToInscomActivity.this, inscomName, inscomPhone, inscomEmail) {

                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        dismiss();
                        // The new company waits for approval, so no id is returned for it.
                        SignupConnectToInscomActivity.this.setResult(RESULT_OK, new Intent().putExtra("EXTRA_IS_NEW_INSCOM", true));
                        SignupConnectToInscomActivity.this.finish();
                    }
                }.executeRequest();
            }
        };
        dialog.setDialogTitle(getString(R.string.message_Add_Signpost_Company));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_signup_inscom_action_back:
                onBackPressed();
                break;
            case R.id.activity_signup_inscom_done:
                doneSelection();
                break;
            case R.id.activity_signup_inscom_add_new:
                // The flag is checked again, even though the view is hidden when it is false.
                if (connectNewInscom) {
                    requestNewInscom();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, Inscom item) {
        // The row's own selection changes first, so this reads the new count, for example dimming
        // the button after the last row is cleared.
        doneButton.setAlpha(adapter.hasSelected() ? 1f : 0.5f);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from the server, and the current choices are carried over in
        // onSuccess.
        loadInscom();
    }
}
