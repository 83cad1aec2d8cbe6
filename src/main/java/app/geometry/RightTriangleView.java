/*
 * Draws a right-triangle diagram with the right angle at bottom-left, including the altitude to
 * the hypotenuse, angle wedges, side labels and, in two modes, the circumscribed or inscribed
 * circle. setMode stores which TriangleElement2 value to highlight and requests a redraw. onDraw
 * hands the canvas to drawTriangle, which recomputes every vertex, angle and path from the current
 * view size on each call. The circle-related fields are written only inside the modes that draw
 * them.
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
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement2;

public class RightTriangleView extends ShapeView3 {
    /**
     * While null, nothing is highlighted and the h, a and c labels plus the fixed degree texts are
     * drawn.
     */
    private TriangleElement2 mode;
    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();
    protected Paint strokePaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint secondaryPaint;
    protected Paint labelPaint17;
    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * These vertex copies are written only while drawing in Inradius mode.
     */
    protected PointF topLeft;
    protected PointF bottomLeft;
    protected PointF bottomRight;
    protected PointF circumcenter;//середина гипотенузы
    protected float circumradius;//радиус окр

    public RightTriangleView(Context context, DiagramConfig diagramConfig) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        secondaryPaint = PaintFactory.createLabelPaint();
        labelPaint17 = PaintFactory.createWhiteTitlePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * The vertices are (left, top), (left, bottom) for the right angle, and (right, bottom) of
     * bounds. Base outline and wedges are drawn first and mode highlights in accentPaint
     * afterwards, so highlights paint over them.
     */
    private void drawTriangle(Canvas canvas) {
        int viewWidth = getWidth();
        // Shrinks the height used for fitting by a scaled 5 px at the bottom.
        int viewHeight = getHeight() - PaintFactory.applyScaleInt(5);

        int availableSize = Math.min(viewWidth, viewHeight);

        // triangleWidth widens the box past the square by that amount on each side, so the bottom
        // leg is longer than the vertical one.
        int triangleInset = inset;
        float arcRadius = 20.0F * density;
        int triangleWidth = PaintFactory.applyScaleInt(30);
        float labelRadius = 40.0F * density;


        // Circumradius mode pulls the vertices in by nine insets and shrinks the wedges to leave
        // room for the circle through all three vertices.
        if (mode == TriangleElement2.Circumradius) {
            triangleInset = inset * 9;
            arcRadius = 10.0F * density;
            labelRadius = 20.0F * density;
        }
        //задаем 3 вершины
        bounds.set((viewWidth - availableSize) / 2 + triangleInset - triangleWidth,
                (viewHeight - availableSize) / 2 + triangleInset,
                (viewWidth - availableSize) / 2 + availableSize - triangleInset + triangleWidth,
                (viewHeight - availableSize) / 2 + availableSize - triangleInset);
        // Square, arcRadius wide, around the right-angle corner; the 270°–360° wedge drawn from it
        // later is the right-angle mark inside the triangle.
        arcBounds.set(bounds.left - arcRadius / 2.0F, bounds.bottom - arcRadius / 2.0F,
                bounds.left + arcRadius / 2.0F, bounds.bottom + arcRadius / 2.0F);

        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();
        if (mode == TriangleElement2.Circumradius) {
            // The hypotenuse midpoint is the centre of bounds, and half the hypotenuse is the
            // radius, so the circle passes through all three vertices; Rect fields are ints, so
            // the halving truncates. For the 340 × 280 example box this gives center (200, 150)
            // and radius √(340² + 280²)/2 ≈ 220.2.
            this.circumcenter = new PointF();
            circumcenter.x = (bounds.left + ((bounds.right - bounds.left) / 2));
            circumcenter.y = (bounds.top + ((bounds.bottom - bounds.top) / 2));
            this.circumradius = (float) Math.sqrt(
                    (bounds.right - bounds.left) * (bounds.right - bounds.left)
                            + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top)
            );
            this.circumradius = circumradius / 2;
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, this.fillPaint);
        }
        //угол при правой вершине и основание высоты на гипотенузе
        double alpha = MathUtils.inverse(TrigFunction.Tg, (double) (bounds.bottom - bounds.top) / (bounds.right - bounds.left));
        Angle alphaAngle = Angle.of(alpha);
        // The foot of the altitude is placed at the bottom-right vertex minus (perpendicularX,
        // perpendicularY). Both values come from projectionLength with the cosine and sine of
        // alpha, the slope direction of the hypotenuse.
        double projectionLength = TrigSolver.apply(Angle.of(bounds.right - bounds.left), alphaAngle, TrigFunction.Cos).getValue();
        double perpendicularX = TrigSolver.apply(Angle.of(projectionLength), alphaAngle, TrigFunction.Cos).getValue();
        double perpendicularY = TrigSolver.apply(Angle.of(projectionLength), alphaAngle, TrigFunction.Sin).getValue();
        //Рисуем треугольник и стягиваем угол линией
        canvas.drawPath(trianglePath, strokePaint);
        canvas.drawPath(trianglePath, this.fillPaint);
        //это угол
        canvas.drawArc(arcBounds, 270.0F, 90.0F, true, this.fillPaint);
        if (mode == TriangleElement2.Area) {
            canvas.drawPath(trianglePath, secondaryPaint);
            canvas.drawPath(trianglePath, accentPaint);
        }
        // Bottom-right wedge starts at 180°, pointing left along the bottom leg, and sweeps alpha
        // up to the hypotenuse.
        arcBounds.set(bounds.right - labelRadius, bounds.bottom - labelRadius, bounds.right + labelRadius, bounds.bottom + labelRadius);
        canvas.drawArc(arcBounds, 180.0F, (float) alpha, true, this.fillPaint);
        arcBounds.set(bounds.left - labelRadius, bounds.top - labelRadius, bounds.left + labelRadius, bounds.top + labelRadius);
        // Top-left wedge runs from alpha, the direction down the hypotenuse, to 90°, straight down
        // the vertical leg, covering the remaining 90 − alpha degrees.
        canvas.drawArc(arcBounds, 0.0F + (float) alpha, 90.0F - (float) alpha, true, this.fillPaint);

        Path axis = new Path();
        axis.moveTo(bounds.left, bounds.bottom);
        axis.lineTo((float) (bounds.right - perpendicularX), (float) (bounds.bottom - perpendicularY));
        canvas.drawPath(axis, this.fillPaint);

        // Right-angle mark at the altitude's foot: the wedge starts along the hypotenuse at alpha
        // and turns 90° toward the altitude, and the point marks its inside.
        arcBounds.set((float) (bounds.right - perpendicularX - arcRadius / 2.0F),
                (float) (bounds.bottom - perpendicularY - arcRadius / 2.0F),
                (float) (bounds.right - perpendicularX + arcRadius / 2.0F),
                (float) (bounds.bottom - perpendicularY + arcRadius / 2.0F));
        canvas.drawArc(arcBounds, 0.0F + (float) alpha, 90.0F, true, this.fillPaint);
        canvas.drawPoint(arcBounds.left + arcRadius / 2.0F, arcBounds.bottom - arcRadius / 4.0F, this.fillPaint);

        Path side1 = new Path();
        side1.moveTo(bounds.left, bounds.bottom);
        side1.lineTo(bounds.right, bounds.bottom);
        //Некоторые подписи с метками длинн сторон треугольника
        if (mode == TriangleElement2.SideB) {
            // Side highlights add end ticks of 5 px each way; these offsets are not scaled by
            // density.
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
        }
        if (mode == TriangleElement2.SideA) {
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, accentPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, accentPaint);
        }
        if (mode == TriangleElement2.SideC) {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, accentPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);
        }
        canvas.drawTextOnPath("b", side1, 0.0F, -5.0F * density, labelPaint17);

        Path side2 = new Path();
        side2.moveTo(bounds.left, bounds.bottom);
        side2.lineTo(bounds.left, bounds.top);
        // In Circumradius mode h, a and c are omitted, leaving b and R on the smaller figure.
        if (mode != TriangleElement2.Circumradius) {
            canvas.drawTextOnPath("h", axis, 0.0F, -5.0F * density, labelPaint17);
            canvas.drawTextOnPath("a", side2, 0.0F, -5.0F * density, labelPaint17);
        }
        if (mode != TriangleElement2.Circumradius) {
            Path hypotenuse = new Path();
            hypotenuse.moveTo(bounds.left, bounds.top);
            hypotenuse.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c", hypotenuse, 0.0F, -5.0F * density, labelPaint17);
        }
        if (mode == TriangleElement2.Beta) {
            arcBounds.set(bounds.right - labelRadius, bounds.bottom - labelRadius, bounds.right + labelRadius, bounds.bottom + labelRadius);
            canvas.drawArc(arcBounds, 180.0F, (float) alpha, true, accentPaint);
        }
        if (mode == TriangleElement2.Alpha) {
            arcBounds.set(bounds.left - labelRadius, bounds.top - labelRadius, bounds.left + labelRadius, bounds.top + labelRadius);
            canvas.drawArc(arcBounds, 0.0F + (float) alpha, 90.0F - (float) alpha, true, accentPaint);
        }
        if (mode == TriangleElement2.HeightC) {
            canvas.drawPath(axis, accentPaint);
        }
        if (mode == TriangleElement2.Perimeter || mode == TriangleElement2.Area) {
            canvas.drawPath(trianglePath, accentPaint);
        }
        //окр
        if (mode == TriangleElement2.Circumradius) {
            Path radiusPath = new Path();
            radiusPath.moveTo(circumcenter.x, circumcenter.y);
            radiusPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(radiusPath, accentPaint);
            canvas.drawTextOnPath("R", radiusPath, 0.0F, -5.0F * density, labelPaint17);
        } else {
            // The degree texts are fixed strings positioned from labelRadius, not computed from
            // alpha.
            canvas.drawText("30°", bounds.right - labelRadius / 2 - 5.0F * density, bounds.bottom - 3.0F * density, labelPaint);
            canvas.drawText("60°", bounds.left + labelRadius / 4 + 2.0F * density, bounds.top + labelRadius - 10.0F * density, labelPaint);
        }


        //вписанная окружность
        if (mode == TriangleElement2.Inradius) {
            bottomLeft = new PointF(bounds.left, bounds.bottom);
            topLeft = new PointF(bounds.left, bounds.top);
            bottomRight = new PointF(bounds.right, bounds.bottom);
            //Нахожу стороны и центр вписанной окружности
            double sideA = Math.sqrt((topLeft.x - bottomRight.x) * (topLeft.x - bottomRight.x) + (topLeft.y - bottomRight.y) * (topLeft.y - bottomRight.y));
            double sideB = Math.sqrt((bottomLeft.x - bottomRight.x) * (bottomLeft.x - bottomRight.x) + (bottomLeft.y - bottomRight.y) * (bottomLeft.y - bottomRight.y));
            double sideC = Math.sqrt((topLeft.x - bottomLeft.x) * (topLeft.x - bottomLeft.x) + (topLeft.y - bottomLeft.y) * (topLeft.y - bottomLeft.y));
            double perimeter = sideA + sideB + sideC;
            float centroidX = (float) ((bottomLeft.x * sideA + topLeft.x * sideB + bottomRight.x * sideC) / perimeter);
            float centroidY = (float) ((bottomLeft.y * sideA + topLeft.y * sideB + bottomRight.y * sideC) / perimeter);
            //сам круг
            float radius = (float) ((sideB + sideC - sideA) / 2);
            canvas.drawCircle(centroidX, centroidY, radius, fillPaint);
            //отмеченные радиуса
            Path rPath = new Path();
            rPath.moveTo(centroidX, centroidY);
            // The r segment drops straight to the bottom leg; its length equals the radius because
            // the circle touches that leg.
            rPath.lineTo(centroidX, bounds.bottom);
            canvas.drawPath(rPath, accentPaint);
            canvas.drawTextOnPath("r", rPath, 0.0F, -5.0F * density, labelPaint17);
        }
        side2.reset();
    }

    @Override
    public void setMode(int modeIndex) {
        // Same index rule as PentagonView2: values() order, and an out-of-range index throws.
        // invalidate triggers a fresh drawTriangle.
        this.mode = TriangleElement2.values()[modeIndex];
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }
}
