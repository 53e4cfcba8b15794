/*
 * Provides a formatting bar with four alignment buttons, a colour swatch, and size and font labels
 * that open pick lists. The bar keeps the current font name, colour, size and alignment. A pick
 * made through the colour dialog, a popup list or an alignment button updates that state. When the
 * value changed, or on every colour confirm, the pick is also reported to the
 * EffectChangeListener. The public setters only update the state and the widgets, so an editor can
 * mirror its selection into the bar without triggering callbacks. init inflates the layout before
 * reset, because the setters touch the inflated views.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.FontUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.rteffect.LeaddingEffect;

import java.util.ArrayList;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class RichTextToolBar extends FrameLayout implements AmbilWarnaDialog.OnAmbilWarnaListener, View.OnClickListener {
    private View alignLeftButton, alignCenterButton, alignRightButton, bulletButton;
    private View colorView;
    private TextView fontSizeSpinner, fontFamilySpinner;
    /**
     * Current picks. The public setters change only these fields and the widgets, while user picks
     * also call the listener.
     */
    private String fontName;
    private int fontColor;
    private int fontSize;
    /**
     * Null until setListener is called; while it is null, user picks change only the bar itself.
     */
    private EffectChangeListener listener;
    private AmbilWarnaDialog colorPickerDialog;
    private LeaddingEffect.TYPE aligmentType;

    public RichTextToolBar(Context context) {
        super(context);
        init();
    }

    public RichTextToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichTextToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Null until setFontList is called or the first font popup opens, which loads the asset font
     * list through FontUtils.
     */
    public ArrayList<String> fontList;

    public void setFontList(ArrayList<String> fontList) {
        this.fontList = fontList;
    }

    public void setListener(EffectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the defaults without calling the listener. The name null is left to FontUtils to
     * resolve. The size is 12 scaled by the system scaledDensity, for example 24 at a
     * scaledDensity of 2.0.
     */
    public void reset() {
        setFontName(null);
        setAligmentType(LeaddingEffect.TYPE.LEFT);
        setFontSize((int) (12 * Resources.getSystem().getDisplayMetrics().scaledDensity));
        setFontColor(Color.BLACK);
    }

    private void init() {
        // Views are inflated before any lookup. reset runs last because setFontName and
        // setAligmentType use the font label and buttons without null checks.
        removeAllViews();
        inflate(getContext(), R.layout.span_rich_toolbard, this);
        // The colour dialog is created once, starting at black, and its result arrives in onOk or
        // onCancel.
        colorPickerDialog = new AmbilWarnaDialog(getContext(), Color.BLACK, this);
        colorView = findViewById(R.id.btnChangeTextColor);
        fontSizeSpinner = findViewById(R.id.spinerFontSize);
        fontFamilySpinner = findViewById(R.id.spinerFontFamily);
        bulletButton = findViewById(R.id.toolbar_alignment_bullet);
        alignLeftButton = findViewById(R.id.toolbar_alignment_left);
        alignCenterButton = findViewById(R.id.toolbar_alignment_center);
        alignRightButton = findViewById(R.id.toolbar_alignment_right);

        // Shared alignment handler. It clears all four buttons, selects the clicked one, and
        // notifies the listener only when the type changed. Because oldType is read before the
        // switch, tapping the current alignment sends nothing.
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                bulletButton.setSelected(false);
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                LeaddingEffect.TYPE oldType = getAligmentType();
                switch (v.getId()) {
                    case R.id.toolbar_alignment_bullet:
                        bulletButton.setSelected(true);
                        setAligmentType(LeaddingEffect.TYPE.BULLET);
                        break;
                    case R.id.toolbar_alignment_center:
                        alignCenterButton.setSelected(true);
                        setAligmentType(LeaddingEffect.TYPE.CENTER);
                        break;
                    case R.id.toolbar_alignment_left:
                        alignLeftButton.setSelected(true);
                        setAligmentType(LeaddingEffect.TYPE.LEFT);
                        break;
                    case R.id.toolbar_alignment_right:
                        alignRightButton.setSelected(true);
                        setAligmentType(LeaddingEffect.TYPE.RIGHT);
                        break;
                }
                if (RichTextToolBar.this.listener != null) {
                    if (oldType != getAligmentType()) {
                        RichTextToolBar.this.listener.onAlimentChange(getAligmentType());
                    }
                }
            }
        };
        this.bulletButton.setOnClickListener(clickListener);
        this.alignLeftButton.setOnClickListener(clickListener);
        this.alignRightButton.setOnClickListener(clickListener);
        this.alignCenterButton.setOnClickListener(clickListener);
        // The bar's own onClick handles the swatch and both lists.
        this.colorView.setOnClickListener(this);
        fontSizeSpinner.setOnClickListener(this);
        fontFamilySpinner.setOnClickListener(this);
        reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeTextColor:
                // The chosen colour comes back through onOk.
                colorPickerDialog.show();
                break;

            // The popup is built on the first click, kept in the view's tag, and shown again on
            // later clicks.
            case R.id.spinerFontFamily:
                if (v.getTag() != null && v.getTag() instanceof ListPopupWindow) {
                    ((ListPopupWindow) v.getTag()).show();
                    return;
                }

                if (fontList == null)
                    fontList = FontUtils.getAssetsFontList(fontFamilySpinner.getContext());

                final ListPopupWindow popup = new ListPopupWindow(getContext());
                ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.item_simple_list, fontList);
                popup.setAdapter(adapter);
                popup.setAnchorView(v);
                // The popup does not need the input method, and its width is 100 scaled by
                // scaledDensity, for example 200 pixels at 2.0.
                popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
                int w = (int) (100 * Resources.getSystem().getDisplayMetrics().scaledDensity);
                popup.setWidth(w);

                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popup.dismiss();
                        String name = fontList.get(position);
                        // The name is compared ignoring case, so re-picking the current font sends
                        // nothing.
                        if (!StringUtils.equalsIgnoreCase(name, getFontName())) {
                            setFontName(name);
                            if (listener != null) {
                                listener.onFontFamilyChange(name);
                            }
                        }
                    }
                });

                popup.show();
                v.setTag(popup);
                break;

            case R.id.spinerFontSize:
                if (v.getTag() != null && v.getTag() instanceof ListPopupWindow) {
                    ((ListPopupWindow) v.getTag()).show();
                    return;
                }

                // The values and labels come from parallel resource arrays, and the clicked
                // position indexes sizes, so both arrays must match in length and order.
                final int[] sizes = getContext().getResources().getIntArray(R.array.font_size_value);
                String[] labels = getContext().getResources().getStringArray(R.array.font_size_label);
                final ListPopupWindow sizePopup = new ListPopupWindow(getContext());
                ArrayAdapter sizeAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_simple_list, labels);
                sizePopup.setAdapter(sizeAdapter);
                sizePopup.setAnchorView(v);
                sizePopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
                int width = (int) (100 * Resources.getSystem().getDisplayMetrics().scaledDensity);
                sizePopup.setWidth(width);

                sizePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sizePopup.dismiss();
                        int fontSize = sizes[position];
                        // Only a size different from the current one updates the state and
                        // notifies the listener.
                        if (fontSize != getFontSize()) {
                            setFontSize(fontSize);
                            if (listener != null) {
                                listener.onFontSizeChange(fontSize);
                            }
                        }
                    }
                });

                sizePopup.show();
                v.setTag(sizePopup);
                break;
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // The label is formatted in the default locale, for example 24 becomes "24px".
        this.fontSize = fontSize;
        if (fontSizeSpinner != null)
            fontSizeSpinner.setText(String.format(Locale.getDefault(), "%dpx", fontSize));
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        // The font label is drawn in the chosen typeface, using that typeface's own style.
        Typeface typeface = FontUtils.getTypeface(getContext(), fontName);
        fontFamilySpinner.setTypeface(typeface, typeface.getStyle());
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        // Paints the swatch. Any exception is printed, and the colour field is stored regardless.
        try {
            if (colorView != null)
                colorView.setBackgroundColor(fontColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.fontColor = fontColor;
    }

    public LeaddingEffect.TYPE getAligmentType() {
        return aligmentType;
    }

    /**
     * Clears all four buttons, then selects the one for the type, without calling the listener.
     */
    public void setAligmentType(LeaddingEffect.TYPE aligmentType) {
        this.aligmentType = aligmentType;
        bulletButton.setSelected(false);
        alignLeftButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);
        switch (aligmentType) {
            case BULLET:
                bulletButton.setSelected(true);
                break;
            case CENTER:
                alignCenterButton.setSelected(true);
                break;
            case LEFT:
                alignLeftButton.setSelected(true);
                break;
            case RIGHT:
                alignRightButton.setSelected(true);
                break;
        }

    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // Stores the colour, then notifies the listener even when it equals the current one.
        setFontColor(color);
        if (listener != null) {
            listener.onFontColorChange(color);
        }
    }

    /**
     * Cancelling leaves the colour unchanged.
     */
    @Override
    public void onCancel(AmbilWarnaDialog dialog) {

    }

    /**
     * Receives only picks made in this bar; the public setters never call it.
     */
    public interface EffectChangeListener {
        void onFontSizeChange(int fontSize);

        void onFontColorChange(int color);

        void onFontFamilyChange(String fontName);

        void onAlimentChange(LeaddingEffect.TYPE type);

    }
}
