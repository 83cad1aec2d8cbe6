/*
 * Draws a square diagram whose look depends on a CircleMode. setMode stores the mode, and
 * computeLayout sizes the square and rebuilds the r, a and d segment labels. drawContent then
 * paints the square, its corner mark, the diagonal and the side, adding an inscribed circle in
 * Inradius mode or a circumscribed circle with radius R in Circumradius mode. Layout and drawing
 * share clipBounds, clipRect and the three labels, so computeLayout must run before drawContent
 * reads them.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import app.calc.engine.PaintFactory;
import diagram.core.BaseDiagramView;
import diagram.core.ItemRenderer;
import diagram.core.SegmentLabel;
import app.triangle3.CircleMode;
import app.triangle3.DiagramConfig;

public class CircleTriangleView extends BaseDiagramView {
    private CircleMode mode;
    /**
     * Pixels per dp, used to scale the corner mark and the R label offset.
     */
    protected final float density ;
    private int labelOffset;
    private SegmentLabel inradiusLabel;
    private SegmentLabel sideLabel;
    private SegmentLabel diagonalLabel;
    public CircleTriangleView(Context context, DiagramConfig config) {
        super(context);
        this.density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Entering or leaving Circumradius changes the inset and so the square, so only that
     * transition clears and rebuilds the segments; any other change just stores the mode. An index
     * outside CircleMode.values() throws.
     */
    @Override
    public void setMode(int mode) {
        if (this.mode == CircleMode.Circumradius && mode != CircleMode.Circumradius.ordinal() ||
                this.mode != CircleMode.Circumradius && mode == CircleMode.Circumradius.ordinal()) {
            // The mode is stored before computeLayout, which reads it to choose the inset.
            this.mode = CircleMode.values()[mode];
            // computeLayout adds the three labels again, so the old ones are cleared first to
            // avoid duplicates.
            clearSegments();
            computeLayout(); // Пересоздаём segments
        } else {
            this.mode = CircleMode.values()[mode];
        }
        super.setMode(mode);
    }

    @Override
    protected void computeLayout() {
        int w = getWidth();
        int h = getHeight();

        // The square side comes from the shorter view dimension and the square is centred; a 400
        // by 600 view with inset 10 gives bounds (10, 110, 390, 490).
        int s = Math.min(w, h);
        int d = inset;
        // Circumradius mode insets six times further, shrinking the square so its circumscribed
        // circle stays in view; with inset 10 the bounds above become (60, 160, 340, 440).
        if ( mode == CircleMode.Circumradius ) {
            d *= 6;
        }
        labelOffset = (int) (density * ( 15));


        clipBounds.set(((w - s) / 2) + d, ((h - s) / 2) + d,
                ((w - s) / 2) + s - d, ((h - s) / 2) + s - d);
        // A square of side twice labelOffset centred on the bottom-right corner; drawContent draws
        // the quarter wedge of it that lies inside the square as the corner mark.
        clipRect.set(clipBounds.right - labelOffset, clipBounds.bottom-labelOffset, clipBounds.right + labelOffset, clipBounds.bottom + labelOffset);

        // Radius
        inradiusLabel = null;
        // The radius label runs from the centre to the middle of the right edge.
        inradiusLabel = SegmentLabel.createFromCoords(CircleMode.Inradius.ordinal(), "r", clipBounds.left + clipBounds.width() / 2, clipBounds.top + clipBounds.height() / 2, clipBounds.right, clipBounds.top + clipBounds.height() / 2);
        inradiusLabel.setOffsetY(PaintFactory.applyScaleInt(-5));

        // Side
        sideLabel = null;
        sideLabel = SegmentLabel.createFromCoords(CircleMode.Side.ordinal(), "a", clipBounds.left, clipBounds.bottom, clipBounds.right, clipBounds.bottom);
        sideLabel.setOffsetY(PaintFactory.applyScaleInt(-5));
        diagonalLabel = null;
        // The diagonal runs from the bottom-left to the top-right corner.
        diagonalLabel = SegmentLabel.createFromCoords(CircleMode.Diagonal.ordinal(), "d", clipBounds.left, clipBounds.bottom, clipBounds.right, clipBounds.top);
        diagonalLabel.setOffsetY(PaintFactory.applyScaleInt(-5));

        // Добавить сегменты в список
        addSegment(inradiusLabel);
        addSegment(sideLabel);
        addSegment(diagonalLabel);
    }

    @Override
    protected void drawContent(Canvas canvas, ItemRenderer itemRenderer) {

       // Прямоугольник
       canvas.drawRect(clipBounds, fillPaint);

       // Perimeter mode outlines with strokePaint instead of edgePaint; Area mode then adds a hint
       // fill with the stroke on top.
       if (mode == CircleMode.Perimeter) {
           canvas.drawRect(clipBounds, strokePaint);
       } else {
           canvas.drawRect(clipBounds, edgePaint);
       }
       if (mode == CircleMode.Area) {
           canvas.drawRect(clipBounds, hintPaint);
           canvas.drawRect(clipBounds, strokePaint);
       }
       // Угол прямоугольника
        canvas.drawArc(clipRect, 180, 90, true, markerPaint);

       // Вписанная окружность
       if (mode == CircleMode.Inradius) {
            canvas.drawCircle(clipBounds.left + clipBounds.width() / 2, clipBounds.top + clipBounds.height()/2, clipBounds.width() / 2, edgePaint);
            // Радиус
            itemRenderer.drawSegment(inradiusLabel);
        }

       // Диагональ
       itemRenderer.drawSegment(diagonalLabel);

       // сторона 1
        itemRenderer.drawSegmentPath(sideLabel, isSelected(sideLabel.getKind()));

       // Circumradius
       if (mode == CircleMode.Circumradius) {
            // The radius is half the side times the square root of two, which is half the
            // diagonal, so the circle passes through all four corners.
            canvas.drawCircle(clipBounds.left + clipBounds.width() / 2,
                    clipBounds.top + clipBounds.height() / 2,
                    (float) (clipBounds.width() / 2 * Math.sqrt(2)), edgePaint);
            // Радиус
           canvas.drawLine(clipBounds.left + clipBounds.width() / 2,
                   clipBounds.top + clipBounds.height() / 2,
                   clipBounds.right,
                   clipBounds.top, strokePaint);
           // Стрелки
           float d1 = 5;
           // Short slanted ticks, 5 px each way, mark both ends of the radius.
           canvas.drawLine(clipBounds.left + clipBounds.width() / 2 - d1,
                   clipBounds.top + clipBounds.height() / 2 - d1,
                   clipBounds.left + clipBounds.width() / 2 + d1,
                   clipBounds.top + clipBounds.height() / 2 + d1, strokePaint);
           canvas.drawLine(clipBounds.right-d1, clipBounds.top-d1, clipBounds.right+ d1, clipBounds.top +d1, strokePaint);

           Path rPath = new Path();
           rPath.moveTo(clipBounds.left + clipBounds.width() / 2, clipBounds.top + clipBounds.height() / 2);
           rPath.lineTo(clipBounds.right, clipBounds.top);
           // The negative vertical offset lifts the R above the radius line.
           canvas.drawTextOnPath("R", rPath, 0, -5 * density, textPaint);
        }

       // Контур
      if (outline != null) canvas.drawPath(outline, edgePaint);

    }

}
