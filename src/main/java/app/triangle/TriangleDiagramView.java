/*
 * Draws a right-triangle diagram sized to the view, with the right angle at the bottom-left, the
 * apex at the top-left and the third vertex at the bottom-right. The construction method is fixed
 * when the view is built, from the attribute set's type index, and selects which extra figure and
 * labels are drawn: a median, the height to the hypotenuse, or the incircle. The element chosen
 * through setMode adds its own overlay: a median, an angle arc, or the whole outline for perimeter
 * and area. onDraw lets the base class draw first and then calls drawDiagram. Each draw reuses the
 * shared bounds and arcBounds objects, and every arc first resets arcBounds.
 */
package app.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.TriangleElement2;

public class TriangleDiagramView extends ThemedBackgroundView {

	/**
	 * Pixels per density-independent unit, read once when the view is built. Offsets written as n
	 * * density are n dp.
	 */
	protected final float density = getContext().getResources()
			.getDisplayMetrics().density;

	/**
	 * Shared oval for every arc and right-angle marker. Each arc re-sets it before drawing, so one
	 * object serves all of them.
	 */
	protected RectF arcBounds;
	/**
	 * Box around the triangle, recomputed on every draw. Its corners are the triangle's vertices.
	 */
	protected Rect bounds;
	/**
	 * Vertex points, assigned only by the two inradius branches and only on draws that reach them.
	 * They are null until then.
	 */
	protected PointF bottomLeft;
	protected PointF topLeft;
	protected PointF bottomRight;

	/**
	 * Construction method, fixed for the view's lifetime.
	 */
	private final ConstructionMethod triangleType;
	/**
	 * Highlighted element. It is null until setMode is first called, so every mode test fails and
	 * no overlay is drawn.
	 */
	private TriangleElement2 mode;

	public TriangleDiagramView(Context context, AttrSet set) {
		super(context, set);
		// Indexing values() with the type index throws ArrayIndexOutOfBoundsException when the
		// index is past the last constant.
		this.triangleType = ConstructionMethod.values()[set.getTypeIndex()];
		bounds = new Rect();
		arcBounds = new RectF();
		ConstructionMethod ct = ConstructionMethod.RightTriangleByMedianA;
	}

