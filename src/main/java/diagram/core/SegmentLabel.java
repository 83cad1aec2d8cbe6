/*
 * A labelled straight segment that can only be made through the static factories. They set the end
 * points, kind and text and then build the paths, so linePath is already set when a segment is
 * returned.
 */
package diagram.core;

import android.graphics.Path;
import android.graphics.Point;

import app.calc.engine.PaintFactory;

public final class SegmentLabel extends LabeledItem {

    private Point start, end;
    private Path linePath;
    private Path markerPath;

    private SegmentLabel() {
    }

    public static SegmentLabel createFromCoords(int kind, String text, int sx, int sy, int ex, int ey) {
        return create(kind, text, new Point(sx, sy), new Point(ex, ey));
    }

    public static SegmentLabel create(int kind, String text, Point start, Point end) {
        SegmentLabel segment = new SegmentLabel();
        segment.start = start;
        segment.end = end;
        segment.kind = kind;
        segment.text = text;

        segment.buildPaths();

        return segment;
    }

    private void buildPaths() {
        // coords of line
        linePath = new Path();
        linePath.moveTo(start.x, start.y);
        linePath.lineTo(end.x, end.y);

        // marker bounds
        markerPath = new Path();
        int width = PaintFactory.applyScaleInt(5);

        // markerPath is a band of half-width width around the line. Horizontal and vertical lines
        // get a rectangle; for example, (0,0)→(100,0) with width 5 gives (0,-5,100,5). Any other
        // line gets a four-point shape with both ends shifted by -width and +width on each axis.
        if (start.y == end.y) {
            markerPath.addRect(start.x, start.y - width, end.x, end.y + width, Path.Direction.CW);
        } else
        if (start.x == end.x) {
            markerPath.addRect(start.x - width, start.y, end.x + width, end.y, Path.Direction.CW);
        } else {

            markerPath.moveTo(start.x - width, start.y - width);
            markerPath.lineTo(end.x - width, end.y - width);
            markerPath.lineTo(end.x + width, end.y + width);
            markerPath.lineTo(start.x + width, start.y + width);
            markerPath.close();
        }
    }

    public Path getLinePath() {
        return linePath;
    }
}
