/*
 * Draws an isosceles triangle standing on a flattened elliptical base, with its height, half-base
 * radius, right leg and angle arcs, inside a themed background view. onSizeChanged fits a square
 * box into the view, derives the base, height, leg lengths and angles from it, and builds the
 * three outline paths. drawTriangle, called from onDraw, reads those fields and paths, so the size
 * pass has to run before the first draw. setMode picks which part is highlighted or marked with
 * tick marks and asks for a redraw, while label visibility is fixed at construction from the
 * attribute flags.
 */
package app.geometry3;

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
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.TrigFunction;
import app.geometry.ThemedBackgroundView;
import app.triangle3.TriangleElement2;
import app.triangle3.TriangleMode;

public class TriangleView extends ThemedBackgroundView {
    private final boolean showRadiusLabel;
    private final boolean showHeightLabel;
    private final boolean showSideLabel;
    private final boolean showAlphaLabel;
    private final boolean showBetaLabel;

    /**
     * Field initializers run after the super constructor returns, so getContext() is already
     * usable here; the value converts the dp offsets used when drawing into pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Starts at 0, so the density scaling in the constructor leaves it at 0; the real value, half
     * the box width, is set in onSizeChanged.
     */
    private float halfBase = 0f;

    protected Rect bounds;
    protected RectF markerBounds;

    private Path trianglePath;
    private Path rightTrianglePath;
    private Path heightPath;

    float height;

    float hypotenuseA;
    float hypotenuseB;

    float altitudeA;
    float altitudeB;

    float angleGamma;
    float angleBeta;
    float angleAlpha;

    float base;

    float markerSize;

    float textSize;

    int viewWidth;
    int viewHeight;

    private TriangleMode mode;

    public TriangleView(Context context, AttrSet attrSet) {
        super(context, attrSet);

        halfBase *= density;

        bounds = new Rect();
        markerBounds = new RectF();

        // Each flag is read at the ordinal of a TriangleElement2 constant: the "r" label uses the
        // SideA slot and the "l" label uses the SideB slot.
        showRadiusLabel = attrSet.getFlag(TriangleElement2.SideA.ordinal());
        showHeightLabel = attrSet.getFlag(TriangleElement2.HeightA.ordinal());
        showSideLabel = attrSet.getFlag(TriangleElement2.SideB.ordinal());
        showAlphaLabel = attrSet.getFlag(TriangleElement2.Alpha.ordinal());
        showBetaLabel = attrSet.getFlag(TriangleElement2.Beta.ordinal());
    }

    private void drawTriangle(Canvas canvas) {
        // height and right side
        canvas.drawPath(heightPath, strokePaint);

        // draw base
        markerBounds.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);

        // The oval spans the full box width and is 40 dp tall, centred on the bottom edge, so the
        // base shows as a flattened ellipse behind the triangle.
        canvas.drawOval(markerBounds, fillPaint);

        canvas.drawPath(rightTrianglePath, fillPaint);

        // draw marked areas
        if (mode == TriangleMode.AreaCrossSection) {
            // Highlight goes down first and accent on top, so the accent outline stays visible
            // over the highlighted fill.
            canvas.drawPath(trianglePath, highlightPaint);
            canvas.drawPath(trianglePath, accentPaint);
            // The oval is painted again after the highlighted triangle so that it covers the
            // triangle's lower edge.
            canvas.drawOval(markerBounds, fillPaint);
        } else if (mode == TriangleMode.PerimeterBase) {
            canvas.drawOval(markerBounds, accentPaint);
        } else if (mode == TriangleMode.AreaBase) {
            canvas.drawOval(markerBounds, highlightPaint);
            canvas.drawOval(markerBounds, accentPaint);
        } else if (mode == TriangleMode.Area || mode == TriangleMode.Volume || mode == TriangleMode.AreaLateral) {
            canvas.drawOval(markerBounds, highlightPaint);
            canvas.drawPath(trianglePath, highlightPaint);
            canvas.drawOval(markerBounds, accentPaint);
            canvas.drawPath(rightTrianglePath, accentPaint);
        }

