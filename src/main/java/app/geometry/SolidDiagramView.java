/*
 * Draws a cube in oblique projection and highlights one quantity chosen by SolidMeasure, such as
 * an edge, a face or space diagonal, the area, the volume, or the circumscribed or inscribed
 * sphere. onSizeChanged computes all geometry into the shared rect, Path, center and radius
 * fields. drawContent, called from onDraw, only paints those fields, using paints created in the
 * constructor. setMode picks the measure by ordinal and reruns onSizeChanged, because the inset
 * depends on the measure, then invalidates. The geometry fields stay null until onSizeChanged has
 * run, and drawContent dereferences them.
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
import app.triangle3.DiagramConfig;
import app.triangle3.SolidMeasure;

public class SolidDiagramView extends ShapeView3 {

	/**
	 * Half of diagonalLength, and the radius of the circle drawn for Circumradius and
	 * CircumsphereVolume.
	 */
	float circumradius;
	float inradius;

	Path                  circumradiusPath;
	Path                  inradiusPath;
	private SolidMeasure measure;
	/**
	 * Cube edge length in pixels after onSizeChanged; as the inscribed circle's diameter, it also
	 * sets inradius to half of it.
	 */
	int   inradiusDiameter;
	float diagonalLength;
	/**
	 * Back top-right corner. It stays fixed when rect is shrunk to the cube edge, and edgeOffset
	 * is recomputed from it.
	 */
	PointF cornerPoint;
	PointF center;

	/**
	 * frontFace holds the top parallelogram and sideFace the right one. lowerFrontEdge and
	 * lowerLeftEdge together form the three hidden back edges. spaceDiagonal runs from the front
	 * top-left corner to the back bottom-right corner, and faceDiagonal crosses the front square.
	 */
	Path frontFace;
	Path sideFace;
	Path lowerFrontEdge;
	Path lowerLeftEdge;
	Path spaceDiagonal;
	Path faceDiagonal;

	protected Paint fillPaint    = PaintFactory.createFillPaint();
	protected Paint edgePaint    = PaintFactory.createEdgePaint();
	protected Paint accentPaint;
	protected Paint labelPaint12;
	protected Paint pointPaint;
	protected Paint lineNeutralPaint;
	protected Paint highlightLinePaint ;
	protected final float   density;
	protected       Rect    rect;
	protected       RectF   circleBounds;
	protected       RectF   ovalBounds;
	/**
	 * Equal horizontal and vertical shift from a front corner to its back corner. It starts at
	 * 40dp and is then reset to rect.top minus cornerPoint.y.
	 */
	int edgeOffset;


	/**
	 * resetDefaults runs before the factory creates this view's paints; config is not read.
	 */
	public SolidDiagramView(Context context, DiagramConfig config) {
		super(context);
		PaintFactory.resetDefaults();

		accentPaint = PaintFactory.createStrokePaint();
		labelPaint12 = PaintFactory.createTextPaint();
		pointPaint = PaintFactory.createLabelPaint();
		lineNeutralPaint = PaintFactory.createLineNeutralPaint();
		highlightLinePaint = PaintFactory.createDashedPaint();

		density = this.getContext().getResources().getDisplayMetrics().density;
		rect = new Rect();
		circleBounds = new RectF();
		ovalBounds = new RectF();
	}

	/**
	 * Paints in a fixed order, so later strokes and fills lie over earlier ones; which pieces
	 * appear, and with which paint, depends only on measure.
	 */
	private void drawContent(Canvas canvas) {

		// The radius line comes first, then the circle twice (pointPaint, then accentPaint on
		// top). Next comes an ellipse as wide as the circle and 40dp tall, and finally the radius
		// line again with highlightLinePaint.
		if (measure == SolidMeasure.CircumsphereVolume) {
			canvas.drawPath(circumradiusPath, lineNeutralPaint);
			canvas.drawCircle(center.x, center.y, circumradius, pointPaint);
			canvas.drawCircle(center.x, center.y, circumradius, accentPaint);
			canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, labelPaint12);
			ovalBounds.set(
					center.x - circumradius,
					center.y - 20 * density,
					center.x + circumradius,
					center.y + 20 * density
			);
			canvas.drawOval(ovalBounds, highlightLinePaint);
			canvas.drawPath(circumradiusPath, highlightLinePaint);
		}

		// Area and Volume paint the front square and both visible faces with pointPaint and then
		// accentPaint, and draw the hidden edges with highlightLinePaint.
		if (measure == SolidMeasure.Area || measure == SolidMeasure.Volume) {
			canvas.drawRect(rect, pointPaint);
			canvas.drawRect(rect, accentPaint);

			canvas.drawPath(frontFace, pointPaint);
			canvas.drawPath(frontFace, accentPaint);
			canvas.drawPath(sideFace, pointPaint);
			canvas.drawPath(sideFace, accentPaint);

			canvas.drawPath(lowerFrontEdge, highlightLinePaint);
			canvas.drawPath(lowerLeftEdge, highlightLinePaint);
		}
		else {
			// In the other modes the faces get fillPaint, and the edgePaint outlines are left out
			// for CircumsphereVolume.
			canvas.drawPath(frontFace, fillPaint);
			if (measure != SolidMeasure.CircumsphereVolume) {
				canvas.drawPath(frontFace, edgePaint);
				canvas.drawPath(sideFace, edgePaint);
			}
			canvas.drawPath(sideFace, fillPaint);
			// FaceArea marks only the front square.
			if (measure == SolidMeasure.FaceArea) {
				canvas.drawRect(rect, pointPaint);
				canvas.drawRect(rect, accentPaint);
			}
			else {
				if (measure != SolidMeasure.CircumsphereVolume)
						canvas.drawRect(rect, edgePaint);
				canvas.drawRect(rect, fillPaint);
			}
			// PerimeterBase outlines the front square with accentPaint over the fillPaint square
			// drawn just before.
			if (measure == SolidMeasure.PerimeterBase)
					canvas.drawRect(rect, accentPaint);
			canvas.drawPath(lowerFrontEdge, lineNeutralPaint);
			canvas.drawPath(lowerLeftEdge, lineNeutralPaint);
		}

		// The three sphere modes (Circumradius, CircumsphereVolume, InsphereVolume) hide both
		// diagonals and their labels. Otherwise the selected diagonal uses highlightLinePaint and
		// the other uses lineNeutralPaint.
		if (measure == SolidMeasure.SpaceDiagonal) {
			canvas.drawPath(spaceDiagonal, highlightLinePaint);
		}
		else if (measure != SolidMeasure.Circumradius && measure != SolidMeasure.CircumsphereVolume && measure != SolidMeasure.InsphereVolume) {
			canvas.drawPath(spaceDiagonal, lineNeutralPaint);
		}
		if (measure != SolidMeasure.Circumradius && measure != SolidMeasure.CircumsphereVolume && measure != SolidMeasure.InsphereVolume)
				canvas.drawTextOnPath("d", spaceDiagonal, 0, -5 * density, labelPaint12);

		if (measure == SolidMeasure.FaceDiagonal) {
			canvas.drawPath(faceDiagonal, highlightLinePaint);
		}
		else if (measure != SolidMeasure.Circumradius && measure != SolidMeasure.CircumsphereVolume && measure != SolidMeasure.InsphereVolume) {
			canvas.drawPath(faceDiagonal, lineNeutralPaint);
		}
		if (measure != SolidMeasure.Circumradius && measure != SolidMeasure.CircumsphereVolume && measure != SolidMeasure.InsphereVolume)
				canvas.drawTextOnPath("d₁", faceDiagonal, 0, -5 * density, labelPaint12);

		// baseEdge serves only as a baseline for the bottom "a" label. The SideLength marker is
		// plain lines along the same edge, with 5px end ticks that are not scaled by density.
		Path baseEdge = new Path();
		baseEdge.moveTo(rect.left, rect.bottom);
		baseEdge.lineTo(rect.right, rect.bottom);
		if (measure == SolidMeasure.SideLength) {
			canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, accentPaint);
			canvas.drawLine(rect.right, rect.bottom - 5, rect.right, rect.bottom + 5, accentPaint);
			canvas.drawLine(rect.left, rect.bottom - 5, rect.left, rect.bottom + 5, accentPaint);
		}
		if (measure != SolidMeasure.CircumsphereVolume && measure != SolidMeasure.InsphereVolume) {

			canvas.drawTextOnPath("a", baseEdge, 0, -5 * density, labelPaint12);
			Path sideEdge = new Path();
			sideEdge.moveTo(rect.right, rect.bottom);
			sideEdge.lineTo(rect.right + edgeOffset, rect.bottom - edgeOffset);
			// The positive 13dp offset puts these labels on the other side of the receding and
			// vertical back edges from the -5dp labels.
			canvas.drawTextOnPath("a", sideEdge, 0, 13 * density, labelPaint12);

			sideEdge.reset();
			sideEdge.moveTo(rect.right + edgeOffset, rect.bottom - edgeOffset);
			sideEdge.lineTo(rect.right + edgeOffset, rect.top - edgeOffset);
			canvas.drawTextOnPath("a", sideEdge, 0, 13 * density, labelPaint12);
			sideEdge.reset();
		}

		// Circumradius shows the circle and its ellipse only in fillPaint and lineNeutralPaint,
		// with the radius line highlighted; Inradius below does the same with inradius.
		if (measure == SolidMeasure.Circumradius) {
			canvas.drawPath(circumradiusPath, highlightLinePaint);
			canvas.drawCircle(center.x, center.y, circumradius, fillPaint);
			canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, labelPaint12);
			ovalBounds.set(
					center.x - circumradius,
					center.y - 20 * density,
					center.x + circumradius,
					center.y + 20 * density
			);
			canvas.drawOval(ovalBounds, lineNeutralPaint);
		}
		if (measure == SolidMeasure.Inradius) {
			canvas.drawPath(inradiusPath, highlightLinePaint);
			canvas.drawCircle(center.x, center.y, inradius, fillPaint);
			canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, labelPaint12);
			ovalBounds.set(
					center.x - inradius,
					center.y - 20 * density,
					center.x + inradius,
					center.y + 20 * density
			);
			canvas.drawOval(ovalBounds, lineNeutralPaint);
		}
		// InsphereVolume paints the inscribed circle and ends by drawing the front square with
		// fillPaint over it.
		if (measure == SolidMeasure.InsphereVolume) {
			canvas.drawCircle(center.x, center.y, inradius, pointPaint);
			canvas.drawCircle(center.x, center.y, inradius, accentPaint);
			canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, labelPaint12);
			ovalBounds.set(
					center.x - inradius,
					center.y - 20 * density,
					center.x + inradius,
					center.y + 20 * density
			);
			canvas.drawOval(ovalBounds, highlightLinePaint);
			canvas.drawPath(inradiusPath, lineNeutralPaint);
			canvas.drawRect(rect, fillPaint);

		}
	}

	@Override
	public void setMode(int mode) {
		// mode is used as a SolidMeasure ordinal, so any value outside 0 to values().length - 1
		// throws ArrayIndexOutOfBoundsException. The geometry is rebuilt at the current size
		// because the inset depends on the measure.
		measure = SolidMeasure.values()[mode];
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());



		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		drawContent(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int minWidth = getWidth();
		// The drawing area is a square whose side is the smaller of the width and the height less
		// 10 scaled units, centred in the view.
		int maxHeight = getHeight() - PaintFactory.applyScaleInt(10);

		int size = Math.min(minWidth, maxHeight);

		int inset = this.inset;
		// These two modes use a fixed 30dp inset instead of the inherited one, since their circle
		// is wider than the cube.
		if (this.measure == SolidMeasure.Circumradius || this.measure == SolidMeasure.CircumsphereVolume)
				inset = (int) (10 * 3 * density);

		edgeOffset = (int) (40 * density);
		int dotRadius = (int) (15 *density);



		// First pass: a square of side size - 2·inset - edgeOffset, so that its back corners,
		// shifted up and right by edgeOffset, still fit. Example at density 1, inset 0 and a 300px
		// area: rect (0,40,260,300) and cornerPoint (300,0).
		rect.set((minWidth - size) / 2 + inset, (maxHeight - size) / 2 + inset + edgeOffset,
		         (minWidth - size) / 2 + size - inset - edgeOffset, (maxHeight - size) / 2 + size - inset);



		cornerPoint = new PointF();
		cornerPoint.x = rect.right + edgeOffset;
		cornerPoint.y = rect.top - edgeOffset;

		// Distance from the front bottom-left corner to cornerPoint; in the example sqrt(300² +
		// 300²) ≈ 424.3, giving an edge of 244.
		diagonalLength = (float) (Math.sqrt((cornerPoint.x - rect.left) * (cornerPoint.x - rect.left) + (cornerPoint.y - rect.bottom) * (cornerPoint.y - rect.bottom)));

		// edge length of a cube whose space diagonal is diagonalLength
		inradiusDiameter = (int) (diagonalLength * Math.sqrt(3) / 3.0);

		// Shrinks the square to that edge while keeping its bottom-left corner, giving
		// (0,56,244,300). Because the first rect is square, the new edgeOffset of 56 makes
		// rect.right + edgeOffset equal cornerPoint.x again.
		rect.set(
				rect.left,
				rect.bottom - inradiusDiameter,
				rect.left + inradiusDiameter,
				rect.bottom
		);

		edgeOffset = (int) (rect.top - cornerPoint.y);

		circleBounds.set(
				rect.right - dotRadius,
				rect.bottom - dotRadius,
				rect.right + dotRadius,
				rect.bottom + dotRadius
		);



		// Every path below is rebuilt from the final rect and edgeOffset, so they must follow both
		// resets above.
		frontFace = new Path();
		frontFace.moveTo(rect.left, rect.top);
		frontFace.lineTo(rect.left + edgeOffset, rect.top - edgeOffset);
		frontFace.lineTo(rect.right + edgeOffset, rect.top - edgeOffset);
		frontFace.lineTo(rect.right, rect.top);
		frontFace.close();

		sideFace = new Path();
		sideFace.moveTo(rect.right, rect.top);
		sideFace.lineTo(rect.right + edgeOffset, rect.top - edgeOffset);
		sideFace.lineTo(rect.right + edgeOffset, rect.bottom - edgeOffset);
		sideFace.lineTo(rect.right, rect.bottom);
		sideFace.close();

		lowerFrontEdge = new Path();
		lowerFrontEdge.moveTo(rect.left + edgeOffset, rect.top - edgeOffset);
		lowerFrontEdge.lineTo(rect.left + edgeOffset, rect.bottom - edgeOffset);
		lowerFrontEdge.lineTo(rect.right + edgeOffset, rect.bottom - edgeOffset);

		lowerLeftEdge = new Path();
		lowerLeftEdge.moveTo(rect.left + edgeOffset, rect.bottom - edgeOffset);
		lowerLeftEdge.lineTo(rect.left, rect.bottom);

		spaceDiagonal = new Path();
		spaceDiagonal.moveTo(rect.left, rect.top);
		spaceDiagonal.lineTo(rect.right + edgeOffset, rect.bottom - edgeOffset);

		faceDiagonal = new Path();
		faceDiagonal.moveTo(rect.left, rect.top);
		faceDiagonal.lineTo(rect.right, rect.bottom);


		circumradius = diagonalLength / 2;

		// center is the midpoint of the front bottom-left corner and cornerPoint, (150,150) in the
		// example, so a circle of radius circumradius ≈ 212.1 passes through both. inradius uses
		// integer division: 244/2 = 122.
		center = new PointF();
		center.x = rect.left + (rect.right + edgeOffset - rect.left) / 2;
		center.y = rect.top + (rect.bottom - rect.top - edgeOffset) / 2;
		inradius = inradiusDiameter / 2;

		// Both radius lines run horizontally right from center, and the R and r labels follow
		// them.
		circumradiusPath = new Path();
		circumradiusPath.moveTo(center.x, center.y);
		circumradiusPath.lineTo(center.x + circumradius, center.y);
		inradiusPath = new Path();
		inradiusPath.moveTo(center.x, center.y);
		inradiusPath.lineTo(center.x + inradius, center.y);
	}

}
