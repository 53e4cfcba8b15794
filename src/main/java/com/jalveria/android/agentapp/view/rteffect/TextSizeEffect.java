package com.jalveria.android.agentapp.view.rteffect;

import android.content.Context;
import android.text.Editable;

import com.jalveria.android.agentapp.view.RTAbsoluteSizeSpan;
import com.jalveria.android.agentapp.view.RichEditText;

/**
 * Text size of the rich editor, as RTAbsoluteSizeSpans in screen pixels. Sizes picked on the
 * toolbar are in the template's pixels and are multiplied by fontScale, the scale of the editor
 * that was typed in last.
 */
public class TextSizeEffect extends SpanEffect<RTAbsoluteSizeSpan> {

    /**
     * Shared by every editor and replaced by whichever editor was typed in last, so a size picked
     * on the toolbar is scaled for that editor only. For example, a size of 20 with fontScale 1.5
     * becomes a 30 px span.
     */
    public static float fontScale = 1f;

    private static final TextSizeEffect instance = new TextSizeEffect();

    private TextSizeEffect() {
        super(RTAbsoluteSizeSpan.class);
    }

    public static TextSizeEffect getInstance() {
        return instance;
    }

    /**
     * Math.round rounds halves up, so a size of 15 at scale 1.5 (22.5) becomes 23 px.
     */
    private static int toScreen(int fontSize) {
        return Math.round(fontSize * fontScale);
    }

    @Override
    protected RTAbsoluteSizeSpan copy(Context context, RTAbsoluteSizeSpan span) {
        // The stored size is already in screen pixels, so it is copied without scaling again.
        return new RTAbsoluteSizeSpan(span.getSize());
    }

    /**
     * Sizes the selection; an empty selection is left as it is.
     */
    public void onApplyEffect(Context context, Editable text, int selectionStart, int selectionEnd, int fontSize) {
        // The selection can run backwards, with its end before its start, so the two ends are
        // ordered first.
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        if (start < end) {
            setSpan(context, text, start, end, new RTAbsoluteSizeSpan(toScreen(fontSize)));
        }
    }

    /**
     * The toolbar shows the size of the span under the caret as it is, so an equal value means the
     * typed text simply continues that span; any other value is a newly picked size.
     */
    public void onInsertText(RichEditText editor, int start, int count, RTAbsoluteSizeSpan previousSpan, Integer fontSize) {
        // A null size means no size is picked. The Integer is unboxed and compared with the span's
        // stored size as it is.
        if (fontSize == null || (previousSpan != null && previousSpan.getSize() == fontSize)) {
            return;
        }
        // Covers the count characters that end at start.
        setSpan(editor.getContext(), editor.getText(), start - count, start, new RTAbsoluteSizeSpan(toScreen(fontSize)));
    }
}
