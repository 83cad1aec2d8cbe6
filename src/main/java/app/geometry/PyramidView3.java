/*
 * Draws a prism with flattened hexagonal ends in an oblique view, marks the property chosen
 * through setMode, and works out the on-screen angles that the angle selections show.
 * onSizeChanged sets a scale from the screen density and places twelve vertices: the bottom
 * hexagon hangs from bounds.bottom, and the top hexagon is measured from the view's top. From
 * those vertices it builds the edge, face and diagonal paths, the wedge bounds and the angles,
 * once for each size. drawPyramid paints them in layers: hidden back edges dashed, visible edges
 * solid, with the selected part filled or highlighted. setMode picks a PrismProperty by index and
 * calls invalidate.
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
import app.triangle3.PrismProperty;

public class PyramidView3 extends ShapeView3 {

    protected Paint fillPaint = PaintFactory.createAccentStrokePaint();

    protected Paint backgroundPaint = PaintFactory.createTitlePaint();

    protected Paint highlightPaint = PaintFactory.createStrokePaint();

    protected Paint textPaint = PaintFactory.createWhiteTitlePaint();
    protected Paint accentPaint = PaintFactory.createLabelPaint();
    protected Paint outlinePaint = PaintFactory.createDashedAccentPaint();
    protected Paint linePaint7 = PaintFactory.createDashedPaint();

    protected final float density;
    /**
     * Closed rectangle between the lowest (front) edges of the two hexagons, i.e. the face nearest
     * the viewer; it is filled for FaceArea.
     */
    Path faceRearPath;
    /**
     * Open outline of the left side face: down the left vertical edge, along the bottom to the
     * front-left vertex, then back up. rightEdgePath is the mirror image on the right.
     */
    Path leftEdgePath;
    Path rightEdgePath;
    /**
     * Vertical edges under the two back vertices. Both are hidden, so they are always drawn
     * dashed.
     */
    Path rightHeightPath;
    /**
     * Bottom front edge and the next bottom edge up to the right vertex; each carries an "a"
     * label.
     */
    Path sideBaseLeftPath, sideBaseRightPath;
    /**
     * heightPath is set to the same object as backEdgePath, the right vertical edge.
     */
    Path heightPath, backEdgePath;
    /**
     * Layout box. Only left and bottom place the bottom hexagon, and right only feeds
     * baseOutlinePath.
     */
    protected Rect bounds;
    float scaleF;
    /**
     * 35 dp, or 30 dp when density is below 2.
     */
    int baseScale;
    /**
     * Squares with half-size labelOffset: centred at the front-right bottom vertex for γ, the
     * front-left top vertex for δ, and the right bottom vertex for α and β.
     */
    protected RectF baseArcBounds;
    protected RectF heightArcBounds;
    protected RectF spaceArcBounds;
    /**
     * Top hexagon, bottom hexagon, then the back and front halves of the bottom hexagon's outline.
     */
    Path faceLeftPath, baseFaceLeftPath, lowerLeftPath, lowerRightPath;
    Path leftHeightPath;
    Path frontHeightPath;
    /**
     * Hexagon side length in pixels, 2·baseScale / √3; the front edge runs from left + halfSide to
     * left + 2·halfSide.
     */
    float halfSide;
    double baseEdge;
    /**
     * Vertical height of the front face on screen, which is also the vertical drop along
     * spaceDiagonalPath.
     */
    double heightSpan;
    Path baseOutlinePath;
    Path baseDiagonalPath;
    Path faceDiagonalPath;
    Path spaceDiagonalPath;
    /**
     * Hypotenuse of baseEdge and heightSpan, which is the on-screen length of faceDiagonalPath.
     */
    double spaceDiagonalLength;
    /**
     * faceDiagonalLength is the horizontal span of baseDiagonalPath; slantLength is the length of
     * spaceDiagonalPath.
     */
    double faceDiagonalLength;
    double slantLength;
    /**
     * γ and δ for the face diagonal (they add to 90), and α and β for the space diagonal.
     */
    float baseAngleArc;
    float heightAngleArc;
    float spaceBaseAngle;
    float spaceHeightAngle;

    /**
     * Null until setMode. Every equality test then fails, so the plain prism from the non-area
     * branch is drawn.
     */
    private PrismProperty selection;

    /**
     * Only density and the bounds objects are set up here; the bounds are filled in onSizeChanged.
     */
    public PyramidView3(Context context, DiagramConfig dbg) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        density = getContext().getResources().getDisplayMetrics().density;

        bounds = new Rect();
        baseArcBounds = new RectF();
        heightArcBounds = new RectF();
        spaceArcBounds = new RectF();
        new RectF();
    }

    /**
     * Later calls cover earlier ones, so faces are filled before their edges are stroked, and
     * angle wedges and labels go on top.
     */
    private void drawPyramid(Canvas canvas) {

        // Fills all five visible faces with accentPaint, then strokes the edges over them. The two
        // back vertical edges and the back half of the base are dashed; the rest are solid.
        if ((selection == PrismProperty.Area) || (selection == PrismProperty.Volume)) {
            canvas.drawPath(faceLeftPath, accentPaint);
            canvas.drawPath(baseFaceLeftPath, accentPaint);
            canvas.drawPath(faceRearPath, accentPaint);

            canvas.drawPath(leftEdgePath, accentPaint);
            canvas.drawPath(rightEdgePath, accentPaint);

            canvas.drawPath(frontHeightPath, highlightPaint);
            canvas.drawPath(backEdgePath, highlightPaint);

            canvas.drawPath(lowerLeftPath, linePaint7);
            canvas.drawPath(lowerRightPath, highlightPaint);

            canvas.drawPath(faceLeftPath, highlightPaint);
            canvas.drawPath(faceRearPath, highlightPaint);

            canvas.drawPath(rightHeightPath, linePaint7);
            canvas.drawPath(leftHeightPath, linePaint7);
        }
        else {
            // backgroundPaint fills give the faces a plain body before the edges are drawn.
            canvas.drawPath(baseFaceLeftPath, backgroundPaint);
            canvas.drawPath(faceLeftPath, backgroundPaint);
            canvas.drawPath(faceRearPath, backgroundPaint);

            canvas.drawPath(leftEdgePath, backgroundPaint);
            canvas.drawPath(rightEdgePath, backgroundPaint);
            canvas.drawPath(rightHeightPath, outlinePaint);
            canvas.drawPath(leftHeightPath, outlinePaint);

            // BaseArea fills and outlines the whole bottom hexagon. Otherwise its back half is
            // drawn dashed and its front half solid.
            if (selection == PrismProperty.BaseArea) {
                canvas.drawPath(baseFaceLeftPath, accentPaint);
                canvas.drawPath(baseFaceLeftPath, highlightPaint);
            } else {
                canvas.drawPath(lowerLeftPath, outlinePaint);
                canvas.drawPath(lowerRightPath, fillPaint);
            }

            // Front edges, the top hexagon and the front face are stroked after the base, so they
            // lie over it.
            canvas.drawPath(frontHeightPath, fillPaint);
            canvas.drawPath(backEdgePath, fillPaint);
            canvas.drawPath(faceLeftPath, fillPaint);
            canvas.drawPath(faceRearPath, fillPaint);

            if (selection == PrismProperty.BaseArea) {
                canvas.drawPath(sideBaseLeftPath, highlightPaint);
            }
        }

        // Drawn after both branches, so it is the top layer of the front face.
        if (selection == PrismProperty.FaceArea) {
            canvas.drawPath(faceRearPath, accentPaint);
            canvas.drawPath(faceRearPath, highlightPaint);
        }

        // With useCenter true, drawArc paints a wedge. 180° points left along the bottom edge from
        // the front-right vertex, and sweeping baseAngleArc clockwise ends on the face diagonal.
        if (selection == PrismProperty.FaceDiagonalAndBaseAngle) {
            canvas.drawArc(baseArcBounds, 180, baseAngleArc, true, linePaint7);
            canvas.drawText("γ", baseArcBounds.centerX() - density * 15,
                    baseArcBounds.centerY() - density * 5,
                    labelPaint);
        }
        else if (selection == PrismProperty.FaceDiagonalAndHeightAngle) {
            // The wedge at the top front-left vertex starts on the face diagonal, 90 − δ, and ends
            // at 90°, straight down the front face's left edge.
            canvas.drawArc(heightArcBounds, 90 - heightAngleArc, heightAngleArc, true, linePaint7);
            canvas.drawText("δ", heightArcBounds.centerX() + density * 5,
                    heightArcBounds.centerY() + density * 18,
                    labelPaint);
        }
        else if (selection == PrismProperty.SpaceDiagonalAndBaseAngle) {
            // Starts at 180°, along the base diagonal pointing left, and sweeps α up to the space
            // diagonal.
            canvas.drawArc(spaceArcBounds, 180, spaceBaseAngle, true, linePaint7);
            canvas.drawText("α", spaceArcBounds.centerX() - density * 15,
                    spaceArcBounds.centerY() - density * 5,
                    labelPaint);
        }
        else if (selection == PrismProperty.SpaceDiagonalAndHeightAngle) {
            // Starts where α ends. Because α + β = 90, it stops at 270°, straight up the right
            // vertical edge.
            canvas.drawArc(spaceArcBounds, 180 + spaceBaseAngle, spaceHeightAngle, true, linePaint7);
            canvas.drawText("β", spaceArcBounds.centerX() - density * 7,
                    spaceArcBounds.centerY() - density * 10,
                    labelPaint);
        }

        // d₁ is labelled only when it is selected; otherwise the base diagonal is just dashed.
        if (selection == PrismProperty.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, linePaint7);
            canvas.drawTextOnPath("d\u2081",
                    baseDiagonalPath,
                    0,
                    -5 * density,
                    textPaint);
        }
        else {
            canvas.drawPath(baseDiagonalPath, outlinePaint);
        }

        if (selection == PrismProperty.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, linePaint7);
        }
        else {
            canvas.drawPath(spaceDiagonalPath, outlinePaint);
        }

        // The "d" label is always drawn, whether or not the space diagonal is selected.
        canvas.drawTextOnPath("d",
                spaceDiagonalPath,
                0,
                -5 * density,
                textPaint);

        if (selection == PrismProperty.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, linePaint7);
            canvas.drawTextOnPath("d\u2082",
                    faceDiagonalPath,
                    0,
                    -5 * density,
                    textPaint);
        }
        else {
            canvas.drawPath(faceDiagonalPath, outlinePaint);
        }

        if (selection == PrismProperty.SideLength) {
            canvas.drawPath(sideBaseLeftPath, highlightPaint);
        }

        // A positive vOffset puts the "a" labels below their edges.
        canvas.drawTextOnPath("a",
                sideBaseLeftPath,
                0,
                10 * density,
                textPaint);

        canvas.drawTextOnPath("a",
                sideBaseRightPath,
                0,
                10 * density,
                textPaint);

        canvas.drawTextOnPath("H",
                heightPath,
                0,
                -5 * density,
                textPaint);

        // Drawn last, so the highlight covers the H label's edge.
        if (selection == PrismProperty.Height) {
            canvas.drawPath(heightPath, highlightPaint);
        }
    }

    /**
     * mode is an ordinal of PrismProperty; a value outside its range throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setMode(int mode) {
        selection = PrismProperty.values()[mode];
        invalidate();
    }

    /**
     * ShapeView3 draws first, and the prism goes on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawPyramid(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth();
        // 5 scaled px are taken off the height before the square is fitted.
        final int height = getHeight() - PaintFactory.applyScaleInt(5);
        final int boxSize = Math.min(width, height);

        // At density 2, baseScale is 70 px and halfSide = 140 / √3 ≈ 80.8; at density 1.5 the 30
        // dp rule gives 45 px.
        baseScale = (int) (35 * density);

        if(density < 2.0f)
            baseScale = (int) (30 * density);

        // Half-size of the three angle-wedge squares.
        int labelOffset = (int) (23 * density);

        // Moves the box right by baseScale / 4, starts it baseScale below the square's top, and
        // pulls the right side in by 1.25·baseScale.
        bounds.set(inset
                + ((width - boxSize) / 2) + baseScale / 4, inset
                + ((height - boxSize) / 2) + baseScale,
                ((width - boxSize) / 2) + boxSize
                        - inset - baseScale - baseScale / 4,
                ((height - boxSize) / 2) + boxSize
                        - inset);

        baseOutlinePath = new Path();
        baseOutlinePath.moveTo(bounds.left, bounds.bottom);
        baseOutlinePath.lineTo(bounds.left + baseScale,
                bounds.bottom - baseScale);

        baseOutlinePath.lineTo(bounds.right + baseScale,
                bounds.bottom - baseScale);

        baseOutlinePath.lineTo(bounds.right, bounds.bottom);

        baseOutlinePath.close();

        int svWidth = baseScale * 2;

        scaleF = baseScale;

        halfSide = (float) (svWidth / Math.sqrt(3));

        // offsetX moves the back vertices and the right vertex to the right; offsetY pulls the
        // back and side rows toward the front row, flattening the hexagons' depth.
        float offsetX = PaintFactory.applyScaleInt(7);
        float offsetY = PaintFactory.applyScaleInt(10);

        // Vertex order: back-left, back-right, right, front-right, front-left, left. The front
        // edge sits on bounds.bottom, and the back row is 2·scaleF − 2·offsetY above it.
        baseFaceLeftPath = new Path();
        baseFaceLeftPath.moveTo(bounds.left + halfSide + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);
        baseFaceLeftPath.lineTo(bounds.left + halfSide * 2 + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);
        baseFaceLeftPath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);
        baseFaceLeftPath.lineTo(bounds.left + halfSide * 2,
                bounds.bottom);
        baseFaceLeftPath.lineTo(bounds.left + halfSide,
                bounds.bottom);
        baseFaceLeftPath.lineTo(bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);

        baseFaceLeftPath.close();

        // Left → back-left → back-right → right: the edges hidden behind the prism.
        lowerLeftPath = new Path();
        lowerLeftPath.moveTo(bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);
        lowerLeftPath.lineTo(bounds.left + halfSide + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);
        lowerLeftPath.lineTo(bounds.left + halfSide * 2 + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);
        lowerLeftPath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        // Right → front-right → front-left → left: the visible half. Together with lowerLeftPath
        // it traces the whole hexagon.
        lowerRightPath = new Path();
        lowerRightPath.moveTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);
        lowerRightPath.lineTo(bounds.left + halfSide * 2,
                bounds.bottom);
        lowerRightPath.lineTo(bounds.left + halfSide,
                bounds.bottom);
        lowerRightPath.lineTo(bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);

        // The top hexagon is measured from the view's top, not from bounds.top.
        float topOffset = PaintFactory.applyScaleInt(2);

        // Same vertex order as the bottom, flipped vertically: back row at topOffset + offsetY,
        // side vertices at topOffset + scaleF, front row at topOffset + 2·scaleF − offsetY.
        faceLeftPath = new Path();
        faceLeftPath.moveTo(bounds.left + halfSide + offsetX,
                topOffset + offsetY);
        faceLeftPath.lineTo(bounds.left + halfSide * 2 + offsetX,
                topOffset + offsetY);
        faceLeftPath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                topOffset + scaleF);
        faceLeftPath.lineTo(bounds.left + halfSide * 2,
                topOffset + scaleF * 2 - offsetY);
        faceLeftPath.lineTo(bounds.left + halfSide,
                topOffset + scaleF * 2 - offsetY);
        faceLeftPath.lineTo(bounds.left + halfSide * .5f,
                topOffset + scaleF);

        faceLeftPath.close();

        faceRearPath = new Path();
        faceRearPath.moveTo(bounds.left + halfSide * 2,
                topOffset + scaleF * 2 - offsetY);
        faceRearPath.lineTo(bounds.left + halfSide * 2,
                bounds.bottom);
        faceRearPath.lineTo(bounds.left + halfSide,
                bounds.bottom);
        faceRearPath.lineTo(bounds.left + halfSide,
                topOffset + scaleF * 2 - offsetY);

        faceRearPath.close();

        // Back-left top vertex straight down to the back-left bottom vertex.
        leftHeightPath = new Path();
        leftHeightPath.moveTo(bounds.left + halfSide + offsetX,
                topOffset + offsetY);
        leftHeightPath.lineTo(bounds.left + halfSide + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);

        rightHeightPath = new Path();
        rightHeightPath.moveTo(bounds.left + halfSide * 2 + offsetX,
                topOffset + offsetY);
        rightHeightPath.lineTo(bounds.left + halfSide * 2 + offsetX,
                bounds.bottom - scaleF * 2 + offsetY * 2);

        // Left vertex column; backEdgePath below is the same for the right vertex.
        frontHeightPath = new Path();
        frontHeightPath.moveTo(bounds.left + halfSide * .5f,
                (topOffset + scaleF));
        frontHeightPath.lineTo(bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);

        backEdgePath = new Path();
        backEdgePath.moveTo(bounds.left + halfSide * 2.5f + offsetX,
                (topOffset + scaleF));
        backEdgePath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        leftEdgePath = new Path();
        leftEdgePath.moveTo(bounds.left + halfSide * .5f,
                topOffset + scaleF);
        leftEdgePath.lineTo(bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);
        leftEdgePath.lineTo(bounds.left + halfSide,
                bounds.bottom);
        leftEdgePath.lineTo(bounds.left + halfSide,
                topOffset + scaleF * 2 - offsetY);

        rightEdgePath = new Path();
        rightEdgePath.moveTo(bounds.left + halfSide * 2.5f + offsetX,
                topOffset + scaleF);

        rightEdgePath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        rightEdgePath.lineTo(bounds.left + halfSide * 2,
                bounds.bottom);

        rightEdgePath.lineTo(bounds.left + halfSide * 2,
                topOffset + scaleF * 2 - offsetY);

        // the height label and highlight use the back vertical edge
        heightPath = backEdgePath;

        sideBaseLeftPath = new Path();
        sideBaseLeftPath.moveTo(bounds.left + halfSide,
                bounds.bottom);
        sideBaseLeftPath.lineTo(bounds.left + halfSide * 2,
                bounds.bottom);

        sideBaseRightPath = new Path();
        sideBaseRightPath.moveTo(bounds.left + halfSide * 2,
                bounds.bottom);
        sideBaseRightPath.lineTo(bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        // From the top left vertex to the bottom right vertex: 2·halfSide + offsetX across and
        // heightSpan down.
        spaceDiagonalPath = new Path();

        spaceDiagonalPath.moveTo(
                bounds.left + halfSide * .5f,
                topOffset + scaleF);

        spaceDiagonalPath.lineTo(
                bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        // Horizontal, from the bottom hexagon's left vertex to its right vertex.
        baseDiagonalPath = new Path();

        baseDiagonalPath.moveTo(
                bounds.left + halfSide * .5f,
                bounds.bottom - scaleF + offsetY);

        baseDiagonalPath.lineTo(
                bounds.left + halfSide * 2.5f + offsetX,
                bounds.bottom - scaleF + offsetY);

        // From the top-left corner to the bottom-right corner of the front face.
        faceDiagonalPath = new Path();

        faceDiagonalPath.moveTo(
                bounds.left + halfSide,
                topOffset + scaleF * 2 - offsetY);

        faceDiagonalPath.lineTo(
                bounds.left + halfSide * 2,
                bounds.bottom);

        // Centred on the right bottom vertex, where the base and space diagonals meet.
        spaceArcBounds.set(bounds.left + halfSide * 2.5f + offsetX - labelOffset,
                bounds.bottom -
                        scaleF + offsetY
                        - labelOffset,
                bounds.left + halfSide * 2.5f + offsetX
                        + labelOffset,
                bounds.bottom
                        - scaleF + offsetY
                        + labelOffset);

        // Centred on the front-right bottom vertex, where the bottom edge meets the face diagonal.
        baseArcBounds.set(bounds.left + halfSide * 2 - labelOffset,
                bounds.bottom -
                        labelOffset,
                bounds.left + halfSide * 2
                        + labelOffset,
                bounds.bottom
                        + labelOffset);

        baseEdge = halfSide;
        // bounds.bottom minus the top front row's y (topOffset + 2·scaleF − offsetY).
        heightSpan = bounds.bottom - scaleF * 2 + offsetY - topOffset;

        spaceDiagonalLength = Math.sqrt((baseEdge * baseEdge) + (heightSpan * heightSpan));

        // Passes the ratio of edge to diagonal to MathUtils.inverseDegrees with the cosine kind;
        // heightAngleArc takes the rest of 90°.
        baseAngleArc = (float) MathUtils.inverseDegrees(TrigFunction.Kind.Cos, baseEdge / spaceDiagonalLength);

        heightAngleArc = 90 - baseAngleArc;

        // Centred on the top front-left vertex, where the face diagonal starts.
        heightArcBounds.set(bounds.left + halfSide - labelOffset,
                scaleF * 2 + topOffset - offsetY
                        - labelOffset,
                bounds.left + halfSide
                        + labelOffset,
                scaleF * 2 + topOffset - offsetY
                        + labelOffset);

        // Squares of the horizontal and vertical spans of spaceDiagonalPath.
        float qw = (halfSide * 2 + offsetX) * (halfSide * 2 + offsetX);
        float qh = (bounds.bottom - scaleF * 2 + offsetY - topOffset) * (bounds.bottom - scaleF * 2 + offsetY - topOffset);

        slantLength = Math.sqrt(qw + qh);

        // The square root of a square, so this is just 2·halfSide + offsetX.
        faceDiagonalLength = Math.sqrt((halfSide * 2 + offsetX) * (halfSide * 2 + offsetX));

        // angles from the law of cosines
        double ansi = (slantLength * slantLength) + (faceDiagonalLength * faceDiagonalLength) - (heightSpan * heightSpan);
        // Angle opposite heightSpan. Example: faceDiagonalLength 300, heightSpan 400, slantLength
        // 500 gives (250000 + 90000 − 160000) / 300000 = 0.6, so α ≈ 53.13°.
        double dvi = slantLength * 2 * faceDiagonalLength;
        spaceBaseAngle = (float) Math.toDegrees(Math.acos(ansi / dvi));

        // Angle opposite faceDiagonalLength. The same example gives (250000 + 160000 − 90000) /
        // 400000 = 0.8, so β ≈ 36.87°. The triangle has a right angle, so α + β = 90, which the β
        // wedge relies on.
        ansi = (slantLength * slantLength) + (heightSpan * heightSpan) - (faceDiagonalLength * faceDiagonalLength);

        dvi = slantLength * 2 * heightSpan;

        spaceHeightAngle = (float) Math.toDegrees(Math.acos(ansi / dvi));
    }
}
