/*
 * Draws a quadrilateral whose bottom edge sits left of its top edge, with both diagonals, a height
 * dropped from the top-left corner with a right-angle marker, and one highlighted right triangle
 * chosen by the construction method. The constructor fixes that method and which labels and angle
 * wedges to show. onSizeChanged turns the view size into corner points, the wedge angle and every
 * Path, all kept in shared fields. onDraw passes to drawDiagram, which only reads those fields and
 * paints, so onSizeChanged must have run before the first draw.
 */
package app.geometry.rhombus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.RhombusProperty;

public class RhombusRightTriangleView extends ThemedBackgroundView {
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels per dp; label offsets and arc sizes are multiplied by it so proportions hold across
     * screen densities.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Set once in the constructor; decides which triangle is highlighted and which label variant
     * is drawn.
     */
    private final ConstructionMethod type;
    /**
     * Read once in the constructor; a label is drawn only when its flag is set and the
     * construction method matches.
     */
    boolean showSide, showHeight, showDiagonal1, showDiagonal2;
    boolean showAlpha, showBeta;
    /**
     * Angle at the bottom-left corner in degrees, passed straight to drawArc: whole for α, halved
     * for α/2, and as 180 minus it for β.
     */
    private double angleDegrees;
    float angleRadius;
    /**
     * Vertical gap between the top and bottom edges, truncated to whole pixels.
     */
    private int triangleHeight;
    /**
     * Shared by every drawArc call; each block sets it first, so no bounds carry over between
     * wedges.
     */
    protected RectF arcBounds;
    /**
     * Wedge radius for α and β; the β − 90 wedge uses 1.5 times it.
     */
    private int arcSize;
    private Path trianglePath, diagonal1LabelPath, diagonal1SubscriptPath;
    private Path diagonal2LabelPath, diagonal2SubscriptPath;
    private Path heightLinePath;
    private Path heightLabelPath;
    private Path altHeightLabelPath;
    private Path sideLabelPathA, sideLabelPathB;

    /**
     * Horizontal run of each slanted side: bottom corners sit this far left of the top corners,
     * which puts the height's foot exactly below the top-left corner.
     */
    private int rightOffset = PaintFactory.applyScaleInt(40);

    /**
     * Corner points are mutated in place on each size change, not reallocated.
     */
    private Point topLeftPoint = new Point();
    private Point topRightPoint = new Point();
    private Point bottomLeftPoint = new Point();
    private Point bottomRightPoint = new Point();

    public RhombusRightTriangleView(Context context, AttrSet attrs) {
        super(context, attrs);

        // An out-of-range method index throws ArrayIndexOutOfBoundsException here.
        type = ConstructionMethod.values()[attrs.getMethodIndex()];

        // Each flag position is the ordinal of the matching RhombusProperty constant.
        showSide = attrs.isFlagSet(RhombusProperty.Side.ordinal());
        showHeight = attrs.isFlagSet(RhombusProperty.Height.ordinal());
        showDiagonal1 = attrs.isFlagSet(RhombusProperty.Diagonal1.ordinal());
        showDiagonal2 = attrs.isFlagSet(RhombusProperty.Diagonal2.ordinal());
        showAlpha = attrs.isFlagSet(RhombusProperty.Alpha.ordinal());
        showBeta = attrs.isFlagSet(RhombusProperty.Beta.ordinal());

        new Rect();
        arcBounds = new RectF();

    }

    /**
     * Order matters: marker, outline and triangle, diagonals and height, then gated labels and
     * wedges, and finally the outline and triangle again so they sit over the wedges.
     */
    private void drawDiagram(Canvas canvas) {

        // bottomLeftPoint.x + rightOffset equals topLeftPoint.x, so this square is centred on the
        // height's foot.
        arcBounds.set(bottomLeftPoint.x + rightOffset - angleRadius, bottomLeftPoint.y - angleRadius, bottomLeftPoint.x + rightOffset + angleRadius, bottomLeftPoint.y + angleRadius);
        // drawArc angles run clockwise from +x, so start 270 (straight up) with sweep 90 fills the
        // quadrant between the height and the base to its right.
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint); //Right angle marker

        // Dot a third of the radius up and right of the foot, inside that quadrant.
        canvas.drawPoint((bottomLeftPoint.x + rightOffset) + (angleRadius / 3), bottomLeftPoint.y - (angleRadius / 3), fillPaint);
        canvas.drawPath(trianglePath, fillPaint);
        canvas.drawPath(heightLinePath, strokePaint);
        canvas.drawPath(heightLinePath, accentPaint);

