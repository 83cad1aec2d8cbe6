package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.calc.engine.ThemeColors;

/**
 * Plot of the line y = ax + b on coordinate axes. The visible range is chosen so that the
 * y-intercept and the root of the line both lie on the plot.
 */
public class ConstructionCanvas extends AxesView
{
    private final double slope;
    private final double intercept;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ConstructionCanvas(Context context, double a, double b)
    {
        super(context);
        slope = a;
        intercept = b;

        linePaint.setColor(ThemeColors.getBlueAccentColor());
        linePaint.setStrokeWidth(2.5f * density);
    }

    /**
     * Half the width of the visible range in units: at least 5, and more when the root or the
     * y-intercept lies further from the origin.
     */
    protected double range()
    {
        double extent = 4;
        if (!Double.isNaN(intercept) && !Double.isInfinite(intercept)) {
            extent = Math.max(extent, Math.abs(intercept));
            if (slope != 0 && !Double.isNaN(slope)) {
                extent = Math.max(extent, Math.abs(intercept / slope));
            }
        }
        return Math.ceil(extent) + 1;
    }

    @Override
    protected void drawPlot(Canvas canvas, double range, float unit, float cx, float cy)
    {
        if (Double.isNaN(slope) || Double.isNaN(intercept) || Double.isInfinite(slope) || Double.isInfinite(intercept)) {
            return;
        }
        double x1 = -range;
        double x2 = range;
        canvas.drawLine(cx + (float) (x1 * unit), cy - (float) ((slope * x1 + intercept) * unit),
                cx + (float) (x2 * unit), cy - (float) ((slope * x2 + intercept) * unit), linePaint);
    }
}
