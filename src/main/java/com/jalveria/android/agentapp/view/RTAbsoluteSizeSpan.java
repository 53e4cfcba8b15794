package com.jalveria.android.agentapp.view;

import android.text.style.AbsoluteSizeSpan;

/**
 * Text size span of the rich editor, in screen pixels; kept apart from other AbsoluteSizeSpans so
 * the editor and its converters only touch their own.
 */
public class RTAbsoluteSizeSpan extends AbsoluteSizeSpan {

    public RTAbsoluteSizeSpan(int size) {
        // The one-argument constructor treats size as pixels, not dip.
        super(size);
    }
}
