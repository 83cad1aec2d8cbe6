package app.calc.engine.formula;

import android.graphics.PointF;

/**
 * Plane helpers for the construction views: points on a segment in view coordinates.
 */
public final class LineMath {

    private LineMath() {
    }

    /**
     * The midpoint of segment ab as a new point; a and b are left unchanged.
     */
    public static PointF midpoint(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
    }
}