        // left half of the base
        Path triangle = new Path();
        triangle.moveTo(bounds.left, bounds.bottom);
        // Because halfBase is base / 2, right minus halfBase is the foot of the height, so only
        // the left half of the base is drawn here.
        triangle.lineTo(bounds.right - halfBase, bounds.bottom);
        canvas.drawPath(triangle, gridPaint);
        // draw a point and an angle beta between base and right leg of triangle
        markerBounds.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
        if (showBetaLabel) {
            // 180 degrees points left along the base, and a positive sweep turns clockwise on the
            // canvas, which is upward here, so the wedge opens toward the apex. With beta about
            // 63.4, it fills the corner between the base and the leg.
            canvas.drawArc(markerBounds, 180, angleBeta, true, textPaint);
            canvas.drawText("β", bounds.right - textSize / 3, bounds.bottom - textSize / 6, labelPaint);
        } else {
            canvas.drawArc(markerBounds, 180, angleBeta, true, gridPaint);
        }

        // draw angle alpha above top of height
        markerBounds.set(bounds.left + halfBase - markerSize, bounds.top - markerSize, bounds.left + halfBase + markerSize, bounds.top + markerSize);
        if (showAlphaLabel) {
            // 90 degrees points straight down the height. The arc starts at 90 - alpha/2 and ends
            // on the height, so it spans half the apex angle. For an isosceles shape that start
            // equals beta, the right leg's direction: 90 - 53.1/2 ≈ 63.4.
            canvas.drawArc(markerBounds, 90 - (angleAlpha / 2), angleAlpha / 2, false, textPaint);
            // The three strings are stacked at 15, 17 and 30 dp below the apex so they read as α
            // over a bar over 2.
            canvas.drawText("α", bounds.left + halfBase + 10 * density, bounds.top + textSize / 2 + 15 * density, labelPaint);
            canvas.drawText("_", bounds.left + halfBase + 10 * density, bounds.top + textSize / 2 + 17 * density, labelPaint);
            canvas.drawText("2", bounds.left + halfBase + 10 * density, bounds.top + textSize / 2 + 30 * density, labelPaint);
        } else {
            canvas.drawArc(markerBounds, 90 - (angleAlpha / 2), angleAlpha / 2, false, gridPaint);
        }

        // height line
        Path heightLine = new Path();
        heightLine.moveTo(bounds.left + halfBase, bounds.bottom);
        heightLine.lineTo(bounds.left + halfBase, bounds.top);
        markerBounds.set(bounds.left + halfBase - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + halfBase + markerSize / 2, bounds.bottom + markerSize / 2);

