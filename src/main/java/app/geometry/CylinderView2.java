/*
 * Draws a labelled cylinder diagram and highlights one part of it, chosen through a CylinderShape
 * mode. onSizeChanged fits a nearly square bounds rectangle into the view and works out the sizes
 * and the base-angle sweep from it. onDraw then calls drawCylinder, which rebuilds the body, caps,
 * diagonal, radius, height and diameter marks from those fields on every frame. setMode picks the
 * mode by ordinal and requests a redraw. drawCylinder reads the bounds, ovalSize, inset6 and
 * arcAngle fields that onSizeChanged sets, so the picture only makes sense after a size pass has
 * run.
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
import app.triangle3.CylinderShape;
import app.triangle3.DiagramConfig;

public class CylinderView2 extends ShapeView3 {
    protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint labelPaint16;
    protected Paint crossSectionPaint;
    protected Paint hiddenPaint;
    protected Paint shadePaint;
    /**
     * Horizontal distance from bounds.left to the height line. It is zero until onSizeChanged sets
     * it to half the bounds width, which puts the height line at the cylinder's centre.
     */
    private float inset6 = 0;
    protected final float density;
    /**
     * Side view of the cylinder body; its top and bottom edges are the centre lines of the two
     * caps.
     */
    protected Rect bounds;
    /**
     * Scratch rectangle: it first holds the bottom cap ellipse and is then reused for the angle
     * wedge and other marks during drawCylinder, so it is reset from bounds at the start of each
     * draw.
     */
    protected RectF bottomOval;
    protected RectF topOval;
    /**
     * Element to highlight. It is null until setMode runs; then every mode test fails and only the
     * plain diagram is drawn.
     */
    private CylinderShape shape;
    /**
     * Half side of the square that encloses the base-angle wedge, 30dp once sized.
     */
    float ovalSize;
    int viewWidth;
    int viewHeight;
    float labelSize;
    float boundsWidth;
    float boundsHeight;
    /**
     * Sweep passed to drawArc for the α wedge at the bottom-right corner, derived from the ratio
     * of the bounds' height to its width.
     */
    float arcAngle;

    public CylinderView2(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        labelPaint16 = PaintFactory.createWhiteTitlePaint();

        crossSectionPaint = PaintFactory.createLabelPaint();
        hiddenPaint = PaintFactory.createDashedAccentPaint();
        shadePaint = PaintFactory.createDashedPaint();
        // The chained assignment stores density first. inset6 is still 0 here, so the product
        // leaves it at 0 until onSizeChanged gives it its real value.
        inset6 *= this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.bounds = new Rect();
        this.bottomOval = new RectF();
        this.topOval = new RectF();
    }

    /**
     * Paints back to front: the filled body and caps, the outer edges, the mode-specific shading
     * and accent strokes, then the bottom edge, angle wedge, diagonal, labels and measurement
     * marks. Later strokes therefore sit on top of earlier fills.
     */
    private void drawCylinder(Canvas canvas) {
        Path outline = new Path();
        outline.moveTo(this.bounds.left, this.bounds.top);
        outline.lineTo(this.bounds.right, this.bounds.top);
        outline.lineTo(this.bounds.right, this.bounds.bottom);
        outline.lineTo(this.bounds.left, this.bounds.bottom);
        outline.close();
        canvas.drawPath(outline, fillPaint);
        // Each cap is an ellipse spanning the full width, 40dp tall and centred on the bottom or
        // top edge. Both are recomputed on every draw because later steps overwrite bottomOval.
        this.bottomOval.set(this.bounds.left, this.bounds.bottom - density * 20, this.bounds.right, this.bounds.bottom + density * 20);
        this.topOval.set(this.bounds.left, this.bounds.top - density * 20, this.bounds.right, this.bounds.top + density * 20);
        canvas.drawOval(this.bottomOval, fillPaint);
        canvas.drawOval(this.bottomOval, strokePaint);
        canvas.drawOval(this.topOval,fillPaint);
        canvas.drawOval(this.topOval, strokePaint);

        // Side edges use strokePaint, while the top edge drawn across the cap uses hiddenPaint to
        // set it apart from them.
        Path path = new Path();
        path.moveTo(this.bounds.left, this.bounds.bottom);
        path.lineTo(this.bounds.left, this.bounds.top);
        canvas.drawPath(path, strokePaint);
        path = new Path();
        path.moveTo(this.bounds.right, this.bounds.top);
        path.lineTo(this.bounds.right, this.bounds.bottom);
        canvas.drawPath(path, strokePaint);
        path = new Path();
        path.moveTo(this.bounds.left, this.bounds.top);
        path.lineTo(this.bounds.right, this.bounds.top);
        canvas.drawPath(path, hiddenPaint);
        // Only one branch runs per mode. Each branch reuses outline and the caps, filling with
        // crossSectionPaint before stroking with accentPaint so the edges stay visible above the
        // shading.
        if(shape == CylinderShape.AreaCrossSection) {
            canvas.drawPath(outline, crossSectionPaint);
            canvas.drawPath(outline, accentPaint);
            canvas.drawOval(bottomOval,strokePaint);
            canvas.drawOval(topOval, strokePaint);
        }
        else
            if(shape == CylinderShape.PerimeterBase) {
                canvas.drawOval(this.bottomOval, accentPaint);
            }
            else
                if(shape == CylinderShape.AreaBase) {
                    canvas.drawOval(this.bottomOval, crossSectionPaint);
                    canvas.drawOval(this.bottomOval, accentPaint);
                }
                else
                    if(shape == CylinderShape.Area || shape == CylinderShape.Volume) {
                        canvas.drawOval(bottomOval, crossSectionPaint);
                        canvas.drawOval(topOval, crossSectionPaint);
                        canvas.drawPath(outline, crossSectionPaint);
                        canvas.drawOval(bottomOval, accentPaint);
                        canvas.drawOval(topOval, accentPaint);
                        path = new Path();
                        path.moveTo(this.bounds.left, this.bounds.bottom);
                        path.lineTo(this.bounds.left, this.bounds.top);
                        canvas.drawPath(path, accentPaint);
                        path = new Path();
                        path.moveTo(this.bounds.right, this.bounds.top);
                        path.lineTo(this.bounds.right, this.bounds.bottom);
                        canvas.drawPath(path, accentPaint);
                        path = new Path();
                        path.moveTo(this.bounds.left, this.bounds.top);
                        path.lineTo(this.bounds.right, this.bounds.top);
                        canvas.drawPath(path, hiddenPaint);
                    }
                    else
                        if(shape == CylinderShape.AreaLateral) {
                            canvas.drawOval(bottomOval, crossSectionPaint);
                            canvas.drawPath(outline, crossSectionPaint);

                            canvas.drawOval(bottomOval, strokePaint);
                            canvas.drawOval(topOval, accentPaint);
                            canvas.drawOval(topOval, fillPaint);
                            canvas.drawOval(bottomOval, accentPaint);

                            path = new Path();
                            path.moveTo(this.bounds.left, this.bounds.bottom);
                            path.lineTo(this.bounds.left, this.bounds.top);
                            canvas.drawPath(path, accentPaint);
                            path = new Path();
                            path.moveTo(this.bounds.right, this.bounds.top);
                            path.lineTo(this.bounds.right, this.bounds.bottom);
                            canvas.drawPath(path, accentPaint);
                            path = new Path();
                            path.moveTo(this.bounds.left, this.bounds.top);
                            path.lineTo(this.bounds.right, this.bounds.top);
                            canvas.drawPath(path, hiddenPaint);

                    }
        // Bottom edge across the base, drawn in every mode.
        path = new Path();
        path.moveTo(this.bounds.left, this.bounds.bottom);
        path.lineTo(this.bounds.right, this.bounds.bottom);
        canvas.drawPath(path, hiddenPaint);
        // bottomOval now becomes a square with half side ovalSize, centred on the bottom-right
        // corner. A start of 180 degrees points left along the bottom edge, and a positive sweep
        // turns clockwise on screen, that is upward, toward the diagonal that meets this corner.
        this.bottomOval.set(this.bounds.right - ovalSize, this.bounds.bottom - ovalSize, this.bounds.right + ovalSize, this.bounds.bottom + ovalSize);
        if(shape == CylinderShape.AngleCrossSection)
            canvas.drawArc(this.bottomOval, 180, arcAngle, true, shadePaint);
        else
            canvas.drawArc(this.bottomOval, 180, arcAngle, true, hiddenPaint);
        this.bottomOval.set(this.bounds.left + inset6 - ovalSize, this.bounds.top - ovalSize, this.bounds.left + inset6 + ovalSize, this.bounds.top + ovalSize);
        Path heightPath = new Path();
        heightPath.moveTo(this.bounds.left + inset6, this.bounds.bottom);
        heightPath.lineTo(this.bounds.left + inset6, this.bounds.top);
        canvas.drawPath(heightPath, hiddenPaint);
        this.bottomOval.set(this.bounds.left + inset6 - ovalSize/2, this.bounds.bottom - ovalSize/2, this.bounds.left + inset6 + ovalSize/2, this.bounds.bottom + ovalSize/2);
        Path radiusPath = new Path();
        radiusPath.moveTo(this.bounds.left, this.bounds.bottom);
        radiusPath.lineTo(this.bounds.right - boundsWidth/2, this.bounds.bottom);
        // The radius runs from the left edge to the horizontal centre (right minus half the
        // width). Its end ticks are 10 raw pixels long and are not scaled by density.
        if(shape == CylinderShape.Radius) {
            canvas.drawPath(radiusPath, accentPaint);
            canvas.drawLine(this.bounds.left, this.bounds.bottom - 5, this.bounds.left, this.bounds.bottom + 5, accentPaint);
            canvas.drawLine(this.bounds.right - boundsWidth / 2, this.bounds.bottom - 5, this.bounds.right - boundsWidth / 2, this.bounds.bottom + 5, accentPaint);
        }
        // Diagonal from the top-left to the bottom-right corner. "b" is placed 20dp along it and
        // 5dp off its line.
        path = new Path();
        path.moveTo(this.bounds.left, this.bounds.top);
        path.lineTo(this.bounds.right, this.bounds.bottom);
        if(shape == CylinderShape.DiagonalCrossSection)
            canvas.drawPath(path, shadePaint);
        else
            canvas.drawPath(path,hiddenPaint);
        canvas.drawTextOnPath("b", path, density * 20, density * -5, labelPaint16);
        // The "r" label is left out in Diameter mode, where "d" labels the full bottom edge
        // instead.
        if(shape != CylinderShape.Diameter)
        canvas.drawTextOnPath("r", radiusPath, 0, density * -5, labelPaint16);

        path = new Path();
        path.moveTo(this.bounds.left, this.bounds.bottom);
        path.lineTo(this.bounds.left, this.bounds.top);

        // heightPath runs upward, so the "h" text reads from bottom to top beside the centre line.
        canvas.drawTextOnPath("h", heightPath, 0, density * -5, labelPaint16);

        // The ticks cross the height line at its top and bottom ends, 5 raw pixels to each side.
        if(shape == CylinderShape.Height)
        {
            canvas.drawPath(heightPath, shadePaint);
            canvas.drawLine(this.bounds.left + inset6 - 5, this.bounds.top, this.bounds.left + inset6 + 5, this.bounds.top, accentPaint);
            canvas.drawLine(this.bounds.left + inset6 - 5, this.bounds.bottom, this.bounds.left + inset6 + 5, this.bounds.bottom, accentPaint);
        }
        // α sits just inside the bottom-right corner, half a labelSize to the left of it and an
        // eighth of a labelSize above it.
        canvas.drawText("α", this.bounds.right - labelSize/2, this.bounds.bottom - labelSize/8, labelPaint);
        // The diameter spans the whole bottom edge, with end ticks and a "d" label over it.
        if(shape == CylinderShape.Diameter) {
            path = new Path();
            path.moveTo(this.bounds.left, this.bounds.bottom);
            path.lineTo(this.bounds.right, this.bounds.bottom);
            canvas.drawLine(this.bounds.left, this.bounds.bottom - 5, this.bounds.left, this.bounds.bottom + 5, accentPaint);
            canvas.drawLine(this.bounds.right, this.bounds.bottom - 5, this.bounds.right, this.bounds.bottom + 5, accentPaint);
            canvas.drawPath(path, shadePaint);
            canvas.drawTextOnPath("d", path, 0, density * -5, labelPaint16);

        }
        path.reset();
    }


    @Override
    public void setMode(int mode) {
        // The int is a CylinderShape ordinal; a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw so the new mode appears.
        this.shape = CylinderShape.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the cylinder is painted above whatever it draws.
        super.onDraw(canvas);
        drawCylinder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // c is the shorter side, so the drawing area is a square centred in the view.
        int c = Math.min(viewWidth, viewHeight);
        final int padding = (int) (25 * density);
        ovalSize =    30 * density;
        int corOffset = PaintFactory.applyScaleInt(5);
        labelSize = 30 * density;
        // Example at density 1 in a 400x300 view: c = 300 and padding = 25, so bounds becomes left
        // 75 - corOffset, top 25, right 325 + corOffset, bottom 275. corOffset widens the box
        // sideways only.
        bounds.set(padding + (viewWidth - c) / 2 - corOffset, padding +(viewHeight - c) / 2,
            (viewWidth - c) / 2 + c - padding + corOffset, (viewHeight - c) / 2 + c - padding);
        bottomOval.set(bounds.left - ovalSize / 2, bounds.bottom - ovalSize / 2, bounds.left + ovalSize / 2, bounds.bottom + ovalSize / 2);
        boundsWidth = bounds.right - bounds.left;
        // Setting inset6 here places the height line at the horizontal middle of bounds.
        inset6 = boundsWidth / 2;
        boundsHeight = bounds.bottom - bounds.top;
        // height/width is the tangent of the angle between the bottom edge and the diagonal at the
        // bottom-right corner, and its inverse becomes the α sweep. Without corOffset the example
        // box is 250 by 250, so the ratio is 1.
        arcAngle =(float) MathUtils.inverse(TrigFunction.Tg, boundsHeight / boundsWidth);


    }

}
