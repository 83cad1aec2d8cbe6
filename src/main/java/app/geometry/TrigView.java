/*
 * Draws a right triangle with the right angle at the bottom-left corner and angle α at the
 * bottom-right, and marks the sides or the angle that the selected trigonometric mode relates. The
 * layout is recomputed from the view size on every draw, so no resize hook is needed. setMode
 * selects an AngleUnit by index and invalidates the view, and onDraw paints over the superclass
 * output. In the ratio modes the side in tickPaint is the numerator of the ratio for α and the
 * green side is its denominator.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.triangle3.AngleUnit;
import app.triangle3.DiagramConfig;

public class TrigView extends ShapeView3 {
    /**
     * While this is null, no side or angle is highlighted.
     */
    private AngleUnit mode;

    protected Paint outlinePaint = PaintFactory.createOutlinePaint();

    protected Paint fillPaint = PaintFactory.createTitlePaint();

    /**
     * Marks the numerator side in the ratio modes.
     */
    protected Paint tickPaint;
    /**
     * Turned opaque green below; it marks the denominator side, which is a leg in Tangent and
     * Cotangent, or the α wedge in the angle modes.
     */
    protected Paint hypotenusePaint;
    protected Paint labelPaint9;

    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;


    public TrigView(Context context, DiagramConfig config) {
        super(context);

        PaintFactory.createDefaultPaint();

        tickPaint = PaintFactory.createStrokePaint();
        hypotenusePaint = PaintFactory.createStrokePaint();


        labelPaint9 = PaintFactory.createWhiteTitlePaint();
        PaintFactory.createLabelPaint();

        density = getContext().getResources().getDisplayMetrics().density;

        // Highlight color for the second marked side
        hypotenusePaint.setColor(0xFF00FF00);

        bounds = new Rect();
        arcBounds = new RectF();
    }


    /**
     * Builds the box on every call, then draws the fill, outline, right-angle mark, α wedge, mode
     * markers, side letters and α label, in that order.
     */
    private void drawDiagram(Canvas canvas) {
        int originalWidth = getWidth();
        // The usable height excludes applyScaleInt(5) pixels, which shrinks the square whenever
        // height is the smaller dimension.
        int originalHeight = getHeight()-PaintFactory.applyScaleInt(5);

        int width = Math.min(originalWidth, originalHeight);

        int padding = inset;
        float arcRadius = 20 * density;
        float tickRadius = PaintFactory.applyScaleInt(30);
        float bigArcRadius = 40 * density;

        // A centred square, inset on each edge and widened by tickRadius on both sides; a width of
        // 1080, a usable height of 800, inset 20 and tickRadius 60 give left 100, top 20, right
        // 980, bottom 780.
        bounds.set((originalWidth - width) / 2 + padding - (int) tickRadius, (originalHeight - width) / 2 + padding, (originalWidth - width) / 2 + width - padding + (int) tickRadius, (originalHeight - width) / 2 + width - padding);
        // arc for the right angle
        arcBounds.set(bounds.left - arcRadius / 2, bounds.bottom - arcRadius / 2, bounds.left + arcRadius / 2, bounds.bottom + arcRadius / 2);


        // The corners are top-left, bottom-right and bottom-left, so the right angle sits at
        // (left, bottom) and the hypotenuse runs from top-left to bottom-right.
        Path path = new Path();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();

        double base = bounds.right - bounds.left;
        double height = bounds.bottom - bounds.top;
        // arctan(height/base) is the angle at the bottom-right corner, e.g. arctan(760/880) ≈
        // 40.8, used directly as a drawArc sweep in degrees.
        double alphaAngle = MathUtils.inverse(TrigFunction.Tg, height / base);

        // Calculate the length of the unknown sides
        Angle α = Angle.of(alphaAngle);
        Angle b = Angle.of(base);
        double a = TrigSolver.solve(b, α, TrigFunction.Cos).getValue();
        double c = TrigSolver.solve(Angle.of(a), α, TrigFunction.Cos).getValue();
        double sinBeta = TrigSolver.solve(Angle.of(a), α, TrigFunction.Sin).getValue();

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, outlinePaint);

        // Sweeping 90° clockwise from 270°, which points straight up with y down, to 0° draws a
        // quarter circle of radius arcRadius/2 = 10dp in the right-angle corner.
        canvas.drawArc(arcBounds, 270, 90, true, outlinePaint);
        // α wedge: a 40dp radius, running from 180° (left along the base) and sweeping alphaAngle
        // up to the hypotenuse.
        arcBounds.set(bounds.right - bigArcRadius, bounds.bottom - bigArcRadius, bounds.right + bigArcRadius, bounds.bottom + bigArcRadius);
        canvas.drawArc(arcBounds, 180, (float) alphaAngle, true, outlinePaint);

        // side string

        Path sidePath = new Path();
        sidePath.moveTo(bounds.left, bounds.bottom);
        sidePath.lineTo(bounds.right, bounds.bottom);

        // Cosine is the adjacent base over the hypotenuse, each drawn with 5-pixel end ticks.
        if (this.mode == AngleUnit.Cosine) {
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, tickPaint);
                canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, tickPaint);
                canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, tickPaint);

                canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, hypotenusePaint);
                // ticks at hypotenuse
                canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, hypotenusePaint);
                canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, hypotenusePaint);
        }

        // Sine is the vertical leg, opposite α, over the hypotenuse.
        if (this.mode == AngleUnit.Sine) {
                canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, tickPaint);
                canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, tickPaint);
                canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, tickPaint);

                canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, hypotenusePaint);
                // ticks at hypotenuse
                canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, hypotenusePaint);
                canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, hypotenusePaint);

        }
        // Cotangent is the adjacent base over the opposite leg.
        if (this.mode == AngleUnit.Cotangent) {
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, tickPaint);
                canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, tickPaint);
                canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, tickPaint);

                canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, hypotenusePaint);
                canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, hypotenusePaint);
                canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, hypotenusePaint);
        }

        // Tangent is the opposite leg over the adjacent base, so its paints are swapped relative
        // to Cotangent.
        if (this.mode == AngleUnit.Tangent) {
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, hypotenusePaint);
                canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, hypotenusePaint);
                canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, hypotenusePaint);

                canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, tickPaint);
                canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, tickPaint);
                canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, tickPaint);
        }
        // Each letter is lifted 5dp off its line: a above the base, b along the vertical leg
        // reading upward, c along the hypotenuse.
        canvas.drawTextOnPath("a", sidePath, 0, -5 * density, labelPaint9);


        Path sidePath2 = new Path();
        sidePath2.moveTo(bounds.left, bounds.bottom);
        sidePath2.lineTo(bounds.left, bounds.top);
        canvas.drawTextOnPath("b", sidePath2, 0, -5 * density, labelPaint9);

        Path sidePath3 = new Path();
        sidePath3.moveTo(bounds.left, bounds.top);
        sidePath3.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("c", sidePath3, 0, -5 * density, labelPaint9);


        // Both angle modes recolour the α wedge green with the same box and sweep, so it lies
        // exactly over the outlined one.
        if (this.mode == AngleUnit.AngleInDegrees || this.mode == AngleUnit.AngleInRadians) {
                // angle
                arcBounds.set(bounds.right - bigArcRadius, bounds.bottom - bigArcRadius, bounds.right + bigArcRadius, bounds.bottom + bigArcRadius);
                canvas.drawArc(arcBounds, 180, (float) alphaAngle, true, hypotenusePaint);
        }

        // center text
        canvas.drawText("α", bounds.right - bigArcRadius / 2 - 5 * density, bounds.bottom - bigArcRadius / 8, labelPaint);
        sidePath2.reset();
    }


    // Mode management
    @Override
    public void setMode(int mode) {
        // An index outside AngleUnit.values() throws ArrayIndexOutOfBoundsException; invalidate()
        // schedules a redraw with the new markers.
        this.mode = AngleUnit.values()[mode];
        invalidate();
    }

    // Drawing logic
    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first and the diagram goes on top of it.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }
}
