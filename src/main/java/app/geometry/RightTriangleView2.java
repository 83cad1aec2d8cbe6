/*
 * Draws an isosceles trapezoid with its heights, one diagonal, side and segment labels, and base
 * angle arcs, and highlights one element chosen by setMode. setMode maps an int onto
 * TriangleElement and invalidates the view. onDraw then lets the parent draw and calls
 * drawTriangle, which recomputes every corner from the current view size on each pass, so no
 * layout step has to run first. The four corner points and arcBounds are fields that drawTriangle
 * overwrites on each pass rather than allocating anew.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.AngleMath;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement;

public class RightTriangleView2 extends ShapeView3 {
    protected Paint trianglePaint = PaintFactory.createTitlePaint();
    protected Paint outlinePaint = PaintFactory.createStrokeLabelPaint();
    protected Paint highlightPaint;
    protected Paint textPaint;
    private TriangleElement shape;
    protected final float density ;
    /**
     * Sets how far each bottom corner reaches past the top side and enters the height calculation.
     */
    private int angleMarkSize;
    private Point topLeft;
    private Point topRight;
    private Point bottomLeft;
    private Point bottomRight;
    /**
     * Bounds shared by the right-angle mark and both α arcs; each arc resets them before drawing.
     */
    protected RectF arcBounds;


    public RightTriangleView2(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        angleMarkSize = (int) PaintFactory.applyScaleInt(40);

        topLeft = new Point();
        topRight = new Point();
        bottomLeft = new Point();
        bottomRight = new Point();
        new Rect();
        arcBounds  = new RectF();
    }

    private void drawTriangle(Canvas canvas) {

        int w = getWidth();
        int height = getHeight();
        int s = Math.min(w, height);
        int d = inset;
        // Radius of the α arcs, 30 dp.
        int tag = (int) (30 * density);

        // Рассчитать сторону треугольника
        // Центрировать треугольник по экрану

        int xshift = (w - s) / 2;
        int x2 = xshift + s  ;
        // The usable width, which is the side of the centred square minus twice the inset.
        int a = (x2 - d ) - (xshift  + d);

        int baseY  = PaintFactory.applyScaleInt(0);

        int h10 = (int) (10 * density);

        // The height is the leg of a right triangle with hypotenuse a and other leg angleMarkSize,
        // truncated to int; with a = 360 and angleMarkSize 40, sqrt(128000) is about 357.8, so h
        // is 357.
        double ang = a*a - angleMarkSize*angleMarkSize;
        double root = Math.sqrt(ang);
        int h     = (int) root;
        int h01 = (a-h);
        double aDouble = root / a;
        AngleMath.computeAngle(TrigFunction.Sin, aDouble);

        int h50 = h01 / 2;
        // Adding half of a minus h to the inset indents the top corners and leaves equal gaps of
        // (s − h) / 2 above and below the shape within the square; in the example h01 is 3, h50 is
        // 1 and x1 is 21.
        int x1  = d + h50;
        int y1  = (height-s)/2 + x1;

        topLeft.set(xshift + x1, y1);
        topRight.set(x2 - x1, y1);
        // Both bottom corners extend past the top corners by angleMarkSize plus half of it plus
        // baseY / 2, so the bottom is symmetric and longer than the top; with angleMarkSize 40
        // each overhang is 60 plus baseY / 2.
        bottomRight.set(x2 - x1 + angleMarkSize + angleMarkSize / 2 + baseY / 2, y1 + h);
        bottomLeft.set(xshift + x1 - angleMarkSize / 2 - baseY / 2 - angleMarkSize, y1 + h);

        Path x = new Path();
        x.moveTo(topLeft.x,     topLeft.y);
        x.lineTo(topRight.x,    topRight.y);
        x.lineTo(bottomRight.x, bottomRight.y);
        x.lineTo(bottomLeft.x,  bottomLeft.y);
        x.close();

        // Area mode fills the body with a label paint; every other mode uses the outline paint.
        if (shape == TriangleElement.Area ) {
            canvas.drawPath(x, PaintFactory.createLabelPaint());
        } else {
            canvas.drawPath(x, outlinePaint);
        }

        // Arc
        arcBounds.set(bottomLeft.x + angleMarkSize*1.5f - h10, bottomLeft.y - h10, bottomLeft.x + angleMarkSize*1.5f + h10, bottomLeft.y + h10);
        // A 270 to 360 degree wedge, centred 1.5 angleMarkSize right of bottomLeft, with a dot
        // inside it, marks the right angle at the foot of the left height.
        canvas.drawArc(arcBounds, 270, 90, true, trianglePaint);
        canvas.drawPoint(bottomLeft.x + angleMarkSize*1.5f + h10/3, bottomLeft.y - h10/3, trianglePaint);
        canvas.drawPath(x, trianglePaint);
        // Only the diagonal from bottomLeft to topRight is drawn here; the other one appears only
        // in Diagonal2 mode.
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, trianglePaint);
        canvas.drawLine(topLeft.x, topLeft.y,  topLeft.x, bottomLeft.y, trianglePaint);
        canvas.drawLine(topRight.x, topRight.y, topRight.x, bottomRight.y, trianglePaint);

        float lenA = bottomRight.x - topRight.x;
        // The height divided by the horizontal overhang is the tangent of the base angle, and the
        // returned angle becomes a drawArc sweep, which Android measures in degrees.
        double aDouble1 = root / lenA;
        double arcsine1 = AngleMath.computeAngle(TrigFunction.Tg, aDouble1);

        // Подпись отрезков

        Path cPath = new Path();
        // Text on a path follows the path direction, and a negative vertical offset puts the label
        // to the left of that direction, so it sits above a left-to-right line.
        cPath.moveTo(bottomLeft.x, bottomLeft.y);
        cPath.lineTo(topLeft.x, topLeft.y);
        canvas.drawTextOnPath("c", cPath, 0, -5 * density, textPaint);

        Path bPath = new Path();
        bPath.moveTo(topLeft.x, topLeft.y);
        bPath.lineTo(topRight.x, topLeft.y);
        // A positive offset puts b below the top side, inside the shape.
        canvas.drawTextOnPath("b", bPath, 0,   +17 * density, textPaint);

        Path a2Path = new Path();
        a2Path.moveTo(topRight.x, topLeft.y);
        a2Path.lineTo(bottomRight.x, bottomRight.y);
        canvas.drawTextOnPath("c", a2Path, 0,   -5 * density, textPaint);

        Path aPath = new Path();
        aPath.moveTo(bottomLeft.x, bottomLeft.y);
        aPath.lineTo(bottomRight.x, bottomRight.y);
        canvas.drawTextOnPath("a", aPath, 0, -5 * density, textPaint);

        Path hPath = new Path();
        hPath.moveTo(topLeft.x, bottomLeft.y);
        hPath.lineTo(topLeft.x, topLeft.y);
        // The height path runs upward, so h reads along the left height from bottom to top.
        canvas.drawTextOnPath("h", hPath, 0, -5 * density, textPaint);


        Path dPath = new Path();
        // The path starts at the diagonal's midpoint, since its ends differ by h vertically, so d₁
        // sits on the upper half.
        dPath.moveTo(bottomLeft.x + (topRight.x - bottomLeft.x) / 2, bottomLeft.y - (h / 2) );
        dPath.lineTo(topRight.x, topRight.y);
        canvas.drawTextOnPath("d₁", dPath, 0, -5 * density, textPaint);

        Path p1Path = new Path();
        p1Path.moveTo(bottomLeft.x, bottomLeft.y);
        p1Path.lineTo(topLeft.x, bottomLeft.y);
        // The first x labels the base part from bottomLeft to the foot of the left height, and the
        // second labels the part from the foot of the right height to bottomRight; each is shifted
        // 10 dp along its path, forward here and backward for the second.
        canvas.drawTextOnPath("x", p1Path, 10 * density, -5 * density, textPaint);

        Path p2Path = new Path();
        p2Path.moveTo(topRight.x, bottomLeft.y);
        p2Path.lineTo(bottomRight.x, bottomLeft.y);
        canvas.drawTextOnPath("x", p2Path, -10 * density, -5 * density, textPaint);

        // α left
        arcBounds.set(bottomLeft.x - tag, bottomLeft.y - tag, bottomLeft.x + tag, bottomLeft.y + tag );
        // The left wedge starts α degrees above the positive x axis and sweeps clockwise back to
        // it, filling the angle between the base and the left leg; Alpha mode paints it with the
        // highlight paint.
        if ( shape  == TriangleElement.Alpha ) {
            canvas.drawArc(arcBounds, 360 - (float) arcsine1, (float) arcsine1, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 360 - (float) arcsine1, (float) arcsine1, true, trianglePaint);
        }
        canvas.drawText("α", bottomLeft.x + tag/2, bottomLeft.y - tag/4, labelPaint);

        // α right
        arcBounds.set(bottomRight.x - tag, bottomRight.y - tag, bottomRight.x + tag, bottomRight.y + tag );
        // The right wedge starts at 180 degrees and sweeps α clockwise, up into the angle between
        // the base and the right leg.
        if ( shape  == TriangleElement.Alpha ) {
            canvas.drawArc(arcBounds, 180, (float) arcsine1, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 180, (float) arcsine1, true, trianglePaint);
        }
        canvas.drawText("α", bottomRight.x - tag/2, bottomRight.y - tag /3, labelPaint);


        //highlight the shape
        if ( shape  == TriangleElement.Diagonal1 ) {
            // Highlights come after the base drawing so they paint over it, and each adds short
            // ticks about 5 px long at the ends of the chosen element.
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, highlightPaint);
            // Arrows
            canvas.drawLine(bottomLeft.x - 4, bottomLeft.y - 5, bottomLeft.x + 4, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x - 4, topRight.y - 5, topRight.x + 4, topRight.y + 5, highlightPaint);
        }
        if ( shape  == TriangleElement.Diagonal2 ) {
            canvas.drawLine(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y + 4, topLeft.x + 5, topLeft.y - 4, highlightPaint);
            canvas.drawLine(bottomRight.x - 5, bottomRight.y + 4, bottomRight.x + 5, bottomRight.y - 4, highlightPaint);
        }
        if ( shape  == TriangleElement.Height ) {
            canvas.drawLine(topLeft.x, topLeft.y, topLeft.x, bottomLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y, topLeft.x + 5, topLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, bottomLeft.y, topLeft.x + 5, bottomLeft.y, highlightPaint);
        }
        if ( shape  == TriangleElement.SideA ) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            // Tics
            canvas.drawLine(bottomLeft.x, bottomLeft.y - 5, bottomLeft.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomRight.y - 5, bottomRight.x, bottomRight.y + 5, highlightPaint);
        }
        if ( shape  == TriangleElement.SideC ) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, highlightPaint);
            // Tics
            canvas.drawLine(bottomLeft.x - 5, bottomLeft.y -1, bottomLeft.x + 5, bottomLeft.y + 1, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y - 1, topLeft.x + 5, topLeft.y + 1, highlightPaint);
        }
        if ( shape  == TriangleElement.SideB ) {
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topLeft.y, highlightPaint);
            // Tics
            canvas.drawLine(topLeft.x, topLeft.y - 5, topLeft.x, topLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x, topLeft.y - 5, topRight.x, topLeft.y + 5, highlightPaint);
        }
        if ( shape  == TriangleElement.SideC ) {
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, highlightPaint);
            // Tics
            canvas.drawLine(topRight.x - 5, topRight.y + 1, topRight.x + 5, topRight.y - 1, highlightPaint);
            canvas.drawLine(bottomRight.x - 5, bottomRight.y + 1, bottomRight.x + 5, bottomRight.y - 1, highlightPaint);
        }
        // Perimeter and Area both highlight the full outline.
        if ( shape  == TriangleElement.Perimeter ||shape  == TriangleElement.Area ) {
            canvas.drawPath(x, highlightPaint);
        }
        // SegmentX highlights both x segments, left then right, each with vertical ticks at its
        // ends.
        if ( shape  == TriangleElement.SegmentX ) {
            canvas.drawPath(p1Path, highlightPaint);
            // Tics
            canvas.drawLine(bottomLeft.x, bottomLeft.y -5, bottomLeft.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(topLeft.x, bottomLeft.y - 5, topLeft.x, bottomLeft.y + 5, highlightPaint);
        }
        if ( shape  == TriangleElement.SegmentX ) {
            canvas.drawPath(p2Path, highlightPaint);
            // Tics
            canvas.drawLine(topRight.x, bottomLeft.y -5, topRight.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomLeft.y - 5, bottomRight.x, bottomLeft.y + 5, highlightPaint);
        }

    }

    @Override
    public void setMode(int mode) {
        // An index outside TriangleElement.values() throws; invalidate schedules a redraw that
        // shows the new highlight.
        shape =  TriangleElement.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first so that the trapezoid lands on top of its output.
        super.onDraw(canvas);
        drawTriangle(canvas);
    }
}
