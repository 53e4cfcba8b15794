/*
 * Draws a divider after each visible child of a RecyclerView laid out as a vertical or horizontal
 * list. The divider is either the theme's android:listDivider drawable or a solid-color shape
 * given that drawable's intrinsic size. getItemOffsets reserves that thickness below or to the
 * right of every item, and onDraw paints the divider into that gap, so both rely on mOrientation
 * and mDivider.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration implementation that can be used for both horizontal and
 * vertical orientations.
 *
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Attribute list used to read the theme's list divider from a styled TypedArray at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int mOrientation;

    /**
     * Default divider will be used
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL_LIST}
     *                    or {@link #VERTICAL_LIST}.
     * @param dividerId   Color of the divider, or 0 to use the theme's list divider
     */
    public BaseItemDecoration(Context context, int orientation, int dividerId) {

        // A nonzero dividerId is used as a color value, not a resource id. The theme divider is
        // read only for its width and height.
        if (dividerId != 0) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            final Drawable themeDivider = a.getDrawable(0);
            // Recycled as soon as the drawable is read, because TypedArray instances are pooled.
            a.recycle();
            final GradientDrawable colorDivider = new GradientDrawable();
            colorDivider.setColor(dividerId);
            colorDivider.setSize(themeDivider.getIntrinsicWidth(), themeDivider.getIntrinsicHeight());
            mDivider = colorDivider;
        } else {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link #HORIZONTAL_LIST} or {@link #VERTICAL_LIST}
     */
    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted, and any other value throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // VERTICAL_LIST stacks items, so its dividers are horizontal lines between rows. Any other
        // orientation draws vertical lines between columns.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Each divider spans the list's width inside its padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts below the child's bottom margin. A child ending at 100 with an 8
            // px margin and a 2 px divider fills 108 to 110.
            final int top = child.getBottom() + params.bottomMargin;
            // A color divider takes its intrinsic size from the theme's list divider.
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Same as drawVertical turned sideways: the divider starts right of the child's right
            // margin and is as wide as its intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Only the trailing side is offset, so the last item also gets a gap and a divider
            // after it.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

}
