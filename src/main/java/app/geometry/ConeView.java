/*
 * Draws a cone as a triangle standing on an elliptical base and highlights one measurement chosen
 * through setMode. onSizeChanged fits a square drawing area into the view and works out side
 * lengths and angles from it. It also builds the closed outline path and the open two-slant path,
 * which drawCone reads on every onDraw. Those paths exist only after onSizeChanged has run, so
 * drawing relies on the view having been sized first. setMode stores a MeasureType and
 * invalidates, so the next draw shows the new highlight.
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
import app.triangle3.MeasureType;

public class ConeView extends ShapeView3 {

    /**
     * Paints come from PaintFactory. drawCone fills with areaPaint before stroking with
     * dimensionPaint, so the outlines stay visible on top of the fill.
     */
    protected Paint surfacePaint, edgePaint, dimensionPaint, labelPaint6, textPaint, areaPaint, guidePaint, anglePaint;

    protected Rect bounds;
    protected RectF arcRect;

    int viewWidth;
    int viewHeight;
    protected final float density;

    /**
     * markerSize is the radius of the angle wedges and tick spacing; labelSize places the α and β
     * glyphs. Both are 40 dp in pixels.
     */
    float markerSize, labelSize;
    /**
     * All are pixel lengths derived from bounds in onSizeChanged. Because halfBase is exactly
     * baseLength / 2, slantLength and otherSlantLength always come out equal.
     */
    float baseLength,slantLength,otherSlantLength,height,projectedX,projectedY;
    private float halfBase = 0f;

    /**
     * These are degrees. apexAngle is asin(height / left slant), the angle at the left base
     * vertex, and baseAngle is the same at the right vertex. remainingAngle is what is left for
     * the top vertex.
     */
    float apexAngle,baseAngle,remainingAngle;

    private Path conePath,sidePath;
    private MeasureType shapeType;


    /**
     * Only paints, density and the reusable rectangles are set up here; all geometry waits for
     * onSizeChanged.
     */
    public ConeView(Context context, DiagramConfig diagramConfig) {
        super(context);
        this.surfacePaint = PaintFactory.createAccentStrokePaint();
        this.edgePaint = PaintFactory.createTitlePaint();
        PaintFactory.createPaint();
        this.dimensionPaint = PaintFactory.createStrokePaint();
        this.labelPaint6 = PaintFactory.createWhiteTitlePaint();
        this.textPaint = PaintFactory.createCaptionPaint();
        this.areaPaint = PaintFactory.createLabelPaint();
        this.guidePaint = PaintFactory.createDashedAccentPaint();
        this.anglePaint = PaintFactory.createDashedPaint();
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.halfBase *= density;
        this.bounds = new Rect();
        this.arcRect = new RectF();
    }

    @Override
    public void setMode(int i) {
        // The int is used as a MeasureType ordinal, so a value outside 0 to values().length - 1
        // throws ArrayIndexOutOfBoundsException. Until this runs, shapeType is null: every mode
        // branch in drawCone is skipped and only the outline and the r, l, h, α and β labels
        // appear.
        this.shapeType = MeasureType.values()[i];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCone(canvas);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        this.viewWidth = getWidth();
        // The usable height keeps a strip of 10 scaled units free at the bottom of the view.
        this.viewHeight = getHeight() - PaintFactory.applyScaleInt(10);

        // s is the side of the largest square that fits. For example, with a width of 1000 and a
        // usable height of 1200, s is 1000.
        int s = Math.min(viewWidth, viewHeight);

        int inset = super.inset * 3;

        markerSize = 40f * density;

        int adjustment = PaintFactory.applyScaleInt(5);

        labelSize = 40f * density;

        // The square is centred, shrunk by inset on every side, widened by adjustment on left and
        // right, and its top is raised by 10 dp. With s 1000, width 1000, height 1200, inset 60,
        // adjustment 10 and density 2, this gives left 50, top 140, right 950 and bottom 1040, a
        // 900 by 900 box.
        this.bounds.set((viewWidth - s) / 2 + inset -adjustment , (int) ((viewHeight - s) / 2 + inset-10f*density) , (viewWidth - s) / 2 + s - inset+adjustment, (viewHeight - s) / 2 + s - inset);


        this.arcRect.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);


        // For the 900 by 900 box, halfBase is 450 and both slants are sqrt(450² + 900²) ≈ 1006.2.
        baseLength = bounds.right - bounds.left;
        halfBase = baseLength / 2;
        height = bounds.bottom - bounds.top;
        slantLength = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        otherSlantLength = (float) Math.sqrt((baseLength - halfBase) * (baseLength - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // With height 900 and slant 1006.2, asin(0.894) gives about 63.43° at each base vertex,
        // leaving remainingAngle ≈ 53.13° at the top.
        apexAngle = (float) MathUtils.inverseTrig(TrigFunction.Sin, height / slantLength);
        baseAngle = (float) MathUtils.inverseTrig(TrigFunction.Sin, height / otherSlantLength);
        remainingAngle = 180 - baseAngle - apexAngle;

        // Base times height over a side is twice the triangle's area divided by that side, which
        // is the altitude dropped onto that slant from the opposite base vertex. With the example
        // numbers this is 900 · 900 / 1006.2 ≈ 805.
        projectedX = baseLength * height / 2 * 2 / slantLength;
        projectedY = baseLength * height / 2 * 2 / otherSlantLength;

        // Pythagoras on the left slant and that altitude gives the distance from the top vertex to
        // the altitude's foot, about 603.7. Subtracting it from the slant leaves about 402.5
        // measured from the right base vertex, which equals 900 · cos 63.43°.
        float rightFootDistance = (float) Math.sqrt(slantLength * slantLength - projectedY * projectedY);
        float rightSegment = otherSlantLength - rightFootDistance;

        // The Sin projection is subtracted from bottom and the Cos projection from right, stepping
        // up and to the left along the right slant by rightSegment at baseAngle.
        double rightPointY = bounds.bottom - TrigSolver.project(Angle.of(rightSegment), Angle.of(baseAngle), TrigFunction.Sin).getValue();
        double rightPointX = bounds.right - TrigSolver.project(Angle.of(rightSegment), Angle.of(baseAngle), TrigFunction.Cos).getValue();

        PointF rightIntersection = new PointF((float) rightPointX, (float) rightPointY);

        float leftFootDistance = (float) Math.sqrt(otherSlantLength * otherSlantLength - projectedX * projectedX);
        float leftSegment = slantLength - leftFootDistance;

        // This mirrors the right-hand step: it starts at the left base vertex and goes up and to
        // the right at apexAngle, so the Cos projection is added to left.
        double leftPointY = bounds.bottom - TrigSolver.project(Angle.of(leftSegment), Angle.of(apexAngle), TrigFunction.Sin).getValue();
        double leftPointX = bounds.left + TrigSolver.project(Angle.of(leftSegment), Angle.of(apexAngle), TrigFunction.Cos).getValue();

        PointF leftIntersection = new PointF((float) leftPointX, (float) leftPointY);

        // The closed triangle runs top vertex, right base, left base. Area modes fill it, and it
        // is stroked as the figure outline.
        conePath = new Path();
        conePath.moveTo(this.bounds.left + halfBase, this.bounds.top);
        conePath.lineTo(this.bounds.right, this.bounds.bottom);
        conePath.lineTo(this.bounds.left, this.bounds.bottom);
        conePath.close();

        // The open path holds only the two slants and leaves out the base edge, so stroking it
        // does not draw over the ellipse or the dashed base line.
        sidePath = new Path();
        sidePath.moveTo(this.bounds.left, this.bounds.bottom);
        sidePath.lineTo(this.bounds.left + halfBase, this.bounds.top);
        sidePath.lineTo(this.bounds.right, this.bounds.bottom);

    }

    /**
     * Later draws cover earlier ones. The order is outline, base ellipse, the mode highlight, then
     * the guides, angle wedges, dimension marks and labels.
     */
    private void drawCone(Canvas canvas) {
        canvas.drawPath(this.conePath, this.edgePaint);
        // arcRect is reused. Here it becomes an ellipse as wide as the base and 40 dp tall,
        // centred on the base line.
        this.arcRect.set(this.bounds.left, bounds.bottom - 20f * density, this.bounds.right, bounds.bottom + 20f * density);
        canvas.drawOval(arcRect, edgePaint);
        canvas.drawOval(arcRect, surfacePaint);
        canvas.drawPath(this.sidePath, surfacePaint);
        // At most one of these branches runs; modes not listed here get no fill.
        if (shapeType == MeasureType.AreaCrossSection) {
            canvas.drawPath(conePath, areaPaint);
            canvas.drawPath(conePath, dimensionPaint);
            canvas.drawOval(arcRect, surfacePaint);
        } else if (shapeType == MeasureType.PerimeterBase) {
            canvas.drawOval(arcRect, dimensionPaint);
        } else if (shapeType == MeasureType.AreaBase) {
            canvas.drawOval(arcRect, areaPaint);
            canvas.drawOval(arcRect, dimensionPaint);
        } else if (shapeType == MeasureType.Area || shapeType == MeasureType.Volume || shapeType == MeasureType.AreaLateral) {
            canvas.drawOval(arcRect, areaPaint);
            canvas.drawPath(conePath, areaPaint);

            canvas.drawOval(arcRect, dimensionPaint);
            canvas.drawPath(sidePath, dimensionPaint);
        }

        // This is a dashed line along the base through the middle of the ellipse.
        Path path2 = new Path();


        path2.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        path2.lineTo((float) bounds.right, (float) bounds.bottom);
        canvas.drawPath(path2, this.guidePaint);


        // The wedge sits at the right base vertex. Android measures angles clockwise from +x, so
        // the start at 180 points left along the base and the positive sweep turns up onto the
        // right slant. In the example it spans 180° to 243.43°.
        arcRect.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
        if (shapeType == MeasureType.AngleCrossSection) {
            canvas.drawArc(arcRect, 180, baseAngle, true, anglePaint);
        } else {
            canvas.drawArc(arcRect, 180, baseAngle, true, guidePaint);
        }


        // The wedge sits at the top vertex. Starting at baseAngle points down the right slant, and
        // sweeping remainingAngle ends at 180 - apexAngle, down the left slant. In the example it
        // runs from 63.43° to 116.57°.
        arcRect.set(bounds.left + this.halfBase - markerSize, bounds.top - markerSize, bounds.left + this.halfBase + markerSize, bounds.top + markerSize);
        if (shapeType == MeasureType.AngleApex) {
            canvas.drawArc(arcRect, baseAngle, remainingAngle, true, anglePaint);
        } else {
            canvas.drawArc(arcRect, baseAngle, remainingAngle, true, guidePaint);
        }

        // The axis runs from the base centre upward to the top vertex, so the "h" label drawn on
        // it reads along the vertical.
        Path path3 = new Path();
        path3.moveTo((float) (this.bounds.left + halfBase), this.bounds.bottom);
        path3.lineTo((float) (this.bounds.left + halfBase), this.bounds.top);
        canvas.drawPath(path3, this.guidePaint);


        arcRect.set(bounds.left + this.halfBase - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + this.halfBase + markerSize / 2, bounds.bottom + markerSize / 2);


        // bounds.right - baseLength / 2 is the base centre, so this path spans the radius from the
        // left vertex.
        Path path4 = new Path();

        path4.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        path4.lineTo((float) (bounds.right - baseLength / 2), (float) bounds.bottom);


        if (shapeType == MeasureType.Radius) {
            canvas.drawPath(path4, dimensionPaint);
            // Tick half-lengths are 5 raw pixels, not scaled by density.
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dimensionPaint);
            canvas.drawLine(bounds.right - baseLength / 2, bounds.bottom - 5, bounds.right - baseLength / 2, bounds.bottom + 5, dimensionPaint);
        }
        // The "r" label shows in every mode except Diameter, including when no mode is set.
        if (shapeType != MeasureType.Diameter) {


            canvas.drawTextOnPath("r", path4, 0f, -5 * density, this.labelPaint6);
        }
        // This path follows the left slant upward, and the -5 dp vertical offset lifts the "l"
        // label off the line.
        Path path5 = new Path();
        path5.moveTo(this.bounds.left, this.bounds.bottom);
        path5.lineTo(this.bounds.left + halfBase, this.bounds.top);
        canvas.drawTextOnPath("l", path5, 0f, -5f * density, this.labelPaint6);

        if (shapeType == MeasureType.LateralHeight) {
            canvas.drawPath(path5, dimensionPaint);
        }

        canvas.drawTextOnPath("h", path3, -20f * density, -5f * density, this.labelPaint6);

        if (shapeType == MeasureType.Height) {
            canvas.drawPath(path3, anglePaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.top, bounds.left + halfBase + 5, bounds.top, dimensionPaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.bottom, bounds.left + halfBase + 5, bounds.bottom, dimensionPaint);
        }

        // α sits just below the top vertex and β inside the right base angle, both offset by
        // labelSize.
        canvas.drawText("α", bounds.left + halfBase - 15 , bounds.top + labelSize - 15 , this.textPaint);
        canvas.drawText("β", bounds.right - labelSize / 2, bounds.bottom - labelSize / 3, this.textPaint);

        // Diameter reuses path5 for the whole base, left to right, with ticks at both ends and a
        // "d" label.
        if (shapeType == MeasureType.Diameter) {

            path5 = new Path();

            path5.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
            path5.lineTo((float) (bounds.right), (float) bounds.bottom);

            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dimensionPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, dimensionPaint);

            canvas.drawPath(path5, this.anglePaint);
            canvas.drawTextOnPath("d", path5, 0f, -5f * density, this.labelPaint6);
        }
        // The path cleared here is the base line in Diameter mode and the slant path otherwise;
        // both are local to this draw.
        path5.reset();
    }

}
