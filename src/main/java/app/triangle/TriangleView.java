/*
 * Draws an isosceles triangle diagram and marks up one construction of it, chosen by a
 * ConstructionMethod index read from the attributes. onSizeChanged fits the triangle into a
 * centered square, derives its sides, angles and the foot of the height from the right corner, and
 * builds fixed outline paths; onDraw only reads those fields. setMode picks the TriangleElement2
 * to highlight and redraws, while the show flags read in the constructor decide which labels
 * appear. The paths and points onDraw uses stay null until onSizeChanged has run, so drawing
 * depends on a size change coming first.
 */
package app.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.TriangleElement2;

/**
 * fillPaint, highlightPaint, accentPaint, strokePaint, textPaint, redLabelPaint and symbolPaint
 * are not declared in this class and are inherited from ThemedBackgroundView or above, as is the
 * setMode(int) it overrides.
 */
public class TriangleView extends ThemedBackgroundView {

    /**
     * This stays null until setMode is called. Every == check in onDraw then fails, so
     * nothing is highlighted.
     */
    private TriangleElement2 selectedProperty;

    // region painting
    protected final float density = getContext().getResources()
            .getDisplayMetrics().density;
    /**
     * Copied from getWidth and getHeight in onSizeChanged and only used there to size bounds.
     */
    int viewWidth, viewHeight;
    /**
     * Half of baseWidth in pixels; bounds.left + halfBase is the x of the apex and of the foot of
     * the vertical height throughout onDraw. The constructor scales its starting 0 by density, so
     * it stays 0 until onSizeChanged sets it.
     */
    private float halfBase = 0f;
    // endregion

    // region variables
    float sideLeft;
    /**
     * halfBase is exactly half of baseWidth, so sideLeft and sideRight always come out equal.
     */
    float sideRight;
    /**
     * The angles are passed straight to drawArc, which takes degrees, and angleGamma is formed as
     * the rest of 180, so all three are used as degrees.
     */
    float angleAlpha;
    float angleGamma;
    float angleBeta;
    float heightH;
    float baseWidth;
    /**
     * Twice the area divided by sideLeft or sideRight, which is the height dropped onto that side.
     */
    float segmentX, segmentY;

    /**
     * Set to 60 dp in onSizeChanged; half of it shifts the alpha label down from the apex.
     */
    float textOffset;
    /**
     * Radius of the angle arcs; the right-angle marks use half of it.
     */
    float markerSize;
    /**
     * Inset of bounds inside the fitted square, from PaintFactory.applyScaleInt(23), fixed at
     * construction.
     */
    int baseOffset;

    /**
     * Chooses which of the four construction branches onDraw runs; any other value draws only the
     * shared layers.
     */
    ConstructionMethod triangleType;
    /**
     * Read once in the constructor; each flag gates one label in onDraw, and each construction
     * branch reads only some of them.
     */
    boolean showSideA, showMedianA, showHeightA,
            showHeightB, showSideB, showAlpha, showBeta;

    // endregion

    // region path & points
    Path outlinePathA, outlinePathB, outlinePathC;
    /**
     * Rebuilt on each onSizeChanged; A to D belong to the four constructions, E is the full
     * triangle used for the fill and the Area and Perimeter highlights.
     */
    Path outlinePathD, outlinePathE;
    /**
     * apexPoint holds the foot of the height from the right corner on the left side, not the top
     * corner; midPoint is the middle of the left side.
     */
    PointF apexPoint, midPoint;
    // endregion

    // region bounds
    protected Rect bounds;
    /**
     * One rect reused for every arc; each drawArc uses whatever rect was set last, so the order of
     * set calls matters.
     */
    protected android.graphics.RectF markerRect;
    // endregion

    @Override
    public void setMode(int mode) {
        // values()[mode] maps the index to an element by ordinal, so an index outside the enum
        // throws ArrayIndexOutOfBoundsException; invalidate schedules onDraw so the new highlight
        // shows.
        this.selectedProperty = TriangleElement2.values()[mode];
        this.invalidate();
    }

