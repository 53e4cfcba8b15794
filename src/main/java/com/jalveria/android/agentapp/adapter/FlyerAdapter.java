/*
 * Supplies the views for a flyer template's areas inside a FlyerEditorWindow, which must be the
 * parent AdapterView because getView casts it. Areas of type 1 become rich text editors, and all
 * other areas become image frames. Each holder's bind places its view absolutely by scaling the
 * area rectangle with the window's current scale. Text changes are written back to the area as
 * HTML when the editor loses focus, and image taps go to OnAreaClickListener. The toolbar and
 * scale factor are read by the holders, so setToolBar and setScaleFactor should come before views
 * are created and bound.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.entity.TemplateArea;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.RichEditText;
import com.jalveria.android.agentapp.view.RichTextToolBar;
import com.jalveria.android.agentapp.view.flyer.FlyerEditorWindow;

import java.util.List;

public class FlyerAdapter extends BaseAdapter {
	private List<TemplateArea> data;
	private LayoutInflater inflater;
	private RichTextToolBar toolBar;
	private OnAreaClickListener onAreaClickListener;
	/**
	 * Text size is 12 × scaleFactor pixels; for example, 2.0 gives 24px. It stays 0 until
	 * setScaleFactor is called.
	 */
	private float scaleFactor;
	
	public FlyerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
		this.onAreaClickListener = onAreaClickListener;
	}
	
	public void setData(List<TemplateArea> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public TemplateArea getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 1. Text:0
	 * 2. image:1
	 */
	@Override
	public int getItemViewType(int position) {
		// Area type 1 uses the text layout (view type 0); every other type uses the image layout.
		// With getViewTypeCount at 2, recycling only returns a view of the same type.
		TemplateArea area = getItem(position);
		return area.getType() == 1 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void setFormScale(float scale){
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			int type = getItemViewType(position);
			switch (type) {
			case 0://text
				convertView = inflater.inflate(R.layout.item_flyer_text_layout, parent,false);
				// The cast works only when this adapter feeds a FlyerEditorWindow. The holder
				// keeps that window to read its current scale on each bind.
				holder = new TextHolder(convertView,(FlyerEditorWindow)parent);
				break;
			
			case 1://image
				convertView = inflater.inflate(R.layout.item_flyer_image_layout, parent,false);
				holder = new FlyerAdapter.ImageHolder(convertView,(FlyerEditorWindow)parent);
				break;
			}
		}else
			holder = (Holder)convertView.getTag();
		
		if(holder!=null)
			holder.bindHolder(getItem(position));
		
		return convertView;
	}
	
	public void setToolBar(RichTextToolBar bar){
		this.toolBar = bar;
	}
	/**
	 * Editable text area showing a placeholder icon while its text is empty.
	 */
	private class TextHolder extends Holder{
		RichEditText text;
		BaseImageView image;
		public TextHolder(View itemView,FlyerEditorWindow parent) {
			super(itemView,parent);
			text = (RichEditText) itemView.findViewById(R.id.item_flyer_text_content);
			text.setLineSpacing(0, 1.1f);
			// toolBar is read here, at creation, so a later setToolBar does not reach existing
			// text holders. The click shows the toolbar only if the field already had focus, which
			// means the second tap.
			text.setToolBar(toolBar);
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(text.isFocused())
						toolBar.setVisibility(View.VISIBLE);
				}
			});
			image = (BaseImageView) itemView.findViewById(R.id.item_flyer_text_icon);
			
			// The icon is toggled on every edit, so it reappears as soon as the text is erased.
			text.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(s.length() == 0)
						image.setVisibility(View.VISIBLE);
					else
						image.setVisibility(View.GONE);
				}
			});
			
			text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Writes the text back only on focus loss and only when it differs from the
					// original, stored as HTML into the area this holder was last bound to.
					if(!hasFocus && !text.isOriginal() && data!=null){
						data.setText(text.getTextHTML());
					}
				}
			});
			
		}

		@Override
		protected void bindHolder(TemplateArea data) {
			super.bindHolder(data);
			text.setFrameScaleFactor(scaleFactor);
			// Font size and frame scale follow scaleFactor on every bind, so a changed factor
			// takes effect on the next refresh. A blank area clears the field and shows the icon.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12*scaleFactor);
			if(StringUtils.isBlankOrNull(data.getText())){
				text.setText("");
				image.setVisibility(View.VISIBLE);
			}else{
				text.setTextHTML(data.getText());
				image.setVisibility(View.GONE);
			}
		}
	}
	
	private class ImageHolder extends Holder{
		BaseImageView image;
		public ImageHolder(View itemView,FlyerEditorWindow parent) {
			super(itemView,parent);
			image = (BaseImageView) itemView.findViewById(R.id.item_flyer_image);
		}
		
		@Override
		protected void bindHolder(TemplateArea data) {
			super.bindHolder(data);
			// A pending local photo takes priority, then the camera placeholder when there is no
			// URL, then the remote photo. Both loads take their target size from the layout params
			// set by super.bindHolder, so the super call must come first.
			if(!StringUtils.isBlankOrNull(data.getPendingPhoto())){
				ImageCache.getInstance().loadImageFromLocal(image, data.getPendingPhoto(), contentView.getLayoutParams().width, contentView.getLayoutParams().height);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			}else if(StringUtils.isBlankOrNull(data.getPhotoUrl())){
				image.setImageResource(R.drawable.ico_photo_camera);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}else{
				ImageCache.getInstance().loadImageFromHttp(image, data.getPhotoUrl(), contentView.getLayoutParams().width, contentView.getLayoutParams().height);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// The listener is reset on every bind, because recycled holders would otherwise keep a
			// click bound to an old area. It is cleared when there is no listener.
			if(onAreaClickListener!=null)
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onAreaClickListener.onFrameSelected(ImageHolder.this, image, data);
					}
				});
			else
				image.setOnClickListener(null);
		}
	}
	
	/**
	 * Base holder that stores itself as the view's tag and positions the view inside the editor
	 * window.
	 */
	public static abstract class Holder extends BaseHolder<TemplateArea>{
		protected float fontScale;
		protected View contentView;
		private FlyerEditorWindow parent;
		private final int minAreaSize;
		private RectF rect;
		private Matrix matrix;
		public Holder(View itemView, FlyerEditorWindow parent) {
			super(itemView);
			itemView.setTag(this);
			this.parent = parent;
			contentView = itemView;
			fontScale = itemView.getResources().getDisplayMetrics().density;
			minAreaSize = itemView.getResources().getDimensionPixelSize(R.dimen.general_button_size);
			rect = new RectF();
			matrix = new Matrix();
		}
		
		@Override
		protected void bindHolder(TemplateArea data) {
			this.data = data;
			// Scales the area's template rectangle to pixels. For example, x=10, y=20, w=100, h=50
			// at scale 2 give left 20, top 40 and a size of 200×100, with fractions truncated by
			// the int casts.
			float currentScale = parent.getCurrentScale();
			
			rect.set(data.getX(), data.getY(), data.getX()+data.getWidth(), data.getY()+data.getHeight());
			
			matrix.reset();
			matrix.postScale(currentScale, currentScale);
			
			matrix.mapRect(rect);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)rect.width(),(int)rect.height(), Gravity.LEFT|Gravity.TOP);
			
			params.leftMargin = (int)rect.left;
			params.topMargin = (int)rect.top;
			contentView.setLayoutParams(params);
		}
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Receives the tapped holder, the clicked image view and its area.
	 */
	public interface OnAreaClickListener{
		public void onFrameSelected(Holder holder,View view,TemplateArea data);
	}

}
