/*
 * Draws a cylinder diagram: a rectangle for the side, half ellipses on its left and right edges,
 * ellipses for the top and bottom caps and a dashed ellipse at mid-height, then a dimension line
 * and letter chosen by the current mode. onSizeChanged lays out `bounds` as a square fitted to the
 * view, widened a little horizontally, and derives `width`, `height` and `offset` from it. setMode
 * stores the mode and asks for a redraw, and onDraw paints everything from those stored values, so
 * layout must have run before any meaningful draw. One scratch RectF, `bottomOval`, is reset
 * before each arc or oval that uses it.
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
import app.triangle3.CylinderDimension;
import app.triangle3.DiagramConfig;

public class CylinderView extends ShapeView3 {
    /**
     * Most shapes are drawn twice, first with `outlinePaint` and then with `fillPaint` over it, so
     * both paints take part in each base outline.
     */
    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();
    protected Paint outlinePaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint textPaint;
    protected Paint highlightPaint;
    Paint axisPaint;
    Paint secondaryPaint;
    protected Paint centerPaint;
    protected Paint dimensionPaint;
    int viewWidth;
    int viewHeight;
    float width;
    float height;

    /**
     * Horizontal distance from `bounds.left` to the vertical guide line; it is zero until
     * onSizeChanged sets it to half the bounds width.
     */
    private float offset = 0f;

    /**
     * Stays null until setMode is called; while null every mode test in drawShape fails, so only
     * the base cylinder and the "r" label are drawn.
     */
    private CylinderDimension mode;
    float markerSize;
    protected final float density;
    protected Rect bounds;
    protected RectF bottomOval;
    protected RectF topOval;

    public CylinderView(Context context, DiagramConfig config) {
        super(context);

        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        highlightPaint = PaintFactory.createLabelPaint();
        axisPaint = PaintFactory.createStrokeTitlePaint();
        secondaryPaint = PaintFactory.createStrokeLabelPaint();
        centerPaint = PaintFactory.createDashedAccentPaint();
        dimensionPaint = PaintFactory.createDashedPaint();

        // Pixels per dp, used as a multiplier so sizes such as `20*density` stay the same on
        // screen across displays.
        density = getContext().getResources().getDisplayMetrics().density;
        offset*=density;

        // Rectangles are allocated once and reused on every draw instead of being created in
        // onDraw.
        bounds = new Rect();
        bottomOval = new RectF();
        topOval = new RectF();
    }

    /**
     * Builds and paints the whole diagram from `bounds`, `width`, `offset`, `markerSize` and
     * `mode`; later draws sit on top of earlier ones, so the base shape comes first and the
     * mode-specific dimension lines last.
     */
    private void drawShape(Canvas canvas){
        Path outlinePath = new Path();
        outlinePath.moveTo(bounds.left, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.lineTo(bounds.left, bounds.bottom);
        outlinePath.close();

        canvas.drawPath(outlinePath, outlinePaint);

        // A rectangle 20 scaled units wide centred on the left edge and spanning the full height;
        // the arc starts at 90° (bottom) and sweeps 180° clockwise through 180° to the top, giving
        // the left half, and `useCenter` true closes it into a wedge.
        bottomOval.set(bounds.left - PaintFactory.applyScaleInt(10), bounds.top, bounds.left + PaintFactory.applyScaleInt(10), bounds.bottom);
        canvas.drawArc(bottomOval, 90f, 180f, true, outlinePaint);
        canvas.drawArc(bottomOval, 90f, 180f, true, fillPaint);
        // The same shape on the right edge, starting at 270° (top) and sweeping through 0° to the
        // bottom, giving the right half.
        bottomOval.set(bounds.right - PaintFactory.applyScaleInt(10), bounds.top, bounds.right + PaintFactory.applyScaleInt(10), bounds.bottom);
        canvas.drawArc(bottomOval, 270f, 180f, true, outlinePaint);
        canvas.drawArc(bottomOval, 270f, 180f, true, fillPaint);
        Path widthPath = new Path();
        widthPath.moveTo(bounds.left, bounds.bottom);
        widthPath.lineTo(bounds.left, bounds.top);

        Path lengthPath = new Path();
        lengthPath.moveTo(bounds.right, bounds.top);
        lengthPath.lineTo(bounds.right, bounds.bottom);

        Path topWidthPath = new Path();
        topWidthPath.moveTo(bounds.left, bounds.top);
        topWidthPath.lineTo(bounds.right, bounds.top);

        canvas.drawPath(lengthPath, axisPaint);
        canvas.drawPath(widthPath, axisPaint);
        // Cap ellipses span the full bounds width and are 40 dp tall, centred on the bottom and
        // top edges; with density 2 each is 80 px tall.
        bottomOval.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds.bottom+20*density);
        topOval.set(bounds.left, bounds.top - 20*density, bounds.right, bounds.top+20*density);
        canvas.drawOval(bottomOval, outlinePaint);
        canvas.drawOval(bottomOval, fillPaint);
        canvas.drawOval(topOval, outlinePaint);
        canvas.drawOval(topOval, fillPaint);
        // Mid-height ellipse, 10 dp wider than the bounds on each side and centred at `top +
        // height/2`, drawn dashed with `centerPaint`.
        bottomOval.set(bounds.left - 10*density, bounds.top - 20*density + (bounds.bottom - bounds.top)/2, bounds.right+ 10*density, bounds.top + 20*density+ (bounds.bottom - bounds.top)/2);
        canvas.drawOval(bottomOval, centerPaint);
        canvas.drawPath(topWidthPath, centerPaint);

        // In either volume mode the same arcs, edges, caps and outline are redrawn with the
        // highlight and accent paints so the whole solid stands out.
        if (mode == CylinderDimension.VolumeFromEllipse || mode == CylinderDimension.VolumeFromParabola){
            bottomOval.set(bounds.left - PaintFactory.applyScaleInt(10), bounds.top, bounds.left + PaintFactory.applyScaleInt(10), bounds.bottom);
            canvas.drawArc(bottomOval, 90f, 180f, true, highlightPaint);
            canvas.drawArc(bottomOval, 90f, 180f, true, accentPaint);
            bottomOval.set(bounds.right - PaintFactory.applyScaleInt(10), bounds.top, bounds.right + PaintFactory.applyScaleInt(10), bounds.bottom);
            canvas.drawArc(bottomOval, 270f, 180f, true, highlightPaint);
            canvas.drawArc(bottomOval, 270f, 180f, true, accentPaint);

            canvas.drawPath(lengthPath, secondaryPaint);
            canvas.drawPath(widthPath, secondaryPaint);
            bottomOval.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds.bottom+20*density);
            topOval.set(bounds.left, bounds.top - 20*density, bounds.right, bounds.top+20*density);
            canvas.drawOval(bottomOval, highlightPaint);
            canvas.drawOval(topOval, highlightPaint);
            canvas.drawPath(outlinePath, highlightPaint);

            canvas.drawOval(bottomOval, accentPaint);
            canvas.drawOval(topOval, accentPaint);
            canvas.drawPath(topWidthPath, centerPaint);

            bottomOval.set(bounds.left - 10*density, bounds.top - 20*density + (bounds.bottom - bounds.top)/2, bounds.right+ 10*density, bounds.top + 20*density+ (bounds.bottom - bounds.top)/2);
            canvas.drawOval(bottomOval, centerPaint);

        }
        // Dashed line along the bottom edge, drawn in every mode.
        Path tgLinePath = new Path();
        tgLinePath.moveTo(bounds.left, bounds.bottom);
        tgLinePath.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(tgLinePath, centerPaint);

        bottomOval.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
        // `bottomOval` is reused here as a marker rectangle of half-size `markerSize` around the
        // top of the guide line.
        bottomOval.set(bounds.left + offset - markerSize, bounds.top - markerSize, bounds.left + offset + markerSize, bounds.top + markerSize);
        // Vertical line at `left + offset`; after onSizeChanged this is the horizontal centre, and
        // the Height mode reuses it as its dimension line.
        Path offsetPath = new Path();
        offsetPath.moveTo(bounds.left + offset, bounds.bottom);
        offsetPath.lineTo(bounds.left + offset, bounds.top);
        canvas.drawPath(offsetPath, centerPaint);

        bottomOval.set(bounds.left + offset - markerSize/2.0f, bounds.bottom - markerSize/2.0f, bounds.left + offset + markerSize/2.0f, bounds.bottom + markerSize/2.0f);

        // Ends at `right - width/2`, which equals the centre x because `width = right - left`, so
        // the path covers half the width along the bottom edge.
        Path radiusPath = new Path();
        radiusPath.moveTo(bounds.left, bounds.bottom);
        radiusPath.lineTo(bounds.right - width/2.0f, bounds.bottom);
        if (mode == CylinderDimension.RadiusSmall) {
            canvas.drawPath(radiusPath, accentPaint);
            // Tick marks are 5 raw pixels above and below the line, not scaled by density.
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.right - width/2.0f, bounds.bottom - 5, bounds.right - width/2.0f, bounds.bottom + 5, accentPaint);
        }
        else if (mode == CylinderDimension.RadiusLarge){
            // Dashed line at mid-height from 10 dp left of the left edge to the centre, labelled
            // "R" 5 px above the line.
            Path tmpRadiusPath = new Path();
            tmpRadiusPath.moveTo(bounds.left - 10*density, bounds.centerY());
            tmpRadiusPath.lineTo(bounds.centerX(), bounds.centerY());
            canvas.drawPath(tmpRadiusPath, dimensionPaint);
            canvas.drawTextOnPath("R", tmpRadiusPath, 0, -5, textPaint);
        }
        else if (mode == CylinderDimension.DiameterLarge){
            // Dashed line across the full width plus 10 dp on each side; the "D" label starts 15
            // px along the path.
            Path tmpRadiusPath = new Path();
            tmpRadiusPath.moveTo(bounds.left - 10*density, bounds.centerY());
            tmpRadiusPath.lineTo(bounds.right + 10*density, bounds.centerY());
            canvas.drawPath(tmpRadiusPath, dimensionPaint);
            canvas.drawTextOnPath("D", tmpRadiusPath, 15, -5, textPaint);
        }
        Path rPath = new Path();
        rPath.moveTo(bounds.left, bounds.bottom);
        rPath.lineTo(bounds.right - width/2.0f, bounds.bottom);
        // The "r" label is placed along the bottom radius in every mode except DiameterSmall,
        // including when the mode is still null.
        if (mode != CylinderDimension.DiameterSmall) {
            canvas.drawTextOnPath("r", rPath, 0, -5*density, textPaint);
        }

        Path lowPath = new Path();
        lowPath.moveTo(bounds.left, bounds.bottom);
        lowPath.lineTo(bounds.left, bounds.top);
        // Height mode marks the centre vertical with a dashed line, 5 px horizontal ticks at top
        // and bottom, and an "h" label.
        if (mode == CylinderDimension.Height) {
            canvas.drawPath(offsetPath, dimensionPaint);
            canvas.drawLine(bounds.left + offset - 5, bounds.top, bounds.left + offset + 5, bounds.top, accentPaint);
            canvas.drawLine(bounds.left + offset - 5, bounds.bottom, bounds.left + offset + 5, bounds.bottom, accentPaint);
            canvas.drawTextOnPath("h", offsetPath, 0, -5*density, textPaint);
        }
        // A new path replaces `lowPath` so the diameter spans the whole bottom edge from left to
        // right.
        if (mode == CylinderDimension.DiameterSmall) {
            lowPath = new Path();
            lowPath.moveTo(bounds.left, bounds.bottom);
            lowPath.lineTo(bounds.right , bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom  - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom  - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawPath(lowPath, dimensionPaint);
            canvas.drawTextOnPath("d", lowPath, 0, -5*density, textPaint);
        }
        lowPath.reset();
    }

    @Override
    public void setMode(int mode) {
        this.mode = CylinderDimension.values()[mode];
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Whatever the base class paints goes first, so the cylinder is drawn over it.
        super.onDraw(canvas);
        drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The layout uses the shorter view side so the diagram stays square and centred; the inset
        // is 25 dp and the marker size 30 dp.
        int size = Math.min(viewWidth, viewHeight);
        int gap = (int)(25*density);
        markerSize = 30f*density;

        int scaledOffset = PaintFactory.applyScaleInt(5);
        // Example with a 400×300 view and density 2: size 300 and gap 50, giving left `100 - s`,
        // top 50, right `300 + s`, bottom 250, where `s` is the scaled offset that widens the box
        // horizontally.
        bounds.set((viewWidth - size)/2 + gap - scaledOffset, (viewHeight - size)/2 + gap, (viewWidth - size)/2 + size - gap + scaledOffset, (viewHeight - size)/2 + size - gap);
        bottomOval.set(bounds.left - markerSize/2.0f, bounds.bottom - markerSize/2.0f, bounds.left + markerSize/2.0f, bounds.bottom + markerSize/2.0f);

        // Derived after `bounds` is final; `offset` becomes half the width, so the guide line in
        // drawShape falls on the centre.
        width = bounds.right - bounds.left;
        offset = width/2.0f;
        height = bounds.bottom - bounds.top;

        MathUtils.getAngle(TrigFunction.Type.Tg, height/width);
    }
}
