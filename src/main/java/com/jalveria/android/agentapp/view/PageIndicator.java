package com.jalveria.android.agentapp.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The {@link ViewPager} that holds the views
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view        The {@link ViewPager} that holds the views
     * @param initialPosition The initial position on the viewpager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * <p/>
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item The new current page
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The {@link OnPageChangeListener} that listen to the page change.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p> Notify the indicator that the fragment list has changed.</p>
     * <p/>
     * <p>Please do not forget to call this method whenever those lists change.</p>
     */
    void notifyDataSetChanged();
}
