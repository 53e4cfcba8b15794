package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.jalveria.android.agentapp.utils.FontUtils;

/**
 * Typeface span that keeps the font's name, so the editor can show it and write it back to HTML.
 */
public class ExtendTypefaceSpan extends MetricAffectingSpan {

    private final String name;
    private final Typeface typeface;

    public ExtendTypefaceSpan(Context context, String name) {
        this.name = name;
        // The typeface may be null; then the span leaves the paint unchanged but still carries the
        // name.
        this.typeface = FontUtils.getTypeface(context, name);
    }

    public String getName() {
        return name;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring and drawing use the same typeface, so laid-out widths match the drawn glyphs.
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        apply(p);
    }

    private void apply(TextPaint p) {
        if (typeface != null) {
            p.setTypeface(typeface);
        }
    }
}
