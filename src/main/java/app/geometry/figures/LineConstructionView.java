/*
 * Lays out and draws a line construction: points A, B and Z, the line AB through them, and one
 * optional derived line picked by the selected element. layoutContent recomputes every point and
 * path from the inherited center and diameter, and drawContent reads them back, so a layout pass
 * must run before the first draw. selectVariable stores the chosen element and triggers a redraw,
 * which highlights that element or reveals its line.
 */
package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.LineMath;
import app.geometry.task.GeometryElement;

/**
 * Set of elements for a line construction: line AB, its bisector and lines through point Z.
 */
public class LineConstructionView extends BaseToolView {

    //Selectable elements of the construction
    private PointF pointA, pointB, pointZ, midPoint;
    /**
     * Derived paths, rebuilt from the points on every layout pass.
     */
    private Path lineAB, bisectorLine, perpendicularLine, parallelLine, lineSegment;

    /**
     * Null until selectVariable runs; while null every mode comparison in drawContent is false, so
     * only AB, the three points and their labels appear, none highlighted.
     */
    private GeometryElement mode;

    /**
     * Creates the view
     * @param context view context
     */
    public LineConstructionView(Context context) {
        super(context);
    }

    /**
     * Set all the geometry elements positions, based on view center and diameter
     */
    private void computePoints(){
        // A and B sit symmetrically about the center, each diameter/3.5 away horizontally and a
        // scaled 10 below or above, so AB rises to the right; with diameter 350 they are 100 left
        // and right of the center.
        pointA = new PointF(center.x - diameter / 3.5f, center.y + PaintFactory.applyScaleInt(10));
        pointB = new PointF(center.x + diameter / 3.5f, center.y - PaintFactory.applyScaleInt(10));
        pointZ = new PointF(center.x - PaintFactory.applyScaleInt(80), center.y - PaintFactory.applyScaleInt(30));

        midPoint = LineMath.midpoint(pointA, pointB);
        lineAB = buildLinePath(pointA, pointB);

        //paths for bisector, perpendicular and parallel lines
        bisectorLine = buildBisectorPath(pointA, pointB, midPoint);
        // Reuses the bisector builder with Z in place of the midpoint, so this line passes through
        // Z rather than S.
        perpendicularLine = buildBisectorPath(pointA, pointB, pointZ);
        parallelLine = buildRay(pointA, pointB, pointZ);
    }

    @Override
    /**
     * Selects the construction element by the property selectors enum
     */
    public void selectVariable(int selector) {
        // The selector is an ordinal of GeometryElement; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        mode = GeometryElement.values()[selector];
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // AB is drawn first so the optional lines, points and labels paint over it.
        drawLinePath(lineAB, canvas, mode == GeometryElement.LineAB);

        if (mode == GeometryElement.BisectorAB) {
            drawLinePath(bisectorLine, canvas, true);
            drawPathLabels("k'", "S", bisectorLine, canvas);
            drawPoint(midPoint, canvas,false);
        }
        if (mode == GeometryElement.PerpendicularLineAB) {
            drawLinePath(perpendicularLine, canvas, true);
            drawPathLabels("k'", "AB", perpendicularLine, canvas);
        }
        if (mode == GeometryElement.ParallelLineAB) {
            drawLinePath(parallelLine, canvas, true);
            drawPathLabels("k''", "AB", parallelLine, canvas);
        }
        // Points are drawn after every line so they stay on top.
        drawPoint(pointA, canvas,mode == GeometryElement.PointA);
        drawLabel("A", pointA, canvas);
        drawPoint(pointB, canvas,mode == GeometryElement.PointB);
        drawLabel("B", pointB, canvas);
        drawPoint(pointZ, canvas,mode == GeometryElement.PointZ);
        drawLabel("Z", pointZ, canvas);
        drawPathLabels("k", "AB", lineAB, canvas);
    }

    @Override
    protected void layoutContent() {
        computePoints();
        lineSegment = new Path();
        lineSegment.moveTo(pointA.x, pointA.y);
        lineSegment.lineTo(pointB.x, pointB.y);
    }
}
