/*
 * Draws a solid with a large lower base and a small upper base as a trapezoid outline with an oval
 * at each base, highlights the part chosen by setMode and labels the parts enabled in the AttrSet.
 * onSizeChanged fits a square drawing box into the view, derives lengths and angles from it and
 * builds the cached Paths and oval rectangles. onDraw then paints those cached shapes in a fixed
 * order, so fills lie under outlines and labels. onSizeChanged has to run before the first draw,
 * while setMode may be called at any time because it only stores the part and asks for a redraw.
 */
package app.geometry3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.SolidPart;

public class TriangleView2 extends ThemedBackgroundView {
    /**
     * Lengths in pixels, all derived from bounds by onSizeChanged; altitude and sideAltitude feed
     * only the point calculations there.
     */
    float sideLength;
    float height;
    float altitude;
    float sideAltitude;
    float markerSize;

    /**
     * Half of the base width; the upper edge is centred at this offset
     */
    private float halfWidth = 0;
    /**
     * One sixth of the box height: both the drop from the box top to the upper base and half the
     * width of that upper base.
     */
    private float tickOffset = 0;

    /**
     * Screen density scale factor
     */
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;

    {
        halfWidth *= density;
    }

    protected Rect bounds = new Rect();
    /**
     * leftDotBounds is reused as scratch space: first for the large base oval, then for the square
     * around the lower-right corner that the α arc needs; rightDotBounds holds the small upper
     * oval.
     */
    protected RectF leftDotBounds = new RectF(), rightDotBounds = new RectF();

    /**
     * canvas width
     */
    int viewWidth;
    int viewHeight;

    /**
     * All of these stay null until onSizeChanged builds them, except dimensionPath, which
     * drawDiagram rebuilds on every pass.
     */
    private Path trianglePath, baseStrokePath, baseLinePath, heightLinePath,
            dimensionPath,
            anglePath, hypotenusePath, heightLabelPath, baseLabelPath;

    float baseWidth, hypotenuse;
    /**
     * Angles returned by MathUtils.inverse; baseAngle is passed to drawArc as a sweep in degrees.
     */
    float topAngle, baseAngle;
    float labelSize;

    /**
     * Null until setMode runs; with null, none of the mode branches in drawDiagram match, so
     * nothing is highlighted.
     */
    private SolidPart mode;
    /**
     * Label flags are read once in the constructor and never change afterwards.
     */
    private final boolean showLateral;
    private final boolean showHeight;
    private final boolean showAngle;
    private final boolean showDiameter;

    public TriangleView2(Context ctx, AttrSet attrSet) {
        super(ctx, attrSet);
        // Each flag is looked up by the ordinal of its SolidPart, so the AttrSet indices must
        // follow the enum order.
        showLateral = attrSet.isEnabled(SolidPart.LateralHeight.ordinal());
        showHeight = attrSet.isEnabled(SolidPart.Height.ordinal());
        showAngle = attrSet.isEnabled(SolidPart.AngleCrossSection.ordinal());
        showDiameter = attrSet.isEnabled(SolidPart.DiameterLarge.ordinal());
    }

    /**
     * Paint order matters: highlight fills go down first, accent outlines over them, and the
     * lateral side and the right triangle are stroked last so they stay visible on top.
     */
    private void drawDiagram(Canvas canvas) {
        // Right-hand triangle between the height line and the lateral side
        canvas.drawPath(anglePath, strokePaint);

        // Large base ellipse and the outline of the cross section
        leftDotBounds.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);
        canvas.drawOval(leftDotBounds, fillPaint);
        canvas.drawPath(baseStrokePath, fillPaint);

        // Small base ellipse
        canvas.drawOval(rightDotBounds, fillPaint);
        // Fill the cross section
        if (mode == SolidPart.AreaCrossSection) {
            canvas.drawPath(trianglePath, highlightPaint);
        }

