/*
 * Draws a sphere diagram: a circle, a flattened ellipse as its equator, a horizontal chord above
 * the center that bounds a cap, and the line or region that matches the selected CircleMeasure.
 * onSizeChanged fits a centered square into the view, derives the radius, chord height and
 * half-chord, and builds the cap, sector, height and segment paths once per size. drawDiagram, run
 * from onDraw, only reads that state, so the segment, cap and sector branches rely on
 * onSizeChanged having built those paths before they are drawn. setMode turns an ordinal into the
 * measure and requests a redraw.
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
import app.triangle3.CircleMeasure;
import app.triangle3.DiagramConfig;

/**
 * The diagram view for the circle/sphere shape. Draws the circle with its
 * great circle and highlights the radius, diameter, segment, cap or sector
 * belonging to the selected measure.
 */
public class CircleView extends ShapeView3
{
	/**
	 * Null until setMode runs; while null every comparison in drawDiagram fails, so only the plain
	 * radius branch is drawn.
	 */
	private CircleMeasure mode;

	/**
	 * Flattened oval laid across the chord, drawn as the perspective base of the cap.
	 */
	RectF arcBounds;
	Path capPath, sectorPath, heightPath, segmentPath;
	/**
	 * arcHeight is the distance from the center up to the chord, halfChord half the chord length,
	 * and arcPadding half the height of arcBounds.
	 */
	float halfChord, arcHeight, arcPadding;
	PointF chordStart, chordEnd;
	/**
	 * Integer half of the square's width, so an odd width drops half a pixel.
	 */
	int radius;
	
	protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
	protected Paint gridPaint = PaintFactory.createTitlePaint();
	protected Paint highlightPaint, textPaint, fillPaint, accentPaint, secondaryPaint;
	
	protected final float density;
	protected Rect bounds;
	/**
	 * Holds the full square while the arcs are added in onSizeChanged, then is reset on every draw
	 * to the equator band.
	 */
	protected RectF ovalBounds;

	public CircleView(Context context, DiagramConfig config)
	{
		super(context);
		PaintFactory.createThinAccentStrokePaint();
		highlightPaint = PaintFactory.createStrokePaint();
		textPaint = PaintFactory.createWhiteTitlePaint();
		fillPaint = PaintFactory.createLabelPaint();
		accentPaint = PaintFactory.createDashedAccentPaint();
		secondaryPaint = PaintFactory.createDashedPaint();
		density = getContext().getResources().getDisplayMetrics().density;
		bounds = new Rect();
		ovalBounds = new RectF();
	}

