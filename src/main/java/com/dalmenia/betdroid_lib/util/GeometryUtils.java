/*
 * Rotates a point about a centre with the usual 2D rotation matrix and writes the rounded result
 * back into the point.
 */
package com.dalmenia.betdroid_lib.util;

import android.graphics.Point;

public class GeometryUtils {

    /**
     * Rotates point about centre by radians, in place.
     */
    public static void rotatePoint(Point point, Point centre, double radians) {
        final double dx = point.x - centre.x;
        final double dy = point.y - centre.y;
        final double cos = Math.cos(radians);
        final double sin = Math.sin(radians);
        // E.g. (10,0) about (0,0) by π/2 gives dx 10, dy 0, cos 0, sin 1, so (0,10).
        point.set((int) Math.round(centre.x + dx * cos - dy * sin), (int) Math.round(centre.y + dx * sin + dy * cos));
    }
}
