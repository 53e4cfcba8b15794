/*
 * Shows a remote image inside a frame. The constructor starts a background thread that asks Glide
 * for the drawable at the item's image URL, blocks until it arrives, then requests a redraw.
 * onDraw paints that drawable stretched to the frame's current size once it is available. Until
 * the load finishes, or if it fails, the frame draws nothing.
 */
package com.jalveria.android.agentapp.view.sign.Frame;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

public class SignImageFrame extends BaseFrame {
    /**
     * Volatile because it is written on the loading thread and read on the drawing thread.
     */
    private volatile Drawable imageDrawable;

    public SignImageFrame(SignEditorWindow view, SignFrameItem data) {
        super(view, data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<Drawable> drawableFuture = Glide.with(renderView)
                            .asDrawable()
                            .load(data.getImageUrl()).submit();
                    imageDrawable = drawableFuture.get();
                    // postInvalidate is used because this runs off the UI thread.
                    renderView.postInvalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipRect(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        if (imageDrawable != null) {
            // Bounds are sized to the frame, then moved so their centre sits on the frame centre,
            // which places them exactly over the frame.
            imageDrawable.setBounds(0, 0, (int) getWidth(), (int) getHeight());
            Rect bounds = imageDrawable.getBounds();
            bounds.offset(
                    (int) (getX() + getWidth() / 2f) - bounds.centerX(),
                    (int) (getY() + getHeight() / 2f - bounds.centerY())
            );
            imageDrawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }
}
