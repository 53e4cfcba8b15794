package com.jalveria.android.agentapp.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.jalveria.android.agentapp.view.BaseImageView;

import java.io.IOException;

/**
 * Crop screen image: a fixed frame of the requested ratio sits in the middle of the view and the
 * image is dragged, pinched and, when allowed, turned with two fingers beneath it. The frame always
 * stays filled by the image. getCropFromRegion returns what lies under the frame, at most the
 * maximum output size and never larger than the image's own pixels.
 */
public class TouchCropImageView extends BaseImageView {

    /**
     * The largest zoom is four times the covering scale. For example, with minScale 0.25 the image
     * can grow to scale 1.0 at most.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    private RectF frame;
    private Paint shadePaint;
    private Paint framePaint;
    private ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float frameRatio;
    private int maxOutputWidth;
    private int maxOutputHeight;
    private boolean rotateSupport;
    private float minScale;
    /**
     * A lastAngle of NaN means there is no reference angle yet; no turn is applied until one is
     * read.
     */
    private float lastX, lastY, lastAngle;

    public TouchCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        frame = new RectF();
        shadePaint = new Paint();
        // An alpha of 0x99 is 153 of 255, about 60% black.
        shadePaint.setColor(0x99000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        // 2 dp in pixels for the current screen.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                // The new scale is clamped between the covering scale and MAX_ZOOM times it; the
                // matrix is then scaled by the ratio around the pinch focus.
                float target = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM));
                imageMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Zooming out around an off-centre focus can uncover part of the frame;
                // fixTranslation pulls the image back.
                fixTranslation();
                return true;
            }
        });
    }

    public void setCropFrameRatio(float ratio) {
        this.frameRatio = ratio;
        layoutFrame();
    }

    public void setMaxOutput(int width, int height) {
        this.maxOutputWidth = width;
        this.maxOutputHeight = height;
    }

    public void setRotateSupport(boolean rotateSupport) {
        this.rotateSupport = rotateSupport;
    }

    /**
     * The path's EXIF orientation is applied first, so camera photos show upright. A null bitmap
     * clears the view.
     */
    public void setImageBitmap(Bitmap bitmap, String path) {
        int degrees = 0;
        if (bitmap != null && path != null) {
            try {
                // Only plain turns are handled. Mirrored and transposed orientations, and
                // unreadable files, keep degrees 0.
                switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.setRotate(degrees);
            // A 90 or 270 turn swaps the width and height, and the turned copy replaces the given
            // bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        }
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // Fitting needs a laid-out frame. Before the first layout this returns, and layoutFrame
        // fits the image once the size is known.
        fitImage();
    }

    /**
     * Drops the image and its position, ready for another one.
     */
    public void resetView() {
        // With no bitmap, touches fall through to the default handling and both crop getters
        // return null.
        bitmap = null;
        imageMatrix.reset();
        setImageDrawable(null);
    }

    /**
     * Returns null while there is no image.
     */
    public Bitmap getCropFromRegion() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // Output pixels per view pixel: the image's own resolution under the frame, cut down to
        // the maximum output when that is smaller.
        float factor = 1f / getCurrentScale();
        if (maxOutputWidth > 0) {
            factor = Math.min(factor, maxOutputWidth / frame.width());
        }
        if (maxOutputHeight > 0) {
            factor = Math.min(factor, maxOutputHeight / frame.height());
        }
        // Rounding never yields a zero-sized bitmap; at least 1 pixel in each direction.
        int width = Math.max(1, Math.round(frame.width() * factor));
        int height = Math.max(1, Math.round(frame.height() * factor));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(imageMatrix);
        // The translate is applied before the scale: view coordinates first become frame-relative,
        // then frame pixels become output pixels.
        matrix.postTranslate(-frame.left, -frame.top);
        matrix.postScale(factor, factor);
        // Bitmap filtering smooths the resampling when the factor is not 1.
        new Canvas(output).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * The frame in the shown image's own pixels (after its EXIF turn); null while there is no image.
     */
    public RectF getCropRegion() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF region = new RectF(frame);
        inverse.mapRect(region);
        return region;
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // This stays correct under rotation. For example, scale 2 turned 90 degrees has MSCALE_X 0
        // and MSKEW_Y 2, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /**
     * The largest frame of the ratio that fits in the view with a 5% margin; an unusable ratio
     * takes the whole area inside the margin.
     */
    private void layoutFrame() {
        // Example: a 1000 x 1500 view gives a 50-pixel margin and a 900 x 1400 area; ratio 1 then
        // makes a 900 x 900 frame.
        float margin = Math.min(getWidth(), getHeight()) * 0.05f;
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        // A zero, negative, NaN or infinite ratio keeps the whole area inside the margin.
        if (frameRatio > 0 && !Float.isInfinite(frameRatio)) {
            // An area wider than the ratio is narrowed; otherwise its height is cut.
            if (width / height > frameRatio) {
                width = height * frameRatio;
            } else {
                height = width / frameRatio;
            }
        }
        frame.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        // Any pan, zoom or turn is dropped and the image is refitted to the new frame.
        fitImage();
    }

    /**
     * Scales the image to just cover the frame and centres it on the frame.
     */
    private void fitImage() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the frame. For example, a 900 x 900 frame over
        // 3000 x 2000 pixels gives max(0.3, 0.45) = 0.45, so the image shows at 1350 x 900.
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        imageMatrix.setScale(minScale, minScale);
        imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
                frame.centerY() - bitmap.getHeight() * minScale / 2f);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /**
     * Enlarges the image when needed and pulls it back so that the image itself, turned or not,
     * covers every corner of the frame.
     */
    private void fixTranslation() {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF box = new RectF(frame);
        inverse.mapRect(box);
        // The box is the bounds of the frame's corners in image pixels, so a turned frame gives a
        // larger box. A ratio above 1 means the image is too small to cover it, and the image
        // grows around the frame centre.
        float grow = Math.max(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        if (grow > 1f) {
            imageMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            imageMatrix.invert(inverse);
            box.set(frame);
            inverse.mapRect(box);
        }
        float dx = 0, dy = 0;
        // The box is shifted back by its overhang on each axis, e.g. a box left edge of -12 gives
        // dx -12, which moves that edge to 0.
        if (box.left < 0) {
            dx = box.left;
        } else if (box.right > bitmap.getWidth()) {
            dx = box.right - bitmap.getWidth();
        }
        if (box.top < 0) {
            dy = box.top;
        } else if (box.bottom > bitmap.getHeight()) {
            dy = box.bottom - bitmap.getHeight();
        }
        // preTranslate shifts in image pixels, the same units as the box.
        imageMatrix.preTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private static float angle(MotionEvent event) {
        // The angle of the line from the first to the second pointer, in degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event, so a pinch can zoom and pan in the same move.
        scaleDetector.onTouchEvent(event);
        // Dragging follows the centre of all fingers, so lifting one finger does not jump.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        boolean pointerUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        for (int i = 0; i < count; i++) {
            // The pointer being lifted is left out, so the centre matches the one the next move
            // reports.
            if (pointerUp && i == event.getActionIndex()) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
        }
        // A pointer-up always has at least two pointers, so used is never 0.
        int used = pointerUp ? count - 1 : count;
        x /= used;
        y /= used;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // The reference point is reset whenever the finger count changes, so the next move
            // does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                // The turn angle is read again on the next move, once the fingers are settled.
                lastAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastX, y - lastY);
                // The turn is made around the finger centre. The first move after a reset only
                // records the angle.
                if (rotateSupport && count >= 2) {
                    float angle = angle(event);
                    if (!Float.isNaN(lastAngle)) {
                        imageMatrix.postRotate(angle - lastAngle, x, y);
                    }
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                // Run after both the drag and the turn, so the frame stays covered.
                fixTranslation();
                break;
        }
        // Every event is consumed so the gesture keeps reaching this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout there is no frame, so nothing is shaded.
        if (frame.isEmpty()) {
            return;
        }
        // Shade everything outside the frame, then outline it.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
