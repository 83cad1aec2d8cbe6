/*
 * Draws a square pyramid in oblique projection and highlights one element of it according to the
 * selected figure type. For the construction method it adds letter and angle labels for the
 * triangle elements flagged as shown. The constructor reads fixed settings from the AttrSet.
 * onSizeChanged turns the view size into a square drawing box, builds every Path, and stores
 * on-screen lengths and angles in fields. onDraw hands the canvas to drawDiagram, which only reads
 * those fields, while setMode stores the figure type and requests a redraw. The paths are created
 * only in onSizeChanged, so drawing relies on a size change having happened first.
 */
package app.pyramid3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.PyramidFigureType;
import app.triangle3.TriangleElement2;

/**
 * fillPaint, gridPaint, strokePaint, textPaint, highlightPaint, accentPaint, redLabelPaint,
 * symbolPaint and inset are not declared here and come from the superclass chain; this class only
 * chooses which paint each path gets.
 */
public class PyramidView extends ThemedBackgroundView {

    /**
     * Flags for which triangle elements get a label; they are fixed at construction and read only
     * by the construction-method label blocks in drawDiagram.
     */
    private final boolean hasSideA;
    private final boolean hasHeightA;
    private final boolean hasSideB;
    private final boolean hasAlpha;
    private final boolean hasBeta;
    /**
     * Drawing box in pixels: left and right are the ends of the front base edge at y = bottom, and
     * the pyramid's top vertex is drawn inset9 above top.
     */
    protected Rect bounds;

    /**
     * Shared oval for every drawArc; each arc block sets it immediately before drawing, so its
     * earlier contents do not affect any arc.
     */
    protected RectF arcBounds;

    float baseWidth;
    protected final float density;
    /**
     * Depth offset of the projection: back base corners sit inset9 right of and inset9 above the
     * front ones, and half of it locates edge midpoints and the base centre.
     */
    int inset9;
    float slantHeight;
    Path baseOutline;
    Path leftOutline;
    Path rightOutline;
    Path faceFront;
    Path faceRight;
    Path faceLeft;
    /**
     * On-screen length from the front-left base corner to the top vertex.
     */
    float apexEdgeLength;
    /**
     * On-screen length from the front-right base corner to the top vertex.
     */
    float lateralEdgeLength;
    /**
     * On-screen length from the back-right base corner to the top vertex.
     */
    float sideDiagonal;
    Path baseDiagonal;
    /**
     * Centre of the base parallelogram, not the top vertex; the top vertex is (apex.x, bounds.top
     * - inset9).
     */
    Point apex;
    Path height;
    Path lateralHeight;
    Path apexToLeftBase;
    Path heightLine;
    Path sideAEdge;
    Path sideBEdge;
    private Path leftSideEdge;
    Path lateralEdge;
    Path faceHalf;
    Path baseEdge;
    /**
     * Vertical pixel distance from the base centre up to the top vertex, the drawn height.
     */
    float apexHeight;
    Path crossSectionLine;
    Path crossSectionEdges;
    Path crossSection;
    /**
     * Angle at the top vertex of the section through the left and right edge midpoints, in
     * degrees.
     */
    double apexAngle;
    /**
     * Angle at the right-edge midpoint between the base-centre line and lateralHeight, in degrees.
     */
    double apexHalfAngle;
    /**
     * Angle at the front-left corner of the front face, in degrees.
     */
    float baseAngle;
    /**
     * Angle at the top vertex of the front face, in degrees.
     */
    float lateralBaseAngle;
    /**
     * Angle at the front-left corner of the diagonal section (front-left corner, back-right
     * corner, top vertex).
     */
    float oppositeAngleA;
    /**
     * Angle at the top vertex of that diagonal section.
     */
    float oppositeAngleB;
    private Path crossSectionTriangle;
    Path crossTriangle;
    /**
     * Null until setMode is first called; null matches none of the == checks in drawDiagram but
     * passes the != test of its front-face block.
     */
    private PyramidFigureType mode;
    private final ConstructionMethod constructionMethod;
    /**
     * Arc radius of 20 dp, for example 40 px at density 2; some label arcs use twice this.
     */
    float margin4;
    /**
     * On-screen length of the whole base diagonal from front-left to back-right, used as that side
     * in the law-of-cosines angles.
     */
    float baseHalfLength;

