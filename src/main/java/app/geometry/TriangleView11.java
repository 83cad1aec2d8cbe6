/*
 * Draws a regular hexagon on an Android view and highlights the measure chosen by the current
 * TriangleMode: area, perimeter, inscribed or circumscribed radius, a side, or the long or short
 * diagonal. onSizeChanged sets bounds, halfHeight and edge. drawShape rebuilds every path from
 * those three values on each draw. setMode picks the mode by ordinal and requests a redraw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleMode;

/** Regular hexagon outline plus mode-specific area, perimeter, radius, side, and diagonal decorations. */

public class TriangleView11 extends ShapeView3 {

    protected android.graphics.Paint highlightPaint;
    protected Paint accentPaint;
    protected Paint textPaint;
    protected Paint linePaint8 = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    /**
     * Half the hexagon's height, which is also its inradius; edge is the side length and also the
     * circumradius.
     */
    float halfHeight;

    private int inset7 = 50;

    float edge;
    private TriangleMode mode;

    public TriangleView11(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        accentPaint = PaintFactory.createLabelPaint();
        density = getContext().getResources().getDisplayMetrics().density;
        inset7 *= density;
        bounds = new Rect();
        boundsF = new RectF();
    }


    /**
     * Vertices run clockwise from the top-left: the top side spans left + edge to left + 2 * edge,
     * and the side vertices sit on the middle line at left + 0.5 * edge and left + 2.5 * edge, so
     * the centre is at (left + 1.5 * edge, top + halfHeight).
     */
    private void drawShape(Canvas canvas) {
        Path triPath = new Path();
        triPath.moveTo(bounds.left + edge, bounds.top);
        triPath.lineTo(bounds.left + edge * 2, bounds.top);
        triPath.lineTo(bounds.left + edge * 2.5f, bounds.top + halfHeight);
        triPath.lineTo(bounds.left + edge * 2f, bounds.top + halfHeight * 2);
        triPath.lineTo(bounds.left + edge, bounds.top + halfHeight * 2);
        triPath.lineTo(bounds.left + edge * .5f, bounds.top + halfHeight);
        triPath.close();
        // Before setMode the mode is null, which falls to the plain fill and outline.
        if (mode == TriangleMode.Area) {
            canvas.drawPath(triPath, accentPaint);
            canvas.drawPath(triPath, highlightPaint);
        } else {
            canvas.drawPath(triPath, fillPaint);
            canvas.drawPath(triPath, linePaint8);
        }

        if (mode == TriangleMode.Perimeter) {
            canvas.drawPath(triPath, highlightPaint);
        }

        // The inscribed circle touches the flat sides, so its radius is halfHeight; the radius
        // segment runs left from the centre with 10-pixel ticks at both ends.
        if (mode == TriangleMode.Inradius) {
            canvas.drawCircle(bounds.left + edge + edge * .5f, bounds.top + halfHeight, halfHeight, highlightPaint);
            Path chordPath = new Path();
            chordPath.moveTo(bounds.left + edge + edge * .5f - halfHeight, bounds.top + halfHeight);
            chordPath.lineTo(bounds.left + edge + edge * .5f, bounds.top + halfHeight);
            canvas.drawPath(chordPath, highlightPaint);
            canvas.drawLine(bounds.left + edge + edge * .5f - halfHeight, bounds.top + halfHeight - 5, bounds.left + edge + edge * .5f - halfHeight, bounds.top + halfHeight + 5, highlightPaint);
            canvas.drawLine(bounds.left + edge + edge * .5f, bounds.top + halfHeight - 5, bounds.left + edge + edge * .5f,
                    bounds.top + halfHeight + 5, highlightPaint);
            canvas.drawTextOnPath("r", chordPath, 0, -5 * density, textPaint);
        }
        if (mode == TriangleMode.Circumradius) {
            // The circumscribed circle passes through the vertices, each exactly edge away from
            // the centre.
            canvas.drawCircle(bounds.left + edge + edge * .5f, bounds.top + halfHeight, edge, highlightPaint);
            Path chordPath = new Path();
            chordPath.moveTo(bounds.left + edge + edge * .5f - edge, bounds.top + halfHeight);
            chordPath.lineTo(bounds.left + edge + edge * .5f, bounds.top + halfHeight);
            canvas.drawPath(chordPath, highlightPaint);
            canvas.drawLine(bounds.left + edge + edge * .5f - edge, bounds.top + halfHeight - 5, bounds.left + edge + edge * .5f - edge, bounds.top + halfHeight + 5, highlightPaint);
            canvas.drawLine(bounds.left + edge + edge * .5f, bounds.top + halfHeight - 5, bounds.left + edge + edge * .5f,
                    bounds.top + halfHeight + 5, highlightPaint);
            canvas.drawTextOnPath("R", chordPath, 0, -5 * density, textPaint);
        }

        Path basePath = new Path();
        basePath.moveTo(bounds.left + edge, bounds.top + halfHeight * 2);
        basePath.lineTo(bounds.left + edge * 2, bounds.top + halfHeight * 2);
        if (mode == TriangleMode.Side) {
            canvas.drawPath(basePath, highlightPaint);
            canvas.drawLine(bounds.left + edge, bounds.top + halfHeight * 2 - 5, bounds.left + edge, bounds.top + halfHeight * 2 + 5, highlightPaint);
            canvas.drawLine(bounds.left + edge * 2, bounds.top + halfHeight * 2 - 5, bounds.left + edge * 2, bounds.top + halfHeight * 2 + 5, highlightPaint);
        }
        canvas.drawTextOnPath("a", basePath, 0, -5 * density, textPaint);
        // The long diagonal joins opposite vertices: edge across and 2 * halfHeight down, so its
        // length is sqrt(edge² + 3 * edge²) = 2 * edge.
        Path diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left + edge, bounds.top);
        diagonalPath.lineTo(bounds.left + edge * 2, bounds.top + halfHeight * 2);
        if (mode == TriangleMode.DiagonalLong)
            canvas.drawPath(diagonalPath, highlightPaint);
        else canvas.drawPath(diagonalPath, linePaint8);
        canvas.drawTextOnPath("d₁", diagonalPath, 0, -5 * density, textPaint);

