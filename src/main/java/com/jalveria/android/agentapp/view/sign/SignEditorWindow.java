/*
 * Canvas view that lays out sign frames in template coordinates and lets the user select, move,
 * rotate, resize and delete them by touch. onMeasure fits the view to the template's aspect ratio
 * and derives currentScale (view pixels per template unit). onDraw scales the canvas by that
 * value, and each touch point is divided by it before hit-testing, so frames never deal with
 * screen pixels. The gesture listener keeps one focused frame: onDown picks the handle action and
 * records the frame's starting centre, position and angle, and onScroll applies that action. The
 * toolbar is updated whenever focus changes.
 */
package com.jalveria.android.agentapp.view.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.utils.BaseUtils;
import com.jalveria.android.agentapp.view.sign.Frame.BaseFrame;

import java.util.ArrayList;
import java.util.List;

public class SignEditorWindow extends View {
    /**
     * Template size in template units, set through setSize; onMeasure turns it into the aspect
     * ratio and the scale.
     */
    private int templateWidth;
    private int templateHeight;
    /**
     * Scratch matrix and point shared by mapScalePoint and onScroll. mapScalePoint returns
     * tempPoint itself, so its values are overwritten by the next mapping and must be read
     * straight away.
     */
    private Matrix tempMatrix;
    private float[] tempPoint;

    /**
     * Frames in draw order: the last entry is drawn on top and is hit-tested first.
     */
    private List<BaseFrame> renderFrames;

    private GestureDetectorCompat touchDetector;

    /**
     * View pixels per template unit, computed in onMeasure, for example 2.5 when a 400-unit-wide
     * template is shown 1000 px wide.
     */
    private float currentScale;

    /**
     * At most one frame has focus; the toolbar is pointed at it or cleared whenever this changes.
     */
    private BaseFrame focusedFrame;


    private SignToolController toolBar;

    private EditorAction listener;

    public SignEditorWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SignEditorWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignEditorWindow(Context context) {
        super(context);
        init();
    }

    public int getTemplateWidth() {
        return templateWidth;
    }

    public List<BaseFrame> getRenderFrames() {
        return renderFrames;
    }

