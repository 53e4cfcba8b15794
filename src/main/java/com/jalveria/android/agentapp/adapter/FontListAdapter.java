/*
 * Lists fonts in a spinner dropdown layout and draws each row in its own typeface, looked up in
 * FontManager by the entry's font name. Rows keep the default typeface when no font is found or
 * the row is not a TextView.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.entity.FontEntry;
import com.jalveria.android.agentapp.utils.FontManager;

public class FontListAdapter extends ArrayAdapter<FontEntry> {

	public FontListAdapter(Context context, FontEntry[] entrys) {
		super(context, android.R.layout.simple_spinner_dropdown_item, entrys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base ArrayAdapter inflates the row and sets its text; only the typeface is changed
		// here.
		View view = super.getView(position, convertView, parent);
		FontEntry entry = getItem(position);
		if (entry != null) {
			Typeface typeface = FontManager.getInstance().getFont(entry.getFontName());
			if (typeface != null && view instanceof TextView) {
				((TextView) view).setTypeface(typeface);
			}
		}
		return view;
	}

}
