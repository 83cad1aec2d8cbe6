package app.geometry.figures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import app.calc.engine.CalcBase;
import app.calc.engine.PaintFactory;
import app.geometry.task.ConstructionType;

/**
 * Implements common routines for drawing of geometrical constructions
 */
public abstract class BaseToolView extends View implements ToolControl {

    /**
     * These size fields stay zero until the first onSizeChanged. layoutContent() and
     * computeEndpoints() read them.
     */
    protected int width;
    protected int height;
    protected int diameter;
    /**
     * The margin is read once at construction and keeps bounds inset by this amount on every side.
     */
    protected int padding = PaintFactory.getMargin();
    protected int offset;

    protected Paint textPaint;
    protected Paint labelPaint;
    protected Paint secondaryLabelPaint;
    protected Paint linePaint;
    protected Paint highlightLinePaint;
    protected Paint pointPaint;
    protected Paint highlightPointPaint;
    protected Paint auxPointPaint;
    protected Paint arrowPaint;

    protected final float density;
    private final float pointRadius;

    protected Rect bounds;
    protected PointF center;
    /**
     * Share of the view used when scaling data in computeEndpoints() and computeScale(). For a
     * 1000 px width, 0.6 gives 600 px, leaving 200 px on each side.
     */
    double scale = 0.6;

    protected CalcBase task;



    protected abstract void drawContent(Canvas canvas);


    /**
     * Creates the view and its paints
     * @param context The context of application activity
     */
    public BaseToolView(Context context) {
        super(context);
        PaintFactory.createCaptionPaint();
        PaintFactory.createSmallCaptionPaint();
        PaintFactory.applyScaleInt(40);
        PaintFactory.createSubscriptPaint();
        PaintFactory.createAccentStrokePaint();
        PaintFactory.createTitlePaint();
        PaintFactory.createThinAccentStrokePaint();
        this.textPaint = PaintFactory.createWhiteCaptionPaint();
        this.labelPaint = PaintFactory.createWhiteBodyPaint();
        this.secondaryLabelPaint = PaintFactory.createWhiteSmallPaint();
        PaintFactory.createLabelPaint();
        this.linePaint = PaintFactory.createDashedAccentPaint();
        this.highlightLinePaint = PaintFactory.createDashedPaint();
        this.pointPaint = PaintFactory.createWhiteFillPaint();
        highlightPointPaint = PaintFactory.createOutlinePaint();
        auxPointPaint = PaintFactory.createYellowPaint();
        arrowPaint = PaintFactory.createGreenPaint();
        // Pixels per dp. pointRadius is 3 dp, for example 6 px at density 2.
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.pointRadius = 3 * this.density;

        // LinearLayout params are used because the tool is added to a ConstructionView, which is a
        // LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bounds = new Rect();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        this.width = this.getWidth();
        this.height = this.getHeight();

        // Compute centered display bounds
        this.diameter = Math.min(this.width, this.height);
        // Bounds form a square of side diameter, centred in the view and inset by padding.
        // Example: a 1000x600 view with padding 20 gives diameter 600, left 220, right 780, top
        // 20, bottom 580 and centre (500, 300).
        offset = padding;
        int l = offset + (this.width - this.diameter) / 2;
        int r =(this.width - this.diameter) / 2 + this.diameter - padding;
        int t = offset + (this.height - this.diameter) / 2;
        int b = (this.height - this.diameter) / 2 + this.diameter - padding;
        bounds.set(l, t, r, b);
        
        // center must be set before layoutContent(), because subclasses place their points from
        // center and diameter.
        this.center = new PointF(computeCenterX(), computeCenterY());
        
        layoutContent();
    }

    /**
     * Called on every size change to rebuild points and paths for the new size.
     */
    protected abstract void layoutContent();

    protected float computeCenterY() {
        return (bounds.bottom + bounds.top) / 2.0f;
    }

    protected float computeCenterX() {
        return (bounds.right + bounds.left) / 2.0f;
    }

    @Override
    public void setTask(CalcBase task) {
        this.task = task;
    }

    @Override
    public void selectVariable(int index) {

    }

