/*
 * Draws a regular twelve-sided polygon and picks out one measurement in the accent paint: side,
 * diagonal, span, inradius, circumradius, perimeter or area. onSizeChanged works out the polygon's
 * geometry from the view size and stores every Path in a field. setMode stores the selected
 * element and asks for a redraw, and onDraw strokes the stored paths. The paths exist only after
 * onSizeChanged has run.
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
import app.triangle3.HexagonMode;

public class HexagonView extends ShapeView3 {

	protected Paint circlePaint = PaintFactory.createAccentStrokePaint();
	protected Paint fillPaint = PaintFactory.createTitlePaint();
	protected Paint strokePaint = PaintFactory.createThinAccentStrokePaint();
	protected Paint accentPaint = PaintFactory.createStrokePaint();
	protected Paint labelPaint20 = PaintFactory.createWhiteTitlePaint();
	protected Paint highlightPaint = PaintFactory.createLabelPaint();
	protected final float density;

	protected Rect bounds;
	protected RectF boundsF;

	private int sizePx = 50;

	private HexagonMode mode;

	/**
	 * Centre of the square bounds. It is set in onSizeChanged together with the radii and side
	 * length below.
	 */
	PointF center;
	float strokeUnit;
	/**
	 * Distance from the centre to the middle of an edge, equal to half the width of bounds.
	 * circumradius reaches a vertex, and sideLength is the length of one edge.
	 */
	float inradius;
	float circumradius;
	float sideLength;
	int viewHeight;
	int viewWidth;
	private Path sidePath;
	private Path inradiusPath;
	private Path circumradiusPath;
	private Path spanPath;
	private Path hexagonPath;
	private Path diagonalPath;

	public HexagonView(Context context, DiagramConfig pState) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
		sizePx *= density;
		bounds = new Rect();
		boundsF = new RectF();
	}
	
	/**
	 * mode is null until setMode is first called, so every check fails and the default paints are
	 * used. Labels are placed a few scaled units above their paths.
	 */
	private void drawHexagon(Canvas canvas){
		if(mode == HexagonMode.Area){
			canvas.drawPath(hexagonPath, highlightPaint);
			canvas.drawPath(hexagonPath, accentPaint);
		} else {
			canvas.drawPath(hexagonPath, fillPaint);
			canvas.drawPath(hexagonPath, circlePaint);
		}
		if(mode == HexagonMode.Perimeter){
			canvas.drawPath(hexagonPath, accentPaint);
		}

		if(mode == HexagonMode.Diagonal){
			canvas.drawPath(diagonalPath, accentPaint);
		} else {
			canvas.drawPath(diagonalPath, circlePaint);
		}
		canvas.drawTextOnPath("d", diagonalPath, PaintFactory.applyScaleInt(-20), PaintFactory.applyScaleInt(-5), labelPaint20);

		if(mode == HexagonMode.Side){
			canvas.drawPath(sidePath, accentPaint);
		}
		canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.applyScaleInt(-5), labelPaint20);

		// The inradius segment lies on the same line as the span, so the span and its "S" label
		// are drawn only when neither radius is selected.
		if(mode == HexagonMode.Inradius){
			canvas.drawPath(inradiusPath, accentPaint);
			// The inscribed circle is drawn one scaled unit inside the edges, and the
			// circumscribed circle one unit outside the vertices, so neither covers the outline.
			canvas.drawCircle(center.x, center.y, inradius - PaintFactory.applyScaleInt(1), accentPaint);
			canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.applyScaleInt(-5), labelPaint20);
		} else if(mode == HexagonMode.Circumradius){
			canvas.drawPath(circumradiusPath, accentPaint);
			canvas.drawCircle(center.x, center.y, circumradius + PaintFactory.applyScaleInt(1  ), accentPaint);
			canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.applyScaleInt(-5), labelPaint20);
		} else {
			if(mode == HexagonMode.Span){
				canvas.drawPath(spanPath, accentPaint);
			} else {
				canvas.drawPath(spanPath, circlePaint);
			}
			canvas.drawTextOnPath("S", spanPath, PaintFactory.applyScaleInt(-30), PaintFactory.applyScaleInt(-5), labelPaint20);
		}
	}

	@Override
	public void setMode(int pMode) {
		// pMode is a HexagonMode ordinal. A value outside that range throws
		// ArrayIndexOutOfBoundsException.
		mode = HexagonMode.values()[pMode];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawHexagon(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
		// bounds becomes a centred square whose two sides both equal the shorter view side minus
		// twice the gap, because each centring offset appears in both opposite edges. For example,
		// a 300×400 view at density 1 gives bounds (15, 65, 285, 335).
		int sideLength = Math.min(viewWidth, viewHeight);
		int gap =(int)(15f * density);
		strokeUnit = 20 * density;
		bounds.set(
				gap + (viewWidth - sideLength)/2,
				gap + (viewHeight - sideLength)/2,
				sideLength + (viewWidth - sideLength)/2- gap,
				sideLength + (viewHeight - sideLength)/2- gap
		);
		boundsF.set(bounds.left - strokeUnit / 2f, bounds.bottom - strokeUnit / 2f, bounds.left + strokeUnit / 2f, bounds.bottom + strokeUnit / 2f);


		// The width is halved in integer arithmetic, so an odd width rounds down. In the example,
		// a width of 270 gives r = 135.
		inradius = bounds.width()/2 ;
		// For a regular twelve-sided polygon, each edge is 2r·tan 15° = 2r(2−√3), and the
		// circumradius is a/(2·sin 15°) = a(√6+√2)/2. With r = 135 this gives a ≈ 72.3 and R ≈
		// 139.7.
		this.sideLength = (float) (2 * inradius * (2 - Math.sqrt(3)));
		circumradius = (float) (this.sideLength * (Math.sqrt(6) + Math.sqrt(2))/2);
		center = new PointF( (bounds.right - bounds.left)/2 + bounds.left, (bounds.bottom - bounds.top)/2 + bounds.top);

		float halfOfSide = this.sideLength/2;
		// This is a·cos 30°, the horizontal reach of each edge tilted 30° from the vertical. With
		// it, the twelve vertices traced clockwise from the left end of the top edge all lie at
		// distance R from the centre.
		float vertexedge = (float) (this.sideLength * Math.sqrt(3)/2);
		hexagonPath = new Path();
		hexagonPath.moveTo(center.x-halfOfSide, bounds.top);
		hexagonPath.lineTo(center.x+halfOfSide, bounds.top);
		hexagonPath.lineTo(center.x+halfOfSide+vertexedge, bounds.top+halfOfSide);
		hexagonPath.lineTo(bounds.right, center.y-halfOfSide);
		hexagonPath.lineTo(bounds.right, center.y+halfOfSide);
		hexagonPath.lineTo(center.x+halfOfSide+vertexedge, bounds.bottom-halfOfSide);
		hexagonPath.lineTo(center.x+halfOfSide, bounds.bottom);
		hexagonPath.lineTo(center.x-halfOfSide, bounds.bottom);
		hexagonPath.lineTo(center.x-halfOfSide-vertexedge, bounds.bottom-halfOfSide);
		hexagonPath.lineTo(bounds.left, center.y+halfOfSide);
		hexagonPath.lineTo(bounds.left, center.y-halfOfSide);
		hexagonPath.lineTo(center.x-halfOfSide-vertexedge, bounds.top+halfOfSide);
		hexagonPath.close();

		diagonalPath = new Path();
		// Joins two opposite vertices through the centre, so its length is 2R.
		diagonalPath.moveTo(center.x-halfOfSide, bounds.top);
		diagonalPath.lineTo(center.x+halfOfSide, bounds.bottom);

		spanPath = new Path();
		// Joins the midpoints of the left and right edges, so its length is 2r.
		spanPath.moveTo(bounds.left, center.y);
		spanPath.lineTo(bounds.right, center.y);

		sidePath = new Path();
		sidePath.moveTo(center.x-halfOfSide, bounds.bottom);
		sidePath.lineTo(center.x+halfOfSide, bounds.bottom);

		inradiusPath = new Path();
		inradiusPath.moveTo(center.x, center.y);
		inradiusPath.lineTo(bounds.right, center.y);

		circumradiusPath = new Path();
		circumradiusPath.moveTo(center.x, center.y);
		// Ends at the upper vertex of the right edge, so its length is R.
		circumradiusPath.lineTo(bounds.right, center.y - halfOfSide);
	}
}
