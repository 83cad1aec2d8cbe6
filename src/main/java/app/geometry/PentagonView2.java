/*
 * Draws a labelled diagram built from four points of a regular pentagon inscribed in the view's
 * centred square: the top vertex, the two side vertices and the midpoint of the bottom edge. These
 * points are joined into a kite-shaped outline with two diagonals. onSizeChanged derives the
 * points, the paths between them and the two angle sweeps. onDraw then paints them through
 * drawPentagon, so drawing needs a size change to have run first. setMode picks which edge,
 * diagonal, angle or whole-shape measure is highlighted and requests a redraw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.DiagramConfig;
import app.triangle3.PentagonMode;

public class PentagonView2 extends ShapeView3 {
    protected final float density;
    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();
    protected Paint strokePaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint secondaryAccentPaint;
    protected Paint labelPaint18;
    protected Paint arcPaint;
    protected Paint alphaPaint;
    PointF bottom;
    Path centerBottomPath;
    PointF center;
    Path centerSpokePath;
    float radius;
    PointF left;
    PointF right;
    Path outline;
    /**
     * Selected element. While it is null, no comparison in drawPentagon matches, so only the plain
     * outline, arcs, diagonals and labels are drawn.
     */
    private PentagonMode mode;
    protected Rect bounds;
    protected RectF arcBounds;
    float arcRadius;
    PointF top;
    Path diagonal1Path;
    Path diagonal2Path;
    float innerOffset;
    Path sideAPath;
    Path sideBPath;
    /**
     * After onSizeChanged this holds the pentagon side times the golden ratio, which is the
     * distance between the two side vertices.
     */
    float sideLength;
    float apothem;
    /**
     * Full angle in degrees at the bottom point, between the edges to the left and right vertices.
     */
    float betaSweep;
    int height;
    /**
     * Angle in degrees at the right vertex, between the edges to top and bottom. It is about 85.6
     * for any view size because the shape scales uniformly.
     */
    float gammaSweep;
    int width;

    public PentagonView2(Context context, DiagramConfig diagramConfig) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        secondaryAccentPaint = PaintFactory.createLabelPaint();
        labelPaint18 = PaintFactory.createWhiteTitlePaint();
        arcPaint = PaintFactory.createAccentStrokePaint();
        alphaPaint = PaintFactory.createStrokePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBounds = new RectF();
        // Radius of every angle wedge, in pixels for 20 dp.
        arcRadius = 20.0F * density;
    }

    /**
     * Paints in layers: outline, the three plain angle wedges, edge and diagonal strokes, text
     * labels, and last the selected angle wedge in alphaPaint. Each wedge is a pie slice of radius
     * arcRadius around its vertex. Android measures angles clockwise from the positive x-axis, so
     * 90 points straight down.
     */
    private void drawPentagon(Canvas canvas) {
        // Area mode swaps the base outline pair for accentPaint and secondaryAccentPaint.
        if (mode == PentagonMode.Area) {
            canvas.drawPath(outline, accentPaint);
            canvas.drawPath(outline, secondaryAccentPaint);
        } else {
            canvas.drawPath(outline, strokePaint);
            if (mode == PentagonMode.Perimeter) {
                canvas.drawPath(outline, accentPaint);
            } else {
                canvas.drawPath(outline, fillPaint);
            }
        }
        arcBounds.set(top.x - arcRadius, top.y - arcRadius, top.x + arcRadius, top.y + arcRadius);
        // Top wedge from 36° to 144°, symmetric about straight down; the kite's top angle is twice
        // 54°, that is 108°.
        canvas.drawArc(arcBounds, 36.0F, 108.0F, true, arcPaint);
        arcBounds.set(right.x - arcRadius, right.y - arcRadius, right.x + arcRadius, right.y + arcRadius);
        // Ends at 216°, the direction from the right vertex toward the top (the vector (−190.2,
        // −138.2) for radius 200), and starts gammaSweep earlier, at the direction toward the
        // bottom point.
        canvas.drawArc(arcBounds, 216.0F - gammaSweep, gammaSweep, true, arcPaint);
        arcBounds.set(bottom.x - arcRadius, bottom.y - arcRadius, bottom.x + arcRadius, bottom.y + arcRadius);
        // Centred on 270°, straight up. With betaSweep 80.8 the start is (180 − 80.8)/2 + 180 =
        // 229.6 and the wedge ends at 310.4.
        canvas.drawArc(arcBounds, ((180.0F - betaSweep) / 2.0F) + 180.0F, betaSweep, true, arcPaint);
        if (mode == PentagonMode.SideB) {
            canvas.drawPath(centerBottomPath, accentPaint);
        }
        if (mode == PentagonMode.SideA) {
            canvas.drawPath(sideAPath, accentPaint);
        }
        // Both diagonals are always drawn; only the selected one gets accentPaint.
        if (mode == PentagonMode.Diagonal1) {
            canvas.drawPath(diagonal1Path, accentPaint);
        } else {
            canvas.drawPath(diagonal1Path, fillPaint);
        }
        if (mode == PentagonMode.Diagonal2) {
            canvas.drawPath(diagonal2Path, accentPaint);
        } else {
            canvas.drawPath(diagonal2Path, fillPaint);
        }
        // Negative vertical offsets lift a label to one side of its path; b uses a positive offset
        // to sit on the other side of the bottom-to-right edge.
        canvas.drawTextOnPath("a", sideAPath, 0.0F, -5.0F * density, labelPaint18);
        canvas.drawTextOnPath("b", centerBottomPath, 0.0F, 17.0F * density, labelPaint18);
        canvas.drawTextOnPath("d₁", diagonal1Path, PaintFactory.applyScaleInt(-15),-7.0F * density, labelPaint18);
        canvas.drawTextOnPath("d₂", diagonal2Path, PaintFactory.applyScaleInt(10), -7.0F * density, labelPaint18);
        // The wedge bounds are set again because arcBounds was last left at the bottom vertex. The
        // selected angle is repainted here so it lies above the layers drawn before it.
        arcBounds.set(top.x - arcRadius, top.y - arcRadius, top.x + arcRadius, top.y + arcRadius);
        if (mode == PentagonMode.Alpha) {
            canvas.drawArc(arcBounds, 36.0F, 108.0F, true, alphaPaint);
        }
        canvas.drawText("α", top.x + density * 10.0F, top.y + arcRadius + 10.0F * density, labelPaint);
        arcBounds.set(right.x - arcRadius, right.y - arcRadius, right.x + arcRadius, right.y + arcRadius);
        if (mode == PentagonMode.Gamma) {
            canvas.drawArc(arcBounds, 216.0F - gammaSweep, gammaSweep, true, alphaPaint);
        }
        canvas.drawText("γ", right.x - arcRadius - 8.0F * density, right.y - density * 7.0F, labelPaint);
        arcBounds.set(bottom.x - arcRadius, bottom.y - arcRadius, bottom.x + arcRadius, bottom.y + arcRadius);
        if (mode == PentagonMode.Beta) {
            canvas.drawArc(arcBounds, ((180.0F - betaSweep) / 2.0F) + 180.0F, betaSweep, true, alphaPaint);
        }
        canvas.drawText("β", bottom.x + 7.0F * density, bottom.y - arcRadius - density * 5.0F, labelPaint);
    }

    /**
     * modeIndex indexes PentagonMode.values() in declaration order; an index outside that range
     * throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw with the new highlight.
     */
    @Override
    public void setMode(int modeIndex) {
        mode = PentagonMode.values()[modeIndex];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPentagon(canvas);
    }

    @Override // android.view.View
    protected void onSizeChanged(int newWidth, int newHeight, int previousWidth, int previousHeight) {
        super.onSizeChanged(newWidth, newHeight, previousWidth, previousHeight);
        width = getWidth();
        height = getHeight();
        // Centres the largest square: for a 400 × 600 view, available is 400 and bounds is (0,
        // 100, 400, 500).
        int available = Math.min(width, height);
        bounds.set((width - available) / 2, (height - available) / 2, (width - available) / 2 + available, (height - available) / 2 + available);
        // Circumradius of the pentagon, half the square's side. In the example it is 200, giving
        // top (200, 100) and center (200, 300).
        radius = (bounds.right - bounds.left) / 2;
        top = new PointF(bounds.left + radius, bounds.top);
        center = new PointF(bounds.left + radius, bounds.top + radius);
        // R·√(10 − 2√5)/2 is the regular pentagon's side, 235.1 for R = 200. The next step
        // multiplies it by the golden ratio (√5 + 1)/2, giving 380.4.
        sideLength = (float) ((radius * Math.sqrt(2.0d * (5.0d - Math.sqrt(5.0d)))) / 2.0d);
        sideLength = (float) ((sideLength * (Math.sqrt(5.0d) + 1.0d)) / 2.0d);
        // R·cos 36° is the centre-to-bottom-edge distance, 161.8 for R = 200, so bottom lands on
        // the bottom edge's midpoint (200, 461.8).
        innerOffset = (float) ((radius * (Math.sqrt(5.0d) + 1.0d)) / 4.0d);
        bottom = new PointF(top.x, center.y + innerOffset);
        PointF bottomCenter = new PointF(top.x, center.y + innerOffset);
        // Vertical drop from the top vertex to the side vertices: half of sideLength times √(5 −
        // 2√5), which equals tan 36°. That is 138.2 for R = 200, placing right at (390.2, 238.2)
        // and left at (9.8, 238.2).
        apothem = (float) ((sideLength / 2.0d) * Math.sqrt(5.0d - (Math.sqrt(5.0d) * 2.0d)));
        right = new PointF(top.x + (sideLength / 2.0f), top.y + apothem);
        left = new PointF(top.x - (sideLength / 2.0f), top.y + apothem);
        // Closed outline top → right → bottom → left. The edge and diagonal paths reuse the same
        // points, and labels follow each path's direction.
        outline = new Path();
        outline.moveTo(top.x, top.y);
        outline.lineTo(right.x, right.y);
        outline.lineTo(bottom.x, bottom.y);
        outline.lineTo(left.x, left.y);
        outline.close();
        sideAPath = new Path();
        sideAPath.moveTo(top.x, top.y);
        sideAPath.lineTo(right.x, right.y);
        centerBottomPath = new Path();
        centerBottomPath.moveTo(bottom.x, bottom.y);
        centerBottomPath.lineTo(right.x, right.y);
        diagonal1Path = new Path();
        diagonal1Path.moveTo(left.x, left.y);
        diagonal1Path.lineTo(right.x, right.y);
        diagonal2Path = new Path();
        diagonal2Path.moveTo(top.x, top.y);
        diagonal2Path.lineTo(bottom.x, bottom.y);
        sideBPath = new Path();
        sideBPath.moveTo(center.x, center.y);
        sideBPath.lineTo(bottom.x, bottom.y);
        centerSpokePath = new Path();
        centerSpokePath.moveTo(center.x, center.y);
        centerSpokePath.lineTo(center.x, center.y + innerOffset);
        //угол при боковой вершине по теоремам косинусов и синусов
        float adjacentSide = radius + innerOffset;
        float halfSide = sideLength / 2.0F;
        double cos36 = (Math.sqrt(5.0d) + 1.0d) / 4.0d;
        float scaledHalfSide = (float) (halfSide / cos36);
        // The law of cosines gives the right–bottom side (293.6); then the law of sines gives sin
        // γ = 361.8 · sin 54° / 293.6 ≈ 0.997. asin only returns 0–90°, which fits because this
        // angle is acute, so gammaSweep ≈ 85.6°.
        double angleRad = Math.asin((float) (adjacentSide * cos36)
                / (float) Math.sqrt(adjacentSide * adjacentSide + scaledHalfSide * scaledHalfSide
                - adjacentSide * 2.0F * scaledHalfSide * (float) (Math.sqrt(10.0d - Math.sqrt(5.0d) * 2.0d) / 4.0d)));
        gammaSweep = (float) Math.toDegrees(angleRad);
        // The triangle's third angle at bottom is 180 − γ − 54 ≈ 40.4. Doubling it covers both
        // mirrored halves of the kite, giving 80.8°.
        betaSweep = (180.0f - gammaSweep - 54.0f) * 2.0f;
    }
}
