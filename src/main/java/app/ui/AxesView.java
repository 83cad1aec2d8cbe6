package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.calc.engine.ThemeColors;

/**
 * A square plot on coordinate axes with the origin in the middle: grid, numbered axes and the
 * x / y names; the subclass chooses the visible range and draws its figure over them.
 */
public abstract class AxesView extends View
{
    protected final float density;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected AxesView(Context context)
    {
        super(context);
        density = context.getResources().getDisplayMetrics().density;

        axisPaint.setColor(ThemeColors.getPrimaryTextColor());
        axisPaint.setStrokeWidth(1.5f * density);
        gridPaint.setColor(ThemeColors.getGreyColor());
        gridPaint.setStrokeWidth(0.5f * density);
        textPaint.setColor(ThemeColors.getSecondaryTextColor());
        textPaint.setTextSize(11 * density);
    }

    /**
     * Half the width of the visible range in units.
     */
    protected abstract double range();

    /**
     * The figure over the axes; a point (x, y) stands at (cx + x·unit, cy - y·unit).
     */
    protected abstract void drawPlot(Canvas canvas, double range, float unit, float cx, float cy);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = (int) (300 * density);
        }
        setMeasuredDimension(width, width);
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

        drawPlot(canvas, range, unit, cx, cy);
    }
}
