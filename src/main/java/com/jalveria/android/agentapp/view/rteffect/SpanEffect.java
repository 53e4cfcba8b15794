package com.jalveria.android.agentapp.view.rteffect;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.jalveria.android.agentapp.view.RichEditText;

/**
 * Shared span handling of the character effects. Spans are EXCLUSIVE_INCLUSIVE, so text typed at
 * the end of a styled run takes that run's style.
 */
abstract class SpanEffect<S extends CharacterStyle> {

    private final Class<S> type;

    SpanEffect(Class<S> type) {
        this.type = type;
    }

    /**
     * A new span with the same value, for the part of a span left after a cut.
     */
    protected abstract S copy(Context context, S span);

    /**
     * Puts span over start..end; spans of the same kind are cut out of that range, and their parts
     * outside it are kept.
     */
    protected void setSpan(Context context, Spannable text, int start, int end, S span) {
        // Only spans of this effect's class are cut; other character styles are left alone.
        for (S old : text.getSpans(start, end, type)) {
            int oldStart = text.getSpanStart(old);
            int oldEnd = text.getSpanEnd(old);
            text.removeSpan(old);
            if (oldStart < start) {
                text.setSpan(old, oldStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (oldEnd > end) {
                // A span object has only one range; when its head was kept, the tail gets a copy.
                text.setSpan(oldStart < start ? copy(context, old) : old, end, oldEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Called before the character in front of position is deleted: spans of this kind that cover
     * only that character are removed, so no empty span is left to style the next typed text.
     */
    public void onBeforeDeleteText(RichEditText editor, int position, Object unused) {
        if (position <= 0) {
            return;
        }
        Spannable text = editor.getText();
        // A span over 4..5 goes when the character at 4 is deleted (position 5); left in place it
        // would shrink to 4..4 and, being inclusive at its end, style the next typed text.
        for (S span : text.getSpans(position - 1, position, type)) {
            if (text.getSpanStart(span) >= position - 1 && text.getSpanEnd(span) <= position) {
                text.removeSpan(span);
            }
        }
    }
}