	/**
	 * Builds every path afresh from the view size on each call and paints in order: fill and
	 * corner marker, then the mode overlay, then the construction-method figure. Later strokes
	 * land on top of earlier ones.
	 */
	private void drawDiagram(Canvas c) {

		// inset, fillPaint, accentPaint, redLabelPaint, strokePaint, textPaint and symbolPaint are
		// not declared here, so they come from the base class.
		final int pad = inset;
		final float dArc = 20 * density;
		final int dLine = PaintFactory.applyScaleInt(30);
		final float rArc = 30 * density;
		// triangleSize is the side of the largest centred square, with 5 scaled units kept free
		// below the triangle.
		final int triangleSize;
		final int w0;
		{
			final int w = getWidth();
			final int h = getHeight() - PaintFactory.applyScaleInt(5);
			triangleSize = Math.min(w, h);
			w0 = (w - triangleSize) / 2;
			final int h0 = (h - triangleSize) / 2;
			// The box is the square inset by pad on every side and widened by dLine on the left
			// and right. With w=400, an adjusted h of 300, pad=20 and dLine=30, the square is 300
			// wide with w0=50 and h0=0, giving bounds (40, 20, 360, 280).
			bounds.set(w0 + pad - dLine, h0 + pad, w0 + triangleSize - pad + dLine,
					h0 + triangleSize - pad);
			// Small marker oval centred on the right-angle vertex at bottom-left.
			arcBounds.set(bounds.left - dArc / 2, bounds.bottom - dArc / 2,
					bounds.left + dArc / 2, bounds.bottom + dArc / 2);
		}

		// Closed outline through the three vertices, also reused for the perimeter and area
		// overlay.
		Path tr = new Path();
		tr.moveTo(bounds.left, bounds.top);
		tr.lineTo(bounds.right, bounds.bottom);
		tr.lineTo(bounds.left, bounds.bottom);
		tr.close();

		final double width = bounds.right - bounds.left;
		// Angle from the rise-over-run ratio of the box. It is later passed to drawArc, whose
		// angles are in degrees, as the sweep at the bottom-right vertex, so both corners' arcs
		// depend on it. For the 320 by 260 box, the ratio is 0.8125.
		double α  = MathUtils.computeAngle(TrigFunction.Tg,  (bounds.bottom - bounds.top) / (double) (bounds.right - bounds.left));

		// fill triangle with highlight color
		c.drawPath(tr, fillPaint);
		// right angle marker
		c.drawArc(arcBounds, 270, 90, true, fillPaint);

		// Bottom side path, rebuilt by the median-B, height-and-beta and inradius-and-beta
		// branches before labelling "a".
		Path bottom = new Path();
		bottom.moveTo(bounds.left, bounds.bottom);
		bottom.lineTo(bounds.right, bounds.bottom);
		// Median from the apex to the midpoint of the bottom side.
		if (mode == TriangleElement2.MedianA) {
			Path m1 = new Path();
			m1.moveTo(bounds.left, bounds.top);
			m1.lineTo((bounds.right + bounds.left) / 2, bounds.bottom);
			c.drawPath(m1, accentPaint);
			c.drawTextOnPath("m₁", m1, 0, -7 * density, redLabelPaint);
		}
		// Median from the midpoint of the left side to the bottom-right vertex. The label is
		// pulled back 20 dp along the path.
		if (mode == TriangleElement2.MedianB) {
			Path m2 = new Path();
			m2.moveTo(bounds.left, (bounds.bottom + bounds.top) / 2);
			m2.lineTo(bounds.right, bounds.bottom);
			c.drawPath(m2, accentPaint);
			float shift = -20f;
			c.drawTextOnPath("m₂", m2, shift * density, -7 * density, redLabelPaint);
		}
		// Median from the right-angle vertex to the midpoint of the hypotenuse.
		if (mode == TriangleElement2.MedianC) {
			Path m3 = new Path();
			m3.moveTo(bounds.left, bounds.bottom);
			m3.lineTo((bounds.right + bounds.left) / 2, (bounds.bottom + bounds.top) / 2);
			c.drawPath(m3, accentPaint);
			c.drawTextOnPath("m₃", m3, 0, -7 * density, redLabelPaint);
		}
		// Left side, drawn from bottom to top so text placed on it runs upward.
		Path height = new Path();
		height.moveTo(bounds.left, bounds.bottom);
		height.lineTo(bounds.left, bounds.top);
		if (mode != TriangleElement2.Circumradius) {
			Path hyp = new Path();
			hyp.moveTo(bounds.left, bounds.top);
			hyp.lineTo(bounds.right, bounds.bottom);
		}
		// drawArc measures clockwise from the +x axis. Starting at 180 points left along the
		// bottom side, and sweeping α turns toward the hypotenuse.
		if (mode == TriangleElement2.Beta) {
			float β1 = bounds.right;
			float β2 = bounds.bottom;
			arcBounds.set(β1 - rArc, β2 - rArc, β1 + rArc, β2 + rArc);
			c.drawArc(arcBounds, 180, (float) α, true, accentPaint);
		}
		// At the apex the hypotenuse leaves at α degrees and the left side at 90, so this arc
		// spans α to 90. For the 320 by 260 box, that is about 39.1 to 90.
		if (mode == TriangleElement2.Alpha) {
			float α1 = bounds.left;
			float α2 = bounds.top;
			arcBounds.set(α1 - rArc, α2 - rArc, α1 + rArc, α2 + rArc);
			c.drawArc(arcBounds, 0 + (float) α, 90 - (float) α, true, accentPaint);
		}
		if (mode == TriangleElement2.Perimeter || mode == TriangleElement2.Area) {
			c.drawPath(tr, accentPaint);
		}
		// Shades the triangle cut off by median m1 and labels b, m₁ and the fraction a/2. The
		// fraction is stacked from three strings at different vertical offsets on the half-bottom
		// path.
		if (this.triangleType == ConstructionMethod.RightTriangleByMedianA) {
			c.drawTextOnPath("b", height, 0, -5 * density, redLabelPaint);
			Path m1 = new Path();
			m1.moveTo(bounds.left, bounds.top);
			m1.lineTo((bounds.right + bounds.left) / 2, bounds.bottom);
			c.drawTextOnPath("m₁", m1, 0, -7 * density, redLabelPaint);
			m1.lineTo(bounds.left, bounds.bottom);
			m1.close();
			c.drawPath(m1, strokePaint);
			c.drawPath(m1, accentPaint);
			height = new Path();
			height.moveTo(bounds.left, bounds.bottom);
			height.lineTo((bounds.left + bounds.right) / 2, bounds.bottom);
			c.drawTextOnPath("a", height, 0, -17 * density, redLabelPaint);
			c.drawTextOnPath("_", height, 0, -15 * density, redLabelPaint);
			c.drawTextOnPath("2", height, 0, -3 * density, redLabelPaint);
		}
		// Shades the triangle cut off by median m2, labels a on the bottom side, and stacks b/2
		// near the right-angle corner.
		if (this.triangleType == ConstructionMethod.RightTriangleByMedianB) {
			Path m2 = new Path();
			m2.moveTo(bounds.left, (bounds.bottom + bounds.top) / 2);
			m2.lineTo(bounds.right, bounds.bottom);
			c.drawTextOnPath("m₂", m2, -15 * density, -7 * density, redLabelPaint);
			m2.lineTo(bounds.left, bounds.bottom);
			m2.close();
			c.drawPath(m2, strokePaint);
			c.drawPath(m2, accentPaint);
			bottom = new Path();
			bottom.moveTo(bounds.left, bounds.bottom);
			bottom.lineTo(bounds.right, bounds.bottom);
			c.drawTextOnPath("a", bottom, 0, -5 * density, redLabelPaint);
			height = new Path();
			height.moveTo(bounds.left - dArc, bounds.bottom);
			height.lineTo(bounds.left + 10 * density, bounds.bottom);
			c.drawTextOnPath("b", height, -4 * density, -27 * density, redLabelPaint);
			c.drawTextOnPath("_", height, -4 * density, -25 * density, redLabelPaint);
			c.drawTextOnPath("2", height, -4 * density, -13 * density, redLabelPaint);
		}
		// (right - sh, bottom - sa) is used as the foot of the height from the right-angle vertex.
		// Its marker, the shaded sub-triangle and the h label all hang on this point.
		if (this.triangleType == ConstructionMethod.RightTriangleByHeightAndAlpha) {
			final Angle inα = Angle.of(α);
			final Angle inβ = Angle.of(width);
			final double sβ = TrigSolver.solve(inβ, inα, TrigFunction.Cos).getValue();
			final double sh = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Cos).getValue();
			final double sa = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Sin).getValue();

