/*
 * Draws a cached SVG for the item. The constructor reads the file cached under the item's id,
 * parses it with AndroidSVG, renders it once to a Picture at the frame's scaled size and wraps
 * that in a PictureDrawable. onDraw stretches the drawable to the frame's current bounds. Each
 * invalidateFrame reapplies the item's fill colour as a tint before redrawing. If reading or
 * parsing fails the exception is printed and the frame draws nothing.
 */
package com.jalveria.android.agentapp.view.sign.Frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SignSVGFrame extends BaseFrame {
    private PictureDrawable imageDrawable;
    private final View context;

    public SignSVGFrame(SignEditorWindow view, SignFrameItem data) {
        super(view, data);
        context = view;
        try {
            File svgCachedFile = FileUtils.getSvgCachedFile(data.getId());
            FileInputStream svgFileStream = new FileInputStream(svgCachedFile);
            String svgString = convertStreamToString(svgFileStream);
            svgFileStream.close();
            SVG svg = SVG.getFromString(svgString);
            // The picture is rendered once at this size; later resizes stretch the recorded
            // picture rather than rendering the SVG again.
            svg.setDocumentWidth(data.getWidth() * data.getScaleX());
            svg.setDocumentHeight(data.getHeight() * data.getScaleY());
            Picture picture = svg.renderToPicture();
            imageDrawable = new PictureDrawable(picture);
            invalidateFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines with a single newline and drops any trailing newline. Bytes decode with the
     * platform default charset.
     */
    String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        Boolean firstLine = true;
        while ((line = reader.readLine()) != null) {
            if (firstLine) {
                sb.append(line);
                firstLine = false;
            } else {
                sb.append("\n").append(line);
            }
        }
        reader.close();
        return sb.toString();
    }

    @Override
    public void invalidateFrame() {
        updateDrawable();
        super.invalidateFrame();
    }

    private void updateDrawable() {
        if (imageDrawable == null) {
            return;
        }
        try {
            // A LightingColorFilter multiplies each channel by the fill colour, so light parts
            // take on that colour and dark parts stay dark. A blank colour leaves any earlier
            // filter in place. A string Color.parseColor rejects is caught and printed.
            if (!StringUtils.isBlankOrNull(data.getFillColor())) {
                imageDrawable.setColorFilter(new LightingColorFilter(Color.parseColor(data.getFillColor()), 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Invalidates the whole view, on top of the region invalidate done by the caller.
        context.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageDrawable != null) {
            int saveCount = canvas.save();
            imageDrawable.setBounds((int) getX(), (int) getY(), (int) (getX() + getWidth()), (int) (getY() + getHeight()));
            imageDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
