package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.DiagramProperty;

/**
 * Draws the parallelogram of the formula screen: base a at the bottom, side b slanting up to the
 * right, heights h (onto a) and h₂ (onto b), diagonals d₁ and d₂, the angles α and β at the base
 * and γ where the diagonals cross. setMode highlights DiagramProperty.values()[mode]; the layout
 * is worked out from the view size on every draw.
 */
public class ParallelogramView extends ShapeView3 {

    private DiagramProperty part;
    protected Paint strokePaint;
    protected Paint backgroundPaint;
    protected Paint thinPaint;
    protected Paint highlightPaint;
    protected Paint labelPaint10;
    protected final float density;
    protected RectF arcBounds;
    // A, B bottom-left and bottom-right, C, D top-right and top-left; O is where the diagonals
    // cross, footA and footB the feet of the heights on a and on b.
    private PointF vertexA, vertexB, vertexC, vertexD, crossing, footA, footB;

    public ParallelogramView(Context context, DiagramConfig config) {
        super(context);
        strokePaint = PaintFactory.createAccentStrokePaint();
        backgroundPaint = PaintFactory.createTitlePaint();
        thinPaint = PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint10 = PaintFactory.createWhiteTitlePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        arcBounds = new RectF();
        vertexA = new PointF();
        vertexB = new PointF();
        vertexC = new PointF();
        vertexD = new PointF();
        crossing = new PointF();
        footA = new PointF();
        footB = new PointF();
    }

    private void drawFigure(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        // The figure fills the inset height and is twice as wide as tall (less on a narrow view);
        // the top edge is shifted right by a quarter of the width, so a is 3/4 of the width.
        float altitude = size - 2 * inset;
        float side = Math.min(width - 2 * inset, 2 * altitude);
        float offset = side / 4;
        float left = (width - side) / 2;
        float top = (height - altitude) / 2;

        vertexA.set(left, top + altitude);
        vertexB.set(left + side - offset, top + altitude);
        vertexC.set(left + side, top);
        vertexD.set(left + offset, top);
        crossing.set((vertexA.x + vertexC.x) / 2, (vertexA.y + vertexC.y) / 2);
        footA.set(vertexD.x, vertexA.y);
        // footB is B projected onto line AD: A + ((B - A)·u) u with u the unit vector along AD.
        float sideB = (float) Math.sqrt(offset * offset + altitude * altitude);
        float ux = offset / sideB;
        float uy = -altitude / sideB;
        float along = (vertexB.x - vertexA.x) * ux + (vertexB.y - vertexA.y) * uy;
        footB.set(vertexA.x + along * ux, vertexA.y + along * uy);

        // Alpha is the angle at A between a and b, in degrees as drawArc uses it.
        float alpha = (float) MathUtils.inverse(TrigFunction.Tg, altitude / offset);
        float arcSize = 30 * density;

        Path outline = new Path();
        outline.moveTo(vertexA.x, vertexA.y);
        outline.lineTo(vertexB.x, vertexB.y);
        outline.lineTo(vertexC.x, vertexC.y);
        outline.lineTo(vertexD.x, vertexD.y);
        outline.close();
        // The fill goes first so the lines drawn next are not covered.
        canvas.drawPath(outline, backgroundPaint);
        canvas.drawPath(outline, strokePaint);

        canvas.drawLine(vertexA.x, vertexA.y, vertexC.x, vertexC.y, thinPaint);
        canvas.drawLine(vertexB.x, vertexB.y, vertexD.x, vertexD.y, thinPaint);
        canvas.drawLine(vertexD.x, vertexD.y, footA.x, footA.y, thinPaint);
        canvas.drawLine(vertexB.x, vertexB.y, footB.x, footB.y, thinPaint);

        // Angles run clockwise from 3 o'clock: side b leaves A at 360 - alpha, and at B the arc
        // from a (180) round to side b covers beta = 180 - alpha.
        setArc(vertexA, arcSize);
        canvas.drawArc(arcBounds, 360 - alpha, alpha, true, part == DiagramProperty.Alpha ? highlightPaint : thinPaint);
        setArc(vertexB, arcSize);
        canvas.drawArc(arcBounds, 180, 180 - alpha, true, part == DiagramProperty.Beta ? highlightPaint : thinPaint);
        // Gamma is the angle at the crossing that faces side b, from the direction of A to that
        // of D.
        float toA = direction(crossing, vertexA);
        float toD = direction(crossing, vertexD);
        float gamma = (toD - toA + 360) % 360;
        setArc(crossing, arcSize * 2 / 3);
        canvas.drawArc(arcBounds, toA, gamma, true, part == DiagramProperty.Gamma ? highlightPaint : thinPaint);

        if (part == DiagramProperty.SideA) {
            drawMeasure(canvas, vertexA, vertexB);
        }
        if (part == DiagramProperty.SideB) {
            drawMeasure(canvas, vertexA, vertexD);
        }
        if (part == DiagramProperty.Diagonal1) {
            drawMeasure(canvas, vertexA, vertexC);
        }
        if (part == DiagramProperty.Diagonal2) {
            drawMeasure(canvas, vertexB, vertexD);
        }
        if (part == DiagramProperty.HeightA) {
            drawMeasure(canvas, vertexD, footA);
        }
        if (part == DiagramProperty.HeightB) {
            drawMeasure(canvas, vertexB, footB);
        }

        // Labels lie inside the figure: a negative vOffset lifts the text to the left of the
        // path's direction, a positive one below it.
        drawLabel(canvas, "a", vertexA, vertexB, -5 * density);
        drawLabel(canvas, "b", vertexA, vertexD, 25 * density);
        drawLabel(canvas, "h", footA, vertexD, 25 * density);
        drawLabel(canvas, "h₂", footB, vertexB, -5 * density);
        // Each diagonal label sits on the half nearer its upper end, clear of the crossing.
        drawLabel(canvas, "d₁", crossing, vertexC, -5 * density);
        drawLabel(canvas, "d₂", vertexD, crossing, -5 * density);
        // The Greek letters go on the bisector of their angle, just outside the arc.
        drawAngleLabel(canvas, "α", vertexA, 360 - alpha / 2, arcSize * 1.4f);
        drawAngleLabel(canvas, "β", vertexB, 180 + (180 - alpha) / 2, arcSize * 1.4f);
        drawAngleLabel(canvas, "γ", crossing, toA + gamma / 2, arcSize);
    }

