/*
 * Draws a sphere as a circle with an equator ellipse, a vertical axis and two meridian
 * half-ellipses, highlighting one element chosen by a SphereFigureType mode. onSizeChanged fits a
 * square into the view, derives the radius and builds the axis, meridian and slant paths.
 * drawFigure, called from onDraw, paints these with mode-dependent paints and builds the radius
 * line anew on each draw. setMode stores the mode and requests a redraw; the paths exist only
 * after onSizeChanged has run.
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
import app.triangle3.SphereFigureType;

public class SphereFigureView extends ShapeView3 {


	/**
	 * Null until setMode is called; with null, drawFigure falls into its last branch and shows
	 * plain meridians.
	 */
	private SphereFigureType figureType;

	protected Paint primaryPaint;
	protected Paint secondaryPaint;
	protected Paint accentPaint;
	protected Paint textPaint;
	protected Paint highlightPaint;
	protected Paint guidePaint;
	protected Paint radiusPaint;

	/**
	 * Текущий коэффициент плотности пикселей.
	 */
	protected final float density;

	/**
	 * Границы для рисования диаграммы (рассчитываются автоматически).
	 */
	protected Rect bounds;

	protected RectF arcBounds;
	Path leftArc;
	Path rightArc;
	Path centerLine;
	Path upperSlantLine;
	Path lowerSlantLine;
	/**
	 * Ellipses whose left halves form the meridians; the left one is wider, so the two halves
	 * enclose a lune.
	 */
	RectF leftArcBounds;
	RectF rightArcBounds;

	/**
	 * Радиус сферы в пикселях
	 */
	int radius;

	public SphereFigureView(Context context, DiagramConfig viewConfig) {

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
	}


	/**
	 * рисует композицию "Сфера".
	 *
	 * @param canvas холст для рисования
	 */
	private void drawFigure(Canvas canvas) {
		// The disc is painted twice with two paints, the second layered over the first, before any
		// contour is drawn.
		canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, secondaryPaint);
		// Сфера
		canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, primaryPaint);
		// Контур
		if (figureType == SphereFigureType.Area || figureType == SphereFigureType.Volume) {
			canvas.drawPath(leftArc, highlightPaint);
			canvas.drawPath(leftArc, accentPaint);
			canvas.drawPath(rightArc, accentPaint);
			canvas.drawPath(centerLine, radiusPaint);
		} else if (figureType == SphereFigureType.AreaOfLune) {
			canvas.drawPath(leftArc, highlightPaint);
			canvas.drawPath(leftArc, accentPaint);
			canvas.drawPath(rightArc, secondaryPaint);
			canvas.drawPath(rightArc, accentPaint);
			canvas.drawPath(centerLine, guidePaint);
		} else if (figureType == SphereFigureType.Alpha) {
			canvas.drawPath(leftArc, primaryPaint);
			canvas.drawPath(rightArc, primaryPaint);
			canvas.drawPath(centerLine, guidePaint);
			canvas.drawPath(upperSlantLine, radiusPaint);
			canvas.drawPath(lowerSlantLine, radiusPaint);
		} else {
			canvas.drawPath(leftArc, primaryPaint);
			canvas.drawPath(rightArc, primaryPaint);
			canvas.drawPath(centerLine, guidePaint);
			canvas.drawPath(upperSlantLine, guidePaint);
			canvas.drawPath(lowerSlantLine, guidePaint);
		}

		// Центр
		canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3, textPaint);

		// Дуга лунки
		canvas.drawOval(arcBounds, guidePaint);

		// Радиус
		Path p = new Path();
		p.moveTo(bounds.left + radius, bounds.top + radius);
		p.lineTo(bounds.right, bounds.top + radius);
		if (figureType == SphereFigureType.Radius) {
			canvas.drawPath(p, radiusPaint);
			canvas.drawTextOnPath("R", p, 0, -5 * density, textPaint);
		}
		p.reset();
	}

	// Открытые методы
	// --------------------------------------------------------------------------------------------------------------

	/**
	 * Устанавливает режим отображаемой фигуры.
	 */
	@Override
	public void setMode(int mode) {
		// Mode is an ordinal of SphereFigureType; an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		figureType = SphereFigureType.values()[mode];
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
	 * Метод вызывается, когда меняются размеры вью (например, при повороте экрана).
	 * Пересчитываются основные поля (размеры диаграммы, размеры фигуры).
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		int w = getWidth();
		int h = getHeight();

		int dimension = Math.min(w, h);

		// The drawing square is the largest centred square, shrunk by inset on every side.
		int realInset = inset;

		// Пересчет прямоугольника рисования
		bounds.set((w - dimension) / 2 + realInset, (h - dimension) / 2 + realInset, (w - dimension) / 2 + dimension - realInset, (h - dimension) / 2 + dimension - realInset);

		// Integer division, so an odd side length loses half a pixel; the equator ellipse is then
		// centred vertically on bounds.top + radius.
		radius = (bounds.right - bounds.left) / 2;

		// Дуга лунки
		arcBounds.set(bounds.left, bounds.top + radius - 20 * density, bounds.right, bounds.top + radius + 20 * density);

		// Вертикальная ось
		centerLine = new Path();
		// Vertical axis through the centre, from the bottom of the sphere to its top.
		centerLine.moveTo(bounds.left + radius, bounds.bottom);
		centerLine.lineTo(bounds.left + radius, bounds.top);

		// Дуги меридианов
		leftArcBounds = new RectF(bounds.left + radius * 0.25f, bounds.top, bounds.right - radius * 0.25f, bounds.bottom);
		leftArc = new Path();
		leftArc.moveTo(bounds.left + radius, bounds.bottom);
		// addArc from 90° clockwise through 180° to 270° keeps only the left half of the ellipse,
		// from bottom through left to top.
		leftArc.addArc(leftArcBounds, 90f, 180f);

		// Inset by 0.75 radius on each side, leaving a 0.5 radius wide ellipse whose leftmost
		// point is at left + 0.75 radius (210 px for radius 280).
		rightArcBounds = new RectF(bounds.left + radius * 0.75f, bounds.top, bounds.right - radius * 0.75f, bounds.bottom);
		rightArc = new Path();
		rightArc.moveTo(bounds.left + radius, bounds.bottom);
		rightArc.addArc(rightArcBounds, 90f, 180f);

		upperSlantLine = new Path();
		upperSlantLine.moveTo(bounds.left + radius, bounds.top + radius);
		// From the centre to just right of the narrow meridian's leftmost x (0.78 vs 0.75 radius),
		// slightly above the equator ellipse's lower edge.
		upperSlantLine.lineTo(bounds.left + radius * 0.78f, arcBounds.bottom - radius * 0.03f);

		lowerSlantLine = new Path();
		lowerSlantLine.moveTo(bounds.left + radius, bounds.top + radius);
		// From the centre to just right of the wide meridian's leftmost x (0.28 vs 0.25 radius),
		// 18% of the equator ellipse's height above its lower edge; the two lines enclose the
		// angle shown in Alpha mode.
		lowerSlantLine.lineTo(bounds.left + radius * 0.28f, arcBounds.bottom - arcBounds.height() * 0.18f);
	}
}
