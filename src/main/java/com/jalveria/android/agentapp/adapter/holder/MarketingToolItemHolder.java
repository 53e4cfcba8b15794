/*
 * Binds a marketing tool to a list row and handles the row's clicks. Binding picks a thumbnail by
 * screen width in dp and fills in the sponsor coupon text and the add button's selected state. It
 * also shows a sponsor ad image only when a sponsor leaves at most 1 to pay. Row, add-button and
 * sponsor-info clicks go to the item click listener and then rebind the row, and ad clicks go to
 * the OnToolAdsClickListener. A demo click opens a link or video in another app, or streams audio
 * through a MediaPlayer while the button pulses. The static playingHolder is shared by all
 * instances, so starting audio in one row stops another row's audio.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.RatioImageView;

import java.io.IOException;
import java.util.ArrayList;

public class MarketingToolItemHolder extends BaseHolder<MarketingTool> {

    private BaseImageView          thumbnail;
    private TextView               addButton;
    private TextView               demoButton;
    /**
     * Non-null only while an audio demo is loading or playing. stopPlayer releases it and sets it
     * back to null, and a non-null value is what makes stopPlayer return true.
     */
    private MediaPlayer            player;
    /**
     * Pulses the demo button's alpha while audio loads and plays. stopPlayer cancels it and
     * restores full alpha.
     */
    private ObjectAnimator         playerAnim;
    private TextView               sponsorInfo;
    /**
     * Defaults to false, which keeps the sponsor line GONE until setShowSponsor(true) is called
     * before binding.
     */
    private boolean                showSponsor;
    private final RatioImageView   toolAds;
    private boolean                enableAds       = true;
    private OnToolAdsClickListener adsClickListener;
    private int                    thumbnailSize;
    private final View             newIcon;

    public MarketingToolItemHolder(View view) {
        super(view);
        newIcon = view.findViewById(R.id.item_marketing_tool_new);
        thumbnail = (BaseImageView) view.findViewById(R.id.item_marketing_tool_thumbnail);
        addButton = (TextView) view.findViewById(R.id.item_maketing_tool_add_button);
        demoButton = (TextView) view.findViewById(R.id.item_maketing_tool_demo_button);
        sponsorInfo = (TextView) view.findViewById(R.id.item_maketing_tool_sponsor_info);
        toolAds = (RatioImageView) view.findViewById(R.id.item_maketing_tool_ads);
        toolAds.setBaseEdge((byte) 0);
        toolAds.setOnClickListener(this);
        // The first entry of the display size is used as both width and height when the thumbnail
        // is loaded.
        thumbnailSize = SystemUtils.getDisplaySize(view.getContext())[0];

        view.findViewById(R.id.item_marketing_tool_wrapper).setOnClickListener(this);
        addButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        sponsorInfo.setOnClickListener(this);
    }

    public void setAdsClickListener(OnToolAdsClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    public void setShowSponsor(boolean show) {
        this.showSponsor = show;
    }

    public TextView getAddButton() {
        return addButton;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_maketing_tool_demo_button:
                // Pressing the demo button on the row that owns the playing audio stops it. On any
                // other row, playToolInfo stops the other row's audio and starts this one's demo.
                if (playingHolder != null) {
                    if (playingHolder == this) {
                        // already playing , stop it
                        playingHolder.stopPlayer();
                    } else {
                        // play new audio
                        playToolInfo(data, demoButton);
                    }

                } else {
                    playToolInfo(data, demoButton);
                }
                break;

            case R.id.item_marketing_tool_wrapper:
            case R.id.item_maketing_tool_add_button:
            case R.id.item_maketing_tool_sponsor_info:
                // The sponsor info view, not the clicked view, is passed to the listener, so the
                // listener sees the same view for row, add-button and sponsor clicks.
                if (itemClickListener != null) itemClickListener.onItemClick(sponsorInfo, dataIndex, data);
                // Rebinding right after the listener runs shows any change the listener made to
                // data.
                bindHolder(data);
                break;

            case R.id.item_maketing_tool_ads:

                if (adsClickListener != null) adsClickListener.performAdsClick(data);

                break;

            default:
                break;
        }
    }

    protected void bindHolder(MarketingTool data) {
        // pick thumbnail url by screen width
        DisplayMetrics metrics = contentView.getContext().getResources().getDisplayMetrics();
        String thumbnailUrl;
        // Width in dp: 1200 pixels at density 2.0 gives 600, so the double-size thumbnail is used.
        // 1080 pixels at density 3.0 gives 360, so the normal one is used.
        if (metrics.widthPixels / metrics.density >= 600)
            thumbnailUrl = data.getThumbnailx2();
        else
            thumbnailUrl = data.getThumbnail();

        // check for sponsor information
        if (showSponsor) {
            ArrayList<SponsorCoupon> coupons = data.getCoupons();
            // A null or empty coupon list hides the line with INVISIBLE, keeping its space,
            // whereas showSponsor false removes it with GONE.
            if (coupons != null && !coupons.isEmpty()) {
                sponsorInfo.setVisibility(View.VISIBLE);

                if (!StringUtils.isBlankOrNull(data.getCouponMessage())) {
                    sponsorInfo.setText(data.getCouponMessage());
                } else {
                    // Without a coupon message, the text is the count plus a singular or plural
                    // phrase. For example, three coupons give 3, a space and the plural string.
                    sponsorInfo.setText(String.valueOf(coupons.size()));
                    sponsorInfo.append(" ");
                    if (coupons.size() == 1) {
                        sponsorInfo.append(sponsorInfo.getResources().getString(R.string.string_Sponsor_found));
                    } else {
                        sponsorInfo.append(sponsorInfo.getResources().getString(R.string.string_Sponsors_found));
                    }
                }

            } else {
                sponsorInfo.setVisibility(View.INVISIBLE);
            }

        } else {
            sponsorInfo.setVisibility(View.GONE);
        }

        // A blank URL hides the thumbnail with INVISIBLE, so the row keeps its layout space and
        // nothing is loaded.
        if (!StringUtils.isBlankOrNull(thumbnailUrl)) {
            thumbnail.setVisibility(View.VISIBLE);
            ImageCache.getInstance().loadImageFromHttp(thumbnail, thumbnailUrl, thumbnailSize, thumbnailSize, 0, 0);
        } else {
            thumbnail.setVisibility(View.INVISIBLE);
        }

        if (data.isSelected()) {
            addButton.setSelected(true);
            // Appending an empty string turns the label into a String for setText.
            addButton.setText(data.getToolAddedLabel() + "");
            addButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_check_white, 0);
        } else {
            addButton.setSelected(false);
            addButton.setText(data.getMarketingAddLabel() + "");
            addButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        newIcon.setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
        // demo button only when a demo link exists
        demoButton.setVisibility(StringUtils.isBlankOrNull(data.getDemoLink()) ? View.INVISIBLE : View.VISIBLE);
        // NaN marks that no sponsor is applied. Otherwise pay is the price left after the
        // sponsor's value; for example, price 10 minus value 9.5 gives 0.5.
        double pay = Double.NaN;
        if (data.getSponsorApplied() != null) {
            pay = data.getPrice() - data.getSponsorApplied().getValue();
        }
        if (enableAds) {
            if (!StringUtils.isBlankOrNull(data.getToolSponsorAdsPhoto())) {
                // The ad shows only when a sponsor is applied and at most 1 is left to pay. A pay
                // of 0.5 shows it, while 5 or NaN hide it with INVISIBLE.
                if (Double.isNaN(pay) || pay > 1) {
                    toolAds.setVisibility(View.INVISIBLE);
                } else {
                    // show ads info
                    toolAds.setFrameRatio(data.getToolSponsorAdsWidth() / (float) data.getToolSponsorAdsHeight());
                    int adsWidth = toolAds.getResources().getDisplayMetrics().widthPixels;
                    ImageCache.getInstance().loadImageFromHttp(toolAds, data.getToolSponsorAdsPhoto(), adsWidth, adsWidth);
                    toolAds.setVisibility(View.VISIBLE);
                }
            } else {
                toolAds.setVisibility(View.INVISIBLE);
            }
        } else {
            toolAds.setVisibility(View.GONE);
        }
    }

    private void playToolInfo(MarketingTool data, final TextView demoButton) {
        try {
            // stopPlayer returns true when this row had audio, so a second press on a playing row
            // only stops it and starts nothing.
            if (!stopPlayer()) {

                // Stops another row's audio before this row starts a demo, since playingHolder is
                // shared by all rows.
                if (playingHolder != null) playingHolder.stopPlayer();

                if (data != null) {
                    String demoLink = data.getDemoLink();
                    if (!StringUtils.isBlankOrNull(demoLink)) {
                        // The demo type is matched, ignoring case, against link, video and audio.
                        // Any other type does nothing.
                        if (StringUtils.equalsIgnoreCase(data.getDemoType(), "link")) {
                            // web url
                            try {
                                demoButton.setText(R.string.message_Press_for_info);
                                // Failures to start the viewer, for example when no app handles
                                // the intent, are caught and printed, so the click does nothing.
                                demoButton.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(demoLink)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (StringUtils.equalsIgnoreCase(data.getDemoType(), "video")) {
                            // video url
                            try {
                                demoButton.setText(R.string.message_Press_for_info);
                                demoButton.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(demoLink), "video/*"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (StringUtils.equalsIgnoreCase(data.getDemoType(), "audio")) {
                            // audio url
                            try {
                                // Audio is streamed in-process. The button shows the loading text,
                                // then the stop text once prepared, then the info text again when
                                // stopPlayer runs on error or completion.
                                this.player = new MediaPlayer();
                                this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        demoButton.setText(R.string.message_Press_to_stop);
                                    }
                                });

                                this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        stopPlayer();
                                        return false;
                                    }
                                });

                                this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        stopPlayer();
                                    }
                                });

                                // The alpha swings from 1 to 0.3 over one second and back,
                                // repeating until stopPlayer cancels it.
                                playerAnim = ObjectAnimator.ofFloat(demoButton, View.ALPHA, 1f, 0.3f);
                                playerAnim.setInterpolator(new DecelerateInterpolator());
                                playerAnim.setDuration(1000);
                                playerAnim.setRepeatMode(ObjectAnimator.REVERSE);
                                playerAnim.setRepeatCount(ObjectAnimator.INFINITE);
                                playerAnim.start();
                                demoButton.setText(R.string.string_Loading);
                                this.player.setDataSource(demoLink);
                                this.player.prepareAsync();
                                // playingHolder is set before preparation finishes, so a second
                                // press while loading already stops and releases the player.
                                playingHolder = this;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases this row's player, cancels the pulse and restores the button's alpha and text,
     * returning true only if a player existed. With no player it changes nothing and returns
     * false; any exception is printed and also gives false.
     */
    public boolean stopPlayer() {
        try {
            if (this.player != null) {
                player.release();
                this.player = null;
                if (playerAnim != null) {
                    playerAnim.cancel();
                    playerAnim = null;
                    if (demoButton != null) {
                        demoButton.setAlpha(1f);
                        demoButton.setText(R.string.message_Press_for_info);
                    }
                }
                // The shared field is cleared whichever row it points to.
                playingHolder = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public interface OnToolAdsClickListener {
        public void performAdsClick(MarketingTool data);
    }

    /**
     * Shared across all instances: the row whose audio demo is loading or playing, or null when
     * there is none.
     */
    public static MarketingToolItemHolder playingHolder;
}
