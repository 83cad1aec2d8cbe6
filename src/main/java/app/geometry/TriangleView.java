/*
 * Draws an isosceles triangle diagram on a custom view. The diagram shows angle wedges, the
 * altitude to the base, a second altitude from the bottom-right corner, side and angle labels, and
 * a highlight on the element the current mode selects. onSizeChanged fits the triangle into a
 * centred frame and stores the derived geometry in fields: corner angles, altitudes, the second
 * altitude's foot and a side midpoint. drawTriangle reads those fields on every onDraw, so
 * geometry changes only when the size changes. setMode only swaps the highlight and requests a
 * redraw. All angles are in degrees, as Canvas.drawArc expects.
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
import app.triangle3.TriangleElement2;

public class TriangleView extends ShapeView3
{

	/**
	 * Triangle frame in pixels: the apex sits on the top edge and the base runs along the bottom
	 * edge between the left and right corners.
	 */
	protected Rect bounds;
	/**
	 * Scratch rectangle shared by every arc; each drawArc needs its own set call just before it,
	 * because the next arc overwrites it.
	 */
	protected RectF arcBounds;

	float baseWidth;
	float sideLength;
	float height;
	/**
	 * Horizontal distance from bounds.left to the apex; it starts at zero and onSizeChanged sets
	 * it to half the base width.
	 */
	private float baseOffset = 0;
	int viewWidth;
	int viewHeight;
	float otherSideLength;
	float markerRadius;
	float betaAngle;
	float labelSize;
	/**
	 * Foot of the second altitude, drawn from the bottom-right corner; it stays null until
	 * onSizeChanged runs.
	 */
	PointF footPoint;

	protected Paint outlinePaint = PaintFactory.createAccentStrokePaint();
	protected final float density;
	private TriangleElement2 mode;
	protected Paint fillPaint = PaintFactory.createTitlePaint();
	protected Paint highlightPaint;
	protected Paint labelPaint2;
	protected Paint areaPaint;
	/**
	 * Midpoint of the left side, where the MedianB line starts.
	 */
	PointF sideMidpoint;
	float  altitudeLeft;
	float  altitudeRight;
	/**
	 * Corner angles in degrees: alphaAngle at bottom-right, betaAngle at bottom-left, gammaAngle
	 * at the apex, chosen so the three sum to 180.
	 */
	float alphaAngle;
	float gammaAngle;

	public TriangleView(Context context, DiagramConfig config)
	{
		super(context);
		PaintFactory.createThinAccentStrokePaint();
		highlightPaint = PaintFactory.createStrokePaint();
		labelPaint2 = PaintFactory.createWhiteTitlePaint();
		areaPaint = PaintFactory.createLabelPaint();

		// Density converts dp values to pixels for radii, label size and text offsets.
		density =  getContext().getResources().getDisplayMetrics().density;
		baseOffset = baseOffset * density;

		bounds = new Rect();
		arcBounds = new RectF();


	}


	/**
	 * Paints in layers, so later calls cover earlier ones: fill and outline, wedges, altitudes
	 * with right-angle marks, mode highlight, labels, angle glyphs. With mode still null every
	 * comparison is false, so only the plain diagram with the h and h₂ labels appears.
	 */
	private void drawTriangle(Canvas canvas)
	{

		// The vertices go apex, bottom-right, bottom-left, and close() adds the left side.
		Path path = new Path();
		path.moveTo(bounds.left + baseOffset, bounds.top);
		path.lineTo(bounds.right, bounds.bottom);
		path.lineTo(bounds.left, bounds.bottom);
		path.close();
		MathUtils.inverseDegrees(TrigFunction.Tg, sideLength / baseWidth);

		// The fill goes first so the outline stroke stays visible on top of it.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, outlinePaint);

		if (mode == TriangleElement2.Area) {
			canvas.drawPath(path, areaPaint);
			canvas.drawPath(path, highlightPaint);
		}

		// drawArc measures clockwise from the positive x axis with y pointing down, so this wedge
		// starts at 360 - betaAngle and ends on the base. With betaAngle 59.3 it covers 300.7 to
		// 360 degrees.
		arcBounds.set(bounds.left - markerRadius, bounds.bottom - markerRadius, bounds.left + markerRadius, bounds.bottom + markerRadius);
		canvas.drawArc(arcBounds, 360 - betaAngle, betaAngle, true, outlinePaint);

		arcBounds.set(bounds.right - markerRadius, bounds.bottom - markerRadius, bounds.right + markerRadius, bounds.bottom + markerRadius);
		// Starts pointing left along the base and sweeps alphaAngle clockwise, which on screen
		// turns upward toward the right side.
		canvas.drawArc(arcBounds, 180, alphaAngle, true, outlinePaint );

		arcBounds.set(bounds.left + baseOffset - markerRadius, bounds.top - markerRadius, bounds.left + baseOffset + markerRadius, bounds.top + markerRadius);
		// Runs from alphaAngle, the direction down the right side, to alphaAngle + gammaAngle =
		// 180 - betaAngle, the direction down the left side.
		canvas.drawArc(arcBounds, alphaAngle, gammaAngle, true, outlinePaint);



		//h
		Path heightPath = new Path();
		// Because the apex sits over the base centre, this vertical altitude meets the base at its
		// midpoint.
		heightPath.moveTo(bounds.left + baseOffset, bounds.bottom);
		heightPath.lineTo(bounds.left + baseOffset, bounds.top);
		canvas.drawPath(heightPath, outlinePaint);

		arcBounds.set(bounds.left + baseOffset - markerRadius / 2, bounds.bottom - markerRadius / 2, bounds.left + baseOffset + markerRadius / 2, bounds.bottom + markerRadius / 2);
		// The quarter arc from 270 to 360 degrees marks the right angle above and to the right of
		// the foot, and a dot is placed inside it.
		canvas.drawArc(arcBounds, 270, 90, true, outlinePaint);

		canvas.drawPoint(bounds.left + baseOffset + markerRadius / 8, bounds.bottom - markerRadius / 8, outlinePaint);



		// h2
		arcBounds.set(footPoint.x - markerRadius / 2, footPoint.y - markerRadius / 2, footPoint.x + markerRadius / 2, footPoint.y + markerRadius / 2);

		Path h2Path = new Path();
		// In MedianB mode the second altitude and its mark are skipped so the median stands alone.
		if (mode != TriangleElement2.MedianB) {
			h2Path.moveTo(footPoint.x, footPoint.y);
			h2Path.lineTo(bounds.right, bounds.bottom);
			canvas.drawPath(h2Path, outlinePaint);

			// Starts at 90 - betaAngle, perpendicular to the left side toward the bottom-right
			// corner, and ends at 180 - betaAngle, along the side toward the base.
			canvas.drawArc(arcBounds, 90 - betaAngle, 90, true, outlinePaint);
			canvas.drawPoint(footPoint.x + markerRadius / 8, footPoint.y + markerRadius / 4, outlinePaint);
		}



			Path markPath = new Path();

			if (mode == TriangleElement2.SideA) {
				canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
				// The end ticks reach 5 raw pixels either side and are not scaled by density.
				canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
				canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
			} else if (mode == TriangleElement2.SideB) {
				// Both slanted sides are highlighted, each with short end ticks.
				canvas.drawLine(bounds.left + baseOffset, bounds.top, bounds.left, bounds.bottom, highlightPaint);
				canvas.drawLine(bounds.left + baseOffset - 5, bounds.top - 2, bounds.left + baseOffset + 5, bounds.top + 2, highlightPaint);
				canvas.drawLine(bounds.left - 5, bounds.bottom - 2, bounds.left + 5, bounds.bottom + 2, highlightPaint);
				canvas.drawLine(bounds.left + baseOffset, bounds.top, bounds.right, bounds.bottom, highlightPaint);
				canvas.drawLine(bounds.left + baseOffset - 2, bounds.top + 3, bounds.left + baseOffset + 2, bounds.top - 3, highlightPaint);
				canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, highlightPaint);
			} else if (mode == TriangleElement2.SideC) {
				canvas.drawLine(bounds.left + baseOffset, bounds.top, bounds.right, bounds.bottom, highlightPaint);
				canvas.drawLine(bounds.left + baseOffset - 2, bounds.top + 3, bounds.left + baseOffset + 2, bounds.top - 3, highlightPaint);
				canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, highlightPaint);
			} else {
			// Both modes share the vertical line, since in this isosceles shape the altitude to
			// the base is also its median.
			if (mode == TriangleElement2.HeightA || mode == TriangleElement2.MedianA) {
					canvas.drawLine(bounds.left + baseOffset, bounds.top, bounds.left + baseOffset, bounds.bottom, highlightPaint);
					canvas.drawLine(bounds.left + baseOffset - 5, bounds.top, bounds.left + baseOffset + 5, bounds.top, highlightPaint);
					canvas.drawLine(bounds.left + baseOffset - 5, bounds.bottom, bounds.left + baseOffset + 5, bounds.bottom, highlightPaint);
			} else {
				 if (mode == TriangleElement2.HeightB) {
					canvas.drawLine(bounds.right, bounds.bottom, footPoint.x, footPoint.y, highlightPaint);
				} else {
				if (mode == TriangleElement2.HeightC) {

					// no implementation set.
				} else {
					 if (mode == TriangleElement2.MedianB) {
						// The median runs from the left side's midpoint to the bottom-right
						// corner, and m₂ is written along it.
						Path mediaPathSec= new Path();
						mediaPathSec.moveTo(sideMidpoint.x, sideMidpoint.y);

						mediaPathSec.lineTo(bounds.right, bounds.bottom);
						canvas.drawPath(mediaPathSec, highlightPaint);

						canvas.drawTextOnPath("m₂", mediaPathSec, -20 * density, -8 * density, labelPaint2);
				}

				}
			}
			}
		}
		// markPath is used only from here on. Each label path follows a side so drawTextOnPath
		// writes the letter parallel to it, and the negative vertical offset lifts the letter
		// above the line.
		markPath.moveTo(bounds.left, bounds.bottom);
		markPath.lineTo(bounds.right, bounds.bottom);
		canvas.drawTextOnPath("a", markPath, -10 * density, -5 * density, labelPaint2);

		 markPath = new Path();


		markPath.moveTo(bounds.left, bounds.bottom);
		markPath.lineTo(bounds.left + baseOffset, bounds.top);
		canvas.drawTextOnPath("b", markPath, 0, -5 * density, labelPaint2);

		markPath= new Path();
		markPath.moveTo(bounds.left + baseOffset, bounds.top);
		markPath.lineTo(bounds.right, bounds.bottom);
		canvas.drawTextOnPath("b", markPath, 0, -5 * density, labelPaint2);

		// The altitude label reads m₁ in MedianA and h in every other mode except MedianB, which
		// omits it.
		if (mode == TriangleElement2.MedianA)
		canvas.drawTextOnPath("m₁", heightPath, -20 * density, -8 * density, labelPaint2);
		else
		if (mode != TriangleElement2.MedianB)
		canvas.drawTextOnPath("h", heightPath, -20 * density, -5 * density, labelPaint2);
		if (mode != TriangleElement2.MedianB)
			canvas.drawTextOnPath("h₂", h2Path, 0, -5 * density, labelPaint2);
		// Repaints the chosen wedges in highlightPaint over the outline wedges: Beta covers both
		// base corners and Alpha covers the apex.
		if (mode == TriangleElement2.Beta) {
			arcBounds.set(bounds.right - markerRadius, bounds.bottom - markerRadius, bounds.right + markerRadius, bounds.bottom + markerRadius);
			canvas.drawArc(arcBounds, 180, alphaAngle, true, highlightPaint);
			arcBounds.set(bounds.left - markerRadius, bounds.bottom - markerRadius, bounds.left + markerRadius, bounds.bottom + markerRadius);
			canvas.drawArc(arcBounds, 360 - betaAngle, betaAngle, true, highlightPaint);
		} else {
		if (mode == TriangleElement2.Alpha) {
			arcBounds.set(bounds.left + baseOffset -  markerRadius, bounds.top -  markerRadius, bounds.left + baseOffset + markerRadius, bounds.top + markerRadius);
			canvas.drawArc(arcBounds, alphaAngle, gammaAngle, true, highlightPaint);

		}
		}

		// Draw perimeter highlight.
		if (mode == TriangleElement2.Perimeter || mode == TriangleElement2.Area)
			canvas.drawPath(path, highlightPaint);

		// draw angle labels
		canvas.drawText("α", bounds.left - 10 * density + baseOffset, bounds.top + labelSize / 2 + 5, labelPaint);
		// β appears at both base corners, each inset by half the label size.
		canvas.drawText("β", bounds.right - labelSize / 2, bounds.bottom - labelSize / 8, labelPaint);
		canvas.drawText("β", bounds.left + labelSize / 2, bounds.bottom - labelSize / 8, labelPaint);

		markPath.reset();
	}

	@Override
	public void setMode(int newMode)
	{
		// values() maps the int to the enum by declaration order, so an index outside 0 to length
		// - 1 throws ArrayIndexOutOfBoundsException. invalidate then schedules onDraw with the new
		// highlight.
		mode = TriangleElement2.values()[newMode];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The base class draws first so the triangle paints over it; drawTriangle depends on
		// footPoint and sideMidpoint, which only onSizeChanged assigns.
		drawTriangle(canvas);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = getWidth();
		viewHeight = getHeight();
		// A square on the shorter dimension is centred in the view.
		int size = Math.min(viewWidth, viewHeight);

		int inset = super.inset;

		markerRadius = 45 * density;

		// logicalInset pushes both the left and right edges out past the square, so the base ends
		// up wider than the height.
		int logicalInset = PaintFactory.applyScaleInt(30);

		labelSize = 60 * density;

		// Example for a 600x400 view with inset 40 and logicalInset 30: left = 100 + 40 - 30 =
		// 110, top = 40, right = 100 + 400 - 40 + 30 = 490, bottom = 360.
		bounds.set((viewWidth - size) / 2 + inset - logicalInset,  (viewHeight-size) / 2 + inset, (viewWidth - size) / 2 + size - inset + logicalInset,  (viewHeight-size) / 2 + size - inset);

		arcBounds.set(bounds.left - markerRadius / 2, bounds.bottom - markerRadius / 2, bounds.left + markerRadius / 2, bounds.bottom + markerRadius / 2);

		baseWidth = bounds.right - bounds.left;
		// Putting the apex over the base centre makes sideLength equal otherSideLength. In the
		// example baseWidth = 380, baseOffset = 190, height = 320 and each side ≈ 372.16.
		baseOffset = baseWidth / 2;
		height = bounds.bottom - bounds.top;
		sideLength = (float) Math.sqrt(baseOffset * baseOffset + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		otherSideLength = (float) Math.sqrt((baseWidth - baseOffset) * (baseWidth- baseOffset) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));


		// Each base angle is the arcsine of height over its side. Here asin(320 / 372.16) ≈ 59.3,
		// so both base angles are about 59.3 and gammaAngle ≈ 61.4.
		betaAngle = (float) MathUtils.inverseDegrees(TrigFunction.Sin, height / sideLength);
		alphaAngle = (float) MathUtils.inverseDegrees(TrigFunction.Sin, height/ otherSideLength);
		gammaAngle = 180f - alphaAngle - betaAngle;
		// area holds base times height, twice the triangle's area, so dividing by a side gives the
		// altitude onto that side: 121600 / 372.16 ≈ 326.7.
		float area = 2 * (baseWidth * height / 2);
		altitudeLeft = area / sideLength;
		altitudeRight = area / otherSideLength;

		float footLeftFromBaseLeft = (float) Math.sqrt(sideLength * sideLength - altitudeRight * altitudeRight);
		float footRightFromBaseRight = otherSideLength - footLeftFromBaseLeft;

		float footLeftY = (float) TrigSolver.solve(Angle.of(footRightFromBaseRight), Angle.of(alphaAngle), TrigFunction.Sin).getValue();
		float footLeftX = (float) TrigSolver.solve(Angle.of(footRightFromBaseRight), Angle.of(alphaAngle), TrigFunction.Cos).getValue();

		footPoint = new PointF(bounds.right - footLeftX, bounds.bottom - footLeftY);

		float footRightFromBaseLeft = (float) Math.sqrt(otherSideLength * otherSideLength - altitudeLeft * altitudeLeft);
		float footLeftFromBaseRight = sideLength - footRightFromBaseLeft;

		double foot2Y = TrigSolver.solve(Angle.of(footLeftFromBaseRight), Angle.of(betaAngle), TrigFunction.Sin).getValue();
		double foot2X = TrigSolver.solve(Angle.of(footLeftFromBaseRight), Angle.of(betaAngle), TrigFunction.Cos).getValue();
		// The foot is offset from the bottom-left corner: foot2X is added to the right, and foot2Y
		// is subtracted because screen y grows downward.
		footPoint = new PointF((float) (bounds.left + foot2X), (float) (bounds.bottom - foot2Y));

		// median
		sideMidpoint = new PointF((bounds.left + bounds.left + baseOffset) / 2.0f, (bounds.bottom + bounds.top) / 2);


	}
}
