/*
 * Toolbar view for editing the currently selected sign frame. setFrameItem binds a frame and shows
 * the text tools for "Text" frames, the fill-colour tool for "Path-Group" frames, or neither for
 * other types. setFontList builds the font popup and keeps the font entries used to show
 * typefaces. onClick sends each button to a change in the frame's SignFrameItem data, then calls
 * invalidateFrame so the frame redraws. onClick reads frameItem straight away, so a non-null frame
 * must be set before any tap, and the font-family button also needs setFontList to have run first
 * so the popup exists.
 */
package com.jalveria.android.agentapp.view.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.FontListAdapter;
import com.jalveria.android.agentapp.dialog.ColorPickerDialog;
import com.jalveria.android.agentapp.dialog.DialogQuickInput;
import com.jalveria.android.agentapp.dialog.StrokeSizeInputDialog;
import com.jalveria.android.agentapp.entity.FontEntry;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.sign.Frame.BaseFrame;
import com.jalveria.android.agentapp.view.sign.Frame.SignTextFrame;

public class SignToolController extends FrameLayout implements View.OnClickListener {

    /**
     * The frame being edited; passing null to setFrameItem hides the toolbar but leaves this
     * reference unchanged.
     */
    private BaseFrame frameItem;

    /**
     * Created once, on the first setFontList call, and reused afterward; only its adapter changes.
     */
    private ListPopupWindow listPopup;

    /**
     * The last array given to setFontList, searched by name in setFrameItem to load the label's
     * typeface.
     */
    private FontEntry[] fontData;

    private TextView fontFamilyText;

    private ImageView fontStyleBold;

    private ImageView fontStyleItalic;

    private ImageView fontStyleUnderline;

    private View textToolBlock;

    private View svgColor;

    public SignToolController(Context context) {
        super(context);
        init();
    }

    public SignToolController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignToolController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the toolbar layout into this view and routes every button's clicks to onClick; each
     * constructor calls this, so the fields are set before any other method runs.
     */
    private void init() {
        inflate(getContext(), R.layout.span_signedit_toolbard, this);

        textToolBlock = findViewById(R.id.span_sign_text_tool_block);

        fontFamilyText = findViewById(R.id.span_sign_text_font_family);
        fontStyleBold = findViewById(R.id.span_sign_text_font_style_bold);
        fontStyleItalic = findViewById(R.id.span_sign_text_font_style_italic);
        fontStyleUnderline = findViewById(R.id.span_sign_text_font_style_underline);

        svgColor = findViewById(R.id.span_sign_svg_fill_color);

        textToolBlock.setOnClickListener(this);
        fontFamilyText.setOnClickListener(this);
        fontStyleBold.setOnClickListener(this);
        fontStyleItalic.setOnClickListener(this);
        fontStyleUnderline.setOnClickListener(this);

        findViewById(R.id.span_sign_text_stroke_color).setOnClickListener(this);
        findViewById(R.id.span_sign_text_stroke).setOnClickListener(this);
        findViewById(R.id.span_sign_text_font_color).setOnClickListener(this);
        findViewById(R.id.span_sign_svg_fill_color).setOnClickListener(this);
        findViewById(R.id.span_sign_text_keyboard_input).setOnClickListener(this);
        findViewById(R.id.toolbar_alignment_center).setOnClickListener(this);
        findViewById(R.id.span_sign_bring_to_font).setOnClickListener(this);
        findViewById(R.id.span_sign_bring_to_back).setOnClickListener(this);
    }

