/*
 * Draws a labelled circle in a square fitted to the view and highlights the one element picked by
 * the current CircleShape mode. setMode stores the mode and invalidates; onDraw then calls
 * drawCircleDiagram, which recomputes the square and rebuilds its paths on every pass. The
 * lower-right quarter of the circle holds the construction: a right triangle from the centre to
 * the bottom and right points, the chord between them, and a small angle arc at the centre. The
 * paints are created once, at construction, and reused by every draw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.CircleShape;
import app.triangle3.DiagramConfig;

public class CircleDiagram extends ShapeView3 {
    protected Paint axisPaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint edgePaint;
    protected Paint textPaint;
    protected Paint areaPaint;
    /**
     * Display density that turns dp sizes into pixels; for example, the centre angle arc has a
     * radius of 20 * density.
     */
    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Stays null until setMode runs. With null, no highlight branch matches and only the else
     * branches draw: the plain outline, the "r" label and the alpha symbol.
     */
    private CircleShape mode;

    public CircleDiagram(Context context, DiagramConfig features) {
        super(context);
        // Field initializers run before the constructor body, so axisPaint and fillPaint are
        // created before this reset and the three paints below after it.
        PaintFactory.resetPaintCache();
        edgePaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        areaPaint = PaintFactory.createLabelPaint();
        PaintFactory.createDashedPaint();
        density = this.getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Fits a square of side min(width, height) minus twice the inset, centred in the view. A 1000
     * x 600 view with inset 30 gives left 230, top 30, right 770, bottom 570, so radius 270 and
     * centre (500, 300). Layers are painted in order, so each later stroke covers earlier ones.
     */
    private void drawCircleDiagram(Canvas canvas) {
        int widthMax = getWidth();
        int heightMax = getHeight();
        int dim = Math.min(widthMax, heightMax);
        int sp10 = inset;
        int sp20 = (int) (20 * density);
        bounds.set(sp10 + ((widthMax - dim) / 2), sp10 + ((heightMax - dim) / 2),
                dim - sp10 + ((widthMax - dim) / 2), dim - sp10 + ((heightMax - dim) / 2));
        // The centre y is computed from the width, not the height; the two match only because
        // bounds is square.
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.right - bounds.left) / 2,
                (bounds.right - bounds.left) / 2, fillPaint);
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.right - bounds.left) / 2,
                (bounds.right - bounds.left) / 2, axisPaint);
        // A quarter of the side, used below to place the apothem's end point.
        int quarterPart = (bounds.right - bounds.left) / 4;
        if (mode == CircleShape.Perimeter) {
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                    bounds.top + (bounds.right - bounds.left) / 2,
                    (bounds.right - bounds.left) / 2, edgePaint);
        } else
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                    bounds.top + (bounds.right - bounds.left) / 2,
                    (bounds.right - bounds.left) / 2, axisPaint);
        // The fill is painted before the outline so the edge stroke stays visible on top of it.
        if (mode == CircleShape.Area) {
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                    bounds.top + (bounds.right - bounds.left) / 2,
                    (bounds.right - bounds.left) / 2, areaPaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                    bounds.top + (bounds.right - bounds.left) / 2,
                    (bounds.right - bounds.left) / 2, edgePaint);
        }
        canvas.drawPoint(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.right - bounds.left) / 2, axisPaint);
        Path radiusPath = new Path();
        radiusPath.moveTo(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        radiusPath.lineTo(bounds.right,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        canvas.drawPath(radiusPath, axisPaint);

        Path diameterPath = new Path();
        diameterPath.moveTo(bounds.left,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        diameterPath.lineTo(bounds.right,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        // The triangle runs centre, bottom point, right point. On screen, arcs from 0 to 90
        // degrees sweep clockwise from 3 o'clock to 6 o'clock, so the sector and arc below cover
        // this same quadrant.
        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        trianglePath.lineTo(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.bottom);
        trianglePath.lineTo(bounds.right,
                bounds.top + (bounds.bottom - bounds.top) / 2);
        trianglePath.close();
        canvas.drawPath(trianglePath, axisPaint);
        if (mode == CircleShape.Sector) {
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.drawArc(arcBounds, 0, 90, true, areaPaint);
            canvas.drawArc(arcBounds, 0, 90, true, edgePaint);
        }
        // Paints the whole quarter sector, then covers its triangle with fillPaint. Only the
        // region between chord and arc keeps the area colour, and the chord is then stroked with
        // edgePaint.
        if (mode == CircleShape.Segment) {
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.drawArc(arcBounds, 0, 90, true, areaPaint);
            canvas.drawArc(arcBounds, 0, 90, true, edgePaint);
            canvas.drawPath(trianglePath, fillPaint);
            canvas.drawPath(trianglePath, axisPaint);
            canvas.drawLine(bounds.left + (bounds.right - bounds.left) / 2, bounds.bottom,
                    bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2, edgePaint);
        }
        // Shrinks arcBounds to a 20 dp radius box at the centre for the angle mark. This must come
        // after the Sector and Segment branches, which need the full-size box.
        arcBounds.set(bounds.left + (bounds.right - bounds.left) / 2 - sp20,
                bounds.top + (bounds.bottom - bounds.top) / 2 - sp20,
                bounds.left + (bounds.right - bounds.left) / 2 + sp20,
                bounds.top + (bounds.bottom - bounds.top) / 2 + sp20);

        canvas.drawArc(arcBounds, 0, 90, true, axisPaint);
        if (mode == CircleShape.Radius){
            canvas.drawPath(radiusPath, edgePaint);
        // The tick marks stick out 5 raw pixels either side of the line, without density scaling.
        canvas.drawLine(bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2 - 5,
                bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2 + 5, edgePaint);
            canvas.drawLine(bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2 - 5,
                    bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2 + 5, edgePaint);}
        // Only Diameter draws and labels the full diameter. Every other mode labels the radius
        // "r", 5 dp above the radius line.
        if (mode == CircleShape.Diameter){
            canvas.drawPath(diameterPath,edgePaint);
            canvas.drawLine(bounds.left, bounds.top + (bounds.bottom - bounds.top) / 2 - 5,
                    bounds.left, bounds.top + (bounds.bottom - bounds.top) / 2 + 5, edgePaint);
            canvas.drawLine(bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2 - 5,
                    bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2 + 5, edgePaint);
            canvas.drawTextOnPath("d",diameterPath,0,-5*density,textPaint);
        }
        else
        canvas.drawTextOnPath("r", radiusPath, 0, -5 * density, textPaint);
        Path chordPath = new Path ();
        chordPath.moveTo(bounds.left + (bounds.right - bounds.left) / 2, bounds.bottom);
        chordPath.lineTo(bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2);
        // A positive vOffset moves text to the right of the path's direction. For this
        // up-and-right chord, that puts "L" on the arc side.
        canvas.drawTextOnPath("L", chordPath, 0, PaintFactory.applyScaleInt(45), textPaint);
        if (mode == CircleShape.Alpha) {
            // Reuses the small centre box set above. This branch must stay before the Arc branch,
            // which resets arcBounds to the full circle.
            canvas.drawArc(arcBounds, 0, 90, true, edgePaint);
        }
        if (mode == CircleShape.Arc) {
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.drawArc(arcBounds, 0, 90, true, edgePaint);
            // The arc drawn with useCenter also strokes both radii. Redrawing the triangle in
            // axisPaint covers them, leaving only the curved edge highlighted.
            canvas.drawPath(trianglePath, axisPaint);
        }
        // The small centre arc, drawn with useCenter in axisPaint, overstrokes the start of both
        // sector radii, so they are drawn again in edgePaint.
        if (mode == CircleShape.Sector) {
            canvas.drawLine(bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2,
                    bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2, edgePaint);
            canvas.drawLine(bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2,
                    bounds.left + (bounds.right - bounds.left) / 2, bounds.bottom, edgePaint);
        }
        // The end point is the chord's midpoint. With centre (500, 300) and quarterPart 135 it is
        // (635, 435), halfway between (500, 570) and (770, 300).
        Path apothemPath = new Path();
        apothemPath.moveTo(bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        apothemPath.lineTo(bounds.right - quarterPart, bounds.bottom - quarterPart);
        if (mode == CircleShape.Chord) {
            canvas.drawPath(chordPath, edgePaint);
            canvas.drawTextOnPath("c", chordPath, 0, PaintFactory.applyScaleInt(-5), textPaint);
        }
        // When the apothem is not shown, the alpha symbol sits just inside the small centre arc,
        // sp20/3 right of and sp20/2 below the centre.
        if(mode==CircleShape.Apothem) {
            canvas.drawPath(apothemPath,edgePaint);
            canvas.drawTextOnPath("a", apothemPath, 0, PaintFactory.applyScaleInt(-5), textPaint);
        } else
            canvas.drawText("\u03B1", bounds.left + (bounds.right - bounds.left) / 2 + sp20/3,
                    bounds.top + (bounds.bottom - bounds.top) / 2 + sp20 /2, labelPaint);
        radiusPath.reset();
        trianglePath.reset();
        diameterPath.reset();
        chordPath.reset();
        apothemPath.reset();
    }


    @Override
    public void setMode(int index) {
        // The index is taken as an enum ordinal; an index outside the value range throws
        // ArrayIndexOutOfBoundsException. invalidate schedules a redraw with the new mode.
        mode = CircleShape.values()[index];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The base view paints first, so the diagram lands on top.
        drawCircleDiagram(canvas);
    }
}