        // Bottom-left to top-right is d₁; the next line, top-left to bottom-right, is d₂.
        canvas.drawLine(bottomLeftPoint.x, bottomLeftPoint.y, topRightPoint.x, topRightPoint.y, fillPaint); //Diagonal
        canvas.drawLine(topLeftPoint.x, topLeftPoint.y, bottomRightPoint.x, bottomRightPoint.y, fillPaint); //Diagonal
        canvas.drawLine(topLeftPoint.x, topLeftPoint.y, bottomLeftPoint.x + rightOffset, bottomLeftPoint.y, fillPaint); //Height

        // Side label follows the side inside the highlighted triangle: the left side here, the
        // base for SideAndDiagonals; negative vOffset lifts text off the line.
        if (showSide && type == ConstructionMethod.RhombusRightTriangleHeightAndSide) {
            canvas.drawTextOnPath("a", sideLabelPathA, 0, -5 * density, redLabelPaint);
        }

        if (showSide && type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals) {
            canvas.drawTextOnPath("a", sideLabelPathB, 0, -5 * density, redLabelPaint);
        }

        // Every method except HeightAndDiagonal1 labels the height under the top-left corner; that
        // one labels the vertical leg at topRight.x instead.
        if (showHeight && type != ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1) {
            canvas.drawTextOnPath("h", heightLabelPath, 0, -5 * density, redLabelPaint);
        }

        if (showHeight && type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1) {
            canvas.drawTextOnPath("h", altHeightLabelPath, 0, -5 * density, redLabelPaint);
        }

        // Each full diagonal is labelled on its upper half, and only for the method whose triangle
        // uses it.
        if (showDiagonal1 && type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1) {
            canvas.drawTextOnPath("d₁", diagonal1LabelPath, 0, -7 * density, redLabelPaint);
        }

        if (showDiagonal2 && type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2) {
            canvas.drawTextOnPath("d₂", diagonal2LabelPath, 0, -7 * density, redLabelPaint);
        }

        // d₁/2 is built as a stacked fraction: the symbol, an underscore as the bar, then 2, at
        // three vOffsets along the lower half of d₁, shifted 20dp along the path.
        if (showDiagonal1 && type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals) {
            canvas.drawTextOnPath("d₁",  diagonal1SubscriptPath, 20 * density, -18 * density, redLabelPaint);
            canvas.drawTextOnPath("_",  diagonal1SubscriptPath, 20 * density, -15 * density, redLabelPaint);
            canvas.drawTextOnPath("2",  diagonal1SubscriptPath, 20 * density, -3 * density, redLabelPaint);
        }

        if (showDiagonal2 && type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals) {
            canvas.drawTextOnPath("d₂", diagonal2SubscriptPath, 0, -18 * density, redLabelPaint);
            canvas.drawTextOnPath("_", diagonal2SubscriptPath, 0, -15 * density, redLabelPaint);
            canvas.drawTextOnPath("2", diagonal2SubscriptPath, 0, -3 * density, redLabelPaint);
        }

        // Start 360 − angle, sweep angle spans from the left side's direction clockwise to the
        // base; an angle of 80 gives start 280, sweep 80.
        if (showAlpha && type == ConstructionMethod.RhombusRightTriangleHeightAndSide) {
            arcBounds.set(bottomLeftPoint.x - arcSize, bottomLeftPoint.y - arcSize, bottomLeftPoint.x + arcSize, bottomLeftPoint.y + arcSize);
            canvas.drawArc(arcBounds, 360 - (float) angleDegrees, (float) angleDegrees, true, textPaint);
            canvas.drawText("α", bottomLeftPoint.x + arcSize / 2, bottomLeftPoint.y - arcSize / 3, labelPaint);
        }

        // Half wedge ending on the base: an angle of 80 gives start 320, sweep 40; the α/2 label
        // is stacked left of the vertex.
        if (showAlpha && (type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals || type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1)) {
            arcBounds.set(bottomLeftPoint.x - arcSize, bottomLeftPoint.y - arcSize, bottomLeftPoint.x + arcSize, bottomLeftPoint.y + arcSize);
            canvas.drawArc(arcBounds, 360 - (float) angleDegrees / 2, (float) angleDegrees / 2, true, textPaint);
            canvas.drawText("α", bottomLeftPoint.x - arcSize / 2, bottomLeftPoint.y - arcSize / 4, labelPaint);
            canvas.drawText("_", bottomLeftPoint.x - arcSize / 2, bottomLeftPoint.y - arcSize / 4 + 2 * density, labelPaint);
            canvas.drawText("2", bottomLeftPoint.x - arcSize / 2, bottomLeftPoint.y - arcSize / 4 + 13 * density, labelPaint);
        }


