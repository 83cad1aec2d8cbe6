/*
 * Draws a reflection of point A across a line. A and its image A' are placed on opposite sides of
 * the view center, and the axis k' is built as the perpendicular to AA' through their midpoint.
 * Layout runs when the base class reports a size change, and a selection only changes which
 * element is highlighted before a redraw.
 */
package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.LineMath;
import app.geometry.task.GeometryElement;

public class ReflectAboutLineView extends BaseToolView {

    private GeometryElement selected;

    private Path segmentPath; // Путь от точки А до А'

    private PointF pointA; // Исходная точка
    private PointF pointAReflected; // Зеркально отраженная точка
    private Path axisPath; // Путь оси симметрии
    private PointF midpoint;

    public ReflectAboutLineView(Context context) {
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
     * A goes left of and slightly below the center, and A' goes right of and above it; with a
     * diameter of 700 each point is 200 px from the center horizontally.
     */
    private void computePoints() {
        // Точка до отражения (А)
        pointA = new PointF(center.x - (diameter / 3.5f), center.y + (PaintFactory.applyScaleInt(10)));

        // Точка после отражения (А')
        pointAReflected = new PointF(center.x + (diameter / 3.5f), center.y - (PaintFactory.applyScaleInt(10)));

        midpoint = LineMath.midpoint(pointA, pointAReflected);


        // Прямая A-A' (результат не используется)
        buildLinePath(pointA, pointAReflected);
        // Ось = серединный перпендикуляр к отрезку A-A'
        axisPath = buildBisectorPath(pointA, pointAReflected, midpoint);
    }

    @Override
    public void selectVariable(int position) {
        // position must be a valid GeometryElement ordinal, otherwise the array lookup throws.
        this.selected = GeometryElement.values()[position];
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // 1. Ось симметрии
        boolean axisHighlighted = selected == GeometryElement.BisectorAB;

        drawLinePath(axisPath, canvas, axisHighlighted);
        drawPathLabels("k'", null, axisPath, canvas);

        drawPoint(pointA, canvas, selected == GeometryElement.PointA);
        drawLabel("A", pointA, canvas);

        // Marker type 1 paints A' with the auxiliary paint unless it is selected.
        drawPointMarker(pointAReflected, canvas, selected == GeometryElement.PointAReflected, 1);
        drawLabel("A'", pointAReflected, canvas);

    }


}
