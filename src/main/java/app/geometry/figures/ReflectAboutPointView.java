/*
 * Draws a point reflection. A and its image A' are placed on opposite sides of the view center,
 * and S, taken as the midpoint of AA', is the center of reflection. Only the three points and
 * their labels are drawn, and each point is outlined when its element is selected.
 */
package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.LineMath;
import app.geometry.task.GeometryElement;

public class ReflectAboutPointView extends BaseToolView {

    private GeometryElement selected;

    private Path segmentPath; // Путь от точки А до А'

    private PointF pointA; // Исходная точка
    private PointF pointAReflected; // Отраженная точка
    private PointF midpoint;

    public ReflectAboutPointView(Context context) {
        super(context);
    }

    @Override
    protected void layoutContent() {
        computePoints();

        // Путь от A до A'
        segmentPath = new Path();
        segmentPath.moveTo(pointA.x, pointA.y);
        segmentPath.lineTo(pointAReflected.x, pointAReflected.y);
    }

    /**
     * Positions depend on center and diameter, which the base class sets before calling
     * layoutContent; a diameter of 350 puts A and A' 100 px on either side of the center.
     */
    private void computePoints() {
        // Точка до отражения (А)
        pointA = new PointF(center.x - (diameter / 3.5f), center.y + (PaintFactory.applyScaleInt(10)));
        // Точка после отражения (А')
        pointAReflected = new PointF(center.x + (diameter / 3.5f), center.y - (PaintFactory.applyScaleInt(10)));
        // Центр отражения (точка S)
        midpoint = LineMath.midpoint(pointA, pointAReflected);
    }

    @Override
    public void selectVariable(int position) {
        this.selected = GeometryElement.values()[position];
        invalidate();
    }

    /**
     * Marker type 2 paints S with the arrow paint, and type 1 paints A' with the auxiliary paint;
     * a selected point uses the outline paint instead.
     */
    @Override
    protected void drawContent(Canvas canvas) {

        // Точка S
        drawPointMarker(midpoint, canvas, selected == GeometryElement.Midpoint, 2);
        drawLabel("S", midpoint, canvas);

        // Точка А
        drawPoint(pointA, canvas, selected == GeometryElement.PointA);
        drawLabel("A", pointA, canvas);

        // Точка А'
        drawPointMarker(pointAReflected, canvas, selected == GeometryElement.PointAReflected, 1);
        drawLabel("A'", pointAReflected, canvas);

    }

}
