/*
 * Static helpers for 2D points: the straight-line distance between two float points and the
 * integer midpoint of two points.
 */
package app.geometry;

import android.graphics.Point;
import android.graphics.PointF;

public class GeometryUtils {

    public static float distance(PointF start, PointF end) {
        float startX = start.x;
        float endX = end.x;
        float startY = start.y;
        float endY = end.y;
        float result = (float)Math.sqrt(((double)((startX - endX) * (startX - endX) + (startY - endY) * (startY - endY))));
        return result;
    }

    public static Point midpoint(Point p1, Point p2) {
        // Integer division truncates toward zero, so (1,0) and (2,0) give (1,0).
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

}