    /**
     * Type names are compared ignoring case. For text frames the style icons show the frame's
     * current bold, italic and underline flags, and the label shows the family name.
     */
    public void setFrameItem(BaseFrame frameItem) {
        if (frameItem != null) {
            this.frameItem = frameItem;
            SignFrameItem data = frameItem.getData();
            if (StringUtils.equalsIgnoreCase(frameItem.getType(), "Text")) {

                fontStyleBold.setImageResource(data.isBold() ? R.drawable.se_bold_selected : R.drawable.se_bold);
                fontStyleItalic.setImageResource(data.isItalic() ? R.drawable.se_italic_selected : R.drawable.se_italic);
                fontStyleUnderline.setImageResource(data.isUnderline() ? R.drawable.se_underline_selected : R.drawable.se_underline);

                fontFamilyText.setText(frameItem.getData().getFontFamily());

                // Finds the font entry whose name matches the frame's family, ignoring case, and
                // loads its cached file. A failed load is swallowed and the label keeps its
                // previous typeface. If fonts have not arrived yet, setFontList applies the
                // typeface later.
                if (fontData != null) {
                    for (FontEntry entry : fontData) {
                        if (StringUtils.equalsIgnoreCase(entry.getFontName(), this.frameItem.getData().getFontFamily())) {
                            try {
                                fontFamilyText.setTypeface(Typeface.createFromFile(entry.getCacheFilePath()));
                            } catch (Exception ex) {
                            }
                            break;
                        }
                    }
                }

                textToolBlock.setVisibility(View.VISIBLE);
                svgColor.setVisibility(View.GONE);

            } else if (StringUtils.equalsIgnoreCase(frameItem.getType(), "Path-Group")) {
                svgColor.setVisibility(View.VISIBLE);
                textToolBlock.setVisibility(View.GONE);
            } else {
                textToolBlock.setVisibility(View.GONE);
                svgColor.setVisibility(View.GONE);
            }

            setVisibility(VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the toolbar's space in the layout while no frame is
            // selected.
            setVisibility(View.INVISIBLE);

        }
    }

    public void setFontList(FontEntry[] data) {
        if (listPopup == null) {
            listPopup = new ListPopupWindow(getContext());

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

            // The width is 200dp turned into pixels (400 px at density 2.0), and the height is
            // two-thirds of the screen height, so 1920 px gives 1280 px.
            listPopup.setWidth((int) (200 * displayMetrics.density));
            listPopup.setAnchorView(fontFamilyText);
            listPopup.setHeight(displayMetrics.heightPixels * 2 / 3);
            listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        FontEntry entry = (FontEntry) parent.getAdapter().getItem(position);
                        String fontFamily = entry.getFontName();

                        if (fontFamily != null && frameItem != null) {
                            try {
                                Typeface typeface = Typeface.createFromFile(entry.getCacheFilePath());
                                fontFamilyText.setTypeface(typeface);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            fontFamilyText.setText(fontFamily);
                            frameItem.getData().setFontFamily(fontFamily);
                            frameItem.invalidateFrame();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    listPopup.dismiss();
                }
            });
        }

        // Stored even when null. A null array skips the adapter update, so the popup keeps its
        // previous list.
        fontData = data;
        if (data != null) {
            // Applies the matching typeface at once, for a frame selected before the fonts
            // arrived.
            if (frameItem != null) {
                for (FontEntry entry : data) {
                    if (StringUtils.equalsIgnoreCase(entry.getFontName(), frameItem.getData().getFontFamily())) {
                        try {
                            fontFamilyText.setTypeface(Typeface.createFromFile(entry.getCacheFilePath()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                }
            }

            listPopup.setAdapter(new FontListAdapter(getContext(), data));
        }
    }

    @Override
    public void onClick(final View v) {
        final SignFrameItem data = frameItem.getData();
        switch (v.getId()) {
            case R.id.span_sign_text_font_family:
                listPopup.show();
                break;
            case R.id.span_sign_text_font_style_bold:
                // Each style toggle flips the flag first and then picks the icon from the new
                // value, so the icon always matches the stored state.
                data.setBold(!data.isBold());
                ((ImageView) v).setImageResource(data.isBold() ? R.drawable.se_bold_selected : R.drawable.se_bold);
                frameItem.invalidateFrame();
                break;
            case R.id.span_sign_text_font_style_italic:
                data.setItalic(!data.isItalic());
                ((ImageView) v).setImageResource(data.isItalic() ? R.drawable.se_italic_selected : R.drawable.se_italic);
                frameItem.invalidateFrame();
                break;
            case R.id.span_sign_text_font_style_underline:
                data.setUnderline(!data.isUnderline());
                ((ImageView) v).setImageResource(data.isUnderline() ? R.drawable.se_underline_selected : R.drawable.se_underline);
                frameItem.invalidateFrame();
                break;
            case R.id.span_sign_text_stroke:
                showStrokeWidthInput();
                break;
            case R.id.span_sign_text_keyboard_input:
                showTextInputDialog();
                break;
            case R.id.span_sign_text_font_color:
            // The text font colour and the SVG fill share one handler, because both edit the same
            // fillColor field.
            case R.id.span_sign_svg_fill_color:
                showColorSelection();
                break;
            case R.id.span_sign_text_stroke_color:
                showStrokeColorSelection();
                break;
            case R.id.toolbar_alignment_center:
                frameItem.alignCenter();
                break;
            case R.id.span_sign_bring_to_font:
                frameItem.bringFront();
                break;
            case R.id.span_sign_bring_to_back:
                frameItem.bringBack();
                break;
        }
    }

    private void showStrokeWidthInput() {
        // The dialog opens with the current stroke width; the OK listener casts the dialog back to
        // read the chosen value.
        StrokeSizeInputDialog dialog = new StrokeSizeInputDialog(getContext(), frameItem.getData().getStrokeWidth(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int value = ((StrokeSizeInputDialog) dialog).getValue();
                frameItem.getData().setStrokeWidth(value);
                frameItem.invalidateFrame();
            }
        });
        dialog.show();
    }

    private void showTextInputDialog() {
        // The edited text reaches only SignTextFrame instances; for other frame types the new
        // value is dropped.
        DialogQuickInput input = new DialogQuickInput(getContext()) {
            @Override
            protected void onEdited(String newValue) {
                super.onEdited(newValue);
                if (frameItem instanceof SignTextFrame) {
                    ((SignTextFrame) frameItem).setText(newValue);
                }
            }
        };

        input.getInput().setText(frameItem.getData().getText());
        input.show();
    }

    private void showColorSelection() {
        int defaultColor;
        try {
            // If the stored colour is null or can't be parsed, parseColor throws and the picker
            // starts on black.
            defaultColor = Color.parseColor(frameItem.getData().getFillColor());
        } catch (Exception ex) {
            ex.printStackTrace();
            defaultColor = Color.BLACK;
        }
        ColorPickerDialog colorPicker = new ColorPickerDialog(getContext(), defaultColor, new ColorPickerDialog.ColorInputListener() {
            @Override
            public void onOk(DialogInterface dialog, int color) {
                // Masking with 0xFFFFFF drops alpha before formatting, so 0x80FF8800 is stored as
                // "#FF8800": six uppercase hex digits with no transparency.
                frameItem.getData().setFillColor(String.format("#%06X", 0xFFFFFF & color));
                frameItem.invalidateFrame();
            }
        });
        colorPicker.show();
    }

    private void showStrokeColorSelection() {
        // The data object is captured when the dialog opens, so the chosen colour goes to the
        // frame that was selected at that moment.
        final SignFrameItem data = frameItem.getData();
        int defaultColor;

        try {
            defaultColor = Color.parseColor(data.getStrokeColor());
        } catch (Exception ex) {
            ex.printStackTrace();
            defaultColor = Color.BLACK;
        }
        ColorPickerDialog colorPicker = new ColorPickerDialog(getContext(), defaultColor, new ColorPickerDialog.ColorInputListener() {
            @Override
            public void onOk(DialogInterface dialog, int color) {
                data.setStrokeColor(String.format("#%06X", 0xFFFFFF & color));

                // A zero stroke width is raised to 1, so choosing a stroke colour also gives the
                // frame a one-unit stroke.
                if (data.getStrokeWidth() == 0) {
                    data.setStrokeWidth(1);
                }

                frameItem.invalidateFrame();
            }
        });
        colorPicker.show();
    }
}
