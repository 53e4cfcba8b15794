package com.jalveria.android.agentapp.utils;

public class BaseUtils {

    /**
     * Angle in degrees, 0 to 360, of the line from the centre to (x, y), measured clockwise from
     * the positive x axis as on screen, where y grows downwards.
     */
    public static float getAngle(float centerX, float centerY, float x, float y) {
        // Screen y grows downwards, so a point below the centre gives a positive angle.
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        // atan2 gives -180 to 180; a point straight above the centre gives -90, which becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }
}
