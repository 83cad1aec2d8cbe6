/*
 * Draws a labelled triangle with all three altitudes, right-angle marks and angle arcs, and
 * emphasises the element chosen through setMode. onSizeChanged turns the view size into bounds,
 * then derives the side lengths, the three angles in degrees and the feet of two altitudes.
 * drawDiagram rebuilds every path from those fields on each frame. setMode stores the element and
 * invalidates the view, which leads to onDraw. The geometry fields are only set once a layout pass
 * has called onSizeChanged.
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
import app.triangle3.TriangleElement2;

public class TriangleView4 extends ShapeView3 {

    /**
     * Element to emphasise; while it is null, only the base drawing and labels appear.
     */
    private TriangleElement2 part;

    /**
     * Width of bounds, which is the length of side a from P1 to P2.
     */
    float base;
    float height;
    /**
     * Length of side b, from P1 up to the apex P3.
     */
    float hypotenuse;
    /**
     * Altitude from P1 onto side c, 2·area / c; it also offsets the h₃ label along its line.
     */
    float altitudeRatio;
    /**
     * Altitude from P2 onto side b, 2·area / b.
     */
    float baseSegment;
    int viewWidth;
    int viewHeight;
    /**
     * Interior angle at P2, in degrees, labelled β.
     */
    float angleA;
    /**
     * Interior angle at P1, in degrees, labelled γ.
     */
    float angleB;
    /**
     * Interior angle at the apex, labelled α: 180 minus the other two.
     */
    float angleC;

    float labelSize;
    /**
     * Sets the arc radius (2·markSize) and the right-angle mark radius (markSize/2).
     */
    float markSize;
    /**
     * Length of side c, from P2 up to the apex.
     */
    float slantLength;
    /**
     * Foot of the altitude from P2 on side b, the upper end of h₂.
     */
    PointF pointD;
    /**
     * Foot of the altitude from P1 on side c, the far end of h₃.
     */
    PointF pointC;


    public TriangleView4(Context context, DiagramConfig config) {
        super(context);

        strokePaint = PaintFactory.createAccentStrokePaint();
        fillPaint = PaintFactory.createWhiteFillPaint();
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        accentPaint = PaintFactory.createLabelPaint();

        // Converts 50 dp to pixels. The compound assignment truncates to int, so a density of
        // 2.625 gives 131.
        apexOffset = 50;
        density = getContext().getResources().getDisplayMetrics().density;
        apexOffset *= density;

        bounds = new Rect();
        arcBounds = new RectF();


    }

    protected Paint strokePaint;
    protected Paint fillPaint;
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint accentPaint;
    /**
     * Horizontal distance from P1 to the apex, which puts the apex above a point inside side a.
     */
    private int apexOffset;

    protected final float density;

    protected Rect bounds;
    /**
     * A single oval that each arc in drawDiagram resets before it draws.
     */
    protected RectF arcBounds;

    /**
     * Strokes in layers: fill and outline, corner arcs, altitudes with right-angle marks, the
     * chosen side or height, the letters, the angle highlights, and finally the Greek labels on
     * top.
     */
    private void drawDiagram(Canvas canvas) {
        Path trianglePath = new Path();

        /*
        triangle verticies
            P1 - left bottom
            P2 - right bottom
            P3 - top

                        P3
                     /    \
                  b /      \ c
                   /        \
                  P1-----a----P2

         */

        trianglePath.moveTo(
                bounds.left + apexOffset, bounds.top);
        // Going from the apex to P2 and then to P1 traces side c and then side a; close() adds
        // side b.
        trianglePath.lineTo(
                bounds.right, bounds.bottom);
        trianglePath.lineTo(
                bounds.left, bounds.bottom
        );
        trianglePath.close();

        MathUtils.inverse(TrigFunction.Tg, hypotenuse / base);

        canvas.drawPath(trianglePath, fillPaint);
        canvas.drawPath(trianglePath, strokePaint);

        if (part == TriangleElement2.Area){
            canvas.drawPath(trianglePath, accentPaint);
            canvas.drawPath(trianglePath, highlightPaint);
        }

        if (true) {
            // At P1 the arc starts at −angleB, the screen direction of side b, and sweeps
            // clockwise to 0°, along side a.
            arcBounds.set(
                    ((float) bounds.left - markSize * 2),
                    ((float) bounds.bottom - markSize * 2),
                    ((float) bounds.left + markSize * 2),
                    ((float) bounds.bottom + markSize * 2)
            );
            // P1
            canvas.drawArc(arcBounds, 360 - angleB, angleB, true, strokePaint);
        }

        if (true) {
            // At P2 the sweep starts at 180°, back along side a, and runs angleA clockwise up to
            // side c.
            arcBounds.set(
                    ((float) bounds.right - markSize * 2),
                    ((float) bounds.bottom - markSize * 2),
                    ((float) bounds.right + markSize * 2),
                    ((float) bounds.bottom + markSize * 2)
            );
            // P2
            canvas.drawArc(arcBounds, 180, angleA, true, strokePaint);
        }

        if (true) {
            // At the apex the arc starts at angleA, the direction towards P2, and sweeps angleC to
            // 180 − angleB, the direction towards P1.
            arcBounds.set(
                    ((float) bounds.left + apexOffset - markSize * 2),
                    ((float) bounds.top-markSize * 2),
                    ((float) bounds.left + apexOffset + markSize * 2),
                    ((float)bounds.top + markSize * 2)
            );
            // P3
            canvas.drawArc(arcBounds, angleA, angleC, true, strokePaint);
        }
        Path leftHeightPath = new Path();

        if(true) {

            // Altitude h₁ drops vertically from the apex to side a at x = left + apexOffset.
            leftHeightPath.moveTo(
                    bounds.left + apexOffset, bounds.bottom
            );
            leftHeightPath.lineTo(
                    bounds.left + apexOffset, bounds.top
            );

            canvas.drawPath(leftHeightPath, strokePaint);
        }

        if(true) {

            // A quarter circle of diameter markSize, starting at 270° in the upper-right quadrant,
            // with a dot inside, marks the right angle at the foot of h₁.
            arcBounds.set(
                    (float)(bounds.left + apexOffset - markSize / 2),
                    (float)(bounds.bottom - markSize / 2),
                    (float)(bounds.left + apexOffset + markSize / 2),
                    (float)(bounds.bottom + markSize / 2)
            );

            canvas.drawArc(arcBounds, 270, 90, true, strokePaint);
            canvas.drawPoint(bounds.left + apexOffset + markSize / 8, bounds.bottom - markSize / 8, strokePaint);

        }

        if (true) {
            arcBounds.set(
                    (float)(pointC.x - markSize / 2),
                    (float)(pointC.y - markSize /2),
                    (float)(pointC.x + markSize / 2),
                    (float)(pointC.y + markSize / 2)
            );

            // The mark at pointC starts along side c towards P2 (angleA) and turns 90° to the
            // altitude back towards P1.
            canvas.drawArc(arcBounds, angleA + 0, 90, true, strokePaint);
            canvas.drawPoint(pointC.x, pointC.y + markSize / 4, strokePaint);
        }

        if (true) {
            arcBounds.set(
                    (float)(pointD.x - markSize / 2),
                    (float)(pointD.y - markSize /2),
                    (float)(pointD.x + markSize / 2),
                    (float)(pointD.y + markSize / 2)
            );

            // The mark at pointD starts along the altitude towards P2 (90 − angleB) and turns 90°
            // onto side b towards P1.
            canvas.drawArc(arcBounds, 90 - angleB, 90, true, strokePaint);
            canvas.drawPoint(pointD.x + markSize / 8, pointD.y + markSize / 4, strokePaint);
        }

        Path centerHeightPath = new Path();

        if (true){

            // h₃ runs from P1 to its foot, pointC, on side c.
            centerHeightPath.moveTo(bounds.left, bounds.bottom);
            centerHeightPath.lineTo(pointC.x, pointC.y);
            canvas.drawPath(centerHeightPath, strokePaint);

        }

        Path rightHeightPath = new Path();

        if (true) {

            // h₂ runs from its foot, pointD, on side b to P2.
            rightHeightPath.moveTo(pointD.x, pointD.y);
            rightHeightPath.lineTo(bounds.right, bounds.bottom);

            canvas.drawPath(rightHeightPath, strokePaint);
        }


        Path side2Path = new Path();

        // Side and height highlights overdraw the line and add short end ticks, whose 5- and
        // 2-pixel offsets are not scaled by density.
        if (part == TriangleElement2.SideA){
            canvas.drawLine(
                    bounds.left, bounds.bottom,
                    bounds.right, bounds.bottom,
                    highlightPaint);
            canvas.drawLine(
                    bounds.right, bounds.bottom - 5,
                    bounds.right, bounds.bottom + 5,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left, bounds.bottom - 5,
                    bounds.left, bounds.bottom + 5,
                    highlightPaint);
        }
        else if (part == TriangleElement2.SideB){
            canvas.drawLine(
                    bounds.left + apexOffset, bounds.top,
                    bounds.left, bounds.bottom,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left + apexOffset - 5, bounds.top - 2,
                    bounds.left + apexOffset + 5, bounds.top + 2,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left - 5, bounds.bottom - 2,
                    bounds.left + 5, bounds.bottom + 2,
                    highlightPaint);
        }
        else if (part == TriangleElement2.SideC){
            canvas.drawLine(
                    bounds.left + apexOffset, bounds.top,
                    bounds.right, bounds.bottom,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left + apexOffset - 2, bounds.top + 3,
                    bounds.left + apexOffset + 2, bounds.top - 3,
                    highlightPaint);
            canvas.drawLine(
                    bounds.right - 2, bounds.bottom + 3,
                    bounds.right + 2, bounds.bottom - 3,
                    highlightPaint);

        }
        else if (part == TriangleElement2.HeightA){
            canvas.drawLine(
                    bounds.left + apexOffset, bounds.top,
                    bounds.left + apexOffset, bounds.bottom,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left + apexOffset - 5, bounds.top,
                    bounds.left + apexOffset + 5, bounds.top,
                    highlightPaint);
            canvas.drawLine(
                    bounds.left + apexOffset - 5, bounds.bottom,
                    bounds.left + apexOffset + 5, bounds.bottom,
                    highlightPaint);
        }


        else if (part == TriangleElement2.HeightB){
            canvas.drawLine(
                bounds.right, bounds.bottom, pointD.x, pointD.y,
                highlightPaint);
        }
        else if (part == TriangleElement2.HeightC){
            canvas.drawLine(
                bounds.left, bounds.bottom, pointC.x, pointC.y,
                highlightPaint);
        }


        side2Path.moveTo(
                bounds.left, bounds.bottom);
        side2Path.lineTo(
                bounds.right, bounds.bottom);

        canvas.drawTextOnPath("a",
                side2Path,
                0,
                -5 * density,
                textPaint);

        Path side1Path = new Path();

        side1Path.moveTo(
                bounds.left, bounds.bottom
        );
        side1Path.lineTo(
                bounds.left + apexOffset, bounds.top
        );

        canvas.drawTextOnPath("b",
                side1Path,
                0,
                -5 * density,
                textPaint);

        Path side3Path = new Path();

        side3Path.moveTo(
                bounds.left + apexOffset, bounds.top
        );
        side3Path.lineTo(
                bounds.right, bounds.bottom
        );

        canvas.drawTextOnPath("c",
                side3Path,
                0,
                -5 * density,
                textPaint);

        canvas.drawTextOnPath("h₁",
                leftHeightPath,
                0,
                -7 * density,
                textPaint);

        canvas.drawTextOnPath("h₂",
                rightHeightPath,
                0,
                -7 * density,
                textPaint);

        // The h₃ label starts a quarter of altitudeRatio along its line instead of at P1.
        canvas.drawTextOnPath("h₃",
                centerHeightPath,
                altitudeRatio / 4,
                -7 * density,
                textPaint);

        // The angle highlights repeat the base arc settings: β at P2, α at the apex and γ at P1.
        if (part == TriangleElement2.Beta){
            arcBounds.set(
                    ((float) bounds.right - markSize * 2),
                    ((float) bounds.bottom - markSize * 2),
                    ((float) bounds.right + markSize * 2),
                    ((float) bounds.bottom + markSize * 2)
            );
            canvas.drawArc(arcBounds, 180, angleA, true, highlightPaint);
        }

        else if (part == TriangleElement2.Alpha){
            arcBounds.set(
                    ((float) bounds.left + apexOffset - markSize * 2),
                    ((float) bounds.top-markSize * 2),
                    ((float) bounds.left + apexOffset + markSize * 2),
                    ((float)bounds.top + markSize * 2)
            );
            canvas.drawArc(arcBounds, angleA, angleC, true, highlightPaint);
        }

        else if (part == TriangleElement2.Gamma){
            arcBounds.set(
                    ((float) bounds.left - markSize * 2),
                    ((float) bounds.bottom - markSize * 2),
                    ((float) bounds.left + markSize * 2),
                    ((float) bounds.bottom + markSize * 2)
            );
            canvas.drawArc(arcBounds, 360 - angleB, angleB, true, highlightPaint);
        }

        // Perimeter and Area both end with the outline highlight drawn over everything before it.
        if (part == TriangleElement2.Perimeter || part == TriangleElement2.Area){
            canvas.drawPath(trianglePath, highlightPaint);
        }

        // Each Greek label is placed at labelSize offsets from its corner: α below and right of
        // the apex, β left of and above P2, γ right of and above P1.
        canvas.drawText("α", bounds.left + apexOffset  + labelSize / 4, bounds.top + labelSize, labelPaint);
        canvas.drawText("β", bounds.right - labelSize / 2  - 5 * density, bounds.bottom - labelSize / 8, labelPaint);
        canvas.drawText("γ", bounds.left + labelSize - 5 * density, bounds.bottom - labelSize / 2, labelPaint);

        side3Path.reset();
    }

    @Override
    public void setMode(int mode){
        // mode indexes TriangleElement2.values(), so it must be a valid ordinal or the lookup
        // throws.
        part = TriangleElement2.values()[mode];

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = getWidth();
        viewHeight = getHeight();

        int localSize = Math.min(viewWidth, viewHeight);

        // markSize is 20 dp and labelSize is 30 dp, both in pixels.
        markSize = 20 * density;
        // This local margin hides the inherited field.
        int margin = PaintFactory.applyScaleInt(30);
        labelSize = 30 * density;

        // The same centred square as the base layout, widened by margin on each side, so base
        // exceeds height by 2·margin.
        bounds.set(
                (viewWidth - localSize) / 2 + inset - margin,
                (viewHeight - localSize) / 2 + inset,
                (viewWidth - localSize) / 2 + localSize - inset + margin,
                (viewHeight - localSize) / 2 + localSize - inset
        );

        arcBounds.set(
                ((float) bounds.left - markSize / 2),
                ((float) bounds.bottom - markSize / 2),
                ((float) bounds.left + markSize / 2),
                ((float) bounds.bottom + markSize / 2)
        );

        base = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;

        // b and c come from Pythagoras on the apex's horizontal offsets: apexOffset from P1, and
        // base − apexOffset from P2. For example, bounds 400 wide and 300 tall with apexOffset 50
        // give b ≈ 304.1 and c ≈ 461.0.
        hypotenuse = (float) Math.sqrt(apexOffset * apexOffset + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        slantLength = (float) Math.sqrt((base - apexOffset) * (base - apexOffset) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        // height is the shared vertical leg, so asin(height/b) is the angle at P1 and
        // asin(height/c) the angle at P2. The example gives about 80.5° and 40.6°, which leaves
        // 58.9° at the apex.
        angleB = (float) MathUtils.inverse(TrigFunction.Sin, height / hypotenuse);
        angleA = (float) MathUtils.inverse(TrigFunction.Sin, height / slantLength);
        angleC = 180 - angleA - angleB;

        // Twice the area over a side gives the altitude onto that side; in the example,
        // 2·60000/304.1 ≈ 394.6 onto b and 2·60000/461.0 ≈ 260.3 onto c.
        float S = base * height / 2;
        baseSegment = 2 * S / hypotenuse;
        altitudeRatio = 2 * S / slantLength;
        // In the right triangle formed by P1, the foot and the apex, √(b² − altitude²) is the
        // distance from the foot to the apex along c. side2Offset is then the distance from P2 to
        // the foot: 461.0 − 157.3 ≈ 303.7 in the example, which equals a·cos(angleA).
        float h1 = (float) Math.sqrt(hypotenuse * hypotenuse - altitudeRatio * altitudeRatio);
        float side2Offset = slantLength - h1;

        // The two results serve as the vertical and horizontal offsets from P2 that locate pointC.
        double z = TrigSolver.solve(Angle.of(side2Offset), Angle.of(angleA), TrigFunction.Sin).getValue();
        double y = TrigSolver.solve(Angle.of(side2Offset), Angle.of(angleA), TrigFunction.Cos).getValue();

        pointC = new PointF((float) (bounds.right - y), (float) (bounds.bottom - z));

        // The same construction on side b gives √(c² − altitude²) ≈ 238.3 in the example, so the
        // foot lies 304.1 − 238.3 ≈ 65.8 from P1.
        h1 = (float) Math.sqrt(slantLength * slantLength - baseSegment * baseSegment);
        float side1Offset = hypotenuse - h1;

        z = TrigSolver.solve(Angle.of(side1Offset), Angle.of(angleB), TrigFunction.Sin).getValue();
        y = TrigSolver.solve(Angle.of(side1Offset), Angle.of(angleB), TrigFunction.Cos).getValue();

        // The x offset is added here because this foot lies to the right of P1.
        pointD = new PointF((float) (bounds.left + y), (float) (bounds.bottom - z));

    }
}
