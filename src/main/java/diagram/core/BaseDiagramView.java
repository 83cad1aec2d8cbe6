/*
 * Abstract base for views that draw labelled segments. A subclass implements computeLayout and
 * drawContent. onSizeChanged clears the stored segments and then calls computeLayout, which can
 * add fresh ones with addSegment. onDraw hands the frame's canvas to the shared ItemRenderer and
 * then calls drawContent. setMode stores the selected index and passes it to the renderer, so
 * segments whose kind matches it are drawn with the selected paint.
 */
package diagram.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.calc.engine.PaintFactory;
import app.geometry.ShapeView3;

public abstract class BaseDiagramView extends ShapeView3 {

    protected Paint edgePaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint strokePaint = PaintFactory.createThinAccentStrokePaint();
    protected Paint textPaint = PaintFactory.createStrokePaint();
    protected Paint markerPaint = PaintFactory.createWhiteTitlePaint();
    protected Paint hintPaint = PaintFactory.createLabelPaint();

    protected Rect clipBounds;
    protected RectF clipRect;

    protected Path outline;
    protected int selectedIndex;

    private ItemRenderer renderer;
    private ItemCollection items;

    public BaseDiagramView(Context context) {
        super(context);

        renderer = new ItemRenderer();
        items = new ItemCollection();
        clipBounds = new Rect();
        clipRect = new RectF();
    }

    @Override
    public void setMode(int mode) {
        // The mode value doubles as the selected segment kind, and both isSelected and the
        // renderer compare against it.
        selectedIndex = mode;
        renderer.setSelectedIndex(selectedIndex);

        invalidate();
        super.setMode(mode);
    }

    protected void addSegment(SegmentLabel segment) {
        items.addItem(segment);
    }

    protected void clearSegments() {
        items.clearItems();
    }

    protected boolean isSelected(int kind) {
        return kind == selectedIndex;
    }

    protected abstract void computeLayout();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.setCanvas(canvas);
        drawContent(canvas, renderer);
    }

    protected abstract void drawContent(Canvas canvas, ItemRenderer renderer);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Clearing first stops segments from the previous size from piling up when computeLayout
        // adds the new ones.
        clearSegments();
        computeLayout();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event without acting on it.
        return true;
    }
}
