/*
 * Converts an HTML string to a Spanned in one left-to-right pass: TAG finds each tag, the text
 * before it goes through appendText, open tags push an Element on a stack, and close tags pop it.
 * Popping records the element's character spans and, for blocks, its paragraph; both lists are
 * applied only after the whole input has been read. Breaks and collapsed spaces are written lazily
 * through the pendingSpace, lineHasText and lineDue flags, so they appear only when more text
 * follows.
 */
package com.jalveria.android.agentapp.utils.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;

import com.jalveria.android.agentapp.view.ExtendTypefaceSpan;
import com.jalveria.android.agentapp.view.RTAbsoluteSizeSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads HTML into the rich editor's spans. Paragraphs (&lt;p&gt;, &lt;div&gt;, &lt;li&gt;) become
 * lines, &lt;br&gt; a line break; text-align center/right gives an AlignmentSpan.Standard and an
 * &lt;li&gt; a BulletSpan over its line. &lt;span style&gt; and &lt;font&gt; give the font size
 * (RTAbsoluteSizeSpan, the HTML pixels times the scale factor), colour (ForegroundColorSpan) and
 * family (ExtendTypefaceSpan). Runs of white space count as one space, as in a browser; other tags
 * are skipped with their text kept.
 */
public class ConverterHtmlToSpanned {

    /**
     * Group 1 is the slash of a close tag, group 2 the tag name and group 3 the rest up to '>',
     * including any trailing slash; the comment alternative matches with group 2 null, and DOTALL
     * lets a comment span line breaks.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>|<!--.*?-->", Pattern.DOTALL);
    /**
     * The value is in group 3 when double-quoted, 4 when single-quoted and 5 when unquoted, so
     * exactly one of the three is non-null for each match.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z][a-zA-Z0-9-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final Context context;

    public ConverterHtmlToSpanned(Context context) {
        this.context = context;
    }

    /**
     * An element still open: where its text starts and the styles it gives.
     */
    private static class Element {
        String name;
        int start;
        boolean block;
        Layout.Alignment alignment;
        boolean bullet;
        Integer size;
        Integer color;
        String family;
    }

    /**
     * The conversion state lives in fields that each convert call resets, so one instance handles
     * one conversion at a time.
     */
    private SpannableStringBuilder out;
    private final List<Element> open = new ArrayList<Element>();
    private final List<Element> paragraphs = new ArrayList<Element>();
    /**
     * Character spans with their start and end, set once the text is complete so that text
     * appended after an element does not widen its spans.
     */
    private final List<Object[]> spans = new ArrayList<Object[]>();
    private boolean blockSeen;
    /**
     * White space has been read but not yet written; it becomes one space only if more text
     * follows on a line that already has text.
     */
    private boolean pendingSpace;
    private boolean lineHasText;
    /**
     * A block has closed; its line break is written only before the next text or block, so a block
     * closing at the very end adds no trailing break.
     */
    private boolean lineDue;
    private float scale;

