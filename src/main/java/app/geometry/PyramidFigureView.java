/*
 * Draws a square-based pyramid in an oblique projection and emphasizes one element of it, chosen
 * by a mode index. onSizeChanged fits a square drawing area into the view, builds every Path
 * (base, faces, height, apothems, edges, sections) and derives on-screen lengths and angles from
 * those points. drawFigure, called from onDraw, only paints these shared paths and angle wedges
 * with mode-dependent paints. setMode picks a PyramidFigureType and requests a redraw. The paths
 * are created only in onSizeChanged, so it must run before the first draw.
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
import app.triangle3.PyramidFigureType;

public class PyramidFigureView extends ShapeView3 {


	/**
	 * Null until setMode is first called; with null, every equality check in drawFigure fails and
	 * the plain outline with no highlighted element is drawn.
	 */
	private PyramidFigureType figureType;

	protected Paint primaryPaint;
	protected Paint secondaryPaint;
	protected Paint accentPaint;
	protected Paint textPaint;
	protected Paint highlightPaint;
	protected Paint guidePaint;
	protected Paint radiusPaint;
	Path baseFront;
	Path baseLeft;
	Path baseRight;
	Path heightLine;
	Path slantLineRight;
	Path slantLineLeft;
	Path frontFace;
	Path rightFace;
	Path leftFace;
	Path baseDiagonalRight;
	Path crossSectionOne;
	Path rightLateralEdge;
	Path crossSectionEdges;
	Path crossSectionCenter;

	Path baseEdge;
	Path leftLateralEdge;

	/**
	 * Centre of the base parallelogram, where the height starts; the top vertex itself is always
	 * drawn at (apex.x, bounds.top - edgeOffset).
	 */
	Point apex;

	/**
	 * Текущий коэффициент плотности пикселей.
	 */
	protected final float density;

	/**
	 * Границы для рисования диаграммы (рассчитываются автоматически).
	 */
	protected Rect bounds;

	protected RectF arcBounds;

	/**
	 * On-screen pixel lengths measured between projected points; they feed only the angle
	 * calculations at the end of onSizeChanged.
	 */
	float baseWidth;
	float heightDiff;
	float edgeLengthA;
	float edgeLengthB;
	float edgeLengthC;
	float lateralEdgeLength;
	float slantLength;

	/**
	 * Triangle angles in degrees from the law of cosines, used as start and sweep values for the
	 * angle wedges in drawFigure.
	 */
	float angleA;
	float angleB;
	float angleC;
	float angleD;

	/**
	 * Angle from the inverse sine of height over apothem; drawFigure uses it as a sweep in degrees
	 * and as a start angle for the apex wedge.
	 */
	double angle;

	double apexAngle;

	/**
	 * Depth shift of the projection: back corners sit edgeOffset pixels right of and above their
	 * front counterparts.
	 */
	int edgeOffset;
	/**
	 * Radius of every angle wedge; for example, density 2 gives 40 px.
	 */
	float arcRadius;

	public PyramidFigureView(Context context, DiagramConfig viewConfig) {

		super(context);

		// region Стили
		primaryPaint = PaintFactory.createAccentStrokePaint();
		secondaryPaint = PaintFactory.createTitlePaint();
		PaintFactory.createThinAccentStrokePaint();
		accentPaint = PaintFactory.createStrokePaint();
		textPaint = PaintFactory.createWhiteTitlePaint();
		highlightPaint = PaintFactory.createLabelPaint();
		guidePaint = PaintFactory.createDashedAccentPaint();
		radiusPaint = PaintFactory.createDashedPaint();
		// endregion

		// Запомним текущий коэффициет плотности
		density = getContext().getResources().getDisplayMetrics().density;

		bounds = new Rect();
		arcBounds = new RectF();
		arcRadius = 20 * density;
	}


	/**
	 * Рисует фигуру.
	 *
	 * @param canvas - холст для рисования
	 */
	private void drawFigure(Canvas canvas) {
		// Volume and Area layer the front and right faces with two paints and keep the hidden left
		// and back lines dashed; every other mode draws a neutral front base and right face.
		if (figureType == PyramidFigureType.Volume || figureType == PyramidFigureType.Area) {
			canvas.drawPath(frontFace, highlightPaint);
			canvas.drawPath(frontFace, accentPaint);
			canvas.drawPath(rightFace, highlightPaint);
			canvas.drawPath(rightFace, accentPaint);
			canvas.drawPath(baseLeft, radiusPaint);
			canvas.drawPath(leftFace, radiusPaint);
		} else {
			canvas.drawPath(baseFront, secondaryPaint);
			canvas.drawPath(rightFace, secondaryPaint);
			canvas.drawPath(rightFace, primaryPaint);
			canvas.drawPath(baseLeft, guidePaint);
			canvas.drawPath(baseRight, primaryPaint);
			canvas.drawPath(leftFace, guidePaint);
		}

		// FaceArea highlights only the front face; the remaining modes except Volume and Area
		// repaint it neutrally and may add a cross-section triangle.
		if (figureType == PyramidFigureType.FaceArea) {
			canvas.drawPath(frontFace, highlightPaint);
			canvas.drawPath(frontFace, accentPaint);
			canvas.drawPath(baseLeft, guidePaint);
			canvas.drawPath(baseRight, primaryPaint);
			canvas.drawPath(leftFace, guidePaint);
		} else if (figureType != PyramidFigureType.Volume && figureType != PyramidFigureType.Area) {
			canvas.drawPath(frontFace, secondaryPaint);
			canvas.drawPath(frontFace, primaryPaint);
			canvas.drawPath(baseRight, primaryPaint);

			// Both cross-section modes also stroke the line from the top vertex to the front-right
			// corner, which is the visible edge of the section.
			if (figureType == PyramidFigureType.AreaCrossSectionByEdges) {
				canvas.drawPath(crossSectionEdges, highlightPaint);
				canvas.drawPath(crossSectionEdges, accentPaint);
				canvas.drawPath(crossSectionOne, primaryPaint);
			} else if (figureType == PyramidFigureType.AreaCrossSection) {
				canvas.drawPath(crossSectionCenter, highlightPaint);
				canvas.drawPath(crossSectionCenter, accentPaint);
				canvas.drawPath(crossSectionOne, primaryPaint);
			}

			canvas.drawPath(baseLeft, guidePaint);
			canvas.drawPath(leftFace, guidePaint);
		}

		// BaseArea repaints the base parallelogram over the faces, so this must stay after the
		// face drawing.
		if (figureType == PyramidFigureType.BaseArea) {
			canvas.drawPath(baseFront, highlightPaint);
			canvas.drawPath(baseLeft, radiusPaint);
			canvas.drawPath(baseRight, accentPaint);
			canvas.drawPath(baseEdge, accentPaint);
			canvas.drawPath(crossSectionOne, primaryPaint);
		}

		// BasePerimeter strokes the front, right, left and back base edges with the accent paint.
		if (figureType == PyramidFigureType.BasePerimeter) {
			canvas.drawPath(baseRight, accentPaint);
			canvas.drawPath(baseLeft, accentPaint);
			canvas.drawPath(baseEdge, accentPaint);
		}

		// Высота
		canvas.drawPath(heightLine, guidePaint);
		// These guide lines are drawn in every mode; the branch below repaints the one selected
		// element on top of them.
		canvas.drawPath(baseDiagonalRight, guidePaint);
		canvas.drawPath(slantLineRight, guidePaint);
		canvas.drawPath(slantLineLeft, guidePaint);
		canvas.drawPath(rightLateralEdge, guidePaint);

		if (figureType == PyramidFigureType.SideLength) {
			canvas.drawPath(baseEdge, accentPaint);
		} else if (figureType == PyramidFigureType.Height) {
			canvas.drawPath(heightLine, radiusPaint);
		} else if (figureType == PyramidFigureType.BaseDiagonal) {
			canvas.drawPath(baseDiagonalRight, radiusPaint);
		} else if (figureType == PyramidFigureType.LateralEdge) {
			canvas.drawPath(leftLateralEdge, accentPaint);
		} else if (figureType == PyramidFigureType.LateralHeight) {
			canvas.drawPath(slantLineRight, radiusPaint);
		}

		// Метки
		canvas.drawTextOnPath("a", baseEdge, 15 * density, -5 * density, textPaint);
		// Labels follow their path direction; hOffset shifts text along the path and the -5 dp
		// vOffset lifts it off the line, e.g. "a" starts 15 dp from the front-left corner.
		canvas.drawTextOnPath("b", leftLateralEdge, 0, -5 * density, textPaint);
		canvas.drawTextOnPath("H", heightLine, 0, -5 * density, textPaint);
		canvas.drawTextOnPath("d", baseDiagonalRight, -10 * density, -5 * density, textPaint);
		canvas.drawTextOnPath("h₁", slantLineRight, 23 * density, -5 * density, textPaint);

		// Углы
		arcBounds.set(bounds.right + edgeOffset / 2 - arcRadius, bounds.bottom - edgeOffset / 2 - arcRadius, bounds.right + edgeOffset / 2 + arcRadius, bounds.bottom - edgeOffset / 2 + arcRadius);
		// Угол сечения
		if (figureType == PyramidFigureType.AngleCrossSection) {
			// The wedge sits at the midpoint of the right base edge, starts pointing left (180°)
			// and sweeps clockwise; for angle 70 it covers 180° to 250°, up toward the top vertex.
			canvas.drawArc(arcBounds, 180, (float) angle, true, radiusPaint);
		}

		// Угол вершины
		arcBounds.set(apex.x - arcRadius, bounds.top - edgeOffset - arcRadius, apex.x + arcRadius, bounds.top - edgeOffset + arcRadius);
		if (figureType == PyramidFigureType.AngleApex) {
			// The wedge is centred on the top vertex. Example: angle 70 gives apexAngle 40, so it
			// spans 70° to 110°, pointing down.
			canvas.drawArc(arcBounds, (float) angle, (float) apexAngle, true, radiusPaint);
		}

		// Угол основания и бокового ребра
		if (figureType == PyramidFigureType.AngleBaseAndLateralEdges) {
			arcBounds.set(bounds.left - arcRadius, bounds.bottom - arcRadius, bounds.left + arcRadius, bounds.bottom + arcRadius);
			// Centred on the front-left corner, from -angleA (direction of the edge to the top)
			// clockwise to 0 (along the front base edge); angleA 60 covers -60° to 0°.
			canvas.drawArc(arcBounds, 0 - angleA, angleA, true, radiusPaint);
		}

		// Угол между боковыми рёбрами
		if (figureType == PyramidFigureType.AngleLateralEdges) {
			arcBounds.set(apex.x - arcRadius, bounds.top - edgeOffset - arcRadius, apex.x + arcRadius, bounds.top - edgeOffset + arcRadius);
			// The edge to the front-right corner points at 180 - angleA - angleB and the one to
			// the front-left at 180 - angleA, so sweeping angleB fills the angle between the two
			// front edges.
			canvas.drawArc(arcBounds, 180 - angleA - angleB, angleB, true, radiusPaint);
		}

		// Угол бокового ребра и стороны основания
		if (figureType == PyramidFigureType.AngleLateralEdgeAndBase) {
			arcBounds.set(bounds.left - arcRadius, bounds.bottom - arcRadius, bounds.left + arcRadius, bounds.bottom + arcRadius);
			// Starts on the edge to the top (-angleA) and sweeps angleC toward the base diagonal
			// running to the back-right corner.
			canvas.drawArc(arcBounds, 0 - angleA, angleC, true, radiusPaint);
		}

		// Угол между противоположными боковыми рёбрами
		if (figureType == PyramidFigureType.AngleOppositeLateralEdges) {
			arcBounds.set(apex.x - arcRadius, bounds.top - edgeOffset - arcRadius, apex.x + arcRadius, bounds.top - edgeOffset + arcRadius);
			// Ends at 180 - angleA, the direction to the front-left corner, and opens angleD back
			// from it toward the edge to the back-right corner.
			canvas.drawArc(arcBounds, 180 - angleA - angleD, angleD, true, radiusPaint);
		}
	}

	// Открытые методы
	// --------------------------------------------------------------------------------------------------------------

	/**
	 * Устанавливает режим отображаемой фигуры.
	 */
	@Override
	public void setMode(int mode) {
		// Mode is an ordinal of PyramidFigureType; a value outside 0..values().length-1 throws
		// ArrayIndexOutOfBoundsException.
		figureType = PyramidFigureType.values()[mode];
		// Only schedules onDraw; no geometry is rebuilt, because the paths do not depend on the
		// mode.
		invalidate();
	}

	// Закрытые методы
	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Метод вызывается при необходимости нарисовать содержимое вью.
	 * Перерисовываются заранее подготовленные объекты Path в зависимости от размеров вью.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFigure(canvas);
	}

	/**
	 * Инициализирует точки пирамиды.
	 * Метод вызывается, когда меняются размеры вью (например, при повороте экрана).
	 * Пересчитываются основные поля (размеры диаграммы, размеры фигуры).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		int width = getWidth();
		int height = getHeight();

		// Using the smaller side keeps the figure square and centred in either orientation.
		int dimension = Math.min(width, height);

		int realInset = inset;

		// Below density 2 the offset is 35 dp, otherwise 40 dp: density 1.5 gives 52 px, density 3
		// gives 120 px. bounds is then shrunk by edgeOffset at the top and right, so the top
		// vertex and back corners land back inside the square; e.g. 1000x800 at density 2 with
		// inset 10 gives bounds 110,90,810,790, top vertex at y 10 and back-right corner at
		// 890,710.
		edgeOffset = (int) (density < 2 ? 35 * density : 40 * density);
		int squareSize = (int) (15 * density);

		// Пересчет прямоугольника рисования
		bounds.set((width - dimension) / 2 + realInset, (height - dimension) / 2 + realInset + edgeOffset, (width - dimension) / 2 + dimension - realInset - edgeOffset, (height - dimension) / 2 + dimension - realInset);

		arcBounds.set(
			bounds.right - squareSize,
			bounds.bottom - squareSize,
			bounds.right + squareSize,
			bounds.bottom + squareSize
		);

		// Основание
		// ==========================================================================

		baseFront = new Path();
		// Closed parallelogram: front-left, front-right, back-right, back-left corners.
		baseFront.moveTo(bounds.left, bounds.bottom);
		baseFront.lineTo(bounds.right, bounds.bottom);
		baseFront.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);
		baseFront.lineTo(bounds.left + edgeOffset, bounds.bottom - edgeOffset);
		baseFront.lineTo(bounds.left, bounds.bottom);

		baseLeft = new Path();
		// Left and back base edges, hidden in this view, so drawFigure paints them dashed in most
		// modes.
		baseLeft.moveTo(bounds.left, bounds.bottom);
		baseLeft.lineTo(bounds.left + edgeOffset, bounds.bottom - edgeOffset);
		baseLeft.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);

		baseRight = new Path();
		// Right base edge, visible, running from the front-right to the back-right corner.
		baseRight.moveTo(bounds.right, bounds.bottom);
		baseRight.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);

		baseWidth = bounds.right - bounds.left;

		apex = new Point();
		// Half the depth shift plus half the width; with bounds 110..810, edgeOffset 80 and bottom
		// 790 this gives 500,750.
		apex.x = (bounds.left + edgeOffset / 2) + (bounds.right - bounds.left) / 2;
		apex.y = bounds.bottom - edgeOffset / 2;

		// Высота
		heightLine = new Path();
		heightLine.moveTo(apex.x, apex.y);
		heightLine.lineTo(apex.x, bounds.top - edgeOffset);

		// Боковое ребро
		this.rightLateralEdge = new Path();
		this.rightLateralEdge.moveTo(apex.x, apex.y);
		// Runs from the base centre to the midpoint of the right base edge, the foot of the right
		// apothem.
		this.rightLateralEdge.lineTo(bounds.right + edgeOffset / 2, bounds.bottom - edgeOffset / 2);

		// Vertical pixel length of the height; with the example numbers 750 - 10 = 740.
		heightDiff = apex.y - (bounds.top - edgeOffset);

		frontFace = new Path();
		// Front triangle: front base edge plus both front edges to the top vertex.
		frontFace.moveTo(bounds.left, bounds.bottom);
		frontFace.lineTo(apex.x, bounds.top - edgeOffset);
		frontFace.lineTo(bounds.right, bounds.bottom);
		frontFace.close();

		rightFace = new Path();
		rightFace.moveTo(bounds.right, bounds.bottom);
		rightFace.lineTo(apex.x, bounds.top - edgeOffset);
		rightFace.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);
		rightFace.close();

		leftFace = new Path();
		// A single open segment from the back-left corner to the top vertex; it is always drawn as
		// a hidden dashed line.
		leftFace.moveTo(bounds.left + edgeOffset, bounds.bottom - edgeOffset);
		leftFace.lineTo(apex.x, bounds.top - edgeOffset);

		baseEdge = new Path();
		baseEdge.moveTo(bounds.left, bounds.bottom);
		baseEdge.lineTo(bounds.right, bounds.bottom);

		baseDiagonalRight = new Path();
		// Diagonal of the base from the front-left to the back-right corner, labelled d.
		baseDiagonalRight.moveTo(bounds.left, bounds.bottom);
		baseDiagonalRight.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);

		leftLateralEdge = new Path();
		// Edge from the top vertex to the back-right corner, labelled b.
		leftLateralEdge.moveTo(apex.x, bounds.top - edgeOffset);
		leftLateralEdge.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);

		// Edges from the top vertex to the front-left (A) and front-right (B) corners; the
		// vertical leg bottom - top + edgeOffset is the drop from the top vertex to the front base
		// edge.
		edgeLengthA = (float) Math.sqrt((apex.x - bounds.left) * (apex.x - bounds.left) + (bounds.bottom - bounds.top + edgeOffset) * (bounds.bottom - bounds.top + edgeOffset));
		edgeLengthB = (float) Math.sqrt((apex.x - bounds.right) * (apex.x - bounds.right) + (bounds.bottom - bounds.top + edgeOffset) * (bounds.bottom - bounds.top + edgeOffset));
		// Edge from the top vertex to the back-right corner; its vertical leg reduces to bottom -
		// top.
		lateralEdgeLength = (float) Math.sqrt((apex.x - bounds.right - edgeOffset) * (apex.x - bounds.right - edgeOffset) + (bounds.bottom - edgeOffset - bounds.top + edgeOffset) * (bounds.bottom - edgeOffset - bounds.top + edgeOffset));
		// Length of the base diagonal, with legs right + edgeOffset - left and edgeOffset.
		edgeLengthC = (float) Math.sqrt((bounds.left - bounds.right - edgeOffset) * (bounds.left - bounds.right - edgeOffset) + (bounds.bottom - bounds.bottom + edgeOffset) * (bounds.bottom - bounds.bottom + edgeOffset));

		crossSectionOne = new Path();
		// Edge from the top vertex to the front-right corner, the shared side of the front and
		// right faces.
		crossSectionOne.moveTo(apex.x, bounds.top - edgeOffset);
		crossSectionOne.lineTo(bounds.right, bounds.bottom);

		slantLineRight = new Path();
		slantLineRight.moveTo(apex.x, bounds.top - edgeOffset);
		slantLineRight.lineTo(bounds.right + edgeOffset / 2, bounds.bottom - edgeOffset / 2);
		// Pixel length of the right apothem, the same segment as slantLineRight.
		slantLength = (float) Math.sqrt((bounds.right + edgeOffset / 2 - apex.x) * (bounds.right + edgeOffset / 2 - apex.x) + (bounds.bottom - edgeOffset / 2 - (bounds.top - edgeOffset)) * (bounds.bottom - edgeOffset / 2 - (bounds.top - edgeOffset)));

		slantLineLeft = new Path();
		slantLineLeft.moveTo(apex.x, bounds.top - edgeOffset);
		// Left apothem, ending at the midpoint of the left base edge.
		slantLineLeft.lineTo(bounds.left + edgeOffset / 2, bounds.bottom - edgeOffset / 2);

		crossSectionEdges = new Path();
		// Diagonal section: the triangle of the front-left corner, back-right corner and top
		// vertex.
		crossSectionEdges.moveTo(bounds.left, bounds.bottom);
		crossSectionEdges.lineTo(bounds.right + edgeOffset, bounds.bottom - edgeOffset);
		crossSectionEdges.lineTo(apex.x, bounds.top - edgeOffset);
		crossSectionEdges.close();

		crossSectionCenter = new Path();
		// Section through the height: the top vertex and the midpoints of the right and left base
		// edges.
		crossSectionCenter.moveTo(apex.x, bounds.top - edgeOffset);
		crossSectionCenter.lineTo(bounds.right + edgeOffset / 2, bounds.bottom - edgeOffset / 2);
		crossSectionCenter.lineTo(bounds.left + edgeOffset / 2, bounds.bottom - edgeOffset / 2);
		crossSectionCenter.close();

		// Угол по синусу: отношение высоты к апофеме
		angle = MathUtils.inverseTrig(TrigFunction.Sin, heightDiff / slantLength);
		// Treated as degrees, like angle, since both are passed to drawArc.
		apexAngle = (90 - angle) * 2;

		// Angle at the front-left corner between the front base edge (baseWidth) and edge A,
		// opposite edge B.
		angleA = (float) Math.toDegrees(Math.acos((baseWidth * baseWidth + edgeLengthA * edgeLengthA - edgeLengthB * edgeLengthB) / (2 * baseWidth * edgeLengthA)));
		// Angle at the top vertex between edges A and B, opposite the front base edge.
		angleB = (float) Math.toDegrees(Math.acos((edgeLengthB * edgeLengthB + edgeLengthA * edgeLengthA - baseWidth * baseWidth) / (2 * edgeLengthA * edgeLengthB)));
		// Angle at the front-left corner between the base diagonal and edge A, in the
		// diagonal-section triangle.
		angleC = (float) Math.toDegrees(Math.acos((edgeLengthC * edgeLengthC + edgeLengthA * edgeLengthA - lateralEdgeLength * lateralEdgeLength) / (2 * edgeLengthC * edgeLengthA)));
		// Angle at the top vertex between edge A and the edge to the back-right corner, opposite
		// the diagonal.
		angleD = (float) Math.toDegrees(Math.acos((lateralEdgeLength * lateralEdgeLength + edgeLengthA * edgeLengthA - edgeLengthC * edgeLengthC) / (2 * edgeLengthA * lateralEdgeLength)));

	}
}
