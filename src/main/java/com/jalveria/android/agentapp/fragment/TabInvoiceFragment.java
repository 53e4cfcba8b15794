/*
 * Shows the agent's invoices as a paged list with pull-to-refresh, under a header that totals the
 * paid and unpaid balances and animates a ring to the paid share. loadData fetches a page through
 * RequestGetInvoice. A load at offset 0 replaces invoicePage and stamps cachedTime, a larger
 * offset appends items, and both end in bindView, which pushes the page into the adapter, the
 * labels and the ring. onResume reuses the held page or reloads it, and first drops the page when
 * the parent activity resumes from home more than a minute after the last full load.
 * Pull-to-refresh, the adapter's load-more hook, an OK activity result and each pay-all payment
 * all call loadData again.
 */
package com.jalveria.android.agentapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveria.android.agentapp.HomeActivity;
import com.jalveria.android.agentapp.InvoiceDetailActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.InvoiceItemAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.entity.InvoicePageItem;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestGetCardList;
import com.jalveria.android.agentapp.service.request.RequestGetInvoice;
import com.jalveria.android.agentapp.service.request.RequestPostPayInvoice;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.BlurPlayer;
import com.jalveria.android.agentapp.view.CircularProgressBar;

import java.util.Collections;
import java.util.List;

public class TabInvoiceFragment extends BaseFragment<HomeActivity> implements View.OnClickListener, AbsBaseAdapter.onRecycleItemClickListener<Invoice> {

    /**
     * Last loaded invoice page. While it is null, onResume loads from offset 0. Load-more appends
     * to its item list rather than replacing it.
     */
    protected InvoicePageItem invoicePage;

    private View progressWrapper;
    private CircularProgressBar invoiceProgress;
    private TextView pendingBalance;
    private TextView pendingRecord;
    private TextView paidBalance;
    private TextView paidRecord;
    private BaseImageView headerBackground;
    private RecyclerView list;
    private LinearLayoutManager listManager;
    private InvoiceItemAdapter adapter;
    private View emptyView;

    /**
     * Kept so onDetach can cancel a background image load that is still running.
     */
    private AsyncTask<String, Void, BitmapDrawable> loadingBackgroundTask;

