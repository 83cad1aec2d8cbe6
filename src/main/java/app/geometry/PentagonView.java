/*
 * Draws a regular pentagon inside the largest centred square the view allows, and emphasises one
 * measured element chosen through setMode. onSizeChanged derives the circumradius, inradius,
 * half-edge and vertex points from the bounds and builds every path once. onDraw reads those paths
 * on each frame. setMode stores the element and calls invalidate, so the next onDraw repaints with
 * the new emphasis. A layout pass must call onSizeChanged before onDraw, because the paths are
 * only created there.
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
import app.triangle3.PentagonPart;

public class PentagonView extends ShapeView3 {

    /**
     * Element to emphasise. It stays null until setMode runs; in that case every equality test in
     * drawPentagon fails, so only the white outline, the stroked diagonal and the letters are
     * drawn.
     */
    private PentagonPart part;

    int viewWidth;
    int viewHeight;
    protected final float density;

    protected Paint strokePaint;
    protected Paint fillPaint;
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint accentPaint;

    Path outlinePath;
    Path circumradiusPath;
    Path inradiusPath;
    Path sidePath;
    Path diagonalPath;

    /**
     * Circumradius in pixels, half the bounds width; a 760-pixel-wide square gives 380.
     */
    float radius;
    float inradius;
    float apexHeight;

    /**
     * Span between the left and right vertices, R·√(2(5−√5))/2·(√5+1)/2, about 1.902·R, which
     * equals the length of a diagonal.
     */
    float sideLength;

    /**
     * Half the length of one edge, used to place the two bottom vertices either side of the
     * vertical centre line.
     */
    float sideHalf;

    PointF vertexTop;
    PointF vertexRight;
    PointF vertexLowerRight;
    PointF vertexLowerLeft;
    PointF vertexLeft;
    PointF center;
    protected Rect bounds;

    public PentagonView(Context context, DiagramConfig config) {
        super(context);

        strokePaint = PaintFactory.createAccentStrokePaint();
        fillPaint = PaintFactory.createWhiteFillPaint();
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        accentPaint = PaintFactory.createLabelPaint();
        // Pixels per dp, used to scale the label offsets.
        density = getContext().getResources().getDisplayMetrics().density;

        bounds = new Rect();
        new RectF();
    }

    /**
     * Paints in layers: outline fill and stroke first, then any circle and radius for the chosen
     * element, then the diagonal, then the letters, so later strokes cover earlier ones.
     */
    private void drawPentagon(Canvas canvas) {
        // Area is emphasised by two stroke layers without the white fill.
        if (part == PentagonPart.Area){
            canvas.drawPath(outlinePath, highlightPaint);
            canvas.drawPath(outlinePath, accentPaint);
        } else {
            canvas.drawPath(outlinePath, fillPaint);
            if (part == PentagonPart.Perimeter) {
                canvas.drawPath(outlinePath, highlightPaint);
            } else
                canvas.drawPath(outlinePath, strokePaint);
            }

        if (part == PentagonPart.Circumradius){
            canvas.drawCircle(center.x, center.y, radius, strokePaint);
            canvas.drawPath(circumradiusPath, highlightPaint);

            // A negative vOffset shifts the letter off the line instead of through it, and scaling
            // by density keeps that gap the same on every screen.
            canvas.drawTextOnPath("R",
                    circumradiusPath,
                    0,
                    -5 * density,
                    textPaint);
        }

        else if (part == PentagonPart.Inradius){
            canvas.drawCircle(center.x, center.y, inradius, strokePaint);
            canvas.drawPath(inradiusPath, highlightPaint);

            canvas.drawTextOnPath("r",
                    inradiusPath,
                    0,
                    -5 * density,
                    textPaint);
        }

        else if (part == PentagonPart.Side){

            canvas.drawPath(sidePath, highlightPaint);

        }

        // The diagonal is always drawn; only its paint changes.
        if (part == PentagonPart.Diagonal){

            canvas.drawPath(diagonalPath, highlightPaint);

        } else
            canvas.drawPath(diagonalPath, strokePaint);

        canvas.drawTextOnPath("a",
                sidePath,
                0,
                -5 * density, textPaint);

        canvas.drawTextOnPath("d",
                diagonalPath,
                0,
                -5 * density,
                textPaint);

    }

    @Override
    public void setMode(int mode){
        // mode must be a valid ordinal of PentagonPart, or the array lookup throws.
        part = PentagonPart.values()[mode];

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPentagon(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();

        int localSize = Math.min(viewWidth, viewHeight);

        // Centres the square and shrinks it by the inherited inset on every side. For a 1080×800
        // view with an inset of 20, the square spans 160..920 horizontally and 20..780 vertically.
        bounds.set(
                (viewWidth - localSize) / 2 + inset,
                (viewHeight - localSize) / 2 + inset,
                (viewWidth - localSize) / 2 + localSize - inset,
                (viewHeight - localSize) / 2 + localSize - inset
        );

        // Rect fields are ints, so an odd width loses half a pixel to integer division.
        radius = (bounds.right - bounds.left) / 2;

        vertexTop = new PointF(
                bounds.left + radius, bounds.top
        );

        center = new PointF(
                bounds.left + radius, bounds.top + radius
        );

        // Worked with R = 380: sideLength ≈ 722.8, inradius ≈ 307.4, sideHalf ≈ 223.4 and
        // apexHeight ≈ 262.6.
        sideLength = (float)((float)(radius * Math.sqrt(2 * (5 - Math.sqrt(5))) / 2) * (Math.sqrt(5) + 1) / 2);

        // R·cos 36°, the distance from the centre down to the bottom edge, where the two lower
        // vertices sit.
        inradius = (float)(radius * (Math.sqrt(5) + 1) / 4);

        // (R + r)·tan 18° equals R·sin 36°, which is half an edge.
        sideHalf = (float) ((radius + inradius) * Math.sqrt(25 - 10 * Math.sqrt(5)) / 5);

        vertexLowerRight = new PointF(vertexTop.x + sideHalf, center.y + inradius
        );

        vertexLowerLeft = new PointF(vertexTop.x - sideHalf, center.y + inradius
        );

        // Half the diagonal times tan 36° gives the drop from the top vertex to the side vertices,
        // R − R·cos 72°.
        apexHeight = (float)(sideLength / 2 * Math.sqrt(5 - 2 * Math.sqrt(5)));

        vertexRight = new PointF(
                vertexTop.x + sideLength / 2, vertexTop.y + apexHeight
        );

        vertexLeft = new PointF(
                vertexTop.x - sideLength / 2, vertexTop.y + apexHeight
        );

        // Vertices go clockwise from the top, so close() joins the left vertex back to the apex.
        outlinePath = new Path();
        outlinePath.moveTo(vertexTop.x, vertexTop.y);
        outlinePath.lineTo(vertexRight.x, vertexRight.y);
        outlinePath.lineTo(vertexLowerRight.x, vertexLowerRight.y);
        outlinePath.lineTo(vertexLowerLeft.x, vertexLowerLeft.y);
        outlinePath.lineTo(vertexLeft.x, vertexLeft.y);
        outlinePath.close();

        sidePath = new Path();
        sidePath.moveTo(vertexTop.x, vertexTop.y);
        sidePath.lineTo(vertexRight.x, vertexRight.y);

        diagonalPath = new Path();
        diagonalPath.moveTo(vertexLeft.x, vertexLeft.y);
        diagonalPath.lineTo(vertexRight.x, vertexRight.y);

        // The circumradius segment runs to the lower-right vertex, and the R label is laid along
        // it.
        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        circumradiusPath.lineTo(vertexLowerRight.x, vertexLowerRight.y);

        // The inradius segment drops straight down to the midpoint of the bottom edge.
        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(center.x, center.y + inradius);
    }
}
