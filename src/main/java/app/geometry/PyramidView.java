/*
 * Draws a wireframe solid on a custom view and highlights whichever measure the current
 * DiagramMode selects. onSizeChanged computes every path, arc rectangle and angle from the view
 * size and screen density and stores them in fields. drawDiagram, called from onDraw, only reads
 * those fields and chooses paints and labels by mode. The solid is a pentagon near the bottom and
 * a matching pentagon near the top, joined by vertical edges, with base, face and space diagonals
 * between their corners. setMode changes the mode and invalidates the view, and the paths exist
 * only once onSizeChanged has run.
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
import app.triangle3.DiagramMode;

public class PyramidView extends ShapeView3 {
    Path outlinePath;
    Path baseFrontPath;
    Path leftFacePath;
    Path rightFacePath;
    Path topPath;
    Path backLeftEdge;
    Path leftEdge;
    Path rightEdge;
    Path heightLine;
    Path baseEdgeNear;
    Path baseEdgeFar;
    Path spaceDiagonalPath;
    Path baseDiagonalPath;
    Path faceDiagonalPath;
    Path centerLine;
    Path rightFaceEdge;
    Path leftFaceEdge;
    /**
     * Null until setMode is called; every check below uses ==, so a null mode falls through to the
     * default, non-highlighted branches.
     */
    private DiagramMode currentMode;

    /**
     * Paint for the letter labels placed along edges and diagonals with drawTextOnPath.
     */
    protected Paint labelPaint5;
    /**
     * Inset in pixels set in onSizeChanged; it is also copied into offsetUnit, the vertical step
     * between the pentagon corner rows.
     */
    int inset4;
    /**
     * Pixel lengths derived in onSizeChanged; projectedX and projectedY are the horizontal and
     * vertical spans of the face diagonal.
     */
    double projectedX, projectedY, spaceDiagonalLength, baseDiagonalLength, faceDiagonalLength;
    /**
     * Layout units in pixels, plus the angles in degrees that drawDiagram uses as arc sweeps.
     */
    float unitLength, offsetUnit, faceBaseAngle, heightAngle, spaceBaseAngle, spaceHeightAngle;
    protected Paint hiddenPaint;
    protected Paint anglePaint;
    protected Paint selectedPaint;
    /**
     * Display density factor, used to turn margins, arc radii and label offsets into pixels.
     */
    protected final float density;
    protected Rect baseRect;
    /**
     * Bounding squares for the angle arcs, each centred on a corner where two drawn lines meet;
     * their bounds are set in onSizeChanged.
     */
    protected RectF baseArcRect;
    protected RectF heightArcRect;
    protected RectF spaceArcRect;
    protected Paint solidPaint = PaintFactory.createAccentStrokePaint();
    protected Paint dashedPaint = PaintFactory.createTitlePaint();
    protected Paint selectedDashPaint;


    /**
     * Builds the paints and empty rectangles once; the rectangles get their bounds only in
     * onSizeChanged.
     */
    public PyramidView(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        selectedPaint = PaintFactory.createStrokePaint();
        labelPaint5 = PaintFactory.createWhiteTitlePaint();
        selectedDashPaint = PaintFactory.createLabelPaint();
        hiddenPaint = PaintFactory.createDashedAccentPaint();
        anglePaint = PaintFactory.createDashedPaint();
        density = getContext().getResources().getDisplayMetrics().density;
        baseRect = new Rect();
        baseArcRect = new RectF();
        heightArcRect = new RectF();
        spaceArcRect = new RectF();
        RectF faceAArcRect = new RectF();
    }


    /**
     * Draws in layers: outline and faces by mode, then at most one angle arc with its Greek label,
     * then the diagonals and the edge and height labels. Later calls paint over earlier ones, so
     * this order decides which paint shows where paths overlap.
     */
    private void drawDiagram(Canvas canvas) {
        // In Area and Volume modes the whole outline is highlighted, with most edges stroked first
        // with selectedDashPaint and then again with selectedPaint on top.
        if (currentMode == DiagramMode.Area || currentMode == DiagramMode.Volume){
            canvas.drawPath(topPath, selectedDashPaint);
            canvas.drawPath(baseFrontPath, selectedDashPaint);
            canvas.drawPath(backLeftEdge, selectedDashPaint);
            canvas.drawPath(leftEdge, selectedDashPaint);
            canvas.drawPath(rightEdge, selectedDashPaint);
            canvas.drawPath(leftFaceEdge, selectedPaint);
            canvas.drawPath(rightFaceEdge, selectedPaint);
            canvas.drawPath(leftFacePath, anglePaint);
            canvas.drawPath(rightFacePath, selectedPaint);
            canvas.drawPath(topPath, selectedPaint);
            canvas.drawPath(backLeftEdge, selectedPaint);
            canvas.drawPath(centerLine, anglePaint);
        }else{
            // Default look: the outline in dashedPaint first, then the visible edges redrawn in
            // solidPaint over it.
            canvas.drawPath(baseFrontPath, dashedPaint);
            canvas.drawPath(topPath, dashedPaint);
            canvas.drawPath(backLeftEdge, dashedPaint);
            canvas.drawPath(leftEdge, dashedPaint);
            canvas.drawPath(rightEdge, dashedPaint);

            canvas.drawPath(centerLine, hiddenPaint);

            // BaseArea highlights the bottom pentagon instead of drawing its back and front
            // halves.
            if (currentMode == DiagramMode.BaseArea) {
                canvas.drawPath(baseFrontPath, selectedDashPaint);
                canvas.drawPath(baseFrontPath, selectedPaint);
            }else {
                canvas.drawPath(leftFacePath, hiddenPaint);
                canvas.drawPath(rightFacePath, solidPaint);
            }
            canvas.drawPath(leftFaceEdge, solidPaint);
            canvas.drawPath(rightFaceEdge, solidPaint);
            canvas.drawPath(topPath, solidPaint);
            canvas.drawPath(backLeftEdge, solidPaint);

            // Drawn after the solid edges so the highlighted near base edge stays on top.
            if(currentMode==DiagramMode.BaseArea){
                canvas.drawPath(baseEdgeNear, selectedPaint);
            }
        }

        // This check stands apart from the else-if chain that follows, so FaceArea and the angle
        // modes are tested independently.
        if (currentMode == DiagramMode.FaceArea) {
            canvas.drawPath(backLeftEdge, selectedDashPaint);
            canvas.drawPath(backLeftEdge, selectedPaint);
        }  if (currentMode == DiagramMode.FaceDiagonalAndBaseAngle) {
            // Arc centred on the right end of the near base edge; it starts at 180°, pointing left
            // along that edge, and sweeps clockwise on screen up to the face diagonal.
            canvas.drawArc(baseArcRect, 180, faceBaseAngle, true, anglePaint);
            canvas.drawText("γ", baseArcRect.centerX() - 15 * density, baseArcRect.centerY() - 5 * density, labelPaint);
        } else if (currentMode == DiagramMode.FaceDiagonalAndHeightAngle) {
            // Arc centred on the top end of the face diagonal; it ends at 90°, straight down the
            // vertical edge, and starts heightAngle before that, on the diagonal.
            canvas.drawArc(heightArcRect, 90 - heightAngle, heightAngle, true, anglePaint);
            canvas.drawText("δ", heightArcRect.centerX() + 5 * density, heightArcRect.centerY() + 18 * density, labelPaint);
        } else if (currentMode == DiagramMode.SpaceDiagonalAndBaseAngle) {
            // Centred where the space and base diagonals meet: it starts along the base diagonal,
            // pointing left, and sweeps up to the space diagonal.
            canvas.drawArc(spaceArcRect, 180, spaceBaseAngle, true, anglePaint);
            canvas.drawText("α", spaceArcRect.centerX() - 15 * density, spaceArcRect.centerY() - 5 * density, labelPaint);
        } else if (currentMode == DiagramMode.SpaceDiagonalAndHeightAngle) {
            // Continues from the end of the α arc; the two angles add up to 90°, so this arc ends
            // at 270°, straight up the vertical edge.
            canvas.drawArc(spaceArcRect, 180 + spaceBaseAngle, spaceHeightAngle, true, anglePaint);
            canvas.drawText("β", spaceArcRect.centerX() - 7 * density, spaceArcRect.centerY() - 10 * density, labelPaint);
        }

        if (this.currentMode == DiagramMode.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, anglePaint);
            // A negative vertical offset places the label above the path, and hOffset 0 starts the
            // text at the path's first point.
            canvas.drawTextOnPath("d\u2081", baseDiagonalPath, 0f, density * -5, labelPaint5);
        } else {
            canvas.drawPath(baseDiagonalPath, hiddenPaint);
        }
        if (this.currentMode == DiagramMode.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, anglePaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, hiddenPaint);
        }canvas.drawTextOnPath("d", spaceDiagonalPath, 0f, density * -5, labelPaint5);
        if (this.currentMode == DiagramMode.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, anglePaint);
            canvas.drawTextOnPath("d\u2082", faceDiagonalPath, 0f, density * -5, labelPaint5);
        } else {
            canvas.drawPath(faceDiagonalPath, hiddenPaint);
        }

        if (this.currentMode == DiagramMode.SideLength) {
            canvas.drawPath(baseEdgeNear, selectedPaint);
        }
        // A positive offset of 10 dp places both a labels below their bottom edges.
        canvas.drawTextOnPath("a", baseEdgeNear, 0f, density * 10, labelPaint5);
        canvas.drawTextOnPath("a", baseEdgeFar, 0f, density * 10, labelPaint5);
        float factor = density;

        // heightLine is the same Path object as rightFaceEdge, so H sits beside that vertical
        // edge.
        canvas.drawTextOnPath("H", heightLine, 0f, factor * -5, labelPaint5);

        // Drawn last so the highlighted height stays above everything else.
        if (this.currentMode == DiagramMode.Height) {
            canvas.drawPath(heightLine, selectedPaint);
        }
    }

    @Override
    public void setMode(int ordinal) {
        // The ordinal indexes DiagramMode.values(); a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        currentMode = DiagramMode.values()[ordinal];
        // Requests a redraw so the next onDraw uses the new mode.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the diagram is painted over whatever it draws.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Rebuilds all geometry for the new size. Every coordinate is derived from baseRect,
     * unitLength, offsetUnit, adjust and topOffset, so changing one corner means changing each
     * path, arc rectangle and length that repeats it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A small bottom padding is taken off first, then the largest square that fits is chosen
        // and centred.
        int padding = PaintFactory.applyScaleInt(5);
        viewHeight -= padding;
        int side = Math.min(viewWidth, viewHeight);
        int edgeMargin = (int)(10 * density);
        // At density 3, inset4 = 35 × 3 = 105 px; below density 2 the base is 30, so density 1.5
        // gives 45 px.
        inset4 = (int)((density < 2 ? 30 : 35) * density);
        int cornerRadius = (int)(23 * density);
        // Example at density 3 with width 900 and padded height 800: side 800, edgeMargin 30 and
        // inset4 105 give left 50+30+26 = 106, top 135, right 50+800−30−105−26 = 689 and bottom
        // 770.
        baseRect.set((viewWidth - side) / 2 + edgeMargin + inset4/4,
                (viewHeight - side) / 2 + edgeMargin + inset4,
                (viewWidth - side) / 2 + side - edgeMargin - inset4 - inset4/4,
                (viewHeight - side) / 2 + side - edgeMargin );


        // Parallelogram along the bottom of baseRect, slanted up and right by inset4.
        outlinePath = new Path();
        outlinePath.moveTo(baseRect.left, baseRect.bottom);
        outlinePath.lineTo(baseRect.left + inset4, baseRect.bottom - inset4);
        outlinePath.lineTo(baseRect.right + inset4, baseRect.bottom - inset4);
        outlinePath.lineTo(baseRect.right, baseRect.bottom);
        outlinePath.close();

        offsetUnit = inset4;
        // unitLength is the horizontal spacing unit, 2/√3 times offsetUnit; with offsetUnit 105 it
        // is about 121.2 px.
        unitLength = (float)(2 * offsetUnit / Math.sqrt(3));
        float tilt = PaintFactory.applyScaleInt(0);
        float adjust = PaintFactory.applyScaleInt(10);
        baseFrontPath = new Path();
        // Bottom pentagon, clockwise on screen: back corner at 1.5 unitLength, right corner at
        // 2.3, front-right and front-left at 2 and 1 on the bottom line, left corner at 0.7.
        baseFrontPath.moveTo(
                (float)(baseRect.left + 1.5 * unitLength + tilt),
                baseRect.bottom - 2*offsetUnit + 2*adjust
        );
        baseFrontPath.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);
        baseFrontPath.lineTo(baseRect.left + 2f * unitLength, baseRect.bottom);
        baseFrontPath.lineTo(baseRect.left + 1f * unitLength, baseRect.bottom);
        baseFrontPath.lineTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);
        baseFrontPath.close();

        // base faces
        leftFacePath = new Path();
        // Two open polylines that split the bottom pentagon along the left-to-right corner line:
        // the back part here, the front part next.
        leftFacePath.moveTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);
        leftFacePath.lineTo(baseRect.left + 1.5f * unitLength + tilt, baseRect.bottom - 2 * offsetUnit + 2 * adjust);
        leftFacePath.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);

        rightFacePath = new Path();
        rightFacePath.moveTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);
        rightFacePath.lineTo(baseRect.left + 2 * unitLength, baseRect.bottom);
        rightFacePath.lineTo(baseRect.left + 1f * unitLength, baseRect.bottom);
        rightFacePath.lineTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);


        float topOffset = PaintFactory.applyScaleInt(2);
        topPath = new Path();
        // The top pentagon reuses the bottom pentagon's x positions, with y measured down from
        // topOffset instead of up from baseRect.bottom, so vertical edges join matching corners.
        topPath.moveTo(baseRect.left + 1.5f * unitLength + tilt, topOffset + adjust);
        topPath.lineTo(baseRect.left + 2.3f * unitLength + tilt, offsetUnit + topOffset);
        topPath.lineTo(baseRect.left + 2f * unitLength, 2 * offsetUnit + topOffset - adjust);
        topPath.lineTo(baseRect.left + unitLength, 2 * offsetUnit + topOffset - adjust);
        topPath.lineTo(baseRect.left + 0.7f * unitLength, offsetUnit + topOffset);
        topPath.close();


        backLeftEdge = new Path();
        // Closed rectangle for the front face, between the two front corners of the top and bottom
        // pentagons.
        backLeftEdge.moveTo(baseRect.left + 2f * unitLength, 2 * offsetUnit + topOffset - adjust);
        backLeftEdge.lineTo(baseRect.left + 2f * unitLength, baseRect.bottom);
        backLeftEdge.lineTo(baseRect.left + unitLength, baseRect.bottom);
        backLeftEdge.lineTo(baseRect.left+ unitLength , 2 * offsetUnit + topOffset - adjust);
        backLeftEdge.close();

        // Center line
        centerLine = new Path();
        // Vertical line joining the back corners of the top and bottom pentagons.
        centerLine.moveTo(baseRect.left + 1.5f * unitLength + tilt, topOffset + adjust);
        centerLine.lineTo(baseRect.left + 1.5f * unitLength + tilt, baseRect.bottom - 2 * offsetUnit + 2 * adjust);


        leftFaceEdge = new Path();
        // Vertical edges at the left corner (0.7 unitLength) and the right corner (2.3
        // unitLength).
        leftFaceEdge.moveTo(baseRect.left + 0.7f * unitLength, offsetUnit + topOffset);
        leftFaceEdge.lineTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);

        rightFaceEdge = new Path();
        rightFaceEdge.moveTo(baseRect.left + 2.3f * unitLength + tilt, offsetUnit + topOffset);
        rightFaceEdge.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);


        leftEdge = new Path();
        // Each side face is traced down its outer corner edge, across to a front bottom corner and
        // back up the front edge.
        leftEdge.moveTo(baseRect.left + 0.7f * unitLength, offsetUnit + topOffset);
        leftEdge.lineTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);
        leftEdge.lineTo(baseRect.left + unitLength, baseRect.bottom);
        leftEdge.lineTo(baseRect.left+ unitLength , 2 * offsetUnit + topOffset - adjust);

        rightEdge = new Path();
        rightEdge.moveTo(baseRect.left + 2.3f * unitLength + tilt, offsetUnit + topOffset);
        rightEdge.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);
        rightEdge.lineTo(baseRect.left + 2f * unitLength, baseRect.bottom);
        rightEdge.lineTo(baseRect.left + 2 * unitLength, 2 * offsetUnit + topOffset - adjust);


        // Reference assignment, not a copy: heightLine and rightFaceEdge share one Path, so the
        // height is shown on the right vertical edge.
        heightLine = rightFaceEdge;
        // The two bottom edges that carry the a labels: the front edge from 1 to 2 unitLength, and
        // the edge from the front-right corner up to the right corner.
        baseEdgeNear = new Path();
        baseEdgeNear.moveTo(baseRect.left + unitLength, baseRect.bottom);
        baseEdgeNear.lineTo(baseRect.left + 2f * unitLength, baseRect.bottom);

        baseEdgeFar = new Path();
        baseEdgeFar.moveTo(baseRect.left + 2f * unitLength, baseRect.bottom);
        baseEdgeFar.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);

        spaceDiagonalPath = new Path();
        // Space diagonal from the top pentagon's left corner to the bottom pentagon's right
        // corner.
        spaceDiagonalPath.moveTo(baseRect.left + 0.7f * unitLength, offsetUnit + topOffset);
        spaceDiagonalPath.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);

        baseDiagonalPath = new Path();
        // Base diagonal across the bottom pentagon, from its left corner to its right corner at
        // the same height.
        baseDiagonalPath.moveTo(baseRect.left + 0.7f * unitLength, baseRect.bottom - offsetUnit + adjust);
        baseDiagonalPath.lineTo(baseRect.left + 2.3f * unitLength + tilt, baseRect.bottom - offsetUnit + adjust);

        faceDiagonalPath = new Path();
        // Face diagonal across the front rectangle, from its top-left corner to its bottom-right
        // corner.
        faceDiagonalPath.moveTo(baseRect.left + unitLength, 2 * offsetUnit + topOffset - adjust);
        faceDiagonalPath.lineTo(baseRect.left + 2f * unitLength, baseRect.bottom);


        // Square with half-side cornerRadius, centred where the space and base diagonals meet; at
        // density 3 cornerRadius is 69 px.
        spaceArcRect.set(
                baseRect.left + 2.3f * unitLength + tilt - cornerRadius,
                baseRect.bottom - offsetUnit + adjust - cornerRadius,
                baseRect.left + 2.3f * unitLength + tilt + cornerRadius,
                baseRect.bottom - offsetUnit + adjust + cornerRadius
        );

        // Centred on the front-right bottom corner, where the face diagonal ends.
        baseArcRect.set(
                baseRect.left + 2f * unitLength - cornerRadius,
                baseRect.bottom - cornerRadius,
                baseRect.left + 2f * unitLength + cornerRadius,
                baseRect.bottom + cornerRadius
        );

        // These spans match faceDiagonalPath's endpoints: unitLength across, and baseRect.bottom −
        // 2·offsetUnit + adjust − topOffset down.
        projectedX = unitLength;
        projectedY = baseRect.bottom - 2*offsetUnit + adjust - topOffset;
        spaceDiagonalLength = Math.sqrt(Math.pow(projectedX, 2) + Math.pow(projectedY, 2));
        // projectedX over the hypotenuse is the cosine of the angle between the face diagonal and
        // the horizontal base edge.
        faceBaseAngle = (float) MathUtils.inverseTrig(TrigFunction.Cos, projectedX / spaceDiagonalLength);
        // The complement within 90 is the angle between the face diagonal and the vertical edge;
        // for example, γ = 60 gives δ = 30.
        heightAngle = 90 - faceBaseAngle;

        // Centred on the top end of the face diagonal, at the front-left top corner.
        heightArcRect.set(
                baseRect.left + unitLength - cornerRadius,
                2 * offsetUnit + topOffset - adjust - cornerRadius,
                baseRect.left + unitLength + cornerRadius,
                2 * offsetUnit + topOffset - adjust + cornerRadius
        );

        // Length of the drawn space diagonal: a horizontal span of 1.6 unitLength + tilt (from 0.7
        // to 2.3) and the same vertical span as projectedY.
        faceDiagonalLength = Math.sqrt(
                (1.6f * unitLength + tilt) * (1.6f * unitLength + tilt) +
                        (baseRect.bottom - 2*offsetUnit + adjust - topOffset) *
                                (baseRect.bottom - 2*offsetUnit + adjust - topOffset)
        );

        // The square root of a square is the absolute value of 1.6 * unitLength + tilt.
        baseDiagonalLength = Math.sqrt((1.6f * unitLength + tilt) * (1.6f * unitLength + tilt));
        // Law of cosines on the triangle of space diagonal f, base diagonal b and vertical side p
        // = projectedY; since f² = b² + p² by construction, this reduces to acos(b/f) and the next
        // angle to acos(p/f), so α and β add up to 90° up to rounding.
        spaceBaseAngle = (float) Math.toDegrees(Math.acos(
                (faceDiagonalLength * faceDiagonalLength + baseDiagonalLength * baseDiagonalLength - projectedY * projectedY) /
                        (2 * faceDiagonalLength * baseDiagonalLength)));
        spaceHeightAngle = (float) Math.toDegrees(Math.acos(
                (faceDiagonalLength * faceDiagonalLength + projectedY * projectedY - baseDiagonalLength * baseDiagonalLength) /
                        (2 * faceDiagonalLength * projectedY)));
    }



}
