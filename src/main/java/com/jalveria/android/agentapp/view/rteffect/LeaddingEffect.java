package com.jalveria.android.agentapp.view.rteffect;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ParagraphStyle;

import com.jalveria.android.agentapp.view.RichEditText;

/**
 * Paragraph leading of the rich editor: centre and right are AlignmentSpan.Standard, a bullet is a
 * BulletSpan, and left is the plain paragraph with neither. Each paragraph gets its own span,
 * because a BulletSpan only draws its bullet where it starts.
 */
public class LeaddingEffect {

    public enum TYPE {
        LEFT, CENTER, RIGHT, BULLET
    }

    /**
     * Holds no state, so one shared instance serves every editor.
     */
    private static final LeaddingEffect instance = new LeaddingEffect();

    private LeaddingEffect() {
    }

    public static LeaddingEffect getInstance() {
        return instance;
    }

    private static int paragraphStart(CharSequence text, int position) {
        int start = position;
        // Scans back to just after the previous newline, or to 0 in the first paragraph.
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        return start;
    }

    /**
     * The end includes the paragraph's newline, or is the text's end for the last paragraph.
     */
    private static int paragraphEnd(CharSequence text, int position) {
        int end = position;
        while (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        // In "ab\ncd", position 0 gives 3 (past the newline) and position 3 gives 5.
        return end < text.length() ? end + 1 : end;
    }

    private static ParagraphStyle[] getLeadingSpans(Spanned text, int start, int end) {
        // Other paragraph styles are filtered out; the kept ones are packed to the front of the
        // same array.
        ParagraphStyle[] spans = text.getSpans(start, end, ParagraphStyle.class);
        int count = 0;
        for (ParagraphStyle span : spans) {
            if (span instanceof AlignmentSpan.Standard || span instanceof BulletSpan) {
                spans[count++] = span;
            }
        }
        ParagraphStyle[] result = new ParagraphStyle[count];
        System.arraycopy(spans, 0, result, 0, count);
        return result;
    }

    /**
     * Gives the paragraph start..end the type. Leading spans reaching over it keep their parts
     * outside it.
     */
    private void setParagraph(Editable text, int start, int end, TYPE type) {
        for (ParagraphStyle old : getLeadingSpans(text, start, end)) {
            int oldStart = text.getSpanStart(old);
            int oldEnd = text.getSpanEnd(old);
            // Removed first, so setting the same object again moves it to its new range.
            text.removeSpan(old);
            if (oldStart < start) {
                text.setSpan(old, oldStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (oldEnd > end) {
                Object tail = old;
                // A span object has only one range; when the head part was kept, the tail needs a
                // new span with the same leading.
                if (oldStart < start) {
                    tail = old instanceof BulletSpan ? new BulletSpan()
                            : new AlignmentSpan.Standard(((AlignmentSpan.Standard) old).getAlignment());
                }
                text.setSpan(tail, end, oldEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        Object span = null;
        switch (type) {
            case CENTER:
                span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                break;
            case RIGHT:
                span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                break;
            case BULLET:
                span = new BulletSpan();
                break;
            // LEFT adds nothing: the old leading spans were already taken off.
            default:
                break;
        }
        if (span != null) {
            // Inclusive at the end, so text typed at the paragraph's end joins its span.
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Applies the type to every paragraph the selection touches; a caret applies it to its own
     * paragraph.
     */
    public void onApplyEffect(RichEditText editor, TYPE type) {
        Editable text = editor.getText();
        if (text == null || type == null) {
            return;
        }
        // A missing selection is -1, raised to 0 here.
        int selectionStart = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
        int selectionEnd = Math.max(0, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
        int start = paragraphStart(text, selectionStart);
        // Runs at least once, so a caret or an empty text still gets its paragraph. A selection
        // that ends right after a newline leaves the next paragraph alone.
        do {
            int end = paragraphEnd(text, start);
            setParagraph(text, start, end, type);
            start = end;
        } while (start < selectionEnd && start < text.length());
    }

    /**
     * Typed text already joins its paragraph's leading span, whose ends grow with the text. A
     * paragraph made only of the typed text is a new one and takes the toolbar's type.
     */
    public void onInsertText(RichEditText editor, int start, int count, TYPE type) {
        Editable text = editor.getText();
        // Start is just past the typed text; start - count is where typing began.
        int paragraphStart = paragraphStart(text, start - count);
        int end = paragraphEnd(text, start);
        // Typing began at a paragraph start and runs to the text's end or a newline, as when
        // typing on an empty line.
        if (type != null && paragraphStart == start - count && (end == start || text.charAt(start) == '\n')) {
            setParagraph(text, paragraphStart, end, type);
        }
    }

    /**
     * Deleting the newline in front of position joins two paragraphs: the second one's leading
     * spans are dropped and the first one's are stretched over it, so the joined paragraph keeps
     * the first one's leading.
     */
    public void onBeforeDeleteText(RichEditText editor, int position, Object unused) {
        Editable text = editor.getText();
        // Acts only when the character being deleted is a newline; position is just after it.
        if (position <= 0 || position > text.length() || text.charAt(position - 1) != '\n') {
            return;
        }
        int nextEnd = paragraphEnd(text, position);
        for (ParagraphStyle span : getLeadingSpans(text, position, nextEnd)) {
            // Spans starting before position reach over from the first paragraph and are kept.
            if (text.getSpanStart(span) >= position) {
                text.removeSpan(span);
            }
        }
        int firstStart = paragraphStart(text, position - 1);
        for (ParagraphStyle span : getLeadingSpans(text, firstStart, position)) {
            // Stretched to the second paragraph's end, which becomes the joined paragraph's end.
            text.setSpan(span, text.getSpanStart(span), nextEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
