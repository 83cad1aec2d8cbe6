/*
 * Draws a hexagonal prism as an Android view and marks the element picked by a PrismProperty, such
 * as an edge, face, diagonal or angle. onSizeChanged computes every path, arc box and angle from
 * the view size and screen density. onDraw hands the canvas to drawDiagram, which only reads that
 * state, so a size pass must run before the first draw or the paths are still null. setMode
 * changes the selection and triggers a redraw, while flags read from the attribute set add labels
 * and angles whatever is selected.
 */
package app.prism.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.PrismProperty;

public class PrismDiagramView extends ThemedBackgroundView {

    /**
     * Read once in the constructor from the attribute set, indexed by the matching PrismProperty
     * ordinal; they turn on labels and angles that drawDiagram paints independently of
     * selectedProperty.
     */
    private final boolean showSpaceDiagonal;
    private final boolean showHeight;
    private final boolean showBaseDiagonal;
    private final boolean showSpaceBaseAngle;
    private final boolean showSpaceHeightAngle;

    /**
     * edgeSize sets both the margins of bounds and verticalUnit, the height of one step of the
     * hexagon; horizontalUnit is verticalUnit·2/√3.
     */
    int edgeSize;
    float horizontalUnit, verticalUnit;
    Path baseAreaPath;
    Path leftFaceEdge, rightFaceEdge;
    Path leftLowerFaceEdge;
    Path topFace;
    Path innerFaceEdge;
    Path faceDiagonal;
    Path leftVerticalEdge, rightVerticalEdge;
    Path baseEdge, bottomRightEdge;
    Path outlinePath;
    Path leftTopEdge;
    Path leftInnerEdge;
    Path rightInnerEdge;
    Path heightGuide;
    /**
     * Pixels per density-independent unit; every text offset and the arc radius are multiplied by
     * it so the drawing keeps its proportions across screens.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private Path heightLine;
    Path baseDiagonal;
    Path spaceDiagonal;
    private Path faceAreaOutline;
    protected RectF baseAngleArc, heightAngleArc, spaceBaseArc, spaceHeightArc;

    /**
     * sideX and sideY are the horizontal and vertical legs of the face diagonal, in pixels; the
     * lengths and angles below are derived from them in onSizeChanged.
     */
    double sideX, sideY;
    double baseDiagonalLength;
    double faceDiagonalLength;
    double spaceDiagonalLength;
    float baseAngle;
    float spaceBaseAngle;
    float heightAngle;
    float spaceHeightAngle;
    protected Rect bounds;
    /**
     * Null until setMode is first called, so no selection branch in drawDiagram fires and only the
     * always-drawn parts appear.
     */
    private PrismProperty selectedProperty;

    public PrismDiagramView(Context context, AttrSet attrs) {
        super(context, attrs);
        showSpaceDiagonal = attrs.isEnabled(PrismProperty.SpaceDiagonal.ordinal());
        showHeight = attrs.isEnabled(PrismProperty.Height.ordinal());
        showBaseDiagonal = attrs.isEnabled(PrismProperty.BaseDiagonal.ordinal());
        showSpaceBaseAngle = attrs.isEnabled(PrismProperty.SpaceDiagonalAndBaseAngle.ordinal());
        showSpaceHeightAngle = attrs.isEnabled(PrismProperty.SpaceDiagonalAndHeightAngle.ordinal());
        bounds = new Rect();
        baseAngleArc = new RectF();
        heightAngleArc = new RectF();
        spaceBaseArc = new RectF();
        spaceHeightArc = new RectF();
    }

