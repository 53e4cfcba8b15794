/*
 * Supplies ViewPager pages for MarketingTool entries. Each page is inflated fresh, given a
 * MarketingToolItemHolder set up with the sponsor flag, the click and ads listeners and the ads
 * switch, then added to the container and returned as its own page key. getItemPosition always
 * answers POSITION_NONE, so notifyDataSetChanged rebuilds every page, and that is how a changed
 * flag or list reaches pages already built.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.MarketingToolItemHolder;
import com.jalveria.android.agentapp.entity.MarketingTool;

import java.util.ArrayList;
import java.util.List;

public class MarketingToolPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<MarketingTool> data;
    private boolean isShowSponsor;
    private AbsBaseAdapter.onRecycleItemClickListener<MarketingTool> itemClickListener;
    private MarketingToolItemHolder.OnToolAdsClickListener adsListener;
    /**
     * Ads are on until setEnableAds(false); the value is read only when a page is instantiated.
     */
    private boolean enableAds = true;

    public MarketingToolPagerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setIsShowSponsor(boolean showSponsor) {
        this.isShowSponsor = showSponsor;
    }

    public void setData(List<MarketingTool> data) {
        this.data = data;
    }

    public MarketingTool getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    public void setAdsListener(MarketingToolItemHolder.OnToolAdsClickListener adsListener) {
        this.adsListener = adsListener;
    }

    public void setItemClickListener(AbsBaseAdapter.onRecycleItemClickListener<MarketingTool> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns an empty list when data is null, because getCount is then 0. Any null element in the
     * list would throw here.
     */
    public ArrayList<MarketingTool> getSelectedItems() {
        ArrayList<MarketingTool> result = new ArrayList<MarketingTool>();
        final int maxIndex = getCount();
        for (int index = 0; index < maxIndex; index++) {
            MarketingTool item = getItem(index);
            if (item.isSelected()) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are never recycled: each call inflates a new view, and that view is also the key
        // object that isViewFromObject compares by identity.
        View viewItem = inflater.inflate(R.layout.item_maketing_tool_layout, container, false);
        MarketingToolItemHolder itemHolder = new MarketingToolItemHolder(viewItem);
        itemHolder.setShowSponsor(isShowSponsor);
        itemHolder.setItemClickListener(itemClickListener);
        itemHolder.setAdsClickListener(adsListener);
        // Sponsor flag and listeners are set before bindHolder, while setEnableAds is applied
        // after it.
        itemHolder.bindHolder(getItem(position), position);
        itemHolder.setEnableAds(enableAds);
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Failures while removing a page are printed and swallowed, so tearing down a page cannot
        // crash the pager.
        try {
            container.removeView((View) object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed so that notifyDataSetChanged destroys and re-creates all of
        // them.
        return POSITION_NONE;
    }
}
