/*
 * Draws a sign frame's text with a TextPaint whose size is chosen to fit the frame's width, and
 * sizes the frame to the measured text. invalidateFrame rebuilds the typeface, style and colors
 * from the frame data. refitText then binary-searches a text size with the size tester, and
 * updateFrameBound copies the measured text bounds into the frame's width and height. Height
 * cannot be set from outside, and width requests and scaleTo go through the same refit, so the
 * stored size follows the text. onDraw paints a fill pass and, when a stroke width is set, a
 * stroke pass.
 */
package com.jalveria.android.agentapp.view.sign.Frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jalveria.android.agentapp.utils.FontManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import java.util.Arrays;

/**
 * Frame for rendering text
 */
public class SignTextFrame extends BaseFrame {
    /**
     * Built in the constructor as an anonymous class that measures with textPaint, which is
     * assigned a few lines later; it is only called through refitText, after both exist.
     */
    private final SizeTester mSizeTester;
    /**
     * Scratch rectangle shared by refitText and updateFrameBound; each getTextBounds call
     * overwrites it.
     */
    private Rect textBound;
    private final TextPaint textPaint;

    // temp variables
    private RectF mTextRect;

    private interface SizeTester {
        /**
         * Tells the size search whether the suggested text size fits the available space.
         *
         * @param text Text to be measured
         * @param suggestedSize Size to be tested
         * @param innerRect Rect of the inner area (what needs to fit the text)
         * @return -1 if the text of the given size fits and could be bigger, 0 if it is a match,
         * and 1 if it does not fit
         */
        public int onTestSize(String text, int suggestedSize, RectF innerRect);
    }

