/*
 * Draws a labelled quadrilateral with a flat top and bottom, a vertical left side and a slanted
 * right side, along with both diagonals, a height drop and an angle β, and highlights one element
 * chosen through setMode. drawTriangle recomputes the four corner points from the current view
 * size on every draw and stores them in reused Point fields. It then paints the fill, edges,
 * labels and β wedge, and finally the mode-specific highlight. setMode maps an ordinal to a
 * TriangleElement and requests a redraw; before it runs the mode is null and nothing is
 * highlighted.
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
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement;

public class TriangleView8 extends ShapeView3 {

    private TriangleElement mode;
    protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint ;
    protected Paint labelPaint15;
    protected final float scale;
    /**
     * Sets the slanted side's horizontal run, offset plus half of offset plus half of inset. It
     * also shortens the drawn height through the Pythagorean step.
     */
    private int offset;
    /**
     * Corners: baseLeft is top-left, baseRight is top-right, apex is bottom-left and extension is
     * bottom-right.
     */
    private Point baseLeft;
    private Point baseRight;
    private Point apex;
    private Point extension;
    /**
     * Reused bounds for the β wedge, centred on extension when drawn.
     */
    protected RectF arcBounds;

    public TriangleView8(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint15 = PaintFactory.createWhiteTitlePaint();
        scale = this.getContext().getResources().getDisplayMetrics().density;
        this.offset = PaintFactory.applyScaleInt(40);
        this.baseLeft = new Point();
        this.baseRight = new Point();
        this.apex = new Point();
        this.extension = new Point();
        new Rect();
        this.arcBounds = new RectF();
    }

    private void drawTriangle(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        int c = Math.min(w, h);
        // This inset is a field. The local inset declared a few lines down is in scope only from
        // its own declaration, so the two hold separate values.
        int x = inset;
        final int arcDissectorSize = (int) (scale * 30);
        int l = (w - c) / 2;
        int r = l + c;
        // side equals c - 2x: the square's width minus the inset on each side.
        int side = r - x - (l + x);
        int inset = PaintFactory.applyScaleInt(0);
        // root is the height from Pythagoras, with side as the hypotenuse and offset as one leg.
        // If side were smaller than offset the root would be NaN, and the int cast below turns NaN
        // into 0.
        double root = Math.sqrt((side * side - this.offset * this.offset));
        int squared = (int) root;
        MathUtils.inverse(TrigFunction.Sin, root / side);
        // angleX splits the gap side - squared between top and bottom, centring the shape
        // vertically. Example: with x = 0, c = 400 and offset 40, side = 400, root ≈ 397.99,
        // squared = 397, and angleX = 3/2 = 1 by integer division.
        int angleX = x + ((side - squared) / 2);
        final int dissectorSize = (int) (10.f * scale);
        Paint paint = this.strokePaint;
        // Both top corners share one y. The bottom corners sit squared pixels lower, with apex
        // straight below baseLeft and extension pushed right of baseRight.
        this.baseLeft.set(l + angleX, (h - c) / 2 + angleX);
        this.baseRight.set(r - angleX, (h - c) / 2 + angleX);
        this.extension.set(this.baseRight.x + offset + offset / 2 + inset / 2, this.baseLeft.y + squared);
        this.apex.set(this.baseLeft.x, this.baseLeft.y + squared);
        Path triangle = new Path();
        triangle.moveTo(baseLeft.x, baseLeft.y);//c
        triangle.lineTo(baseRight.x, baseRight.y);//b
        triangle.lineTo(extension.x, extension.y);//d
        triangle.lineTo(apex.x, apex.y);//a
        triangle.close();
        // In Area mode the interior is filled with the label paint so it reads as shaded; in every
        // other mode it uses fillPaint.
        canvas.drawPath(triangle, mode == TriangleElement.Area?PaintFactory.createLabelPaint():fillPaint);
        this.arcBounds.set(this.apex.x + this.offset - dissectorSize, this.apex.y - dissectorSize,
                this.apex.x + this.offset + dissectorSize, this.apex.y + dissectorSize);
        canvas.drawPath(triangle, paint);

        // Diagonal d₁ (apex to baseRight) and diagonal d₂ (baseLeft to extension), drawn in the
        // base stroke.
        canvas.drawLine(this.apex.x, this.apex.y, this.baseRight.x, this.baseRight.y, strokePaint);
        canvas.drawLine(this.baseLeft.x, this.baseLeft.y, this.extension.x, this.extension.y, strokePaint);
        // extent is the horizontal run of side d, so root/extent is the tangent of the angle
        // between the bottom edge and side d at extension. Its inverse is the β sweep.
        float extent = this.extension.x - this.baseRight.x;
        double angle = MathUtils.inverse(TrigFunction.Tg, root / extent) ;
        // Vertical drop from the top-right corner to the bottom edge; its foot is where segment y
        // begins.
        canvas.drawLine(this.baseRight.x, this.baseLeft.y, this.baseRight.x, this.apex.y, strokePaint);
        //draw texts
        Path path = new Path();
        path.moveTo(this.apex.x, this.apex.y);
        path.lineTo(this.baseLeft.x, this.baseLeft.y);
        canvas.drawTextOnPath("c", path, 0, -5 * scale, labelPaint15);
        path = new Path();
        path.moveTo(baseLeft.x, baseLeft.y);
        path.lineTo(this.baseRight.x, this.baseLeft.y);
        // A 17dp offset puts "b" below the top edge, inside the shape, while the other labels use
        // -5dp.
        canvas.drawTextOnPath("b", path, 0, 17 * scale, labelPaint15);
        path = new Path();
        path.moveTo(this.baseRight.x, this.baseLeft.y);
        path.lineTo(this.extension.x, this.extension.y);
        canvas.drawTextOnPath("d", path, 0, -5 * scale, labelPaint15);
        path = new Path();
        path.moveTo(this.apex.x, this.apex.y);
        path.lineTo(this.extension.x, this.extension.y);
        canvas.drawTextOnPath("a", path, 0, -5 * scale, labelPaint15);
        path = new Path();
        // The d₁ label path runs from that diagonal's midpoint to baseRight, so the text lands on
        // its upper half. The d₂ path below likewise covers the first half of the other diagonal.
        path.moveTo(this.apex.x + (this.baseRight.x - this.apex.x) / 2 , this.apex.y - squared / 2);
        path.lineTo(this.baseRight.x, this.baseRight.y);
        canvas.drawTextOnPath("d\u2081", path, 0, -5 * scale, labelPaint15);
        path = new Path();
        path.moveTo(this.baseLeft.x, this.baseLeft.y);
        path.lineTo(this.baseLeft.x + (this.extension.x - this.baseLeft.x)/2, this.baseLeft.y + squared/2);
        canvas.drawTextOnPath("d\u2082", path, 0, -5 * scale, labelPaint15);

        path = new Path();
        // Segment y lies on the bottom edge between the foot of the drop and extension. This path
        // stays in the variable path and is reused by the SegmentY highlight at the end.
        path.moveTo(this.baseRight.x, this.apex.y);
        path.lineTo(this.extension.x, this.apex.y);
        canvas.drawTextOnPath("y", path, -10 *scale, -5 * scale, labelPaint15);
        // draw arc
        this.arcBounds.set(this.apex.x - arcDissectorSize, this.apex.y - arcDissectorSize, this.apex.x + arcDissectorSize,
                this.apex.y + arcDissectorSize);
        // The wedge square is centred on extension with a 30dp half side. A start of 180 degrees
        // points left along the bottom edge, and a positive sweep turns upward toward side d.
        this.arcBounds.set(this.extension.x - arcDissectorSize, this.extension.y - arcDissectorSize, this.extension.x + arcDissectorSize,
                this.extension.y + arcDissectorSize);
        if(mode == TriangleElement.Beta)
            canvas.drawArc(this.arcBounds, 180, (float) angle, true, highlightPaint);
        else
            canvas.drawArc(this.arcBounds, 180, (float) angle, true, strokePaint);
        // β sits inside the wedge, half the wedge's half side left of extension and a third of it
        // above.
        canvas.drawText("β", extension.x - arcDissectorSize / 2, extension.y - arcDissectorSize / 3, labelPaint);



        // Each highlight redraws its element in highlightPaint and adds short end ticks that lie
        // roughly across the element. The tick offsets are raw pixels and are not density-scaled.
        if(mode == TriangleElement.Diagonal1) {
            canvas.drawLine(this.apex.x, this.apex.y, this.baseRight.x, this.baseRight.y, highlightPaint);
            canvas.drawLine(this.apex.x - 4, this.apex.y - 5, this.apex.x + 4, this.apex.y + 5, highlightPaint);
            canvas.drawLine(this.baseRight.x - 4, this.baseRight.y - 5, this.baseRight.x + 4, this.baseRight.y + 5, highlightPaint);
        }
        if(mode == TriangleElement.Diagonal2) {
            canvas.drawLine(this.baseLeft.x, this.baseLeft.y, this.extension.x, this.extension.y, highlightPaint);
            canvas.drawLine(this.baseLeft.x - 5, this.baseLeft.y + 4, this.baseLeft.x + 5, this.baseLeft.y - 4, highlightPaint);
            canvas.drawLine(this.extension.x - 5, this.extension.y + 4, this.extension.x + 5, this.extension.y - 4, highlightPaint);
        }
        if(mode == TriangleElement.SideA) {
            canvas.drawLine(this.apex.x, this.apex.y, this.extension.x, this.extension.y, highlightPaint);
            canvas.drawLine(this.apex.x, this.apex.y - 5, this.apex.x, this.apex.y + 5, highlightPaint);
            canvas.drawLine(this.extension.x, this.extension.y - 5, this.extension.x, this.extension.y + 5, highlightPaint);
        }
        if(mode == TriangleElement.SideC) {
            canvas.drawLine(this.apex.x, this.apex.y, this.baseLeft.x, this.baseLeft.y, highlightPaint);
            canvas.drawLine(this.apex.x - 5, this.apex.y - 1, this.apex.x + 5, this.apex.y + 1, highlightPaint);
            canvas.drawLine(this.baseLeft.x - 5, this.baseLeft.y - 1, this.baseLeft.x + 5, this.baseLeft.y + 1, highlightPaint);
        }

        if(mode == TriangleElement.SideB) {
            canvas.drawLine(this.baseLeft.x, this.baseLeft.y, this.baseRight.x, this.baseLeft.y, highlightPaint);
            canvas.drawLine(this.baseLeft.x, this.baseLeft.y - 5, this.baseLeft.x, this.baseLeft.y + 5, highlightPaint);
            canvas.drawLine(this.baseRight.x, this.baseLeft.y - 5, this.baseRight.x, this.baseLeft.y + 5, highlightPaint);
        }
        if(mode == TriangleElement.SideD) {
            canvas.drawLine(this.baseRight.x, this.baseRight.y, this.extension.x, this.extension.y, highlightPaint);
            canvas.drawLine(this.baseRight.x - 5, this.baseRight.y + 1, this.baseRight.x + 5, this.baseRight.y - 1, highlightPaint);
            canvas.drawLine(this.extension.x - 5, this.extension.y + 1, this.extension.x + 5, this.extension.y - 1, highlightPaint);
        }

        // Perimeter and Area both outline the whole shape; Area already received its shaded fill
        // earlier in the draw.
        if(mode == TriangleElement.Perimeter || mode == TriangleElement.Area)
            canvas.drawPath(triangle, highlightPaint);

        // path still holds the segment-y path built for its label, so this highlight relies on
        // that label being built last.
        if(mode == TriangleElement.SegmentY) {
            canvas.drawPath(path, highlightPaint);
            canvas.drawLine(this.baseRight.x, this.apex.y - 5, this.baseRight.x, this.apex.y + 5, highlightPaint);
            canvas.drawLine(this.extension.x, this.apex.y - 5, this.extension.x, this.apex.y + 5, highlightPaint);
        }
    }


    @Override
    public void setMode(int mode) {
        // The int is a TriangleElement ordinal; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException. invalidate schedules a redraw with the new highlight.
        this.mode = TriangleElement.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the shape is painted above it.
        super.onDraw(canvas);
        drawTriangle(canvas);
    }
}
