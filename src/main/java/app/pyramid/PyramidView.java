/*
 * Draws a labelled wireframe solid whose top and bottom outlines each have five vertices joined by
 * vertical edges, and highlights whatever edge, face, angle or length the current diagram mode
 * selects. onSizeChanged derives every path, arc box, length and angle from the view size and
 * screen density. drawPyramid only reads those fields, so it relies on onSizeChanged having run
 * first. setMode picks the mode by enum ordinal and triggers a redraw, while the five display
 * flags read in the constructor stay fixed for the life of the view.
 */
package app.pyramid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.geometry.ThemedBackgroundView;
import app.triangle3.DiagramMode;

import static app.triangle3.DiagramMode.*;

public class PyramidView extends ThemedBackgroundView {
    /**
     * Null until setMode is first called, so before then no mode-specific branch in drawPyramid
     * matches.
     */
    private DiagramMode mode;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * usable here; most label offsets are this value times a dp amount.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Drawing area inside the view, reset on each size change; vertex x positions and the bottom
     * rows of the solid are measured from its left and bottom edges.
     */
    protected Rect bounds;
    /**
     * heightLength, baseDiagonalLength and faceDiagonalLength are the legs and hypotenuse of the
     * right triangle used for the space angles.
     */
    double heightLength, baseDiagonalLength, faceDiagonalLength, spaceDiagonalLength, unitWidth;
    /**
     * Each box is a square of side twice touchRadius, centred on the vertex where its angle arc is
     * drawn.
     */
    protected RectF baseAngleArcBox, heightAngleArcBox, spaceAngleArcBox, spaceHeightArcBox;

    /**
     * Each flag is the attribute bit at the ordinal of a DiagramMode constant, so reordering that
     * enum changes which bit is read.
     */
    private final boolean showSpaceDiagonal, showBaseDiagonal, showHeight, showBaseAngle, showHeightAngle;
    /**
     * All are degrees, passed straight to Canvas.drawArc; spaceBaseAngle and spaceHeightAngle add
     * up to 90 apart from rounding.
     */
    float baseAngle, spaceBaseAngle, spaceHeightAngle, heightAngle;
    int unitSize;
    float widthStep, strokeUnit;
    Path baseOutline, spaceDiagonalPath, baseDiagonalPath, bottomLeftPath, bottomRightEdge, leftFace, rightFace;
    private Path frontFace, heightPath;
    Path baseTriangle, leftBackEdge, centerEdge, rightBackEdge, centerHeightLine, rightHeightLine, leftHeightLine;
    Path heightLine, apexFace, baseEdge;

    public PyramidView(Context context, AttrSet attrs) {
        super(context, attrs);
        showSpaceDiagonal = attrs.isSet(SpaceDiagonal.ordinal());
        showHeight = attrs.isSet(Height.ordinal());
        showBaseDiagonal = attrs.isSet(BaseDiagonal.ordinal());
        showBaseAngle = attrs.isSet(SpaceDiagonalAndBaseAngle.ordinal());
        showHeightAngle = attrs.isSet(SpaceDiagonalAndHeightAngle.ordinal());
        bounds = new Rect();
        baseAngleArcBox = new RectF();
        heightAngleArcBox = new RectF();
        spaceAngleArcBox = new RectF();
        spaceHeightArcBox = new RectF();
    }

