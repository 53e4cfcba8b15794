/*
 * A text view that shows one number with a split-flap animation. setNumber stores the target in
 * nextText and either runs a 400 ms bounce animator that drives degreesFlipped from 0 to 100, or
 * jumps straight to the final state. onDraw splits the view into upper and lower halves: up to 50
 * the upper flap holding the current number folds toward the middle, and after 50 the lower flap
 * holding the next number unfolds from it. When the animator ends or is cancelled, currentText
 * takes the value of nextText.
 */
package com.jalveria.android.agentapp.view.timefliper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;

import androidx.core.view.ViewCompat;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.view.BaseTextView;

public class FlipNumber extends BaseTextView {


private Drawable background;
private Camera mCamera = new Camera();
private Matrix mMatrix = new Matrix();
private Rect mTopRect = new Rect();
private Rect mBottomRect = new Rect();
private Rect textBound = new Rect();
/**
 * Flip progress from 0 to 100 rather than an angle: 0 to 50 folds the upper half away, and 50 to
 * 100 opens the lower half.
 */
private float degreesFlipped = 0;
/**
 * currentText is the number before the flip and nextText the number after it; they are equal once
 * a flip is committed.
 */
private int currentText = 0;
private int nextText = 0;
private ValueAnimator anim;
private SoundPool pool;
private int soundId;


public FlipNumber(Context context) {
    super(context);
}


public FlipNumber(Context context, AttributeSet attrs) {
    super(context, attrs);

}

public FlipNumber(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

}

@Override
protected void onFinishInflate() {
    super.onFinishInflate();
    // onDraw skips the background while this is null, which is the case if onFinishInflate never
    // runs.
    background = getResources().getDrawable(R.drawable.bg_flip_clock_digit);
}


public void setNumber(int number) {
    setNumber(number, true);
}

public void setNumber(int number, boolean flip) {
    // A number that is already shown or already the flip target is ignored, so repeated calls with
    // the same value do not restart the animation.
    if (number != currentText && number != nextText) {
        nextText = number;
        if (flip) {
            // The animator is created on the first animated change and reused for all later ones.
            if (anim == null) {
                anim = ValueAnimator.ofFloat(0f, 100f);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        degreesFlipped = (Float) animation.getAnimatedValue();
                        ViewCompat.postInvalidateOnAnimation(FlipNumber.this);
                    }
                });
                anim.setDuration(400);
                anim.setInterpolator(new BounceInterpolator());
                anim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resetting progress here makes each start draw from the unfolded upper
                        // flap.
                        degreesFlipped = 0;

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending and cancelling both commit nextText as the shown number.
                        onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        currentText = nextText;
                    }
                });

            }
            if (anim.isRunning()) {
                anim.setupEndValues();
            }
            anim.start();
        } else {
            // Without animation the number is committed at once, and progress 100 makes onDraw
            // show the finished state.
            currentText = number;
            degreesFlipped = 100;
            invalidate();
        }
    }
}

@Override
protected void onLayout(boolean changed, int left, int top, int right,
                        int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The halves leave a gap around the middle, e.g. a height of 100 gives a top half of 0 to 49
    // and a bottom half of 51 to 100, which shows as the seam between flaps.
    mTopRect.set(0, 0, getWidth(), getHeight() / 2 - 1);
    mBottomRect.set(0, getHeight() / 2 + 1, getWidth(), getHeight());
}

@Override
protected void onDraw(Canvas canvas) {
    int saveCount;

    // The layers are drawn in a fixed order: static halves first, then the moving flap, which must
    // come last so that it covers them.
    if (degreesFlipped <= 50) {
        saveCount = canvas.save();
        if (background != null) {
            background.setBounds(mTopRect);
            background.draw(canvas);
        }
        canvas.clipRect(mTopRect);
        drawChild(canvas, nextText);
        canvas.restoreToCount(saveCount);

        saveCount = canvas.save();
        if (background != null) {
            background.setBounds(mBottomRect);
            background.draw(canvas);
        }
        canvas.clipRect(mBottomRect);
        drawChild(canvas, currentText);
        canvas.restoreToCount(saveCount);

        saveCount = canvas.save();
        // The ratio falls from 1 to 0, e.g. at 25 it is 0.5, so the upper flap with the old number
        // is squashed to half height toward the centre line and uncovers the new number's upper
        // half.
        float ratio = 1 - degreesFlipped / 50;
        canvas.clipRect(mTopRect);
        canvas.scale(1, ratio, 0, getHeight() / 2);
        if (background != null) {
            background.setBounds(mTopRect);
            background.draw(canvas);
        }
        drawChild(canvas, currentText);
        canvas.restoreToCount(saveCount);
    } else {
        saveCount = canvas.save();
        if (background != null) {
            background.setBounds(mTopRect);
            background.draw(canvas);
        }
        canvas.clipRect(mTopRect);
        drawChild(canvas, nextText);
        canvas.restoreToCount(saveCount);

        saveCount = canvas.save();
        if (background != null) {
            background.setBounds(mBottomRect);
            background.draw(canvas);
        }
        canvas.clipRect(mBottomRect);
        drawChild(canvas, currentText);
        canvas.restoreToCount(saveCount);

        saveCount = canvas.save();
        canvas.clipRect(mBottomRect);
        // The ratio rises from 0 to 1, e.g. at 75 it is 0.5, so the lower flap with the new number
        // has opened half way from the centre over the old number's lower half.
        float ratio = (degreesFlipped - 50) / 50;
        canvas.scale(1, ratio, 0, getHeight() / 2);
        if (background != null) {
            background.setBounds(mBottomRect);
            background.draw(canvas);
        }
        drawChild(canvas, nextText);
        canvas.restoreToCount(saveCount);
    }

}


private void drawChild(Canvas canvas, int number) {
    String numText = String.valueOf(number);
    TextPaint paint = getPaint();
    paint.setColor(getCurrentTextColor());
    // Bounds are measured for the first character only, so vertical centring uses that glyph's
    // height, while measureText gives the full width for horizontal centring.
    paint.getTextBounds(numText, 0, 1, textBound);
    float textWidth = paint.measureText(numText);
    textBound.offsetTo((int) ((getWidth() - textWidth) / 2),
            (getHeight() - textBound.height()) / 2);
    // The moved box's bottom is used as the baseline, which centres a glyph whose bounds sit above
    // the baseline.
    canvas.drawText(numText, textBound.left, textBound.bottom, paint);
}


}
