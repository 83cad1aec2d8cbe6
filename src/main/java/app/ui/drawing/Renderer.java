/*
 * Fits a figure's coordinates into the view and paints them in layers. draw scans every shape,
 * line and point for a bounding box and derives one scale and two offsets from it. It then paints
 * shapes, lines, points and labels with that mapping. init sets the stroke paint and the selected
 * index, so it must run before draw.
 */
package app.ui.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import NaN.ExpressionPresentation.ExpressionRenderer;
import app.calc.engine.DarkModeChecker;
import app.calc.engine.TextStyle;
import core.engine.circle.FigureData;

import java.util.ArrayList;

/**
 * Draws a FigureData into a view: the figure's coordinates (y up) are fitted into the view with a
 * margin, shapes filled, lines and points in the line colour, labels through the expression
 * renderer. The shape at the selected index (-1: none) is filled in the accent colour.
 */
public class Renderer {

    private ExpressionRenderer labelRenderer;
    private int selected = -1;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void init(ExpressionRenderer labelRenderer, int selected) {
        this.labelRenderer = labelRenderer;
        this.selected = selected;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(DarkModeChecker.isDarkMode() ? Color.WHITE : Color.DKGRAY);
    }

    public void draw(Canvas canvas, int width, int height, ArrayList<float[]> shapes, ArrayList<float[]> lines, ArrayList<float[]> points, ArrayList<FigureData.Label> labels) {
        // Bounds start at the opposite extremes so the first pair replaces them; label positions
        // are not part of the bounds.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        ArrayList<float[]> all = new ArrayList<>();
        all.addAll(shapes);
        all.addAll(lines);
        all.addAll(points);
        for (float[] coords : all) {
            for (int i = 0; i + 1 < coords.length; i += 2) {
                minX = Math.min(minX, coords[i]);
                maxX = Math.max(maxX, coords[i]);
                minY = Math.min(minY, coords[i + 1]);
                maxY = Math.max(maxY, coords[i + 1]);
            }
        }
        // With no shapes, lines or points nothing is drawn, labels included.
        if (all.isEmpty()) {
            return;
        }
        float margin = Math.min(width, height) * 0.1f;
        // A floor on the span keeps the scale finite when all coordinates share one x or one y, as
        // with a single point.
        float spanX = Math.max(maxX - minX, 1e-6f);
        float spanY = Math.max(maxY - minY, 1e-6f);
        // One scale for both axes keeps proportions: width 400 and height 200 give margin 20;
        // spans 10 and 5 give 36 and 32, so 32 is used.
        float scale = Math.min((width - 2 * margin) / spanX, (height - 2 * margin) / spanY);
        float left = (width - spanX * scale) / 2 - minX * scale;
        // Centres the figure and flips y upward: with height 200, minY 0, span 5 and scale 32,
        // bottom is 180, so y 0 lands at 180 and y 5 at 20, the margin.
        float bottom = (height + spanY * scale) / 2 + minY * scale;

        for (int s = 0; s < shapes.size(); s++) {
            float[] shape = shapes.get(s);
            Path path = new Path();
            for (int i = 0; i + 1 < shape.length; i += 2) {
                float x = left + shape[i] * scale;
                float y = bottom - shape[i + 1] * scale;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            // Only the shape whose list index equals selected gets the accent fill; -1 matches
            // none.
            fillPaint.setColor(s == selected ? Color.argb(90, 0, 148, 202) : Color.argb(40, 128, 128, 128));
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
        }
        for (float[] line : lines) {
            canvas.drawLine(left + line[0] * scale, bottom - line[1] * scale, left + line[2] * scale, bottom - line[3] * scale, linePaint);
        }
        // fillPaint is shared, so after the shapes it is recoloured to the line colour for the
        // points.
        fillPaint.setColor(linePaint.getColor());
        for (float[] point : points) {
            canvas.drawCircle(left + point[0] * scale, bottom - point[1] * scale, 6f, fillPaint);
        }
        if (labelRenderer != null) {
            for (FigureData.Label label : labels) {
                labelRenderer.setTokens(label.getTokens(), width, TextStyle.Small, false);
                canvas.save();
                // Save and restore keep each label's translation from shifting the next one.
                canvas.translate(left + label.getX() * scale, bottom - label.getY() * scale);
                labelRenderer.draw(canvas);
                canvas.restore();
            }
        }
    }
}
