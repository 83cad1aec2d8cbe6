/*
 * Draws a labelled trapezoid diagram whose highlighted triangle, side labels and angle arcs depend
 * on a ConstructionMethod and on which elements the attribute set marks as given. The constructor
 * reads the method and the per-element flags once. onSizeChanged places four corner points inside
 * the view and builds a Path for the outline, each side, both heights, half of each diagonal, the
 * two bottom segments and, for some methods, an accented triangle. onDraw paints the inherited
 * background and then calls drawDiagram, which only reads that state, so layout must run before
 * the first draw.
 */
package app.geometry.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.PaintFactory;
import app.geometry.ThemedBackgroundView;
import app.calc.engine.attr.AttrSet;
import app.triangle3.ConstructionMethod;
import app.triangle3.TriangleElement;

/**
 * Corners on screen: apexPoint is top-left, rightPoint top-right, bottomRightPoint bottom-right
 * and leftPoint bottom-left. The bottom base is longer than the top, and both legs lean outward.
 */
public class TrapezoidDiagramView extends ThemedBackgroundView {
    /**
     * Multiplies dp offsets into pixels for text offsets, arc radii and the bottom margin.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Picks the accented triangle in onSizeChanged and the label variants in drawDiagram.
     */
    private final ConstructionMethod shape;
    /**
     * Each flag is true when attrs marks the matching TriangleElement; a false flag skips that
     * label or angle arc.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasSideC;
    boolean hasSideD;
    boolean hasSegmentX;
    boolean hasSegmentY;
    boolean hasHeight;
    boolean hasDiagonal1;
    boolean hasDiagonal2;
    boolean hasAlpha;
    boolean hasBeta;
    /**
     * Rebuilt on every size change. fillPath stays null for methods that have no accented
     * triangle, and drawDiagram checks for that.
     */
    private Path trapezoidPath, sideCPath, sideBPath, sideDPath, sideAPath,
            heightPath, diagonal1Path, diagonal2Path,
            segmentXPath, segmentYPath, heightAltPath,
            fillPath;
    /**
     * One rectangle reused for every arc, so drawing allocates none.
     */
    protected RectF  arcBounds;
    /**
     * Layout values in pixels. Once layout finishes, segmentX holds the horizontal run of the
     * right leg, and drawDiagram divides the height by it.
     */
    private int
            baseSpacing = PaintFactory.applyScaleInt(40),
            viewWidth,
            viewHeight,
            size,
            baseLength,
            sideLength,
            sideOffset,
            leftOffset,
            rightAngleRadius,
            angleArcRadius,
            heightPixels,
            segmentX;
    private Point
            apexPoint = new Point(),
            rightPoint = new Point(),
            leftPoint = new Point(),
            bottomRightPoint = new Point();
    /**
     * diagonal holds the trapezoid's vertical height in pixels; angle is the bottom-left base
     * angle, used in degrees by drawArc.
     */
    private double diagonal, angle;

    public TrapezoidDiagramView(Context context, AttrSet attrs) {
        super(context, attrs);
        // An index outside ConstructionMethod.values() throws ArrayIndexOutOfBoundsException.
        shape = ConstructionMethod.values()[attrs.getShapeIndex()];
        // Flags are looked up by TriangleElement ordinal.
        hasSideA = attrs.isSet(TriangleElement.SideA.ordinal());
        hasSideB = attrs.isSet(TriangleElement.SideB.ordinal());
        hasSideC = attrs.isSet(TriangleElement.SideC.ordinal());
        hasSideD = attrs.isSet(TriangleElement.SideD.ordinal());
        hasSegmentX = attrs.isSet(TriangleElement.SegmentX.ordinal());
        hasSegmentY = attrs.isSet(TriangleElement.SegmentY.ordinal());
        hasHeight = attrs.isSet(TriangleElement.Height.ordinal());
        hasDiagonal1 = attrs.isSet(TriangleElement.Diagonal1.ordinal());
        hasDiagonal2 = attrs.isSet(TriangleElement.Diagonal2.ordinal());
        hasAlpha = attrs.isSet(TriangleElement.Alpha.ordinal());
        hasBeta = attrs.isSet(TriangleElement.Beta.ordinal());
        new Rect();
        arcBounds = new RectF();
    }

