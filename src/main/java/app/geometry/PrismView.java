/*
 * Draws a rectangular prism in oblique projection on an Android view and highlights the quantity
 * picked by the current mode. onSizeChanged fits a front rectangle into the view, derives every
 * face, hidden-edge and diagonal Path from it by moving corners right and up by one depth offset,
 * and precomputes four angle-arc sweeps. onDraw then calls drawShape, which only paints those
 * cached shapes, so a size change must build them before the first draw. setMode picks the
 * PrismMode by its ordinal and requests a redraw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.PrismMode;

/** Rectangular prism outline plus dashed diagonal, angle, and surface-area overlays. */

public class PrismView extends ShapeView3 {

    /**
     * Front rectangle width, height and diagonal in screen pixels, set in onSizeChanged; the angle
     * sweeps are derived from them, so the angles describe the drawing itself.
     */
    double heightLength;
    double baseLength;
    double diagonal;
    private PrismMode mode;
    protected Paint highlightPaint;
    protected Paint accentPaint;
    /**
     * Arc sweeps in degrees: the base and height sweeps split the front face's right angle at its
     * diagonal and add up to 90, while the other two split the angle at the rear bottom-right
     * corner between the vertical edge, the space diagonal and the base diagonal.
     */
    float heightAngleSweep;
    float baseAngleSweep;
    float spaceAngleSweep;
    float spaceHeightAngleSweep;
    /**
     * apexDistance is the on-screen length from the front bottom-left corner to the rear
     * bottom-right corner, and baseDiagonal is the length from the front top-left corner to that
     * same rear corner; with heightLength they form the triangle solved in onSizeChanged.
     */
    double apexDistance;
    double baseDiagonal;
    Path baseDiagonalPath;
    Path spaceDiagonalPath;
    Path faceDiagonalPath;
    Path basePath;
    protected final float density;
    protected Paint textPaint;
    /**
     * Depth offset in pixels: each rear corner sits margin3 to the right of and margin3 above its
     * front corner.
     */
    int margin3;
    protected Paint linePaint9 = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint arcPaint;
    protected Paint arcHighlightPaint;
    protected Rect bounds;
    /**
     * arcBox1, arcBox2 and arcBox3 are squares of half-width margin2 centred on the front
     * bottom-right, front top-left and rear bottom-right corners, so arcs drawn in them mark the
     * angles at those corners.
     */
    protected RectF arcBox1;
    protected RectF arcBox2;
    protected RectF arcBox3;
    /**
     * frontFace is the parallelogram above bounds and sideFace the one to its right; topEdges and
     * bottomEdges together are the three edges meeting at the hidden rear bottom-left corner.
     */
    Path frontFace;
    Path sideFace;
    Path topEdges;
    Path bottomEdges;

    public PrismView(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        accentPaint = PaintFactory.createLabelPaint();
        arcPaint = PaintFactory.createDashedAccentPaint();
        arcHighlightPaint = PaintFactory.createDashedPaint();
        // Density turns constants such as 15 * density into pixels for label offsets and arc
        // sizes.
        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBox1 = new RectF();
        arcBox2 = new RectF();
        arcBox3 = new RectF();
        new RectF();

    }