    public SignTextFrame(SignEditorWindow window, SignFrameItem data) {
        super(window, data);
        mTextRect = new RectF();
        mSizeTester = new SizeTester() {
            // Sets the paint to the candidate size as a side effect. Height comes from the font
            // spacing and width from measureText, with the box placed at the origin; it returns -1
            // when that box lies inside the available space and 1 otherwise, never 0.
            public int onTestSize(String text, int suggestedSize, RectF availableSpace) {
                textPaint.setTextSize(suggestedSize);
                mTextRect.bottom = textPaint.getFontSpacing();
                mTextRect.right = textPaint.measureText(text);
                mTextRect.offsetTo(0, 0);
                if (availableSpace.contains(mTextRect)) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
        textBound = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        // Runs the first layout only after textPaint and textBound exist, because invalidateFrame
        // measures with both.
        invalidateFrame();
    }

    private void updateFrameBound() {
        String text = data.getText();
        // Null text is measured as an empty string so getTextBounds gets a valid length.
        if (text == null) {
            text = "";
        }
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        // Calls the superclass setters directly, because this class's setWidth refits the text and
        // its setHeight ignores its argument.
        super.setWidth(textBound.width());
        super.setHeight(textBound.height());
    }

    @Override
    public void invalidateFrame() {
        Typeface typeface;
        typeface = FontManager.getInstance().getFont(data.getFontFamily());
        // Falls back to the default typeface when the font manager returns no font for the family.
        if (null == typeface) {
            typeface = Typeface.DEFAULT;
        }
        int style = Typeface.NORMAL;
        if (data.isBold()) {
            if (data.isItalic()) {
                style = typeface.BOLD_ITALIC;
            } else {
                style = typeface.BOLD;
            }
        } else if (data.isItalic()) {
            style = typeface.ITALIC;
        }
        // A styled typeface is derived only when bold or italic is set; bold plus italic gives
        // BOLD_ITALIC.
        if (style != Typeface.NORMAL) {
            typeface = Typeface.create(typeface, style);
        }

        // The typeface and style must be on the paint before the refit below, since the size
        // search measures with this paint.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(parseColor(data.getFillColor()));
        textPaint.setTypeface(typeface);
        textPaint.setUnderlineText(data.isUnderline());
        // fit text to width
        refitText(data.getText(), data.getWidth() * data.getScaleX());
        // update bounds
        updateFrameBound();

        super.invalidateFrame();
    }

    /**
     * Forbid external height changing
     */
    @Override
    protected boolean canChangeHeight() {
        return false;
    }

    /**
     * Forbid external height changing. The height follows the
     * measured text bounds instead.
     */
    @Override
    public void setHeight(float height) {

    }

    @Override
    public void setWidth(float width) {
        if (width == getWidth()) {
            return;
        }

        // Requests below touchSize are raised to it, but the width finally stored is the measured
        // text width set by updateFrameBound.
        width = Math.max(width, touchSize);
        refitText(data.getText(), width);
        updateFrameBound();
    }

    /**
     * Searches sizes from start to end - 1. On a fit it records lo and moves lo past mid; on a
     * miss it moves hi below mid and records the new hi; a 0 returns mid at once. Example with
     * start 0, end 500 and sizes up to 40 fitting: 249, 124 and 61 miss (hi 60), 30 fits (lo 31),
     * 45 misses (hi 44), 37 fits (lo 38), 41 misses (hi 40), 39 fits (lo 40), 40 fits (lastBest
     * 40), and 40 is returned.
     */
    private static int binarySearch(String text, int start, int end,
                                    SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;
        while (lo <= hi) {
            // The unsigned shift halves the sum without going negative if lo + hi overflows int.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(text, mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        // return last best
        return lastBest;

    }

    @Override
    public void scaleTo(float scaleX, float scaleY) {
        // resize while keeping the rotated origin in place
        Matrix matrix = new Matrix();
        if (null == tempPoint) {
            tempPoint = new float[2];
        }
        // Maps the top-left corner through the current rotation about the center to get its
        // on-screen position before resizing.
        matrix.postRotate(getRotation(), getCenterX(), getCenterY());
        tempPoint[0]=getX();
        tempPoint[1]=getY();
        matrix.mapPoints(tempPoint);
        float[] origin = Arrays.copyOf(tempPoint, 2);
        // scaleX is used as the new width; setHeight does nothing here, so the height comes from
        // the refit.
        setWidth(scaleX);
        setHeight(scaleY);
        matrix.reset();
        // The center moves when the size changes, so the rotation is rebuilt about the new center.
        matrix.postRotate(getRotation(), getCenterX(), getCenterY());
        tempPoint[0]=getX();
        tempPoint[1]=getY();
        matrix.mapPoints(tempPoint);
        float[] now = Arrays.copyOf(tempPoint, 2);
        // Shifts the frame so the rotated corner lands where it was before the resize.
        offsetBy(origin[0] - now[0], origin[1] - now[1]);
    }

    /**
     * Resize the text size to fit the specified width
     *
     */
    private void refitText(String text, float width) {
        // Blank text or a non-positive width leaves the current text size unchanged.
        if (StringUtils.isBlankOrNull(text)
                || width <= 0) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        // Compares integer pixel bounds with the float width, so the search is skipped only on an
        // exact match.
        if (textBound.width() == width) {
            return;
        }
        // The available box is a width-by-width square, so the font spacing is also capped by the
        // width; sizes 0 to 499 are tried.
        textPaint.setTextSize(efficientTextSizeSearch(text, 0, 500 /* maxSize */,
                    mSizeTester, new RectF(0, 0, width, width)));
    }

    private int efficientTextSizeSearch(String text, int start, int end,
                                        SizeTester sizeTester, RectF availableSpace) {
        return binarySearch(text, start, end, sizeTester, availableSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = data.getText();
        if (StringUtils.isBlankOrNull(text)) {
            return;
        }
        // draw fill color first
        textPaint.setStyle(Paint.Style.FILL);
        // Style and color are reset on every draw because an earlier stroke pass leaves the paint
        // in STROKE style with the stroke color.
        textPaint.setColor(parseColor(data.getFillColor()));
        // The baseline sits 2 pixels above the frame's bottom edge.
        canvas.drawText(text, getX(), getY() + getHeight() - 2, textPaint);
        // then draw stroke color
        if (data.getStrokeWidth() > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(data.getStrokeWidth());
            textPaint.setColor(parseColor(data.getStrokeColor()));
            canvas.drawText(text, getX(), getY() + getHeight() - 2, textPaint);
        }
    }

    private int parseColor(String strColor) {
        if (StringUtils.isBlankOrNull(strColor)) {
            // Blank colors default to black; other strings go to Color.parseColor, which throws
            // IllegalArgumentException for strings it cannot parse.
            return Color.BLACK;
        }
        return Color.parseColor(strColor);
    }

    /**
     * Update text
     */
    public void setText(String newText) {
        data.setText(newText);
        // Measures with the current text size first; invalidateFrame then refits the size to the
        // width and measures again.
        updateFrameBound();
        invalidateFrame();
    }
}