    /**
     * Draws in layers: the right-angle mark, the trapezoid, the accented triangle, the diagonals
     * and heights, then the text labels and the angle arcs. The mark and the accent are repeated
     * at the end so they sit over everything drawn since.
     */
    private void drawDiagram(Canvas canvas) {
        // Right angle shape
        arcBounds.set(apexPoint.x - rightAngleRadius, leftPoint.y - rightAngleRadius, apexPoint.x + rightAngleRadius, leftPoint.y + rightAngleRadius);
        // A quarter wedge centred on the foot of the apex height. It starts at 270 (straight up)
        // and sweeps 90 clockwise to the right, marking the right angle inside the trapezoid.
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint);
        canvas.drawPoint(apexPoint.x + rightAngleRadius / 3, leftPoint.y - rightAngleRadius / 3, fillPaint);
        // Fill trapezoid
        canvas.drawPath(trapezoidPath, fillPaint);
        if (fillPath != null ) {
            canvas.drawPath(fillPath, strokePaint);
            canvas.drawPath(fillPath, accentPaint);
        }
        // Trapezoid lines
        canvas.drawLine(leftPoint.x, leftPoint.y, rightPoint.x, rightPoint.y, fillPaint);
        canvas.drawLine(apexPoint.x, apexPoint.y, bottomRightPoint.x, bottomRightPoint.y, fillPaint);
        canvas.drawLine(rightPoint.x, rightPoint.y, rightPoint.x, bottomRightPoint.y, fillPaint);
        canvas.drawPath(heightPath, fillPaint);

        // Measurement labels


        double beta = MathUtils.inverse(TrigFunction.Kind.Tg,diagonal/segmentX);

