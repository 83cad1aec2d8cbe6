/*
 * Plots a GraphModel's circle on AxesView's axes, with the point A and up to two tangent lines.
 * Every part is drawn only when its values are finite, so NaN fields simply leave that part out.
 * drawPlot turns model units into pixels with unit and the origin (cx, cy), and flips y.
 */
package app.graphics;

import app.ui.AxesView;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.calc.engine.ThemeColors;

/**
 * Plot of a circle on coordinate axes, with the point A and the tangent lines of the tangent
 * task. The visible range holds the whole circle and the point.
 */
public class GraphView extends AxesView
{
    private final GraphModel model;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tangentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, GraphModel model)
    {
        super(context);
        this.model = model;

        circlePaint.setColor(ThemeColors.getBlueAccentColor());
        circlePaint.setStrokeWidth(2.5f * density);
        circlePaint.setStyle(Paint.Style.STROKE);
        tangentPaint.setColor(ThemeColors.getSecondaryTextColor());
        tangentPaint.setStrokeWidth(2f * density);
        pointPaint.setColor(ThemeColors.getBlueAccentColor());
    }

    /**
     * Half the width of the visible range in units: the circle and the point A fit in it.
     */
    protected double range()
    {
        // The extent never drops below 4. For example, centre (3, -2) with r 2 gives max(3, 2) + 2
        // = 5, so the range is ceil(5) + 1 = 6; a point A at (7, 1) raises it to 8.
        double extent = 4;
        if (finite(model.getA()) && finite(model.getB()) && finite(model.getR())) {
            extent = Math.max(extent, Math.max(Math.abs(model.getA()), Math.abs(model.getB())) + Math.abs(model.getR()));
        }
        if (finite(model.getPointAX()) && finite(model.getPointAY())) {
            extent = Math.max(extent, Math.max(Math.abs(model.getPointAX()), Math.abs(model.getPointAY())));
        }
        // Rounding up and adding one leaves a margin past the farthest drawn point.
        return Math.ceil(extent) + 1;
    }

    private static boolean finite(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    @Override
    protected void drawPlot(Canvas canvas, double range, float unit, float cx, float cy)
    {
        if (finite(model.getA()) && finite(model.getB()) && finite(model.getR())) {
            float sx = cx + (float) (model.getA() * unit);
            // Screen y grows downward, so the model's y is subtracted from the origin.
            float sy = cy - (float) (model.getB() * unit);
            // The absolute value keeps a negative r drawable as a circle of the same size.
            canvas.drawCircle(sx, sy, (float) (Math.abs(model.getR()) * unit), circlePaint);
            canvas.drawCircle(sx, sy, 3 * density, pointPaint);
            canvas.drawText("S", sx + 4 * density, sy - 4 * density, textPaint);
        }
        drawTangent(canvas, model.getFirstTangentA(), model.getFirstTangentB(), range, unit, cx, cy);
        drawTangent(canvas, model.getSecondTangentA(), model.getSecondTangentB(), range, unit, cx, cy);
        if (finite(model.getPointAX()) && finite(model.getPointAY())) {
            float px = cx + (float) (model.getPointAX() * unit);
            float py = cy - (float) (model.getPointAY() * unit);
            canvas.drawCircle(px, py, 3 * density, pointPaint);
            canvas.drawText("A", px + 4 * density, py - 4 * density, textPaint);
        }
    }

    /**
     * The line y = a·x + b, or x = b when a is NaN; nothing when b is unset.
     */
    private void drawTangent(Canvas canvas, double a, double b, double range, float unit, float cx, float cy)
    {
        if (!finite(b)) {
            return;
        }
        // An infinite a also lands here and draws the vertical line x = b across the whole view
        // height.
        if (!finite(a)) {
            float x = cx + (float) (b * unit);
            canvas.drawLine(x, 0, x, getHeight(), tangentPaint);
            return;
        }
        // The line spans x from -range to range. For example, a = 1, b = 2 and range 6 run from
        // (-6, -4) to (6, 8) in units.
        canvas.drawLine(cx + (float) (-range * unit), cy - (float) ((a * -range + b) * unit),
                cx + (float) (range * unit), cy - (float) ((a * range + b) * unit), tangentPaint);
    }
}