        // The short diagonal skips one vertex: 1.5 * edge across and halfHeight down, so its
        // length is edge * sqrt(3).
        Path diagonalPath2 = new Path();
        diagonalPath2.moveTo(bounds.left + edge, bounds.top);
        diagonalPath2.lineTo(bounds.left + edge * 2.5f, bounds.top + halfHeight);
        if (mode == TriangleMode.DiagonalShort)
            canvas.drawPath(diagonalPath2, highlightPaint);
        else canvas.drawPath(diagonalPath2, linePaint8);
        canvas.drawTextOnPath("d₂", diagonalPath2, 0, -5 * density, textPaint);
    }

    /** Select a mode and redraw. */
    @Override
    public void setMode(int index) {
        // The index is used as the enum ordinal and must lie within 0 to values().length - 1, or
        // an ArrayIndexOutOfBoundsException is thrown.
        mode = TriangleMode.values()[index];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }

    /** Lay out the diagram inside the resized view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        int squareSize = Math.min(viewWidth, viewHeight);
        int inset = this.inset * 3;
        labelOffset = 20 * density;
        // Square of the view's smaller side, centred and shrunk by the inset on every side.
        bounds.set(((viewWidth - squareSize) / 2) + inset, ((viewHeight - squareSize) / 2) + inset,
                ((viewWidth - squareSize) / 2) + squareSize - inset, ((viewHeight - squareSize) / 2) + squareSize - inset);
        // boundsF is a labelOffset-wide square centred on the bottom-left corner of bounds,
        // computed before left is shifted.
        boundsF.set(bounds.left - labelOffset / 2, bounds.bottom - labelOffset / 2, bounds.left + labelOffset / 2, bounds.bottom + labelOffset / 2);
        // height() is an int, so the division truncates: a 301-pixel height gives halfHeight 150.
        halfHeight = bounds.height() / 2;
        // A regular hexagon of side s is s * sqrt(3) tall, so side = height / sqrt(3); for
        // example, halfHeight 150 gives edge ≈ 173.2.
        edge = (float) ((halfHeight * 2) / Math.sqrt(3));
        // Shifting left by half a side puts the leftmost vertex, at left + 0.5 * edge, on the
        // square's original left edge; the hexagon is 2 * edge wide, about 1.15 times the square's
        // height.
        bounds.left -= (edge / 2);
        bounds.height();
    }

    int viewWidth;
    int viewHeight;
    float labelOffset;
    protected final float density;
    protected Rect bounds;
    protected RectF boundsF;
}
