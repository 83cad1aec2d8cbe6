/*
 * Draws SegmentLabel lines and their text on the canvas last passed to setCanvas. setCanvas must
 * be called before any draw call, and BaseDiagramView does this at the start of each onDraw.
 */
package diagram.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.calc.engine.PaintFactory;

public class ItemRenderer  {

    Canvas canvas;
    private Paint defaultPaint, selectedPaint;
    private Paint textPaint;
    private int selectedIndex;

    public ItemRenderer() {
        defaultPaint = PaintFactory.createAccentStrokePaint();
        PaintFactory.createTitlePaint();
        PaintFactory.createThinAccentStrokePaint();
        selectedPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        PaintFactory.createLabelPaint();
    }

    public void drawSegment(SegmentLabel segment) {
        drawSegmentPath(segment, true);
    }

    public void drawSegmentPath(SegmentLabel segment, boolean drawSegment) {
        if (drawSegment) {
            // A segment whose kind equals the selected index gets selectedPaint, and every other
            // segment gets defaultPaint.
            canvas.drawPath(segment.getLinePath(), segment.getKind() == selectedIndex ? selectedPaint : defaultPaint);
        }
        // The text follows the line path, using the item's offsets as the shift along the path and
        // the shift across it. Passing false above draws only this text.
        canvas.drawTextOnPath(segment.getText(), segment.getLinePath(), segment.getOffsetX(), segment.getOffsetY(), textPaint);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = null;
        this.canvas = canvas;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
