/*
 * Lists CallCaptureMessage languages together with their selection state. Each row shows the
 * language name and, for selected entries, an icon for text-to-speech or for a voice recording.
 * importData copies saved settings onto the matching entries in place and marks them selected, and
 * getSelectedLanguage and getSelected then collect the selected entries. The item objects are
 * shared with the caller and changed directly.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private ArrayList<CallCaptureMessage> data;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<CallCaptureMessage> getData() {
        return data;
    }

    public void setData(ArrayList<CallCaptureMessage> data) {
        this.data = data;
    }

    /**
     * Returns null when there is no data and otherwise a new list, which may be empty. getSelected
     * behaves differently and returns null when nothing is selected.
     */
    public ArrayList<CallCaptureMessage> getSelectedLanguage() {
        if (data == null) {
            return null;
        }
        ArrayList<CallCaptureMessage> result = new ArrayList<>();
        for (CallCaptureMessage item : data) {
            if (item.isSelected()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * setData must have been given a non-null list first, because data is looped over without a
     * null check. Languages are matched case-insensitively and only the first match is updated;
     * for example, saved "EN" updates the item "en". Saved entries with no match are ignored.
     */
    public void importData(List<CallCaptureMessage> editData) {
        if (editData != null) {
            for (CallCaptureMessage itemSaved : editData) {
                for (CallCaptureMessage item : data) {
                    if (StringUtils.equalsIgnoreCase(itemSaved.getLanguage(), item.getLanguage())) {
                        item.setMessage(itemSaved.getMessage());
                        item.setUseType(itemSaved.getUseType());
                        item.setVoicefile(itemSaved.getVoicefile());
                        item.setSelected(true);
                        break;
                    }
                }
            }

        }
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }

        return data.size();
    }

    @Override
    public CallCaptureMessage getItem(int position) {
        // Guards against null data, so a caller outside the widget gets null instead of an
        // exception.
        if (data == null) {
            return null;
        }

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_callcapture_language_layout, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class Holder {
        private TextView title;
        private ImageView type;

        public Holder(View itemView) {
            this.title = (TextView) itemView.findViewById(R.id.item_callcapture_language_title);
            this.type = (ImageView) itemView.findViewById(R.id.item_callcapture_language_type);
            itemView.setTag(this);
        }

        public void bind(CallCaptureMessage item) {
            this.title.setText(item.getLanguageName());
            // Use type "tts" in any letter case gets the text-to-speech icon and every other use
            // type gets the voice icon. INVISIBLE keeps the icon's space for unselected rows so
            // the titles stay aligned.
            if (item.isSelected()) {
                if (StringUtils.equalsIgnoreCase(item.getUseType(), "tts")) {
                    this.type.setImageResource(R.drawable.icon_text_to_speech);
                } else {
                    this.type.setImageResource(R.drawable.icon_voice_to_speech);
                }
                type.setVisibility(View.VISIBLE);
            } else {
                type.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns null rather than an empty list when data is null or nothing is selected, so callers
     * must check the result before using it.
     */
    public List<CallCaptureMessage> getSelected() {
        final int maxIndex = getCount();
        List<CallCaptureMessage> result = null;
        for (int index = 0; index < maxIndex; index++) {
            CallCaptureMessage item = getItem(index);
            if (item.isSelected()) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(item);
            }
        }
        return result;
    }
}
