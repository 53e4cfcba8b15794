/*
 * Turns an Editable into HTML line by line: each stretch up to a '\n' becomes one paragraph
 * element chosen from its leading span, and consecutive bullet lines share one <ul> that opens and
 * closes as the bullet state flips. Inside a line, writeRuns cuts the text at every character-span
 * boundary and wraps each run that has a size, colour or family in one <span>, escaping the text
 * as it goes.
 */
package com.jalveria.android.agentapp.utils.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;

import com.jalveria.android.agentapp.view.ExtendTypefaceSpan;
import com.jalveria.android.agentapp.view.rteffect.TextSizeEffect;

import java.util.Locale;

/**
 * Writes the rich editor's text as HTML. Each line is a paragraph: &lt;p&gt; (with
 * style="text-align:center" or "text-align:right") or, for bullets, an &lt;li&gt; in a &lt;ul&gt;.
 * Styled runs are &lt;span style="font-size:12px;color:#FF0000;font-family:Gotham"&gt;, with the
 * size in the template's pixels: the span's screen size divided by TextSizeEffect.fontScale.
 * ConverterHtmlToSpanned reads it back.
 */
public class ConverterSpannedToHtml {

    /**
     * The writer needs no resources; the context is taken for symmetry with the reader.
     */
    public ConverterSpannedToHtml(Context context) {
    }

    /**
     * Empty text gives an empty string.
     */
    public String convert(Editable text) {
        if (text == null || text.length() == 0) return "";
        StringBuilder html = new StringBuilder();
        boolean inList = false;
        int start = 0;
        while (true) {
            // Each pass handles [start, end); a final '\n' still yields one more, empty paragraph,
            // so "a\n" gives "<p>a</p><p></p>".
            int end = indexOfNewLine(text, start);
            Object leading = leadingOf(text, start, end);
            boolean bullet = leading instanceof BulletSpan;
            // The list opens on the first bullet line and closes on the first line without one; a
            // list still open at the end is closed after the loop.
            if (bullet != inList) {
                html.append(bullet ? "<ul>" : "</ul>");
                inList = bullet;
            }
            if (bullet) {
                html.append("<li>");
            } else if (leading instanceof AlignmentSpan.Standard
                    && ((AlignmentSpan.Standard) leading).getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                html.append("<p style=\"text-align:center\">");
            } else if (leading instanceof AlignmentSpan.Standard
                    && ((AlignmentSpan.Standard) leading).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                html.append("<p style=\"text-align:right\">");
            } else {
                html.append("<p>");
            }
            writeRuns(html, text, start, end);
            html.append(bullet ? "</li>" : "</p>");
            if (end >= text.length()) break;
            start = end + 1;
        }
        if (inList) html.append("</ul>");
        return html.toString();
    }

    private static int indexOfNewLine(CharSequence text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '\n') return i;
        }
        return text.length();
    }

    /**
     * The bullet or alignment span that starts at or before the paragraph and reaches into it.
     */
    private static Object leadingOf(Editable text, int start, int end) {
        Object leading = null;
        // Only one span is kept, the last one getSpans returns, so a line with both a bullet and
        // an alignment is written by whichever comes last.
        for (ParagraphStyle span : text.getSpans(start, end, ParagraphStyle.class)) {
            if ((span instanceof BulletSpan || span instanceof AlignmentSpan.Standard)
                    && text.getSpanStart(span) <= start && text.getSpanEnd(span) > start) {
                leading = span;
            }
        }
        return leading;
    }

    private static void writeRuns(StringBuilder html, Editable text, int start, int end) {
        int i = start;
        while (i < end) {
            // Between i and next no character span starts or ends, so each run has one fixed set
            // of styles; a span counts only if it covers the whole run.
            int next = text.nextSpanTransition(i, end, CharacterStyle.class);
            Integer size = null;
            Integer color = null;
            String family = null;
            for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
                if (text.getSpanStart(span) > i || text.getSpanEnd(span) < next) continue;
                if (span instanceof AbsoluteSizeSpan) {
                    size = ((AbsoluteSizeSpan) span).getSize();
                } else if (span instanceof ForegroundColorSpan) {
                    color = ((ForegroundColorSpan) span).getForegroundColor();
                } else if (span instanceof ExtendTypefaceSpan) {
                    family = ((ExtendTypefaceSpan) span).getName();
                }
            }
            StringBuilder style = new StringBuilder();
            if (size != null) {
                // Sizes go back to template pixels: a 24px span at fontScale 2 writes
                // font-size:12px; a scale of 0 or less counts as 1.
                float scale = TextSizeEffect.fontScale > 0 ? TextSizeEffect.fontScale : 1f;
                style.append("font-size:").append(Math.round(size / scale)).append("px;");
            }
            if (color != null) {
                // Alpha is dropped and the rest is written as six hex digits: 0xFFFF0000 gives
                // #FF0000.
                style.append("color:").append(String.format(Locale.US, "#%06X", color & 0xFFFFFF)).append(';');
            }
            if (family != null) {
                style.append("font-family:").append(escape(family)).append(';');
            }
            if (style.length() > 0) {
                // The style is written without its last ';'.
                html.append("<span style=\"").append(style, 0, style.length() - 1).append("\">");
            }
            for (int k = i; k < next; k++) {
                char c = text.charAt(k);
                if (c == ' ') {
                    // A space next to another space or at a paragraph's edge would be lost in
                    // HTML, so it is written as &nbsp;.
                    boolean single = k > start && k + 1 < end && text.charAt(k - 1) != ' ' && text.charAt(k + 1) != ' ';
                    // "a b" keeps its space, while "a  b" becomes "a&nbsp;&nbsp;b"; the edges
                    // tested are the paragraph's, not the run's.
                    html.append(single ? " " : "&nbsp;");
                } else {
                    // A surrogate pair inside the run is escaped as one code point, giving a
                    // single reference such as &#128512; rather than two halves.
                    int n = Character.isHighSurrogate(c) && k + 1 < next
                            && Character.isLowSurrogate(text.charAt(k + 1)) ? 2 : 1;
                    html.append(escape(text.subSequence(k, k + n).toString()));
                    k += n - 1;
                }
            }
            if (style.length() > 0) html.append("</span>");
            i = next;
        }
    }

    /**
     * Escapes markup characters, quotes, and every character outside printable ASCII as &#N;.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int c = s.codePointAt(i);
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else if (c == '"') sb.append("&quot;");
            else if (c < ' ' || c > '~') sb.append("&#").append(c).append(';');
            else sb.append((char) c);
        }
        return sb.toString();
    }
}