    /**
     * Reads the construction index and the visibility flags from attrs by TriangleElement2
     * ordinal; an out-of-range type index throws here. The density field is already set when this
     * body runs, because field initializers run right after the super call.
     */
    public TriangleView(Context context, AttrSet attrs) {
        super(context, attrs);

        triangleType = ConstructionMethod.values()[attrs.getTypeIndex()];
        showSideA = attrs.isShown(TriangleElement2.SideA.ordinal());
        showMedianA = attrs.isShown(TriangleElement2.MedianA.ordinal());
        showHeightA = attrs.isShown(TriangleElement2.HeightA.ordinal());

        showHeightB = attrs.isShown(TriangleElement2.HeightB.ordinal());
        showSideB = attrs.isShown(TriangleElement2.SideB.ordinal());
        showAlpha = attrs.isShown(TriangleElement2.Alpha.ordinal());
        showBeta = attrs.isShown(TriangleElement2.Beta.ordinal());

        baseOffset = PaintFactory.applyScaleInt(23);
        halfBase *= density;

        // Allocated once and later changed only through set, so size changes and frames reuse the
        // same rects.
        bounds = new Rect();
        markerRect = new android.graphics.RectF();
    }

    /**
     * Draws in layers: the full triangle fill, the vertical height, the highlight for
     * selectedProperty, then the outline and labels of triangleType; later drawings cover earlier
     * ones. Several Path objects are allocated on every frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        MathUtils.inverse(TrigFunction.Tg, sideLeft / baseWidth);

          // Area is painted three times over with the fill, highlight and accent paints; any other
          // selection gets only the fill.
          if(selectedProperty == TriangleElement2.Area) {
            canvas.drawPath(outlinePathE, fillPaint);
            canvas.drawPath(outlinePathE, highlightPaint);
            canvas.drawPath(outlinePathE, accentPaint);
        }
        else {
            canvas.drawPath(outlinePathE, fillPaint);
        }

        // outline height h
        Path height = new Path();
        // The height runs from the base midpoint up to the apex, bottom to top, so text set on it
        // reads upward and its hOffset counts from the base.
        height.moveTo(bounds.left  + halfBase, bounds.bottom);
        height.lineTo(bounds.left  + halfBase, bounds.top);
        canvas.drawPath(height, fillPaint);

        // markers: side A
        markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                bounds.bottom - markerSize / 2f,
                bounds.left  + halfBase + markerSize / 2f,
                bounds.bottom + markerSize / 2f);

        // top marker
        markerRect.set(
                apexPoint.x - markerSize / 2f,
                apexPoint.y - markerSize / 2f,
                apexPoint.x + markerSize / 2f,
                apexPoint.y + markerSize / 2f);

        // At most one highlight branch runs, picked by selectedProperty; while it is null none
        // does. The end ticks use fixed offsets of 5 and 2 pixels that are not multiplied by
        // density.
        if(selectedProperty == TriangleElement2.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);

            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
        }
        else if(selectedProperty == TriangleElement2.SideB) {
            // SideB marks both legs, each with a short slanted tick at each end; the SideC branch
            // below marks only the right leg with the same ticks.
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.left, bounds.bottom, accentPaint);

            canvas.drawLine(bounds.left + halfBase - 5, bounds.top - 2, bounds.left + halfBase + 5, bounds.top + 2, accentPaint);

            canvas.drawLine(bounds.left - 5, bounds.bottom - 2,
                    bounds.left + 5, bounds.bottom +  2, accentPaint);

            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.right, bounds.bottom, accentPaint);

            canvas.drawLine(bounds.left + halfBase - 2, bounds.top + 3, bounds.left + halfBase + 2, bounds.top - 3, accentPaint);

            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);
        }
        else if(selectedProperty == TriangleElement2.SideC) {
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.right, bounds.bottom, accentPaint);

            canvas.drawLine(bounds.left + halfBase - 2, bounds.top + 3, bounds.left + halfBase + 2, bounds.top - 3, accentPaint);

            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);
        }
        else if(selectedProperty == TriangleElement2.HeightA
                || selectedProperty == TriangleElement2.MedianA) {
            // HeightA and MedianA share one drawing because in this isosceles figure the height
            // from the apex lands on the base midpoint and so is also the median.
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.left + halfBase, bounds.bottom, accentPaint);

            canvas.drawLine(bounds.left + halfBase - 5, bounds.top     , bounds.left + halfBase + 5, bounds.top     , accentPaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.bottom, bounds.left + halfBase + 5, bounds.bottom, accentPaint);
        }
        else if(selectedProperty == TriangleElement2.HeightB) {
            // apexPoint is the foot on the left side, so this line is the height from the right
            // corner.
            canvas.drawLine(bounds.right, bounds.bottom, apexPoint.x, apexPoint.y, accentPaint);
        }
        else if(selectedProperty == TriangleElement2.HeightC) {

        }

        Path basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);

        Path leftSidePath = new Path();
        leftSidePath.moveTo(bounds.left, bounds.bottom);
        leftSidePath.lineTo(bounds.left + halfBase, bounds.top);

        Path rightSidePath = new Path();
        rightSidePath.moveTo(bounds.left + halfBase, bounds.top);
        rightSidePath.lineTo(bounds.right, bounds.bottom);

        // A negative vOffset puts text above the path in its own direction, which for the upward
        // height is its left side; the label starts 20 dp before the base.
        if(selectedProperty == TriangleElement2.MedianA) {
            canvas.drawTextOnPath("m₁", height,
                    -20 * density, -8 * density, redLabelPaint);
        }
        else if(selectedProperty == TriangleElement2.MedianB) {

        }

        // Perimeter and Area get the accent outline drawn again here so it lies over the fill and
        // the height.
        if(selectedProperty == TriangleElement2.Perimeter
                || selectedProperty == TriangleElement2.Area) {
            canvas.drawPath(outlinePathE, accentPaint);
        }

        // outline triangle & print labels
        if(triangleType == ConstructionMethod.IsoscelesByMediaAndHeight) {
            // Centroid construction: outlinePathA is the small triangle of base midpoint, centroid
            // and right corner, labelled a/2, 2/3 of m₂ and m₁/3.
            canvas.drawPath(outlinePathA, strokePaint);

            // alpha, beta, gamma
            markerRect.set(bounds.left - markerSize,
                    bounds.bottom - markerSize,
                    bounds.left + markerSize,
                    bounds.bottom + markerSize);
            // Android arcs start at 3 o'clock and turn clockwise on screen, so starting at 360 -
            // angleBeta and sweeping angleBeta ends on the base, covering the inside angle at the
            // left corner.
            canvas.drawArc(markerRect, 360 - angleBeta,
                    angleBeta, true, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize,
                    bounds.top - markerSize,
                    bounds.left  + halfBase + markerSize,
                    bounds.top + markerSize);
            // With base 120 and height 80, alpha and beta are about 53.13 and gamma about 73.74,
            // so the arc spans 53.13 to 126.87 degrees, from the right leg to the left leg at the
            // apex.
            canvas.drawArc(markerRect, angleAlpha,
                    angleGamma, true, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);
            // A quarter from 270 (up) to 360 (right) at the base midpoint marks the right angle
            // between the height and the right half of the base; the dot a sixth of markerSize up
            // and right sits inside it.
            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            Path medianA = new Path();
            // midPoint is the middle of the left side, so this segment to the right corner is the
            // median onto that side; its y comes from int coordinates divided by int 2, so an odd
            // sum drops the half pixel.
            medianA.moveTo(midPoint.x, midPoint.y);
            medianA.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(medianA, fillPaint);

            // outline
            canvas.drawPath(outlinePathA, accentPaint);

            // triangle sides
            Path bottomPath = new Path();

            bottomPath.moveTo(bounds.left  + halfBase, bounds.bottom);
            bottomPath.lineTo(bounds.right, bounds.bottom);

            // Three strings at growing vOffset below the half base stack into the fraction a over
            // 2, the underscore acting as the bar.
            canvas.drawTextOnPath("a", bottomPath,
                    0, 9 * density, redLabelPaint);
            canvas.drawTextOnPath("_", bottomPath,
                    0, 11 * density, redLabelPaint);
            canvas.drawTextOnPath("2",  bottomPath,
                    0, 23 * density, redLabelPaint);

            // Same stacking above medianA gives 2 over 3, placed next to the m₂ label.
            canvas.drawTextOnPath("2",  medianA,
                    0, -16 * density, redLabelPaint);
            canvas.drawTextOnPath("_",  medianA,
                    0, -14 * density, redLabelPaint);
            canvas.drawTextOnPath("3",  medianA,
                    0, -2 * density, redLabelPaint);
            canvas.drawTextOnPath("m₂", medianA,
                    12 * density, -10 * density, redLabelPaint);

            // rightSidePath is replaced by a full-base path here only as a baseline for the m₁
            // over 3 label.
            rightSidePath = new Path();
            rightSidePath.moveTo(bounds.left, bounds.bottom);
            rightSidePath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("m₁", rightSidePath,
                    -13 * density, -22 * density, redLabelPaint);
            canvas.drawTextOnPath("___", rightSidePath,
                    -13 * density, -18 * density, redLabelPaint);
            canvas.drawTextOnPath("3", rightSidePath,
                    -11 * density, -6 * density, redLabelPaint);
        }
        else if(triangleType == ConstructionMethod.IsoscelesByHalfTriangle) {
            // outlinePathB is the right half cut off by the height: base midpoint, apex, right
            // corner.
            canvas.drawPath(outlinePathB, strokePaint);

            markerRect.set(bounds.right - markerSize,
                    bounds.bottom - markerSize,
                    bounds.right + markerSize,
                    bounds.bottom + markerSize);
            // From 180, pointing left along the base, a clockwise sweep of angleAlpha turns up
            // toward the right leg, marking the right corner angle.
            canvas.drawArc(markerRect, 180,
                    angleAlpha, true, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize,
                    bounds.top - markerSize,
                    bounds.left  + halfBase + markerSize,
                    bounds.top + markerSize);
            // The sweep ends at 90, straight down the height, and spans angleGamma/2, the half
            // apex angle between height and right leg; for gamma 73.74 it runs from 53.13 to 90.
            canvas.drawArc(markerRect, 90 - angleGamma/2f,
                    angleGamma/2f, true, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);

            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            // outline
            canvas.drawPath(outlinePathB, accentPaint);

            // a/2 is stacked under the right half of the base, the same layout as in the centroid
            // branch.
            if(showSideA) {
                rightSidePath = new Path();
                rightSidePath.moveTo(bounds.left  + halfBase, bounds.bottom);
                rightSidePath.lineTo(bounds.right, bounds.bottom);

                canvas.drawTextOnPath("a", rightSidePath,
                        0, 9 * density, redLabelPaint);
                canvas.drawTextOnPath("_", rightSidePath,
                        0, 11 * density, redLabelPaint);
                canvas.drawTextOnPath("2", rightSidePath,
                        0, 23 * density, redLabelPaint);
            }
            if(showSideB) {
                rightSidePath = new Path();
                rightSidePath.moveTo(bounds.left  + halfBase, bounds.top);
                rightSidePath.lineTo(bounds.right, bounds.bottom);

                canvas.drawTextOnPath("b", rightSidePath,
                        0, -5 * density, redLabelPaint);
            }
            if(showHeightA) {
                canvas.drawTextOnPath("h", height,
                        -5 * density, -5 * density, redLabelPaint);
            }
            if(showMedianA) {
                canvas.drawTextOnPath("m₁", height,
                        -5 * density, -8 * density, redLabelPaint);
            }
            if(showBeta) {
                canvas.drawText("β", bounds.right - 15 * density,
                        bounds.bottom - 4 * density, symbolPaint);
            }
            // α, a bar and 2 are stacked beside the apex to read as α over 2, matching the half
            // apex arc.
            if(showAlpha) {
                canvas.drawText("α", bounds.left  + halfBase + 10 * density, bounds.top + textOffset / 2f + 3 * density, symbolPaint);
                canvas.drawText("_", bounds.left  + halfBase + 10 * density, bounds.top + textOffset / 2f + 5 * density, symbolPaint);
                canvas.drawText("2", bounds.left  + halfBase + 10 * density, bounds.top + textOffset / 2f + 18 * density, symbolPaint);
            }
        }
        else if(triangleType == ConstructionMethod.IsoscelesTriangleByHeightBAndBeta) {
            // draw square sign
            canvas.drawArc(markerRect, 90 - angleBeta,
                    90, true, fillPaint);
            // The arc just above uses markerRect as last set before the highlight chain, centered
            // on apexPoint at half size; starting at 90 - angleBeta it sweeps the quarter between
            // the height from the right corner and the left side toward the left corner, and this
            // dot sits inside that mark.
            canvas.drawPoint(apexPoint.x + markerSize / 8f,
                    apexPoint.y + markerSize / 4f, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);
            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            // outline triangle
            canvas.drawPath(outlinePathC, strokePaint);
            // outlinePathC joins the left corner, the foot on the left side and the right corner.
            canvas.drawPath(outlinePathC, accentPaint);

            // height
            canvas.drawPath(height, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);

            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            if(showSideA) {
                rightSidePath = new Path();
                rightSidePath.moveTo(bounds.left, bounds.bottom);
                rightSidePath.lineTo(bounds.right, bounds.bottom);
                canvas.drawTextOnPath("a", rightSidePath,
                        0, 9 * density, redLabelPaint);
            }
            if(showHeightB) {
                // medianPath runs from the foot on the left side to the right corner, so it
                // carries the h₂ label; it is built in onSizeChanged.
                canvas.drawTextOnPath("h₂", medianPath,
                        -5 * density, -5 * density, redLabelPaint);
            }
            if(showBeta) {
                markerRect.set(bounds.left - markerSize,
                        bounds.bottom - markerSize,
                        bounds.left + markerSize,
                        bounds.bottom + markerSize);
                // The left corner angle is redrawn with textPaint, and β is placed 13 dp right of
                // the corner.
                canvas.drawArc(markerRect, 360 - angleBeta,
                        angleBeta, true, textPaint);
                canvas.drawText("β", markerRect.centerX() + 13 * density, markerRect.centerY() - 3 * density, symbolPaint);
            }
        }
        else if(triangleType == ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha) {
            // draw square sign
            canvas.drawArc(markerRect, 90 - angleBeta,
                    90, true, fillPaint);
            canvas.drawPoint(apexPoint.x + markerSize / 8f,
                    apexPoint.y + markerSize / 4f, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);
            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            // outline triangle
            canvas.drawPath(outlinePathD, strokePaint);
            // outlinePathD joins the foot on the left side, the apex and the right corner.
            canvas.drawPath(outlinePathD, accentPaint);

            canvas.drawPath(height, fillPaint);

            markerRect.set(bounds.left  + halfBase - markerSize / 2f,
                    bounds.bottom - markerSize / 2f,
                    bounds.left  + halfBase + markerSize / 2f,
                    bounds.bottom + markerSize / 2f);

            canvas.drawArc(markerRect, 270,
                    90, true, fillPaint);
            canvas.drawPoint(bounds.left  + halfBase + markerSize / 6f,
                    bounds.bottom - markerSize / 6f, fillPaint);

            if(showSideB) {
                rightSidePath = new Path();
                rightSidePath.moveTo(bounds.left  + halfBase, bounds.top);
                rightSidePath.lineTo(bounds.right, bounds.bottom);

                canvas.drawTextOnPath("b", rightSidePath,
                        0, -5 * density, redLabelPaint);
            }
            if(showHeightB) {
                canvas.drawTextOnPath("h₂", medianPath,
                        -5 * density, -5 * density, redLabelPaint);
            }
            if(showAlpha) {
                markerRect.set(bounds.left  + halfBase - markerSize,
                        bounds.top - markerSize,
                        bounds.left  + halfBase + markerSize,
                        bounds.top + markerSize);
                // Same apex arc as the centroid branch, from the right leg to the left leg.
                canvas.drawArc(markerRect, angleAlpha,
                        angleGamma, true, textPaint);
                canvas.drawText("α", markerRect.centerX() - 5 *
                        density, markerRect.centerY() + 20 * density, symbolPaint);
            }
        }

        // rightSidePath is never null here because it is built before the branches, which only
        // replace it; reset clears whichever path it last points to.
        rightSidePath.reset();
    }

    /**
     * Recomputes every derived value from the new size, density and fixed offsets, so it gives the
     * same result however often it runs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int minValue = Math.min(viewWidth, viewHeight);

        // calculate triangle properties
        int skipByAxis = baseOffset;

        markerSize = 25 * density;
        // Added back to the sideways inset, so the base can reach past the square when it exceeds
        // baseOffset.
        int intOffset = PaintFactory.applyScaleInt(30);
        textOffset = 60 * density;

        // For a 400 by 300 view with skipByAxis s and intOffset o, minValue is 300 and the square
        // starts at x 50, y 0, so bounds becomes (50 + s - o, 2, 350 - s + o, 300 - s).
        bounds.set(
                (viewWidth - minValue) / 2 + skipByAxis - intOffset,
                (viewHeight - minValue) / 2 + 2,
                (viewWidth - minValue) / 2 + minValue - skipByAxis + intOffset,
                (viewHeight - minValue) / 2 + minValue - skipByAxis);

        // onDraw sets markerRect again before its first arc, so this is only a starting value.
        markerRect.set(bounds.left - markerSize / 2f, bounds.bottom - markerSize / 2f,
                bounds.left + markerSize / 2f, bounds.bottom + markerSize / 2f);

        baseWidth = bounds.right - bounds.left;
        halfBase = baseWidth / 2f;
        heightH = bounds.bottom - bounds.top;
        // Pythagoras on half the base and the height: base 120 and height 80 give halfBase 60 and
        // both sides 100.
        sideLeft = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        sideRight = (float) Math.sqrt((baseWidth - halfBase) * (baseWidth - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // Height over a side is the sine of the base angle at that side's corner, asin(80/100) ≈
        // 53.13 in the example; angleAlpha uses sideRight, so it belongs to the right corner.
        angleBeta = (float) MathUtils.inverse(TrigFunction.Sin, heightH / sideLeft);
        angleAlpha = (float) MathUtils.inverse(TrigFunction.Sin, heightH / sideRight);
        // In the example 180 - 53.13 - 53.13 ≈ 73.74.
        angleGamma = 180 - angleAlpha - angleBeta;

        // Base times height over a side: 120 · 80 / 100 = 96 for both sides in the example.
        segmentX = (1/2f * baseWidth * heightH) * 2 / sideLeft;
        segmentY = (1/2f * baseWidth * heightH) * 2 / sideRight;

        // region point on the right side (not kept)
        float secondXSegment = (float) Math.sqrt(sideLeft * sideLeft - segmentY * segmentY);
        // Mirror of the foot computation below, measured from the right corner along the right
        // side: 100 - 28 = 72 in the example.
        float segmentBX = sideRight - secondXSegment;
        double segmentByY = TrigSolver.solve(
                Angle.of(segmentBX),
                Angle.of(angleAlpha),
                TrigFunction.Sin
        ).getValue();
        double segmentByX = TrigSolver.solve(
                Angle.of(segmentBX),
                Angle.of(angleAlpha),
                TrigFunction.Cos
        ).getValue();
        new android.graphics.PointF(
                (float) (bounds.right - segmentByX),
                (float) (bounds.bottom - segmentByY));
        // endregion

        // region foot of the height from the right corner
        float secondYSegment = (float) Math.sqrt(sideRight * sideRight - segmentX * segmentX);
        // secondYSegment is the part of the left side from the foot to the apex, sqrt(100² - 96²)
        // = 28, so segmentCY is the distance from the left corner to the foot: 72, equal to 120 ·
        // cos(53.13).
        float segmentCY = sideLeft - secondYSegment;

        // The Sin result for that distance and angleBeta is used as the foot's rise above the
        // base, the Cos result as its run from the left corner.
        double segmentCxX = TrigSolver.solve(
                Angle.of(segmentCY),
                Angle.of(angleBeta),
                TrigFunction.Sin
        ).getValue();
        double segmentCyX = TrigSolver.solve(
                Angle.of(segmentCY),
                Angle.of(angleBeta),
                TrigFunction.Cos
        ).getValue();
        // Rise is subtracted from bounds.bottom because screen y grows downward.
        apexPoint = new android.graphics.PointF(
                (float) (bounds.left + segmentCyX),
                (float) (bounds.bottom - segmentCxX));
        // endregion

        // region midpoint of the left side
        midPoint = new PointF(
                (bounds.left + bounds.left + halfBase) / 2f,
                (bounds.bottom + bounds.top) / 2
        );
        // endregion

        // region paths
        // type A
        outlinePathA = new Path();
        // heightH / 3 above the base midpoint is where the medians cross, a third of the way up
        // the height that is also the median; about 26.67 px for height 80.
        outlinePathA.moveTo(bounds.left  + halfBase, bounds.bottom);
        outlinePathA.lineTo(bounds.left  + halfBase, bounds.bottom - heightH / 3f);
        outlinePathA.lineTo(bounds.right, bounds.bottom);
        outlinePathA.close();

        // type B
        outlinePathB = new Path();
        outlinePathB.moveTo(bounds.left  + halfBase, bounds.bottom);
        outlinePathB.lineTo(bounds.left  + halfBase, bounds.top);
        outlinePathB.lineTo(bounds.right, bounds.bottom);
        outlinePathB.close();

        // type C
        outlinePathC = new Path();
        outlinePathC.moveTo(bounds.left, bounds.bottom);
        outlinePathC.lineTo(apexPoint.x, apexPoint.y);
        outlinePathC.lineTo(bounds.right, bounds.bottom);
        outlinePathC.close();

        // type D
        outlinePathD = new Path();
        outlinePathD.moveTo(apexPoint.x, apexPoint.y);
        outlinePathD.lineTo(bounds.left  + halfBase, bounds.top);
        outlinePathD.lineTo(bounds.right, bounds.bottom);
        outlinePathD.close();

        // area type
        outlinePathE = new Path();
        // Goes apex, right corner, left corner, so the closed path covers the whole triangle.
        outlinePathE.moveTo(bounds.left  + halfBase, bounds.top);
        outlinePathE.lineTo(bounds.right, bounds.bottom);
        outlinePathE.lineTo(bounds.left, bounds.bottom);
        outlinePathE.close();

        // height b
        medianPath = new Path();
        // From the foot on the left side to the right corner, the height dropped from that corner.
        medianPath.moveTo(apexPoint.x, apexPoint.y);
        medianPath.lineTo(bounds.right, bounds.bottom);
        // endregion
    }

    /**
     * Null until the first onSizeChanged; onDraw reads it in both height-B construction branches.
     */
    private Path medianPath;
}
