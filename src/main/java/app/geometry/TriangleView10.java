/*
 * Draws an equilateral triangle with its altitude, a right-angle marker at the altitude's foot and
 * an "a" on each side, and highlights the part that matches the selected TriangleElement2: the
 * base, the altitude, the outline, the filled area, the inradius or the circumradius. drawDiagram
 * recomputes all geometry from the current view size on each onDraw, with the base on the bottom
 * edge of bounds and every length derived from the side. setMode converts an ordinal and requests
 * a redraw.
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

public class TriangleView10 extends ShapeView3
{
	/**
	 * Null until setMode; no highlight branch matches then.
	 */
	private TriangleElement2 mode;
	
	protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
	protected Paint gridPaint = PaintFactory.createTitlePaint();
	protected Paint highlightPaint;
	protected Paint textPaint, fillPaint;
	
	protected final float density;
	protected Rect bounds;
	protected RectF ovalBounds;


	public TriangleView10(Context context, DiagramConfig config)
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
		int width = getWidth();
		int height = getHeight();
		int smallest = Math.min(width, height);
		int inset = (int)(this.inset);
		int circumcenterExtra = 0;
		// The circumcircle, centered h/3 above the base with radius 2h/3, reaches h/3 below the
		// base, so this mode uses a fivefold margin and lifts the drawing by 25 dp to keep it in
		// view.
		if (mode == TriangleElement2.Circumradius)
		{
			inset *= 5;
			circumcenterExtra = (int)(density * 25);
		}
		float radius = 20 * density;
		// Widens the bounds by this much on the left and right.
		int extra =  PaintFactory.applyScaleInt(10);
		bounds.set((width - smallest) / 2 + inset - extra, (height - smallest) / 2 + inset - circumcenterExtra,
            (width - smallest) / 2 + smallest - inset + extra, (height - smallest) / 2 + smallest - inset - circumcenterExtra);
        ovalBounds.set(bounds.left - radius / 2, bounds.bottom - radius / 2, bounds.left + radius / 2, bounds.bottom + radius / 2);
        float triangleSide = (bounds.right - bounds.left);
        // Equilateral height side·√3/2: side 200 gives ≈173.2, so the apex is at bounds.left +
        // 100, bounds.bottom − 173.2.
        float triangleHeight = (float)((triangleSide) * Math.sqrt(3) / 2); 
        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left, bounds.bottom);
        trianglePath.lineTo(bounds.left + triangleSide / 2, bounds.bottom - triangleHeight);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.close();
        // Base fill and outline drawn in every mode.
        canvas.drawPath(trianglePath, gridPaint);
        canvas.drawPath(trianglePath, strokePaint);
        if (mode == TriangleElement2.Area)
        {
        	canvas.drawPath(trianglePath, fillPaint);
        	canvas.drawPath(trianglePath, highlightPaint);
        }
        
        if (mode == TriangleElement2.Inradius)
        {
        	// An equilateral triangle's inradius is h/3 (≈57.7 for side 200), centered on the
        	// centroid h/3 above the base midpoint.
        	float incircleRadius = triangleHeight / 3;
        	canvas.drawCircle(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius, incircleRadius, strokePaint);
        	
        	// Radius drawn rightward from the center, with 10 px vertical ticks at both ends.
        	canvas.drawLine(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius, bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius, highlightPaint);
            canvas.drawLine(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius - 5, bounds.left + triangleSide / 2, bounds.bottom - incircleRadius + 5, highlightPaint);
            canvas.drawLine(bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius - 5, bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius + 5, highlightPaint);
            Path inradiusPath = new Path();
            inradiusPath.moveTo(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius);
            inradiusPath.lineTo(bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius);
            canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, textPaint);
        }
        
        if (mode == TriangleElement2.Circumradius)
        {
        	// This holds h/3, the centroid's height above the base; the true circumradius is 2h/3,
        	// hence the doubled radius (≈115.5 for side 200).
        	float circumRadius = triangleHeight / 3;
        	canvas.drawCircle(bounds.left + triangleSide / 2, bounds.bottom - circumRadius, circumRadius * 2, strokePaint);
        	// Centroid to the bottom-right vertex, a length of 2h/3, with short slanted ticks at
        	// both ends.
        	canvas.drawLine(bounds.left + triangleSide / 2, bounds.bottom - circumRadius, bounds.right, bounds.bottom, highlightPaint);
        	canvas.drawLine(bounds.left + triangleSide / 2 + 2, bounds.bottom - circumRadius - 3, bounds.left + triangleSide / 2 - 2, bounds.bottom - circumRadius + 3, highlightPaint);
        	canvas.drawLine(bounds.right + 2, bounds.bottom - 3, bounds.right - 2, bounds.bottom + 3, highlightPaint);
            Path inradiusPath = new Path();
            inradiusPath.moveTo(bounds.left + triangleSide / 2, bounds.bottom - circumRadius);
            inradiusPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("R", inradiusPath, 0, -5 * density, textPaint);
        }
        
        // right-angle marker at the foot of the altitude
        ovalBounds.set(bounds.left + triangleSide / 2 - radius / 2, bounds.bottom - radius / 2, bounds.left + triangleSide / 2 + radius / 2, bounds.bottom + radius / 2);
        canvas.drawArc(ovalBounds, 270, 90, true, strokePaint);
        canvas.drawPoint(ovalBounds.right - radius / 4, bounds.bottom - radius / 4, strokePaint);
        
        // Base midpoint up to the apex; stroked in every mode and highlighted later for HeightA.
        Path altitudePath = new Path();
        altitudePath.moveTo(bounds.left + triangleSide / 2, bounds.bottom);
        altitudePath.lineTo(bounds.left + triangleSide / 2, bounds.bottom - triangleHeight);
        canvas.drawPath(altitudePath, strokePaint);
        if (mode == TriangleElement2.SideA)
        {
        	// Highlights the base with vertical ticks at both corners.
        	canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
        }
        // All sides are equal, so each of the three gets the label "a"; the path is rebuilt for
        // each side.
        Path sidePath = new Path();
        sidePath.moveTo(bounds.left, bounds.bottom);
        sidePath.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("a", sidePath, -15 * density, -5 * density, textPaint);
        sidePath = new Path();
        sidePath.moveTo(bounds.left, bounds.bottom);
        sidePath.lineTo(bounds.left + triangleSide / 2, bounds.bottom - triangleHeight);
        canvas.drawTextOnPath("a", sidePath, 0, -5 * density, textPaint);
        sidePath = new Path();
        sidePath.moveTo(bounds.left + triangleSide / 2, bounds.bottom - triangleHeight);
        sidePath.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("a", sidePath, 0, -5 * density, textPaint);
        // Labels the altitude, placed by the upward path direction.
        canvas.drawTextOnPath("h", altitudePath, 0, -5 * density, textPaint);
        if (mode == TriangleElement2.HeightA)
        {
        	canvas.drawPath(altitudePath, highlightPaint);
        	canvas.drawLine(bounds.left + triangleSide / 2 - 5, bounds.bottom, bounds.left + triangleSide / 2 + 5, bounds.bottom, highlightPaint);
        	canvas.drawLine(bounds.left + triangleSide / 2 - 5, bounds.bottom - triangleHeight, bounds.left + triangleSide / 2 + 5, bounds.bottom - triangleHeight, highlightPaint);
        }
        
        // Painted after the altitude and labels so the outline lies over them.
        if (mode == TriangleElement2.Perimeter || mode == TriangleElement2.Area)
        {
        	canvas.drawPath(trianglePath, highlightPaint);
        }
        
        if (mode == TriangleElement2.Inradius)
        {
        	float incircleRadius = triangleHeight / 3;
        	canvas.drawCircle(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius, incircleRadius, strokePaint);
        	
        	canvas.drawLine(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius, bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius, highlightPaint);
            canvas.drawLine(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius - 5, bounds.left + triangleSide / 2, bounds.bottom - incircleRadius + 5, highlightPaint);
            canvas.drawLine(bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius - 5, bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius + 5, highlightPaint);
            Path inradiusPath = new Path();
            inradiusPath.moveTo(bounds.left + triangleSide / 2, bounds.bottom - incircleRadius);
            inradiusPath.lineTo(bounds.left + triangleSide / 2 + incircleRadius, bounds.bottom - incircleRadius);
            canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, textPaint);
        }
        
        sidePath.reset();
	}

	@Override
	public void setMode(int mode)
	{
		// Indexes the enum by ordinal; out-of-range values throw ArrayIndexOutOfBoundsException.
		this.mode = TriangleElement2.values()[mode];
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

}