    private void init() {
        tempMatrix = new Matrix();
        tempPoint = new float[2];
        touchDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Gesture state captured in onDown and read by onScroll: the frame's position and
            // centre at touch-down, and the starting angle of the rotate handle.
            public float downX;
            public float downY;
            float originalRotation;

            float scalePoint[];

            private float downCenterX;
            private float downCenterY;

            @Override
            public boolean onDown(MotionEvent event) {
                // Screen point mapped into template units; x and y are copied out at once because
                // scalePoint is the shared tempPoint.
                scalePoint = mapScalePoint(event.getX(), event.getY());
                float x = scalePoint[0];
                float y = scalePoint[1];

                if (focusedFrame != null) {
                    boolean catched = focusedFrame.isInteract(x, y);
                    if (catched) {
                        toolBar.setFrameItem(focusedFrame);
                        // Stops ancestors, such as the pan and zoom wrapper, from intercepting the
                        // rest of this gesture while a frame is being manipulated.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        downCenterX = focusedFrame.getCenterX();
                        downCenterY = focusedFrame.getCenterY();
                        downX = focusedFrame.getX();
                        downY = focusedFrame.getY();
                        if (!focusedFrame.getData().isLockObject()) {
                            // On an unlocked frame, the handle under the finger decides the
                            // action, and a touch on the body without a handle means move. For the
                            // rotate handle, the angle from the centre to the handle becomes the
                            // baseline that onScroll subtracts. Locked frames get ACTION_NONE, so
                            // onScroll ignores them.
                            BaseFrame.TouchAction touchAction = focusedFrame.getInteractAction(x, y);
                            if (touchAction != null) {
                                switch (touchAction.type) {
                                    case ACTION_RIGHT_TOP:
                                        originalRotation = BaseUtils.getAngle(downCenterX,
                                                downCenterY,
                                                touchAction.left,
                                                touchAction.top);
                                        break;
                                }
                                focusedFrame.setTouchAction(touchAction.type);
                            } else {
                                //最后是移动
                                focusedFrame.setTouchAction(BaseFrame.ActionType.ACTION_MOVE);
                            }
                        } else {
                            focusedFrame.setTouchAction(BaseFrame.ActionType.ACTION_NONE);
                        }
                        // Returning true claims the whole gesture, so the scroll and tap callbacks
                        // follow.
                        return true;
                    } else {
                        // A touch outside the focused frame drops focus and clears the toolbar
                        // before other frames are searched.
                        toolBar.setFrameItem(null);
                        focusedFrame.setFocused(false);
                        focusedFrame = null;
                        invalidate();
                    }
                }
                // Searches from the topmost frame down, locked ones included. A hit returns true
                // so that onSingleTapUp can focus it. Returning false when nothing is hit makes
                // this view decline the gesture, leaving it to the parent.
                if (renderFrames != null) {
                    for (int i = renderFrames.size() - 1; i >= 0; i--) {
                        BaseFrame baseFrame = renderFrames.get(i);
                        if (baseFrame.isInteract(x, y)) {
                            return true;
                        }
                    }
                }
                invalidate();
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                scalePoint = mapScalePoint(event.getX(), event.getY());
                float x = scalePoint[0];
                float y = scalePoint[1];
                if (focusedFrame != null) {
                    // A tap on the left-top handle of the focused frame asks for deletion. Focus
                    // is cleared at once, whether or not the dialog is later confirmed.
                    BaseFrame.TouchAction touchAction = focusedFrame.getInteractAction(x, y);
                    if (touchAction != null) {
                        if (touchAction.type == BaseFrame.ActionType.ACTION_LEFT_TOP) {
                            deleteFrame(focusedFrame);
                            focusedFrame.setFocused(false);
                            focusedFrame = null;
                            invalidate();
                            return true;
                        }
                    }
                }
                if (renderFrames != null) {
                    // Top-down search. A tap still on the focused frame stops the search and keeps
                    // focus; otherwise focus is dropped. Locked frames are skipped, and the first
                    // unlocked frame hit becomes focused with ACTION_NONE, so a tap selects
                    // without also starting a drag action.
                    for (int i = renderFrames.size() - 1; i >= 0; i--) {
                        if (focusedFrame != null) {
                            if (focusedFrame.isInteract(x, y)) {
                                break;
                            } else {
                                focusedFrame.setFocused(false);
                                toolBar.setFrameItem(null);
                                focusedFrame = null;
                            }
                        }

                        BaseFrame baseFrame = renderFrames.get(i);
                        if (baseFrame.getData().isLockObject()) {
                            continue;
                        }
                        if (baseFrame.isInteract(x, y)) {
                            focusedFrame = baseFrame;
                            focusedFrame.setFocused(true);
                            focusedFrame.setTouchAction(BaseFrame.ActionType.ACTION_NONE);
                            toolBar.setFrameItem(focusedFrame);
                            invalidate(focusedFrame.getRenderRect());
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        } else {
                            baseFrame.setFocused(false);
                            if (focusedFrame == baseFrame) {
                                //focus finished
                                toolBar.setFrameItem(null);
                            }
                        }
                    }
                }
                return super.onSingleTapUp(event);
            }

            /**
             * 按照 Scale 来做映射
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (focusedFrame != null) {
                    switch (focusedFrame.getTouchAction()) {
                        case ACTION_RIGHT_TOP: {
                            float currentAngle;
                            tempMatrix.reset();
                            // The finger position is scaled into template units and the angle from
                            // the recorded centre is measured. Subtracting originalRotation makes
                            // the rotation zero when the finger is exactly on the handle's
                            // starting spot.
                            tempMatrix.postScale(1f / currentScale, 1f / currentScale, 0, 0);
                            tempPoint[0] = e2.getX();
                            tempPoint[1] = e2.getY();

                            tempMatrix.mapPoints(tempPoint);

                            currentAngle = BaseUtils.getAngle(downCenterX, downCenterY, tempPoint[0], tempPoint[1]);
                            currentAngle -= originalRotation;
                            focusedFrame.setRotation(currentAngle);

                            if (focusedFrame.getRotation() >= 360F &&
                                    (focusedFrame.getRotation() / 360F) == 0F) {
                                //完整
                            } else {
                                tempMatrix.postRotate(-focusedFrame.getRotation(), downCenterX, downCenterY);
                            }
                            invalidate();
                            return true;
                        }
                        case ACTION_MOVE:
                        case ACTION_LEFT_BOTTOM:
                        case ACTION_LEFT_TOP: {
                            // The scroll distance is scaled like a point; for example, 10 px at
                            // scale 2 becomes 5 units. GestureDetector reports distance as
                            // previous minus current position, so it is negated to make the frame
                            // follow the finger.
                            float[] newPoint = mapScalePoint(distanceX, distanceY);
                            focusedFrame.offsetBy(-newPoint[0], -newPoint[1]);
                            invalidate();
                            return true;
                        }
                        case ACTION_CHANGE_WIDTH: {
                            //需要重新设定其旋转角度
                            tempMatrix.reset();
                            tempMatrix.postScale(1F / currentScale, 1F / currentScale, 0, 0);

                            if (focusedFrame.getRotation() >= 360F &&
                                    (focusedFrame.getRotation() / 360F) == 0F) {
                                //完整
                            } else {
                                tempMatrix.postRotate(-focusedFrame.getRotation(), downCenterX, downCenterY);
                            }

                            tempPoint[0] = e2.getX();
                            tempPoint[1] = e2.getY();
                            tempMatrix.mapPoints(tempPoint);
                            // Width grows symmetrically about the recorded centre. For example,
                            // centre 100 and finger at 130 give width 60 and x 70, so the centre
                            // stays put.
                            float left = Math.abs(tempPoint[0] - downCenterX);
                            focusedFrame.setWidth(left * 2F);
                            focusedFrame.setX(downCenterX - left);
                            invalidate();
                            return true;
                        }
                        case ACTION_CHANGE_HEIGHT: {
                            tempMatrix.reset();
                            tempMatrix.postScale(1F / currentScale, 1F / currentScale, 0, 0);

                            if (focusedFrame.getRotation() >= 360F &&
                                    (focusedFrame.getRotation() / 360F) == 0F) {
                                //完整
                            } else {
                                tempMatrix.postRotate(-focusedFrame.getRotation(), downCenterX, downCenterY);
                            }

                            tempPoint[0] = e2.getX();
                            tempPoint[1] = e2.getY();
                            tempMatrix.mapPoints(tempPoint);
                            // Same symmetric rule on the vertical axis: height is twice the
                            // finger's distance from the centre, and y keeps the centre fixed.
                            float top = Math.abs(tempPoint[1] - downCenterY);
                            focusedFrame.setHeight(top * 2F);
                            focusedFrame.setY(downCenterY - top);
                            invalidate();
                            return true;
                        }
                        case ACTION_RIGHT_BOTTOM: {
                            tempMatrix.reset();
                            tempMatrix.postScale(1F / currentScale, 1F / currentScale, 0, 0);

                            if (focusedFrame.getRotation() >= 360F &&
                                    (focusedFrame.getRotation() / 360F) == 0F) {
                                //完整
                            } else {
                                tempMatrix.postRotate(-focusedFrame.getRotation(), downCenterX, downCenterY);
                            }

                            tempPoint[0] = e2.getX();
                            tempPoint[1] = e2.getY();
                            tempMatrix.mapPoints(tempPoint);

                            float rx = tempPoint[0];
                            float ry = tempPoint[1];
                            // The new size is the distance from the frame's x and y at touch-down
                            // to the unrotated finger position.
                            focusedFrame.scaleTo(Math.abs(rx - downX),
                                    Math.abs(ry - downY));

                            invalidate();
                            return true;
                        }
                        // Actions with no drag behaviour, such as ACTION_NONE, leave the scroll
                        // unconsumed.
                        default:
                            return false;
                    }
                }
                return true;
            }
        }, getHandler());

    }

    /**
     * Converts view pixels to template units by dividing by currentScale about the origin. The
     * returned array is the shared tempPoint, not a copy.
     */
    private float[] mapScalePoint(float sx, float sy) {
        tempMatrix.reset();
        tempMatrix.postScale(1f / currentScale, 1f / currentScale, 0, 0);
        tempPoint[0] = sx;
        tempPoint[1] = sy;
        tempMatrix.mapPoints(tempPoint);

        return tempPoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which decides consumption through onDown's
        // return value.
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


    /**
     * Sets only the template dimensions; call requestLayout for onMeasure to recompute the size
     * and scale.
     */
    public void setSize(int width, int height) {
        templateWidth = width;
        templateHeight = height;
    }


    //--- Mutate

    public BaseFrame addFrame(SignFrameItem item) {
        // Returns null for a null item, and also when the factory builds no frame for it. A new
        // frame is appended, so it is drawn on top and hit-tested first. Only its area is
        // invalidated.
        if (item == null) {
            return null;
        }
        if (renderFrames == null) {
            renderFrames = new ArrayList<>();
        }
        BaseFrame baseFrame = BaseFrame.factoryFrame(this, item);
        if (baseFrame != null) {
            renderFrames.add(baseFrame);
            invalidate(baseFrame.getRenderRect());
        }
        return baseFrame;
    }

    //--- View Measure


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderFrames != null && !renderFrames.isEmpty()) {
            // Frames draw in template units under the scaled canvas. The focused outline is drawn
            // last, over all frames, and rotated about the frame's centre to match its tilt.
            // restoreToCount undoes both the scale and the rotation.
            int save = canvas.save();
            canvas.scale(currentScale, currentScale, 0, 0);
            for (BaseFrame item : renderFrames) {
                item.draw(canvas);
            }
            if (focusedFrame != null) {
                canvas.rotate(focusedFrame.getRotation(),
                        focusedFrame.getCenterX(),
                        focusedFrame.getCenterY());
                focusedFrame.drawFrameRect(canvas);
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the template's aspect ratio inside the offered size. For a 400x200 template (ratio
        // 2) offered 1000x800, 1.25 is below 2, so the height shrinks to 500 and the scale is 2.5.
        // Offered 1000x400, 2.5 is not below 2, so the width shrinks to 800 and the scale is 2.
        float widthRatio = (float) templateWidth / (float) templateHeight;

        if (measuredWidth / (float) measuredHeight < widthRatio) {
            //强行固定高度
            measuredHeight = (int) ((float) measuredWidth / widthRatio);
        } else {
            measuredWidth = (int) ((float) measuredHeight * widthRatio);
        }
        currentScale = (float) measuredWidth / (float) templateWidth;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }


    public SignToolController getToolBar() {
        return toolBar;
    }

    public void setToolBar(SignToolController toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Asks for confirmation first. Only the confirm button removes the frame, clears the toolbar,
     * notifies the listener with the frame's data and repaints its area. The dialog is dismissed
     * whichever button is pressed. Focus is left for the caller to clear.
     */
    public void deleteFrame(final BaseFrame baseFrame) {
        (new YesNoDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // YesNoDialog reports the confirm button as 1
                if (which == 1) {
                    if (renderFrames != null) {
                        renderFrames.remove(baseFrame);
                        toolBar.setFrameItem(null);
                        if (listener != null) {
                            listener.onDeleteFrame(baseFrame.getData());
                        }
                        baseFrame.invalidateFrame();
                    }
                }
                dialog.dismiss();
            }
        }, R.string.string_DELETE, R.string.string_CANCEL, R.string.message_Delete_Frame)).show();
    }

    public SignFrameItem getFocusedFrameData() {
        if (focusedFrame != null) {
            // Returns the data only when the focused frame is, by identity, still one of the
            // rendered frames.
            for (int x = 0; x < renderFrames.size(); x++) {
                BaseFrame baseFrame = renderFrames.get(x);
                if (baseFrame == focusedFrame) {
                    return focusedFrame.getData();
                }
            }
        }
        return null;
    }

    public void setListener(EditorAction listener) {
        this.listener = listener;
    }


    /**
     * Callback for the host, fired after a confirmed delete has removed a frame from the view.
     */
    public interface EditorAction {

        /**
         * 删除某个对象
         */
        void onDeleteFrame(SignFrameItem data);
    }
}
