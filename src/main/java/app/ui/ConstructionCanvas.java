package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.calc.engine.ThemeColors;

/**
 * Plot of the line y = ax + b on coordinate axes. The visible range is chosen so that the
 * y-intercept and the root of the line both lie on the plot.
 */
public class ConstructionCanvas extends View
{
    private final double slope;
    private final double intercept;
    private final float density;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ConstructionCanvas(Context context, double a, double b)
    {
        super(context);
        slope = a;
        intercept = b;
        density = context.getResources().getDisplayMetrics().density;

        axisPaint.setColor(ThemeColors.getPrimaryTextColor());
        axisPaint.setStrokeWidth(1.5f * density);
        gridPaint.setColor(ThemeColors.getGreyColor());
        gridPaint.setStrokeWidth(0.5f * density);
        linePaint.setColor(ThemeColors.getBlueAccentColor());
        linePaint.setStrokeWidth(2.5f * density);
        textPaint.setColor(ThemeColors.getSecondaryTextColor());
        textPaint.setTextSize(11 * density);
    }

    /**
     * Half the width of the visible range in units: at least 5, and more when the root or the
     * y-intercept lies further from the origin.
     */
    double range()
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = (int) (300 * density);
        }
        setMeasuredDimension(width, width);
    }

    /**
     * Grid, numbered axes and the x / y names, with the origin in the middle; shared by the graph
     * views.
     */
    public static void drawAxes(Canvas canvas, float width, float height, double range, float unit, float density,
                                Paint gridPaint, Paint axisPaint, Paint textPaint)
    {
        float cx = width / 2;
        float cy = height / 2;
        int step = (int) Math.max(1, Math.ceil(range / 10));
        for (int i = -(int) range; i <= range; i += step) {
            if (i == 0) {
                continue;
            }
            canvas.drawLine(cx + i * unit, 0, cx + i * unit, height, gridPaint);
            canvas.drawLine(0, cy - i * unit, width, cy - i * unit, gridPaint);
            canvas.drawText(Integer.toString(i), cx + i * unit + 2 * density, cy + textPaint.getTextSize(), textPaint);
            canvas.drawText(Integer.toString(i), cx + 3 * density, cy - i * unit - 2 * density, textPaint);
        }
        canvas.drawLine(0, cy, width, cy, axisPaint);
        canvas.drawLine(cx, 0, cx, height, axisPaint);
        canvas.drawText("x", width - textPaint.getTextSize(), cy - 3 * density, textPaint);
        canvas.drawText("y", cx + 3 * density, textPaint.getTextSize(), textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        double range = range();
        float unit = (float) (Math.min(width, height) / (2 * range));
        float cx = width / 2;
        float cy = height / 2;

        ConstructionCanvas.drawAxes(canvas, width, height, range, unit, density, gridPaint, axisPaint, textPaint);

        if (Double.isNaN(slope) || Double.isNaN(intercept) || Double.isInfinite(slope) || Double.isInfinite(intercept)) {
            return;
        }
        double x1 = -range;
        double x2 = range;
        canvas.drawLine(cx + (float) (x1 * unit), cy - (float) ((slope * x1 + intercept) * unit),
                cx + (float) (x2 * unit), cy - (float) ((slope * x2 + intercept) * unit), linePaint);
    }
}
