/*
 * Draws a segment AB together with its line k, its perpendicular bisector k' and the midpoint S.
 * When the task supplies all four coordinates of A and B, they are mapped to screen positions by
 * the base class's adaptive scaling; otherwise a fixed placeholder pair is placed around the view
 * center. Points and paths are recomputed only in layoutContent, which the base class calls on
 * each size change. A selection only picks which elements are highlighted and then triggers a
 * redraw.
 */
package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Pair;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.LineMath;
import app.geometry.task.GeometryElement;

public class SegmentView extends BaseToolView {

    private GeometryElement selected;

    // Основные пути
    private Path linePath;        // Путь прямой AB (k)
    private Path lengthPath;      // Путь отрезка AB
    private Path bisectorPath;    // Путь серединного перпендикуляра (k')

    // Основные точки
    private PointF pointA;
    private PointF pointB;
    private PointF midpoint;      // Точка S (Центр)

    public SegmentView(Context context) {
        super(context);
    }

    @Override
    protected void layoutContent() {
        computePoints();

        // Путь отрезка AB
        lengthPath = new Path();
        lengthPath.moveTo(pointA.x, pointA.y);
        lengthPath.lineTo(pointB.x, pointB.y);
    }

    private void computePoints() {
        // All four items must exist; a single missing coordinate switches to the placeholder
        // points.
        boolean hasData = task != null && task.getItem(GeometryElement.PointAX.ordinal()) != null
                && task.getItem(GeometryElement.PointAY.ordinal()) != null && task.getItem(GeometryElement.PointBX.ordinal()) != null && task.getItem(GeometryElement.PointBY.ordinal()) != null;

        if (!hasData) {
            // Заглушка при отсутствии данных
            pointA = new PointF(center.x - diameter/3.5f, center.y + PaintFactory.applyScaleInt(10));
            pointB = new PointF(center.x + diameter/3.5f, center.y - PaintFactory.applyScaleInt(10));
        } else {
            // Масштабирование данных
            Pair<PointF, PointF> PP = computeEndpoints(task.getItem(GeometryElement.PointAX.ordinal()).getValue(), task.getItem(GeometryElement.PointAY.ordinal()).getValue(),
                    task.getItem(GeometryElement.PointBX.ordinal()).getValue(), task.getItem(GeometryElement.PointBY.ordinal()).getValue());
            // The first point of the pair comes from A's coordinates and the second from B's.
            pointA = PP.first;
            pointB = PP.second;
        }

        midpoint = LineMath.midpoint(pointA, pointB);


        // The line is clipped to the view width, and the bisector passes through the midpoint,
        // perpendicular to AB.
        linePath = buildLinePath(pointA, pointB);
        bisectorPath = buildBisectorPath(pointA, pointB, midpoint);
    }

    @Override
    public void selectVariable(int position) {
        this.selected = GeometryElement.values()[position];
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // 1. Прямая AB (k)
        drawLinePath(linePath, canvas, selected == GeometryElement.LineAB);

        // 2. Серединный перпендикуляр (k')
        drawLinePath(bisectorPath, canvas, selected == GeometryElement.BisectorAB);

        // 3. Сам отрезок AB
        drawSecondaryPath(lengthPath, canvas,
                (selected == GeometryElement.LengthAB || selected == GeometryElement.LineAB));

        // 4. Точки
        drawPoint(pointA, canvas, selected == GeometryElement.PointA);
        // The label offset depends on B. A nearly vertical AB moves A's label to the right of the
        // point, and a nearly horizontal AB moves it below the point.
        drawLabelBeside("A", pointA, canvas, pointB);
        drawPoint(pointB, canvas, selected == GeometryElement.PointB);
        drawLabelBeside("B", pointB, canvas, pointA);

        // Точка S (рисуем в последнюю очередь, чтобы быть поверх линий)
        // Выделяется, если выбрана сама середина
        if (selected == GeometryElement.Midpoint || selected == GeometryElement.BisectorAB) {
            // S is drawn only while the midpoint or the bisector is selected, and it is outlined
            // only for the midpoint.
            drawPoint(midpoint, canvas, (selected == GeometryElement.Midpoint));
            drawLabelBeside("S", midpoint, canvas, pointA);
        }

        // 5. Подписи вдоль путей
        drawPathLabels("k", "AB", linePath, canvas);
        // Path labels come last so the text lies over the lines; the second name is placed after
        // the first along the path.
        drawPathLabels("k'", "S", bisectorPath, canvas);
    }

}