    private void drawAngleLabel(Canvas canvas, String text, PointF vertex, float degrees, float distance) {
        double radians = Math.toRadians(degrees);
        // labelPaint is centre aligned; a third of the text size brings the baseline down so the
        // letter's middle is on the bisector.
        canvas.drawText(text, vertex.x + distance * (float) Math.cos(radians),
                vertex.y + distance * (float) Math.sin(radians) + labelPaint.getTextSize() / 3, labelPaint);
    }

    private void setArc(PointF centre, float radius) {
        arcBounds.set(centre.x - radius, centre.y - radius, centre.x + radius, centre.y + radius);
    }

    /** Direction from one point to another in drawArc's degrees (clockwise from +x, 0..360). */
    private static float direction(PointF from, PointF to) {
        return (float) ((Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)) + 360) % 360);
    }

    /** The highlighted segment, with short end ticks across it. */
    private void drawMeasure(Canvas canvas, PointF from, PointF to) {
        canvas.drawLine(from.x, from.y, to.x, to.y, highlightPaint);
        float length = (float) Math.hypot(to.x - from.x, to.y - from.y);
        float tx = -(to.y - from.y) / length * 5 * density;
        float ty = (to.x - from.x) / length * 5 * density;
        canvas.drawLine(from.x - tx, from.y - ty, from.x + tx, from.y + ty, highlightPaint);
        canvas.drawLine(to.x - tx, to.y - ty, to.x + tx, to.y + ty, highlightPaint);
    }

    private void drawLabel(Canvas canvas, String text, PointF from, PointF to, float vOffset) {
        Path path = new Path();
        path.moveTo(from.x, from.y);
        path.lineTo(to.x, to.y);
        // labelPaint10 is centre aligned, so drawTextOnPath puts the text mid-way along the path.
        canvas.drawTextOnPath(text, path, 0f, vOffset, labelPaint10);
    }

    @Override
    public void setMode(int mode) {
        // mode must be a valid DiagramProperty ordinal, or the array access throws.
        part = DiagramProperty.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }
}
