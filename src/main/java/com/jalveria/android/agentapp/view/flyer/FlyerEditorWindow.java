/*
 * A frame that lays out adapter-supplied children inside a box of fixed aspect ratio, set by
 * setSize in logical units (2:3 by default). onMeasure shrinks the box to fit that ratio, and
 * onLayout derives currentScale (pixels per logical width unit) and rebuilds children on first
 * layout or when the ratio changes. Setting an adapter or a data change resets firstInit and
 * rebuilds through buildChildFrame, reusing cached child views by position when their view type
 * still matches. Building needs a nonzero size, so changes that arrive before layout are deferred
 * until the next layout pass.
 */
package com.jalveria.android.agentapp.view.flyer;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class FlyerEditorWindow extends FrameLayout {

    /**
     * Logical width and height; only their ratio drives measuring, and width also sets
     * currentScale.
     */
    private int width = 2;
    private int height = 3;
    /**
     * Pixels per logical width unit, updated on every layout.
     */
    private float currentScale = 1;
    /**
     * Aspect ratio from the last layout, used to detect a change that needs a rebuild.
     */
    private float preViewRatio;
    private BaseAdapter adapter;
    /**
     * Child views indexed by adapter position, each with the view type it was made for.
     */
    private ChildWraper[] cachedChild;
    /**
     * True while the children still need building; buildChildFrame clears it only once it has a
     * nonzero size to work with.
     */
    private boolean firstInit = true;
    private DataSetObserver observer;

    public float getCurrentScale() {
        return currentScale;
    }

    public FlyerEditorWindow(Context context) {
        super(context);
        init();
    }

    public FlyerEditorWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlyerEditorWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                firstInit = true;
                // With no size yet, a layout is requested instead; onLayout then sees firstInit
                // true and builds the children.
                if (getWidth() == 0 || getHeight() == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    });
                } else {
                    buildChildFrame(getWidth(), getHeight());
                }
            }
        };
    }

    /**
     * Only stores the ratio; it takes effect on the next measure and layout.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Setting the same adapter again does nothing, so no rebuild happens.
        if (this.adapter != adapter) {
            firstInit = true;
            if (this.adapter != null)
                this.adapter.unregisterDataSetObserver(observer);
            this.adapter = adapter;
            if (adapter != null)
                adapter.registerDataSetObserver(observer);
            // All old views and the cache are dropped, so nothing from the previous adapter is
            // reused; with zero size the build below does nothing and onLayout finishes it.
            removeAllViews();
            cachedChild=null;
            buildChildFrame(getWidth(), getHeight());
        }
    }

    /**
     * Builds the child views from the adapter, reusing cached views whose view type is unchanged.
     */
    private void buildChildFrame(int w, int h) {
        if (adapter == null) {
            removeAllViews();
            cachedChild = null;
        } else {
            if (w != 0 && h != 0) {
                firstInit = false;
                // Resizing keeps the cached wrappers at the same positions. Items past the new
                // count are dropped from the cache, and their views are removed.
                for (int i = Math.max(adapter.getCount(), 0); cachedChild != null && i < cachedChild.length; i++)
                    if (cachedChild[i] != null)
                        removeView(cachedChild[i].view);
                // The cache is resized to the adapter count; when that count is 0 or less it
                // becomes null and the loop below does not run.
                cachedChild = fixSize(cachedChild, adapter.getCount());
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    int itemType = adapter.getItemViewType(i);
                    // Same type: the adapter rebinds the existing view in place. Different type:
                    // the old view is replaced by a fresh one at index i. No entry: a new view is
                    // created and added at index i.
                    ChildWraper localWrapps = cachedChild[i];
                    if (localWrapps != null) {
                        if (localWrapps.type != itemType) {
                            View tmp = localWrapps.view;
                            removeView(tmp);
                            View newInView = adapter.getView(i, null, this);
                            cachedChild[i] = new ChildWraper(newInView, itemType);
                            addView(newInView, i);
                        } else {
                            adapter.getView(i, localWrapps.view, this);
                        }
                    } else {
                        View newInView = adapter.getView(i, null, this);
                        cachedChild[i] = new ChildWraper(newInView, itemType);
                        addView(newInView, i);
                    }
                }
            }
        }
    }

    /**
     * Copies the entries that fit into a new array of the new size. Example: 5 old entries and
     * newSize 3 keep entries 0 to 2; newSize 2 with 1 old entry keeps entry 0 and leaves entry 1
     * null.
     */
    private ChildWraper[] fixSize(final ChildWraper[] old, final int newSize) {
        if (newSize <= 0) {
            return null;
        } else if (old == null) {
            return new ChildWraper[newSize];
        } else {
            ChildWraper[] tmp = new ChildWraper[newSize];
            int length = Math.min(old.length, newSize);
            for (int i = 0; i < length; i++)
                tmp[i] = old[i];
            return tmp;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalW;
        int finalH;
        int specW = MeasureSpec.getSize(widthMeasureSpec);
        int specH = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = ((float) width / (float) height);
        // Fits the widest box of the set ratio inside the spec sizes. Example with ratio 2/3: spec
        // 600x1200 gives 0.5 < 0.667, so 600x900; spec 1000x1000 gives 1000 tall and 666 wide.
        if ((float) specW / (float) specH < ratio) {
            finalW = specW;
            finalH = (int) ((float) finalW / ratio);
        } else {
            finalH = specH;
            finalW = (int) ((float) finalH * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalH, MeasureSpec.EXACTLY));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        // Example: a 666px-wide layout with logical width 2 gives a scale of 333 pixels per unit.
        currentScale = width / (float) this.width;
        float ratio = (float) width / (float) height;
        // A rebuild only happens on the first layout or when the ratio changes, not on every
        // layout pass.
        if (firstInit || preViewRatio != ratio) {
            buildChildFrame(width, height);
        }
        preViewRatio = ratio;
    }

    /**
     * Pairs a child view with the view type it was created for, so buildChildFrame can tell
     * whether it can be rebound.
     */
    private class ChildWraper {
        public ChildWraper(View view, int type) {
            this.view = view;
            this.type = type;
        }

        View view;
        int type;
    }
}
