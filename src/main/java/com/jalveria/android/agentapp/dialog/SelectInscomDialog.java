/*
 * Shows a grid of Inscom items and, above or beside it, a grid of suggested items. Both grids use
 * separate adapters but share one click listener supplied by the caller. The suggestion label is
 * hidden whenever the suggested list ends up empty after setData.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.InscomGridAdapter;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.view.FlatGridView;

import java.util.List;

public class SelectInscomDialog extends BaseDialog {
    private final InscomGridAdapter adapter;
    private final FlatGridView list;
    private final FlatGridView suggestList;
    private final TextView suggestInscomLabel;
    private final InscomGridAdapter suggestAdapter;

    public SelectInscomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_select_inscom_layout);
        adapter = new InscomGridAdapter(context);
        this.list = findViewById(R.id.dialog_select_inscom_list);
        this.list.setAdapter(adapter);

        suggestAdapter = new InscomGridAdapter(context);
        suggestList = findViewById(R.id.dialog_select_suggest_inscom_list);
        suggestList.setAdapter(suggestAdapter);

        suggestInscomLabel = findViewById(R.id.dialog_select_suggest_inscom_label);


        // Cancel simply closes the dialog; item taps are handled only by the listener given to
        // setItemClickListener.
        findViewById(R.id.dialog_cancel_button).setOnClickListener(view -> dismiss());
    }

    /**
     * Both grids get the same listener, and its callback receives the FlatGridView that was
     * tapped, which tells the main grid and the suggestion grid apart.
     */
    public void setItemClickListener(FlatGridView.OnGridItemClickListener listener){
        list.setOnItemClickListener(listener);
        suggestList.setOnItemClickListener(listener);
    }

    /**
     * Returns only the main grid's items; the suggested items are not included.
     */
    public List<Inscom> getData(){
        if (adapter != null)
            return adapter.getData();
        return null;
    }

    /**
     * Refreshes both adapters. The label's visibility is then derived from the suggestion
     * adapter's count after the refresh, so an empty suggested list hides the label.
     */
    public void setData(List<Inscom> data,List<Inscom> suggested) {
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();

            suggestAdapter.setData(suggested);
            suggestAdapter.notifyDataSetChanged();

            suggestInscomLabel.setVisibility((suggestAdapter.getCount() == 0)?View.GONE:View.VISIBLE);
        }
    }
}