    /**
     * Paints the cached shapes back to front: faces, hidden edges, angle arcs, the highlighted
     * angle, diagonals, then edge labels. Later strokes cover earlier ones, so a highlighted
     * element is drawn after its plain version or instead of it.
     */
    private void drawShape(Canvas canvas) {

        // Area and Volume highlight the whole solid: all visible faces are filled with accentPaint
        // and outlined with highlightPaint, and the hidden edges use arcHighlightPaint instead of
        // arcPaint.
        if (mode == PrismMode.Area || mode == PrismMode.Volume) {
            canvas.drawRect(bounds, accentPaint);
            canvas.drawRect(bounds, highlightPaint);
            canvas.drawPath(frontFace, accentPaint);
            canvas.drawPath(frontFace, highlightPaint);
            canvas.drawPath(sideFace, accentPaint);
            canvas.drawPath(sideFace, highlightPaint);

            canvas.drawPath(topEdges, arcHighlightPaint);
            canvas.drawPath(bottomEdges, arcHighlightPaint);

            // Android arc angles run clockwise from the positive x axis: 180 points left along the
            // bottom edge, and the second arc ends at 90, straight down the left edge, so each arc
            // spans the angle between an edge and the face diagonal.
            canvas.drawArc(arcBox1, 180, baseAngleSweep, true, arcPaint);
            canvas.drawArc(arcBox2, 90 - heightAngleSweep, heightAngleSweep, true, arcPaint);
            // At the rear corner 270 points straight up the vertical edge; the second arc fills
            // from the space diagonal up to that edge, and the first continues from the space
            // diagonal round to the base diagonal.
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep - spaceAngleSweep, spaceAngleSweep, true, arcPaint);
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep, spaceHeightAngleSweep, true, arcPaint);
        } else {
            // Every other mode, including a null mode before setMode runs, draws the visible faces
            // plain and highlights at most one face.
            canvas.drawPath(frontFace, fillPaint);
            canvas.drawPath(frontFace, linePaint9);
            canvas.drawPath(sideFace, fillPaint);
            canvas.drawPath(sideFace, linePaint9);
            if (mode == PrismMode.FaceArea) {
                canvas.drawRect(bounds, accentPaint);
                canvas.drawRect(bounds, highlightPaint);
            } else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, linePaint9);
            }
            // The base parallelogram shares its front edge with bounds, so the front outline and
            // bottom edge are stroked again after the base fill to stay on top.
            if (mode == PrismMode.BaseArea) {
                canvas.drawPath(basePath, accentPaint);
                canvas.drawPath(basePath, highlightPaint);
                canvas.drawRect(bounds, linePaint9);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            }
            if (mode == PrismMode.BasePerimeter) {
                canvas.drawPath(basePath, highlightPaint);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            }

            canvas.drawPath(topEdges, arcPaint);
            canvas.drawPath(bottomEdges, arcPaint);

            canvas.drawArc(arcBox1, 180, baseAngleSweep, true, arcPaint);
            canvas.drawArc(arcBox2, 90 - heightAngleSweep, heightAngleSweep, true, arcPaint);
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep - spaceAngleSweep, spaceAngleSweep, true, arcPaint);
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep, spaceHeightAngleSweep, true, arcPaint);
        }

        // The four angle markers are already drawn plain; this chain restrokes at most one of them
        // with arcHighlightPaint and adds its Greek label.
        if (mode == PrismMode.FaceDiagonalAndBaseAngle) {
            canvas.drawArc(arcBox1, 180, baseAngleSweep, true, arcHighlightPaint);
            canvas.drawText("γ", bounds.right - 15 * density, bounds.bottom - 5 * density, labelPaint);

        } else if (mode == PrismMode.FaceDiagonalAndHeightAngle) {
            canvas.drawArc(arcBox2, 90 - heightAngleSweep, heightAngleSweep, true, arcHighlightPaint);
            canvas.drawText("δ", bounds.left + 5 * density, bounds.top + 18 * density, labelPaint);

        } else if (mode == PrismMode.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep - spaceAngleSweep, spaceAngleSweep, true, arcHighlightPaint);
            canvas.drawText("α", bounds.right + margin3 - 15 * density, bounds.bottom - margin3, labelPaint);

        } else if (mode == PrismMode.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(arcBox3, 270 - spaceHeightAngleSweep, spaceHeightAngleSweep, true, arcHighlightPaint);
            canvas.drawText("β", bounds.right + margin3 - 10 * density, bounds.bottom - margin3 - 10 * density, labelPaint);
        }

        // Each diagonal is always drawn and the mode only switches its paint; d is always
        // labelled, while d₁ and d₂ get labels only when highlighted.
        if (mode == PrismMode.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, arcHighlightPaint);
            // The negative vertical offset puts the label on the upper side of a segment running
            // from its left end to its right end.
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5 * density, textPaint);
        } else canvas.drawPath(baseDiagonalPath, arcPaint);

        if (mode == PrismMode.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, arcHighlightPaint);
        } else canvas.drawPath(spaceDiagonalPath, arcPaint);
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, textPaint);

        if (mode == PrismMode.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, arcHighlightPaint);
            canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, textPaint);
        } else canvas.drawPath(faceDiagonalPath, arcPaint);

        // This local basePath shadows the field of the same name and is only the front bottom
        // edge, serving as the baseline for the first side label.
        Path basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);
        if (mode == PrismMode.SideLength) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
        }
        canvas.drawTextOnPath("a", basePath, 0, -5 * density, textPaint);

        // The second "a" sits on the front-to-rear bottom-right edge with a positive offset,
        // placing it below that edge, so both base sides carry the same letter.
        Path sidePath = new Path();
        sidePath.moveTo(bounds.right, bounds.bottom);
        sidePath.lineTo(bounds.right + margin3, bounds.bottom - margin3);
        canvas.drawTextOnPath("a", sidePath, 0, 13 * density, textPaint);

        // Rear right vertical edge: it carries the H label and, in Height mode, is highlighted
        // with 10-pixel ticks at both ends.
        Path heightPath = new Path();
        heightPath.moveTo(bounds.right + margin3, bounds.bottom - margin3);
        heightPath.lineTo(bounds.right + margin3, bounds.top - margin3);
        canvas.drawTextOnPath("H", heightPath, 0, 15 * density, textPaint);
        if (mode == PrismMode.Height) {
            canvas.drawPath(heightPath, highlightPaint);
            canvas.drawLine(bounds.right + margin3 - 5, bounds.top - margin3, bounds.right + margin3 + 5, bounds.top - margin3, highlightPaint);
            canvas.drawLine(bounds.right + margin3 - 5, bounds.bottom - margin3, bounds.right + margin3 + 5, bounds.bottom - margin3, highlightPaint);
        }
        heightPath.reset();
    }

    /** Select a mode and redraw. */
    @Override
    public void setMode(int index) {
        mode = PrismMode.values()[index];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }

    /** Lay out the diagram inside the resized view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        // PaintFactory.applyScaleInt(5) pixels at the bottom are kept out of the layout square.
        int height = getHeight() - PaintFactory.applyScaleInt(5);
        int side = Math.min(width, height);
        int inset = this.inset;
        // margin is both the depth offset and the room left above and to the right of bounds:
        // density 2 gives 70 px, density 1.5 gives 45 px.
        int margin = density < 2 ? (int) (30 * density) : (int) (35 * density);
        margin3 = margin;
        int margin2 = (int) (23 * density);
        // Example with width 600, height 500, inset 0 and density 2: side 500, margin 70, margin /
        // 4 = 17, so bounds is (67, 70, 463, 500). That leaves 70 px above and 87 px before the
        // square's right edge for the rear corners.
        bounds.set(((width - side) / 2) + inset + margin / 4, ((height - side) / 2) + inset + margin,
                ((width - side) / 2) + side - inset - margin - margin / 4, ((height - side) / 2) + side - inset);
        arcBox1.set(bounds.right - margin2, bounds.bottom - margin2,
                bounds.right + margin2, bounds.bottom + margin2);
        // Rear corners are the front ones moved by (+margin3, -margin3), and every face and edge
        // path below uses that offset.
        frontFace = new Path();
        frontFace.moveTo(bounds.left, bounds.top);
        frontFace.lineTo(bounds.left + margin3, bounds.top - margin3);
        frontFace.lineTo(bounds.right + margin3, bounds.top - margin3);
        frontFace.lineTo(bounds.right, bounds.top);
        frontFace.close();

        sideFace = new Path();
        sideFace.moveTo(bounds.right, bounds.top);
        sideFace.lineTo(bounds.right + margin3, bounds.top - margin3);
        sideFace.lineTo(bounds.right + margin3, bounds.bottom - margin3);
        sideFace.lineTo(bounds.right, bounds.bottom);
        sideFace.close();

        topEdges = new Path();
        topEdges.moveTo(bounds.left + margin3, bounds.top - margin3);
        topEdges.lineTo(bounds.left + margin3, bounds.bottom - margin3);
        topEdges.lineTo(bounds.right + margin3, bounds.bottom - margin3);

        bottomEdges = new Path();
        bottomEdges.moveTo(bounds.left + margin3, bounds.bottom - margin3);
        bottomEdges.lineTo(bounds.left, bounds.bottom);

        // The space diagonal runs from the front top-left corner to the rear bottom-right corner,
        // the face diagonal crosses bounds, and the base diagonal runs from the front bottom-left
        // corner to the same rear corner.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left, bounds.top);
        spaceDiagonalPath.lineTo(bounds.right + margin3, bounds.bottom - margin3);

        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(bounds.left, bounds.top);
        faceDiagonalPath.lineTo(bounds.right, bounds.bottom);

        basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.left + margin3, bounds.bottom - margin3);
        basePath.lineTo(bounds.right + margin3, bounds.bottom - margin3);
        basePath.lineTo(bounds.right, bounds.bottom);
        basePath.close();

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left, bounds.bottom);
        baseDiagonalPath.lineTo(bounds.right + margin3, bounds.bottom - margin3);
        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom - bounds.top;
        diagonal = Math.sqrt(((bounds.right - bounds.left) * (bounds.right - bounds.left)) + ((bounds.bottom - bounds.top) * (bounds.bottom - bounds.top)));
        // base / diagonal is the cosine of the angle at the front face's bottom-right corner; its
        // complement is the angle at the top-left corner between the left edge and the same
        // diagonal.
        baseAngleSweep = (float) MathUtils.inverseDegrees(TrigFunction.Cos, baseLength / diagonal);
        heightAngleSweep = 90 - baseAngleSweep;
        arcBox1.set(bounds.right - margin2, bounds.bottom - margin2,
                bounds.right + margin2, bounds.bottom + margin2);
        arcBox2.set(bounds.left - margin2, bounds.top - margin2,
                bounds.left + margin2, bounds.top + margin2);

        apexDistance = Math.sqrt(((bounds.right + margin3 - bounds.left) * (bounds.right + margin3 - bounds.left))
                + (margin3 * margin3));
        arcBox3.set(bounds.right + margin3 - margin2, bounds.bottom - margin3 - margin2,
                bounds.right + margin3 + margin2, bounds.bottom - margin3 * 1 + margin2);
        baseDiagonal = Math.sqrt((bounds.right + margin3 - bounds.left) * (bounds.right + margin3 - bounds.left) + (bounds.bottom - margin3 - bounds.top) * (bounds.bottom - margin3 - bounds.top));
        // Law of cosines on the triangle formed by the front top-left, front bottom-left and rear
        // bottom-right corners. spaceAngleSweep, opposite heightLength, is the angle at the rear
        // corner between the two diagonals. spaceHeightAngleSweep, opposite apexDistance, is the
        // angle at the front top-left corner between the space diagonal and the vertical edge; the
        // rear vertical edge is parallel, so the same angle is drawn at the rear corner.
        spaceAngleSweep = (float) Math.toDegrees(Math.acos((baseDiagonal * baseDiagonal + apexDistance * apexDistance - heightLength * heightLength) / (2 * baseDiagonal * apexDistance)));
        spaceHeightAngleSweep = (float) Math.toDegrees(Math.acos((baseDiagonal * baseDiagonal + heightLength * heightLength - apexDistance * apexDistance) / (2 * baseDiagonal * heightLength)));
    }
}
