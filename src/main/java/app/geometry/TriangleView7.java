/*
 * Draws a rectangle with its diagonal and labels the sides a and b, the diagonal d, and the angles
 * α and β that the diagonal makes with the bottom and right sides. It highlights the measure
 * chosen through setMode. Nothing is cached between frames: on each onDraw, after the base class
 * has drawn, drawFigure recomputes the bounds and angles from the current view size. It paints
 * fills and outlines first, then the highlight strokes and labels.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.FigureParameter;

public class TriangleView7 extends ShapeView3 {

    /**
     * Null until setMode is first called; no highlight branch matches while it is null.
     */
    private FigureParameter part;
    protected Paint strokePaint;
    protected Paint backgroundPaint;
    protected Paint rightAnglePaint;
    protected Paint highlightPaint;
    protected Paint labelPaint10;
    protected Paint highlightFillPaint;
    protected final float density;
    protected Rect bounds;
    /**
     * Scratch square reused for every corner arc, so each arc sets it again before drawing.
     */
    protected RectF arcBounds;

    public TriangleView7(Context context, DiagramConfig config) {
        super(context);
        strokePaint = PaintFactory.createAccentStrokePaint();
        backgroundPaint = PaintFactory.createTitlePaint();
        rightAnglePaint = PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint10 = PaintFactory.createWhiteTitlePaint();
        highlightFillPaint = PaintFactory.createLabelPaint();
        density = getContext().getResources().getDisplayMetrics().density;

        bounds = new Rect();
        arcBounds = new RectF();
    }

    private void drawFigure(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int actualW = Math.min(viewWidth, viewHeight);

        int d = inset;
        float arcSize = 40 * density;
        float arcRadius = arcSize;

        // The centred square shrinks by inset on each side and widens by del (scaled 30) on the
        // left and right, so the rectangle is wider than it is tall.
        int del = PaintFactory.applyScaleInt(30);
        bounds.set((viewWidth - actualW) / 2 + d - del, (viewHeight - actualW) / 2 + d,
                (viewWidth - actualW) / 2 + actualW - d + del, (viewHeight - actualW) / 2 + actualW - d);

        // Square of radius 40 dp around the bottom-right corner. The wedge from 180 sweeping 90
        // clockwise fills the inside quarter, which serves as the right-angle marker.
        arcBounds.set(bounds.right - arcRadius, bounds.bottom - arcRadius, bounds.right + arcRadius, bounds.bottom + arcRadius);

        // The cast applies to the numerator, so the division is done in float. For a 300 by 200
        // rectangle the ratio is 0.667, giving α ≈ 33.7 degrees at the bottom-left corner and β =
        // 56.3 at the top-right.
        double alpha = MathUtils.computeAngle(TrigFunction.Tg, (float) (bounds.bottom - bounds.top) / (bounds.right - bounds.left));
        float beta = 90 - (float) alpha;

        // Filled first and then outlined, so the border stays visible.
        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawRect(bounds, strokePaint);
        if (part == FigureParameter.Area) {
            canvas.drawRect(bounds, highlightFillPaint);
            canvas.drawRect(bounds, highlightPaint);
        }

        // Right angle marker
        canvas.drawArc(arcBounds, 180, 90, true, rightAnglePaint);

        arcBounds.set(bounds.left - arcRadius, bounds.bottom - arcRadius, bounds.left + arcRadius, bounds.bottom + arcRadius);
        // Starting at 360 - α and sweeping α clockwise ends at 0 degrees, along the bottom side,
        // so the wedge lies between the bottom side and the diagonal: 326.3 to 360 in the example.
        canvas.drawArc(arcBounds, 360 - (float) alpha, (float) alpha, true, strokePaint);
        arcBounds.set(bounds.right - arcRadius, bounds.top - arcRadius, bounds.right + arcRadius, bounds.top + arcRadius);
        // Starting at 90, straight down the right side, and sweeping β reaches 146.3 degrees in
        // the example. That is the direction of the diagonal back to the bottom-left corner;
        // useCenter false draws only the curve.
        canvas.drawArc(arcBounds, 90, beta, false, strokePaint);
        // The diagonal is drawn once: in highlightPaint with short cross ticks at both ends when
        // it is selected, otherwise in strokePaint.
        if (part == FigureParameter.Diagonal) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.top, highlightPaint);
            canvas.drawLine(bounds.right - 5, bounds.top - 5, bounds.right + 5, bounds.top + 5, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom - 5, bounds.left + 5, bounds.bottom + 5, highlightPaint);
        } else {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.top, strokePaint);
        }

        // Draw diagonal
        Path path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.right, bounds.top);
        canvas.drawTextOnPath("d", path, 0.0f, -5.0f * density, labelPaint10);

        // Draw a
        path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.right, bounds.bottom);
        if (part == FigureParameter.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
        }
        // Side b is the left side, the same one the b label is written along below.
        if (part == FigureParameter.SideB) {
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, highlightPaint);
        }

        canvas.drawTextOnPath("a", path, 0.0f, -5.0f * density, labelPaint10);
        // Draw b
        path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top);

        canvas.drawTextOnPath("b", path, 0.0f, -5.0f * density, labelPaint10);

        arcBounds.set(bounds.left - arcRadius, bounds.bottom - arcRadius, bounds.left + arcRadius, bounds.bottom + arcRadius);
        // The α highlight repeats the earlier wedge. The β highlight below passes useCenter true,
        // so unlike the plain β arc it also draws the radii.
        if (part == FigureParameter.Alpha) {
            canvas.drawArc(arcBounds, 360 - (float) alpha, (float) alpha, true, highlightPaint);
        }
        arcBounds.set(bounds.right - arcRadius, bounds.top - arcRadius, bounds.right + arcRadius, bounds.top + arcRadius);
        if (part == FigureParameter.Beta) {
            canvas.drawArc(arcBounds, 90, beta, true, highlightPaint);
        }

        // The outline is redrawn last so the highlighted border sits on top of the arcs and the
        // diagonal.
        if (part == FigureParameter.Perimeter || part == FigureParameter.Area) {
            canvas.drawRect(bounds, highlightPaint);
        }
        // α sits just right of the bottom-left corner; β sits below the top-right corner, inside
        // its arc.
        canvas.drawText("α", bounds.left + arcSize / 2, bounds.bottom - 5, labelPaint);
        canvas.drawText("β", bounds.right - arcSize / 4, bounds.top + arcSize - 10 * density, labelPaint);

        path.reset();
    }

    @Override
    public void setMode(int mode) {
        // mode is an ordinal of FigureParameter, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException. invalidate then triggers a redraw.
        part = FigureParameter.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }
}
