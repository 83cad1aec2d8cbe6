/*
 * Draws a right triangle with its right angle at the bottom-left of bounds, labels the legs a and
 * b and the hypotenuse c, and highlights the side chosen by setMode. drawTriangle recomputes the
 * geometry from the current view size on every draw, so no size handler is needed. setMode only
 * stores the TriangleElement2 and invalidates.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement2;

public class TriangleView5 extends ShapeView3 {

    protected Paint linePaint4 = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint;
    protected Paint labelPaint8;

    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;

    /**
     * Null until setMode is called; while null no side is highlighted.
     */
    private TriangleElement2 selectedSide;

    public TriangleView5(Context c, DiagramConfig params) {
        super(c);

        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint8 = PaintFactory.createWhiteTitlePaint();
        PaintFactory.createLabelPaint();

        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * bounds fits a centred square of side min(width, height less a scaled 5), shrunk by the
     * inherited inset and then widened by a scaled 30 on the left and right, so the base runs
     * longer than the height.
     */
    private void drawTriangle(Canvas c) {

        final int scaledW = getWidth();
        final int scaledH = getHeight() - PaintFactory.applyScaleInt(5);
        int mColumnH = Math.min(scaledW, scaledH);
        int inset = this.inset;
        float insetLabel = 20 * density;
        int insetLabel2 = PaintFactory.applyScaleInt(30);
        bounds.set((scaledW - mColumnH) / 2 + inset-insetLabel2,(scaledH - mColumnH) / 2 + inset,(scaledW - mColumnH) / 2 + mColumnH - inset+insetLabel2,(scaledH - mColumnH) / 2 + mColumnH - inset);
        // A square of side insetLabel centred on the right-angle corner.
        arcBounds.set(bounds.left-insetLabel/2f,bounds.bottom-insetLabel/2f,bounds.left+insetLabel/2f,bounds.bottom+insetLabel/2f);
        Path outline = new Path();

        // Vertices at top-left, bottom-right and bottom-left, so the right angle is at the
        // bottom-left.
        outline.moveTo(bounds.left,bounds.top);
        outline.lineTo(bounds.right,bounds.bottom);
        outline.lineTo(bounds.left,bounds.bottom);
        outline.close();

        // The fill comes first so the stroke stays visible on top.
        c.drawPath(outline,fillPaint);
        c.drawPath(outline,linePaint4);



        Path bPath = new Path();
        bPath.moveTo(bounds.left,bounds.bottom);
        bPath.lineTo(bounds.right,bounds.bottom);
        // Side a is the bottom leg; the end ticks reach 5 raw pixels each way and are not scaled
        // by density.
        if (selectedSide == TriangleElement2.SideA){
            c.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            c.drawLine(bounds.right,bounds.bottom-5,bounds.right,bounds.bottom+5,highlightPaint);
            c.drawLine(bounds.left,bounds.bottom-5,bounds.left,bounds.bottom+5,highlightPaint);
        }

        // Side b is the left leg, with horizontal end ticks.
        if (selectedSide == TriangleElement2.SideB){
            c.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, highlightPaint);
            c.drawLine(bounds.left-5,bounds.top,bounds.left+5,bounds.top,highlightPaint);
            c.drawLine(bounds.left-5,bounds.bottom,bounds.left+5,bounds.bottom,highlightPaint);
        }

        // Side c is the hypotenuse, with short diagonal strokes at both ends.
        if (selectedSide == TriangleElement2.SideC){
            c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, highlightPaint);
            c.drawLine(bounds.left-2,bounds.top+3,bounds.left+2,bounds.top-3,highlightPaint);
            c.drawLine(bounds.right-2,bounds.bottom+3,bounds.right+2,bounds.bottom-3,highlightPaint);
        }



        // The negative vertical offset sets the label 5 dp to the left of the path's direction,
        // which is above the left-to-right base.
        c.drawTextOnPath("a", bPath,0 , -5*density, labelPaint8);

        // This path runs from bottom to top, so the label b reads upward along the left leg.
        Path aPath = new Path();
        aPath.moveTo(bounds.left,bounds.bottom);
        aPath.lineTo(bounds.left,bounds.top);
        c.drawTextOnPath("b", aPath,0 , -5*density, labelPaint8);
        Path cPath = new Path();
        cPath.moveTo(bounds.left,bounds.top);
        cPath.lineTo(bounds.right,bounds.bottom);
        c.drawTextOnPath("c", cPath,0 , -5*density, labelPaint8);
        cPath.reset();

    }

    /**
     * rawMode is a TriangleElement2 ordinal; a value out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setMode(int rawMode){
        selectedSide = TriangleElement2.values()[rawMode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        drawTriangle(c);
    }
}
