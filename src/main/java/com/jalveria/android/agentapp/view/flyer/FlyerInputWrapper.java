/*
 * A frame that lets the user pinch-zoom, double-tap zoom and drag its first child, and keeps that
 * child in view. Both gesture detectors are created in onFinishInflate, so touch handling relies
 * on the view being inflated. Touches are offered to the detectors in onInterceptTouchEvent, so a
 * gesture can take the event stream away from the child's own views. After each touch and each
 * layout, fixToCenter centers the child on any axis where its scaled size is smaller than the
 * frame, and otherwise moves it so no empty gap shows at an edge.
 */
package com.jalveria.android.agentapp.view.flyer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class FlyerInputWrapper extends FrameLayout {
    private ScaleGestureDetector scale;
    private GestureDetector gestureDetector;

    public FlyerInputWrapper(Context context) {
        super(context);
    }

    public FlyerInputWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyerInputWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Rect focusRec = new Rect();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scale = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View child = getChildAt(0);
                // The new scale is the current scale times the detector's step since its last
                // event.
                float scaleFactor = child.getScaleX() * detector.getScaleFactor();
                float focusPointX = detector.getFocusX();
                float focusPointY = detector.getFocusY();
                child.setPivotX(0);
                child.setPivotY(0);
                // The scale is held between 1 and 3. Example: 2.5 times a step of 1.4 gives 3.5,
                // clamped to 3, so ratio = 3 / 2.5 = 1.2.
                float fixedFactor = Math.min(Math.max(1, scaleFactor), 3);
                float ratio = fixedFactor / child.getScaleX();
                child.setScaleX(fixedFactor);
                child.setScaleY(fixedFactor);
                // Keep the content under the focus point in place, with the pivot at the top-left.
                child.setX(focusPointX - (focusPointX - child.getX()) * ratio);
                // Example: focus x 100, child x 40, ratio 1.2 gives 100 - 60 * 1.2 = 28, so the
                // point under the fingers stays fixed.
                child.setY(focusPointY - (focusPointY - child.getY()) * ratio);
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                final View child = getChildAt(0);
                // The pivot is set at the tap point before the zoom animation starts.
                child.setPivotX(e.getX());
                child.setPivotY(e.getY());
                // At scale 1 a double tap zooms to 2; at any other scale it returns to 1.
                if (child.getScaleX() == 1) {
                    child.animate().scaleX(2).scaleY(2).setInterpolator(new DecelerateInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // The interpolator is called on every frame, so the child is
                            // re-centered or re-clamped while the animation runs.
                            fixToCenter(child);
                            return super.getInterpolation(input);
                        }
                    }).setDuration(200).start();
                } else {
                    child.animate().scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            fixToCenter(child);
                            return super.getInterpolation(input);
                        }
                    }).setDuration(200).start();

                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View child = getChildAt(0);
                // GestureDetector gives distance as the previous position minus the current one,
                // so subtracting it moves the child with the finger.
                child.setTranslationX(child.getTranslationX() - distanceX);
                child.setTranslationY(child.getTranslationY() - distanceY);
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean scaleResult = false;
        // The scale detector is fed only while two or more pointers are down during interception.
        if (ev.getPointerCount() >= 2) {
            scaleResult = scale.onTouchEvent(ev);
        }
        boolean detectResult = gestureDetector.onTouchEvent(ev);
        // Once either detector consumes the event, the frame intercepts and receives the rest of
        // the gesture in onTouchEvent.
        return detectResult || scaleResult || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleResult = scale.onTouchEvent(event);
        boolean detectResult = gestureDetector.onTouchEvent(event);
        // keep the editor centered or inside the bounds so it can't get lost after zooming
        fixToCenter(getChildAt(0));
        return super.onTouchEvent(event) || scaleResult || detectResult;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fixToCenter(getChildAt(0));
    }

    /**
     * Example: frame 1000px wide. A child 600px wide at scale 1 is smaller, so translationX is set
     * to 200 to center it. At scale 2 it is 1200px wide: x = 50 is moved to 0, and x = -300 (right
     * edge at 900) is moved to -200 so the right edge meets the frame.
     */
    private void fixToCenter(View child) {
        float scale = child.getScaleX();
        int childWidth = (int) (child.getWidth() * scale);
        int childHeight = (int) (child.getHeight() * scale);
        float parentWidth = getWidth();
        float parentHeight = getHeight();
        // The pivot is reset to the top-left so the scaled width and height computed above begin
        // at the child's x and y.
        child.setPivotX(0);
        child.setPivotY(0);
        if (childWidth < parentWidth) {
            child.setTranslationX((parentWidth - childWidth) / 2f);
        } else {
            float currentOffsetX = child.getX();
            if (currentOffsetX > 0) child.setX(0);
            else if (currentOffsetX + childWidth < parentWidth) child.setX(parentWidth - childWidth);
        }
        if (childHeight < parentHeight) {
            child.setTranslationY((parentHeight - childHeight) / 2f);
        } else {
            float currentOffsetY = child.getY();
            if (currentOffsetY > 0) child.setY(0);
            else if (currentOffsetY + childHeight < parentHeight) child.setY(parentHeight - childHeight);
        }
    }

}