        // After the cross section is filled and outlined, both ovals are repainted with fillPaint
        // so the bases cover the fill where they overlap it.
        if (mode == SolidPart.AreaCrossSection) {
            canvas.drawPath(trianglePath, accentPaint);
            canvas.drawOval(leftDotBounds, fillPaint);
            canvas.drawOval(rightDotBounds, fillPaint);

        } else if (mode == SolidPart.PerimeterBaseLarge) {
            canvas.drawOval(leftDotBounds, accentPaint);

        } else if (mode == SolidPart.PerimeterBaseSmall) {
            canvas.drawOval(rightDotBounds, accentPaint);
        } else if (mode == SolidPart.AreaBaseLarge) {
            canvas.drawOval(leftDotBounds, highlightPaint);
            canvas.drawOval(leftDotBounds, accentPaint);

        } else if (mode == SolidPart.AreaBaseSmall) {

            canvas.drawOval(rightDotBounds, highlightPaint);
            canvas.drawOval(rightDotBounds, accentPaint);
        } else if (mode == SolidPart.Area || mode == SolidPart.Volume || mode == SolidPart.AreaLateral) {
            canvas.drawOval(leftDotBounds, highlightPaint);
            canvas.drawPath(trianglePath, highlightPaint);
            canvas.drawOval(leftDotBounds, accentPaint);
            canvas.drawPath(baseStrokePath, accentPaint);

            canvas.drawOval(rightDotBounds, highlightPaint);
            canvas.drawOval(rightDotBounds, accentPaint);
        }

        // base line
        canvas.drawPath(baseLinePath, gridPaint);
        leftDotBounds.set(bounds.right - markerSize,
                bounds.bottom - markerSize, bounds.right + markerSize,
                bounds.bottom + markerSize);

        dimensionPath = new Path();
        dimensionPath.moveTo(bounds.left, bounds.bottom);
        dimensionPath.lineTo(bounds.right - baseWidth / 2f, bounds.bottom);

        leftDotBounds.set(bounds.left + halfWidth - markerSize,
                bounds.top - markerSize, bounds.left + halfWidth + markerSize,
                bounds.top + markerSize);
        // height line
        canvas.drawPath(heightLinePath, gridPaint);

        // Angle at the lower-right corner
        if (showAngle) {
            // A square with sides 2 × markerSize centred on the lower-right corner; the wedge
            // starts at 180° (pointing left along the base) and sweeps baseAngle toward the
            // lateral side.
            leftDotBounds.set(bounds.right - markerSize,
                    bounds.bottom - markerSize, bounds.right + markerSize,
                    bounds.bottom + markerSize);
            canvas.drawArc(leftDotBounds, 180, baseAngle, true, textPaint);
            canvas.drawText("\u03b1", bounds.right - labelSize / 2f, bounds.bottom - labelSize / 8f, symbolPaint);
        }

        // Lateral side label
        if (showLateral) {
            // Each letter is drawn along its path, offset 12 dp from the line.
            canvas.drawTextOnPath("l", hypotenusePath, 0, 12 * density, redLabelPaint);
        }

        // Height label
        if (showHeight) {
            canvas.drawTextOnPath("h", heightLabelPath, 0, 12 * density, redLabelPaint);
        }

        // Label on the base beside the height line
        if (showDiameter) {
            canvas.drawTextOnPath("x", baseLabelPath, 0, 12 * density, redLabelPaint);
        }

        if (mode == SolidPart.DiameterLarge) {
            // Diameter line of the large base
            dimensionPath = new Path();
            // Spans the whole base; the tick marks reach 5 pixels above and below each end.
            dimensionPath.moveTo(bounds.left, bounds.bottom);
            dimensionPath.lineTo(bounds.right, bounds.bottom);
            // ticks
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);

