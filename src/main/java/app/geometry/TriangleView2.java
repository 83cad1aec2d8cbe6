/*
 * Draws a regular octagon fitted to a square inside the view, with lines for a diagonal, one side,
 * the horizontal span and the inner and outer radii, and highlights the one the current metric
 * selects. onSizeChanged computes the geometry and builds every Path once; drawShape only paints
 * those cached paths, so a layout pass must come before drawing. setMode maps an int to the metric
 * and asks for a redraw.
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
import app.triangle3.TriangleMetric;

public class TriangleView2 extends ShapeView3 {
    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();
    protected Paint outlinePaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint textPaint;
    protected Paint highlightPaint;
    int viewWidth;
    int viewHeight;
    /**
     * `halfSide` is half the bounds width, which is the octagon's inner radius; `apothem` holds
     * the octagon's side length and `circumradius` the distance from the centre to a vertex.
     */
    float apothem;
    float halfSide;
    float circumradius;
    private TriangleMetric metric;

    PointF center;
    float markerSize;
    protected final float density;
    protected Rect bounds;
    protected RectF markerRect;

    private int sizeUnit = 50;

    /**
     * All paths stay null until onSizeChanged builds them, and drawShape dereferences them without
     * checks.
     */
    private Path outlinePath;
    private Path diagonalPath;
    private Path spanPath;
    private Path sidePath;
    private Path inradiusPath;
    private Path circumradiusPath;

    public TriangleView2(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        highlightPaint = PaintFactory.createLabelPaint();
        density = getContext().getResources().getDisplayMetrics().density;
        sizeUnit*=density;
        bounds = new Rect();
        markerRect = new RectF();
    }

    private void drawShape(Canvas canvas){
        // Area mode paints the outline with the highlight and accent paints; every other mode uses
        // the normal outline and fill pair.
        if (metric == TriangleMetric.Area) {
            canvas.drawPath(outlinePath, highlightPaint);
            canvas.drawPath(outlinePath, accentPaint);
        }
        else {
            canvas.drawPath(outlinePath, outlinePaint);
            canvas.drawPath(outlinePath, fillPaint);
        }

        // Perimeter adds an accent stroke over the normal outline drawn just above.
        if (metric == TriangleMetric.Perimeter) {
            canvas.drawPath(outlinePath, accentPaint);
        }
        if (metric == TriangleMetric.Diagonal) {
            canvas.drawPath(diagonalPath, accentPaint);
        }
        else {
            canvas.drawPath(diagonalPath, fillPaint);
        }
        // The "d" label is drawn in every mode, shifted back 20 scaled units along the path and 5
        // units off it.
        canvas.drawTextOnPath("d", diagonalPath, PaintFactory.applyScaleInt(-20), PaintFactory.applyScaleInt(-5), textPaint);
        if (metric == TriangleMetric.Side) {
            canvas.drawPath(sidePath, accentPaint);
        }
        canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.applyScaleInt(-5), textPaint);
        if (metric == TriangleMetric.Inradius) {
            canvas.drawPath(inradiusPath, accentPaint);
            // The circle's radius is one scaled unit less than `halfSide`, so it sits just inside
            // the edges; the circumradius circle below is one unit larger, so it sits just outside
            // the vertices.
            canvas.drawCircle(center.x, center.y, halfSide - PaintFactory.applyScaleInt(1), accentPaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.applyScaleInt(-5), textPaint);
        }
        else if (metric == TriangleMetric.Circumradius) {
            canvas.drawPath(circumradiusPath, accentPaint);
            canvas.drawCircle(center.x, center.y, circumradius + PaintFactory.applyScaleInt(1), accentPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.applyScaleInt(-5), textPaint);
        }
        else {
            // The span line and its "S" label appear only when neither radius mode is active.
            if (metric == TriangleMetric.Span) {
                canvas.drawPath(spanPath, accentPaint);
            }
            else {
                canvas.drawPath(spanPath, fillPaint);
            }
            canvas.drawTextOnPath("S", spanPath, PaintFactory.applyScaleInt(-30), PaintFactory.applyScaleInt(-5), textPaint);
        }
    }

    @Override
    public void setMode(int mode) {
        // The int is used as an index into the enum constants, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this.metric = TriangleMetric.values()[mode];
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);
        // Same centring as the cylinder view but with a 15 dp inset and a 20 dp marker.
        int gap = (int)(15*density);
        markerSize = 20f*density;
        bounds.set((viewWidth - size)/2 + gap, (viewHeight - size)/2 + gap, (viewWidth - size)/2 + size - gap, (viewHeight - size)/2 + size - gap);
        markerRect.set(bounds.left - markerSize/2.0f, bounds.bottom - markerSize/2.0f, bounds.left + markerSize/2.0f, bounds.bottom + markerSize/2.0f);

        // Side and circumradius of a regular octagon fitted into the square bounds
        halfSide = bounds.width()/2;
        // Example for bounds 200 px wide: `halfSide` is 100, the side is `200*(√2−1)` ≈ 82.84, and
        // the circumradius is 82.84 × √((2+√2)/2) ≈ 82.84 × 1.3066 ≈ 108.24; `bounds.width()/2` is
        // integer division, so an odd width loses half a pixel.
        apothem = (float) (halfSide*2*(Math.sqrt(2)-1));
        circumradius = (float) (apothem *Math.sqrt((2+Math.sqrt(2))/2.0));
        center = new PointF((bounds.right - bounds.left)/2 + bounds.left, (bounds.bottom - bounds.top)/2 + bounds.top);

        float halfApothem = apothem/2.0f;
        outlinePath = new Path();
        // Eight vertices clockwise from the top-left end of the top edge; each edge of the square
        // holds one side of length `apothem`, centred on that edge.
        outlinePath.moveTo(center.x - halfApothem, bounds.top);
        outlinePath.lineTo(center.x + halfApothem, bounds.top);
        outlinePath.lineTo(bounds.right, center.y - halfApothem);
        outlinePath.lineTo(bounds.right, center.y + halfApothem);
        outlinePath.lineTo(center.x + halfApothem, bounds.bottom);
        outlinePath.lineTo(center.x - halfApothem, bounds.bottom);
        outlinePath.lineTo(bounds.left, center.y + halfApothem);
        outlinePath.lineTo(bounds.left, center.y - halfApothem);
        outlinePath.close();

        diagonalPath = new Path();
        // Runs from the left end of the top side to the right end of the bottom side, across the
        // centre.
        diagonalPath.moveTo(center.x - halfApothem, bounds.top);
        diagonalPath.lineTo(center.x + halfApothem, bounds.bottom);

        spanPath = new Path();
        spanPath.moveTo(bounds.left, center.y);
        spanPath.lineTo(bounds.right, center.y);

        sidePath = new Path();
        // The bottom side, used for the "a" label and the Side highlight.
        sidePath.moveTo(center.x - halfApothem, bounds.bottom);
        sidePath.lineTo(center.x + halfApothem, bounds.bottom);

        inradiusPath = new Path();
        // Runs from the centre to the midpoint of the right edge, a length of `halfSide`.
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(bounds.right, center.y);

        circumradiusPath = new Path();
        // Runs from the centre to the upper vertex on the right edge, a length of `circumradius`.
        circumradiusPath.moveTo(center.x, center.y);
        circumradiusPath.lineTo(bounds.right, center.y - halfApothem);
    }
}
