/*
 * Lays out adapter items as a grid that does not scroll. Each item goes into a vertical stack of
 * horizontal row layouts with columnCount equally weighted cells. A registered DataSetObserver
 * reruns rebindView on every adapter change. rebindView reuses rows and cells by index, fills
 * trailing cells with blanks so the last row keeps its column widths, and records each cell's view
 * in childs. onClick looks the view up in childs to report the adapter position.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class FlatGridView extends LinearLayout implements OnClickListener {

    private ListAdapter adapter;
    private OnGridItemClickListener listener;
    private DataSetObserver observer;
    /**
     * Holds the view for each grid slot, with index equal to row * columnCount + column, so a
     * clicked view maps back to its adapter position.
     */
    private List<View> childs = new ArrayList<>();
    /**
     * Read only by rebindView, so a change takes effect at the next rebind.
     */
    private int columnCount = 2;
    /**
     * Pixel gap used as the row top margin, the left margin of every cell after the first, and the
     * row side and bottom padding.
     */
    private int childSpace;

    public FlatGridView(Context context) {
        super(context);
        init();
    }

    public FlatGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlatGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        observer = new DataSetObserver() {
            @Override public void onChanged() {
                super.onChanged();
                rebindView();
            }
        };
    }

    public void setChildSpace(int childSpace) {
        this.childSpace = childSpace;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(observer);
            }
            // Views are passed back to the adapter as convertView for any position, which assumes
            // a single item view type.
            if (adapter.getViewTypeCount() > 1) {
                throw new IllegalArgumentException(getClass().getSimpleName() + " not support multi item view type");
            }
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
            // Clears the old adapter's views so they are never passed to the new adapter for
            // reuse.
            removeAllViews();
            rebindView();
        }
    }

    protected void rebindView() {
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getCount();
        // For example, 5 items in 2 columns give ceil(2.5) = 3 rows and 6 slots; slot 5 becomes a
        // blank cell.
        int rowCount = (int) Math.ceil((float) itemCount / columnCount);
        childs.clear();
        for (int j = 0; j < columnCount * rowCount; j++) {
            childs.add(null);
        }
        for (int i = 0; i < rowCount; i++) {
            // Every direct child is assumed to be a row LinearLayout created here, so other
            // children would fail this cast.
            LinearLayout rowLayout = (LinearLayout) getChildAt(i);
            if (rowLayout == null) {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = childSpace;
                rowLayout.setLayoutParams(lp);
                addView(rowLayout);
            }
            for (int j = 0; j < columnCount; j++) {
                View child = rowLayout.getChildAt(j);
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                if (j > 0) {
                    lp.leftMargin = childSpace;
                }
                // Slots past the last item either get a new BlankView or hide an existing item
                // view. INVISIBLE keeps the cell's width so the columns stay aligned.
                if (columnCount * i + j > adapter.getCount() - 1) {
                    if (child == null) {
                        child = new BlankView(getContext());
                        rowLayout.addView(child, lp);
                    } else if (!(child instanceof BlankView)) {
                        child.setVisibility(INVISIBLE);
                    }
                } else {
                    // A blank cell can only be followed by blanks in its row, so it and the rest
                    // of the row are removed and rebuilt from adapter views.
                    if (child instanceof BlankView) {
                        rowLayout.removeViews(j, rowLayout.getChildCount() - j);
                        child = null;
                    }
                    if (child == null) {
                        child = adapter.getView(columnCount * i + j, null, this);
                        rowLayout.addView(child, lp);
                    } else {
                        child.setVisibility(VISIBLE);
                        // Rebinds in place, and swaps the cell if the adapter returns a different
                        // view than the one it was given.
                        View bound = adapter.getView(columnCount * i + j, child, this);
                        if (bound != child) {
                            rowLayout.removeViewAt(j);
                            rowLayout.addView(bound, j, lp);
                            child = bound;
                        }
                    }
                    child.setOnClickListener(this);
                }
                childs.set(columnCount * i + j, child);
            }
            // Only the last row gets bottom padding, which closes the grid with the same gap that
            // row margins give above.
            if (i == rowCount - 1) {
                rowLayout.setPadding(childSpace, 0, childSpace, childSpace);
            } else {
                rowLayout.setPadding(childSpace, 0, childSpace, 0);
            }
        }
        // Drops rows left over from a longer earlier item list.
        int removeCount = getChildCount() - rowCount;
        if (removeCount > 0) {
            removeViews(rowCount, removeCount);
        }
    }

    @Override public void onClick(View v) {
        // Clicks are ignored while the grid is disabled.
        if (!isEnabled()) {
            return;
        }
        if (listener != null) {
            // Blank cells never get this listener, so the position is always that of a real item.
            listener.onItemClick(this, v, childs.indexOf(v));
        }
    }

    /**
     * Placeholder type that lets rebindView tell filler cells apart from adapter views.
     */
    private class BlankView extends AppCompatTextView {

        public BlankView(Context context) {
            super(context);
        }

    }

    public interface OnGridItemClickListener {

        void onItemClick(FlatGridView parent, View view, int position);

    }

}
