/*
 * A ViewPager whose touch paging can be switched off. When disabled, both touch callbacks return
 * false, so the pager neither swipes nor intercepts gestures from its pages. Paging set in code is
 * not affected.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewpager extends ViewPager {

    //true则支持左右滑动换页
    private boolean pageSwipeEnable = true;

    public LockableViewpager(Context context) {
        super(context);
    }

    public LockableViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPageSwipeEnable() {
        return pageSwipeEnable;
    }

    public void setPageSwipeEnable(boolean pageSwipeEnable) {
        this.pageSwipeEnable = pageSwipeEnable;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (pageSwipeEnable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pageSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the events to child views, which can still handle their own
            // touches.
            return false;
        }
    }

}