    /**
     * Paints in a fixed order, so later calls cover earlier ones: faces and edges first, then the
     * selected highlight, then the angles and labels enabled by attribute, and finally the base
     * diagonal, space diagonal and height line on top.
     */
    private void drawDiagram(Canvas canvas) {
        // faceAreaOutline is the right triangle formed by height line, space diagonal and base
        // diagonal.
        canvas.drawPath(faceAreaOutline, strokePaint);
        canvas.drawPath(rightVerticalEdge, gridPaint);
        canvas.drawPath(leftVerticalEdge, gridPaint);
        // With the base area selected, the hexagon is filled and outlined in place of the plain
        // left face edges.
        if (selectedProperty == PrismProperty.BaseArea) {
            canvas.drawPath(baseAreaPath, highlightPaint);
            canvas.drawPath(baseAreaPath, accentPaint);
        } else {
            canvas.drawPath(leftFaceEdge, gridPaint);
            canvas.drawPath(leftLowerFaceEdge, fillPaint);
        }
        canvas.drawPath(leftTopEdge, fillPaint);
        canvas.drawPath(rightFaceEdge, fillPaint);
        canvas.drawPath(topFace, fillPaint);
        canvas.drawPath(innerFaceEdge, fillPaint);
        if (selectedProperty == PrismProperty.BaseArea) {
            canvas.drawPath(baseEdge, accentPaint);
        }

        if (selectedProperty == PrismProperty.FaceArea) {
            canvas.drawPath(innerFaceEdge, highlightPaint);
            canvas.drawPath(innerFaceEdge, accentPaint);
        }

        // Android arcs start at the positive x axis and sweep clockwise in screen coordinates.
        // Here the sweep starts at 180° (along the base edge, pointing left) and turns by
        // baseAngle up to the face diagonal.
        if (selectedProperty == PrismProperty.FaceDiagonalAndBaseAngle) {
            canvas.drawArc(baseAngleArc, 180f, baseAngle, true, textPaint);
            canvas.drawText("γ", baseAngleArc.centerX() - density * 15, baseAngleArc.centerY() - density * 5, circlePaint);
        } else if (selectedProperty == PrismProperty.FaceDiagonalAndHeightAngle) {
            // Ends at 90°, straight down the vertical edge, so the start is 90 − heightAngle, the
            // direction of the face diagonal from its upper end.
            canvas.drawArc(heightAngleArc, 90f - heightAngle, heightAngle, true, textPaint);
            canvas.drawText("δ", heightAngleArc.centerX() + density * 5, heightAngleArc.centerY() + density * 18, circlePaint);
        } else if (selectedProperty == PrismProperty.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(spaceBaseArc, 180f, spaceBaseAngle, true, textPaint);
            canvas.drawText("α", spaceBaseArc.centerX() - density * 15, spaceBaseArc.centerY() - density * 5, circlePaint);
        } else if (selectedProperty == PrismProperty.SpaceDiagonalAndHeightAngle) {
            // Starts on the space diagonal (180 + α) and sweeps β, so it ends at 270°, straight up
            // from the lower end of the diagonal.
            canvas.drawArc(spaceBaseArc, 180 + spaceBaseAngle, spaceHeightAngle, true, textPaint);
            canvas.drawText("β", spaceBaseArc.centerX() - density * 7, spaceBaseArc.centerY() - density * 10, circlePaint);
        }


        if (selectedProperty == PrismProperty.BaseDiagonal) {
            canvas.drawPath(baseDiagonal, textPaint);
            // A negative vertical offset lifts the label 5 dp off the path, on the side above its
            // direction of travel.
            canvas.drawTextOnPath("d₁", baseDiagonal, 0, density * -5, redLabelPaint);
        }

        if (selectedProperty == PrismProperty.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonal, textPaint);
            canvas.drawTextOnPath("d", spaceDiagonal, 0, density * -5, redLabelPaint);
        }
        if (selectedProperty == PrismProperty.FaceDiagonal) {
            canvas.drawPath(faceDiagonal, textPaint);
            canvas.drawTextOnPath("d₂", faceDiagonal, 0, density * -5, redLabelPaint);
        }
        if (selectedProperty == PrismProperty.SideLength) {
            canvas.drawPath(baseEdge, accentPaint);
        }

        if (selectedProperty == PrismProperty.Height) {
            canvas.drawPath(heightGuide, accentPaint);
        }


        // angles enabled in the attributes, drawn whatever is selected
        if (showSpaceBaseAngle) {
            // Because the triangle has a right angle, α + β = 90°, so the start 270 − β − α works
            // out to 180°, the base diagonal direction, and the sweep ends on the space diagonal.
            canvas.drawArc(spaceBaseArc, 270f - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, textPaint);
            canvas.drawText("α", bounds.left + horizontalUnit * 2.5f - density * 8, bounds.bottom - verticalUnit + PaintFactory.applyScaleInt(7), symbolPaint);
        }
        if (showSpaceHeightAngle) {
            // Centered at the top of the height line: the sweep ends at 90°, straight down the
            // height, and starts β before it on the space diagonal.
            canvas.drawArc(spaceHeightArc, 90f - spaceHeightAngle, spaceHeightAngle, true, textPaint);
            canvas.drawText("β", bounds.left + horizontalUnit * .5f + density * 7, PaintFactory.applyScaleInt(2) + verticalUnit + density * 16, symbolPaint);
        }
        // labels enabled in the attributes, drawn whatever is selected
        if (showSpaceDiagonal) {
            canvas.drawTextOnPath("d", spaceDiagonal, 0, density * -5, redLabelPaint);
        }
        if (showBaseDiagonal) {
            canvas.drawTextOnPath("d₁", baseDiagonal, 0, density * -7, redLabelPaint);
        }