    @Override
    public void setConstructionType(ConstructionType constructionType) {

    }

    protected void drawLinePath(Path path, Canvas canvas, boolean condition) {
        canvas.drawPath(path,  condition ? highlightLinePaint : linePaint);
    }

    protected void drawSecondaryPath(final Path path, final Canvas canvas,
                                     final boolean condition) {
        canvas.drawPath(path,  condition ? highlightPointPaint : pointPaint);

    }

    protected void drawPoint(final PointF point, final Canvas canvas,
                             final boolean condition) {
        drawPointMarker(point, canvas, condition, 0); // 0 = обычная точка
    }

    /**
     * type 0 is a plain point, 1 auxiliary and 2 the arrow colour; any other value falls back to
     * plain. A highlight overrides the type.
     */
    protected void drawPointMarker(PointF center, Canvas canvas, boolean condition, int type) {
        Paint p;
        if (condition) {
            p = highlightPointPaint; // Выделен (Обводка)
        } else if (type == 1) {
            p = auxPointPaint;       // Вспомогательный (желтый)
        } else if (type == 2) {
            p = arrowPaint;          // Точка-стрелка (зеленый)
        } else {
            p = pointPaint;          // Обычный (белый)
        }

        canvas.drawCircle(center.x, center.y, pointRadius, p);
    }

    protected void drawLabel(final String name, final PointF point,
                             final Canvas canvas) {
        // The negative y offset puts the label 8 scaled units above the point, since canvas y
        // grows downward.
        drawLabelAt(name, point, canvas, 0, -PaintFactory.applyScaleInt(8));
    }

    protected void drawLabelAt(final String name, final PointF point,
                               final Canvas canvas, int leftOffset, int topOffset) {
        canvas.drawText(name, point.x + leftOffset, point.y + topOffset, textPaint);
    }

    protected void drawLabelBeside(String name, PointF point, Canvas canvas, PointF other) {
        // By default the label sits above the point. If the two points are within 25 scaled units
        // in x, it moves right and down. Otherwise, if they are within 25 in y, it moves below.
        int x = 0, y = -PaintFactory.applyScaleInt(8);
        if (Math.abs(point.x - other.x) < PaintFactory.applyScaleInt(25)) {
            y = PaintFactory.applyScaleInt(4); x = PaintFactory.applyScaleInt(12);
        } else if (Math.abs(point.y - other.y) < PaintFactory.applyScaleInt(25)) {
            y = PaintFactory.applyScaleInt(16);
        }
        drawLabelAt(name, point, canvas, x, y);
    }

    protected void drawPathLabels(final String namePrinciple,
                                  final String nameSecondary,
                                  final Path path, final Canvas canvas) {
        // Text follows the path direction, 5 scaled units above it. The secondary name starts
        // where the principal name ends and is skipped when null.
        canvas.drawTextOnPath(namePrinciple, path, 0, -PaintFactory.applyScaleInt(5), labelPaint);
        if (nameSecondary != null) {
            canvas.drawTextOnPath(nameSecondary, path,
                    labelPaint.measureText(namePrinciple), -PaintFactory.applyScaleInt(3), secondaryLabelPaint);
        }
    }

    protected void drawArrow(PointF hStart, PointF hEnd, Canvas canvas, boolean condition) {

        float pix10 = PaintFactory.applyScaleInt(10);
        float pix5 = PaintFactory.applyScaleInt(5);
        float pix8 = PaintFactory.applyScaleInt(8);
        float pix9 = PaintFactory.applyScaleInt(9);

        // The shaft is clipped 10 scaled units inside both x ends. endPoint is its clipped right
        // end, where the head is drawn.
        Pair<Path, PointF> xyH = buildClippedLine(hStart, hEnd, hStart.x + pix10, hEnd.x - pix10);
        Path linePath = xyH.first;
        PointF endPoint = xyH.second;

        // Верхний ус острия
        Path arrowHead = new Path();
        arrowHead.moveTo(endPoint.x, endPoint.y);
        // Both strokes go toward smaller x, so the head points toward larger x.
        arrowHead.lineTo(endPoint.x - pix10, endPoint.y - pix5);
        // Нижний ус острия
        Path arrowTail = new Path();
        arrowTail.moveTo(endPoint.x, endPoint.y);
        arrowTail.lineTo(endPoint.x - pix8, endPoint.y + pix9);

        // A highlight replaces the green arrow paint on the shaft and on both strokes.
        canvas.drawPath(linePath, condition ? highlightPointPaint : arrowPaint);
        canvas.drawPath(arrowHead, condition ? highlightPointPaint : arrowPaint);
        canvas.drawPath(arrowTail, condition ? highlightPointPaint : arrowPaint);
    }

