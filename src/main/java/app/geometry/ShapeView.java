/*
 * Draws a figure of two lines from a shared bottom-left vertex, a horizontal base and a rising
 * diagonal, cut by two transversals, with segments labelled a to f, on top of what ShapeView3
 * paints. onSizeChanged works out every point and Path from the view size. onDraw lets the
 * superclass draw, then calls drawIndicators. setMode picks which segment and which two endpoints
 * are highlighted. onSizeChanged must run before the first draw, because the paths and anchorPoint
 * are only created there.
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
import app.geometry.thales.ShapeType;

public class ShapeView extends ShapeView3 {

    /**
     * Null until setMode is first called; while null, no segment is highlighted.
     */
    private ShapeType shape;

    protected Paint pathPaint;
    protected Paint dotPaint;
    protected Paint selectedPaint;
    protected Paint activePaint;
    protected Paint labelPaint3;
    private Path bottomLeftPath;
    private Path bottomRightPath;
    /**
     * Midpoint of the base, where segments c and d meet and transversal e ends.
     */
    private PointF anchorPoint;
    private Path leftTailPath;
    private float padding;

    /**
     * Display density, used to turn dp offsets for arrowSize and the label baselines into pixels.
     */
    protected final float density;

    /**
     * Frame of the figure; onSizeChanged raises its bottom by 10 scaled units and widens its right
     * by 20, so it ends up no longer square.
     */
    protected Rect bounds;
    private Path rightPath;
    protected RectF boundsF;
    private Path diagonalPath;
    private Path upperLeftPath;
    private Path upperMidPath;
    private Path lowerLeftPath;
    private Path lowerRightPath;
    int viewWidth;
    int viewHeight;
    float arrowSize;
    float segmentLength;
    float hypotenuse;
    private PointF offsetPoint;

    public ShapeView(Context context, DiagramConfig config) {
        super(context);
        pathPaint = PaintFactory.createAccentStrokePaint();
        dotPaint = PaintFactory.createAccentFillPaint();
        PaintFactory.createTitlePaint();
        PaintFactory.createThinAccentStrokePaint();
        selectedPaint = PaintFactory.createStrokePaint();
        activePaint = PaintFactory.createFillPaint();
        labelPaint3 = PaintFactory.createWhiteTitlePaint();
        PaintFactory.createLabelPaint();
        PaintFactory.createDashedAccentPaint();
        PaintFactory.createDashedPaint();
        padding=0;

        // padding is 0 here, so scaling it by density keeps it 0.
        density= getContext().getResources().getDisplayMetrics().density;
        padding *= density;

        bounds = new Rect();
        boundsF = new RectF();
        new RectF();

    }


    /**
     * Paints the five vertex dots, the lines and the labels, then overdraws the selected segment
     * and its endpoints.
     */
    private void drawIndicators(Canvas canvas) {
        canvas.drawCircle(anchorPoint.x, anchorPoint.y, PaintFactory.applyScaleInt(2), dotPaint);
        canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.applyScaleInt(2), dotPaint);
        canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.applyScaleInt(2), dotPaint);
        // One-third point of the diagonal: with bounds 100..400 by 50..350 this is (200, 250), and
        // the next line gives the two-thirds point (300, 150); integer division truncates both.
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.applyScaleInt(2), dotPaint);
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3 * 2, bounds.bottom - (bounds.bottom - bounds.top) / 3 * 2, PaintFactory.applyScaleInt(2), dotPaint);
        // upperMidPath is not drawn in this pass because the diagonal already covers it; it
        // appears only when selected.
        canvas.drawPath(diagonalPath, pathPaint);
        canvas.drawPath(upperLeftPath, pathPaint);
        canvas.drawPath(bottomLeftPath, pathPaint);
        canvas.drawPath(bottomRightPath, pathPaint);
        canvas.drawPath(rightPath, pathPaint);
        canvas.drawPath(lowerLeftPath, pathPaint);
        canvas.drawPath(lowerRightPath, pathPaint);
        // A negative vertical offset lifts the text above its path, and a positive one (e and f)
        // puts it below; each label follows its path's direction.
        canvas.drawTextOnPath("a", upperLeftPath, 0, -5 * density, labelPaint3);
        canvas.drawTextOnPath("b", upperMidPath, 0, -5 * density, labelPaint3);
        canvas.drawTextOnPath("c", bottomLeftPath, 0, -5 * density, labelPaint3);
        canvas.drawTextOnPath("d", bottomRightPath, 0, -5 * density, labelPaint3);
        canvas.drawTextOnPath("e", lowerLeftPath, 0, 16 * density, labelPaint3);
        canvas.drawTextOnPath("f", lowerRightPath, 0, 18 * density, labelPaint3);
        // Each case repaints the path labelled with the same letter using selectedPaint and fills
        // the two points it joins with activePaint.
        if (shape == ShapeType.A) {
            canvas.drawPath(upperLeftPath, selectedPaint);
            canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.applyScaleInt(2), activePaint);
        } else if (shape == ShapeType.B) {
            canvas.drawPath(upperMidPath, selectedPaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3 * 2, bounds.bottom - (bounds.bottom - bounds.top) / 3 * 2, PaintFactory.applyScaleInt(2), activePaint);
        } else if (shape == ShapeType.C) {
            canvas.drawPath(bottomLeftPath, selectedPaint);
            canvas.drawCircle(anchorPoint.x, anchorPoint.y, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(bounds.left, bounds.bottom, PaintFactory.applyScaleInt(2), activePaint);
        } else if (shape == ShapeType.D) {
            canvas.drawPath(bottomRightPath, selectedPaint);
            canvas.drawCircle(anchorPoint.x, anchorPoint.y, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.applyScaleInt(2), activePaint);
        } else if (shape == ShapeType.E) {
            canvas.drawPath(lowerLeftPath, selectedPaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(anchorPoint.x, anchorPoint.y, PaintFactory.applyScaleInt(2), activePaint);

        } else if (shape == ShapeType.F) {
            canvas.drawPath(lowerRightPath, selectedPaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 3 * 2, bounds.bottom - (bounds.bottom - bounds.top) / 3 * 2, PaintFactory.applyScaleInt(2), activePaint);
            canvas.drawCircle(bounds.right, bounds.bottom, PaintFactory.applyScaleInt(2), activePaint);
        }
    }


    @Override
    public void setMode(int position) {

        // position must be a valid ShapeType ordinal, or the array index throws
        // ArrayIndexOutOfBoundsException; invalidate schedules onDraw with the new highlight.
        shape = ShapeType.values()[position];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The superclass content is drawn first so the figure sits on top of it.
        super.onDraw(canvas);
        drawIndicators(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int size = Math.min(viewWidth, viewHeight);
        int ins = inset;
        arrowSize = 30 * density;

        // Centres a square of side min(width, height) and shrinks it by the inherited inset on
        // each side; 500 by 400 with inset 20 gives left 70, top 20, right 430, bottom 380.
        bounds.set((viewWidth - size) / 2 + ins + (int) (0),
                (viewHeight - size) / 2 + ins,
                (viewWidth - size) / 2 + size - ins + (int) (0),
                (viewHeight - size) / 2 + size - ins);

        // Set before bottom and right are adjusted, so this arrowSize square is centred on the
        // original bottom-left corner.
        boundsF.set(bounds.left - arrowSize / 2, bounds.bottom - arrowSize / 2, bounds.left + (arrowSize / 2), bounds.bottom + (arrowSize / 2));
        bounds.bottom -= PaintFactory.applyScaleInt(10);
        bounds.right += PaintFactory.applyScaleInt(20);
        // Integer division, so an odd width drops half a pixel; the anchor sits at this distance
        // from the left edge.
        segmentLength = (bounds.right - bounds.left) / 2;


        // The base runs from the bottom-left corner through the anchor to the bottom-right corner
        // as c and d; rightPath extends it 30 scaled units past the right edge.
        bottomLeftPath = new Path();
        bottomLeftPath.moveTo(bounds.left, bounds.bottom);
        bottomLeftPath.lineTo(bounds.left + segmentLength, bounds.bottom);
        leftTailPath = new Path();
        leftTailPath.moveTo(bounds.left - PaintFactory.applyScaleInt(10), bounds.bottom);
        leftTailPath.lineTo(bounds.left, bounds.bottom);
        bottomRightPath = new Path();
        bottomRightPath.moveTo(bounds.left + segmentLength, bounds.bottom);
        bottomRightPath.lineTo(bounds.right, bounds.bottom);
        anchorPoint = new PointF(bounds.left + segmentLength, bounds.bottom);
        rightPath = new Path();
        rightPath.moveTo(bounds.right, bounds.bottom);
        rightPath.lineTo(bounds.right + PaintFactory.applyScaleInt(30), bounds.bottom);

        diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left, bounds.bottom);
        diagonalPath.lineTo(bounds.right, bounds.top);
        upperLeftPath = new Path();
        upperLeftPath.moveTo(bounds.left, bounds.bottom);
        upperLeftPath.lineTo(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3);
        upperMidPath = new Path();
        upperMidPath.moveTo(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3);
        upperMidPath.lineTo(bounds.left + (bounds.right - bounds.left) / 3 * 2, bounds.bottom - (bounds.bottom - bounds.top) / 3 * 2);
        // Transversal e joins the one-third point to the anchor, and f joins the two-thirds point
        // to the bottom-right corner; in the 300 by 300 example they run (50, 100) and (100, 200),
        // so they are parallel and cut both lines in the same ratio from the shared vertex.
        lowerLeftPath = new Path();
        lowerLeftPath.moveTo(bounds.left + (bounds.right - bounds.left) / 3, bounds.bottom - (bounds.bottom - bounds.top) / 3);
        lowerLeftPath.lineTo(bounds.left + segmentLength, bounds.bottom);
        lowerRightPath = new Path();
        lowerRightPath.moveTo(bounds.left + (bounds.right - bounds.left) / 3 * 2, bounds.bottom - (bounds.bottom - bounds.top) / 3 * 2);
        lowerRightPath.lineTo(bounds.right, bounds.bottom);



        // distance between the anchor point and the one-third point on the diagonal
        hypotenuse = (float) Math.sqrt(((bounds.left + (bounds.right - bounds.left) / 3) - (bounds.left + segmentLength)) * ((bounds.left + (bounds.right - bounds.left) / 3) - (bounds.left + segmentLength))
                + (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom) * (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom));

        // The vector has length uOffset: its x is the anchor's x minus the one-third point's x,
        // and its y is that point's y minus the base, each divided by hypotenuse; in the example
        // (50, -100) over 111.8, times 30 at scale 1, gives about (13.4, -26.8).
        offsetPoint = new PointF();
        float uOffset = PaintFactory.applyScaleInt(30);
        offsetPoint.x = uOffset * ((bounds.left + segmentLength) - (bounds.left + (bounds.right - bounds.left) / 3)) / hypotenuse;
        offsetPoint.y = uOffset * (bounds.bottom - (bounds.bottom - bounds.top) / 3 - bounds.bottom) / hypotenuse;

    }
}
