/*
 * Draws a labelled trapezoid with top corners A and B and bottom corners C and D, along with its
 * two diagonals, the height from A down to the base, a right-angle mark at the foot of that
 * height, and arcs for the angles at C and D. drawTriangle recomputes every corner from the
 * current width and height on each onDraw, so the figure stays centred in the largest square that
 * fits. setMode turns an index into a TriangleElement and invalidates the view. The next draw then
 * paints that element's line, end ticks or outline with highlightPaint over the plain figure.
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
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement;

public class TriangleView3 extends ShapeView3 {
    protected Paint linePaint2 = PaintFactory.createAccentStrokePaint();
    protected Paint areaPaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint;
    protected Paint textPaint;

    /**
     * Screen density multiplier that turns the dp amounts below (arc radii, text offsets) into
     * pixels.
     */
    protected final float density;
    private Point pointA;
    private Point pointB;
    private Point pointC;
    private Point pointD;
    private int baseOffset;
    protected RectF arcBounds;
    /**
     * Element chosen through setMode; it is null until then, which turns off every highlight
     * branch and fills the shape with areaPaint.
     */
    private TriangleElement selected;

    public TriangleView3(Context context, DiagramConfig defaultTheme) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        // Horizontal shift in pixels between the ends of the top and bottom edges; it also
        // shortens the height through size² − baseOffset².
        baseOffset = PaintFactory.applyScaleInt(40);
        pointA = new Point();
        pointB = new Point();
        pointC = new Point();
        pointD = new Point();
        Rect bounds = new Rect();
        arcBounds = new RectF();
    }

    private void drawTriangle(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // The figure is laid out in a centred square whose side orig is the smaller of width and
        // height; gridXorigin and gridYorigin are the margins that centre that square.
        final int orig = Math.min(width, height);
        final int inset = this.inset;
        final int arcRadius = (int) (10 * density);
        final int gridXorigin = (width - orig) / 2;
        final int gridYorigin = (height - orig) / 2;
        final int right = gridXorigin + orig;
        // size is the square's side less the inherited inset on both sides, e.g. width 1000,
        // height 800 and inset 20 give orig 800, gridXorigin 100, right 900 and size 760.
        final int size = (right - inset) - (gridXorigin + inset);
        final int insetSize = PaintFactory.applyScaleInt(30);
        // h comes out slightly below size: with size 760 and baseOffset 40, sqrt(577600 − 1600) ≈
        // 758.9, cast to 758, so (size − h)/2 = 1 moves the origin in by one pixel.
        double insetHeight = Math.sqrt(size * size - baseOffset * baseOffset);
        int h = (int) insetHeight;
        int xOrigin = gridXorigin + inset + (size - h) / 2;
        int yOrigin = gridYorigin + inset + (size - h) / 2;
        final int angleRadius = (int) (30 * density);
        Paint linePaint = linePaint2;
        // A and B share the top y and C and D the bottom y, and C and D reach past A and B by
        // baseOffset and insetSize amounts, so the bottom edge is longer; continuing the example
        // with baseOffset 40 and insetSize 30 gives xOrigin 121, A.x 126, B.x 914, C.x 51 and D.x
        // 954.
        pointA.set(xOrigin + baseOffset / 2 - (int) (insetSize / 2f), yOrigin);
        pointB.set(right - inset - (size - h) / 2 + baseOffset / 2 + (int) (insetSize / 2f), yOrigin);
        pointC.set(xOrigin - baseOffset - insetSize, yOrigin + h);
        pointD.set(right - inset - (size - h) / 2 + baseOffset + baseOffset / 2 + (int) (insetSize / 2f), yOrigin + h);
        // s is the horizontal run from C to the foot of the height, 75 in the example.
        double s = pointA.x - pointC.x;

        // The value returned here is used below as the sweep, in degrees, of the angle arc at C.
        double alpha = MathUtils.evaluate(TrigFunction.Tg, insetHeight / s);
        Angle ang = Angle.of(alpha);
        Angle beta = Angle.of(90 - alpha);
        Angle size_ = new Angle(size);
        final long intAlpha = (long) TrigSolver.solve(size_, ang, TrigFunction.Cos).getValue();
        final double betaAngle = TrigSolver.solve(new Angle(intAlpha), beta, TrigFunction.Cos).getValue();
        final double sine = TrigSolver.solve(new Angle(intAlpha), beta, TrigFunction.Sin).getValue();

        int left = pointB.x;
        int top = pointB.y;
        // The outline runs A, B, D, C and closes back to A, so its edges never cross.
        Path path = new Path();
        path.moveTo(pointA.x, pointA.y);
        path.lineTo(pointB.x, pointB.y);
        path.lineTo(pointD.x, pointD.y);
        path.lineTo(pointC.x, pointC.y);
        path.close();

        // The fill goes down first so that the outline, diagonals and labels drawn next sit on top
        // of it; selecting Area swaps in a different fill paint.
        if (selected == TriangleElement.Area) {
            canvas.drawPath(path, PaintFactory.createLabelPaint());
        } else {
            canvas.drawPath(path, areaPaint);
        }

        // A quarter wedge centred on the foot of the height at (A.x, C.y), starting at 270° (up)
        // and sweeping 90° to 0° (right), plus a dot inside it, marks the right angle between the
        // height and the base.
        arcBounds.set(pointA.x - arcRadius, pointC.y - arcRadius, pointA.x + arcRadius, pointC.y + arcRadius);
        canvas.drawArc(arcBounds, 270, 90, true, linePaint2);
        canvas.drawPoint(pointA.x + arcRadius / 3, pointC.y - arcRadius / 3, linePaint2);

        canvas.drawPath(path, linePaint);
        // The diagonals C–B and A–D and the vertical from B down to the base always get the plain
        // paint; the highlight branches further down draw over them.
        canvas.drawLine(pointC.x, pointC.y, pointB.x, pointB.y, linePaint2);
        canvas.drawLine(pointA.x, pointA.y, pointD.x, pointD.y, linePaint2);
        canvas.drawLine(pointB.x, pointB.y, pointB.x, pointD.y, linePaint2);

        //region Write symbols down
        double a = insetHeight / (float) (pointD.x - pointB.x);
        // a is the height divided by the horizontal run from B to D; the value evaluated from it
        // is the sweep of the beta arc at D.
        double degrees = MathUtils.evaluate(TrigFunction.Tg, a);
        // Each symbol is drawn along a short path over the segment it names; the vertical offset
        // of −5·density lifts the text about 5 dp off that line.
        Path arrowPath0 = new Path();
        arrowPath0.moveTo(pointC.x, pointC.y);
        arrowPath0.lineTo(pointA.x, pointA.y);
        canvas.drawTextOnPath("c", arrowPath0, 0, -5 * density, textPaint);
        Path arrowPath2 = new Path();
        arrowPath2.moveTo(pointA.x, pointA.y);
        arrowPath2.lineTo(pointB.x, pointA.y);
        // The top edge runs left to right, so the positive 17 dp offset puts b below the edge,
        // inside the figure.
        canvas.drawTextOnPath("b", arrowPath2, 0, 17 * density, textPaint);
        Path arrowPath3 = new Path();
        arrowPath3.moveTo(pointB.x, pointA.y);
        arrowPath3.lineTo(pointD.x, pointD.y);
        canvas.drawTextOnPath("d", arrowPath3, 0, -5 * density, textPaint);
        Path arrowPath4 = new Path();
        arrowPath4.moveTo(pointC.x, pointC.y);
        arrowPath4.lineTo(pointD.x, pointD.y);
        canvas.drawTextOnPath("a", arrowPath4, 0, -5 * density, textPaint);
        Path arrowPath5 = new Path();
        arrowPath5.moveTo(pointA.x, pointC.y);
        arrowPath5.lineTo(pointA.x, pointA.y);
        canvas.drawTextOnPath("h", arrowPath5, 0, -5 * density, textPaint);
        Path arrowPath6 = new Path();
        // The d₁ path starts at the midpoint of diagonal C–B, so its label sits along the upper
        // half of that diagonal.
        arrowPath6.moveTo(pointC.x + (pointB.x - pointC.x) / 2, pointC.y - h / 2);
        arrowPath6.lineTo(pointB.x, pointB.y);
        canvas.drawTextOnPath("d₁", arrowPath6, 0, -5 * density, textPaint);
        Path arrowPath8 = new Path();
        arrowPath8.moveTo(pointA.x, pointA.y);
        arrowPath8.lineTo(pointA.x + (pointD.x - pointA.x) / 2, pointA.y + h / 2);
        canvas.drawTextOnPath("d₂", arrowPath8, 0, -5 * density, textPaint);
        Path arrowPath7 = new Path();
        arrowPath7.moveTo(pointC.x, pointC.y);
        arrowPath7.lineTo(pointA.x, pointC.y);
        // x labels the base from C to the foot of the height and y the base from B's x to D; their
        // horizontal offsets shift the text along those pieces.
        canvas.drawTextOnPath("x", arrowPath7, 5 * density, -5 * density, textPaint);
        Path arrowPath9 = new Path();
        arrowPath9.moveTo(pointB.x, pointC.y);
        arrowPath9.lineTo(pointD.x, pointC.y);
        canvas.drawTextOnPath("y", arrowPath9, -13 * density, -5 * density, textPaint);
        //endregion Write symbols down

        //region Angle Alpha
        arcBounds.set(pointC.x - angleRadius, pointC.y - angleRadius, pointC.x + angleRadius, pointC.y + angleRadius);
        if (selected == TriangleElement.Alpha) {
            canvas.drawArc(arcBounds, (float) (360 - (float) alpha), (float) alpha, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, (float) (360 - (float) alpha), (float) alpha, true, linePaint2);
        }
        canvas.drawText("α", pointC.x + angleRadius / 2, pointC.y - (angleRadius / 4), labelPaint);
        //endregion

        //region Angle Beta
        arcBounds.set(pointD.x - angleRadius, pointD.y - angleRadius, pointD.x + angleRadius, pointD.y + angleRadius);
        if (selected == TriangleElement.Beta) {
            // At D the arc starts at 180° (pointing left along the base) and sweeps degrees
            // clockwise, which turns it upward toward side D–B.
            canvas.drawArc(arcBounds, 180, (float) degrees, true, highlightPaint);
        } else {
            canvas.drawArc(arcBounds, 180, (float) degrees, true, linePaint2);
        }
        canvas.drawText("β", pointD.x - angleRadius / 2, pointD.y - (angleRadius / 3), labelPaint);
        //endregion

        //region Diagonal 1
        if (selected == TriangleElement.Diagonal1) {
            // A highlighted element is redrawn in highlightPaint, with short tick strokes a few
            // pixels long at both ends to mark its extent.
            canvas.drawLine(pointC.x, pointC.y, pointB.x, pointB.y, highlightPaint);
            canvas.drawLine(pointC.x - 4, pointC.y - 5, pointC.x + 4, pointC.y + 5, highlightPaint);
            canvas.drawLine(pointB.x - 4, pointB.y - 5, pointB.x + 4, pointB.y + 5, highlightPaint);
        }
        //endregion

        //region Diagonal 2
        if (selected == TriangleElement.Diagonal2) {
            canvas.drawLine(pointA.x, pointA.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointA.x - 5, pointA.y + 4, pointA.x + 5, pointA.y - 4, highlightPaint);
            canvas.drawLine(pointD.x - 5, pointD.y + 4, pointD.x + 5, pointD.y - 4, highlightPaint);
        }
        //endregion

        //region Height
        if (selected == TriangleElement.Height) {
            // Unlike the other elements, the height is drawn in both branches, so it always shows.
            canvas.drawLine(pointA.x, pointA.y, pointA.x, pointC.y, highlightPaint);
            canvas.drawLine(pointA.x - 5, pointA.y, pointA.x + 5, pointA.y, highlightPaint);
            canvas.drawLine(pointA.x - 5, pointC.y, pointA.x + 5, pointC.y, highlightPaint);
        } else {
            canvas.drawLine(pointA.x, pointA.y, pointA.x, pointC.y, linePaint2);
        }
        //endregion

        //region Side A
        if (selected == TriangleElement.SideA) {
            canvas.drawLine(pointC.x, pointC.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointC.x, pointC.y - 5, pointC.x, pointC.y + 5, highlightPaint);
            canvas.drawLine(pointD.x, pointD.y - 5, pointD.x, pointD.y + 5, highlightPaint);
        }
        //endregion

        //region Side C
        if (selected == TriangleElement.SideC) {
            canvas.drawLine(pointC.x, pointC.y, pointA.x, pointA.y, highlightPaint);
            canvas.drawLine(pointC.x - 5, pointC.y - 1, pointC.x + 5, pointC.y + 1, highlightPaint);
            canvas.drawLine(pointA.x - 5, pointA.y - 1, pointA.x + 5, pointA.y + 1, highlightPaint);
        }
        //endregion

        //region Side B
        if (selected == TriangleElement.SideB) {
            canvas.drawLine(pointA.x, pointA.y, pointB.x, pointA.y, highlightPaint);
            canvas.drawLine(pointA.x, pointA.y - 5, pointA.x, pointA.y + 5, highlightPaint);
            canvas.drawLine(pointB.x, pointA.y - 5, pointB.x, pointA.y + 5, highlightPaint);
        }
        //endregion

        //region Side D
        if (selected == TriangleElement.SideD) {
            canvas.drawLine(pointB.x, pointB.y, pointD.x, pointD.y, highlightPaint);
            canvas.drawLine(pointB.x - 5, pointB.y + 1, pointB.x + 5, pointB.y - 1, highlightPaint);
            canvas.drawLine(pointD.x - 5, pointD.y + 1, pointD.x + 5, pointD.y - 1, highlightPaint);
        }
        //endregion

        //region Perimeter and Area
        if (selected == TriangleElement.Perimeter || selected == TriangleElement.Area) {
            // Perimeter and Area both trace the whole outline in highlightPaint.
            canvas.drawPath(path, highlightPaint);
        }
        //endregion

        //region Segment X
        if (selected == TriangleElement.SegmentX) {
            // The x and y highlights reuse the label paths, so each highlight lies exactly along
            // the base piece its label names.
            canvas.drawPath(arrowPath7, highlightPaint);
            canvas.drawLine(pointC.x, pointC.y - 5, pointC.x, pointC.y + 5, highlightPaint);
            canvas.drawLine(pointA.x, pointC.y - 5, pointA.x, pointC.y + 5, highlightPaint);
        }
        //endregion

        //region Segment Y
        if (selected == TriangleElement.SegmentY) {
            canvas.drawPath(arrowPath9, highlightPaint);
            canvas.drawLine(pointB.x, pointC.y - 5, pointB.x, pointC.y + 5, highlightPaint);
            canvas.drawLine(pointD.x, pointC.y - 5, pointD.x, pointC.y + 5, highlightPaint);
        }
        //endregion
    }

    @Override
    public void setMode(int mode) {
        // mode is a TriangleElement ordinal, and an index outside values() throws
        // ArrayIndexOutOfBoundsException; invalidate schedules the redraw that shows the new
        // highlight.
        this.selected = TriangleElement.values()[mode];
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The corners are recomputed on every draw, so a size change needs no separate layout
        // step.
        drawTriangle(canvas);
    }
}
