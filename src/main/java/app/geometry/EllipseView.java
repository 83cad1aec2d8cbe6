/*
 * Draws an ellipse with its semi-major and semi-minor axes from the center, highlighting the
 * outline, the filled area or one axis according to the selected EllipseMeasure. drawDiagram
 * recomputes the bounds from the current view size on each onDraw, so it needs no size callback.
 * setMode converts an ordinal into the measure and requests a redraw.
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
import app.triangle3.EllipseMeasure;

public class EllipseView extends ShapeView3
{
	/**
	 * Null until setMode; then no highlight branch matches, and both axes are drawn in the plain
	 * stroke.
	 */
	private EllipseMeasure mode;
	
	protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
	protected Paint gridPaint = PaintFactory.createTitlePaint();
	protected Paint highlightPaint;
	protected Paint textPaint, fillPaint;
	
	protected final float density;
	protected Rect bounds;
	protected RectF ovalBounds;


	public EllipseView(Context context, DiagramConfig config)
	{
		super(context);
		PaintFactory.createThinAccentStrokePaint();
		highlightPaint = PaintFactory.createStrokePaint();
		textPaint = PaintFactory.createWhiteTitlePaint();
		fillPaint = PaintFactory.createLabelPaint();
		density = getContext().getResources().getDisplayMetrics().density;
		bounds = new Rect();
		ovalBounds = new RectF();
	}

	private void drawDiagram(Canvas canvas)
	{
		float radiusX, radiusY;
		int width = getWidth();
		int height = getHeight();
		int smallest = Math.min(width, height);
		// Local 10 dp margin, used in place of the inherited inset.
		int inset = (int)(density *10);
		int extra =  PaintFactory.applyScaleInt(20);
		// A centered square shrunk by inset, then widened by extra on the left and right: width is
		// smallest − 2·inset + 2·extra, height smallest − 2·inset. For smallest 300, inset 20 and
		// extra 40 that is 340 × 260, so radiusX 170 exceeds radiusY 130.
		bounds.set((width - smallest) / 2 + inset - extra, (height - smallest) / 2 + inset,
            (width - smallest) / 2 + smallest - inset + extra, (height - smallest) / 2 + smallest - inset);
        ovalBounds.set(bounds);
        
        // Integer division before the float assignment.
        radiusX = (bounds.right - bounds.left) / 2;
        radiusY = (bounds.bottom - bounds.top) / 2;
        // Base fill and outline; the Perimeter and Area branches paint over them.
        canvas.drawOval(ovalBounds, gridPaint);
        canvas.drawOval(ovalBounds, strokePaint);
        if (mode == EllipseMeasure.Perimeter)
        {
        	canvas.drawOval(ovalBounds, highlightPaint);
        }
        
        if (mode == EllipseMeasure.Area)
        {
            canvas.drawOval(ovalBounds, fillPaint);
            canvas.drawOval(ovalBounds, highlightPaint);
        }
        
        // y-axis
        Path yPath = new Path();
        // bounds.bottom − radiusY is the vertical center, so this runs from the center up to the
        // top edge: the semi-minor axis b.
        yPath.moveTo(bounds.left + radiusX, (bounds.bottom - radiusY));
        yPath.lineTo(bounds.left + radiusX, bounds.top);
        if (mode == EllipseMeasure.SemiMinorAxis)
        {
        	canvas.drawPath(yPath, highlightPaint);
        }
        else
        	canvas.drawPath(yPath, strokePaint);
        canvas.drawTextOnPath("b", yPath, 0, -5 * density, textPaint);
        
        // x-axis
        Path xPath = new Path();
        // Center to the right edge: the semi-major axis a.
        xPath.moveTo(bounds.left + radiusX, (bounds.bottom - radiusY));
        xPath.lineTo(bounds.right, bounds.bottom - radiusY);
        if (mode == EllipseMeasure.SemiMajorAxis)
        {
            canvas.drawPath(xPath, highlightPaint);
        }
        else
        canvas.drawPath(xPath, strokePaint);
        // Both labels are drawn in every mode, 5 dp above their lines.
        canvas.drawTextOnPath("a", xPath, 0, -5 * density, textPaint);
	}

	@Override
	public void setMode(int mode)
	{
		this.mode = EllipseMeasure.values()[mode];
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

}
