/*
 * Draws a slanted four-sided figure with its diagonals d₁ and d₂, the height h with a right-angle
 * marker, the angles α and β, and side labels, and highlights the part chosen by RhombusProperty.
 * drawContent recomputes every corner from the current view size on each draw and stores the
 * corners in the four Point fields, so no size handler is needed. setMode only stores the measure
 * and invalidates. The paints and the reusable Point and RectF objects are created once in the
 * constructor.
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
import app.triangle3.RhombusProperty;

public class TriangleDiagramView extends ShapeView3 {

	protected Paint fillPaint = PaintFactory.createFillPaint();
	protected Paint edgePaint = PaintFactory.createEdgePaint();
	protected Paint accentPaint;
	protected Paint labelPaint13;
	/**
	 * vertexLeft and vertexRight are the top corners; vertexApex is the bottom-left corner and
	 * vertexBottom the bottom-right.
	 */
	private   Point vertexLeft, vertexRight, vertexApex, vertexBottom;


	/**
	 * config is not read.
	 */
	public TriangleDiagramView(Context context, DiagramConfig config) {
		super(context);
		PaintFactory.resetDefaults();
		accentPaint = PaintFactory.createStrokePaint();
		labelPaint13 = PaintFactory.createTextPaint();
		density = this.getContext().getResources().getDisplayMetrics().density;
		baseOffset = PaintFactory.applyScaleInt(40);
		vertexLeft = new Point();
		vertexRight = new Point();
		vertexApex = new Point();
		vertexBottom = new Point();
		new Rect();
		arcBounds = new RectF();
	}

	private RhombusProperty measure;
	protected final float density;

	protected RectF arcBounds;
	/**
	 * Horizontal shift between each bottom corner and the top corner above it, set to 40 scaled
	 * units.
	 */
	private int   baseOffset;

	private void drawContent(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		int size = Math.min(width, height);
		int inset = this.inset;
		int smallRadius = (int) (10 * density);
		int bigRadius = (int) (30 * density);

		int minOffsetLeft = (width - size) / 2;
		int minOffsetTop = (height - size) / 2;
		int maxOffsetLeft = minOffsetLeft + size;
		// sizeShifted is the square side minus both insets, and it serves as the length of the
		// slanted sides.
		int sizeShifted = maxOffsetLeft - inset - (minOffsetLeft + inset);
		// Vertical height for a slanted side that runs baseOffset across. Example: sizeShifted 300
		// and baseOffset 40 give sqrt(88400) ≈ 297.3. If baseOffset exceeds sizeShifted, the root
		// is NaN and hypotinuseInt becomes 0.
		double hypotinuse = Math.sqrt(sizeShifted * sizeShifted - baseOffset * baseOffset);
		int hypotinuseInt = (int) hypotinuse;
		// Slope of the slanted sides against the horizontal, about asin(0.991) ≈ 82.3 in the
		// example. It is passed to drawArc, which takes degrees.
		double angle = MathUtils.inverse(TrigFunction.Sin, hypotinuse / sizeShifted);

		// Centres the height: in the example (300 - 297)/2 adds 1 to inset. The same value is also
		// applied horizontally.
		int verticalOffset = inset + (sizeShifted - hypotinuseInt) / 2;

		// Each top corner lies baseOffset to the right of the bottom corner below it. Every x also
		// gets + baseOffset/2, so the slant is split evenly around the centre.
		vertexLeft.set(minOffsetLeft + verticalOffset + baseOffset / 2, minOffsetTop + verticalOffset);
		vertexRight.set(maxOffsetLeft - verticalOffset + baseOffset / 2, minOffsetTop + verticalOffset);
		vertexBottom.set(maxOffsetLeft - verticalOffset - baseOffset + baseOffset / 2, minOffsetTop + verticalOffset + hypotinuseInt);
		vertexApex.set(minOffsetLeft + verticalOffset - baseOffset + baseOffset / 2, minOffsetTop + verticalOffset + hypotinuseInt);


		// baseEdge is the closed outline through the four corners in order; leftEdge is reused
		// below as a label baseline.
		Path baseEdge, leftEdge;
		baseEdge = new Path();
		baseEdge.moveTo(vertexLeft.x, vertexLeft.y);
		baseEdge.lineTo(vertexRight.x, vertexRight.y);
		baseEdge.lineTo(vertexBottom.x, vertexBottom.y);
		baseEdge.lineTo(vertexApex.x, vertexApex.y);
		baseEdge.close();

		// Area fills the outline with a fresh label paint on each draw, and accentPaint outlines
		// it at the end.
		if (measure == RhombusProperty.Area)
				canvas.drawPath(baseEdge, PaintFactory.createLabelPaint());
		else
				canvas.drawPath(baseEdge, edgePaint);

		// right-angle marker at the foot of the height
		arcBounds.set(vertexApex.x + baseOffset - smallRadius, vertexApex.y - smallRadius, vertexApex.x + baseOffset + smallRadius, vertexApex.y + smallRadius);
		// Quarter sector from 270 to 360 degrees, up and right of the foot at vertexApex.x +
		// baseOffset, which lies directly below vertexLeft; a dot sits inside it.
		canvas.drawArc(arcBounds, 270f, 90f, true, fillPaint);
		canvas.drawPoint(vertexApex.x + baseOffset + smallRadius / 3, vertexApex.y - smallRadius / 3, fillPaint);





		// Redraws the outline with fillPaint over the marker, then draws d₁ (bottom-left to
		// top-right), d₂ (top-left to bottom-right) and the height straight down from vertexLeft.
		canvas.drawPath(baseEdge, fillPaint);
		canvas.drawLine(vertexApex.x, vertexApex.y, vertexRight.x, vertexRight.y, fillPaint);
		canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexBottom.x, vertexBottom.y, fillPaint);
		canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexApex.x + baseOffset, vertexApex.y, fillPaint);

		leftEdge = new Path();
		leftEdge.moveTo(vertexApex.x, vertexApex.y);
		leftEdge.lineTo(vertexLeft.x, vertexLeft.y);
		canvas.drawTextOnPath("a", leftEdge, 0f, -5f * density, labelPaint13);
		leftEdge = new Path();
		leftEdge.moveTo(vertexApex.x, vertexApex.y);
		leftEdge.lineTo(vertexBottom.x, vertexBottom.y);
		canvas.drawTextOnPath("a", leftEdge, 0f, -5f * density, labelPaint13);

		leftEdge = new Path();
		leftEdge.moveTo(vertexApex.x + baseOffset, vertexApex.y);
		leftEdge.lineTo(vertexLeft.x, vertexLeft.y);
		canvas.drawTextOnPath("h", leftEdge, 0f, -5f * density, labelPaint13);

		Path rightEdge = new Path();
		// The d₁ label path runs from the middle of its diagonal to vertexRight, and the d₂ path
		// from vertexLeft to the middle of its diagonal, so both labels sit on the upper halves.
		rightEdge.moveTo(vertexApex.x + (vertexRight.x - vertexApex.x) / 2, vertexApex.y - hypotinuseInt / 2);
		rightEdge.lineTo(vertexRight.x, vertexRight.y);
		canvas.drawTextOnPath("d₁", rightEdge, 0f, -7f * density, labelPaint13);
		Path leftEdge2 = new Path();
		leftEdge2.moveTo(vertexLeft.x, vertexLeft.y);
		leftEdge2.lineTo(vertexLeft.x + (vertexBottom.x - vertexLeft.x) / 2, vertexLeft.y + hypotinuseInt / 2);
		canvas.drawTextOnPath("d₂", leftEdge2, 0f, -7f * density, labelPaint13);

		int previewAngleSize = bigRadius;

		arcBounds.set(
				vertexApex.x - previewAngleSize,
				vertexApex.y - previewAngleSize,
				vertexApex.x + previewAngleSize,
				vertexApex.y + previewAngleSize
		);
		// The α sector at the bottom-left corner sweeps from 360 - angle to 360, between the left
		// side and the bottom edge; only Alpha uses accentPaint.
		if (measure == RhombusProperty.Alpha)
				canvas.drawArc(arcBounds, 360 - (float) angle, (float) angle, true, accentPaint);
		else
				canvas.drawArc(arcBounds, 360 - (float) angle, (float) angle, true, fillPaint);
		canvas.drawText("α", vertexApex.x + previewAngleSize / 2, vertexApex.y - previewAngleSize / 3, labelPaint);
		arcBounds.set(
				vertexBottom.x - previewAngleSize,
				vertexBottom.y - previewAngleSize,
				vertexBottom.x + previewAngleSize,
				vertexBottom.y + previewAngleSize
		);
		// β at the bottom-right corner sweeps clockwise from 180 by 180 - angle up to the right
		// side, so α + β = 180; only Beta uses accentPaint.
		if (measure == RhombusProperty.Beta)
				canvas.drawArc(arcBounds, 180, 180 - (float) angle, true, accentPaint);
		else

				canvas.drawArc(arcBounds, 180, 180 - (float) angle, true, fillPaint);

		canvas.drawText("β", vertexBottom.x - previewAngleSize / 2, vertexBottom.y - previewAngleSize / 3, labelPaint);

		// The diagonal and height modes redraw the chosen segment with accentPaint and add short
		// end ticks in fixed pixels, not scaled by density.
		if (measure == RhombusProperty.Diagonal1) {
			canvas.drawLine(vertexApex.x, vertexApex.y, vertexRight.x, vertexRight.y, accentPaint);
			canvas.drawLine(vertexApex.x - 4, vertexApex.y - 5, vertexApex.x + 4, vertexApex.y + 5, accentPaint);
			canvas.drawLine(vertexRight.x - 4, vertexRight.y - 5, vertexRight.x + 4, vertexRight.y + 5, accentPaint);
		}
		if (measure == RhombusProperty.Diagonal2) {
			canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexBottom.x, vertexBottom.y, accentPaint);
			canvas.drawLine(vertexLeft.x - 5, vertexLeft.y + 4, vertexLeft.x + 5, vertexLeft.y - 4, accentPaint);
			canvas.drawLine(vertexBottom.x - 5, vertexBottom.y + 4, vertexBottom.x + 5, vertexBottom.y - 4, accentPaint);
		}

		if (measure == RhombusProperty.Height) {
			canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexApex.x + baseOffset, vertexApex.y, accentPaint);
			canvas.drawLine(vertexLeft.x - 5, vertexLeft.y, vertexLeft.x + 5, vertexLeft.y, accentPaint);
			canvas.drawLine(vertexApex.x + baseOffset - 5, vertexApex.y, vertexApex.x + baseOffset + 5, vertexApex.y, accentPaint);
		}

		// Side marks the bottom edge, with vertical end ticks 5px each way.
		if (measure == RhombusProperty.Side) {
			canvas.drawLine(vertexApex.x, vertexApex.y, vertexBottom.x, vertexBottom.y, accentPaint);
			canvas.drawLine(vertexApex.x - 0, vertexApex.y - 5, vertexApex.x , vertexApex.y +5, accentPaint);
			canvas.drawLine(vertexBottom.x , vertexBottom.y - 5, vertexBottom.x , vertexBottom.y  + 5, accentPaint);
		}

		if (measure == RhombusProperty.Perimeter || measure == RhombusProperty.Area)
				canvas.drawPath(baseEdge, accentPaint);
	}

	@Override
	public void setMode(int mode) {
		// mode is a RhombusProperty ordinal, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException. Nothing is recomputed here because drawContent rebuilds
		// the geometry on every draw.
		measure = RhombusProperty.values()[mode];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
}