            canvas.drawPath(dimensionPath, textPaint);
            canvas.drawTextOnPath("D", dimensionPath, 0, -5 * density, redLabelPaint);
        }

        if (mode == SolidPart.DiameterSmall) {
            // Diameter line of the small base
            dimensionPath = new Path();
            // The upper base runs from centre − tickOffset to centre + tickOffset at height top +
            // tickOffset, so its drawn width is 2 × tickOffset.
            dimensionPath.moveTo(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset);
            dimensionPath.lineTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
            // ticks
            canvas.drawLine(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset - 5,
                    bounds.left + halfWidth - tickOffset, bounds.top + tickOffset + 5,
                    accentPaint);
            canvas.drawLine(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset - 5,
                    bounds.left + halfWidth + tickOffset, bounds.top + tickOffset + 5, accentPaint);
            canvas.drawPath(dimensionPath, textPaint);
            canvas.drawTextOnPath("d", dimensionPath, 0, -5 * density, redLabelPaint);
        } else {
            // The radius is the left half of the upper edge, drawn with textPaint and labelled r;
            // the right half is drawn in gridPaint.
            if (mode == SolidPart.RadiusSmall) {
                // Radius line of the small base
                dimensionPath = new Path();
                dimensionPath.moveTo(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset);
                dimensionPath.lineTo(bounds.left + halfWidth, bounds.top + tickOffset);
                canvas.drawPath(dimensionPath, textPaint);
                canvas.drawTextOnPath("r", dimensionPath, 0, -5 * density, redLabelPaint);

                dimensionPath = new Path();
                dimensionPath.moveTo(bounds.left + halfWidth, bounds.top + tickOffset);
                dimensionPath.lineTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
                canvas.drawPath(dimensionPath, gridPaint);

                // Ticks
                canvas.drawLine(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset - 5,
                        bounds.left + halfWidth - tickOffset, bounds.top + tickOffset + 5,
                        accentPaint);
                canvas.drawLine(bounds.left + halfWidth, bounds.top + tickOffset - 5,
                        bounds.left + halfWidth, bounds.top + tickOffset + 5,
                        accentPaint);
            } else {
                // Width line of upper side
                dimensionPath = new Path();
                // With no upper-base part selected, the upper edge is drawn plain in gridPaint.
                dimensionPath.moveTo(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset);
                dimensionPath.lineTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
                canvas.drawPath(dimensionPath, gridPaint);
            }
        }

        // Redraw the right-hand triangle outline
        canvas.drawPath(anglePath, textPaint);

        // Right lateral side
        canvas.drawPath(hypotenusePath, accentPaint);

        // Free path object links
        dimensionPath.reset();
        dimensionPath = null;
    }

    @Override
    public void setMode(int mode) {
        // mode is an index into SolidPart.values(); a negative or too large value throws
        // ArrayIndexOutOfBoundsException, and invalidate() schedules onDraw.
        this.mode = SolidPart.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass paints the themed background before the diagram goes on top.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        // 10 scaled units are kept free at the bottom of the view.
        viewHeight = getHeight() - PaintFactory.applyScaleInt(10);

        // The drawing box is a square of the smaller dimension, centred in the view and then
        // pulled in by twice the margin, widened by the inset on each side and shifted up by 15
        // dp.
        int preferSize = Math.min(viewWidth, viewHeight);
        int doubleMargin = margin * 2;
        markerSize = 30 * density;
        int inset = PaintFactory.applyScaleInt(5);
        labelSize = 30 * density;

        int left = ((viewWidth - preferSize) / 2) + doubleMargin - inset;
        int top = (int) (((viewHeight - preferSize) / 2) + doubleMargin - 15 * density);
        int right = ((viewWidth - preferSize) / 2) + preferSize - doubleMargin + inset;
        int bottom = (int) (((viewHeight - preferSize) / 2) + preferSize - doubleMargin - 15 * density);

        bounds.set(left, top, right, bottom);

        // Markers to highlight part(s)
        leftDotBounds.set(bounds.left - markerSize / 2f, bounds.bottom - markerSize / 2f, bounds.left + markerSize / 2f, bounds.bottom + markerSize / 2f);

        // Set geometry measurements
        baseWidth = bounds.right - bounds.left;
        halfWidth = baseWidth / 2f;
        // Integer division: a box 400 pixels high gives tickOffset 66.
        tickOffset = bounds.height() / 6;
        height = bounds.bottom - bounds.top;
        // Slant from the base corner to the apex over the base midpoint: with halfWidth 300 and
        // height 400 this is √(90000 + 160000) = 500.
        hypotenuse = (float) Math.sqrt((halfWidth * halfWidth) + ((bounds.bottom - bounds.top) * (bounds.bottom - bounds.top)));
        sideLength = (float) Math.sqrt(((baseWidth - halfWidth) * (baseWidth - halfWidth)) + ((bounds.bottom - bounds.top) * (bounds.bottom - bounds.top)));

        // The ratio lies in (0, 1], for example 400/500=0.8. baseAngle, the sweep of the α arc,
        // is taken the same way along the drawn right lateral side, from the base corner up to
        // the upper edge.
        topAngle = (float) MathUtils.inverse(TrigFunction.Sin, height / hypotenuse);
        // The ratio is rise over length along the drawn right lateral side: with halfWidth 300,
        // height 400 and tickOffset 66 it is 334 / √(234² + 334²) ≈ 334 / 407.8 ≈ 0.819.
        baseAngle = (float) MathUtils.inverse(TrigFunction.Sin, (height - tickOffset) / (float) Math.sqrt((halfWidth - tickOffset) * (halfWidth - tickOffset) + (height - tickOffset) * (height - tickOffset)));
        // Twice the triangle area divided by a side gives the altitude onto that side: 600 × 400 /
        // 500 = 480.
        altitude = baseWidth * height / 2 * 2 / hypotenuse;
        sideAltitude = baseWidth * height / 2 * 2 / sideLength;

        // Point measured from the lower-right corner
        float base = (float) Math.sqrt(hypotenuse * hypotenuse - sideAltitude * sideAltitude);
        float secantSide = sideLength - base;
        double y0 = TrigSolver.solve(Angle.of(secantSide), Angle.of(baseAngle), TrigFunction.Sin)
                .getValue();
        double x0 = TrigSolver.solve(Angle.of(secantSide), Angle.of(baseAngle), TrigFunction.Cos)
                .getValue();
        PointF x0y0 = new PointF((float) (bounds.right - x0), (float) (bounds.bottom - y0));

        // Point measured from the lower-left corner
        float base1 = (float) Math.sqrt(sideLength * sideLength - altitude * altitude);
        float secantHyp = hypotenuse - base1;
        double y1 = TrigSolver.solve(Angle.of(secantHyp), Angle.of(topAngle), TrigFunction.Sin)
                .getValue();
        double x1 = TrigSolver.solve(Angle.of(secantHyp), Angle.of(topAngle), TrigFunction.Cos)
                .getValue();
        PointF x1y1 = new PointF((float) (bounds.left + x1), (float) (bounds.bottom - y1));

        // Closed trapezoid: the upper base from centre − tickOffset to centre + tickOffset, then
        // down to the lower-right and lower-left corners of the box.
        trianglePath = new Path();
        trianglePath.moveTo(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset);
        trianglePath.lineTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        // The same outline as trianglePath but left open, so the bottom edge is not stroked twice.
        baseStrokePath = new Path();
        baseStrokePath.moveTo(bounds.left, bounds.bottom);
        baseStrokePath.lineTo(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset);
        baseStrokePath.lineTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
        baseStrokePath.lineTo(bounds.right, bounds.bottom);

        baseLinePath = new Path();
        baseLinePath.moveTo(bounds.left, bounds.bottom);
        baseLinePath.lineTo(bounds.right, bounds.bottom);

        // Vertical line from the midpoint of the base up to the upper base.
        heightLinePath = new Path();
        heightLinePath.moveTo(bounds.left + halfWidth, bounds.bottom);
        heightLinePath.lineTo(bounds.left + halfWidth, bounds.top + tickOffset);

        // The small oval is as wide as the upper base and 14 dp tall.
        rightDotBounds.set(bounds.left + halfWidth - tickOffset, bounds.top + tickOffset - 7f * density, bounds.left + halfWidth + tickOffset, bounds.top + tickOffset + 7f * density);

        // Right triangle formed by the vertical through the right end of the upper base, the base
        // segment to the right of it and the lateral side.
        anglePath = new Path();
        anglePath.moveTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
        anglePath.lineTo(bounds.left + halfWidth + tickOffset, bounds.bottom);
        anglePath.lineTo(bounds.right, bounds.bottom);
        anglePath.close();

        hypotenusePath = new Path();
        hypotenusePath.moveTo(bounds.right, bounds.bottom);
        // right − halfWidth equals left + halfWidth, so this ends at the right end of the upper
        // base.
        hypotenusePath.lineTo(bounds.right - halfWidth + tickOffset, bounds.top + tickOffset);

        heightLabelPath = new Path();
        // Runs down the vertical leg of the right triangle, so the h label sits beside it.
        heightLabelPath.moveTo(bounds.left + halfWidth + tickOffset, bounds.top + tickOffset);
        heightLabelPath.lineTo(bounds.left + halfWidth + tickOffset, bounds.bottom);

        baseLabelPath = new Path();
        // Runs along the base from the foot of that vertical to the lower-right corner, where the
        // x label is placed.
        baseLabelPath.moveTo(bounds.left + halfWidth + tickOffset, bounds.bottom);
        baseLabelPath.lineTo(bounds.right, bounds.bottom);
    }
}
