/*
 * Wraps one SignFrameItem as an editable element of the sign editor. Position, size (base size
 * times scale) and rotation are read and written straight through to that item. The frame is drawn
 * rotated about its centre, along with a selection box, edge handles and corner icons. Touches go
 * through isInteract for hit testing and getInteractAction to pick the handle; both map between
 * screen space and the frame's unrotated space using the rotation about the centre. Subclasses
 * supply onDraw and may enable edge handles by overriding canChangeWidth or canChangeHeight.
 * Corner icons sit in one static array, so every frame shares the set last passed to
 * setCornerIcons.
 */
package com.jalveria.android.agentapp.view.sign.Frame;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFrame {
    public static final int COLOR_STROKE = 0xFF444444;
    /**
     * Static, so every frame shares it. Slots are close, rotate, scale and flip in that order. A
     * null slot hides that corner's icon and also disables its hit test.
     */
    private static Drawable[] cornerIcons = new Drawable[4];
    /**
     * Handle size in pixels from a dimension resource. It is halved and divided by the view's
     * scale before use, so handles keep one on-screen size at any zoom.
     */
    protected final int touchSize;
    protected final SignEditorWindow renderView;
    protected SignFrameItem data;
    /**
     * Scratch point reused by isInteract and scaleTo, so no array is allocated on every touch.
     */
    protected float[] tempPoint;
    private boolean isFocused;
    /**
     * Scratch rectangle reused by getRenderRect, getInteractAction and isTouchInBound. Its
     * contents hold only until the next call that sets it.
     */
    private RectF tempRect;
    private final Paint framePaint;
    /**
     * Starts at ACTION_NONE. getInteractAction never returns ACTION_NONE or ACTION_MOVE.
     */
    private ActionType touchAction = ActionType.ACTION_NONE;

    public BaseFrame(SignEditorWindow view, SignFrameItem data) {
        renderView = view;
        this.data = data;

        touchSize = view.getResources().getDimensionPixelSize(R.dimen.sign_frame_touch_button_size);
        Resources ctxResources = view.getContext().getResources();
        // Each construction overwrites the shared icons and passes null for flip. The left-bottom
        // corner therefore has no icon or hit area unless setCornerIcons is called again with one.
        setCornerIcons(
                ResourcesCompat.getDrawable(ctxResources, R.drawable.sticker_close, null),
                ResourcesCompat.getDrawable(ctxResources, R.drawable.sticker_rotate, null),
                ResourcesCompat.getDrawable(ctxResources, R.drawable.sticker_scale, null),
                null
        );

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(COLOR_STROKE);
        DisplayMetrics metrics = ctxResources.getDisplayMetrics();
        // Stroke and dash scale with density: at density 2 the line is 8 px wide with 10 px dashes
        // and 10 px gaps. drawFrameRect later replaces the width and colour but keeps the dash.
        framePaint.setStrokeWidth(4 * metrics.density);
        framePaint.setPathEffect(new DashPathEffect(new float[]{5 * metrics.density , 5 * metrics.density}, 0));
    }

    /**
     * Picks the subclass from the item's type, compared ignoring case: Text first, then Image,
     * otherwise an SVG frame only if a cached SVG exists for the item's id. Returns null for a
     * null item, for an unknown type with no cached SVG, or when building the SVG frame throws.
     */
    public static BaseFrame factoryFrame(SignEditorWindow view, SignFrameItem data) {
        if (data == null) return null;
        String type = data.getType();
        if (StringUtils.equalsIgnoreCase(type, "Text")) {
            return new SignTextFrame(view, data);
        } else if (StringUtils.equalsIgnoreCase(type, "Image")) {
            return new SignImageFrame(view, data);
        } else if (FileUtils.hasCachedSVG(data.getId())) {
            try {
                return new SignSVGFrame(view, data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Writes the shared static array, so the change applies to all frames at once.
     */
    public void setCornerIcons(Drawable close, Drawable rotate, Drawable scale, Drawable flip) {
        cornerIcons[0] = close;
        cornerIcons[1] = rotate;
        cornerIcons[2] = scale;
        cornerIcons[3] = flip;
    }

    public SignFrameItem getData() {
        return data;
    }

    /**
     * Returns the axis-aligned bounds of the frame after rotation about its centre, truncated to
     * ints. Example: a 100 by 50 frame at (0,0) rotated 90 degrees about (50,25) maps to left 25,
     * top -25, right 75, bottom 75.
     */
    public Rect getRenderRect() {
        Matrix matrix = new Matrix();
        if (tempRect == null)
            tempRect = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        else tempRect.set(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        if (getRotation() == 0) {
            return new Rect(
                (int)tempRect.left,
                (int)tempRect.top,
                (int)tempRect.right,
                (int)tempRect.bottom
            );
        } else {
            matrix.reset();
            matrix.setRotate(
                    getRotation(),
                    getCenterX(),
                    getCenterY()
            );
            matrix.mapRect(tempRect);
            return new Rect(
                    (int)tempRect.left,
                    (int)tempRect.top,
                    (int)tempRect.right,
                    (int)tempRect.bottom
            );
        }
    }

    public float getRotation() {
        return data.getRotation();
    }

    public void setRotation(float rotation) {
        data.setRotation(rotation);
    }

    /**
     * Visible width is the item's base width times its scale. The base width itself is never
     * changed here.
     */
    public float getWidth() {
        return data.getWidth() * data.getScaleX();
    }

    /**
     * Changes only the scale, so that getWidth then returns the requested value. With base width
     * 100 and scale 2 (width 200), setWidth(300) sets scale to 300 / 200 * 2 = 3. The current
     * width must be nonzero for the ratio to be finite.
     */
    public void setWidth(float width) {
        data.setScaleX(width / getWidth() * data.getScaleX());
    }

    public float getHeight() {
        return data.getHeight() * data.getScaleY();
    }

    /**
     * Same scale-only approach as setWidth, for the vertical axis; the current height must be
     * nonzero.
     */
    public void setHeight(float height) {
        data.setScaleY(height / getHeight() * data.getScaleY());
    }

    public float getX() {
        return data.getX();
    }

    public void setX(float x) {
        data.setX(x);
    }

    public float getY() {
        return data.getY();
    }

    public void setY(float y) {
        data.setY(y);
    }

    public String getType() {
        return data.getType();
    }

    public void setType(String type) {
        data.setType(type);
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        isFocused = focused;
    }

    public ActionType getTouchAction() {
        return touchAction;
    }

    public void setTouchAction(ActionType action) {
        touchAction = action;
    }

    /**
     * Moves the item's unrotated top-left. Rotation is about the centre, so the whole rotated
     * frame shifts by the same amount.
     */
    public void offsetBy(float dx, float dy) {
        data.setX(data.getX() + dx);
        data.setY(data.getY() + dy);
    }

    /**
     * Centre of the unrotated box, used as the pivot for every rotation in this class.
     */
    public float getCenterX() {
        return getX() + getWidth() / 2f;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2f;
    }

    /**
     * Rotates the canvas about the centre so subclasses draw in unrotated frame coordinates, then
     * restores the canvas to its earlier state.
     */
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.rotate(getRotation(), getCenterX(), getCenterY());
        onDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Draws the outline, handles and corner icons in unrotated frame coordinates; it applies no
     * rotation itself.
     */
    public void drawFrameRect(Canvas canvas) {
        int count = canvas.save();
        float left = getX();
        float top = getY();
        float width = getWidth();
        float height = getHeight();
        float right = left + width;
        float bottom = top + height;
        // touchSize / 2 is integer division, done before dividing by the view scale. With
        // touchSize 48 and scale 2 the half-size is 24 / 2 = 12 canvas units, so handles look the
        // same size on screen at any zoom.
        int handleSize = (int) (touchSize / 2 / renderView.getScaleX());

        // Outline width is one scaled-density unit divided by the view scale, keeping it about one
        // unit thick on screen. The width then drops to 2 for the handle boxes.
        framePaint.setStrokeWidth(1.0f*Resources.getSystem().getDisplayMetrics().scaledDensity / renderView.getScaleX());
        framePaint.setColor(Color.parseColor("#89B357"));
        canvas.drawRect(left, top, right, bottom, framePaint);
        framePaint.setStrokeWidth(2);

        // Edge handles are square boxes centred on the left and right edge midpoints. A frame
        // shows them only when its subclass overrides canChangeWidth to return true.
        if (canChangeWidth()) {
            float centerY = height / 2.0f + top;
            float handleTop = (int) (centerY - handleSize);
            float handleBottom = (int) (centerY + handleSize);
            canvas.drawRect(left - handleSize, handleTop, (int)(left + handleSize), handleBottom, framePaint);
            canvas.drawRect((int)(right - handleSize), handleTop, (int)(right + handleSize), handleBottom, framePaint);
        }
        if (canChangeHeight()) {
            float centerX = width / 2.0f + left;
            float handleLeft = (int) (centerX - handleSize);
            float handleRight = (int) (centerX + handleSize);
            canvas.drawRect(handleLeft, (int)(top - handleSize), handleRight, (int)(top + handleSize), framePaint);
            canvas.drawRect(handleLeft, (int)(bottom - handleSize), handleRight, (int)(bottom + handleSize), framePaint);
        }

        // Each icon is a box of side twice the half-size, centred on its corner: close at
        // top-left, rotate at top-right, scale at bottom-right, flip at bottom-left.
        if (cornerIcons[0] != null) {
            cornerIcons[0].setBounds((int) (left - handleSize), (int) (top - handleSize), (int) (left + handleSize), (int) (top + handleSize));
            cornerIcons[0].draw(canvas);
        }
        if (cornerIcons[1] != null) {
            cornerIcons[1].setBounds((int) (right - handleSize), (int) (top - handleSize), (int) (right + handleSize), (int) (top + handleSize));
            cornerIcons[1].draw(canvas);
        }
        if (cornerIcons[2] != null) {
            cornerIcons[2].setBounds((int) (right - handleSize), (int) (bottom - handleSize), (int) (right + handleSize), (int) (bottom + handleSize));
            cornerIcons[2].draw(canvas);
        }
        if (cornerIcons[3] != null) {
            cornerIcons[3].setBounds((int) (left - handleSize), (int) (bottom - handleSize), (int) (left + handleSize), (int) (bottom + handleSize));
            cornerIcons[3].draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    /**
     * Returns the handle the point hits, or null if none. The result carries the handle's anchor
     * point in unrotated frame coordinates. Checks run in a fixed order and the first hit wins:
     * the four corners (only where an icon is set), then the left and right edge handles, then the
     * top and bottom ones. On a small frame where boxes overlap, a corner therefore takes
     * priority.
     */
    public TouchAction getInteractAction(float x, float y) {
        if (tempRect == null) tempRect = new RectF();
        float left = getX();
        float top = getY();
        float width = getWidth();
        float height = getHeight();
        float right = left + width;
        float bottom = top + height;
        int handleSize = (int) (touchSize / 2 / renderView.getScaleX());

        // Each box is built in unrotated space; isTouchInBound rotates it before testing the raw
        // point.
        if (cornerIcons[0] != null) {
            tempRect.set(left - handleSize, top - handleSize, left + handleSize, top + handleSize);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_LEFT_TOP, getX(), getY());
        }
        if (cornerIcons[1] != null) {
            tempRect.set(right - handleSize, top - handleSize, right + handleSize, top + handleSize);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_RIGHT_TOP, getX() + getWidth(), getY());
        }
        if (cornerIcons[2] != null) {
            tempRect.set(right - handleSize, bottom - handleSize, right + handleSize, bottom + handleSize);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_RIGHT_BOTTOM, getX() + getWidth(), getY() + getHeight());
        }
        if (cornerIcons[3] != null) {
            tempRect.set(left - handleSize, bottom - handleSize, left + handleSize, bottom + handleSize);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_LEFT_BOTTOM, getX(), getY() + getHeight());
        }
        // Both edges report ACTION_CHANGE_WIDTH. Callers tell them apart by the returned anchor x,
        // which is either the left or the right edge.
        if (canChangeWidth()) {
            float centerY = height / 2.0f + top;
            float handleTop = (int) (centerY - handleSize);
            float handleBottom = (int) (centerY + handleSize);
            tempRect.set(left - handleSize, handleTop, (int)(left + handleSize), handleBottom);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_CHANGE_WIDTH, getX(), getY() + getHeight() / 2);
            tempRect.set((int)(right - handleSize), handleTop, (int)(right + handleSize), handleBottom);
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_CHANGE_WIDTH, getX() + getWidth(), getY() + getHeight() / 2);
        }
        if (canChangeHeight()) {
            float centerX = left + width / 2.0f;
            float handleLeft = (int) (centerX - handleSize);
            float handleRight = (int) (centerX + handleSize);
            tempRect.set(handleLeft, (int)(top - handleSize), handleRight, (int)(top + handleSize));
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_CHANGE_HEIGHT, getX() + getWidth() / 2, getY());
            tempRect.set(handleLeft, (int)(bottom - handleSize), handleRight, (int)(bottom + handleSize));
            if (isTouchInBound(x, y, tempRect))
                return new TouchAction(ActionType.ACTION_CHANGE_HEIGHT, getX() + getWidth() / 2, getY() + getHeight());
        }

        return null;
    }

    /**
     * Test against the unrotated box that ignores rotation. Left and top edges count as inside;
     * right and bottom edges do not.
     */
    public boolean contains(float x, float y) {
        float left = getX();
        float top = getY();
        float right = getX() + getWidth();
        float bottom = getY() + getHeight();
        return (x < right && y < bottom)
                && (
                x >= left && x < right && y >= top && y < bottom
                );
    }

    /**
     * Unrotated box grown by the handle half-size on all four sides, so touches on the handles
     * still count as on the frame. With half-size 12, a frame at (100,100) sized 50 by 50 accepts
     * x from 88 up to 162 and y from 88 up to 162.
     */
    public boolean containsInside(float x, float y) {
        int handleSize = (int) (touchSize / 2 / renderView.getScaleX());
        float left = getX();
        float top = getY() - handleSize;
        float right = getX() + getWidth() + handleSize;
        float bottom = getY() + getHeight() + handleSize;
        return (x < right && y < bottom)
                && (
                x >= left - handleSize && x < right && y >= top && y < bottom
                );
    }

    /**
     * Callers pass tempRect itself, so the copy leaves it as is. In the rotating branch the box is
     * replaced by the axis-aligned bounds of itself rotated about the frame centre. That bounding
     * box can be larger than the rotated handle, so hits near its corners also count.
     */
    private boolean isTouchInBound(float x, float y, RectF rect) {
        if (tempRect == null) tempRect = new RectF(rect);
        else tempRect.set(rect);
        if (Math.abs(getRotation()) > 360 && getRotation() / 360 == 0) {
            return tempRect.contains(x, y);
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(getRotation(), getCenterX(), getCenterY());
            matrix.mapRect(tempRect);
            return tempRect.contains(x, y);
        }
    }

    /**
     * In the rotating branch the touch point is turned back by minus the rotation about the
     * centre. This puts it in unrotated frame space before the containsInside test.
     */
    public boolean isInteract(float x, float y) {
        if (Math.abs(getRotation()) > 360 && getRotation() / 360 == 0) {
            return containsInside(x, y);
        } else {
            Matrix matrix = new Matrix();
            if (tempPoint == null) tempPoint = new float[2];
            tempPoint[0] = x;
            tempPoint[1] = y;
            matrix.reset();
            matrix.postRotate(-getRotation(), getCenterX(), getCenterY());
            matrix.mapPoints(tempPoint);
            return containsInside(tempPoint[0], tempPoint[1]);
        }
    }

    /**
     * The align methods use the rotated bounds so the visible edge lines up, and they move the
     * frame horizontally only. alignLeft puts the bounds' left at 0; alignRight puts their right
     * at the template width.
     */
    public void alignLeft() {
        Rect renderRect = getRenderRect();
        offsetBy(-renderRect.left, 0);
        renderView.invalidate();
    }

    /**
     * Shifts by the gap between the template's middle and the bounds' centre. For example,
     * template width 800 and bounds centre 300 move the frame 100 to the right.
     */
    public void alignCenter() {
        Rect renderRect = getRenderRect();
        offsetBy(renderView.getTemplateWidth() / 2 - renderRect.centerX(), 0);
        renderView.invalidate();
    }

    public void alignRight() {
        Rect renderRect = getRenderRect();
        offsetBy(renderView.getTemplateWidth() - renderRect.right, 0);
        renderView.invalidate();
    }

    /**
     * Moves the frame one position toward the end of the render list, not straight to the end. A
     * frame not in the list is appended; one already last stays put.
     */
    public void bringFront(){
        List<BaseFrame> frames = renderView.getRenderFrames();
        int index = frames.indexOf(this);
        if (index == -1){
            frames.remove(this);
            frames.add(this);
        } else if (index < frames.size() - 1){
            frames.remove(this);
            frames.add(index + 1, this);
        }
        invalidateFrame();
    }

    /**
     * Mirror of bringFront: one position toward the start. A frame not in the list is inserted at
     * index 0; one already first stays put.
     */
    public void bringBack(){
        List<BaseFrame> frames = renderView.getRenderFrames();
        int index = frames.indexOf(this);
        if (index == -1){
            frames.remove(this);
            frames.add(0, this);
        } else if (index > 0){
            frames.remove(this);
            frames.add(index - 1, this);
        }
        invalidateFrame();
    }

    public void invalidateFrame() {
        renderView.invalidate(getRenderRect());
    }

    /**
     * Bounds are read after removal from the view, so the area the frame covered is still redrawn.
     */
    public void delete() {
        renderView.deleteFrame(this);
        invalidateFrame();
    }

    /**
     * Resizes to fit within width by height while keeping the current aspect ratio, then moves the
     * frame so its rotated top-left corner stays fixed on screen. Example: a 200 by 100 frame
     * asked for 300 by 300 compares 200/300 with 100/300. Width limits, so height becomes 300 / 2
     * = 150, giving 300 by 150.
     */
    public void scaleTo(float width, float height) {
        float ratio = getWidth() / getHeight();
        if (getWidth() / width > getHeight() / height) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }

        // Keep the rotated top-left corner at the same place after resizing.
        Matrix matrix = new Matrix();
        if (tempPoint == null) tempPoint = new float[2];
        matrix.postRotate(getRotation(), getCenterX(), getCenterY());
        tempPoint[0] = getX();
        tempPoint[1] = getY();
        matrix.mapPoints(tempPoint);
        // Copied because tempPoint is reused for the next mapping.
        float[] oldLeft = Arrays.copyOf(tempPoint, 2);

        // Finds where the same top-left would land if rotated about the new centre. It uses the
        // new sizes before they are applied, while x and y are still unchanged.
        matrix.reset();
        matrix.postRotate(getRotation(), getX() + width / 2f, getY() + height / 2f);
        tempPoint[0] = getX();
        tempPoint[1] = getY();
        matrix.mapPoints(tempPoint);
        float[] newLeft = Arrays.copyOf(tempPoint, 2);

        setWidth(width);
        setHeight(height);

        // Offsetting by the difference puts the rotated corner back in its old place. Without this
        // step a rotated frame would drift as it is resized.
        offsetBy(oldLeft[0] - newLeft[0], oldLeft[1] - newLeft[1]);
    }

    /**
     * Both default to false, which hides the edge handles and their hit areas; subclasses return
     * true to enable them.
     */
    protected boolean canChangeHeight() {
        return false;
    }

    protected boolean canChangeWidth() {
        return false;
    }

    protected abstract void onDraw(Canvas canvas);

    public enum ActionType {
        ACTION_MOVE,
        ACTION_LEFT_TOP,
        ACTION_LEFT_BOTTOM,
        ACTION_RIGHT_TOP,
        ACTION_RIGHT_BOTTOM,
        ACTION_CHANGE_WIDTH,
        ACTION_CHANGE_HEIGHT,
        ACTION_NONE,
    }

    /**
     * Result of getInteractAction. Despite their names, left and top hold the anchor point of the
     * touched handle in unrotated frame coordinates, not a box edge.
     */
    public class TouchAction {
        public ActionType type;
        public float left;
        public float top;

        TouchAction(ActionType type, float x, float y) {
            this.type = type;
            this.left = x;
            this.top = y;
        }
    }
}