        if (showHeight) {
            canvas.drawTextOnPath("H", heightLine, 0, density * -5, redLabelPaint);
        }
        // These three are stroked whatever the selection, so they stay visible above the filled
        // faces; when a diagonal is selected it is stroked twice with the same paint.
        canvas.drawPath(baseDiagonal, textPaint);
        canvas.drawPath(spaceDiagonal, textPaint);
        canvas.drawPath(heightLine, accentPaint);
    }

    @Override
    public void setMode(int mode) {
        // mode is used as an index into PrismProperty.values(), so it must be a valid ordinal or
        // the array access throws.
        selectedProperty = PrismProperty.values()[mode];
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The usable height is reduced by a scaled 5 units before fitting a centered square. For
        // example, a width of 500 and a usable height of 400 give dimension 400, widthMargin 50
        // and heightTopMargin 0.
        int viewWidth = getWidth();
        int viewHeightWithoutText = getHeight() - PaintFactory.applyScaleInt(5);
        int dimension = Math.min(viewWidth, viewHeightWithoutText);
        int widthMargin = (viewWidth - dimension) / 2;
        int heightTopMargin = (viewHeightWithoutText - dimension) / 2;
        int pad = inset;
        // Screens below density 2 use 30 dp, all others 35 dp; at density 2 that is 70 px, and at
        // density 1.5 it is 45 px.
        edgeSize = (int) (density < 2 ? 30 * density : 35 * density);
        int arcRadius = (int) (23 * density);
        // bounds leaves edgeSize/4 on the left, edgeSize at the top and edgeSize + edgeSize/4 on
        // the right, inside the padded square.
        bounds.set(
                widthMargin + pad + edgeSize / 4, heightTopMargin + pad + edgeSize,
                widthMargin + dimension - pad - edgeSize - edgeSize / 4, heightTopMargin + dimension - pad);
        outlinePath = new Path();
        outlinePath.moveTo(bounds.left, bounds.bottom);
        outlinePath.lineTo(bounds.left + edgeSize, bounds.bottom - edgeSize);
        outlinePath.lineTo(bounds.right + edgeSize, bounds.bottom - edgeSize);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.close();
        verticalUnit = edgeSize;
        // With verticalUnit 70, horizontalUnit is 140/√3 ≈ 80.8; the hexagon spans 0.5 to 2.5
        // units across and two verticalUnits down.
        horizontalUnit = (float) (verticalUnit * 2.0 / Math.sqrt(3));
        // sx and sy shift the rear vertices right and down, giving the oblique depth of the
        // drawing; the front vertices carry no shift.
        float sx = PaintFactory.applyScaleInt(7);
        float sy = PaintFactory.applyScaleInt(10);

        // Six vertices, traced from the rear-left top of the base clockwise; the two rear ones sit
        // at 2·verticalUnit − 2·sy above bounds.bottom, the two side ones at verticalUnit − sy.
        baseAreaPath = new Path();
        baseAreaPath.moveTo(bounds.left + horizontalUnit + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);
        baseAreaPath.lineTo(bounds.left + horizontalUnit * 2 + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);
        baseAreaPath.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        baseAreaPath.lineTo(bounds.left + horizontalUnit * 2, bounds.bottom);
        baseAreaPath.lineTo(bounds.left + horizontalUnit, bounds.bottom);
        baseAreaPath.lineTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
        baseAreaPath.close();


        leftFaceEdge = new Path();
        leftFaceEdge.moveTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
        leftFaceEdge.lineTo(bounds.left + horizontalUnit + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);
        leftFaceEdge.lineTo(bounds.left + horizontalUnit * 2 + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);
        leftFaceEdge.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);


        leftLowerFaceEdge = new Path();
        leftLowerFaceEdge.moveTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        leftLowerFaceEdge.lineTo(bounds.left + horizontalUnit * 2f, bounds.bottom);
        leftLowerFaceEdge.lineTo(bounds.left + horizontalUnit, bounds.bottom);
        leftLowerFaceEdge.lineTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);


        float sz = PaintFactory.applyScaleInt(2);
        // The top face is placed from the view's top edge (y = sz + …), not from bounds.top, while
        // the base hangs from bounds.bottom, so the prism's height grows with the view.
        topFace = new Path();
        topFace.moveTo(bounds.left + horizontalUnit + sx, sz + sy);
        topFace.lineTo(bounds.left + horizontalUnit * 2 + sx, sz + sy);
        topFace.lineTo(bounds.left + horizontalUnit * 2.5f + sx, sz + verticalUnit);
        topFace.lineTo(bounds.left + horizontalUnit * 2, sz + verticalUnit * 2f - sy);
        topFace.lineTo(bounds.left + horizontalUnit, sz + verticalUnit * 2f - sy);
        topFace.lineTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);
        topFace.close();


        // The front rectangular face, between x = 1 and 2 horizontal units, from the top face's
        // front edge down to bounds.bottom.
        innerFaceEdge = new Path();
        innerFaceEdge.moveTo(bounds.left + horizontalUnit * 2f, sz + verticalUnit * 2f - sy);
        innerFaceEdge.lineTo(bounds.left + horizontalUnit * 2f, bounds.bottom);
        innerFaceEdge.lineTo(bounds.left + horizontalUnit, bounds.bottom);
        innerFaceEdge.lineTo(bounds.left + horizontalUnit, sz + verticalUnit * 2f - sy);
        innerFaceEdge.close();

        leftVerticalEdge = new Path();
        leftVerticalEdge.moveTo(bounds.left + horizontalUnit + sx, sz + sy);
        leftVerticalEdge.lineTo(bounds.left + horizontalUnit + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);

        rightVerticalEdge = new Path();
        rightVerticalEdge.moveTo(bounds.left + horizontalUnit * 2 + sx, sz + sy);
        rightVerticalEdge.lineTo(bounds.left + horizontalUnit * 2 + sx, bounds.bottom - verticalUnit * 2f + sy * 2f);

        leftTopEdge = new Path();
        leftTopEdge.moveTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);
        leftTopEdge.lineTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);


        rightFaceEdge = new Path();
        rightFaceEdge.moveTo(bounds.left + horizontalUnit * 2.5f + sx, sz + verticalUnit);
        rightFaceEdge.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);

        leftInnerEdge = new Path();
        leftInnerEdge.moveTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);
        leftInnerEdge.lineTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
        leftInnerEdge.lineTo(bounds.left + horizontalUnit, bounds.bottom);
        leftInnerEdge.lineTo(bounds.left + horizontalUnit, sz + verticalUnit * 2f - sy);

        rightInnerEdge = new Path();
        rightInnerEdge.moveTo(bounds.left + horizontalUnit * 2.5f + sx, sz + verticalUnit);
        rightInnerEdge.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        rightInnerEdge.lineTo(bounds.left + horizontalUnit * 2f, bounds.bottom);
        rightInnerEdge.lineTo(bounds.left + horizontalUnit * 2f, sz + verticalUnit * 2f - sy);

        // heightGuide is the same Path object as rightFaceEdge, not a copy, so changing one
        // changes the other.
        heightGuide = rightFaceEdge;

        baseEdge = new Path();
        baseEdge.moveTo(bounds.left + horizontalUnit, bounds.bottom);
        baseEdge.lineTo(bounds.left + horizontalUnit * 2, bounds.bottom);

        bottomRightEdge = new Path();
        bottomRightEdge.moveTo(bounds.left + horizontalUnit * 2, bounds.bottom);
        bottomRightEdge.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);


        spaceDiagonal = new Path();
        {
            // Runs from the left top vertex down to the right base vertex, both side vertices, so
            // its vertical drop equals sideY.
            spaceDiagonal.moveTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);
            spaceDiagonal.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        }


        baseDiagonal = new Path();
        {
            baseDiagonal.moveTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
            // Both ends share the same y, so this segment is horizontal and its length is just
            // 2·horizontalUnit + sx.
            baseDiagonal.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        }

        faceDiagonal = new Path();
        {
            // From the upper-left to the lower-right corner of the front face: one horizontalUnit
            // across and sideY down.
            faceDiagonal.moveTo(bounds.left + horizontalUnit, sz + verticalUnit * 2f - sy);
            faceDiagonal.lineTo(bounds.left + horizontalUnit * 2f, bounds.bottom);
        }

        // angles at the lower end of the space diagonal
        spaceBaseArc.set(
                bounds.left + horizontalUnit * 2.5f + sx - arcRadius, bounds.bottom - verticalUnit + sy - arcRadius,
                bounds.left + horizontalUnit * 2.5f + sx + arcRadius, bounds.bottom - verticalUnit + sy + arcRadius);

        // angle between face diagonal and base edge
        baseAngleArc.set(
                bounds.left + horizontalUnit * 2f - arcRadius, bounds.bottom - arcRadius,
                bounds.left + horizontalUnit * 2f + arcRadius, bounds.bottom + arcRadius);


        sideX = horizontalUnit;
        // This is the vertical drop shared by the face diagonal and the space diagonal:
        // bounds.bottom − 2·verticalUnit + sy − sz.
        sideY = bounds.bottom - verticalUnit * 2f + sy - sz;

        {
            faceDiagonalLength = Math.sqrt(sideX * sideX + sideY * sideY);
            // cos γ = adjacent/hypotenuse, with the base edge as the adjacent leg; for legs 80.8
            // and 80.8, γ = 45°.
            baseAngle = (float) MathUtils.inverseDegrees(TrigFunction.Type.Cos, sideX / faceDiagonalLength);
            // The front face is a rectangle, so the two acute angles of its diagonal triangle add
            // up to 90°.
            heightAngle = 90f - baseAngle;

            // angle between face diagonal and the height
            heightAngleArc.set(
                    bounds.left + horizontalUnit - arcRadius, sz + verticalUnit * 2f - sy - arcRadius,
                    bounds.left + horizontalUnit + arcRadius, sz + verticalUnit * 2f - sy + arcRadius);


            // Pythagoras on the right triangle with the base diagonal and sideY as legs; it equals
            // the drawn length of spaceDiagonal.
            spaceDiagonalLength = Math.sqrt(
                    (horizontalUnit * 2f + sx) * (horizontalUnit * 2f + sx) +
                            (bounds.bottom - verticalUnit * 2f + sy - sz) * (bounds.bottom - verticalUnit * 2f + sy - sz));

            baseDiagonalLength = Math.sqrt((horizontalUnit * 2f + sx) * (horizontalUnit * 2f + sx));

            // Law of cosines for the angle between the space diagonal and the base diagonal, which
            // lies opposite the side sideY. Example: legs 3 and 4 with d = 5 give acos((25 + 16 −
            // 9)/40) = acos(0.8) ≈ 36.9°.
            spaceBaseAngle = (float) Math.toDegrees(Math.acos((spaceDiagonalLength * spaceDiagonalLength + baseDiagonalLength * baseDiagonalLength - sideY * sideY) / (2 * spaceDiagonalLength * baseDiagonalLength)));
            // The same law for the angle between the space diagonal and the height, opposite the
            // base diagonal; with legs 3 and 4 this gives acos(0.6) ≈ 53.1°, so the two angles sum
            // to 90°.
            spaceHeightAngle = (float) Math.toDegrees(Math.acos((spaceDiagonalLength * spaceDiagonalLength + sideY * sideY - baseDiagonalLength * baseDiagonalLength) / (2 * spaceDiagonalLength * sideY)));
        }

        // Closing the path adds the space diagonal, which goes from the top of the height line
        // back to the base diagonal's far end.
        faceAreaOutline = new Path();
        faceAreaOutline.moveTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
        faceAreaOutline.lineTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);
        faceAreaOutline.lineTo(bounds.left + horizontalUnit * 2.5f + sx, bounds.bottom - verticalUnit + sy);
        faceAreaOutline.close();


        // The height line runs upward, so labels placed on it with drawTextOnPath read along that
        // direction.
        heightLine = new Path();
        heightLine.moveTo(bounds.left + horizontalUnit * 0.5f, bounds.bottom - verticalUnit + sy);
        heightLine.lineTo(bounds.left + horizontalUnit * 0.5f, sz + verticalUnit);

        // Centered at the top end of the height line, where the space diagonal starts; used only
        // for the attribute-enabled β arc.
        spaceHeightArc.set(
                bounds.left + horizontalUnit * .5f - arcRadius, sz + verticalUnit - arcRadius,
                bounds.left + horizontalUnit * .5f + arcRadius, sz + verticalUnit + arcRadius);

    }

}
