/*
 * Shows one invoice's details in a list, lets the user pay it with a saved credit card chosen from
 * a sliding panel, and exports it as PDF, spreadsheet or images. onCreate takes the invoice id
 * from the launching intent, builds the views, then starts two background requests: one for the
 * invoice detail, which bindView renders once it arrives, and one for the card list that fills the
 * panel. The pay-now button slides the card panel in, and picking a card sends the payment and
 * finishes with RESULT_OK on success. A footer of export buttons follows the list's last row as it
 * scrolls, and image exports are saved to files, scanned into the gallery and announced with a
 * notification.
 */
package com.jalveria.android.agentapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.adapter.InvoiceDetailAdapter;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.entity.InvoiceDetail;
import com.jalveria.android.agentapp.service.request.RequestGetCardList;
import com.jalveria.android.agentapp.service.request.RequestGetInvoiceDetail;
import com.jalveria.android.agentapp.service.request.RequestPostExportInvoice;
import com.jalveria.android.agentapp.service.request.RequestPostPayInvoice;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.InternetUtil;
import com.jalveria.android.agentapp.utils.NotificationUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.CacheImageDecoder;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Non-null only while a detail request is pending; both callbacks reset it, so onDestroy
     * cancels only a request still in flight.
     */
    private RequestGetInvoiceDetail requestGetInvoiceDetail;

    private InvoiceDetailAdapter adapter;
    private String invoiceId;

    private RecyclerView list;

    private TextView date;

    private TextView orderCode;

    private View paynowButton;

    private RecyclerView cardList;
    private CreditCardAdapter cardAdapter;

    /**
     * Sliding panel holding the card list; it counts as open when it is VISIBLE and its
     * translationY is 0, a test repeated in onBackPressed, onClick and setVisibilityCardSpan.
     */
    private View cardSpan;
    /**
     * Dim overlay behind the card panel; a touch on it closes the panel.
     */
    private View cardTouchSpan;
    /**
     * Show or hide animation now running, or null; each new call to setVisibilityCardSpan cancels
     * it first so two animations never drive the panel at once.
     */
    private AnimatorSet currentCardAnimation;
    /**
     * Non-null only while a card list request is pending; onClick relies on this to avoid starting
     * a second load.
     */
    private RequestGetCardList requestGetCardList;
    private TextView cardLabel;
    private SwipeRefreshLayout refreshView;

    /**
     * Starts this screen from a fragment with the invoice serialized under "data" and request code
     * 1000, so the fragment's onActivityResult gets RESULT_OK after a successful payment.
     */
    public static void viewInvoice(Fragment f, Invoice invoice){
        f.startActivityForResult( new Intent(f.getActivity(), InvoiceDetailActivity.class)
                .putExtra("data", invoice), 1000);
    }

    /**
     * Inflates the layout and wires every listener; onCreate calls it only once an invoice id is
     * known, and assigns adapter, which the scroll listener reads, right after it returns.
     */
    private void onCreateView() {
        setContentView(R.layout.activity_invoice_detail_layout);
        cardList = findViewById(R.id.activity_invoice_detail_card_selection_list);
        cardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cardSpan = findViewById(R.id.activity_invoice_detail_credit_card_span);
        cardTouchSpan = findViewById(R.id.activity_invoice_detail_credit_card_dim_view);
        cardLabel = findViewById(R.id.activity_invoice_detail_card_selection_list_empty);
        cardAdapter = new CreditCardAdapter(this);
        // Choosing a card starts the payment at once and closes the panel; there is no separate
        // confirm step in this screen.
        cardAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<CreditCard>() {
            @Override
            public void onItemClick(View v, int position, CreditCard data) {
                onCardSelected(data);
                setVisibilityCardSpan(false);
            }
        });

        cardList.setAdapter(cardAdapter);

        cardTouchSpan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN closes the panel, so one gesture triggers one close; returning
                // false leaves the event unconsumed.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    setVisibilityCardSpan(false);
                return false;
            }
        });


        orderCode = findViewById(R.id.activity_invoice_detail_code);
        date = findViewById(R.id.activity_invoice_detail_date);

        findViewById(R.id.activity_invoice_detail_action_back).setOnClickListener(this);
        paynowButton = findViewById(R.id.activity_invoice_detail_paynow_button);
        paynowButton.setOnClickListener(this);

        refreshView = findViewById(R.id.fragment_tab_invoice_detail_refresh);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh simply reloads the invoice detail from the server.
                loadDetail();
            }
        });

        refreshView.setColorSchemeResources(R.color.color_red, R.color.base_text, R.color.color_blue);

        final View footerSpan = findViewById(R.id.item_invoice_detail_footer);
        // Posted because the footer's height is 0 until layout has run; after layout this shifts
        // it down by its own height so it starts fully hidden.
        footerSpan.post(new Runnable() {
            @Override
            public void run() {
                footerSpan.setTranslationY(footerSpan.getHeight());
            }
        });

        list = findViewById(R.id.fragment_tab_invoice_detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            View footer;

            @Override
            public void onScrollChanged() {
                try {
                    // The last row is looked up by adapter position on every scroll, so this
                    // returns a view only while that row is laid out.
                    footer = list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    if (footer != null) {
                        // diff is how far the last row's bottom lies below the list's visible
                        // bottom, clamped to 0..footer height and used as the footer's offset, so
                        // the footer rises in step with the row. Example: footer 150 px, row
                        // bottom 1900 in an 1800 px list gives offset 100 (50 px showing); row
                        // bottom 1750 gives 0, fully shown.
                        int diff = footer.getBottom() - list.getHeight();
                        int maxY = footerSpan.getHeight();
                        int translation = Math.min(Math.max(0, diff), maxY);
                        footerSpan.setTranslationY(translation);
                    } else
                    if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        footerSpan.animate().translationY(footerSpan.getHeight())
                                .setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        View.OnClickListener exportClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Maps the pressed footer button to the export type sent to the server: "pdf",
                    // "xls" or "image".
                    String type = null;
                    switch (v.getId()) {
                        case R.id.item_invoice_detail_footer_pdf:
                            type = "pdf";
                            break;
                        case R.id.item_invoice_detail_footer_xls:
                            type =  "xls";
                            break;
                        case R.id.item_invoice_detail_footer_img:
                            type =  "image";
                            break;
                    }
                    // The request's own type field decides on success whether the returned strings
                    // are image URLs to download here, or the server-side export is only announced
                    // with a toast naming the invoice code.
                    RequestPostExportInvoice exportInvoice = new RequestPostExportInvoice(v.getContext(), detail.getId(), type){
                        @Override
                        protected void onSuccess(String[] data) {
                            super.onSuccess(data);
                            if(StringUtils.equals(this.type, "image"))
                                downloadExport(data);
                            else
                                ToastUtils.showShortToast(getContext(), Html.fromHtml(InvoiceDetailActivity.this.getString(R.string.message_Invoice_exported_to_format, InvoiceDetailActivity.this.detail.getCode())));
                        }
                    };
                    exportInvoice.executeRequest();
                } catch (Exception ignored) {
                }
            }
        };
        findViewById(R.id.item_invoice_detail_footer_pdf).setOnClickListener(exportClick);
        findViewById(R.id.item_invoice_detail_footer_xls).setOnClickListener(exportClick);
        findViewById(R.id.item_invoice_detail_footer_img).setOnClickListener(exportClick);
    }

    /**
     * Latest invoice detail from the server, null until the first load succeeds; bindView renders
     * from it and the export and pay actions use its id and code.
     */
    protected InvoiceDetail detail;

    /**
     * Sends the payment for the current invoice with the chosen card; on success the screen
     * returns RESULT_OK to its caller and closes, so the list that opened it can refresh.
     */
    private void onCardSelected(CreditCard card) {
        RequestPostPayInvoice payRequest = new RequestPostPayInvoice(this, detail.getId(), card) {
            @Override
            public void onCreditCardUpdated() {
                // Redraws the card rows whenever the pay request reports a card change.
                if(cardAdapter!=null)
                    cardAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                InvoiceDetailActivity.this.setResult(Activity.RESULT_OK);
                InvoiceDetailActivity.this.finish();
            }
        };
        payRequest.executeRequest();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open card panel; only when it is closed does it leave the screen.
        if(cardSpan.getVisibility()==View.VISIBLE && cardSpan.getTranslationY()==0)
            setVisibilityCardSpan(false);
        else
            super.onBackPressed();
    }

    /**
     * Slides the card panel in or out together with the overlay's fade, cancelling any running
     * panel animation first.
     */
    private void setVisibilityCardSpan(boolean visibleView){
        if(currentCardAnimation!=null && currentCardAnimation.isRunning()) {
            currentCardAnimation.cancel();
            currentCardAnimation = null;
        }
        if(visibleView){
            if(cardSpan.getVisibility()==View.VISIBLE && cardSpan.getTranslationY()==0)
                return;
            // Show slides the panel up from 120 times scaledDensity pixels below its resting place
            // (240 px at a scaledDensity of 2.0) while fading the overlay from 0.1 to 1, both over
            // 300 ms, decelerating.
            ObjectAnimator anim = ObjectAnimator.ofFloat(cardSpan, View.TRANSLATION_Y, 120f * getResources().getDisplayMetrics().scaledDensity, 0);
            ObjectAnimator a = ObjectAnimator.ofFloat(cardTouchSpan, View.ALPHA,0.1f, 1f);

            anim.setDuration(300);
            a.setDuration(300);

            anim.setInterpolator(new DecelerateInterpolator());
            a.setInterpolator(new DecelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(a);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible when the animation starts, since hide leaves both views
                    // INVISIBLE.
                    cardSpan.setVisibility(View.VISIBLE);
                    cardTouchSpan.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    currentCardAnimation = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    currentCardAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
            // Stored after start so a later call can cancel it; end and cancel both clear it.
            currentCardAnimation = set;
        } else {
            // Hide returns early only when the panel is both not visible and away from its resting
            // position.
            if(cardSpan.getVisibility()!=View.VISIBLE && cardSpan.getTranslationY()!=0)
                return;
            // Hide slides the panel down by its full height and fades the overlay to 0.1 over 200
            // ms, accelerating; only a completed run makes both views INVISIBLE, while a cancelled
            // one leaves them where they stopped.
            ObjectAnimator anim = ObjectAnimator.ofFloat(cardSpan, View.TRANSLATION_Y, cardSpan.getHeight());
            ObjectAnimator a = ObjectAnimator.ofFloat(cardTouchSpan, View.ALPHA,0.1f);

            anim.setDuration(200);
            a.setDuration(200);

            anim.setInterpolator(new AccelerateInterpolator());
            a.setInterpolator(new AccelerateInterpolator());


            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(a);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cardSpan.setVisibility(View.INVISIBLE);
                    cardTouchSpan.setVisibility(View.INVISIBLE);
                    currentCardAnimation = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    currentCardAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
            currentCardAnimation = set;
        }
    }

    /**
     * Downloads each exported image URL to a JPEG in the export folder, showing a cancellable
     * progress dialog, then shows a toast and, if a thumbnail could be decoded, a notification
     * listing the saved files.
     */
    private void downloadExport(final String[] data) {
        if (!InternetUtil.isInternetOn(this)) {
            ToastUtils.showShortToast(this, "Unable to get data from Network. Please check your network connection.");
        }
        // Files are named Invoice_<code>_<n>.jpg with n counting from 1 in URL order.
        final String fName = "Invoice_"+ detail.getCode()+"_";
        new AsyncTask<String, Integer, Bitmap>() {
            private ProgressDialog progress;
            private ArrayList<String> exportUrl;

            @Override
            protected void onPreExecute() {
                exportUrl = new ArrayList<>();
                try {
                    progress = new ProgressDialog(InvoiceDetailActivity.this);
                    progress.setMessage(getResources().getText(R.string.message_Exporting_photos));
                    // The dialog's maximum is the URL count, matching the 1-based indexes
                    // published by doInBackground.
                    progress.setMax(data.length);
                    progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                // Cancelling the dialog cancels the whole task.
                                cancel(true);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                    progress.setCanceledOnTouchOutside(false);
                    progress.show();
                } catch (Throwable ignored) {
                }
            }

            @Override
            protected Bitmap doInBackground(String... urls) {
                File f = null;
                // Runs from last URL to first, so f ends as the file for the first URL and that
                // one is decoded as the thumbnail. With 3 URLs it writes _3, _2, _1 and publishes
                // 3, 2, 1.
                for (int i = urls.length - 1; i >= 0; i--) {
                    String url = urls[i];
                    f = FileUtils.generalExportFileOutput(fName + (i + 1) + ".jpg");
                    if (f != null) {
                        try {
                            // A failed download is only logged; progress for that index is still
                            // published.
                            HttpImageLoader.downloadUrlToStream(url, new FileOutputStream(f));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        publishProgress(i + 1);
                    }
                }
                if(f!=null) {
                    try {
                        int maxSize = SystemUtils.getDisplayWidth(InvoiceDetailActivity.this);
                        // Decodes the thumbnail within screen width by two thirds of it, e.g. 1080
                        // by 720 on a 1080 px wide screen.
                        Bitmap thumb = CacheImageDecoder.decodeSampledBitmapFromFile(f.getAbsolutePath(), maxSize, maxSize * 2 / 3, ImageCache.getInstance());
                        return thumb;
                    } catch (Exception ignored) {}
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // The value is the 1-based file index; the same file name is rebuilt to record its
                // path and ask the media scanner to add it to the gallery.
                progress.setProgress(values[0]);
                File f = FileUtils.generalExportFileOutput(fName + values[0] + ".jpg");
                if (f != null) {
                    exportUrl.add(f.getAbsolutePath());
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                try {
                    ToastUtils.showShortToast(InvoiceDetailActivity.this, Html.fromHtml(getString(R.string.message_Invoice_saved_to_gallery_format, detail.getCode())));
                    // The notification needs the decoded thumbnail, so it is skipped when none was
                    // produced; the toast is shown regardless.
                    if(result!=null)
                        NotificationUtils.showExportSuccessNotification(InvoiceDetailActivity.this, exportUrl, result, detail);
                    progress.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.execute(data);
    }

    /**
     * Renders detail into the list and header, or, while it is still null as on the first call
     * from onCreate, hides the code and date and the pay button.
     */
    protected void bindView() {
        if (detail != null) {
            adapter.setData(detail);
            adapter.notifyDataSetChanged();
            orderCode.setText("#");
            orderCode.append(detail.getCode());
            date.setText(StringUtils.converServerDateFormat(detail.getCreatedTime()));

            orderCode.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            // The pay button stays hidden for an invoice whose status is "paid", compared ignoring
            // case.
            paynowButton.setVisibility(StringUtils.equalsIgnoreCase(detail.getStatus(), "paid") ? View.GONE : View.VISIBLE);
        } else {
            orderCode.setVisibility(View.INVISIBLE);
            date.setVisibility(View.INVISIBLE);
            paynowButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ededed")));
        try {
            // Two launch paths: an intent with action OPEN_FROM_NOTIFY carries a plain invoiceId
            // string, while viewInvoice passes a serialized Invoice under "data".
            if(StringUtils.equalsIgnoreCase(getIntent().getAction(), "OPEN_FROM_NOTIFY"))
                invoiceId = getIntent().getStringExtra("invoiceId");
            else{
                Invoice data = (Invoice) getIntent().getSerializableExtra("data");
                if (data != null) {
                    invoiceId = data.getId();
                }
            }
        } catch (Exception ex) {
        }

        // Without an invoice id there is nothing to load, so the screen closes before any view is
        // built.
        if (invoiceId == null) {
            finish();
        } else {
            onCreateView();
            adapter = new InvoiceDetailAdapter(this);
            list.setAdapter(adapter);
            // Binding before the load shows the empty header state until the detail arrives.
            bindView();
            loadDetail();
            loadCardList();
        }
    }

    /**
     * Loads the saved cards into the panel; the empty label is shown while loading and the list
     * after either success or failure.
     */
    private void loadCardList() {
        requestGetCardList=new RequestGetCardList(this) {
            @Override
            protected void onRequestPreExecute() {
                super.onRequestPreExecute();
                if(cardLabel!=null) {
                    cardLabel.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onSuccess(List<CreditCard> data) {
                super.onSuccess(data);
                requestGetCardList = null;
                if(cardAdapter!=null){
                    cardAdapter.setData(data);
                    cardAdapter.notifyDataSetChanged();
                }
                if(cardLabel!=null) {
                    cardLabel.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                requestGetCardList = null;
                if(cardLabel!=null) {
                    cardLabel.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                }
            }
        };
        // The request's waiting dialog is disabled so loading runs without blocking the screen.
        requestGetCardList.disableWaitingDialog();
        requestGetCardList.executeRequest();
    }

    /**
     * Posted rather than called directly so the spinner starts from the refresh view's message
     * queue; both callbacks remove it so a still-pending post cannot restart the spinner after the
     * result.
     */
    private Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            refreshView.setRefreshing(true);
        }
    };

    /**
     * Fetches the invoice detail without a waiting dialog, showing the pull-to-refresh spinner
     * instead; success stores the result in detail and rebinds, failure only stops the spinner.
     */
    protected void loadDetail() {
        requestGetInvoiceDetail = new RequestGetInvoiceDetail(this, invoiceId) {
            @Override
            protected void onRequestPreExecute() {
                if (refreshView != null)
                    refreshView.post(loadingTask);
            }

            @Override
            protected void onSuccess(InvoiceDetail data) {
                super.onSuccess(data);
                requestGetInvoiceDetail = null;
                if (refreshView != null) {
                    refreshView.removeCallbacks(loadingTask);
                    refreshView.setRefreshing(false);
                }
                InvoiceDetailActivity.this.detail = data;
                bindView();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                requestGetInvoiceDetail = null;
                if (refreshView != null) {
                    refreshView.removeCallbacks(loadingTask);
                    refreshView.setRefreshing(false);
                }
            }
        };
        requestGetInvoiceDetail.disableWaitingDialog();
        requestGetInvoiceDetail.executeRequest();
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancels whichever requests are still pending; finished ones have already set their
            // field to null.
            if(requestGetInvoiceDetail !=null){
                requestGetInvoiceDetail.cancel(true);
                requestGetInvoiceDetail = null;
            }
            if(requestGetCardList !=null){
                requestGetCardList.cancel(true);
                requestGetCardList = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_invoice_detail_action_back:
                finish();
                break;
            case R.id.activity_invoice_detail_paynow_button:
                // Pay now toggles the panel: an open panel is closed, otherwise it opens, first
                // reloading cards when none are loaded and no load is pending, as after a failed
                // or empty earlier load.
                if(cardSpan.getVisibility()==View.VISIBLE && cardSpan.getTranslationY()==0)
                    setVisibilityCardSpan(false);
                else {
                    if(requestGetCardList==null && (cardAdapter==null || cardAdapter.getItemCount()==0))
                        loadCardList();
                    setVisibilityCardSpan(true);
                }
                break;
            default:
                break;
        }
    }
}