    // --- рисование прямых по двум точкам с учетом границ экрана ---

    protected Path buildRay(PointF aBase, PointF aSvgEnd, PointF aRightEnd) {
        // Draws a line through aRightEnd with the slope of aBase→aSvgEnd, from x = 10 to width −
        // 10 scaled units. aBase and aSvgEnd must differ in x, because equal x gives an infinite
        // slope.
        float xH = PaintFactory.applyScaleInt(10);
        float xK = getWidth() - PaintFactory.applyScaleInt(10);
        float yH = aRightEnd.y + ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x)) * (xH - aRightEnd.x);
        // An end past the top or bottom is pulled 10 scaled units inside, and its x is recomputed
        // on the same line.
        if (yH < 0 || yH > getHeight()) {

            if (yH < 0) {
                yH = PaintFactory.applyScaleInt(10);
            } else if (yH > getHeight()) {
                yH = getHeight() - PaintFactory.applyScaleInt(10);
            }
            // Solves y = y0 + m(x − x0) for x, giving x = (y − y0 + m·x0) / m, with (x0, y0) =
            // aRightEnd.
            xH = ((yH - aRightEnd.y) +
                    aRightEnd.x * ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x))) / ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x));


        }
        float yK = aRightEnd.y + ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x)) * (xK - aRightEnd.x);
        if (yK < 0 || yK > getHeight()) {
            if (yK < 0) {
                yK = PaintFactory.applyScaleInt(10);
            } else if (yK > getHeight()) {
                yK = getHeight() - PaintFactory.applyScaleInt(10);
            }
            xK = ((yK - aRightEnd.y) +
                    aRightEnd.x * ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x))) / ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x));

        }

        Path aPath = new Path();
        aPath.moveTo(xH, yH);
        aPath.lineTo(xK, yK);
        return aPath;
    }

    /**
     * Draws a line through aRightEnd perpendicular to aBase→aSvgEnd, with slope −dx/dy. Example:
     * aBase (100, 300) and aSvgEnd (300, 200) give dx 200, dy −100 and slope 2.
     */
    protected Path buildBisectorPath(PointF aBase, PointF aSvgEnd, PointF aRightEnd) {
        float xH = PaintFactory.applyScaleInt(10);
        float xK = getWidth() - PaintFactory.applyScaleInt(10);
        float yH, yK;
        // A horizontal input gives a vertical perpendicular, drawn at aRightEnd.x from 0 to
        // height.
        if (aSvgEnd.y - aBase.y == 0) {
            yH = 0;
            yK = height;
            Path seg = new Path();
            seg.moveTo(aRightEnd.x, yH);
            seg.lineTo(aRightEnd.x, yK);
            return seg;
        }
        yH = aRightEnd.y - ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y)) * (xH - aRightEnd.x);
        if (yH < 0 || yH > getHeight()) {

            if (yH < 0) {
                yH = PaintFactory.applyScaleInt(10);
            } else if (yH > getHeight()) {
                yH = getHeight() - PaintFactory.applyScaleInt(10);
            }

            // Solves y = y0 − k(x − x0) for x, giving x = (y0 + k·x0 − y) / k, with k = dx/dy.
            xH = ((aRightEnd.y +
                    ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y)) * aRightEnd.x) - yH) / ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y));

        }
        yK = aRightEnd.y - ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y)) * (xK - aRightEnd.x);
        if (yK < 0 || yK > getHeight()) {
            if (yK < 0) {
                yK = PaintFactory.applyScaleInt(10);
            } else if (yK > getHeight()) {
                yK = getHeight() - PaintFactory.applyScaleInt(10);
            }


            xK = ((aRightEnd.y +
                    ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y)) * aRightEnd.x) - yK) / ((aSvgEnd.x - aBase.x) / (aSvgEnd.y - aBase.y));

        }

        Path aPath = new Path();
        aPath.moveTo(xH, yH);
        aPath.lineTo(xK, yK);
        return aPath;
    }

    protected Path buildLinePath(PointF aBase, PointF aSvgEnd) {
        float xH = PaintFactory.applyScaleInt(10);
        float xK = getWidth() - PaintFactory.applyScaleInt(10);
        Pair<Path, PointF> xyH = buildClippedLine(aBase, aSvgEnd, xH, xK);
        return xyH.first;
    }

    /**
     * Создает путь линии, ограниченный по XH и XK (X-координаты левого и правого
     * краев). Концы, выходящие за высоту области, прижимаются к ее границам.
     * @param aBase - первая точка прямой
     * @param aSvgEnd - вторая точка прямой
     * @param xH - левая граница по X
     * @param xK - правая граница по X
     * @return <Path, PointF> - путь линии и координаты ее конечной точки
     */
    private Pair<Path, PointF> buildClippedLine(PointF aBase, PointF aSvgEnd, float xH, float xK) {
        // A vertical line (equal x) spans 0 to height at aBase.x, and its returned end is the
        // bottom point.
        float yH, yK;
        if ((aSvgEnd.x - aBase.x) == 0) {
            yH = 0;
            yK = height;
            Path seg = new Path();
            seg.moveTo(aBase.x, yH);
            seg.lineTo(aBase.x, yK);
            return new Pair<Path, PointF>(seg, new PointF(aBase.x, yK));
        }
        // y of the line through aBase at the left limit, using slope m = dy/dx.
        yH = aBase.y + ((aSvgEnd.y - aBase.y) /
                (aSvgEnd.x - aBase.x)) * (xH - aBase.x);
        if (yH < 0 || yH > getHeight()) {

            if (yH < 0) {
                yH = PaintFactory.applyScaleInt(10);
            } else if (yH > getHeight()) {
                yH = getHeight() - PaintFactory.applyScaleInt(10);
            }

            xH = (yH - aBase.y +
                        aBase.x * ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x))) / ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x));

        }
        yK = aBase.y + ((aSvgEnd.y - aBase.y) /
                (aSvgEnd.x - aBase.x)) * (xK - aBase.x);
        if (yK < 0 || yK > getHeight()) {
            if (yK < 0) {
                yK = PaintFactory.applyScaleInt(10);
            } else if (yK > getHeight()) {
                yK = getHeight() - PaintFactory.applyScaleInt(10);
            }

            xK = (yK - aBase.y +
                    aBase.x * ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x))) / ((aSvgEnd.y - aBase.y) / (aSvgEnd.x - aBase.x));

        }

        Path aPath = new Path();
        aPath.moveTo(xH, yH);
        aPath.lineTo(xK, yK);
        // The second element is the right end after clipping; drawArrow puts its head there.
        return new Pair<Path, PointF>(aPath, new PointF(xK, yK));
    }

    /**
     * Computes visual coordinates of a segment based on mathematical coordinates and an adaptive scale.
     *
     * @param x1 Mathematical X-coordinate of point A.
     * @param y1 Mathematical Y-coordinate of point A.
     * @param x2 Mathematical X-coordinate of point B.
     * @param y2 Mathematical Y-coordinate of point B.
     * @return A Pair containing PointF objects for the visual endpoints; the point for (x1, y1) is the first element.
     */
    protected Pair<PointF, PointF> computeEndpoints(double x1, double y1, double x2, double y2) {
        // Compute adaptive scale for visualization
        double scale = computeScale(x1, y1, x2, y2);
        // Compute effective view coordinates
        double h_eff = (height / 2.0) * this.scale * 2.0;
        // The local scale (pixels per data unit) shadows the field, while this.scale is the share
        // of the view. Example: a 1000x600 view gives w_eff 600, h_eff 360, shiftX 200 and shiftY
        // 120.
        double w_eff = (width  / 2.0) * this.scale * 2.0;

        // Calculate the base shift (logical position on screen)
        double shiftX = width * ((1.0 - this.scale) / 2.0);
        double shiftY = height * ((1.0 - this.scale) / 2.0);

        // Example: (0, 0)–(10, 5) in that view gives scale 60 and leaves both shifts unchanged, so
        // A is (200, 120) and B is (800, 420).
        double minX = Math.min(x1, x2);
        double maxX = Math.max(x1, x2);
        double minY = Math.min(y1, y2);
        double maxY = Math.max(y1, y2);

        // X-axis adjustment
        if (minX * scale < shiftX) {
            shiftX -= minX * scale;       // Shift right if the line hits the left limit
        } else if (Math.abs(maxX) * scale > w_eff) {
            shiftX += w_eff - (maxX * scale); // Shift left if the line hits the right limit
        }

        // Y-axis adjustment
        if (minY * scale < shiftY) {
            shiftY -= minY * scale;       // Shift down if the line hits the top limit
        } else if (Math.abs(maxY) * scale > h_eff) {
            shiftY += h_eff - (maxY * scale);  // Shift up if the line hits the bottom limit
        }

        PointF PA = new PointF((float) (shiftX + x1 * scale), (float) (shiftY + y1 * scale));
        PointF PB = new PointF((float) (shiftX + x2 * scale), (float) (shiftY + y2 * scale));

        // Recentring runs last, so it can override the edge adjustments above.
        shiftIntoView(PA, PB);
        return new Pair<>(PA, PB);
    }

    /**
     * Computes an adaptive scale based on the geometric dimensions of the segment and the drawing area.
     *
     * @param ax X-coordinate of point A.
     * @param ay Y-coordinate of point A.
     * @param bx X-coordinate of point B.
     * @param by Y-coordinate of point B.
     * @return The calculated adaptive scale factor.
     */
    protected double computeScale(double ax, double ay, double bx, double by) {
        // Effective dimensions of the drawing area
        double w_eff = (width / 2.0) * this.scale * 2.0;
        double h_eff = (height / 2.0) * this.scale * 2.0;

        // A zero dx or dy divides to Infinity, so for a non-zero view size the other axis sets the
        // scale. If both are zero, Infinity is returned.
        double dx = Math.abs(ax - bx);
        double dy = Math.abs(ay - by);

        // Limit based on height
        double scaleH = h_eff / dy;

        // Take the smaller of the width and height limits
        double scale = Math.min(w_eff / dx, scaleH);

        // If the vertical extent still exceeds the area, reduce again
        return dy * scale > h_eff ? scale * (scaleH * scale) : scale;
    }

    /**
     * Сдвигает точки так, чтобы середина отрезка совпала с центром области,
     * если она смещена от него более чем на 30 пикселей по оси.
     */
    private void shiftIntoView(PointF PX, PointF PY) {
        // Центр области
        float targetCenterX = width / 2;
        // Integer division: a 1001 px width gives 500 as the target x.
        float targetCenterY = height / 2;

        // Центр текущего контента (между A и B)
        float contentCenterX = (PX.x + PY.x) / 2.0F;
        float contentCenterY = (PX.y + PY.y) / 2.0F;

        // Дельты, необходимые для выравнивания центров
        double dx = targetCenterX - contentCenterX;
        double dy = targetCenterY - contentCenterY;

        // Сдвигаем только при смещении больше порога.
        // Проверяем по X:
        if (Math.abs(dx) > 30) {
            // Each axis moves only when it is off-centre by more than 30 px; a gap of exactly 30
            // px stays. Both points move together, so the segment keeps its length.
            PX.x = (float) (PX.x + dx);
            PY.x = (float) (PY.x + dx);
        }
        // Проверяем по Y:
        if (Math.abs(dy) > 30) {
            PX.y = (float) (PX.y + dy);
            PY.y = (float) (PY.y + dy);
        }
    }

}
