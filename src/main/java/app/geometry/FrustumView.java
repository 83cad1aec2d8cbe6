/*
 * Draws a labelled side view of a truncated cone and highlights one of its measures. onSizeChanged
 * fits a bounding rectangle into the view and derives the size of the top face and the angle of
 * the right slant edge from it. It also builds the trapezoid, the outline, the base-line path, the
 * height path and the top ellipse, once for each size change. onDraw lets the base class paint
 * first, and then drawSolid strokes those shapes, overlays the part chosen through setMode and
 * adds the R, l, h, α, D, d and r labels. The paths stay null until onSizeChanged has run, so
 * drawing relies on layout having happened first.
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
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.triangle3.DiagramConfig;
import app.triangle3.SolidPart;

public class FrustumView extends ShapeView3 {

    /**
     * The selected measure. It stays null until setMode is first called; while it is null no
     * highlight branch matches and only the plain figure and its labels are drawn.
     */
    private SolidPart part;
    protected Paint strokePaint;
    protected Paint backgroundPaint;
    protected Paint highlightPaint;
    protected Paint labelPaint11;
    protected Paint crossSectionPaint;
    protected Paint lateralPaint;
    protected Paint radiusPaint;
    /**
     * Display density, used to turn dp sizes into pixels, such as the 20 dp half-height of the
     * base ellipse.
     */
    protected final float density;
    protected Rect bounds;
    /**
     * Scratch rectangle reused inside drawSolid: first for the large base ellipse, then for the
     * square around the α arc. Each use must set it again before drawing.
     */
    protected RectF ovalBounds;
    /**
     * Top-face ellipse, set only in onSizeChanged.
     */
    protected RectF smallOvalBounds;
    /**
     * Half the width of the top face, and also how far the top face sits below bounds.top. It is
     * one sixth of the bounds height.
     */
    private float arcOffset = 0f;

    /**
     * Sweep in degrees of the α arc at the bottom-right corner, which is the angle between the
     * base and the right slant edge.
     */
    float baseAngle;

    private float halfWidth = 0f;
    float baseWidth;

    public FrustumView(Context context, DiagramConfig config) {
        super(context);
        strokePaint = PaintFactory.createAccentStrokePaint();
        backgroundPaint = PaintFactory.createTitlePaint();
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint11 = PaintFactory.createWhiteTitlePaint();
        crossSectionPaint = PaintFactory.createLabelPaint();

        lateralPaint = PaintFactory.createDashedAccentPaint();
        radiusPaint = PaintFactory.createDashedPaint();

        density = getContext().getResources().getDisplayMetrics().density;

        halfWidth = halfWidth * density;

        bounds = new Rect();
        ovalBounds = new RectF();
        smallOvalBounds = new RectF();
    }

    /**
     * Paints from back to front: the filled trapezoid and base ellipse, then the outline and the
     * top ellipse, then the highlight for part, then the dashed guides and labels. Later strokes
     * therefore sit over earlier fills.
     */
    private void drawSolid(Canvas canvas) {
        // Draw bottom
        canvas.drawPath(crossSectionPath, backgroundPaint);
        // Large base ellipse: the full bounds width, 40 dp tall, centred on the bottom edge. It is
        // filled first and outlined second, so the fill does not hide the outline.
        ovalBounds.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);
        canvas.drawOval(ovalBounds, backgroundPaint);
        canvas.drawOval(ovalBounds, strokePaint);

        // Draw lateral surface
        canvas.drawPath(lateralPath, strokePaint);
        // Draw top face
        canvas.drawOval(smallOvalBounds, backgroundPaint);
        canvas.drawOval(smallOvalBounds, strokePaint);

        // Highlight the selected part
        if (part == SolidPart.AreaCrossSection) {
            // The cross-section fill covers the ellipse edges it overlaps, so both ellipses are
            // stroked again after it.
            canvas.drawPath(crossSectionPath, crossSectionPaint);
            canvas.drawPath(crossSectionPath, highlightPaint);
            canvas.drawOval(ovalBounds, strokePaint);
            canvas.drawOval(smallOvalBounds, strokePaint);
        } else if (part == SolidPart.PerimeterBaseLarge) {
            canvas.drawOval(ovalBounds, highlightPaint);
        } else if (part == SolidPart.PerimeterBaseSmall) {
            canvas.drawOval(smallOvalBounds, highlightPaint);
        } else if (part == SolidPart.AreaBaseLarge) {
            canvas.drawOval(ovalBounds, crossSectionPaint);
            canvas.drawOval(ovalBounds, highlightPaint);
        } else if (part == SolidPart.AreaBaseSmall) {
            canvas.drawOval(smallOvalBounds, crossSectionPaint);
            canvas.drawOval(smallOvalBounds, highlightPaint);
        } else if (part == SolidPart.Area || part == SolidPart.Volume || part == SolidPart.AreaLateral) {
            canvas.drawOval(ovalBounds, crossSectionPaint);
            canvas.drawPath(crossSectionPath, crossSectionPaint);
            canvas.drawOval(ovalBounds, highlightPaint);
            canvas.drawPath(lateralPath, highlightPaint);
            canvas.drawOval(smallOvalBounds, crossSectionPaint);
            canvas.drawOval(smallOvalBounds, highlightPaint);
        }

        // Draw base line
        canvas.drawPath(axisPath, lateralPaint);
        // Square with a half-side of dotSize (30 dp), centred on the bottom-right corner; it
        // frames the α wedge.
        ovalBounds.set(bounds.right - dotSize, bounds.bottom - dotSize, bounds.right + dotSize, bounds.bottom + dotSize);

        // Android starts arcs at 3 o'clock and sweeps clockwise. Starting at 180, pointing left
        // along the base, and sweeping baseAngle turns the arc upward onto the right slant edge.
        // The wedge uses radiusPaint when α is selected and lateralPaint otherwise.
        if (part == SolidPart.AngleCrossSection) {
            canvas.drawArc(ovalBounds, 180, baseAngle, true, radiusPaint);
        } else {
            canvas.drawArc(ovalBounds, 180, baseAngle, true, lateralPaint);
        }

        linePath = new Path();
        // Radius of the large base
        linePath.moveTo(bounds.left, bounds.bottom);
        // right - baseWidth / 2 is the centre of the base, so this segment runs from the left
        // corner to the centre and forms the radius R.
        linePath.lineTo(bounds.right - baseWidth / 2, bounds.bottom);
        ovalBounds.set(bounds.left + halfWidth - dotSize, bounds.top - dotSize, bounds.left + halfWidth + dotSize, bounds.top + dotSize);

        // Draw h
        canvas.drawPath(heightPath, lateralPaint);
        ovalBounds.set(bounds.left + halfWidth - dotSize / 2, bounds.bottom - dotSize / 2, bounds.left + halfWidth + dotSize / 2, bounds.bottom + dotSize / 2);

        if (part == SolidPart.RadiusLarge) {
            canvas.drawPath(linePath, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right - baseWidth / 2, bounds.bottom - 5, bounds.right - baseWidth / 2, bounds.bottom + 5, highlightPaint);
        }
        // R is left out when the full diameter D is highlighted, because D is written along the
        // same base line.
        if (part != SolidPart.DiameterLarge) {
            canvas.drawTextOnPath("R", linePath, 0, -5 * density, labelPaint11);
        }
        linePath = new Path();
        // Slant height
        linePath.moveTo(bounds.left, bounds.bottom);
        // Left slant edge, from the base corner to the left end of the top face. That end sits
        // arcOffset to the left of and arcOffset below the point (left + halfWidth, top).
        linePath.lineTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
        canvas.drawTextOnPath("l", linePath, 0, -5 * density, labelPaint11);
        if (part == SolidPart.LateralHeight) {
            canvas.drawPath(linePath, highlightPaint);
        }

        canvas.drawTextOnPath("h", heightPath, 0, -5 * density, labelPaint11);
        if (part == SolidPart.Height) {
            canvas.drawPath(heightPath, radiusPaint);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.top + arcOffset, bounds.left + halfWidth + 5, bounds.top + arcOffset, highlightPaint);
            canvas.drawLine(bounds.left + halfWidth - 5, bounds.bottom, bounds.left + halfWidth + 5, bounds.bottom, highlightPaint);
        }
        // α uses labelPaint rather than labelPaint11. It is placed half a labelOffset left of the
        // bottom-right corner and an eighth of one above it.
        canvas.drawText("α", bounds.right - labelOffset / 2, bounds.bottom - labelOffset / 8, labelPaint);
        // D
        if (part == SolidPart.DiameterLarge) {
            // D replaces the R label, running along the whole base line from the left corner to
            // the right corner, with end ticks.
            linePath = new Path();
            linePath.moveTo(bounds.left, bounds.bottom);
            linePath.lineTo(bounds.right, bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawPath(linePath, radiusPaint);
            canvas.drawTextOnPath("D", linePath, 0f, -5f * density, labelPaint11);
        }

        // d
        if (part == SolidPart.DiameterSmall) {
            // The top diameter spans left + halfWidth ± arcOffset at the level of the top face,
            // matching the top edge of the trapezoid.
            linePath = new Path();
            linePath.moveTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
            linePath.lineTo(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset);
            canvas.drawLine(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset - 5, bounds.left + halfWidth - arcOffset, bounds.top + arcOffset + 5, highlightPaint);
            canvas.drawLine(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset - 5, bounds.left + halfWidth + arcOffset, bounds.top + arcOffset + 5, highlightPaint);
            canvas.drawPath(linePath, radiusPaint);
            canvas.drawTextOnPath("d", linePath, 0, -5f * density, labelPaint11);
        } else {
            // Radius of the small base
            if (part == SolidPart.RadiusSmall) {
                // Only the left half of the top diameter is drawn as the highlighted radius r; the
                // right half keeps the ordinary dashed style.
                linePath = new Path();
                linePath.moveTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
                linePath.lineTo(bounds.left + halfWidth, bounds.top + arcOffset);
                canvas.drawPath(linePath, radiusPaint);
                canvas.drawTextOnPath("r", linePath, 0, -5f * density, labelPaint11);
                linePath = new Path();
                linePath.moveTo(bounds.left + halfWidth, bounds.top + arcOffset);
                linePath.lineTo(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset);
                canvas.drawPath(linePath, lateralPaint);
                canvas.drawLine(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset - 5, bounds.left + halfWidth - arcOffset, bounds.top + arcOffset + 5, highlightPaint);
                canvas.drawLine(bounds.left + halfWidth, bounds.top + arcOffset - 5, bounds.left + halfWidth, bounds.top + arcOffset + 5, highlightPaint);
            } else {
                // When neither top measure is selected, the whole top diameter is drawn dashed.
                linePath = new Path();
                linePath.moveTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
                linePath.lineTo(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset);
                canvas.drawPath(linePath, lateralPaint);
            }
        }
        // linePath is rebuilt on every draw and dropped here, so no path built for labels outlives
        // a single drawSolid call.
        linePath.reset();
        linePath = null;
    }

    @Override
    public void setMode(int mode) {
        // mode is an ordinal of SolidPart, so a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException. invalidate then asks for a redraw with the new
        // highlight.
        part = SolidPart.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The base class draws first, so the solid is painted over whatever it draws.
        super.onDraw(canvas);
        drawSolid(canvas);
    }

    int viewWidth;
    int viewHeight;
    /**
     * Half-side of the square that frames the α arc: 30 dp.
     */
    float dotSize;
    float labelOffset;
    float heightPx;
    float slantLength;
    float bottomSlantLength;
    float sideAngle;
    float projectionX, projectionY;
    /**
     * Closed side view of the solid, from the top face down to the base, built in onSizeChanged.
     */
    private Path crossSectionPath;
    /**
     * Open outline made of the left edge, the top edge and the right edge; the base edge comes
     * from the ellipse instead.
     */
    private Path lateralPath;
    /**
     * Base diameter from the left corner to the right corner, drawn dashed.
     */
    private Path axisPath;
    /**
     * Vertical from the centre of the base up to the top face.
     */
    private Path heightPath;
    /**
     * Scratch path for the label and measure segments in drawSolid.
     */
    private Path linePath;


    /** Overriding this method allows us to "catch" the
     moment the dimensions of the view are set.         */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        /* Width and height values of the view. */

        viewWidth = this.getWidth();
        // A scaled 10-unit strip is taken off the usable height. actualW is then the side of the
        // largest centred square that fits in what remains.
        viewHeight = this.getHeight() - PaintFactory.applyScaleInt(10);
        int actualW = Math.min(viewWidth, viewHeight);

        // d is twice the inherited inset and is removed from every side of the square.
        int d = inset * 2;
        dotSize = 30 * density;
        // bounds is the centred square shrunk by d on each side, widened by del on the left and
        // right, and lifted 15 dp. For a 500-wide, 400-high area with d = 20 and del = 5: left =
        // 50 + 20 - 5 = 65 and right = 50 + 400 - 20 + 5 = 435.
        int del = PaintFactory.applyScaleInt(5);
        labelOffset = 30 * density;
        // Starting position of x and y (margin from top left).
        bounds.set((viewWidth - actualW) / 2 + d - del, (int)((viewHeight - actualW) / 2 + d - 15 * density), (viewWidth - actualW) / 2 + actualW - d + del, (int)((viewHeight - actualW) / 2 + actualW - d - 15 * density));
        ovalBounds.set(bounds.left - dotSize/2, bounds.bottom - dotSize/2, bounds.left + dotSize/2, bounds.bottom + dotSize/2);

        baseWidth = bounds.right - bounds.left;
        // halfWidth places the top-face centre and the height path at the horizontal middle of
        // bounds.
        halfWidth = baseWidth / 2;
        // bounds.height() is an int, so the division by 6 truncates before the conversion to
        // float; a height of 301 gives 50.
        arcOffset = bounds.height() / 6;

        // Compute height
        heightPx = bounds.bottom - bounds.top;
        slantLength = (float)Math.sqrt(halfWidth * halfWidth + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        bottomSlantLength = (float)Math.sqrt((baseWidth - halfWidth) * (baseWidth - halfWidth) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        // This is the angle whose sine is height over slant, in degrees. 360 / 404.7 gives about
        // 62.8. baseAngle, the sweep of the α arc in drawSolid, is taken the same way along the
        // drawn right slant edge, from the base corner up to the top face.
        sideAngle = (float)MathUtils.computeAngle(TrigFunction.Sin, heightPx / slantLength);
        // Example: for 300 by 300 bounds, halfWidth 150 and arcOffset 50 give the right slant edge
        // a run of 100 and a rise of 250. The ratio is 250 / 269.3 ≈ 0.928, which is the sine of
        // about 68.2 degrees.
        baseAngle = (float)MathUtils.computeAngle(TrigFunction.Sin, (heightPx - arcOffset) / (float)Math.sqrt((halfWidth - arcOffset) * (halfWidth - arcOffset) + (heightPx - arcOffset) * (heightPx - arcOffset)));
        projectionX = baseWidth * heightPx / 2 * 2 / slantLength;
        projectionY = baseWidth * heightPx / 2 * 2 / bottomSlantLength;

        float y = bottomSlantLength - (float) Math.sqrt(slantLength * slantLength - projectionY * projectionY);
        double direction = TrigSolver.solve(Angle.of(y), Angle.of(baseAngle), TrigFunction.Sin).getValue();
        double dx = TrigSolver.solve(Angle.of(y), Angle.of(baseAngle), TrigFunction.Cos).getValue();
        PointF initialPoint = new PointF((float) (bounds.right - dx), (float) (bounds.bottom - direction));

        float x = slantLength - (float) Math.sqrt(bottomSlantLength * bottomSlantLength - projectionX * projectionX);
        direction = TrigSolver.solve(Angle.of(x), Angle.of(sideAngle), TrigFunction.Sin).getValue();
        dx = TrigSolver.solve(Angle.of(x), Angle.of(sideAngle), TrigFunction.Cos).getValue();

        PointF initialPoint2 = new PointF((float) (bounds.left + dx), (float) (bounds.bottom - direction));

        // Draw cross section
        crossSectionPath = new Path();
        // Corners in order are the top-left and top-right of the top face, then the bottom-right
        // and bottom-left of the base. close() adds the left slant edge.
        crossSectionPath.moveTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
        crossSectionPath.lineTo(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset);
        crossSectionPath.lineTo(bounds.right, bounds.bottom);
        crossSectionPath.lineTo(bounds.left, bounds.bottom);
        crossSectionPath.close();
        lateralPath = new Path();
        // The same corners, left open at the base, so stroking this path does not draw a straight
        // base edge over the ellipse.
        lateralPath.moveTo(bounds.left, bounds.bottom);
        lateralPath.lineTo(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset);
        lateralPath.lineTo(bounds.left + halfWidth + arcOffset, bounds.top + arcOffset);
        lateralPath.lineTo(bounds.right, bounds.bottom);
        axisPath = new Path();
        axisPath.moveTo(bounds.left, bounds.bottom);
        axisPath.lineTo(bounds.right, bounds.bottom);
        heightPath = new Path();
        // Ends at the top face, arcOffset below bounds.top, rather than at bounds.top.
        heightPath.moveTo(bounds.left + halfWidth, bounds.bottom);
        heightPath.lineTo(bounds.left + halfWidth, bounds.top + arcOffset);
        // Top ellipse: 2 * arcOffset wide and 14 dp tall, centred on the line of the top face so
        // it meets both slant edges.
        smallOvalBounds.set(bounds.left + halfWidth - arcOffset, bounds.top + arcOffset - 7 * density, bounds.left + halfWidth + arcOffset, bounds.top + arcOffset + 7 * density);
    }

}
