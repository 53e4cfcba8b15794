package com.jalveria.android.agentapp.view.rteffect;

import android.content.Context;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.jalveria.android.agentapp.view.RichEditText;

/**
 * Text colour of the rich editor, as ForegroundColorSpans.
 */
public class TextColorEffect extends SpanEffect<ForegroundColorSpan> {

    private static final TextColorEffect instance = new TextColorEffect();

    private TextColorEffect() {
        super(ForegroundColorSpan.class);
    }

    public static TextColorEffect getInstance() {
        return instance;
    }

    @Override
    protected ForegroundColorSpan copy(Context context, ForegroundColorSpan span) {
        return new ForegroundColorSpan(span.getForegroundColor());
    }

    /**
     * Colours the selection; an empty selection is left as it is.
     */
    public void onApplyEffect(Context context, Editable text, int selectionStart, int selectionEnd, int color) {
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        // A caret alone sets no span; typed text is coloured in onInsertText.
        if (start < end) {
            setSpan(context, text, start, end, new ForegroundColorSpan(color));
        }
    }

    /**
     * The count characters before start were just typed. They keep the span that already covers
     * them when it has the toolbar's colour, and get the toolbar's colour otherwise.
     */
    public void onInsertText(RichEditText editor, int start, int count, ForegroundColorSpan previousSpan, Integer color) {
        // A null colour leaves typed text as it is. Comparing the int with the Integer unboxes it,
        // so values are compared, not objects.
        if (color == null || (previousSpan != null && previousSpan.getForegroundColor() == color)) {
            return;
        }
        // Start - count..start is exactly the typed text.
        setSpan(editor.getContext(), editor.getText(), start - count, start, new ForegroundColorSpan(color));
    }
}