    public PyramidView(Context context, AttrSet attrSet) {

        super(context, attrSet);

        // Index into ConstructionMethod.values(); an index outside the enum's range throws
        // ArrayIndexOutOfBoundsException during construction.
        constructionMethod = ConstructionMethod.values()[attrSet.getFigureIndex().intValue()];

        // Each flag asks the AttrSet whether the element with that TriangleElement2 ordinal is
        // shown.
        this.hasSideA = attrSet.isElementShown(TriangleElement2.SideA.ordinal());
        this.hasHeightA = attrSet.isElementShown(TriangleElement2.HeightA.ordinal());
        this.hasSideB = attrSet.isElementShown(TriangleElement2.SideB.ordinal());
        this.hasAlpha = attrSet.isElementShown(TriangleElement2.Alpha.ordinal());
        this.hasBeta = attrSet.isElementShown(TriangleElement2.Beta.ordinal());
        density = getContext().getResources().getDisplayMetrics().density;

        this.bounds = new Rect();

        this.arcBounds = new RectF();

        this.margin4 = density * 20;
    }

    /**
     * Paints in layers, since later drawPath calls cover earlier ones: after a face is filled, its
     * neighbouring edges are drawn again to stay on top. The order is the mode-independent body,
     * then the fill for the selected type, then that type's line or arc, and last the extra
     * triangle and labels for the construction method.
     */
    private void drawDiagram(final Canvas canvas) {

        canvas.drawPath(faceRight, fillPaint);
        canvas.drawPath(leftOutline, gridPaint);
        canvas.drawPath(rightOutline, fillPaint);
        canvas.drawPath(faceLeft, gridPaint);

        // Drawn before the mode fills, so a fill later in this method can paint over it.
        if (constructionMethod == ConstructionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle) {
            canvas.drawPath(crossTriangle, strokePaint);
            canvas.drawPath(crossTriangle, textPaint);
        }
        // Face area fills the front face, then redraws the back base edges and the back-left
        // lateral edge over the fill.
        if (mode == PyramidFigureType.FaceArea) {
            canvas.drawPath(faceFront, highlightPaint);
            canvas.drawPath(faceFront, accentPaint);
            canvas.drawPath(leftOutline, gridPaint);
            canvas.drawPath(rightOutline, fillPaint);
            canvas.drawPath(faceLeft, gridPaint);
        } else if (mode != PyramidFigureType.Volume && mode != PyramidFigureType.Area) {
            canvas.drawPath(faceFront, fillPaint);
            canvas.drawPath(rightOutline, fillPaint);
            if (mode == PyramidFigureType.AreaCrossSectionByEdges) {
                canvas.drawPath(crossSectionEdges, highlightPaint);
                canvas.drawPath(crossSectionEdges, accentPaint);
                canvas.drawPath(crossSectionLine, fillPaint);
            } else if (mode == PyramidFigureType.AreaCrossSection) {
                canvas.drawPath(crossSection, highlightPaint);
                canvas.drawPath(crossSection, accentPaint);
                canvas.drawPath(crossSectionLine, fillPaint);
            }
            canvas.drawPath(leftOutline, gridPaint);
            canvas.drawPath(faceLeft, gridPaint);
        }

        // Base area fills the base parallelogram and redraws its edges and the front-right lateral
        // edge above it.
        if (mode == PyramidFigureType.BaseArea) {
            canvas.drawPath(baseOutline, highlightPaint);
            canvas.drawPath(leftOutline, textPaint);
            canvas.drawPath(rightOutline, accentPaint);
            canvas.drawPath(baseEdge, accentPaint);
            canvas.drawPath(crossSectionLine, fillPaint);
        }
        if (mode == PyramidFigureType.BasePerimeter) {
            canvas.drawPath(rightOutline, accentPaint);
            canvas.drawPath(leftOutline, accentPaint);
            canvas.drawPath(baseEdge, accentPaint);
        }
        // The two cross-section methods leave out height, lateralHeight and sideAEdge here; the
        // by-edges method draws height itself, and the other draws all three as crossTriangle.
        if (constructionMethod != ConstructionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle
                && constructionMethod != ConstructionMethod.SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            canvas.drawPath(height, gridPaint);
            canvas.drawPath(lateralHeight, gridPaint);
            canvas.drawPath(sideAEdge, gridPaint);
        }
        canvas.drawPath(baseDiagonal, gridPaint);
        canvas.drawPath(apexToLeftBase, gridPaint);
        // Linear elements come after the fills so they stay visible.
        if (mode == PyramidFigureType.SideLength) {
            canvas.drawPath(baseEdge, accentPaint);
        } else if (mode == PyramidFigureType.Height) {
            canvas.drawPath(height, textPaint);
        } else if (mode == PyramidFigureType.BaseDiagonal) {
            canvas.drawPath(baseDiagonal, textPaint);
        } else if (mode == PyramidFigureType.LateralEdge) {
            canvas.drawPath(lateralEdge, accentPaint);
        } else if (mode == PyramidFigureType.LateralHeight) {
            canvas.drawPath(lateralHeight, textPaint);
        }
        // Oval centred on the right-edge midpoint. Android measures drawArc angles in degrees
        // clockwise from the positive x axis, so 180 points left along the base-centre line and a
        // positive sweep turns up toward lateralHeight.
        arcBounds.set(bounds.right + inset9 / 2 - this.margin4, bounds.bottom - inset9 / 2 - this.margin4,
                bounds.right + inset9 / 2 + this.margin4, bounds.bottom - inset9 / 2 + this.margin4);
        if (mode == PyramidFigureType.AngleCrossSection) {
            canvas.drawArc(arcBounds, (float) 180, (float) apexHalfAngle, true, textPaint);
        }
        // Centred on the top vertex; start apexHalfAngle points down lateralHeight and the sweep
        // ends at 180 - apexHalfAngle, the line to the left-edge midpoint. Example: apexHalfAngle
        // 64.4 gives an arc from 64.4 to 115.6 degrees.
        arcBounds.set(apex.x - this.margin4, bounds.top - inset9 - this.margin4, apex.x + this.margin4,
                bounds.top - inset9 + this.margin4);
        if (mode == PyramidFigureType.AngleApex) {
            canvas.drawArc(arcBounds, (float) apexHalfAngle, (float) apexAngle, true, textPaint);
        }
        if (mode == PyramidFigureType.AngleBaseAndLateralEdges) {
            // Centred on the front-left corner; -baseAngle points at the top vertex and the sweep
            // returns to 0, along the front base edge.
            arcBounds.set(bounds.left - this.margin4, bounds.bottom - this.margin4, bounds.left + this.margin4,
                    bounds.bottom + this.margin4);
            canvas.drawArc(arcBounds, 0 - baseAngle, baseAngle, true, textPaint);
        }
        if (mode == PyramidFigureType.AngleLateralEdges) {
            // From the top vertex, 180 - baseAngle faces the front-left corner; starting
            // lateralBaseAngle further counter-clockwise puts the arc between the two front
            // lateral edges.
            arcBounds.set(apex.x - this.margin4, bounds.top - inset9 - this.margin4, apex.x + this.margin4,
                    bounds.top - inset9 + this.margin4);
            canvas.drawArc(arcBounds, 180 - baseAngle - lateralBaseAngle, lateralBaseAngle, true, textPaint);
        }
        if (mode == PyramidFigureType.AngleLateralEdgeAndBase) {
            // Starts along the edge to the top vertex and sweeps oppositeAngleA clockwise toward
            // the base diagonal.
            arcBounds.set(bounds.left - this.margin4, bounds.bottom - this.margin4, bounds.left + this.margin4,
                    bounds.bottom + this.margin4);
            canvas.drawArc(arcBounds, 0 - baseAngle, oppositeAngleA, true, textPaint);
        }
        if (mode == PyramidFigureType.AngleOppositeLateralEdges) {
            arcBounds.set(apex.x - this.margin4, bounds.top - inset9 - this.margin4, apex.x + this.margin4,
                    bounds.top - inset9 + this.margin4);
            // 180 - baseAngle is the direction to the front-left corner. Subtracting
            // oppositeAngleB turns to the back-right corner, the far end of the base diagonal.
            canvas.drawArc(arcBounds, 180 - baseAngle - oppositeAngleB, oppositeAngleB, true, textPaint);
        }

        // Labels for the cross-section construction: H on the height, h with subscript one on
        // lateralHeight, an angle at the right-edge midpoint and a/2 on the half side.
        if (constructionMethod == ConstructionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle) {
            if (hasHeightA) {
                canvas.drawTextOnPath("H", height, 0, -5 * density, redLabelPaint);
            }
            if (hasSideB) {
                canvas.drawTextOnPath("h\u2081", lateralHeight, 23 * density, -5 * density, redLabelPaint);
            }
            arcBounds.set(bounds.right + inset9 / 2 - this.margin4, bounds.bottom - inset9 / 2 - this.margin4,
                    bounds.right + inset9 / 2 + this.margin4, bounds.bottom - inset9 / 2 + this.margin4);
            if (hasBeta) {
                canvas.drawArc(arcBounds, (float) 180, (float) apexHalfAngle, true, textPaint);
                canvas.drawText("\u03b2", arcBounds.left + 10 * density, arcBounds.top + PaintFactory.applyScaleInt(17), symbolPaint);
            }
            if (hasSideA) {
                // a, an underscore and 2 at growing downward offsets stack into the fraction a/2
                // along the half side.
                canvas.drawTextOnPath("a", sideAEdge, PaintFactory.applyScaleInt(-8), 9 * density, redLabelPaint);
                canvas.drawTextOnPath("_", sideAEdge, PaintFactory.applyScaleInt(-8), 11 * density, redLabelPaint);
                canvas.drawTextOnPath("2", sideAEdge, PaintFactory.applyScaleInt(-8), 23 * density, redLabelPaint);
            }
            // Twice margin4, a larger arc; sweeping apexAngle / 2 from apexHalfAngle ends at
            // exactly 90, straight down the height, so it marks half the apex angle.
            arcBounds.set(apex.x - this.margin4 * 2, bounds.top - inset9 - this.margin4 * 2, apex.x + this.margin4 * 2,
                    bounds.top - inset9 + this.margin4 * 2);
            if (hasAlpha) {
                canvas.drawArc(arcBounds, (float) apexHalfAngle, (float) apexAngle / 2, true, textPaint);
                canvas.drawText("\u03b1", apex.x + 22 * density, arcBounds.bottom - PaintFactory.applyScaleInt(30), symbolPaint);
                canvas.drawText("_", apex.x + 22 * density, arcBounds.bottom - PaintFactory.applyScaleInt(28), symbolPaint);
                canvas.drawText("2", apex.x + 22 * density, arcBounds.bottom - PaintFactory.applyScaleInt(17), symbolPaint);
            }
        }
        // Left half of the front face is filled, then the back edges and base diagonal are redrawn
        // above it.
        if (constructionMethod == ConstructionMethod.SquarePyramidFaceIsoscelesHalfTriangle) {
            canvas.drawPath(faceHalf, strokePaint);
            canvas.drawPath(faceHalf, accentPaint);
            canvas.drawPath(leftOutline, gridPaint);
            canvas.drawPath(rightOutline, fillPaint);
            canvas.drawPath(faceLeft, gridPaint);
            canvas.drawPath(baseDiagonal, gridPaint);
            if (hasSideB) {
                canvas.drawTextOnPath("b", sideBEdge, 0, PaintFactory.applyScaleInt(-5), redLabelPaint);
            }
            if (hasHeightA) {
                // heightLine runs from the front edge midpoint to the top vertex, the drawn slant
                // height of the front face.
                canvas.drawTextOnPath("h\u2081", heightLine, 0, PaintFactory.applyScaleInt(13), redLabelPaint);
            }
            if (hasBeta) {
                arcBounds.set(bounds.left - margin4, bounds.bottom - margin4, bounds.left + margin4, bounds.bottom + margin4);
                canvas.drawArc(arcBounds, 0 - baseAngle, baseAngle, true, textPaint);
                canvas.drawText("\u03b3", bounds.left + 10 * density, bounds.bottom - PaintFactory.applyScaleInt(5), symbolPaint);
            }
            if (hasSideA) {
                canvas.drawText("a", bounds.left + 30 * density, bounds.bottom - PaintFactory.applyScaleInt(15), redLabelPaint);
                canvas.drawText("_", bounds.left + 30 * density, bounds.bottom - PaintFactory.applyScaleInt(13), redLabelPaint);
                canvas.drawText("2", bounds.left + 30 * density, bounds.bottom - PaintFactory.applyScaleInt(2), redLabelPaint);
            }
            if (hasAlpha) {
                arcBounds.set(apex.x - margin4 * 2, bounds.top - inset9 - margin4 * 2, apex.x + margin4 * 2,
                        bounds.top - inset9 + margin4 * 2);
                // Half of lateralBaseAngle, ending at 180 - baseAngle on the edge to the
                // front-left corner.
                canvas.drawArc(arcBounds, 180 - baseAngle - lateralBaseAngle / 2, lateralBaseAngle / 2, true, textPaint);
                canvas.drawText("\u03b4", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(30), symbolPaint);
                canvas.drawText("_", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(28), symbolPaint);
                canvas.drawText("2", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(17), symbolPaint);
            }
        }

        // Right triangle of front-left corner, base centre and top vertex, that is half diagonal,
        // height and lateral edge.
        if (constructionMethod == ConstructionMethod.SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            canvas.drawPath(crossSectionTriangle, strokePaint);
            canvas.drawPath(leftOutline, gridPaint);
            canvas.drawPath(rightOutline, fillPaint);
            canvas.drawPath(faceLeft, gridPaint);
            canvas.drawPath(baseDiagonal, gridPaint);
            canvas.drawPath(height, textPaint);
            canvas.drawPath(leftSideEdge, textPaint);
            canvas.drawPath(sideBEdge, accentPaint);
            if (hasHeightA) {
                canvas.drawTextOnPath("H", height, 0, -5 * density, redLabelPaint);
            }
            if (hasSideB) {
                canvas.drawTextOnPath("b", sideBEdge, 0, PaintFactory.applyScaleInt(-5), redLabelPaint);
            }
            if (hasBeta) {
                arcBounds.set(bounds.left - margin4, bounds.bottom - margin4, bounds.left + margin4, bounds.bottom + margin4);
                canvas.drawArc(arcBounds, 0 - baseAngle, oppositeAngleA, true, textPaint);
                canvas.drawText("\u03b5", bounds.left + 10 * density, bounds.bottom - PaintFactory.applyScaleInt(5), symbolPaint);
            }
            if (hasSideA) {
                // d/2 stacked along leftSideEdge, which runs from the front-left corner to the
                // base centre.
                canvas.drawTextOnPath("d", leftSideEdge, PaintFactory.applyScaleInt(12), -16 * density, redLabelPaint);
                canvas.drawTextOnPath("_", leftSideEdge, PaintFactory.applyScaleInt(12), -14 * density, redLabelPaint);
                canvas.drawTextOnPath("2", leftSideEdge, PaintFactory.applyScaleInt(12), -2 * density, redLabelPaint);
            }
            if (hasAlpha) {
                arcBounds.set(apex.x - margin4 * 2, bounds.top - inset9 - margin4 * 2, apex.x + margin4 * 2,
                        bounds.top - inset9 + margin4 * 2);
                // Starts at 90, straight down the height, and sweeps clockwise toward the
                // front-left side; useCenter false draws the arc without its radii.
                canvas.drawArc(arcBounds, 90f, oppositeAngleB / 2 - 5, false, textPaint);
                canvas.drawText("\u03b6", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(30), symbolPaint);
                canvas.drawText("_", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(26), symbolPaint);
                canvas.drawText("2", apex.x - 20 * density, arcBounds.bottom - PaintFactory.applyScaleInt(15), symbolPaint);
            }
        }
    }