        // β is 180 − angle: starting at 180 (left along the base) and sweeping 180 − angle ends
        // parallel to the left side; an angle of 80 sweeps 100.
        if (showBeta && type == ConstructionMethod.RhombusRightTriangleHeightAndSide) {

            arcBounds.set(bottomRightPoint.x - arcSize, bottomRightPoint.y - arcSize, bottomRightPoint.x + arcSize, bottomRightPoint.y + arcSize);
            canvas.drawArc(arcBounds, 180, 180 - (float) angleDegrees, true, gridPaint);

            canvas.drawText("β", bottomRightPoint.x - arcSize / 2, bottomRightPoint.y - arcSize / 3, labelPaint);

            // Wedge at the top-left between the height (90, straight down) and the side toward
            // bottom-left (180 − angle); its sweep 90 − angle equals β − 90, for example 10 for
            // 80.
            arcBounds.set(topLeftPoint.x - arcSize * 3 / 2, topLeftPoint.y - arcSize * 3 / 2, topLeftPoint.x + arcSize * 3 / 2, topLeftPoint.y + arcSize * 3 / 2);
            canvas.drawArc(arcBounds, 90, 90 - (float) angleDegrees, true, textPaint);

            canvas.drawText("β - 90", topLeftPoint.x - arcSize, topLeftPoint.y + arcSize / 2, labelPaint);

        }

        // Full β wedge for the remaining methods, which among those named here is
        // HeightAndDiagonal1.
        if (showBeta && type != ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2 && type != ConstructionMethod.RhombusRightTriangleSideAndDiagonals
                && type != ConstructionMethod.RhombusRightTriangleHeightAndSide) {
            arcBounds.set(bottomRightPoint.x - arcSize, bottomRightPoint.y - arcSize, bottomRightPoint.x + arcSize, bottomRightPoint.y + arcSize);
            canvas.drawArc(arcBounds, 180, 180 - (float) angleDegrees, true, textPaint);
            canvas.drawText("β", bottomRightPoint.x - arcSize / 2, bottomRightPoint.y - arcSize / 3, labelPaint);
        }

        // Half β: sweep 90 − angle/2, for example 50 for 80; the β/2 stack sits right of the
        // vertex.
        if (showBeta && (type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2 || type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals)) {
            arcBounds.set(bottomRightPoint.x - arcSize, bottomRightPoint.y - arcSize, bottomRightPoint.x + arcSize, bottomRightPoint.y + arcSize);
            canvas.drawArc(arcBounds, 180, (float) (90 - angleDegrees / 2), true, textPaint);
            canvas.drawText("β", bottomRightPoint.x + arcSize / 2, bottomRightPoint.y - arcSize / 4, labelPaint);
            canvas.drawText("_", bottomRightPoint.x + arcSize / 2, bottomRightPoint.y - arcSize / 4 + 2 * density, labelPaint);
            canvas.drawText("2", bottomRightPoint.x + arcSize / 2, bottomRightPoint.y - arcSize / 4 + 13 * density, labelPaint);
        }

