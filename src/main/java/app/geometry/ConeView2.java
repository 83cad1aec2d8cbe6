/*
 * Draws a circle with a flat ellipse across its middle and two horizontal chords above the centre,
 * then marks the measurement chosen through setMode. onSizeChanged fits a square into the view and
 * works out the radius, chord lengths and side-arc angles. It builds every path and oval once for
 * each size. drawDiagram paints those prepared shapes in layers and reads them directly, so they
 * must exist before the first draw. setMode stores the selection and calls invalidate, which
 * schedules a repaint with the new overlay.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.ConeSelection;
import app.triangle3.DiagramConfig;

public class ConeView2 extends ShapeView3 {

    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();

    /**
     * Half the side of circleBounds, found by integer division, so a side of 301 px gives 150.
     */
    int radius;

    private Path radiusLargePath;
    private Path radiusSmallPath;
    private Path heightPath;

    /**
     * Null until setMode is first called. While it is null, every selection test in drawDiagram
     * fails, so only the circle, the centre dot and the dashed ovals are drawn.
     */
    private ConeSelection selection;

    protected Paint backgroundPaint = PaintFactory.createTitlePaint();

    protected Paint highlightPaint = PaintFactory.createStrokePaint();
    protected Paint textPaint = PaintFactory.createWhiteTitlePaint();
    protected Paint accentPaint = PaintFactory.createLabelPaint();
    protected Paint outlinePaint = PaintFactory.createDashedAccentPaint();
    protected Paint linePaint6 = PaintFactory.createDashedPaint();
    protected final float density;

    /**
     * Flat oval over the chord one third of the radius above the centre. It is 2 scaled px
     * narrower than the chord at each end and reaches labelOffset above and below the chord.
     */
    RectF upperArcBounds;

    /**
     * Half that chord's length, sqrt(radius² − chordOffset²); radius 150 gives chordOffset 50 and
     * halfChord ≈ 141.4.
     */
    float halfChord;

    /**
     * Closed outline of the band between the two chords: straight chord edges joined by the
     * circle's arcs on each side.
     */
    Path upperPath;

    private float smallLabelOffset;

    /**
     * Same kind of oval for the chord two thirds of the radius above the centre, so it lies closer
     * to the top of the circle than upperArcBounds does.
     */
    RectF lowerArcBounds;
    float chordOffset;
    float labelOffset;
    float lowerChordOffset;
    float lowerHalfChord;
    /**
     * Left curved edge of the band; baseArcPath is the right one. Both are stroked with
     * highlightPaint over the band fill.
     */
    Path upperArcPath;
    private Path baseArcPath;

    /**
     * Square centred in the view and shrunk by inset on every side; the circle fills it.
     */
    protected Rect circleBounds;

    /**
     * Flat ellipse as wide as the circle and 40 dp tall, centred on the circle's centre.
     */
    protected RectF outerBounds;

    /**
     * density turns dp values into pixels for label offsets and the ellipse height. The bounds
     * allocated here are filled in later by onSizeChanged.
     */
    public ConeView2(Context context, DiagramConfig cfg
    ) {
        super(context);

        PaintFactory.createThinAccentStrokePaint();

        density = getContext().getResources().getDisplayMetrics().density;

        circleBounds = new Rect();
        outerBounds = new RectF();
    }

    /**
     * Paints in layers, each call covering earlier ones: circle, centre dot, middle ellipse, both
     * chord ovals, then the overlay for the current selection. Needs the paths and ovals that
     * onSizeChanged builds.
     */
    private void drawDiagram(Canvas canvas) {

        // The same circle is painted twice, first with backgroundPaint and then with fillPaint on
        // top of it.
        canvas.drawCircle(circleBounds.left + radius,
                circleBounds.top + radius, radius, backgroundPaint);

        canvas.drawCircle(circleBounds.left + radius,
                circleBounds.top + radius, radius, fillPaint);

        // Dot of 3 px radius at the centre, where the R line starts.
        canvas.drawCircle(circleBounds.left + radius,
                circleBounds.top + radius, 3,
                textPaint);

        canvas.drawOval(outerBounds, outlinePaint);

        // Runs from the centre to the right edge at centre height; this is the line labelled R.
        final Path path0 = new Path();
        path0.moveTo(circleBounds.left + radius,
                circleBounds.top + radius);
        path0.lineTo(circleBounds.right,
                circleBounds.top
                        + radius);

        if (selection == ConeSelection.Radius) {

            canvas.drawPath(path0, linePaint6);

            // A vOffset of 19·density puts the R below its left-to-right line.
            canvas.drawTextOnPath("R", path0, 0, 19 * density, textPaint);
        }

        // Both chord ovals are always drawn dashed, so the band's ends stay visible under any
        // selection.
        canvas.drawOval(upperArcBounds, outlinePaint);
        canvas.drawOval(lowerArcBounds, outlinePaint);

        // Fills the band, then fills both ovals, then redraws the dashed oval outlines and the
        // side arcs so the fills do not hide them.
        if ((selection == ConeSelection.Area) || (selection == ConeSelection.Volume)) {
            canvas.drawPath(upperPath, accentPaint);

            canvas.drawOval(upperArcBounds, accentPaint);
            canvas.drawOval(upperArcBounds, linePaint6);

            canvas.drawOval(lowerArcBounds, accentPaint);
            canvas.drawOval(lowerArcBounds, linePaint6);

            canvas.drawPath(upperArcPath, highlightPaint);

            canvas.drawPath(baseArcPath, highlightPaint);

        } else if (selection == ConeSelection.RadiusLarge) {

            // r₁ runs from the middle of the one-third chord to its right end, with the label
            // below the line.
            canvas.drawPath(radiusLargePath, linePaint6);
            canvas.drawTextOnPath("r\u2081", radiusLargePath, 0, 19 * density, textPaint);

        } else if (selection == ConeSelection.RadiusSmall) {

            canvas.drawPath(radiusSmallPath, linePaint6);
            // A negative vOffset puts r₂ above its line.
            canvas.drawTextOnPath("r\u2082", radiusSmallPath, 0,
                    -5 * density, textPaint);

        } else if (selection == ConeSelection.Height) {

            // h joins the middles of the two chords, a vertical segment of lowerChordOffset −
            // chordOffset.
            canvas.drawPath(heightPath, linePaint6);
            canvas.drawTextOnPath("h", heightPath, 0,
                    -5 * density, textPaint);
        }
        else if (selection == ConeSelection.AreaOfZone) {

            canvas.drawPath(upperPath, accentPaint);

            canvas.drawOval(upperArcBounds, accentPaint);
            canvas.drawOval(upperArcBounds, linePaint6);

            canvas.drawOval(lowerArcBounds, backgroundPaint);
            canvas.drawOval(lowerArcBounds, linePaint6);

            canvas.drawPath(upperArcPath, highlightPaint);

            canvas.drawPath(baseArcPath, highlightPaint);
        }

        path0.reset();
    }

    /**
     * mode is an ordinal of ConeSelection; any value outside 0 to values().length − 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setMode(int mode) {

        selection = ConeSelection.values()[mode];
        invalidate();
    }

    /**
     * ShapeView3 draws first, so the diagram lies on top of whatever it paints.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth();
        final int height = getHeight();
        // Example: a 400×300 view with inset 0 gives boxSize 300, circleBounds (50, 0, 350, 300)
        // and radius 150.
        final int boxSize = Math.min(width, height);

        circleBounds
                .set(
                        inset
                                + ((width - boxSize) / 2),
                        inset
                                + ((height - boxSize) / 2),
                        ((width - boxSize) / 2) + boxSize
                                - inset,
                        ((height - boxSize) / 2) + boxSize
                                - inset);

        outerBounds.set(circleBounds);

        radius = (circleBounds.right - circleBounds.left) / 2;

        // Replaces the copy of circleBounds with the middle ellipse, 20 dp above and below the
        // centre.
        outerBounds.set(circleBounds.left, circleBounds.top + radius - 20
                * density,
                circleBounds.right, circleBounds.top + radius + 20
                * density);

        // chords at one third and two thirds of the radius above the centre
        chordOffset = radius / 3;
        // radius is an int, so radius / 3 rounds down before it is stored: radius 100 gives
        // chordOffset 33, not 33.3.
        halfChord = (float) Math.sqrt(radius * radius - chordOffset
                * chordOffset);

        // Half the height of upperArcBounds.
        labelOffset = PaintFactory.applyScaleInt(8);

        upperArcBounds = new RectF(circleBounds.left + radius - halfChord + PaintFactory.applyScaleInt(2),
                circleBounds.top +
                        radius -
                        chordOffset
                        - labelOffset,
                circleBounds.right -
                        radius + halfChord
                        - PaintFactory.applyScaleInt(2),
                circleBounds.top
                        + radius
                        - chordOffset
                        + labelOffset);

        final PointF leftChord = new PointF(circleBounds.left + radius
                - halfChord + PaintFactory.applyScaleInt(2),
                circleBounds.top + radius
                        - chordOffset);

        final PointF rightChord = new PointF(circleBounds.right - radius
                + halfChord - PaintFactory.applyScaleInt(2),
                circleBounds.top + radius
                        - chordOffset);

        // Divides before multiplying: radius 100 gives 66, radius 150 gives 100, and then
        // lowerHalfChord ≈ 111.8.
        lowerChordOffset = radius / 3 * 2;
        lowerHalfChord = (float) Math.sqrt(radius * radius - lowerChordOffset
                * lowerChordOffset);

        smallLabelOffset = PaintFactory.applyScaleInt(8);

        lowerArcBounds = new RectF(circleBounds.left + radius - lowerHalfChord + PaintFactory.applyScaleInt(2),
                circleBounds.top +
                        radius -
                        lowerChordOffset
                        - smallLabelOffset,
                circleBounds.right -
                        radius + lowerHalfChord
                        - PaintFactory.applyScaleInt(2),
                circleBounds.top
                        + radius
                        - lowerChordOffset
                        + smallLabelOffset);

        // Angles at the centre between straight up and the radius to each chord's end,
        // atan(halfChord / offset). Radius 150 gives ≈ 70.53° and ≈ 48.19°, a gap of 22.34°.
        final double upperLeftTangentAngle = Math.toDegrees(Math.atan(halfChord
                / chordOffset));
        final double upperRightTangentAngle = Math.toDegrees(Math.atan(lowerHalfChord
                / lowerChordOffset));

        // Starts at the middle of the one-third chord and goes left along it to the circle.
        upperPath = new Path();
        upperPath.moveTo(circleBounds.left + radius,
                circleBounds.top + radius - chordOffset);

        upperPath.lineTo(
                circleBounds.left + radius - halfChord,
                circleBounds.top + radius - chordOffset);

        // Android arc angles start at 3 o'clock and grow clockwise, so −90 is the top. The arc
        // starts at −160.53°, the left end of the one-third chord, and sweeps 22.34° to −138.19°,
        // the left end of the two-thirds chord.
        upperPath.arcTo(new RectF(circleBounds),
                (float) (-90 - upperLeftTangentAngle),
                (float) (upperLeftTangentAngle - upperRightTangentAngle));

        // Crosses the two-thirds chord to its right end.
        upperPath.lineTo(
                circleBounds.left + radius + lowerHalfChord,
                circleBounds.top + radius - lowerChordOffset);

        // Starts at −41.81°, the right end of the two-thirds chord, and sweeps 22.34° down to
        // −19.47°, the right end of the one-third chord.
        upperPath.arcTo(new RectF(circleBounds),
                (float) (-90 + upperRightTangentAngle),
                (float) (upperLeftTangentAngle - upperRightTangentAngle));

        // Returns to the starting point, closing the band.
        upperPath.lineTo(circleBounds.left + radius,
                circleBounds.top + radius - chordOffset);

        // Uses the same start and sweep as the first arcTo, so the highlighted arc traces the
        // band's left edge exactly.
        upperArcPath = new Path();

        upperArcPath.addArc(new RectF(circleBounds),
                (float) (-90 - upperLeftTangentAngle),
                (float) (upperLeftTangentAngle - upperRightTangentAngle));

        baseArcPath = new Path();

        // Same start and sweep as the second arcTo: the band's right edge.
        baseArcPath.addArc(new RectF(circleBounds),
                (float) (-90 + upperRightTangentAngle),
                (float) (upperLeftTangentAngle - upperRightTangentAngle));

        // r₁: from the middle of the one-third chord to its right end, length halfChord.
        radiusLargePath = new Path();

        radiusLargePath.moveTo(
                circleBounds.left + radius,
                circleBounds.top + radius - chordOffset);

        radiusLargePath.lineTo(
                circleBounds.left + radius + halfChord,
                circleBounds.top + radius - chordOffset);

        // r₂: from the middle of the two-thirds chord to its right end, length lowerHalfChord.
        radiusSmallPath = new Path();

        radiusSmallPath.moveTo(
                circleBounds.left + radius,
                circleBounds.top + radius - lowerChordOffset);

        radiusSmallPath.lineTo(
                circleBounds.left + radius + lowerHalfChord,
                circleBounds.top + radius - lowerChordOffset);

        // h: straight up from the middle of the one-third chord to the middle of the two-thirds
        // chord.
        heightPath = new Path();

        heightPath.moveTo(
                circleBounds.left + radius,
                circleBounds.top + radius - chordOffset);

        heightPath.lineTo(
                circleBounds.left + radius,
                circleBounds.top + radius - lowerChordOffset);
    }
}
