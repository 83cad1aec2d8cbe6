package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.LineMath;
import app.geometry.task.GeometryElement;

/**
 * Set of elements for a reflected point task, which include reflected point.
 */
public class ReflectedPointView extends BaseToolView {

    //Selectable elements of the construction
    private PointF pointA, pointAReflected;
    private Path path;

    /**
     * Null until selectVariable runs, so nothing is highlighted at first.
     */
    private GeometryElement mode;

    /**
     * Creates the view
     * @param context view context
     */
    public ReflectedPointView(Context context) {
        super(context);
    }

    /**
     * Set all the geometry elements positions, based on view center and diameter
     */
    private void computePoints(){
        // A is placed left of and below the centre, A' right of and above it by the same amounts,
        // so A' is A reflected through the centre. For example, with diameter 350 each point is
        // 100 px from the centre horizontally.
        pointA = new PointF(center.x - diameter / 3.5f, center.y + PaintFactory.applyScaleInt(10));
        pointAReflected = new PointF(center.x + diameter / 3.5f, center.y - PaintFactory.applyScaleInt(10));
        LineMath.midpoint(pointA, pointAReflected);
    }

    @Override
    /**
     * Selects the construction element by the property selectors enum
     */
    public void selectVariable(int selector) {
        // selector must be a valid GeometryElement ordinal, otherwise values() indexing throws
        // ArrayIndexOutOfBoundsException.
        mode = GeometryElement.values()[selector];
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawArrow(pointA, pointAReflected, canvas, mode == GeometryElement.VectorA);
        // Needs path from layoutContent. The scaled -5 offset lifts "u" off the arrow.
        canvas.drawTextOnPath("u", path, 0, PaintFactory.applyScaleInt(-5), textPaint);
        drawPoint(pointA, canvas, mode == GeometryElement.PointA);
        drawLabel("A", pointA, canvas);
        drawPointMarker(pointAReflected, canvas, mode == GeometryElement.PointAReflected, 1);
        drawLabel("A'", pointAReflected, canvas);
    }

    @Override
    protected void layoutContent() {
        computePoints();
        path = new Path();
        path.moveTo(pointA.x, pointA.y);
        path.lineTo(pointAReflected.x, pointAReflected.y);
    }
}
