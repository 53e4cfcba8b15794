/*
 * A SpannableStringBuilder that colors all of its given text in one color and, on request, makes
 * all of it bold.
 */
package com.jalveria.android.agentapp.view;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextStyleSpannableString extends SpannableStringBuilder {
    public TextStyleSpannableString(CharSequence text, int textColor, boolean renderBold) {
        super(text);
        // The span covers 0 to length(), so it applies to all of the text passed to the
        // constructor; flags 0 are used for both spans.
        setSpan(new ForegroundColorSpan(textColor), 0, length(), 0);
        if (renderBold) setSpan(new StyleSpan(Typeface.BOLD), 0, length(), 0);
    }
}
