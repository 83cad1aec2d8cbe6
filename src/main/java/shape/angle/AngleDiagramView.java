/*
 * Draws a circle with a right triangle in its lower-right quadrant, marks a 45-degree wedge at the
 * centre, and can add side and angle labels. The constructor reads from the attribute set which
 * labels to show. onSizeChanged fits a square into the view and builds the paths from that
 * square's centre and half size, and onDraw paints them through drawShapes. setMode picks a
 * CircleShape, whose Perimeter value accents the circle, and asks for a redraw. onSizeChanged must
 * run before the first draw, because drawShapes dereferences the paths it creates.
 */
package shape.angle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.CircleShape;
import app.triangle3.TriangleElement2;

public class AngleDiagramView extends ThemedBackgroundView {
    /**
     * Pixels per dp from the display metrics; it scales the arc radius and the offset of the "r"
     * label.
     */
    protected final float density;
    /**
     * Square drawing area, recomputed in onSizeChanged; the circle centre is (left + halfSize, top
     * + halfSize).
     */
    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Circle radius: half the width of bounds, truncated to an int.
     */
    private int halfSize;
    private Path baseLinePath;
    private Path triangleSidesPath;
    private Path diagonalPath;
    private Path outlinePath;
    /**
     * Radius of the angle wedge at the centre, 20 dp in pixels.
     */
    private int arcRadius;
    private Path slantPath;
    private Path horizontalPath;
    /**
     * Stays null until setMode is called; a null mode takes the plain fillPaint branch.
     */
    private CircleShape mode;
    private final boolean showSideB;
    private final boolean showHeightA;
    private final boolean showSideA;
    private final boolean showAlpha;

    public AngleDiagramView(Context context, AttrSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
        // Each flag is set when the attribute set holds that TriangleElement2 ordinal, and it
        // switches on one label in drawShapes: SideB the "r", HeightA the "a", SideA the "c/2" and
        // Alpha the "α/2" with an accented wedge.
        this.showSideB = attrs.contains(TriangleElement2.SideB.ordinal());
        this.showHeightA = attrs.contains(TriangleElement2.HeightA.ordinal());
        this.showSideA = attrs.contains(TriangleElement2.SideA.ordinal());
        this.showAlpha = attrs.contains(TriangleElement2.Alpha.ordinal());
        this.bounds = new Rect();
        this.arcBounds = new RectF();
    }

    private void drawShapes(android.graphics.Canvas canvas) {
        // The disc is filled first, so every later shape is painted over it.
        canvas.drawCircle(
                bounds.left + halfSize,
                bounds.top + halfSize,
                halfSize, fillPaint);

        int radius = halfSize / 2;

        // Perimeter redraws the circle with accentPaint to highlight it; any other mode, including
        // null, repaints it with fillPaint.
        if (mode == CircleShape.Perimeter) {
            canvas.drawCircle(
                    bounds.left + halfSize,
                    bounds.top + halfSize,
                    halfSize, accentPaint);
        } else {
            canvas.drawCircle(
                    bounds.left + halfSize,
                    bounds.top + halfSize,
                    halfSize, fillPaint);
        }

        canvas.drawPoint(bounds.left + halfSize, bounds.top + halfSize, fillPaint);

        canvas.drawPath(horizontalPath, fillPaint);

        // The triangle is filled, and then its upper half (outlinePath) is drawn twice: stroked,
        // then in the accent paint.
        canvas.drawPath(triangleSidesPath, fillPaint);
        canvas.drawPath(outlinePath, strokePaint);
        canvas.drawPath(outlinePath, accentPaint);

        // angles
        arcBounds.set(
                bounds.left + halfSize - arcRadius,
                bounds.top + halfSize - arcRadius,
                bounds.left + halfSize + arcRadius,
                bounds.top + halfSize + arcRadius);

        // Android measures arc angles clockwise from the 3 o'clock direction, so start 0 and sweep
        // 45 with useCenter true fill the wedge below the horizontal radius; the three texts stack
        // α, a bar and 2 so they read as α over 2.
        if (showAlpha) {
            canvas.drawArc(arcBounds, 0, 45, true, accentPaint);
            canvas.drawText("α", bounds.left + halfSize + arcRadius / 3, bounds.top + halfSize + arcRadius / 2 - PaintFactory.applyScaleInt(28), symbolPaint);
            canvas.drawText("_", bounds.left + halfSize + arcRadius / 3, bounds.top + halfSize + arcRadius / 2 - PaintFactory.applyScaleInt(26), symbolPaint);
            canvas.drawText("2", bounds.left + halfSize + arcRadius / 3, bounds.top + halfSize + arcRadius / 2 - PaintFactory.applyScaleInt(14), symbolPaint);
        } else {
            canvas.drawArc(arcBounds, 0, 45, true, fillPaint);
        }

        // Texts
        Path linePathWithText2 = new Path();
        linePathWithText2.moveTo(
                bounds.left + halfSize,
                bounds.bottom);
        linePathWithText2.lineTo(
                bounds.right,
                bounds.top + halfSize);

        if (showSideB) {
            // A negative vertical offset lifts the text above the path; at density 2 the "r" sits
            // 10 px above the horizontal radius.
            canvas.drawTextOnPath("r", horizontalPath, 0, -5 * density, redLabelPaint);
        }

        if(this.showHeightA) {
            canvas.drawTextOnPath("a", diagonalPath, PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(10), redLabelPaint);
        }

        if(this.showSideA) {
            // All three glyphs start the same distance along the hypotenuse, and their offsets of
            // -16, -14 and -3 scaled units stack them into "c over 2".
            canvas.drawTextOnPath("c", slantPath, PaintFactory.applyScaleInt(15), PaintFactory.applyScaleInt(-16), redLabelPaint);
            canvas.drawTextOnPath("_", slantPath, PaintFactory.applyScaleInt(15), PaintFactory.applyScaleInt(-14), redLabelPaint);
            canvas.drawTextOnPath("2", slantPath, PaintFactory.applyScaleInt(15), PaintFactory.applyScaleInt(-3), redLabelPaint);
        }
    }