			// right angle at the foot of the height
			arcBounds.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
					(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			// Dot inside the marker: the x value is the oval's centre, and the y value is a
			// quarter of dArc above its bottom.
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			// tr2 is the same Path object as height. moveTo starts a new contour, so the earlier
			// left-side line stays in the path alongside the new triangle.
			final Path tr2 = height;
			tr2.moveTo(bounds.left, bounds.bottom);
			tr2.lineTo(bounds.left, bounds.top);
			tr2.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			tr2.close();
			c.drawPath(tr2, strokePaint);
			c.drawPath(tr2, accentPaint); // -- triangle drawn

			Path altitude = new Path();
			altitude.moveTo(bounds.left, bounds.bottom);
			altitude.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			c.drawTextOnPath("h", altitude, 0, -5 * density, redLabelPaint);

			// height is given a fresh path for the b label. tr2 still holds the shaded triangle.
			height = new Path();
			height.moveTo(bounds.left, bounds.bottom);
			height.lineTo(bounds.left, bounds.top);
			c.drawTextOnPath("b", height, 0, -5 * density, redLabelPaint);

			// α arc
			final float αc1 = bounds.left;
			final float αc2 = bounds.top;
			arcBounds.set(αc1 - rArc, αc2 - rArc, αc1 + rArc, αc2 + rArc);
			c.drawArc(arcBounds, 0 + (float) α, 90 - (float) α, true, textPaint);
			c.drawText("α", arcBounds.centerX() + (8 * density),
					arcBounds.centerY() + (17 * density), symbolPaint);

			// right angle pointer
			arcBounds.set(bounds.left - dArc / 2, bounds.bottom - dArc / 2,
					bounds.left + dArc / 2, bounds.bottom + dArc / 2);
			c.drawArc(arcBounds, 270, 90, true, fillPaint);
		}
		// Shades the sub-triangle between the bottom side and the foot of the height, then labels
		// h, a and β. The foot marker and outline are painted again at the end so they stay above
		// the β arc and the corner marker.
		if (this.triangleType == ConstructionMethod.RightTriangleByHeightAndBeta) {
			final Angle inα = Angle.of(α);
			final Angle inβ = Angle.of(width);
			final double sβ = TrigSolver.solve(inβ, inα, TrigFunction.Cos).getValue();
			final double sh = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Cos).getValue();
			final double sa = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Sin).getValue();

			// right angle at the foot of the height
			arcBounds.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
					(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			height = new Path();
			height.moveTo(bounds.right, bounds.bottom);
			height.lineTo(bounds.left, bounds.bottom);
			height.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			height.close();
			c.drawPath(height, strokePaint);
			c.drawPath(height, accentPaint); // -- triangle drawn

			Path altitude = new Path();
			altitude.moveTo(bounds.left, bounds.bottom);
			altitude.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			c.drawTextOnPath("h", altitude, 0, -5 * density, redLabelPaint);

			bottom = new Path();
			bottom.moveTo(bounds.left, bounds.bottom);
			bottom.lineTo(bounds.right, bounds.bottom);
			c.drawTextOnPath("a", bottom, 0, -5 * density, redLabelPaint);

			// β arc
			final float βc1 = bounds.right;
			final float βc2 = bounds.bottom;
			arcBounds.set(βc1 - rArc, βc2 - rArc, βc1 + rArc, βc2 + rArc);
			c.drawArc(arcBounds, 180, (float) α, true, textPaint);
			c.drawText("β", arcBounds.centerX() - (18 * density),
					arcBounds.centerY() - (3 * density), symbolPaint);

			// right angle pointer
			arcBounds.set(bounds.left - dArc / 2, bounds.bottom - dArc / 2,
					bounds.left + dArc / 2, bounds.bottom + dArc / 2);
			c.drawArc(arcBounds, 270, 90, true, fillPaint);

			// right angle at the foot of the height
			arcBounds
					.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
							(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			c.drawPath(height, accentPaint);
		}
		// Side lengths give the incircle. Centre = (A·|BC| + B·|CA| + C·|AB|) / perimeter, with
		// each vertex weighted by the side opposite it. In a right triangle the radius is (leg +
		// leg - hypotenuse) / 2.
		if (this.triangleType ==  ConstructionMethod.RightTriangleByInradiusAndBeta) {
			this.bottomLeft = new PointF(bounds.left, bounds.bottom);
			this.topLeft = new PointF(bounds.left, bounds.top);
			this.bottomRight = new PointF(bounds.right, bounds.bottom);
			// ab is the hypotenuse, ac the bottom leg, and bc the left leg.
			double ab = Math.sqrt((topLeft.x - bottomRight.x) * (topLeft.x - bottomRight.x)
					+ (topLeft.y - bottomRight.y) * (topLeft.y - bottomRight.y));
			double ac = Math.sqrt((bottomLeft.x - bottomRight.x) * (bottomLeft.x - bottomRight.x)
					+ (bottomLeft.y - bottomRight.y) * (bottomLeft.y - bottomRight.y));
			double bc = Math.sqrt((topLeft.x - bottomLeft.x) * (topLeft.x - bottomLeft.x)
					+ (topLeft.y - bottomLeft.y) * (topLeft.y - bottomLeft.y));
			double perimeter = ab + ac + bc;
			// incircle centre and radius
			float mX = (float) ((bottomLeft.x * ab + topLeft.x * ac + bottomRight.x * bc) / perimeter);
			float mY = (float) ((bottomLeft.y * ab + topLeft.y * ac + bottomRight.y * bc) / perimeter);
			// For the box (40, 20, 360, 280): ac=320, bc=260, ab≈412.31, so ρ≈83.84, and the
			// centre is about (123.84, 196.16), ρ in from both legs.
			final float ρ = (float) ((ac + bc - ab) / 2);
			float ρ1 = mX;
			float ρ2 = bounds.bottom;
			float ρ3 = mX;
			float ρ4 = mY;

			// Radius dropped vertically from the centre to the bottom side, labelled r.
			Path ρr = new Path();
			ρr.moveTo(ρ3, ρ2);
			ρr.lineTo(ρ3, ρ4);

			final Angle inα = Angle.of(α);
			final Angle inβ = Angle.of(width);
			final double sβ = TrigSolver.solve(inβ, inα, TrigFunction.Cos).getValue();
			final double sh = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Cos).getValue();
			final double sa = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Sin).getValue();

			// right angle at the foot of the height
			arcBounds.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
					(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			// Shaded triangle formed by the bottom-right vertex, the foot of the radius and the
			// centre. Its base is the part of a labelled "a - r".
			height = new Path();
			height.moveTo(bounds.right, bounds.bottom);
			height.lineTo(mX, bounds.bottom);
			height.lineTo(mX, mY);
			height.close();
			c.drawPath(height, strokePaint);
			c.drawPath(height, accentPaint); // -- triangle drawn

			c.drawPath(ρr, accentPaint);

			c.drawTextOnPath("r", ρr, 0, -5 * density, redLabelPaint);
			c.drawCircle(ρ1, ρ4, ρ, fillPaint);

			Path altitude = new Path();
			altitude.moveTo(bounds.left, bounds.bottom);
			altitude.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			c.drawPath(altitude, fillPaint);

			bottom = new Path();
			bottom.moveTo(bounds.left, bounds.bottom);
			bottom.lineTo(bounds.right, bounds.bottom);
			c.drawTextOnPath("a - r", bottom, 0, -5 * density, redLabelPaint);

			// β/2 arc
			final float βc1 = bounds.right;
			final float βc2 = bounds.bottom;
			arcBounds.set(βc1 - rArc, βc2 - rArc, βc1 + rArc, βc2 + rArc);
			// Half of the bottom-right angle, from the bottom side toward the centre. The β/2
			// label is stacked from three strings.
			c.drawArc(arcBounds, 180, (float) α / 2, true, textPaint);
			c.drawText("β", arcBounds.centerX() + (5 * density),
					arcBounds.centerY() - (15 * density), symbolPaint);
			c.drawText("_", arcBounds.centerX() + (5 * density),
					arcBounds.centerY() - (12 * density), symbolPaint);
			c.drawText("2", arcBounds.centerX() + (5 * density),
					arcBounds.centerY() + (0 * density), symbolPaint);

			// right angle pointer
			arcBounds.set(bounds.left - dArc / 2, bounds.bottom - dArc / 2,
					bounds.left + dArc / 2, bounds.bottom + dArc / 2);
			c.drawArc(arcBounds, 270, 90, true, fillPaint);

			// right angle at the foot of the height
			arcBounds
					.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
							(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			c.drawPath(height, accentPaint);
		}
		// Same incircle as above, but the radius runs horizontally from the left side to the
		// centre. The shaded triangle sits at the apex, and the left side is labelled "b - r".
		if (this.triangleType == ConstructionMethod.RightTriangleByInradiusAndAlpha) {
			this.bottomLeft = new PointF(bounds.left, bounds.bottom);
			this.topLeft = new PointF(bounds.left, bounds.top);
			this.bottomRight = new PointF(bounds.right, bounds.bottom);
			double ab = Math.sqrt((topLeft.x - bottomRight.x) * (topLeft.x - bottomRight.x)
					+ (topLeft.y - bottomRight.y) * (topLeft.y - bottomRight.y));
			double ac = Math.sqrt((bottomLeft.x - bottomRight.x) * (bottomLeft.x - bottomRight.x)
					+ (bottomLeft.y - bottomRight.y) * (bottomLeft.y - bottomRight.y));
			double bc = Math.sqrt((topLeft.x - bottomLeft.x) * (topLeft.x - bottomLeft.x)
					+ (topLeft.y - bottomLeft.y) * (topLeft.y - bottomLeft.y));
			double perimeter = ab + ac + bc;
			// incircle centre and radius
			float mX = (float) ((bottomLeft.x * ab + topLeft.x * ac + bottomRight.x * bc) / perimeter);
			float mY = (float) ((bottomLeft.y * ab + topLeft.y * ac + bottomRight.y * bc) / perimeter);
			final float ρ = (float) ((ac + bc - ab) / 2);
			float ρ1 = mX;
			float ρ3 = mX;
			float ρ4 = mY;

			Path ρr = new Path();
			ρr.moveTo(bounds.left ,ρ4);
			ρr.lineTo(ρ3, ρ4);

			final Angle inα = Angle.of(α);
			final Angle inβ = Angle.of(width);
			final double sβ = TrigSolver.solve(inβ, inα, TrigFunction.Cos).getValue();
			final double sh = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Cos).getValue();
			final double sa = TrigSolver.solve(Angle.of(sβ), inα, TrigFunction.Sin).getValue();

			// right angle at the foot of the height
			arcBounds.set((float) (bounds.right - sh - dArc / 2), (float) (bounds.bottom - sa - dArc / 2),
					(float) (bounds.right - sh + dArc / 2), (float) (bounds.bottom - sa + dArc / 2));
			c.drawArc(arcBounds, 0 + (float) α, 90, true, fillPaint);
			c.drawPoint(arcBounds.left + (dArc / 2), arcBounds.bottom - (dArc / 4), fillPaint);

			final Path tr2 = new Path();
			tr2.moveTo(bounds.left, ρ4);
			tr2.lineTo(bounds.left, bounds.top);
			tr2.lineTo(ρ3, ρ4);
			tr2.close();
			c.drawPath(tr2, strokePaint);
			c.drawPath(tr2, accentPaint); // -- triangle drawn

			c.drawTextOnPath("r", ρr, 0, -5 * density, redLabelPaint);
			c.drawCircle(ρ1, ρ4, ρ, fillPaint);

			Path altitude = new Path();
			altitude.moveTo(bounds.left, bounds.bottom);
			altitude.lineTo((float) (bounds.right - sh), (float) (bounds.bottom - sa));
			c.drawPath(altitude, fillPaint);

			height = new Path();
			height.moveTo(bounds.left, bounds.bottom);
			height.lineTo(bounds.left, bounds.top);
			// The label starts 15 dp along the upward left side.
			c.drawTextOnPath("b - r", height, 15 * density, -5 * density, redLabelPaint);

			// α/2 arc
			final float αc1 = bounds.left;
			final float αc2 = bounds.top;
			arcBounds.set(αc1 - rArc, αc2 - rArc, αc1 + rArc, αc2 + rArc);
			// Upper half of the apex angle, next to the left side. For α≈39.1, it starts at about
			// 64.5 and sweeps about 25.5, ending at 90, straight down the left side.
			c.drawArc(arcBounds, (float) α + (90 - (float) α) / 2,  (90 - (float) α) / 2, true, textPaint);
			c.drawText("α", arcBounds.centerX() - (8 * density),
					arcBounds.centerY() + (3 * density), symbolPaint);
			c.drawText("_", arcBounds.centerX() - (8 * density),
					arcBounds.centerY() + (5 * density), symbolPaint);
			c.drawText("2", arcBounds.centerX() - (8 * density),
					arcBounds.centerY() + (16 * density), symbolPaint);

			// right angle pointer
			arcBounds.set(bounds.left - dArc / 2, bounds.bottom - dArc / 2,
					bounds.left + dArc / 2, bounds.bottom + dArc / 2);
			c.drawArc(arcBounds, 270, 90, true, fillPaint);
		}
		// Clears only the path height refers to at this point, after the last use of it.
		height.reset();
	}

	/**
	 * Stores the element by ordinal and requests a redraw. An ordinal outside TriangleElement2's
	 * range throws before the mode changes.
	 */
	@Override
	public void setMode(int ordinal) {
		this.mode = TriangleElement2.values()[ordinal];
		invalidate();
	}

	/**
	 * The base drawing runs first, so the diagram is painted over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

}