        // A vOffset of -5dp puts text above its path and a positive one below it. Text follows the
        // path's direction, which is why the paths run left to right or upward.
        if (hasSideC) {
            canvas.drawTextOnPath("c", sideCPath, 0, -5 * density, redLabelPaint);
        }
        // For the two Diagonal…AndSideB methods, b appears on the bottom base as a sum with x or
        // y. HeightAndSideDAndSegmentX draws no b label.
        if (hasSideB && shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("b+x", sideAPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideB && shape == ConstructionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("b+y", sideAPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideB && shape != ConstructionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            // 12dp below the top edge, so the label sits inside the trapezoid.
            canvas.drawTextOnPath("b", sideBPath, 0, 12 * density, redLabelPaint);
        }
        if (hasSideD) {
            canvas.drawTextOnPath("d", sideDPath, 0, -5 * density, redLabelPaint);
        }
        // Depending on the method, side a is shown as a difference on the bottom base, or only its
        // x or y segment is labelled.
        if (hasSideA && shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA) {
            canvas.drawTextOnPath("a-y", sideAPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideC) {
            canvas.drawTextOnPath("x", segmentXPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shape == ConstructionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA) {
            canvas.drawTextOnPath("a-x", sideAPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideD) {
            canvas.drawTextOnPath("y", segmentYPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            // Drawn below the right bottom segment, outside the shape.
            canvas.drawTextOnPath("a-(b+x)", segmentYPath, 0, 12 * density, redLabelPaint);
        } else if (hasSideA) {
            canvas.drawTextOnPath("a", sideAPath, 0, -5 * density, redLabelPaint);
        }
        // These four methods label the height at rightPoint.x; the others label the height under
        // the apex.
        if (hasHeight && (shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA
                || shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideD || shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX
                || shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB)) {
            canvas.drawTextOnPath("h", heightAltPath, 0, -5 * density, redLabelPaint);
        } else if (hasHeight) {
            canvas.drawTextOnPath("h", heightPath, 0, -5 * density, redLabelPaint);
        }
        if (hasDiagonal1) {
            canvas.drawTextOnPath("d₁", diagonal1Path, 0, -5 * density, redLabelPaint);
        }
        if (hasDiagonal2) {
            canvas.drawTextOnPath("d₂", diagonal2Path, 0, -5 * density, redLabelPaint);
        }
        // The x label is nudged 5dp along its segment and the y label 13dp back, keeping them
        // clear of the height lines.
        if (hasSegmentX && shape != ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB && shape != ConstructionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            canvas.drawTextOnPath("x", segmentXPath, 5 * density, -5 * density, redLabelPaint);
        }
        if (hasSegmentY && shape != ConstructionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("y", segmentYPath, -13 * density, -5 * density, redLabelPaint);
        }

        // Angle labels


        if (hasAlpha && shape == ConstructionMethod.TrapezoidTriangleDiagonal1AndSidesBAndC) {
            arcBounds.set(apexPoint.x - angleArcRadius, apexPoint.y - angleArcRadius, apexPoint.x + angleArcRadius, apexPoint.y + angleArcRadius);
            canvas.drawArc(arcBounds, 0, 180 - (float) angle, true, textPaint);
            canvas.drawText("180-α", apexPoint.x + angleArcRadius /4, apexPoint.y + angleArcRadius / 2 * 3, symbolPaint);
        } else if (hasAlpha) {
            // The default alpha arc at bottom-left starts at 360 - angle, on the left leg, and
            // sweeps angle back to the base.
            arcBounds.set(leftPoint.x - angleArcRadius, leftPoint.y - angleArcRadius, leftPoint.x + angleArcRadius, leftPoint.y + angleArcRadius);
            canvas.drawArc(arcBounds, 360 - (float) angle, (float) angle, true, textPaint);
            canvas.drawText("α", leftPoint.x + angleArcRadius / 2, leftPoint.y - angleArcRadius / 4, symbolPaint);
        }
        if (hasBeta && shape == ConstructionMethod.TrapezoidTriangleDiagonal2AndSidesBAndD) {
            // The arc at top-right starts at beta, the direction of the right leg on screen, and
            // sweeps 180 - beta to the top edge pointing left.
            arcBounds.set(rightPoint.x - angleArcRadius, rightPoint.y - angleArcRadius, rightPoint.x + angleArcRadius, rightPoint.y + angleArcRadius);
            canvas.drawArc(arcBounds, (float) beta, 180 - (float) beta, true, textPaint);
            canvas.drawText("180-β", rightPoint.x - angleArcRadius /3, rightPoint.y + angleArcRadius / 2 * 3, symbolPaint);
        } else if (hasBeta) {
            // The arc at bottom-right starts at 180 (pointing left) and sweeps beta clockwise, up
            // to the right leg.
            arcBounds.set(bottomRightPoint.x - angleArcRadius, bottomRightPoint.y - angleArcRadius, bottomRightPoint.x + angleArcRadius, bottomRightPoint.y + angleArcRadius);
            canvas.drawArc(arcBounds, 180, (float) beta, true, textPaint);
            canvas.drawText("β", bottomRightPoint.x - angleArcRadius / 2, bottomRightPoint.y - angleArcRadius / 3, symbolPaint);
        }
        // Right angle shape
        arcBounds.set(apexPoint.x - rightAngleRadius, leftPoint.y - rightAngleRadius, apexPoint.x + rightAngleRadius, leftPoint.y + rightAngleRadius);
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint);
        canvas.drawPoint(apexPoint.x + rightAngleRadius / 3, leftPoint.y - rightAngleRadius / 3, fillPaint);
        // Only the accent pass is repeated, restoring the triangle outline over labels and arcs.
        if (fillPath != null ) {
            canvas.drawPath(fillPath, accentPaint);
        }
    }

    /**
     * Only requests a redraw; the drawn geometry comes from fields set in the constructor and
     * onSizeChanged. An ordinal outside TriangleElement.values() throws.
     */
    @Override
    public void  setMode(int shapeOrdinal) {
        TriangleElement shape = TriangleElement.values()[shapeOrdinal];
        // Force redraw
        invalidate();
    }


    /**
     * The background is painted first, then the diagram over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Recomputes the corners and every Path from the new size; this must run before onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        // Leaves 5dp free at the bottom.
        viewHeight = (int)(getHeight() - (5 * density));
        size = Math.min(viewWidth, viewHeight);
        leftOffset = inset;
        rightAngleRadius = (int)(10 * density);
        angleArcRadius = (int)(30 * density);
        // The (viewWidth - size) / 2 terms cancel, leaving size - 2 * inset; for example, size 600
        // and inset 50 give 500.
        baseLength = size + (viewWidth - size) / 2 - leftOffset - ((viewWidth - size) / 2 + leftOffset);
        sideOffset = PaintFactory.applyScaleInt(30);
        sideLength = baseLength;
        // The vertical leg of a right triangle with hypotenuse sideLength and horizontal leg
        // baseSpacing: sqrt(500² - 40²) ≈ 498.4, so heightPixels is 498. If baseSpacing exceeds
        // sideLength the root is NaN, and the int cast gives 0.
        diagonal = Math.sqrt((double) (sideLength * sideLength -  baseSpacing * baseSpacing));
        heightPixels = (int) diagonal;
        segmentX = 0;
        // Centres the height within baseLength: (500 - 498) / 2 adds 1.
        leftOffset += (baseLength - heightPixels) / 2;
        // apexPoint and rightPoint share the top y. Their horizontal gap is size - 2 * leftOffset
        // + sideOffset.
        apexPoint.set((viewWidth - size) / 2 + leftOffset + baseSpacing / 2 - sideOffset / 2, (viewHeight - size) / 2 + leftOffset);
        rightPoint.set((viewWidth - size) / 2 + size - leftOffset + baseSpacing / 2 + sideOffset / 2, (viewHeight - size) / 2 + leftOffset);
        // bottomRightPoint.x is rightPoint.x + baseSpacing, so the right leg's run is exactly
        // baseSpacing.
        bottomRightPoint.set((viewWidth - size) / 2 + size - leftOffset + baseSpacing + baseSpacing / 2 + sideOffset / 2, (viewHeight - size) / 2 + leftOffset + heightPixels);
        // The left leg's run is baseSpacing + baseSpacing / 2 + sideOffset - sideOffset / 2 in
        // integer arithmetic; baseSpacing 40 and sideOffset 30 give 75.
        leftPoint.set((viewWidth - size) / 2 + leftOffset - baseSpacing - sideOffset,  (viewHeight - size) / 2 + leftOffset + heightPixels);
        // Height over the left leg's run gives the bottom-left base angle.
        angle = MathUtils.inverse(TrigFunction.Kind.Tg, diagonal/ (double) (apexPoint.x - leftPoint.x));
        Angle oppositeBeta = Angle.of(angle);
        Angle triangleAngle = Angle.of(90 - angle);
        Angle trapezoidBeta = new Angle(sideLength);
        TrigFunction.Kind angleFunction = TrigFunction.Kind.Cos;
        double oppositeBetaSide = TrigSolver.solve(trapezoidBeta, oppositeBeta, angleFunction).getValue();
        long triangleSide = (long) oppositeBetaSide;
        TrigSolver.solve(new Angle(triangleSide), triangleAngle, angleFunction).getValue();
        TrigSolver.solve(new Angle(triangleSide), triangleAngle, TrigFunction.Kind.Sin).getValue();
        int bottomRightPointX = rightPoint.x;
        int bottomRightPointY =  rightPoint.y;
        // Trapezoid
        trapezoidPath = new Path();
        trapezoidPath.moveTo(apexPoint.x, apexPoint.y);
        trapezoidPath.lineTo(rightPoint.x, rightPoint.y);
        trapezoidPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        trapezoidPath.lineTo(leftPoint.x, leftPoint.y);
        // Side C
        sideCPath = new Path();
        sideCPath.moveTo(leftPoint.x, leftPoint.y);
        sideCPath.lineTo(apexPoint.x, apexPoint.y);
        // Side B
        sideBPath = new Path();
        sideBPath.moveTo(apexPoint.x, apexPoint.y);
        sideBPath.lineTo(rightPoint.x, apexPoint.y);
        // Side D
        sideDPath = new Path();
        sideDPath.moveTo(rightPoint.x, apexPoint.y);
        sideDPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        // Side A
        sideAPath = new Path();
        sideAPath.moveTo(leftPoint.x, leftPoint.y);
        sideAPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        // Height
        heightPath = new Path();
        // Runs upward from the foot under the apex, so the h label reads bottom to top.
        heightPath.moveTo(apexPoint.x, leftPoint.y);
        heightPath.lineTo(apexPoint.x, apexPoint.y);
        // Height
        heightAltPath = new Path();
        heightAltPath.moveTo(rightPoint.x, leftPoint.y);
        heightAltPath.lineTo(rightPoint.x, apexPoint.y);
        // Diagonal 1
        diagonal1Path = new Path();
        // Starts at the midpoint of the leftPoint-to-rightPoint diagonal, so the d₁ label lands on
        // its upper half.
        diagonal1Path.moveTo(leftPoint.x + (rightPoint.x- leftPoint.x) / 2, leftPoint.y - heightPixels / 2);
        diagonal1Path.lineTo(rightPoint.x, rightPoint.y);
        // Diagonal 2
        diagonal2Path = new Path();
        diagonal2Path.moveTo(apexPoint.x, apexPoint.y);
        // Stops at the midpoint of the apex-to-bottomRight diagonal, so the d₂ label lands on its
        // upper half.
        diagonal2Path.lineTo(apexPoint.x + (bottomRightPoint.x- apexPoint.x) / 2, apexPoint.y + heightPixels / 2);
        // segmentX
        segmentXPath = new Path();
        // Segment x runs along the bottom from leftPoint to the foot of the apex height.
        segmentXPath.moveTo(leftPoint.x, leftPoint.y);
        segmentXPath.lineTo(apexPoint.x, leftPoint.y);
        // segmentY
        segmentYPath = new Path();
        // Segment y runs along the bottom from the foot of the right height to bottomRightPoint.
        segmentYPath.moveTo(rightPoint.x, leftPoint.y);
        segmentYPath.lineTo(bottomRightPoint.x, leftPoint.y);
        trapezoidPath.close();
        // Set only once the points are final; it equals baseSpacing.
        segmentX = bottomRightPoint.x - rightPoint.x;
        // Each branch outlines the triangle the method works with, using three corners or a corner
        // and the foot of a height. Any method not listed leaves fillPath null.
        if (shape == ConstructionMethod.TrapezoidTriangleDiagonal1AndSides) {
            fillPath = new Path();
            fillPath.moveTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideD || shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            fillPath = new Path();
            fillPath.moveTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            fillPath.lineTo(rightPoint.x, bottomRightPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA || shape == ConstructionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            fillPath = new Path();
            fillPath.moveTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(rightPoint.x, bottomRightPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA || shape == ConstructionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            fillPath = new Path();
            fillPath.moveTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            fillPath.lineTo(apexPoint.x, bottomRightPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidRightTriangleHeightAndSideC) {
            fillPath = new Path();
            fillPath.moveTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(apexPoint.x, leftPoint.y);
            fillPath.lineTo(leftPoint.x, leftPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidTriangleDiagonal2AndSides) {
            fillPath = new Path();
            fillPath.moveTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidTriangleDiagonal1AndSidesBAndC) {
            fillPath = new Path();
            fillPath.moveTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.close();
        } else if (shape == ConstructionMethod.TrapezoidTriangleDiagonal2AndSidesBAndD) {
            fillPath = new Path();
            fillPath.moveTo(bottomRightPoint.x, bottomRightPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.close();
        }
    }
}
