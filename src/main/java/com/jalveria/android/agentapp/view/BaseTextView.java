/*
 * Text view that always uses the app's asset fonts, chosen by style, with slightly taller lines.
 * The fonts load lazily into static fields shared by every instance and by other views that call
 * getDefaultTypeface.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView using the app's custom fonts
 *
 */
public class BaseTextView extends AppCompatTextView {

    /**
     * Static, so a font loaded once is reused by every view in the process.
     */
    private static Typeface defaultTypeFace;
    private static Typeface boldTypeFace;

    /**
     * Default view creator
     */
    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Used when reference the style XML
     */
    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static Typeface getDefaultTypeface(final Context context, int style) {
        try {
            switch (style) {
                case Typeface.NORMAL:
                    if (defaultTypeFace == null) {
                        defaultTypeFace = Typeface.createFromAsset(context.getAssets(),
                                "Gotham.ttf");
                    }
                    return defaultTypeFace;
                case Typeface.BOLD:
                    if (boldTypeFace == null) {
                        boldTypeFace = Typeface.createFromAsset(context.getAssets(),
                                "Gotham-Bold.ttf");
                    }
                    return boldTypeFace;
            }

            // Styles other than NORMAL and BOLD return the defaultTypeFace field without loading
            // it.
            return defaultTypeFace;
        } catch (Exception e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Sets the line spacing multiplier
     */
    protected void init() {
        // No extra pixels and a 1.2 multiplier, so a 20 px line becomes 24 px.
        setLineSpacing(0, 1.2f);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(getDefaultTypeface(getContext(), style));
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Only the style of tf is kept; null means the normal style.
        super.setTypeface(getDefaultTypeface(getContext(), tf == null ? Typeface.NORMAL : tf.getStyle()));
    }
}
