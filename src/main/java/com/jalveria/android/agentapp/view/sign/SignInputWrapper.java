/*
 * FrameLayout that pans and pinch-zooms its first child by changing the child's translation and
 * scale, leaving the child's layout untouched. Pinch scale is limited to between 1 and 3. After
 * every touch and layout, fixToCenter centres the child on any axis where it is smaller than the
 * container, and otherwise pulls it flush so no gap shows at an edge. Touches are intercepted from
 * the child whenever either detector consumes them, unless the child has called
 * requestDisallowInterceptTouchEvent, as the editor does while a frame is grabbed.
 */
package com.jalveria.android.agentapp.view.sign;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class SignInputWrapper extends FrameLayout {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scale;

    public SignInputWrapper(Context context) {
        super(context);
    }

    public SignInputWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInputWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scale = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View child = getChildAt(0);
                float originX = child.getScaleX();
                // Multiplies the current scale by the pinch factor and clamps the result; for
                // example, 2.8 times 1.2 gives 3.36, which is held at 3. X and Y share one value,
                // so the aspect ratio is kept.
                float newScaleX = originX * detector.getScaleFactor();
                float currentFocusX = detector.getFocusX();
                float currentFocusY = detector.getFocusY();
                child.setPivotX(currentFocusX);
                child.setPivotY(currentFocusY);

                if (newScaleX < 1) {
                    newScaleX = 1;
                } else if (newScaleX > 3) {
                    newScaleX = 3;
                }
                child.setScaleX(newScaleX);
                child.setScaleY(newScaleX);
                child.invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View child = getChildAt(0);
                // Distance is previous minus current position, so subtracting it moves the child
                // with the finger.
                float translateX = child.getTranslationX() - distanceX;
                float translateY = child.getTranslationY() - distanceY;
                child.setTranslationX(translateX);
                child.setTranslationY(translateY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

    }

    Rect focusRec = new Rect();


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean scaleResult = false;
        // The scale detector sees events only once a second pointer is down. The gesture detector
        // sees all of them, and either one consuming an event takes the gesture from the child.
        if (ev.getPointerCount() >= 2) {
            scaleResult = scale.onTouchEvent(ev);
        }
        boolean detectResult = gestureDetector.onTouchEvent(ev);
        return scaleResult || detectResult || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleResult = scale.onTouchEvent(event);
        boolean detectResult = gestureDetector.onTouchEvent(event);

        View child = getChildAt(0);
        //调整到屏幕中央
        fixToCenter(child);
        return super.onTouchEvent(event) || scaleResult || detectResult;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getChildAt(0);
        fixToCenter(child);

    }

    private void fixToCenter(View child) {
        // Pivot is reset to 0, so the scaled size grows from the top-left and getX is the visible
        // left edge. For a container 1000 px wide and a child 400 px wide at scale 2 (800 px), the
        // translation is 100. When the child is wider than the container, a left edge past 0 is
        // snapped to 0, and a right edge short of the container is snapped to container width
        // minus scaled width. The vertical axis follows the same rules.
        float factorScale = child.getScaleX();
        int totalWidth = (int) (factorScale * child.getWidth());
        int totalHeight = (int) (factorScale * child.getHeight());
        float currentWidth = getWidth();
        float currentHeight = getHeight();
        child.setPivotX(0);
        child.setPivotY(0);
        if (totalWidth < currentWidth) {
            //居中显示
            child.setTranslationX((currentWidth - totalWidth) / 2);
        } else {
            float translationX = child.getX();
            if (translationX > 0) {
                //左对齐
                child.setX(0);
            } else if (translationX + totalWidth < currentWidth) {
                child.setX(currentWidth - totalWidth);
            }
        }

        if (totalHeight < currentHeight) {
            //居中显示
            child.setTranslationY((currentHeight - totalHeight) / 2);
        } else {
            float translationY = child.getY();
            if (translationY > 0) {
                //上对齐
                child.setY(0);
            } else if (translationY + totalHeight < currentHeight) {
                child.setY(currentHeight - totalHeight);
            }
        }
    }
}
