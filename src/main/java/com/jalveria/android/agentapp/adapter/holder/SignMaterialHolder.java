/*
 * Binds a sign material to a list row. The selected flag sets the row's selected state and the
 * status text, the tool tip photo loads as an icon, and the tool tip becomes the title.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.sign.SignMaterial;

public class SignMaterialHolder extends BaseHolder<SignMaterial>{

	private final BaseImageView icon;
	private final TextView title;
	private final TextView status;
	private final int iconSize;

	public SignMaterialHolder(View view) {
		super(view);
		icon = (BaseImageView) view.findViewById(R.id.item_material_icon);
		title = (TextView) view.findViewById(R.id.item_material_name);
		status = (TextView) view.findViewById(R.id.item_material_select_status);
		iconSize = view.getResources().getDimensionPixelSize(R.dimen.sign_material_list_size);
	}

	@Override
	protected void bindHolder(SignMaterial data) {
		contentView.setSelected(data.isSelected());
		status.setText(data.isSelected() ? R.string.string_selected : R.string.string_Select);
		// A selected item shows its status at full opacity, and an unselected one at half.
		status.setAlpha((data.isSelected() ? 1f:0.5f));
		if(!StringUtils.isBlankOrNull(data.getToolTipPhoto())){
			ImageCache.getInstance().loadImageFromHttp(icon, data.getToolTipPhoto(), iconSize, iconSize);
			icon.setVisibility(View.VISIBLE);
		}
		else{
			// Without a photo the icon is INVISIBLE, keeping its space in the row.
			icon.setVisibility(View.INVISIBLE);
		}
		title.setText(data.getToolTip());
	}
}