        // radius
        triangle = new Path();
        // base / 2 equals halfBase, so this path runs along the right half of the base, from the
        // foot of the height to the right corner.
        triangle.moveTo(bounds.left + base / 2, bounds.bottom);
        triangle.lineTo(bounds.right, bounds.bottom);
        if (mode == TriangleMode.Radius) {
            canvas.drawPath(triangle, accentPaint);

            // The tick marks reach 5 raw pixels each side of the line and are not scaled by
            // density.
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.right - base / 2, bounds.bottom - 5, bounds.right - base / 2, bounds.bottom + 5, accentPaint);
        }

        canvas.drawPath(triangle, textPaint);
        if (showRadiusLabel) {
            // A positive vertical offset puts the "r" below the base line, on the side away from
            // the triangle.
            canvas.drawTextOnPath("r", triangle, 0, 10 * density, redLabelPaint);
        }

        triangle = new Path();
        triangle.moveTo(bounds.left + halfBase, bounds.top);
        triangle.lineTo(bounds.right, bounds.bottom);

        if (showSideLabel) {
            canvas.drawTextOnPath("l", triangle, 0, -5 * density, redLabelPaint);
        }

        // right side of triangle
        canvas.drawPath(triangle, accentPaint);

        canvas.drawPath(heightLine, textPaint);
        if (showHeightLabel) {
            // The path runs upward from the base, and the negative horizontal offset shifts the
            // "h" back along it.
            canvas.drawTextOnPath("h", heightLine, -20 * density, -5 * density, redLabelPaint);
        }

        if (mode == TriangleMode.Height) {
            canvas.drawLine(bounds.left + halfBase - 5, bounds.top, bounds.left + halfBase + 5, bounds.top, accentPaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.bottom, bounds.left + halfBase + 5, bounds.bottom, accentPaint);
        }

        if (mode == TriangleMode.Diameter) {
            triangle = new Path();
            triangle.moveTo(bounds.left, bounds.bottom);
            triangle.lineTo(bounds.right, bounds.bottom);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawPath(triangle, textPaint);
            canvas.drawTextOnPath("d", triangle, 0, -5 * density, redLabelPaint);
        }

        triangle.reset();
    }

    @Override
    public void setMode(int mode) {
        // The int must be a valid TriangleMode ordinal, or the array lookup throws
        // ArrayIndexOutOfBoundsException; invalidate() schedules onDraw with the new mode.
        this.mode = TriangleMode.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        // A scaled 10 units are taken off the height, so the drawing box never reaches the bottom
        // edge.
        viewHeight = getHeight() - PaintFactory.applyScaleInt(10);

        int size = Math.min(viewWidth, viewHeight);
        int border = inset * 3;

        markerSize = 25 * density;
        int angleTextSize = PaintFactory.applyScaleInt(5);
        textSize = 40 * density;

        // The square is centred, shrunk by border, widened by angleTextSize on each side and
        // raised by 10 dp. For example, with width 1000, viewHeight 800, border 30, angleTextSize
        // 10 and density 2: left 120, top 10, right 880, bottom 770.
        bounds.set((viewWidth - size) / 2 + border - angleTextSize, (int) ((viewHeight - size) / 2 + border - 10 * density), (viewWidth - size) / 2 + size - border + angleTextSize, (viewHeight - size) / 2 + size - border);

        markerBounds.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);

        // base
        base = bounds.right - bounds.left;
        halfBase = base / 2;
        height = bounds.bottom - bounds.top;

        // halfBase and base - halfBase are equal, so both legs come out the same length. In the
        // example, sqrt(380² + 760²) ≈ 849.7.
        hypotenuseA = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        hypotenuseB = (float) Math.sqrt((base - halfBase) * (base - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // calculate angles
        angleGamma = (float) MathUtils.inverse(TrigFunction.Sin, height / hypotenuseA);
        angleBeta = (float) MathUtils.inverse(TrigFunction.Sin, height / hypotenuseB);
        angleAlpha = 180 - angleBeta - angleGamma;

        // calculate altitudes
        altitudeA = base * height / 2.0f * 2 / hypotenuseA;
        altitudeB = base * height / 2.0f * 2 / hypotenuseB;

        // this is the distance from a base corner
        float baseDistB = (float) Math.sqrt(hypotenuseA * hypotenuseA - altitudeB * altitudeB);
        float restB = hypotenuseB - baseDistB;

        // point measured from the right base corner; the result is not kept
        double sinB = TrigSolver.solve(Angle.of(restB), Angle.of(angleBeta), TrigFunction.Sin).getValue();
        double cosB = TrigSolver.solve(Angle.of(restB), Angle.of(angleBeta), TrigFunction.Cos).getValue();
        new PointF((float) (bounds.right - cosB), (float) (bounds.bottom - sinB));

        // this is the distance from a base corner
        float baseDistA = (float) Math.sqrt(hypotenuseB * hypotenuseB - altitudeA * altitudeA);
        float restA = hypotenuseA - baseDistA;

        // point measured from the left base corner; the result is not kept
        double sinA = TrigSolver.solve(Angle.of(restA), Angle.of(angleGamma), TrigFunction.Sin).getValue();
        double cosA = TrigSolver.solve(Angle.of(restA), Angle.of(angleGamma), TrigFunction.Cos).getValue();
        new PointF((float) (bounds.left + cosA), (float) (bounds.bottom - sinA));

        trianglePath = new Path();
        // Closed outline running apex, right corner, left corner; it is the filled area
        // highlighted in the area modes.
        trianglePath.moveTo(bounds.left + halfBase, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        rightTrianglePath = new Path();
        // Open path along both legs with no base segment, drawn filled and then accented in the
        // area, volume and lateral modes.
        rightTrianglePath.moveTo(bounds.left, bounds.bottom);
        rightTrianglePath.lineTo(bounds.left + halfBase, bounds.top);
        rightTrianglePath.lineTo(bounds.right, bounds.bottom);

        heightPath = new Path();
        // Runs up the height from the base midpoint to the apex, then back down the right leg; it
        // is stroked before everything else.
        heightPath.moveTo(bounds.left + halfBase, bounds.bottom);
        heightPath.lineTo(bounds.left + halfBase, bounds.top);
        heightPath.lineTo(bounds.right, bounds.bottom);
    }
}
