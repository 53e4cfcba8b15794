/*
 * Positions the bitmap with an image matrix. With no crop frame, the image is scaled to cover the
 * content area and centred. With a crop frame, that rectangle is scaled to fit the view and moved
 * to the top-left corner. fixImageBound builds the matrix and reruns on measure, on frame changes
 * and in setImageBitmap, so the placement follows size changes.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropFrameImageView extends BaseImageView {

    /**
     * Region of the bitmap to show, in the bitmap's own pixel coordinates; null means centre-crop
     * the whole image.
     */
    private RectF cropFrame;

    public CropFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CropFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropFrameImageView(Context context) {
        super(context);
    }

    @Override protected void init() {
        super.init();
        // ImageView uses the matrix passed to setImageMatrix only in MATRIX scale type.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fixImageBound();
    }

    @Override protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        fixImageBound();
        return changed;
    }

    public void setImageBitmap(Bitmap bitmap, RectF cropFrame) {
        super.setImageBitmap(bitmap);
        this.cropFrame = cropFrame;
        fixImageBound();
        invalidate();
    }

    public void setCropFrame(RectF cropFrame) {
        // Only stores the frame; the matrix changes at the next measure, frame change or
        // setImageBitmap call.
        this.cropFrame = cropFrame;
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void fixImageBound() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        drawable.setBounds(0, 0, imageWidth, imageHeight);

        Matrix matrix = new Matrix();
        float scale;
        float dx = 0.0f, dy = 0.0f;
        if (cropFrame == null) {
            // Compares aspect ratios without dividing. For a 200x100 image in a 100x100 view,
            // 20000 > 10000, so the height sets the scale (1.0) and dx = (100 - 200) * 0.5 = -50
            // centres the overflow.
            if (imageWidth * viewHeight > viewWidth * imageHeight) {
                scale = (float) viewHeight / imageHeight;
                dx = (viewWidth - imageWidth * scale) * 0.5f;
            } else {
                scale = (float) viewWidth / imageWidth;
                dy = (viewHeight - imageHeight * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        } else {
            // A frame wider in aspect than the view fills the view width, otherwise the height.
            // For example, a 50x100 frame in a 200x200 view gives 0.5 < 1, so scale = 200 / 100 =
            // 2.
            boolean fitFlag = cropFrame.width() / cropFrame.height() > (float) viewWidth / viewHeight;
            scale = fitFlag ? (float) viewWidth / cropFrame.width() : (float) viewHeight / cropFrame.height();
            matrix.setScale(scale, scale, 0, 0);
            RectF rectF = new RectF(cropFrame.left, cropFrame.top, cropFrame.right, cropFrame.bottom);
            // The frame is mapped to scaled coordinates so the translation can shift its top-left
            // corner onto the origin.
            matrix.mapRect(rectF);
            matrix.postTranslate((int) (-rectF.left + 0.5f), (int) (-rectF.top + 0.5f));
        }
        setImageMatrix(matrix);
    }

}