    @Override
    public void setMode(int ordinal) {
        // An ordinal outside CircleShape's range throws ArrayIndexOutOfBoundsException; invalidate
        // schedules onDraw so the new highlight shows.
        mode = CircleShape.values()[ordinal];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShapes(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = getWidth();
        int height = getHeight();
        // Example: a 400×300 view with inset 10 gives size 300 and bounds (60, 10, 340, 290), so
        // halfSize is 140 and the centre is (200, 150).
        int size = Math.min(width, height);

        arcRadius = (int) (20 * density);

        bounds.set(
                (width - size) / 2 + inset,
                (height - size) / 2 + inset,
                (width - size) / 2 + size - inset,
                (height - size) / 2 + size - inset);

        // Every path below is measured from the centre and halfSize, so they must be rebuilt after
        // bounds changes.
        halfSize = (int) ((bounds.right - bounds.left) / 2);

        // Radius from the centre to the right edge, used as the baseline for the "r" label.
        horizontalPath = new Path();
        horizontalPath.moveTo(
                bounds.left + halfSize,
                bounds.top + halfSize);
        horizontalPath.lineTo(
                bounds.right,
                bounds.top + halfSize);

        baseLinePath = new Path();
        baseLinePath.moveTo(
                bounds.left,
                bounds.top + halfSize
        );
        baseLinePath.lineTo(
                bounds.right,
                bounds.top + halfSize
        );

        // Centre, bottom-centre and right-middle form a right triangle whose right angle is at the
        // centre.
        triangleSidesPath = new Path();
        triangleSidesPath.moveTo(
                bounds.left + halfSize,
                bounds.top + halfSize
        );
        triangleSidesPath.lineTo(
                bounds.left + halfSize,
                bounds.bottom
        );
        triangleSidesPath.lineTo(
                bounds.right,
                bounds.top + halfSize
        );
        triangleSidesPath.close();

        diagonalPath = new Path();
        diagonalPath.moveTo(
                bounds.left + halfSize,
                bounds.top + halfSize
        );
        // (right - halfSize/2, bottom - halfSize/2) is the midpoint of the hypotenuse from
        // (left+halfSize, bottom) to (right, top+halfSize); the halving is integer, so an odd
        // halfSize drops the half pixel.
        diagonalPath.lineTo(
                bounds.right - (halfSize / 2),
                bounds.bottom - (halfSize / 2)
        );

        // Centre, hypotenuse midpoint and right-middle: the upper half of the right triangle,
        // split off by diagonalPath.
        outlinePath = new Path();
        outlinePath.moveTo(
                bounds.left + halfSize,
                bounds.top + halfSize
        );
        outlinePath.lineTo(
                bounds.right - (halfSize / 2),
                bounds.bottom - (halfSize / 2)
        );
        outlinePath.lineTo(
                bounds.right,
                bounds.top + halfSize
        );
        outlinePath.close();

        // Hypotenuse of the triangle, drawn from bottom to right so the "c/2" text runs upward
        // along it.
        slantPath = new Path();
        slantPath.moveTo(
                bounds.left + halfSize,
                bounds.bottom
        );
        slantPath.lineTo(
                bounds.right,
                bounds.top + halfSize
        );
    }
}
