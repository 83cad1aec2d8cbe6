/*
 * Custom view that paints a figure held as FigureData. setupRenderer creates the Renderer, setData
 * supplies the figure, and onDraw passes the figure's shapes, lines, points and labels to the
 * renderer at the view's current size. Both calls must happen before the first draw.
 */
package app.geometry5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import NaN.ExpressionPresentation.ExpressionRenderer;
import app.ui.drawing.Renderer;
import app.calc.engine.DarkModeChecker;
import app.calc.engine.SourceType;
import core.engine.circle.FigureData;

import java.util.ArrayList;

public class FigureView extends View {
    SourceType data;
    private Renderer renderer;
    private boolean initialized;

    public FigureView(Context context) {
        super(context);
        // Dark mode is checked only here, so the background does not follow a later theme change.
        if (DarkModeChecker.isDarkMode()) {
            setBackgroundColor(Color.parseColor("#121212"));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void setupRenderer(ArrayList data) {
        // The flag makes only the first call create a Renderer; later calls keep the existing one.
        if (!initialized) {
            renderer = new Renderer();
            renderer.init(new ExpressionRenderer(getContext(), this), -1);
        }
        initialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas, getWidth(), getHeight(), ((FigureData) data).getShapes(), ((FigureData) data).getLines(), ((FigureData) data).getPoints(), ((FigureData) data).getLabels());
    }

    public void setData(SourceType data) {
        this.data = data;
    }
}