    private SwipeRefreshLayout refreshView;
    /**
     * Posted to the refresh view before every request and removed when the request ends, so the
     * spinner also shows for loads that did not start with a pull.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            refreshView.setRefreshing(true);
        }
    };
    private TextView paidStatus;
    /**
     * Time in milliseconds of the last offset-0 load. It starts at 0, so the first age check in
     * onResume always counts as stale.
     */
    private long cachedTime;
    /**
     * Blurred copy of the header background. It gets the same image source as headerBackground and
     * is masked with a translucent white drawable.
     */
    private BlurPlayer blurView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_invoice_layout, container, false);

        // data information
        {
            progressWrapper = view.findViewById(R.id.fragment_tab_invoice_progress_wrapper);
            invoiceProgress = (CircularProgressBar) view.findViewById(R.id.fragment_tab_invoice_progress);
            pendingBalance = (TextView) view.findViewById(R.id.fragment_tab_invoice_pending_balance);
            pendingRecord = (TextView) view.findViewById(R.id.fragment_tab_invoice_pending_record);
            paidBalance = (TextView) view.findViewById(R.id.fragment_tab_invoice_paid_balance);
            paidRecord = (TextView) view.findViewById(R.id.fragment_tab_invoice_paid_record);
            headerBackground = (BaseImageView) view.findViewById(R.id.fragment_tab_invoice_header_background);
            blurView = (BlurPlayer) view.findViewById(R.id.fragment_tab_invoice_header_blur);
            blurView.setMaskDrawable(new ColorDrawable(Color.parseColor("#36ffffff")));
            blurView.setBackgroundView(headerBackground);
        }

        // invoice list
        {
            list = (RecyclerView) view.findViewById(R.id.fragment_tab_invoice_list);
            list.setHasFixedSize(true);
            listManager = new LinearLayoutManager(getActivity());
            list.setLayoutManager(listManager);

            refreshView = (SwipeRefreshLayout) view.findViewById(R.id.fragment_tab_invoice_list_refresh);
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull always reloads from the first page, which throws away any appended
                    // pages.
                    loadData(0);
                }
            });
            refreshView.setColorSchemeResources(R.color.color_red, R.color.base_text, R.color.color_blue);

            emptyView = view.findViewById(R.id.fragment_tab_invoice_list_empty);
        }

        // pay all
        {
            paidStatus = (TextView) view.findViewById(R.id.fragment_tab_invoice_payall_button);
            paidStatus.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tab_invoice_payall_button:
                doPayAll();
                break;

            default:
                break;
        }
    }

    /**
     * Bound to the pay-all button: every unpaid invoice of the list is paid with the user's
     * default card, and each payment reloads the list. With no default card nothing is paid and
     * the user is told.
     */
    private void doPayAll() {
        // Cards are fetched first, and the payments only start inside this callback.
        new RequestGetCardList(getActivity()) {
            @Override
            protected void onSuccess(List<CreditCard> cards) {
                super.onSuccess(cards);
                boolean hasDefaultCard = false;
                // A null card list is treated as empty, so it ends in the no-card toast.
                for (CreditCard card : cards != null ? cards : Collections.<CreditCard>emptyList()) {
                    hasDefaultCard |= card.isDefault();
                    // A payment needs both a default card and a loaded page. With no page held,
                    // nothing is paid and no toast appears, because a default card was still
                    // found.
                    if (card.isDefault() && invoicePage != null) {
                        for (Invoice invoice : invoicePage.getItems()) {
                            // Status is compared with "paid" ignoring case, and any other status
                            // counts as unpaid.
                            if (!StringUtils.equalsIgnoreCase(invoice.getStatus(), "paid")) {
                                new RequestPostPayInvoice(getActivity(), invoice.getId(), card) {
                                    @Override
                                    public void onCreditCardUpdated() {
                                    }

                                    @Override
                                    protected void onSuccess(String data) {
                                        super.onSuccess(data);
                                        // Every successful payment triggers its own reload from
                                        // offset 0, so paying three invoices gives three reloads.
                                        loadData(0);
                                    }
                                }.executeRequest();
                            }
                        }
                    }
                }
                if (!hasDefaultCard) {
                    ToastUtils.showShortToast(getActivity(), R.string.message_No_credit_card_found);
                }
            }
        }.executeRequest();
    }

    private void loadBackground(BaseImageView view) {
        view.setTransitionAnimation(300);
        // A URL stored under this key wins; otherwise the user's background image is used.
        String backgroundUrl = SharedPrefUtil.getString(getActivity(), "agent_app_photo_invoice_page");
        int[] displaySize = SystemUtils.getDisplaySize(getActivity());
        // The image is requested as a square of the shorter screen side, so a 1080 by 1920 display
        // asks for 1080 by 1080.
        int shorterValue = Math.min(displaySize[0], displaySize[1]);
        if (!StringUtils.isBlankOrNull(backgroundUrl)) {
            SharedPrefUtil.saveString(getActivity(), "agent_app_photo_invoice_page", backgroundUrl);
        } else {
            UserInfo userInfo = SharedPrefUtil.getUserInfo(getActivity());
            if (userInfo != null) {
                backgroundUrl = userInfo.getBackgroundImage();
            }
        }

        if (!StringUtils.isBlankOrNull(backgroundUrl)) {
            blurView.setImageFromCached(backgroundUrl);
            loadingBackgroundTask = AppBackgroundManager.loadAndCacheImageBackground(view, backgroundUrl,
                    R.drawable.bg_signpost_page, shorterValue, shorterValue);
        } else {
            // With no URL, the bundled drawable is shown, and its source string is also passed to
            // the blur view so both layers match.
            view.imageSrc = "Resource:2131230843";
            blurView.setImageFromCached(view.imageSrc);
            view.setImageResource(R.drawable.bg_signpost_page);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && listManager != null) {
            // The list's scroll state is saved under "listState". bindFromArgument reads the same
            // key, but from the fragment's arguments rather than this bundle.
            outState.putParcelable("listState", listManager.onSaveInstanceState());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter reports its own offset when it wants more rows. The request is dropped
        // unless a page is held and that page reports more to load.
        adapter = new InvoiceItemAdapter(getActivity()) {

            @Override
            protected void requestLoadMore(int offset) {
                if (invoicePage != null && invoicePage.canLoadMore()) {
                    loadData(offset);
                }
            }
        };
        adapter.setItemClickListener(this);
        list.setAdapter(adapter);

        // Alpha 0 hides the header ring until onResume raises it to 0.1 and bindView animates it
        // to 1.
        progressWrapper.setAlpha(0);

        loadBackground(headerBackground);

        bindFromArgument(getArguments());
    }

    @Override
    public void onDetach() {
        try {
            // Only an unfinished task is cancelled, and the field is cleared either way.
            if (loadingBackgroundTask != null && loadingBackgroundTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadingBackgroundTask.cancel(true);
            }
            loadingBackgroundTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is dropped only when resuming from home and the last full load is older than
        // 60000 ms, which is one minute.
        if (getParentActivity().isResumeFromHome()) {
            if ((System.currentTimeMillis() - cachedTime) > 60000) {
                invoicePage = null;

            }
        }

        // Resetting alpha to 0.1 makes bindView replay the ring animation on every resume, because
        // bindView animates only when alpha is not 1.
        progressWrapper.setAlpha(0.1f);
        if (invoicePage != null) {
            bindView();
        } else {
            loadData(0);
        }

        getParentActivity().resetHidePageSupper();
    }

    private void bindFromArgument(Bundle args) {
        if (args != null) {
            listManager.onRestoreInstanceState(args.getParcelable("listState"));
        }
    }

    @Override
    public void onItemClick(View v, int position, Invoice data) {
        InvoiceDetailActivity.viewInvoice(this, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1000 reloads from offset 0; any other result keeps
        // the held page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    loadData(0);
                    break;

                default:
                    break;
            }
        }
    }

    protected void bindView() {
        try {
            if (invoicePage != null) {
                adapter.setData(invoicePage.getItems());
                adapter.notifyDataSetChanged();
                // The count is read after setData, so the empty view follows the page that was
                // just bound.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                pendingBalance.setText(StringUtils.getMoneyFormat(invoicePage.getBalanceUnpaid()));
                pendingRecord.setText(String.valueOf(invoicePage.getRecordUnpaid()));
                pendingRecord.append(" ");
                pendingRecord.append(getString(R.string.string_PENDING));

                paidBalance.setText(StringUtils.getMoneyFormat(invoicePage.getBalancePaid()));
                paidRecord.setText(String.valueOf(invoicePage.getRecordPaid()));
                paidRecord.append(" ");
                paidRecord.append(getString(R.string.string_PAID));

                double total = invoicePage.getBalancePaid() + invoicePage.getBalanceUnpaid();
                // Paid share of the whole balance; for example, 30 paid and 70 unpaid gives 0.3.
                final double percent = invoicePage.getBalancePaid() / total;
                // Exactly 1.0 occurs only with no unpaid balance and shows ALL PAID. Otherwise the
                // percent is truncated, so 0.999 shows 99% and never rounds up to 100.
                if (percent == 1.0) {
                    paidStatus.setText(R.string.string_ALL);
                    paidStatus.append("\n");
                    paidStatus.append(getString(R.string.string_PAID));
                } else {
                    paidStatus.setText(String.valueOf((int) (percent * 100)));
                    paidStatus.append("%\n");
                    paidStatus.append(getString(R.string.string_PAID));
                }

                // Skipped while the ring is already fully shown, as after a load-more append, so
                // appending pages does not restart the animation.
                if (progressWrapper.getAlpha() != 1) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ValueAnimator progressAnimal = ValueAnimator.ofFloat(0, 1);
                    // The interpolator also drives the ring, so progress follows the overshoot
                    // curve up to the paid percentage times the interpolated value.
                    progressAnimal.setInterpolator(new OvershootInterpolator(1.0f) {

                        @Override
                        public float getInterpolation(float input) {
                            float value = super.getInterpolation(input);
                            // The overshoot pushes value past 1 before it settles. For a 25%
                            // share, the ring briefly goes past 25 and ends at 25.
                            invoiceProgress.setProgress((float) (percent * value * 100));
                            return value;
                        }

                    });
                    AnimatorSet.Builder animatorBuilder = animatorSet.play(ObjectAnimator.ofFloat(progressWrapper, View.ALPHA, 0.1f, 1).setDuration(300));
                    animatorBuilder.with(ObjectAnimator.ofFloat(progressWrapper, View.SCALE_X, 0.7f, 1).setDuration(500));
                    // Alpha, scale X and scale Y start together after a 100 ms delay. The ring
                    // animation is chained after the alpha animation passed to play, so it starts
                    // about 400 ms in and runs for 2000 ms.
                    animatorBuilder.with(ObjectAnimator.ofFloat(progressWrapper, View.SCALE_Y, 0.7f, 1).setDuration(500)).before(progressAnimal.setDuration(2000)).after(100);
                    for (Animator ani : animatorSet.getChildAnimations()) {
                        // Only the alpha and scale animators get the default overshoot. The ring's
                        // ValueAnimator keeps its tension-1.0 interpolator, which also drives the
                        // progress.
                        if (ani instanceof ObjectAnimator) {
                            ani.setInterpolator(new OvershootInterpolator());
                        }
                    }
                    animatorSet.start();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadData(final int offset) {
        RequestGetInvoice request = new RequestGetInvoice(getActivity(), offset) {

            @Override
            protected void onRequestPreExecute() {
                if (refreshView != null) {
                    // The spinner is posted rather than set directly, so it appears when the
                    // view's message queue runs the task.
                    refreshView.post(refreshTask);
                }
                // Only a first-page load shrinks and dims the ring back to alpha 0.1 and scale
                // 0.7, which lets bindView play the grow animation again; load-more leaves the
                // ring as it is.
                if (offset == 0) {
                    progressWrapper.animate().alpha(0.1f).scaleX(0.7f).scaleY(0.7f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();

                }
            }

            @Override
            protected void onSuccess(InvoicePageItem response) {
                super.onSuccess(response);
                if (refreshView != null) {
                    // Removing the pending post keeps a spinner that has not yet been shown from
                    // appearing after the request has ended.
                    refreshView.removeCallbacks(refreshTask);
                    refreshView.setRefreshing(false);
                }

                // A first page, or any response while no page is held, replaces the page and
                // restarts the cache clock. Later pages are appended to the held item list.
                if (offset == 0 || invoicePage == null) {
                    invoicePage = response;
                    cachedTime = System.currentTimeMillis();
                } else {
                    invoicePage.getItems().addAll(response.getItems());
                }
                bindView();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                // A failed load-more page skips the base failure handling, and only the spinner is
                // stopped.
                if (offset == 0) {
                    super.onFail(httpResponseCode, errorCode);
                }
                if (refreshView != null) {
                    refreshView.removeCallbacks(refreshTask);
                    refreshView.setRefreshing(false);
                }
            }
        };

        // The refresh spinner takes the place of the request's waiting dialog.
        request.disableWaitingDialog();
        request.executeRequest();
    }
}