        canvas.drawPath(trianglePath, fillPaint);
        canvas.drawPath(heightLinePath, accentPaint);
    }

    @Override public void setMode(int ordinal) {
        // An ordinal outside RhombusProperty's range throws here, before the redraw is requested.
        RhombusProperty mode = RhombusProperty.values()[ordinal];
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
        viewWidth = getWidth() ;
        viewHeight = getHeight();

        // Layout works in a centred square; (viewWidth − size)/2 and (viewHeight − size)/2 below
        // are its offsets inside the view.
        int size = Math.min(viewWidth, viewHeight) ;
        int padding = inset;
        angleRadius = (int) (10 * density);
        arcSize = (int) (30 * density);

        // The (viewWidth − size)/2 terms cancel, leaving size − 2·padding, used as the slanted
        // side's length.
        int diagonalBottomLine = size + (viewWidth - size) / 2 - padding- (padding + (viewWidth - size) / 2) ;
        // Rise of a side with that length and run rightOffset; for size 400, padding 20 and
        // rightOffset 40 it is √(129600 − 1600) ≈ 357.8, stored as 357. A negative argument yields
        // NaN, and the int cast gives 0.
        double exactHeight = Math.sqrt(diagonalBottomLine * diagonalBottomLine - rightOffset * rightOffset);
        triangleHeight = (int) exactHeight;

        // Height over side is the sine of the bottom-left angle; the result is consumed as degrees
        // by drawArc.
        angleDegrees = MathUtils.angleFromRatio(TrigFunction.Sin, exactHeight / diagonalBottomLine);

        // Centres the shape vertically in the square; the example gives 20 + (360 − 357)/2 = 21.
        int startPos = padding + (diagonalBottomLine - triangleHeight) / 2;
        // Top corners move right by rightOffset/2 and bottom corners left by the same, keeping the
        // shape horizontally centred; both edges span size − 2·startPos.
        topLeftPoint.set(startPos + (viewWidth - size) / 2 + rightOffset / 2, startPos + (viewHeight - size) / 2);
        topRightPoint.set((viewWidth - size) / 2 + size - startPos + rightOffset / 2, startPos + (viewHeight - size) / 2);
        bottomRightPoint.set(startPos + (viewWidth - size) / 2 + size - 2 * startPos - rightOffset + rightOffset / 2, startPos + (viewHeight - size) / 2 + triangleHeight);
        bottomLeftPoint.set(startPos + (viewWidth - size) / 2 - rightOffset + rightOffset / 2, startPos + (viewHeight - size) / 2 + triangleHeight);

        // Closed outline through all four corners.
        trianglePath = new Path();
        trianglePath.moveTo(topLeftPoint.x, topLeftPoint.y);
        trianglePath.lineTo(topRightPoint.x, topRightPoint.y);
        trianglePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        trianglePath.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
        trianglePath.close();

        // Holds the highlighted triangle; for a method not listed below it stays empty and draws
        // nothing.
        heightLinePath = new Path();
        // Left side, height, and the base piece between bottom-left and the foot.
        if (type == ConstructionMethod.RhombusRightTriangleHeightAndSide) {
            heightLinePath.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
            heightLinePath.lineTo(topLeftPoint.x, topLeftPoint.y);
            heightLinePath.lineTo(topLeftPoint.x, bottomLeftPoint.y);
            heightLinePath.close();
        }

        // Height, base from the foot to bottom-right, closed by d₂.
        if (type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2) {
            heightLinePath.moveTo(topLeftPoint.x, topLeftPoint.y);
            heightLinePath.lineTo(topLeftPoint.x, bottomLeftPoint.y);
            heightLinePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            heightLinePath.close();
        }

        // Full d₁ as hypotenuse, then straight down from the top-right corner to the base line.
        if (type == ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1) {
            heightLinePath.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
            heightLinePath.lineTo(topRightPoint.x, topRightPoint.y);
            heightLinePath.lineTo(topRightPoint.x, bottomRightPoint.y);
            heightLinePath.close();
        }

        // Base plus the two half-diagonals meeting at the diagonals' crossing point, where each is
        // bisected.
        if (type == ConstructionMethod.RhombusRightTriangleSideAndDiagonals) {
            heightLinePath.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
            heightLinePath.lineTo(bottomLeftPoint.x + (topRightPoint.x - bottomLeftPoint.x) / 2, bottomLeftPoint.y - triangleHeight / 2);
            heightLinePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
            heightLinePath.close();
        }

        // Label paths are open two-point lines; their direction decides which side a negative
        // vOffset places the text.
        sideLabelPathA = new Path();
        sideLabelPathA.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
        sideLabelPathA.lineTo(topLeftPoint.x, topLeftPoint.y);

        sideLabelPathB = new Path();
        sideLabelPathB.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
        sideLabelPathB.lineTo(bottomRightPoint.x, bottomRightPoint.y);

        heightLabelPath = new Path();
        heightLabelPath.moveTo(bottomLeftPoint.x + rightOffset, bottomLeftPoint.y);
        heightLabelPath.lineTo(topLeftPoint.x, topLeftPoint.y);

        // Vertical at topRight.x from base level up to the top-right corner.
        altHeightLabelPath = new Path();
        altHeightLabelPath.moveTo(topRightPoint.x , bottomLeftPoint.y);
        altHeightLabelPath.lineTo(topRightPoint.x, topRightPoint.y);

        diagonal1LabelPath = new Path();
        // Same crossing point as in the SideAndDiagonals triangle, so this path is the upper half
        // of d₁.
        diagonal1LabelPath.moveTo(bottomLeftPoint.x + (topRightPoint.x - bottomLeftPoint.x) / 2, bottomLeftPoint.y - triangleHeight / 2);
        diagonal1LabelPath.lineTo(topRightPoint.x, topRightPoint.y);

        diagonal2LabelPath = new Path();
        diagonal2LabelPath.moveTo(topLeftPoint.x, topLeftPoint.y);
        diagonal2LabelPath.lineTo(topLeftPoint.x + (bottomRightPoint.x - topLeftPoint.x) / 2, topLeftPoint.y + triangleHeight / 2);

        diagonal1SubscriptPath = new Path();
        diagonal1SubscriptPath.moveTo(bottomLeftPoint.x, bottomLeftPoint.y);
        diagonal1SubscriptPath.lineTo(bottomLeftPoint.x + (topRightPoint.x - bottomLeftPoint.x) / 2, bottomLeftPoint.y - triangleHeight / 2);

        diagonal2SubscriptPath = new Path();
        // Lower half of d₂, from the crossing point to the bottom-right corner.
        diagonal2SubscriptPath.moveTo(topLeftPoint.x + (bottomRightPoint.x - topLeftPoint.x) / 2, topLeftPoint.y + triangleHeight / 2);
        diagonal2SubscriptPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
    }

}
