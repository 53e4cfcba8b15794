/*
 * Feeds a list of Inscom entries to a list or grid widget, inflating one row layout per item and
 * reusing recycled rows through a holder stored in each row's tag. The holder writes the name
 * followed by a whole-number distance and a mile/miles suffix, the star rating, the vote count and
 * the selection marker, and it loads a square thumbnail through the shared image cache. setData
 * only swaps the list reference and notifies nobody, so callers must refresh the widget
 * themselves.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.List;

public class InscomGridAdapter extends BaseAdapter {

    private List<Inscom> data;
    private final LayoutInflater inflater;
    /**
     * Pixel size read once from a dimension resource and used as both width and height for every
     * thumbnail request.
     */
    private final int thumbnailSize;

    public InscomGridAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.order_inscom_item_height);
    }

    public List<Inscom> getData() {
        return data;
    }

    public void setData(List<Inscom> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Inscom getItem(int position) {
        // No null check here: the widget only asks for positions below getCount, and getCount is 0
        // while data is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InscomGridItemHolder itemHolder;
        // A new row's holder registers itself as the view tag in its constructor, and the else
        // branch depends on that to get it back from a recycled row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_inscom_layout, parent, false);
            itemHolder = new InscomGridItemHolder(convertView);
        } else {
            itemHolder = (InscomGridItemHolder) convertView.getTag();
        }
        itemHolder.bindHolder(getItem(position));
        return convertView;
    }

    public class InscomGridItemHolder {
        private final BaseImageView inscomThumbnail;
        private final TextView title;
        private final RatingBar rating;
        private final TextView ratingNumber;
        private final View selected;

        public InscomGridItemHolder(View view) {
            inscomThumbnail = (BaseImageView) view.findViewById(R.id.item_inscom_thumbnail);
            title = (TextView) view.findViewById(R.id.item_inscom_title);
            rating = (RatingBar) view.findViewById(R.id.item_inscom_rating);
            ratingNumber = (TextView) view.findViewById(R.id.item_inscom_rating_number_count);
            selected = view.findViewById(R.id.item_inscom_thumbnail_select);
            view.setTag(this);
        }

        protected void bindHolder(Inscom inscom) {
            // Any Throwable thrown while binding is printed and swallowed, so a failing step
            // leaves the row with the values set before it, and possibly with values left from the
            // item it showed before.
            try {
                double distance = inscom.getDistance();
                title.setText(inscom.getName());
                // The distance is truncated toward zero, not rounded, and the plural test uses the
                // untruncated value, so 2.7 gives "Name 2 miles" and 1.0 gives "Name 1 mile".
                title.append(" " + (int) distance);
                title.append(" mile");
                if (distance > 1.0) {
                    title.append("s");
                }
                rating.setRating(inscom.getRate());
                ratingNumber.setText(String.valueOf(inscom.getTotalVote()));
                ImageCache.getInstance().loadImageFromHttp(inscomThumbnail, inscom.getThumbnailUrl(), thumbnailSize, thumbnailSize);
                // GONE takes the marker out of the layout for unselected items, and resetting it
                // on every bind keeps recycled rows from showing a stale mark.
                selected.setVisibility(inscom.isSelected() ? View.VISIBLE : View.GONE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