    /**
     * scaleFactor turns the HTML's font sizes into screen pixels; 0 or less counts as 1.
     */
    public Spanned convert(String html, float scaleFactor) {
        out = new SpannableStringBuilder();
        open.clear();
        paragraphs.clear();
        spans.clear();
        blockSeen = false;
        pendingSpace = false;
        lineHasText = false;
        lineDue = false;
        scale = scaleFactor > 0 ? scaleFactor : 1f;
        if (html == null) return out;

        Matcher tag = TAG.matcher(html);
        int position = 0;
        while (tag.find()) {
            appendText(html.substring(position, tag.start()));
            position = tag.end();
            if (tag.group(2) == null) continue; // a comment
            String name = tag.group(2).toLowerCase(Locale.US);
            if (tag.group(1).length() > 0) {
                closeElement(name);
            } else {
                openElement(name, tag.group(3));
            }
        }
        appendText(html.substring(position));
        // Elements left open are closed innermost first, so their spans and paragraphs still reach
        // the end of the text.
        while (!open.isEmpty()) {
            closeElement(open.get(open.size() - 1).name);
        }

        for (Object[] span : spans) {
            out.setSpan(span[0], (Integer) span[1], (Integer) span[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        for (Element p : paragraphs) {
            // A paragraph runs from its start through the next line break, inclusive: in "a\nb"
            // from "<p>a</p><p>b</p>" the first covers 0 to 2 and the second 2 to 3.
            int end = p.start;
            while (end < out.length() && out.charAt(end) != '\n') end++;
            if (end < out.length()) end++;
            if (end <= p.start) continue;
            if (p.bullet) {
                out.setSpan(new BulletSpan(), p.start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (p.alignment != null) {
                out.setSpan(new AlignmentSpan.Standard(p.alignment), p.start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return out;
    }

    private void openElement(String name, String attributes) {
        // A self-closing element is never pushed, so it is never closed and gives no spans.
        boolean selfClosing = attributes.trim().endsWith("/");
        if (name.equals("br")) {
            newLine();
            return;
        }
        Element e = new Element();
        e.name = name;
        e.block = name.equals("p") || name.equals("div") || name.equals("li");
        if (e.block) {
            // A block starts a fresh line unless nothing precedes it on its line, so
            // "<p>a</p><p>b</p>" gives "a\nb" with a single break.
            if (lineDue || lineHasText) newLine();
            blockSeen = true;
            e.bullet = name.equals("li");
        } else if (pendingSpace && lineHasText) {
            // A space in front of an inline element stays outside it.
            out.append(' ');
            pendingSpace = false;
        }
        e.start = out.length();

        // Values have their entities decoded first; a style splits on ';' and each declaration on
        // its first colon, and the align, color and face attributes on any tag feed the same
        // properties.
        Matcher attribute = ATTRIBUTE.matcher(attributes);
        while (attribute.find()) {
            String key = attribute.group(1).toLowerCase(Locale.US);
            String value = attribute.group(3) != null ? attribute.group(3)
                    : attribute.group(4) != null ? attribute.group(4) : attribute.group(5);
            value = decode(value);
            if (key.equals("style")) {
                for (String declaration : value.split(";")) {
                    int colon = declaration.indexOf(':');
                    if (colon > 0) {
                        style(e, declaration.substring(0, colon).trim().toLowerCase(Locale.US), declaration.substring(colon + 1).trim());
                    }
                }
            } else if (key.equals("align")) {
                style(e, "text-align", value);
            } else if (key.equals("color")) {
                style(e, "color", value);
            } else if (key.equals("face")) {
                style(e, "font-family", value);
            }
        }
        if (!selfClosing) open.add(e);
    }

    private void style(Element e, String property, String value) {
        if (property.equals("font-size")) {
            Matcher number = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(value);
            // Only the leading number counts and any unit is ignored: "14px" at scale 1.5 gives
            // 21, while "large" or ".5em" set no size.
            if (number.lookingAt()) e.size = Math.round(Float.parseFloat(number.group()) * scale);
        } else if (property.equals("color")) {
            try {
                // Color.parseColor throws IllegalArgumentException on a value it does not know;
                // the element then keeps any colour set before.
                e.color = Color.parseColor(value);
            } catch (IllegalArgumentException ignored) {
            }
        } else if (property.equals("font-family")) {
            // Only the first family is kept, with quotes removed: "'Open Sans', serif" gives Open
            // Sans.
            String family = value.split(",")[0].trim().replace("\"", "").replace("'", "");
            if (family.length() > 0) e.family = family;
        } else if (property.equals("text-align")) {
            if (value.equalsIgnoreCase("center")) e.alignment = Layout.Alignment.ALIGN_CENTER;
            else if (value.equalsIgnoreCase("right")) e.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
    }

    /**
     * Closes the innermost open element of that name, and the ones opened inside it; a close tag
     * with no open element is skipped.
     */
    private void closeElement(String name) {
        int index = open.size() - 1;
        while (index >= 0 && !open.get(index).name.equals(name)) index--;
        if (index < 0) return;
        // Popping down to the match also closes elements left open inside it: with [p, b] open,
        // "</p>" ends b and then p at the same offset.
        while (open.size() > index) {
            Element e = open.remove(open.size() - 1);
            int end = out.length();
            // A closing block drops pending white space and asks for a break before the next text;
            // its paragraph is kept even when it holds no text.
            if (e.block) {
                paragraphs.add(e);
                lineDue = true;
                pendingSpace = false;
                lineHasText = false;
            }
            if (end > e.start) {
                if (e.size != null) {
                    spans.add(new Object[]{new RTAbsoluteSizeSpan(e.size), e.start, end});
                }
                if (e.color != null) {
                    spans.add(new Object[]{new ForegroundColorSpan(e.color), e.start, end});
                }
                if (e.family != null) {
                    spans.add(new Object[]{new ExtendTypefaceSpan(context, e.family), e.start, end});
                }
            }
        }
    }

    private void newLine() {
        out.append('\n');
        pendingSpace = false;
        lineHasText = false;
        lineDue = false;
    }

    /**
     * Appends text with its entities decoded; white space collapses to one space, and none is
     * kept at a line's start or end.
     */
    private void appendText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                pendingSpace = true;
                continue;
            }
            String s = String.valueOf(c);
            // An entity whose ';' is at most ten characters after the '&' is decoded in place when
            // it yields one code point, so "&nbsp;" appends a space that is not collapsed:
            // "a&nbsp;&nbsp;b" gives "a  b". An unknown name such as "&foo;" decodes to itself, so
            // its '&' is written as plain text.
            if (c == '&') {
                int semicolon = text.indexOf(';', i);
                if (semicolon > i && semicolon - i <= 10) {
                    String decoded = decode(text.substring(i, semicolon + 1));
                    if (decoded.codePointCount(0, decoded.length()) == 1) {
                        s = decoded;
                        i = semicolon;
                    }
                }
            }
            // A break due from a closed block is written only now that text follows, and a pending
            // space only after text on the same line, so no line starts with collapsed white
            // space.
            if (lineDue) newLine();
            if (pendingSpace && lineHasText) out.append(' ');
            pendingSpace = false;
            out.append(s);
            lineHasText = true;
        }
    }

    /**
     * Decodes the entities &lt; &gt; &amp; &quot; &apos; &nbsp; (a plain space) and &#N; / &#xN;.
     */
    private static String decode(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semicolon = c == '&' ? s.indexOf(';', i) : -1;
            if (semicolon > i) {
                String entity = s.substring(i + 1, semicolon);
                String value = null;
                if (entity.equals("lt")) value = "<";
                else if (entity.equals("gt")) value = ">";
                else if (entity.equals("amp")) value = "&";
                else if (entity.equals("quot")) value = "\"";
                else if (entity.equals("apos")) value = "'";
                else if (entity.equals("nbsp")) value = " ";
                else if (entity.startsWith("#")) {
                    try {
                        // Numeric entities are decimal, or hex after #x or #X: "&#233;" and
                        // "&#xE9;" both give é. A bad number or a code point out of range throws
                        // IllegalArgumentException, caught here, and the entity stays as text.
                        int code = entity.startsWith("#x") || entity.startsWith("#X")
                                ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                        value = new String(Character.toChars(code));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (value != null) {
                    sb.append(value);
                    i = semicolon + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