    /**
     * Maps the int to a PyramidFigureType by ordinal, where out-of-range values throw, and
     * invalidate() schedules onDraw with the new highlight.
     */
    @Override
    public void setMode(final int pyramidFigureType) {
        this.mode = PyramidFigureType.values()[pyramidFigureType];
        invalidate();
    }

    /**
     * super.onDraw runs first, so whatever it paints lies under the pyramid.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Rebuilds all geometry, replacing every Path with a new one. Example with density 2, inset 40
     * and a 1080x1600 view: squareSize 1080, marginTop 260, inset9 80, bounds (40, 380, 960,
     * 1300), base centre (540, 1260), top vertex y 300.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int width = getWidth();
        final int viewHeight = getHeight();
        // The drawing is kept in the largest centred square; spare width or height is split evenly
        // into marginLeft and marginTop.
        final int squareSize = Math.min(width, viewHeight);
        int marginLeft = (width - squareSize) / 2;
        int marginTop = (viewHeight - squareSize) / 2;
        int padding = inset;
        // 35 dp below density 2, else 40 dp; density 1.5 gives 52 px after truncation.
        this.inset9 = (int) ((this.density < 2 ? 35f : 40f) * this.density);
        int radius9 = (int) (15f * this.density);
        // top moves down and right moves in by inset9, so the top vertex (inset9 above top) and
        // the back corners (inset9 right of the front) stay inside the square.
        bounds.set(marginLeft + padding, marginTop + padding + inset9, marginLeft + squareSize -
                padding - inset9, marginTop + squareSize - padding);
        arcBounds.set(bounds.right - radius9, bounds.bottom - radius9, bounds.right + radius9,
                bounds.bottom + radius9);
        // Base parallelogram: front edge along bounds.bottom, back edge shifted right and up by
        // inset9.
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.right, bounds.bottom);
        baseOutline.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        baseOutline.lineTo(bounds.left + inset9, bounds.bottom - inset9);
        baseOutline.lineTo(bounds.left, bounds.bottom);
        // Left and back base edges as one open path; rightOutline is the right base edge.
        leftOutline = new Path();
        leftOutline.moveTo(bounds.left, bounds.bottom);
        leftOutline.lineTo(bounds.left + inset9, bounds.bottom - inset9);
        leftOutline.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        rightOutline = new Path();
        rightOutline.moveTo(bounds.right, bounds.bottom);
        rightOutline.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        baseWidth = bounds.right - bounds.left;
        apex = new Point();
        // Midpoint of the front edge moved by half the depth offset; inset9 / 2 is integer
        // division, so an odd inset9 loses half a pixel.
        apex.x = bounds.left + inset9 / 2 + (bounds.right - bounds.left) / 2;
        apex.y = bounds.bottom - inset9 / 2;
        height = new Path();
        height.moveTo(apex.x, apex.y);
        height.lineTo(apex.x, bounds.top - inset9);
        sideAEdge = new Path();
        sideAEdge.moveTo(apex.x, apex.y);
        sideAEdge.lineTo(bounds.right + inset9 / 2, bounds.bottom - inset9 / 2);
        // Example: 1260 - 300 = 960.
        apexHeight = apex.y - (bounds.top - inset9);
        faceFront = new Path();
        faceFront.moveTo(bounds.left, bounds.bottom);
        faceFront.lineTo(apex.x, bounds.top - inset9);
        faceFront.lineTo(bounds.right, bounds.bottom);
        faceFront.close();
        faceRight = new Path();
        faceRight.moveTo(bounds.right, bounds.bottom);
        faceRight.lineTo(apex.x, bounds.top - inset9);
        faceRight.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        faceRight.close();
        faceLeft = new Path();
        faceLeft.moveTo(bounds.left + inset9, bounds.bottom - inset9);
        faceLeft.lineTo(apex.x, bounds.top - inset9);
        baseEdge = new Path();
        baseEdge.moveTo(bounds.left, bounds.bottom);
        baseEdge.lineTo(bounds.right, bounds.bottom);
        baseDiagonal = new Path();
        baseDiagonal.moveTo(bounds.left, bounds.bottom);
        baseDiagonal.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        leftSideEdge = new Path();
        leftSideEdge.moveTo(bounds.left, bounds.bottom);
        leftSideEdge.lineTo(apex.x, apex.y);
        lateralEdge = new Path();
        lateralEdge.moveTo(apex.x, bounds.top - inset9);
        lateralEdge.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        sideBEdge = new Path();
        sideBEdge.moveTo(bounds.left, bounds.bottom);
        sideBEdge.lineTo(apex.x, bounds.top - inset9);
        heightLine = new Path();
        heightLine.moveTo(bounds.left + this.baseWidth / 2, bounds.bottom);
        heightLine.lineTo(apex.x, bounds.top - inset9);
        // Coordinates are ints, so the squares are computed in int before the sqrt. Example: dx
        // 500 and dy 1000 give about 1118.
        this.apexEdgeLength = (float) Math.sqrt((apex.x - bounds.left) * (apex.x - bounds.left)
                + (bounds.bottom - bounds.top + inset9) * (bounds.bottom - bounds.top + inset9));
        this.lateralEdgeLength = (float) Math.sqrt((apex.x - bounds.right) * (apex.x - bounds.right)
                + (bounds.bottom - bounds.top + inset9) * (bounds.bottom - bounds.top + inset9));
        // Back-right corner to top vertex; the y difference reduces to bounds.bottom - bounds.top.
        this.sideDiagonal = (float) Math.sqrt((apex.x - bounds.right - inset9) * (apex.x - bounds.right - inset9)
                + (bounds.bottom - inset9 - bounds.top + inset9) * (bounds.bottom - inset9 - bounds.top + inset9));
        // Front-left to back-right corner, with dx -(width + inset9) and dy inset9; the example's
        // 1000 and 80 give about 1003.
        this.baseHalfLength = (float) Math.sqrt((bounds.left - bounds.right - inset9) * (bounds.left - bounds.right - inset9)
                + (bounds.bottom - (bounds.bottom) + inset9) * (bounds.bottom - (bounds.bottom) + inset9));
        crossSectionLine = new Path();
        crossSectionLine.moveTo(apex.x, bounds.top - inset9);
        crossSectionLine.lineTo(bounds.right, bounds.bottom);
        lateralHeight = new Path();
        lateralHeight.moveTo(apex.x, bounds.top - inset9);
        lateralHeight.lineTo(bounds.right + inset9 / 2, bounds.bottom - inset9 / 2);
        // Length of lateralHeight. Example: dx 1000 - 540 = 460 and dy 1260 - 300 = 960 give about
        // 1064.5.
        this.slantHeight = (float) Math.sqrt(((bounds.right + inset9 / 2) - apex.x) * (bounds.right + inset9 / 2 - apex.x)
                + (bounds.bottom - inset9 / 2 - (bounds.top - inset9)) * (bounds.bottom - inset9 / 2 - (bounds.top - inset9)));
        apexToLeftBase = new Path();
        apexToLeftBase.moveTo(apex.x, bounds.top - inset9);
        apexToLeftBase.lineTo(bounds.left + inset9 / 2, bounds.bottom - inset9 / 2);
        // Section through two opposite lateral edges: front-left corner, back-right corner and top
        // vertex.
        crossSectionEdges = new Path();
        crossSectionEdges.moveTo(bounds.left, bounds.bottom);
        crossSectionEdges.lineTo(bounds.right + inset9, bounds.bottom - inset9);
        crossSectionEdges.lineTo(apex.x, bounds.top - inset9);
        crossSectionEdges.close();
        // Section through the top vertex and the midpoints of the left and right base edges,
        // symmetric about apex.x.
        crossSection = new Path();
        crossSection.moveTo(apex.x, bounds.top - inset9);
        crossSection.lineTo(bounds.right + inset9 / 2, bounds.bottom - inset9 / 2);
        crossSection.lineTo(bounds.left + inset9 / 2, bounds.bottom - inset9 / 2);
        crossSection.close();
        // Top vertex, right-edge midpoint and base centre; the right angle is at the base centre
        // because both lower points share y = bottom - inset9 / 2.
        crossTriangle = new Path();
        crossTriangle.moveTo(apex.x, bounds.top - inset9);
        crossTriangle.lineTo(bounds.right + inset9 / 2, bounds.bottom - inset9 / 2);
        crossTriangle.lineTo(apex.x, apex.y);
        crossTriangle.close();
        // Right triangle of front-left corner, base centre and top vertex.
        crossSectionTriangle = new Path();
        crossSectionTriangle.moveTo(bounds.left, bounds.bottom);
        crossSectionTriangle.lineTo(apex.x, apex.y);
        crossSectionTriangle.lineTo(apex.x, bounds.top - inset9);
        crossSectionTriangle.close();
        // In crossTriangle apexHeight is the leg opposite the right-edge midpoint and slantHeight
        // the hypotenuse, so this is that corner's angle, used as degrees. Example: asin(960 /
        // 1064.5) is about 64.4, so apexAngle is about 51.2.
        this.apexHalfAngle = (MathUtils.inverseTrig(TrigFunction.Sin, apexHeight / slantHeight));
        this.apexAngle = 2 * (90 - apexHalfAngle);
        // Angles of the drawn triangles from their side lengths (law of cosines)
        this.baseAngle =
                (float) Math.toDegrees(Math.acos((baseWidth * baseWidth + apexEdgeLength *
                        apexEdgeLength - lateralEdgeLength * lateralEdgeLength) /
                        (2 * baseWidth * apexEdgeLength)));
        // Opposite baseWidth, so at the top vertex of the front face. For baseAngle above, sides
        // 920, 1118 and 1084.6 give cos of about 0.447, about 63.4 degrees, matching atan(1000 /
        // 500).
        this.lateralBaseAngle =
                (float) Math.toDegrees(Math.acos((lateralEdgeLength * lateralEdgeLength + apexEdgeLength *
                        apexEdgeLength - baseWidth * baseWidth) /
                        (2 * apexEdgeLength * lateralEdgeLength)));
        // Opposite sideDiagonal, so at the front-left corner of crossSectionEdges.
        this.oppositeAngleA =
                (float) Math.toDegrees(Math.acos((baseHalfLength * baseHalfLength + apexEdgeLength *
                        apexEdgeLength - sideDiagonal * sideDiagonal) /
                        (2 * baseHalfLength * apexEdgeLength)));
        // Opposite baseHalfLength, so at the top vertex of crossSectionEdges.
        this.oppositeAngleB =
                (float) Math.toDegrees(Math.acos((sideDiagonal * sideDiagonal + apexEdgeLength *
                        apexEdgeLength - baseHalfLength * baseHalfLength) /
                        (2 * apexEdgeLength * sideDiagonal)));
        // Left half of the front face: front-left corner, top vertex and front edge midpoint.
        faceHalf = new Path();
        faceHalf.moveTo(bounds.left, bounds.bottom);
        faceHalf.lineTo(apex.x, bounds.top - inset9);
        faceHalf.lineTo(bounds.left + baseWidth / 2, bounds.bottom);
        faceHalf.close();
    }
}
