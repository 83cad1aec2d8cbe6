/*
 * Draws a right triangle with its right angle at the bottom-left corner and highlights one element
 * chosen through setMode: a side, a median, the height, a hypotenuse segment, an angle, the
 * perimeter, the area, the inradius or the circumradius. Each onDraw calls drawTriangle, which
 * rebuilds the bounds, every Path and every derived length from the current view size. Nothing has
 * to be prepared beforehand. boundsF is a scratch rectangle that is set again before each arc.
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
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.Trigonometry;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement2;

public class TriangleView9 extends ShapeView3 {

	protected Paint circlePaint = PaintFactory.createAccentStrokePaint();
	protected Paint fillPaint = PaintFactory.createTitlePaint();
	protected Paint strokePaint = PaintFactory.createThinAccentStrokePaint();
	protected Paint accentPaint = PaintFactory.createStrokePaint();
	protected Paint labelPaint19 = PaintFactory.createWhiteTitlePaint();
	protected Paint highlightPaint = PaintFactory.createLabelPaint();
	protected final float density;

	protected Rect bounds;
	protected RectF boundsF;
	/**
	 * Assigned only when drawing in Circumradius mode, and read only in that mode.
	 */
	protected PointF circumcenter;
	/**
	 * The right-angle corner O, the top corner P and the bottom-right corner Q. All three are
	 * filled only in Inradius mode.
	 */
	protected PointF cornerO;
	protected PointF cornerP;
	protected PointF cornerQ;

	protected float circumradius;

	/**
	 * Null until setMode is called. Every mode check then fails, and the plain triangle with its
	 * labels is drawn.
	 */
	private TriangleElement2 mode;

	public TriangleView9(Context context, DiagramConfig constructionState) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
		bounds = new Rect();
		boundsF = new RectF();
	}

	private void drawTriangle(Canvas canvas){
		int canvasStrokeWidth = 0;
		int pointerWidth = PaintFactory.applyScaleInt(30);


		int canvasWidth = getWidth();
		int canvasHeight = getHeight() - PaintFactory.applyScaleInt(5);
		// The largest square that fits the view, after leaving a scaled 5-unit band at the bottom.
		int canvasBoundingSquare = Math.min(canvasWidth, canvasHeight);
		canvasStrokeWidth = inset;

		float rightAngleDrawingSize = 20 * density;
		float anglesDrawingSize = 40 * density;


		// Circumradius mode insets the triangle nine times further and halves the angle marks.
		// This keeps the circle through all three corners, which is larger than the triangle,
		// inside the view.
		if(mode == TriangleElement2.Circumradius){
			canvasStrokeWidth = inset * 9;
			rightAngleDrawingSize = 10 * density;
			anglesDrawingSize = 20 * density;
		}

		// The box is centred and inset by canvasStrokeWidth on every side, then widened by
		// pointerWidth on the left and right. For example, a square of 400 with an inset of 10 and
		// a pointer of 30 gives a box 440 wide and 380 high.
		bounds.set(
				(canvasWidth - canvasBoundingSquare)/2+ canvasStrokeWidth - pointerWidth,
				(canvasHeight - canvasBoundingSquare)/2+ canvasStrokeWidth,
				canvasBoundingSquare + (canvasWidth - canvasBoundingSquare)/2- canvasStrokeWidth+pointerWidth,
				canvasBoundingSquare + (canvasHeight - canvasBoundingSquare)/2- canvasStrokeWidth
		);

		// A square of side rightAngleDrawingSize centred on the right-angle corner, used for the
		// quarter wedge below.
		boundsF.set(bounds.left - rightAngleDrawingSize / 2f, bounds.bottom - rightAngleDrawingSize / 2f, bounds.left + rightAngleDrawingSize / 2f, bounds.bottom + rightAngleDrawingSize / 2f);

		Path trianglePath = new Path();
		// Corners are top-left, bottom-right and bottom-left, so the right angle sits at the
		// bottom-left corner.
		trianglePath.moveTo(bounds.left, bounds.top);
		trianglePath.lineTo(bounds.right, bounds.bottom);
		trianglePath.lineTo(bounds.left, bounds.bottom);
		trianglePath.close();

		if(mode == TriangleElement2.Circumradius) {
			circumcenter = new PointF();
			// The centre of bounds is the midpoint of the hypotenuse, which is the circumcentre of
			// a right triangle. The radius is half the hypotenuse, so for 440×380 it is
			// √(440²+380²)/2 ≈ 290.7.
			circumcenter.x = (bounds.right - bounds.left)/2 + bounds.left;
			circumcenter.y = (bounds.bottom - bounds.top)/2 + bounds.top;
			circumradius = (float) Math.sqrt((bounds.right - bounds.left)*(bounds.right - bounds.left) + (bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));
			circumradius /= 2;
			canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, circlePaint);
		}

		// The arcs below use angleAValue as the degree measure of the angle at the bottom-right
		// corner.
		double angleAValue = MathUtils.evaluate(Trigonometry.TrigFunction.Tg, (double) (bounds.bottom - bounds.top) / (double) (bounds.right - bounds.left));
		Angle angleA = Angle.of(angleAValue);
		Angle angle90 = Angle.of(bounds.right - bounds.left);
		double cScalar = TrigSolver.solve(angle90, angleA, Trigonometry.TrigFunction.Cos).getValue();
		// The point (right − aScalar, bottom − hScalal) is the end of the height drawn from the
		// right-angle corner and the split point for c₁ and c₂. These values are its offsets from
		// the bottom-right corner.
		double aScalar = TrigSolver.solve(
				Angle.of(cScalar),
				angleA, Trigonometry.TrigFunction.Cos).getValue();
		double hScalal = TrigSolver.solve(
				Angle.of(cScalar),
				angleA, Trigonometry.TrigFunction.Sin).getValue();

		canvas.drawPath(trianglePath, fillPaint);
		canvas.drawPath(trianglePath, circlePaint);

		// Android arcs start at 3 o'clock and sweep clockwise. Starting at 270 with a sweep of 90
		// fills the quarter between up and right, which is inside the right angle.
		canvas.drawArc(boundsF, 270, 90, true, circlePaint);
		if(mode == TriangleElement2.Area){
			canvas.drawPath(trianglePath, highlightPaint);
			canvas.drawPath(trianglePath, accentPaint);
		}

		boundsF.set(bounds.right - anglesDrawingSize, bounds.bottom - anglesDrawingSize, bounds.right + anglesDrawingSize, bounds.bottom + anglesDrawingSize);
		// Starting at 180, pointing left along the bottom side, the sweep of angleAValue marks the
		// bottom-right angle.
		canvas.drawArc(boundsF, 180, (float) angleAValue, true, circlePaint);


		boundsF.set(bounds.left - anglesDrawingSize, bounds.top - anglesDrawingSize, bounds.left + anglesDrawingSize, bounds.top + anglesDrawingSize);
		// The wedge starts at angleAValue and ends at 90, straight down the left side, so its
		// sweep is the complement of the bottom-right mark.
		canvas.drawArc(boundsF, (float) (90 - 90 + angleAValue), (float) (90 - angleAValue), true, circlePaint);

		Path hSide = new Path();
		// The height is hidden in median modes, and its "h" label is skipped later for the same
		// modes.
		if (!(mode == TriangleElement2.MedianB
						|| mode == TriangleElement2.MedianA
						|| mode == TriangleElement2.MedianC)) {
			hSide.moveTo(bounds.left, bounds.bottom);
			hSide.lineTo((float) (bounds.right - aScalar), (float) (bounds.bottom - hScalal));
			canvas.drawPath(hSide, circlePaint);

			boundsF.set(
					(float) (bounds.right - aScalar - rightAngleDrawingSize/2f),
					(float) (bounds.bottom - hScalal - rightAngleDrawingSize/2f),
					(float) (bounds.right - aScalar + rightAngleDrawingSize/2f),
					(float) (bounds.bottom - hScalal + rightAngleDrawingSize/2f));
			// Right-angle mark at the foot of the height, with a dot placed inside it.
			canvas.drawArc(boundsF, (float) (90 - 90 + angleAValue), 90, true, circlePaint);
			canvas.drawPoint(boundsF.left + rightAngleDrawingSize/2, boundsF.bottom - rightAngleDrawingSize/4, circlePaint);

		}

		Path cSide = new Path();
		cSide.moveTo(bounds.left, bounds.bottom);
		cSide.lineTo(bounds.right, bounds.bottom);

		// The end ticks here and in the other side modes use fixed pixel offsets that are not
		// scaled by density.
		if(mode == TriangleElement2.SideA){
			canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
			canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
		}

		if(mode == TriangleElement2.SideB){
			canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, accentPaint);
			canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, accentPaint);
		}

		if(mode == TriangleElement2.SideC){
			canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, accentPaint);
			canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);
		}


		// The bottom side gets "a", the left side "b" and the hypotenuse "c".
		canvas.drawTextOnPath("a", cSide, 5 * density, -5 * density, labelPaint19);

		// MedianA runs from the top corner to the middle of the bottom side. MedianB runs from the
		// middle of the left side to the bottom-right corner. MedianC runs from the right-angle
		// corner to the middle of the hypotenuse.
		if(mode == TriangleElement2.MedianA){
			Path medianA = new Path();
			medianA.moveTo(bounds.left , bounds.top);
			medianA.lineTo((bounds.right+ bounds.left)/2 , bounds.bottom);
			canvas.drawPath(medianA, accentPaint);
			canvas.drawTextOnPath("m₁", medianA, 0, -7 * density, labelPaint19);
		}
		if(mode == TriangleElement2.MedianB){
			Path medianA = new Path();
			medianA.moveTo(bounds.left , (bounds.bottom + bounds.top)/2);
			medianA.lineTo(bounds.right, bounds.bottom);
			canvas.drawPath(medianA, accentPaint);
			canvas.drawTextOnPath("m₂", medianA, 0, -7 * density, labelPaint19);
		}
		if(mode == TriangleElement2.MedianC){
			Path medianA = new Path();
			medianA.moveTo(bounds.left , bounds.bottom);
			medianA.lineTo((bounds.right+ bounds.left)/2 , (bounds.bottom + bounds.top)/2);
			canvas.drawPath(medianA, accentPaint);
			canvas.drawTextOnPath("m₃", medianA, 0, -7 * density, labelPaint19);
		}

		Path aSide = new Path();
		aSide.moveTo(bounds.left, bounds.bottom);
		aSide.lineTo(bounds.left, bounds.top);
		// Circumradius mode skips the b, h and c labels, and its β label is replaced by R further
		// down.
		if(mode != TriangleElement2.Circumradius) {
			canvas.drawTextOnPath("b", aSide, 0, -5 * density, labelPaint19);

			if(!(mode == TriangleElement2.MedianB
					|| mode == TriangleElement2.MedianA
					|| mode == TriangleElement2.MedianC)){
				canvas.drawTextOnPath("h", hSide, 0, -5 * density, labelPaint19);
			}


			Path hypotenuse = new Path();
			hypotenuse.moveTo(bounds.left, bounds.top);
			hypotenuse.lineTo(bounds.right, bounds.bottom);

			// In the two segment modes, the c₁ or c₂ label takes the place of "c" on the
			// hypotenuse.
			if(mode != TriangleElement2.SideCSegmentToSideA && mode != TriangleElement2.SideCSegmentToSideB){
				canvas.drawTextOnPath("c", hypotenuse, 0, -5 * density, labelPaint19);
			}

		}

		if(mode == TriangleElement2.Beta){
			boundsF.set(bounds.right - anglesDrawingSize, bounds.bottom - anglesDrawingSize, bounds.right + anglesDrawingSize, bounds.bottom + anglesDrawingSize);
			canvas.drawArc(boundsF, 180, (float) angleAValue, true, accentPaint);
		}

		if(mode == TriangleElement2.Alpha){
			boundsF.set(bounds.left - anglesDrawingSize, bounds.top - anglesDrawingSize, bounds.left + anglesDrawingSize, bounds.top + anglesDrawingSize);
			canvas.drawArc(boundsF, (float) (90 - 90 + angleAValue), (float) (90 - angleAValue), true, accentPaint);
		}

		if(mode == TriangleElement2.HeightC){
			canvas.drawPath(hSide, accentPaint);
		}

		// c₂ runs from the top corner to the foot of the height, and c₁ runs from the foot to the
		// bottom-right corner.
		if(mode == TriangleElement2.SideCSegmentToSideB){
			aSide = new Path();
			aSide.moveTo(bounds.left, bounds.top);
			aSide.lineTo((float) (bounds.right - aScalar), (float) (bounds.bottom - hScalal));
			canvas.drawPath(aSide, accentPaint);
			canvas.drawTextOnPath("c₂", aSide, 0, -7 * density, labelPaint19);

		}

		if(mode == TriangleElement2.SideCSegmentToSideA){
			aSide = new Path();
			aSide.moveTo((float) (bounds.right - aScalar), (float) (bounds.bottom - hScalal));
			aSide.lineTo(bounds.right, bounds.bottom);
			canvas.drawPath(aSide, accentPaint);
			canvas.drawTextOnPath("c₁", aSide, 0, -7 * density, labelPaint19);

		}

		// Redrawing the outline in accent paint after the other lines keeps it on top.
		if(mode == TriangleElement2.Perimeter || mode == TriangleElement2.Area){
			canvas.drawPath(trianglePath, accentPaint);
		}

		if(mode == TriangleElement2.Circumradius){
			Path radius = new Path();
			// R runs from the circumcentre to the bottom-right corner.
			radius.moveTo(circumcenter.x, circumcenter.y);
			radius.lineTo(bounds.right, bounds.bottom);
			canvas.drawPath(radius, accentPaint);
			canvas.drawTextOnPath("R", radius, 0, -5 * density, labelPaint19);
		} else {
			canvas.drawText("β", bounds.right - anglesDrawingSize/2f - 5 * density,
					bounds.bottom - anglesDrawingSize /8f,
					labelPaint);
		}
		canvas.drawText("α", bounds.left + anglesDrawingSize / 4f, bounds.top + (float) anglesDrawingSize /2f + 5, labelPaint);

		if(mode == TriangleElement2.Inradius){
			cornerO = new PointF(bounds.left, bounds.bottom);
			cornerP = new PointF(bounds.left, bounds.top);
			cornerQ = new PointF(bounds.right, bounds.bottom);
			// sQP is the hypotenuse, sOQ the bottom side and sPO the left side.
			double sQP = Math.sqrt((cornerP.x - cornerQ.x)*(cornerP.x - cornerQ.x)+(cornerP.y - cornerQ.y)*(cornerP.y - cornerQ.y));
			double sOQ = Math.sqrt((cornerO.x - cornerQ.x)*(cornerO.x - cornerQ.x)+(cornerO.y - cornerQ.y)*(cornerO.y - cornerQ.y));
			double sPO = Math.sqrt((cornerP.x - cornerO.x)*(cornerP.x - cornerO.x)+(cornerP.y - cornerO.y)*(cornerP.y - cornerO.y));
			double perimeter = sQP + sOQ + sPO;


			// incenter: corners weighted by the length of the opposite side
			float incenterX = (float) ((cornerO.x * sQP + cornerP.x * sOQ + cornerQ.x * sPO) / perimeter);
			float incenterY = (float) ((cornerO.y * sQP + cornerP.y * sOQ + cornerQ.y * sPO) / perimeter);
			// In a right triangle the inradius is (leg + leg − hypotenuse)/2. Legs of 300 and 400
			// with a hypotenuse of 500 give 100.
			float inradius = (float) ((sOQ + sPO - sQP) / (float) 2);

			canvas.drawCircle(incenterX, incenterY, inradius, circlePaint);

			Path radius = new Path();
			radius.moveTo(incenterX, incenterY);
			// The bottom side is horizontal, so dropping straight down from the incentre reaches
			// its touch point, and the segment has length inradius.
			radius.lineTo(incenterX, bounds.bottom);

			canvas.drawPath(radius, accentPaint);
			canvas.drawTextOnPath("r", radius, 0, -5 * density, labelPaint19);

		}

		aSide.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTriangle(canvas);
	}

	@Override
	public void setMode(int pInt) {
		// pInt is a TriangleElement2 ordinal. A value outside that range throws
		// ArrayIndexOutOfBoundsException.
		mode = TriangleElement2.values()[pInt];
		invalidate();
	}
}
