package quadratic.ui;

import app.ui.AxesView;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.calc.engine.ThemeColors;

/**
 * Plot of the parabola y = ax² + bx + c on coordinate axes, with its roots and its vertex W(p, q)
 * marked. The visible range is chosen so that the vertex, the roots and the y-intercept lie on
 * the plot.
 */
public class QuadraticGraphView extends AxesView
{
    private final double a;
    private final double b;
    private final double c;
    private final double p;
    private final double q;
    private final double delta;
    private final double x1;
    private final double x2;

    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint vertexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * x1 and x2 are the roots, Double.NaN where the function has none (for Δ = 0 both may be the
     * same root).
     */
    public QuadraticGraphView(Context context, double a, double b, double c, double p, double q, double delta, double x1, double x2)
    {
        super(context);
        this.a = a;
        this.b = b;
        this.c = c;
        this.p = p;
        this.q = q;
        this.delta = delta;
        this.x1 = x1;
        this.x2 = x2;
        curvePaint.setColor(ThemeColors.getBlueAccentColor());
        curvePaint.setStrokeWidth(2.5f * density);
        curvePaint.setStyle(Paint.Style.STROKE);
        rootPaint.setColor(ThemeColors.getGreenColor());
        vertexPaint.setColor(ThemeColors.getOrangeThemeColor());
    }

    private static boolean isFinite(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /** The value of the function at x. */
    double valueAt(double x)
    {
        return a * x * x + b * x + c;
    }

    /**
     * Half the width of the visible range in units: at least 5, and more when the vertex, a root
     * or the y-intercept lies further from the origin.
     */
    protected double range()
    {
        double extent = 4;
        for (double value : new double[]{p, q, c, x1, x2}) {
            if (isFinite(value)) {
                extent = Math.max(extent, Math.abs(value));
            }
        }
        return Math.ceil(extent) + 1;
    }

    /** The roots to mark: none for Δ &lt; 0, else those that are numbers. */
    double[] roots()
    {
        if (delta < 0) {
            return new double[0];
        }
        if (isFinite(x1) && isFinite(x2) && x1 != x2) {
            return new double[]{x1, x2};
        }
        if (isFinite(x1)) {
            return new double[]{x1};
        }
        if (isFinite(x2)) {
            return new double[]{x2};
        }
        return new double[0];
    }

    @Override
    protected void drawPlot(Canvas canvas, double range, float unit, float cx, float cy)
    {
        if (!isFinite(a) || !isFinite(b) || !isFinite(c)) {
            return;
        }

        // The curve is drawn as a polyline over the visible range, clipped a little past the
        // view so that steep branches leave it cleanly.
        Path path = new Path();
        int segments = Math.max(2, getWidth());
        boolean started = false;
        for (int i = 0; i <= segments; i++) {
            double x = -range + 2 * range * i / segments;
            double y = Math.max(-3 * range, Math.min(3 * range, valueAt(x)));
            float px = cx + (float) (x * unit);
            float py = cy - (float) (y * unit);
            if (started) {
                path.lineTo(px, py);
            } else {
                path.moveTo(px, py);
                started = true;
            }
        }
        canvas.drawPath(path, curvePaint);

        float radius = 4 * density;
        for (double root : roots()) {
            canvas.drawCircle(cx + (float) (root * unit), cy, radius, rootPaint);
        }
        if (isFinite(p) && isFinite(q)) {
            float vx = cx + (float) (p * unit);
            float vy = cy - (float) (q * unit);
            canvas.drawCircle(vx, vy, radius, vertexPaint);
            canvas.drawText("W", vx + radius, a > 0 ? vy + textPaint.getTextSize() + radius : vy - radius, textPaint);
        }
    }
}