	/**
	 * Fills are painted before outlines so the stroke stays visible, and each mode's highlight
	 * comes after the circle and equator so it lies on top.
	 */
	private void drawDiagram(Canvas canvas)
	{
		if (mode == CircleMeasure.Area || mode == CircleMeasure.Volume)
		{
			canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, fillPaint);
        
			canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, highlightPaint);
		}
        
		else
		{
			canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, gridPaint);
			canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, strokePaint);
		}
		
		// center point
		canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);
		
		// Equator band: as wide as the diameter and 40 dp tall, centered on the center; at density
		// 2 that is 80 px.
		ovalBounds.set(bounds.left, bounds.top + radius - 20 * density, bounds.right, bounds.top + radius + 20 * density);
		
		if (mode == CircleMeasure.PerimeterGreatCircle)
		{
			canvas.drawOval(ovalBounds, secondaryPaint);
		}
		else
		{
			canvas.drawOval(ovalBounds, accentPaint);
		}
        
		if (mode == CircleMeasure.AreaGreatCircle)
		{
			canvas.drawOval(ovalBounds, fillPaint);
			canvas.drawOval(ovalBounds, secondaryPaint);
            // center point
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);
		}
		else if (mode == CircleMeasure.PerimeterGreatCircle)
		{
			canvas.drawOval(ovalBounds, secondaryPaint);
		}
		else
		{
			canvas.drawOval(ovalBounds, accentPaint);
		}
		// Center to right edge; the -5 dp vertical offset puts the label just above the line.
		Path radiusPath = new Path();
		radiusPath.moveTo(bounds.left + radius, bounds.top + radius);
		radiusPath.lineTo(bounds.right, bounds.top + radius);
		
		if (mode == CircleMeasure.Radius)
		{
			canvas.drawPath(radiusPath, highlightPaint);
			// 10 px vertical ticks at both ends mark the measured length.
			canvas.drawLine(bounds.left + radius, bounds.top + radius - 5, bounds.left + radius, bounds.top + radius + 5, highlightPaint);
			canvas.drawLine(bounds.right, bounds.top + radius - 5, bounds.right, bounds.top + radius + 5, highlightPaint);
			canvas.drawTextOnPath("R", radiusPath, 0, -5 * density, textPaint);
		}
		
		else if (mode == CircleMeasure.Diameter)
		{
			Path diameterPath = new Path();
			diameterPath.moveTo(bounds.left, bounds.top + radius);
			diameterPath.lineTo(bounds.right, bounds.top + radius);
            canvas.drawPath(diameterPath, highlightPaint);
            canvas.drawLine(bounds.left, bounds.top + radius - 5, bounds.left, bounds.top + radius + 5, highlightPaint);
            canvas.drawLine(bounds.right, bounds.top + radius - 5, bounds.right, bounds.top + radius + 5, highlightPaint);
            canvas.drawTextOnPath("D", diameterPath, 0, -5 * density, textPaint);
		}
		
		else if (mode == CircleMeasure.SegmentArea || mode == CircleMeasure.SegmentVolume)
		{
			// Filling the open arc closes it along its chord, giving the cap region; the base oval
			// is filled and outlined before the arc is stroked on top.
			canvas.drawPath(capPath, fillPaint);
			canvas.drawOval(arcBounds, fillPaint);
			canvas.drawOval(arcBounds, secondaryPaint);
			canvas.drawPath(capPath, highlightPaint);
		}
		else if (mode == CircleMeasure.SegmentRadius)
		{
			canvas.drawOval(arcBounds, accentPaint);
			canvas.drawPath(segmentPath, secondaryPaint);
			// Labels the half chord, nudged back along the path and 15 below it.
			canvas.drawTextOnPath("a", segmentPath, -PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(15), textPaint);
		}
		else if (mode == CircleMeasure.SegmentHeight)
		{
			canvas.drawOval(arcBounds, accentPaint);
			// Runs from the chord midpoint up to the top of the circle, so its length is radius
			// minus arcHeight.
			canvas.drawPath(heightPath, secondaryPaint);
			canvas.drawPath(segmentPath, accentPaint);
			canvas.drawTextOnPath("h", heightPath, PaintFactory.applyScaleInt(5), -PaintFactory.applyScaleInt(5), textPaint);
		}
		else if (mode == CircleMeasure.CapArea)
		{
			canvas.drawOval(arcBounds, accentPaint);
			canvas.drawPath(capPath, highlightPaint);
		}
		else if (mode == CircleMeasure.SectorArea || mode == CircleMeasure.SectorVolume)
		{
			// Closed pie shape from the center, filled first and then outlined.
			canvas.drawPath(sectorPath, fillPaint);
			canvas.drawOval(arcBounds, secondaryPaint);
			canvas.drawPath(sectorPath, secondaryPaint);
			canvas.drawPath(capPath, highlightPaint);
		}
		else
		{
			canvas.drawPath(radiusPath, strokePaint);
            canvas.drawTextOnPath("R", radiusPath, 0, -5 * density, textPaint);
		}
		radiusPath.reset();		
	}

	@Override
	public void setMode(int mode)
	{
		// Indexes the enum by ordinal, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException; invalidate schedules onDraw.
		this.mode = CircleMeasure.values()[mode];
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawDiagram(canvas);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		int width, height, smallest;
		width = getWidth();
		height = getHeight();
		// The shorter side sets a centered square, trimmed by the inherited inset on every edge;
		// for 400×300 with inset 10, bounds become (60, 10, 340, 290) and radius 140.
		smallest = Math.min(width, height);
		bounds.set((width - smallest) / 2 + inset, (height - smallest) / 2 + inset,
            (width - smallest) / 2 + smallest - inset, (height - smallest) / 2 + smallest - inset);
        ovalBounds.set(bounds);
        radius = (bounds.right - bounds.left) / 2;
        // radius is an int, so this divides before multiplying: 140 / 3 = 46, giving 92;
        // arcPadding is 140 / 8 = 17.
        arcHeight = radius / 3 * 2;
        arcPadding = radius / 8;
        // formula: c = 2 * sqrt(r^2 – d^2) where d is distance to chord from center of circle
        halfChord = (float)Math.sqrt(radius * radius - arcHeight * arcHeight);
		// Spans the chord ends pulled in by applyScaleInt(2) each side and is 2 × arcPadding tall,
		// centered on the chord line.
		arcBounds = new RectF(bounds.left + radius - halfChord + PaintFactory.applyScaleInt(2),
				bounds.top + radius - arcHeight - arcPadding,
				bounds.right - radius + halfChord - PaintFactory.applyScaleInt(2),
				bounds.top + radius - arcHeight + arcPadding);

		chordStart = new PointF(bounds.left + radius - halfChord + PaintFactory.applyScaleInt(2), bounds.top + radius - arcHeight);
		chordEnd = new PointF(bounds.right - radius + halfChord - PaintFactory.applyScaleInt(2), bounds.top + radius - arcHeight);
	    // degrees, using triangle with c/2 and h to solve for angle
		double startDegrees = Math.toDegrees(Math.atan(halfChord / arcHeight));
		sectorPath = new Path();
		sectorPath.moveTo(bounds.left + radius, bounds.top + radius);        
		// Canvas angles run clockwise from 3 o'clock, so −90 is straight up; the arc starts at
		// −138.9° and sweeps 97.8°, symmetric about the top. The contour runs along the arc, then
		// to the center, and close returns to the arc start.
		sectorPath.addArc(ovalBounds, (float)(-90 - startDegrees), (float)(2 * startDegrees));
		sectorPath.lineTo(bounds.left + radius, bounds.top + radius);
		sectorPath.close();
		capPath = new Path();
		// The same arc alone, used for the cap outline.
		capPath.addArc(ovalBounds, (float)(-90 - startDegrees), (float)(2 * startDegrees));
		
		heightPath = new Path();
		heightPath.moveTo(bounds.left + radius, chordStart.y);
		heightPath.lineTo(bounds.left + radius, bounds.top);	
		segmentPath = new Path();
		// From the chord midpoint to the right chord end, labeled "a".
		segmentPath.moveTo(bounds.left + radius, chordStart.y);
		segmentPath.lineTo(chordEnd.x, chordStart.y);
	}	
}
