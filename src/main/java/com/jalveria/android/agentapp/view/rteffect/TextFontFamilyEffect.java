package com.jalveria.android.agentapp.view.rteffect;

import android.content.Context;
import android.text.Editable;

import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.ExtendTypefaceSpan;
import com.jalveria.android.agentapp.view.RichEditText;

/**
 * Font family of the rich editor, as ExtendTypefaceSpans named after the font.
 */
public class TextFontFamilyEffect extends SpanEffect<ExtendTypefaceSpan> {

    private static final TextFontFamilyEffect instance = new TextFontFamilyEffect();

    private TextFontFamilyEffect() {
        super(ExtendTypefaceSpan.class);
    }

    public static TextFontFamilyEffect getInstance() {
        return instance;
    }

    @Override
    protected ExtendTypefaceSpan copy(Context context, ExtendTypefaceSpan span) {
        // The copy looks its typeface up again by name, the same as a new span.
        return new ExtendTypefaceSpan(context, span.getName());
    }

    /**
     * Sets the font of the selection; an empty selection is left as it is.
     */
    public void onApplyEffect(Context context, Editable text, int selectionStart, int selectionEnd, String typefaceName) {
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        // A null name is ignored, as is an empty selection.
        if (start < end && typefaceName != null) {
            setSpan(context, text, start, end, new ExtendTypefaceSpan(context, typefaceName));
        }
    }

    /**
     * Typed text keeps the covering span when its font has the toolbar's name (ignoring case), and
     * gets the toolbar's font otherwise.
     */
    public void onInsertText(RichEditText editor, int start, int count, ExtendTypefaceSpan previousSpan, String fontName) {
        // A null name leaves typed text as it is.
        if (fontName == null || (previousSpan != null && StringUtils.equalsIgnoreCase(previousSpan.getName(), fontName))) {
            return;
        }
        // Start - count..start is exactly the typed text; spans of this kind over it are cut,
        // keeping their parts outside it.
        setSpan(editor.getContext(), editor.getText(), start - count, start, new ExtendTypefaceSpan(editor.getContext(), fontName));
    }
}