    /**
     * Calls draw in painter's order, so later strokes cover earlier ones: outline and edges first,
     * then the mode highlight, then angle arcs, then labels and the three guide strokes.
     */
    private void drawPyramid(Canvas canvas) {
        canvas.drawPath(frontFace, strokePaint);
        canvas.drawPath(centerHeightLine, linePaint);
        // BaseArea fills the bottom outline with the highlight and outlines it in accent, in place
        // of the two side polylines.
        if (mode == BaseArea) {
            canvas.drawPath(baseTriangle, highlightPaint);
            canvas.drawPath(baseTriangle, accentPaint);
        } else {
            canvas.drawPath(leftFace, linePaint);
            canvas.drawPath(rightFace, fillPaint);
        }
        canvas.drawPath(leftHeightLine, fillPaint);
        canvas.drawPath(rightHeightLine, fillPaint);

        canvas.drawPath(apexFace, fillPaint);
        canvas.drawPath(centerEdge, fillPaint);
        if (mode == BaseArea) {
            canvas.drawPath(baseEdge, accentPaint);
        }
        if (mode == FaceArea) {
            canvas.drawPath(centerEdge, highlightPaint);
            canvas.drawPath(centerEdge, accentPaint);
        }
        // Android measures arc angles clockwise from the positive x axis, so 180 points left and
        // 270 points up; this sweep opens from the left ray at the front bottom-right corner
        // towards the top.
        if (mode == FaceDiagonalAndBaseAngle) {
            canvas.drawArc(baseAngleArcBox, 180, baseAngle, true, circlePaint);
            canvas.drawText("γ", baseAngleArcBox.centerX() - density * 15, baseAngleArcBox.centerY() - density * 5, redLabelPaint);
        } else if (mode == FaceDiagonalAndHeightAngle) {
            // Starting heightAngle before 90 makes the sweep end on the straight-down ray at the
            // front top-left corner.
            canvas.drawArc(heightAngleArcBox, 90 - heightAngle, heightAngle, true, circlePaint);
            canvas.drawText("δ", heightAngleArcBox.centerX() + density * 5, heightAngleArcBox.centerY() + density * 18, redLabelPaint);

        } else if (mode == SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(spaceAngleArcBox, 180, spaceBaseAngle, true, circlePaint);
            canvas.drawText("α", spaceAngleArcBox.centerX() - density * 15, spaceAngleArcBox.centerY() - density * 5, redLabelPaint);
        } else if (mode == SpaceDiagonalAndHeightAngle) {
            // Starts where the α arc ends, so the two arcs split the quarter turn between the left
            // and up rays at the back-right bottom corner.
            canvas.drawArc(spaceAngleArcBox, 180 + spaceBaseAngle, spaceHeightAngle, true, circlePaint);
            canvas.drawText("β", spaceAngleArcBox.centerX() - density * 7, spaceAngleArcBox.centerY() - density * 10, redLabelPaint);
        }
        if (mode == SideLength) {
            canvas.drawPath(baseEdge, accentPaint);
        }
        // heightLine is the same Path object as rightHeightLine, so this re-strokes the right
        // vertical edge.
        if (mode == Height) {
            canvas.drawPath(heightLine, accentPaint);
        }
        // The start 270 - spaceHeightAngle - spaceBaseAngle comes to about 180 because the two
        // angles sum to 90, so this covers the same wedge as the SpaceDiagonalAndBaseAngle branch.
        if (showBaseAngle) {
            canvas.drawArc(spaceAngleArcBox, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, circlePaint);
            canvas.drawText("α", bounds.left + widthStep * 2.3f + 0f - density * 15, bounds.bottom - strokeUnit + PaintFactory.applyScaleInt(10), symbolPaint);
        }
        if (showHeightAngle) {
            canvas.drawArc(spaceHeightArcBox, 90 - spaceHeightAngle, spaceHeightAngle, true, circlePaint);
            canvas.drawText("β", bounds.left + widthStep * 0.7f + density * 7, PaintFactory.applyScaleInt(2) + strokeUnit + density * 16, symbolPaint);
        }
        // A negative vOffset lifts each label above its path.
        if (showSpaceDiagonal)
            canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -density * 5, labelPaint);
        if (showBaseDiagonal)
            canvas.drawTextOnPath("d₁", bottomLeftPath, 0, -density * 7, labelPaint);
        if (showHeight)
            canvas.drawTextOnPath("H", heightPath, 0, -density * 5, labelPaint);
        // Drawn last so they lie over faces and arcs: the back bottom line, the space diagonal and
        // the left vertical edge.
        canvas.drawPath(bottomLeftPath, circlePaint);
        canvas.drawPath(spaceDiagonalPath, circlePaint);
        canvas.drawPath(heightPath, accentPaint);
    }

    @Override
    public void setMode(int mode) {
        // The argument must be a valid DiagramMode ordinal, or values()[mode] throws
        // ArrayIndexOutOfBoundsException.
        this.mode = DiagramMode.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPyramid(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        int parentWidth = getWidth(), parentHeight = getHeight() - PaintFactory.applyScaleInt(5);
        int size = Math.min(parentWidth, parentHeight);
        int padding = (int) (density * 10);
        // Density 3 gives 35 × 3 = 105 px; density 1.5 gives 30 × 1.5 = 45 px.
        unitSize = (int) (density < 2 ? 30 * density : 35 * density);
        int touchRadius = (int) (density * 23);
        // The centred size-by-size square is inset by padding plus a quarter unitSize on the left,
        // padding plus unitSize on top, padding plus 1.25 unitSize on the right and padding at the
        // bottom. Example: 600 by 800 usable at density 3 (padding 30, unitSize 105, quarter 26)
        // gives left 56, top 235, right 439, bottom 670.
        bounds.set((parentWidth - size) / 2 + padding + unitSize / 4, padding + unitSize + (parentHeight - size) / 2, size + (-padding - unitSize - unitSize / 4) + (parentWidth - size) / 2, size + -padding + (parentHeight - size) / 2);

        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.left + unitSize, bounds.bottom - unitSize);
        baseOutline.lineTo(bounds.right + unitSize, bounds.bottom - unitSize);
        baseOutline.lineTo(bounds.right, bounds.bottom);
        baseOutline.close();

        strokeUnit = unitSize;
        // This is about 1.1547 × strokeUnit, so 105 gives roughly 121.2 px; vertex x positions
        // below sit near bounds.left plus 0.7, 1, 1.5, 2 or 2.3 of these steps.
        widthStep = (float) (strokeUnit * 2 / Math.sqrt(3));

        float baseStartX = PaintFactory.applyScaleInt(0);
        float baseStartY = PaintFactory.applyScaleInt(10);
        // Five vertices: the back apex at step 1.5 two rows up, the back corners at 0.7 and 2.3
        // one row up, and the front corners at 1 and 2 on bounds.bottom; baseStartY pulls the
        // raised rows down.
        baseTriangle = new Path();
        baseTriangle.moveTo((float) (bounds.left + widthStep * 1.5 + baseStartX), bounds.bottom - strokeUnit * 2 + baseStartY * 2);
        baseTriangle.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        baseTriangle.lineTo(bounds.left + widthStep * 2, bounds.bottom);
        baseTriangle.lineTo(bounds.left + widthStep, bounds.bottom);
        baseTriangle.lineTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        baseTriangle.close();

        // leftFace and rightFace together trace the same five points as baseTriangle, split at the
        // back corners into two polylines.
        leftFace = new Path();
        leftFace.moveTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        leftFace.lineTo(bounds.left + widthStep * 1.5f + baseStartX, bounds.bottom - strokeUnit * 2 + baseStartY * 2);
        leftFace.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);

        rightFace = new Path();
        rightFace.moveTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        rightFace.lineTo(bounds.left + widthStep * 2, bounds.bottom);
        rightFace.lineTo(bounds.left + widthStep, bounds.bottom);
        rightFace.lineTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);

        float baseHeight = PaintFactory.applyScaleInt(2);
        // Mirrors the bottom outline, but its y values are counted from the view's top edge rather
        // than from bounds.top.
        apexFace = new Path();
        apexFace.moveTo(bounds.left + widthStep * 1.5f + baseStartX, baseHeight + baseStartY);
        apexFace.lineTo(bounds.left + widthStep * 2.3f + baseStartX, baseHeight + strokeUnit);
        apexFace.lineTo(bounds.left + widthStep * 2f, strokeUnit * 2 + baseHeight - baseStartY);
        apexFace.lineTo(bounds.left + widthStep, strokeUnit * 2 + baseHeight - baseStartY);
        apexFace.lineTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        apexFace.close();

        // Closed rectangle for the front face between steps 1 and 2, from the top outline down to
        // bounds.bottom.
        centerEdge = new Path();
        centerEdge.moveTo(bounds.left + widthStep * 2f, strokeUnit * 2 + baseHeight - baseStartY);
        centerEdge.lineTo(bounds.left + widthStep * 2f, bounds.bottom);
        centerEdge.lineTo(bounds.left + widthStep, bounds.bottom);
        centerEdge.lineTo(bounds.left + widthStep, strokeUnit * 2 + baseHeight - baseStartY);
        centerEdge.close();

        // Vertical edges joining the top and bottom outlines at steps 1.5, 0.7 and 2.3.
        centerHeightLine = new Path();
        centerHeightLine.moveTo(bounds.left + widthStep * 1.5f + baseStartX, baseHeight + baseStartY);
        centerHeightLine.lineTo(bounds.left + widthStep * 1.5f + baseStartX, bounds.bottom - strokeUnit * 2 + baseStartY * 2);
        leftHeightLine = new Path();
        leftHeightLine.moveTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        leftHeightLine.lineTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        rightHeightLine = new Path();
        rightHeightLine.moveTo(bounds.left + widthStep * 2.3f + baseStartX, baseHeight + strokeUnit);
        rightHeightLine.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);

        leftBackEdge = new Path();
        leftBackEdge.moveTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        leftBackEdge.lineTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        leftBackEdge.lineTo(bounds.left + widthStep, bounds.bottom);
        leftBackEdge.lineTo(bounds.left + widthStep, strokeUnit * 2 + baseHeight - baseStartY);

        rightBackEdge = new Path();
        rightBackEdge.moveTo(bounds.left + widthStep * 2.3f + baseStartX, baseHeight + strokeUnit);
        rightBackEdge.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        rightBackEdge.lineTo(bounds.left + widthStep * 2f, bounds.bottom);
        rightBackEdge.lineTo(bounds.left + widthStep * 2f, strokeUnit * 2 + baseHeight - baseStartY);

        // Aliases the same object instead of copying it, so any change to one path shows in both.
        heightLine = rightHeightLine;

        baseEdge = new Path();
        baseEdge.moveTo(bounds.left + widthStep, bounds.bottom);
        baseEdge.lineTo(bounds.left + widthStep * 2f, bounds.bottom);
        bottomRightEdge = new Path();
        bottomRightEdge.moveTo(bounds.left + widthStep * 2f, bounds.bottom);
        bottomRightEdge.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);

        // Runs from the top of the left vertical edge to the back-right bottom corner.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        spaceDiagonalPath.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        bottomLeftPath = new Path();
        bottomLeftPath.moveTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        bottomLeftPath.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left + widthStep, strokeUnit * 2 + baseHeight - baseStartY);
        baseDiagonalPath.lineTo(bounds.left + widthStep * 2, bounds.bottom);

        // touchRadius is the half-width of each arc box; this one is centred on the back-right
        // bottom corner, the next on the front bottom-right corner.
        spaceAngleArcBox.set(bounds.left + widthStep * 2.3f + baseStartX - touchRadius, bounds.bottom - strokeUnit + baseStartY - touchRadius, bounds.left + widthStep * 2.3f + baseStartX + touchRadius, bounds.bottom - strokeUnit + baseStartY + touchRadius);
        baseAngleArcBox.set(bounds.left + widthStep * 2 - touchRadius, bounds.bottom - touchRadius, bounds.left + widthStep * 2 + touchRadius, bounds.bottom + touchRadius);

        unitWidth = widthStep;
        // Equals the length of centerHeightLine, from the top outline's highest point to the
        // bottom outline's back apex.
        heightLength = bounds.bottom - strokeUnit * 2 + baseStartY - baseHeight;
        spaceDiagonalLength = Math.sqrt(unitWidth * unitWidth + heightLength * heightLength);
        // Used as a drawArc sweep in degrees; heightAngle is its complement, so the two fill a
        // right angle.
        baseAngle = (float) MathUtils.inverseDegrees(TrigFunction.Kind.Cos, unitWidth / spaceDiagonalLength);
        heightAngle = 90 - baseAngle;
        heightAngleArcBox.set(bounds.left + widthStep - touchRadius, strokeUnit * 2 + baseHeight - baseStartY - touchRadius, bounds.left + widthStep + touchRadius, strokeUnit * 2 + baseHeight - baseStartY + touchRadius);

        // Hypotenuse over legs (2 × widthStep + baseStartX) and heightLength; baseDiagonalLength
        // is just the absolute value of that first leg.
        faceDiagonalLength = Math.sqrt((widthStep * 2 + baseStartX) * (widthStep * 2 + baseStartX) + (bounds.bottom - strokeUnit * 2 + baseStartY - baseHeight) * (bounds.bottom - strokeUnit * 2 + baseStartY - baseHeight));
        baseDiagonalLength = Math.sqrt((widthStep * 2 + baseStartX) * (widthStep * 2 + baseStartX));

        // Angles of the triangle (face diagonal, base diagonal, height) by the law of cosines
        double a = faceDiagonalLength;
        double b = baseDiagonalLength;
        double c = heightLength;
        // Because a² = b² + c², this reduces to acos(b / a) and the next to acos(c / a). Example:
        // b 242.5 and c 400 give a ≈ 467.8 and angles ≈ 58.8° and 31.2°; at density 3 the ±9°
        // nudges give about 67.8° and 22.2°, still summing to 90.
        double angle = Math.acos((a * a + b * b - c * c) / (2 * a * b));
        spaceBaseAngle = (float) Math.toDegrees(angle) + 3 * density;

        double angle2 = Math.acos((a * a + c * c - b * b) / (2 * a * c));
        spaceHeightAngle = (float) Math.toDegrees(angle2) - 3 * density;

        // Closed triangle of the left vertical edge, the space diagonal and the back bottom line;
        // it is the first path drawPyramid strokes.
        frontFace = new Path();
        frontFace.moveTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        frontFace.lineTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        frontFace.lineTo(bounds.left + widthStep * 2.3f + baseStartX, bounds.bottom - strokeUnit + baseStartY);
        frontFace.close();


        heightPath = new Path();
        heightPath.moveTo(bounds.left + widthStep * 0.7f, bounds.bottom - strokeUnit + baseStartY);
        heightPath.lineTo(bounds.left + widthStep * 0.7f, baseHeight + strokeUnit);
        // Centred on the top of the left vertical edge, where drawPyramid places the β arc.
        spaceHeightArcBox.set(bounds.left + widthStep * 0.7f - touchRadius, baseHeight + strokeUnit - touchRadius, bounds.left + widthStep * 0.7f + touchRadius, baseHeight + strokeUnit + touchRadius);
    }
}
