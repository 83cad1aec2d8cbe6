/*
 * Draws a triangular pyramid diagram and highlights the part picked by setMode, adding letter
 * labels for the parts named in the attribute set. onSizeChanged derives every vertex, path,
 * length and arc angle from the view size, and drawDiagram, called from onDraw, only reads those
 * fields, so the view must be laid out before it draws. For three construction methods it also
 * draws a labelled sub-figure: a triangle on the right lateral face or one of two triangles
 * containing the height. Vertices used below: L (left − u/2, bottom − u/2), R (right, bottom), B
 * (right + u, bottom − 1.5u) on the base and T (left + 1.5u, top − u) at the top.
 */
package app.geometry.pyramid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.geometry.GeometryUtils;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.FigurePart;
import app.triangle3.TriangleElement2;

public class PyramidDiagramView extends ThemedBackgroundView {

    /**
     * Picks which sub-figure drawDiagram adds and which enum the label flags are read from; an
     * index outside ConstructionMethod.values() throws in the constructor.
     */
    private final ConstructionMethod shape;

    /**
     * Label flags. For the face construction they test TriangleElement2 entries; otherwise the
     * same fields are reused for pyramid parts: hasSideB lateral edge, hasHeightA height, hasSideC
     * lateral height, hasAlpha and hasBeta the two angles with the base.
     */
    private final boolean hasHeightA;
    private final boolean hasSideB;
    private final boolean hasSideC;
    private final boolean hasAlpha;
    private final boolean hasBeta;

    /**
     * Set only for the face construction, where it adds the a over 2 label on the M–B half edge.
     */
    private final boolean hasSideA;

    /**
     * Set only for the other constructions; they gate the x and y labels on the two pieces of the
     * base median.
     */
    private final boolean hasBaseHeightTwoThirds;
    private final boolean hasBaseHeightOneThird;

    /**
     * Read in a field initializer, which runs after the superclass constructor has set the context
     * and before the constructor body uses it for arcRadius.
     */
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;
    /**
     * Midpoint of base edge L–R, not the top vertex T; assigned in onSizeChanged, and the arcs
     * centred on it read its coordinates, so it must be set before they draw.
     */
    private Point apex;
    /**
     * Null until setMode is first called; then no highlight branch matches and only the plain
     * outline and the construction's sub-figure are drawn.
     */
    private FigurePart selectedMeasure;


    /**
     * Rebuilt in onSizeChanged from bounds and u; drawDiagram only reads them.
     */
    Path basePath;
    Path leftBasePath;
    Path facePath;
    Path heightPath;
    Path apexEdgePath;
    Path crossSectionPath;
    Path lateralHeightPath;
    Path halfEdgePath;
    Path pointToBasePath;
    Path crossSectionOneThirdPath;
    Path faceTrianglePath;
    Path crossSectionLine;
    Path crossSectionTwoThirdsPath;
    Path lateralEdgePath;
    Path baseHeightOneThirdPath;
    Path baseHeightTwoThirdsPath;


    /**
     * Pixel distances: baseSideLength apex–B, apexSideLength T–R, lateralEdgeLength T–B,
     * faceDiagonalLength T–apex, halfDiagonalLength R–B; they only feed the law-of-cosines angles.
     */
    float baseSideLength;
    float apexSideLength;
    float lateralEdgeLength;
    float faceDiagonalLength;
    float halfDiagonalLength;
    /**
     * Inner rectangle that every vertex is offset from by multiples of u.
     */
    protected Rect bounds;
    /**
     * Scratch oval reset before each drawArc and reused to place the symbol drawn after it.
     */
    protected RectF arcBounds;
    /**
     * Layout unit of 40 dp in whole pixels, set in onSizeChanged; it is an int, so u / 2 and u / 4
     * truncate.
     */
    int u;



    /**
     * Degrees. apexAngle is the angle at B between B–apex and B–T, baseAngle the angle at apex
     * between apex–T and apex–B; lateralAngle comes from MathUtils for the apex-to-B offsets and
     * fixes where the arcs at apex and B start.
     */
    float apexAngle;
    float baseAngle;
    float lateralAngle;

    /**
     * drawArc inputs in degrees, measured clockwise from the positive x axis as Android does;
     * start values are shifted further where they are used.
     */
    float startAngleLateral;
    float sweepAngleBase;

    float startAngleBase;
    float sweepAngleLateral;

    /**
     * Start angle for the arc at T, taken from the T-to-B slope.
     */
    float startAngleEdges;
    float arcRadius;

    /**
     * Fixes the construction and the label flags once; they are final, so a different attribute
     * set needs a new view.
     */
    public PyramidDiagramView(Context context, AttrSet attrs) {
        super(context, attrs);
        shape = ConstructionMethod.values()[attrs.getIndex()];


        // The face construction reads triangle elements, so its flags stand for triangle sides,
        // height and angles.
        if (shape == ConstructionMethod.TriangularPyramidFaceIsoscelesHalfTriangle) {
            hasSideA = attrs.contains(TriangleElement2.SideA.ordinal());
            hasHeightA = attrs.contains(TriangleElement2.HeightA.ordinal());
            hasSideB = attrs.contains(TriangleElement2.SideB.ordinal());
            hasSideC = attrs.contains(TriangleElement2.SideC.ordinal());
            hasAlpha = attrs.contains(TriangleElement2.Alpha.ordinal());
            hasBeta = attrs.contains(TriangleElement2.Beta.ordinal());
            hasBaseHeightOneThird = false;
            hasBaseHeightTwoThirds = false;

        } else {
            // Other constructions reuse the triangle-named flags for pyramid parts; hasSideA stays
            // false because the a label is drawn only in the face block.
            hasSideA = false;
            hasBaseHeightTwoThirds = attrs.contains(FigurePart.BaseHeightTwoThirds.ordinal());
            hasBaseHeightOneThird = attrs.contains(FigurePart.BaseHeightOneThird.ordinal());
            hasSideB = attrs.contains(FigurePart.LateralEdge.ordinal());
            hasHeightA = attrs.contains(FigurePart.Height.ordinal());
            hasSideC = attrs.contains(FigurePart.LateralHeight.ordinal());
            hasAlpha = attrs.contains(FigurePart.AngleLateralEdgeAndBase.ordinal());
            hasBeta = attrs.contains(FigurePart.AngleLateralHeightAndBase.ordinal());
        }

        // Allocated once and mutated in place by onSizeChanged and drawDiagram.
        bounds = new Rect();
        arcBounds = new RectF();

        // density is already set here because field initializers run before the constructor body.
        arcRadius = 20f * density;

    }


    /**
     * Paints in layers, so a later call covers an earlier one where they overlap: the outline
     * first (highlighted for area or volume), then the part chosen by selectedMeasure, then the
     * construction's sub-figure and labels. Each block tests a different FigurePart value, so at
     * most one highlight block runs for a given mode.
     */
    private void drawDiagram(Canvas canvas) {



        // Area or volume: lateral edges L–T–B and base edges L–R–B get highlight then accent
        // stroke, edge T–R is accented and the back base edge L–B uses textPaint.
        if (selectedMeasure == FigurePart.Area || selectedMeasure == FigurePart.Volume) {
            canvas.drawPath(leftBasePath, highlightPaint);
            canvas.drawPath(leftBasePath, accentPaint);


            canvas.drawPath(basePath, highlightPaint);
            canvas.drawPath(basePath, accentPaint);
            canvas.drawLine(bounds.left + 1.5f * u, bounds.top - u,
                    bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, textPaint);


        } else {
            // Default outline: the same edges in fillPaint, with back edge L–B in gridPaint.
            canvas.drawPath(leftBasePath, fillPaint);
            canvas.drawPath(basePath, fillPaint);
            canvas.drawLine(bounds.left + 1.5f * u, bounds.top - u,
                    bounds.right, bounds.bottom, fillPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, gridPaint);
        }

        // Fills the section through apex, T and B, then repaints T–R in fillPaint so that edge
        // lies over the fill instead of under it.
        if(selectedMeasure == FigurePart.AreaCrossSection) {
            canvas.drawPath(crossSectionPath, highlightPaint);
            canvas.drawPath(crossSectionPath, accentPaint);
            canvas.drawPath(crossSectionLine, fillPaint);
        }

        // Base triangle L–R–B is filled, L–B goes to textPaint and T–R is repainted in fillPaint
        // over the fill.
        if (selectedMeasure == FigurePart.BaseArea) {
            canvas.drawPath(basePath, highlightPaint);
            canvas.drawPath(basePath, accentPaint);
            canvas.drawLine(bounds.left + 1.5f * u, bounds.top - u,
                    bounds.right, bounds.bottom, fillPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, textPaint);
        }
        // Perimeter strokes the three base edges in accentPaint with no fill.
        if (selectedMeasure == FigurePart.BasePerimeter) {
            canvas.drawPath(basePath, accentPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, accentPaint);
        }

        // Front face L–T–R is filled and L–B is repainted in gridPaint over it.
        if (selectedMeasure == FigurePart.FaceArea) {
            canvas.drawPath(facePath, highlightPaint);
            canvas.drawPath(facePath, accentPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, gridPaint);
        }

        // Height T–centroid in textPaint when selected.
        if (selectedMeasure == FigurePart.Height) {
            canvas.drawPath(heightPath, textPaint);
        } else {
            // The two right-triangle constructions skip the grid copy because the triangle each
            // draws later contains the same T–centroid segment.
            if (shape != ConstructionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle &&
                    shape != ConstructionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle) {
                canvas.drawPath(heightPath, gridPaint);
            }

        }

        // BaseHeight mode emphasizes the base median apex–B.
        if (selectedMeasure == FigurePart.BaseHeight) {
            canvas.drawPath(apexEdgePath, textPaint);
        } else {
            // Skipped for the right-triangle constructions because each draws the median in two
            // pieces itself: one inside its triangle, the other as a grid path.
            if (shape != ConstructionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle &&
                    shape != ConstructionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle) {
                canvas.drawPath(apexEdgePath, gridPaint);
            }
        }

        Path adjacentLaterEdge = new Path();
        adjacentLaterEdge.moveTo(bounds.left - u / 2, bounds.bottom - u / 2);
        adjacentLaterEdge.lineTo(bounds.right, bounds.bottom);

        // Base edge L–R.
        if (selectedMeasure == FigurePart.SideLength) {
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right, bounds.bottom, accentPaint);

        }

        // Lateral edge T–B.
        if (selectedMeasure == FigurePart.LateralEdge) {
            canvas.drawLine(bounds.left + 1.5f * u, bounds.top - u,
                    bounds.right + u, bounds.bottom - 1.5f * u, accentPaint);
        }

        // A negative vOffset puts the letter above the path, near its start point.
        if (selectedMeasure == FigurePart.BaseHeightOneThird) {
            canvas.drawPath(baseHeightOneThirdPath, accentPaint);
            canvas.drawTextOnPath("y", baseHeightOneThirdPath, 0f, -5f * density, redLabelPaint);
        } else if (selectedMeasure == FigurePart.BaseHeightTwoThirds) {
            canvas.drawPath(baseHeightTwoThirdsPath, accentPaint);
            canvas.drawTextOnPath("x", baseHeightTwoThirdsPath, 0f, -5f * density, redLabelPaint);
        }

        adjacentLaterEdge.reset();
        // Each angle mode centres arcBounds on the angle's vertex with radius arcRadius; useCenter
        // true draws a wedge rather than a bare arc.
        if (selectedMeasure == FigurePart.AngleLateralEdgeAndBase) {
            arcBounds.set(bounds.right + u - arcRadius, bounds.bottom - 1.5f * u - arcRadius,
                    bounds.right + u + arcRadius, bounds.bottom - 1.5f * u + arcRadius);
            // Angle at B between B–apex and B–T: startAngleLateral + 90 equals 180 − lateralAngle,
            // half a turn from the −lateralAngle used at apex. Example: width 1080, usable height
            // 800, density 3 give apex (450, 740), B (910, 590), T (350, 30), and the law of
            // cosines yields about 63 degrees.
            canvas.drawArc(arcBounds, startAngleLateral + 90f, apexAngle, true, textPaint);
        } else if (selectedMeasure == FigurePart.AngleLateralHeightAndBase) {
            arcBounds.set(apex.x - arcRadius, apex.y - arcRadius,
                    apex.x + arcRadius, apex.y + arcRadius);
            // Angle at apex between apex–T and apex–B: the wedge ends at −lateralAngle and spans
            // baseAngle back from it.
            canvas.drawArc(arcBounds, -lateralAngle - baseAngle, baseAngle, true, textPaint);
        } else if (selectedMeasure == FigurePart.AngleBaseAndLateralEdges) {
            arcBounds.set(bounds.right + u - arcRadius, bounds.bottom - 1.5f * u - arcRadius,
                    bounds.right + u + arcRadius, bounds.bottom - 1.5f * u + arcRadius);
            // Angle at B between base edge B–R and lateral edge B–T.
            canvas.drawArc(arcBounds, startAngleBase + 90f, sweepAngleBase, true, textPaint);
        } else if (selectedMeasure == FigurePart.AngleLateralEdges) {
            arcBounds.set(bounds.left + 1.5f * u - arcRadius, bounds.top - u - arcRadius,
                    bounds.left + 1.5f * u + arcRadius, bounds.top - u + arcRadius);
            // Angle at T between T–B and T–R, swept clockwise from startAngleEdges.
            canvas.drawArc(arcBounds, startAngleEdges, sweepAngleLateral, true, textPaint);
        }

        // Face construction: outlines triangle T, B, M, where M is the GeometryUtils.midpoint of B
        // and R, then repaints L–B and the median in gridPaint over earlier layers.
        if (shape == ConstructionMethod.TriangularPyramidFaceIsoscelesHalfTriangle) {
            canvas.drawPath(faceTrianglePath, strokePaint);
            canvas.drawPath(faceTrianglePath, accentPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, gridPaint);
            canvas.drawPath(apexEdgePath, gridPaint);


            if (hasSideB) {
                canvas.drawTextOnPath("b", lateralEdgePath, 0f, -5f * density, redLabelPaint);
            }
            if (hasHeightA) {
                // A positive vOffset puts h₁ below the T–M segment.
                canvas.drawTextOnPath("h₁", halfEdgePath, 0f, 12f * density, redLabelPaint);
            }
            // Draws a, an underscore and 2 at growing offsets below the M–B edge, so they read as
            // a over 2.
            if (hasSideA) {
                canvas.drawTextOnPath("a", pointToBasePath, PaintFactory.applyScaleInt(0), 12f * density, redLabelPaint);
                canvas.drawTextOnPath("_", pointToBasePath, PaintFactory.applyScaleInt(0), 14f * density, redLabelPaint);
                canvas.drawTextOnPath("2", pointToBasePath, PaintFactory.applyScaleInt(0), 25f * density, redLabelPaint);
            }
            // γ marks the same wedge at B as the AngleBaseAndLateralEdges mode, placed left of and
            // below the centre.
            if (hasBeta) {
                arcBounds.set(bounds.right + u - arcRadius, bounds.bottom - 1.5f * u - arcRadius,
                        bounds.right + u + arcRadius, bounds.bottom - 1.5f * u + arcRadius);
                canvas.drawArc(arcBounds, startAngleBase + 90f, sweepAngleBase, true, textPaint);
                canvas.drawText("γ", arcBounds.centerX() - 10f * density, arcBounds.centerY() + 5f * density, symbolPaint);
            }
            if (hasAlpha) {
                arcBounds.set(bounds.left + 1.5f * u - arcRadius, bounds.top - u - arcRadius,
                        bounds.left + 1.5f * u + arcRadius, bounds.top - u + arcRadius);
                // Sweeps half of sweepAngleLateral plus one degree from T–B; δ, an underscore and
                // 2 are stacked right of the oval as δ over 2.
                canvas.drawArc(arcBounds, startAngleEdges, sweepAngleLateral / 2f + 1f, true, textPaint);
                canvas.drawText("δ", arcBounds.right + PaintFactory.applyScaleInt(7), arcBounds.bottom - PaintFactory.applyScaleInt( 10), symbolPaint);
                canvas.drawText("_", arcBounds.right + PaintFactory.applyScaleInt(7), arcBounds.bottom - PaintFactory.applyScaleInt( 8), symbolPaint);
                canvas.drawText("2", arcBounds.right + PaintFactory.applyScaleInt(7), arcBounds.bottom - PaintFactory.applyScaleInt( -3), symbolPaint);
            }
        }

        // One-third construction: triangle apex, T, centroid, with centroid–B in gridPaint so the
        // whole median still shows.
        if (shape == ConstructionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle) {
            canvas.drawPath(crossSectionOneThirdPath, strokePaint);
            canvas.drawPath(crossSectionOneThirdPath, textPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, gridPaint);

            canvas.drawPath(baseHeightTwoThirdsPath, gridPaint);
            if (hasHeightA) {
                canvas.drawTextOnPath("H", heightPath, 0f, -5f * density, redLabelPaint);
            }
            if (hasSideC) {
                canvas.drawTextOnPath("h₁", lateralHeightPath, 0f, -5f * density, redLabelPaint);
            }
            if (hasBaseHeightOneThird) {
                // A positive vOffset puts y below the apex–centroid piece.
                canvas.drawTextOnPath("y", baseHeightOneThirdPath, 0f, 10 * density, redLabelPaint);
            }
            // β reuses the apex wedge of the AngleLateralHeightAndBase mode.
            if (hasBeta) {
                arcBounds.set(apex.x - arcRadius, apex.y - arcRadius,
                        apex.x + arcRadius, apex.y + arcRadius);
                canvas.drawArc(arcBounds, -lateralAngle - baseAngle, baseAngle, true, textPaint);
                canvas.drawText("β", arcBounds.centerX() - 10f * density, arcBounds.centerY() + 10f * density, symbolPaint);

            }
        }
        // Two-thirds construction: triangle T, centroid, B, with T–B accented, the front face
        // overlaid in fillPaint and apex–centroid in gridPaint.
        if (shape == ConstructionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle) {
            canvas.drawPath(crossSectionTwoThirdsPath, strokePaint);
            canvas.drawPath(crossSectionTwoThirdsPath, textPaint);
            canvas.drawLine(bounds.left - u / 2, bounds.bottom - u / 2,
                    bounds.right + u, bounds.bottom - 1.5f * u, gridPaint);
            canvas.drawPath(lateralEdgePath, accentPaint);
            canvas.drawPath(facePath, fillPaint);
            canvas.drawPath(baseHeightOneThirdPath, gridPaint);

            if (hasSideB) {
                canvas.drawTextOnPath("b", lateralEdgePath, 0f, -5f * density, redLabelPaint);
            }
            if (hasHeightA) {
                canvas.drawTextOnPath("H", heightPath, 0f, 12f * density, redLabelPaint);
            }
            if (hasBaseHeightTwoThirds) {
                canvas.drawTextOnPath("x", baseHeightTwoThirdsPath, 0f, 10 * density, redLabelPaint);
            }

            // α reuses the B wedge of the AngleLateralEdgeAndBase mode.
            if (hasAlpha) {
                arcBounds.set(bounds.right + u - arcRadius, bounds.bottom - 1.5f * u - arcRadius,
                        bounds.right + u + arcRadius, bounds.bottom - 1.5f * u + arcRadius);
                canvas.drawArc(arcBounds, startAngleLateral + 90f, apexAngle, true, textPaint);
                canvas.drawText("α", arcBounds.centerX() - 10f * density, arcBounds.centerY(), symbolPaint);
            }
        }

    }


    @Override
    public void setMode(int mode) {
        // mode is a FigurePart ordinal and invalidate schedules onDraw with the new highlight; an
        // out-of-range mode throws before the redraw.
        selectedMeasure = FigurePart.values()[mode];
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first, diagram over it.
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth();
        // A few scaled pixels are kept free at the bottom.
        final int height = getHeight() - PaintFactory.applyScaleInt(5);

        // The drawing fits a centred square of the smaller side.
        final int size = Math.min(width, height);

        final int padding = (int) (10 * density);

        // At density 3 u is 120 px, so T sits 180 px right of bounds.left.
        u = (int) (40 * density);

        final int gap = (int) (15f * density);

        // Top and right are pulled in by u, so T.y = top - u and B.x = right + u land exactly on
        // the padded square. Left is kept at least u/2 + padding because L sits u/2 left of it.
        bounds.set(Math.max((width - size) / 2 + padding, u / 2 + padding),
                (height - size) / 2 + padding + u,
                (width - size) / 2 + size - padding - u,
                (height - size) / 2 + size - padding);

        arcBounds.set(bounds.right - gap, bounds.bottom - gap,
                bounds.right + gap, bounds.bottom + gap);

        // Example: width 1080, usable height 800, density 3 give size 800, padding 30, u 120 and
        // bounds (170, 150, 790, 770), so L (110, 710), R (790, 770), B (910, 590), T (350, 30).
        // basePath is the open front base L–R–B.
        basePath = new Path();
        basePath.moveTo(bounds.left - u / 2, bounds.bottom - u / 2);
        basePath.lineTo(bounds.right, bounds.bottom);
        basePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);


        // Open path L–T–B: the two lateral edges meeting at T.
        leftBasePath = new Path();
        leftBasePath.moveTo(bounds.left - u / 2, bounds.bottom - u / 2);
        leftBasePath.lineTo(bounds.left + 1.5f * u, bounds.top - u);
        leftBasePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);

        // Closed front face L–T–R.
        facePath = new Path();
        facePath.moveTo(bounds.left - u / 2, bounds.bottom - u / 2);
        facePath.lineTo(bounds.left + 1.5f * u, bounds.top - u);
        facePath.lineTo(bounds.right, bounds.bottom);
        facePath.close();

        // Closed triangle T, B, M; this is the face sub-figure.
        faceTrianglePath = new Path();
        faceTrianglePath.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        faceTrianglePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);
        // B's y is truncated to int because Point holds ints.
        Point midpoint = GeometryUtils.midpoint(new Point(bounds.right + u, (int) (bounds.bottom - 1.5f * u)), new Point(bounds.right, bounds.bottom));
        faceTrianglePath.lineTo(midpoint.x, midpoint.y);
        faceTrianglePath.close();

        halfEdgePath = new Path();
        halfEdgePath.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        halfEdgePath.lineTo(midpoint.x, midpoint.y);

        pointToBasePath = new Path();
        pointToBasePath.moveTo(midpoint.x, midpoint.y);
        pointToBasePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);

        apex = new Point();
        // Midpoint of L–R in integer pixels: (790 − 110) / 2 + 110 = 450 and 770 − 120 / 4 = 740
        // in the example.
        apex.set((bounds.right - (bounds.left - u / 2)) / 2 + bounds.left - u / 2, bounds.bottom - u / 4);

        Point onThird = new Point();
        // One third of the way from apex to B, which is the centroid of base triangle L, R, B up
        // to rounding: (450 + 460 / 3, 740 − 150 / 3) = (603, 690), against the exact (603.3,
        // 690).
        onThird.set((int) (apex.x + (bounds.right + u - apex.x) / 3), (int) (apex.y - (apex.y - (bounds.bottom - 1.5f * u)) / 3));

        // Height of the pyramid from T down to the centroid.
        heightPath = new Path();
        heightPath.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        heightPath.lineTo(onThird.x, onThird.y);

        // Front lateral edge T–R, repainted over the filled section.
        crossSectionLine = new Path();
        crossSectionLine.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        crossSectionLine.lineTo(bounds.right, bounds.bottom);

        // Length T–R from dx = right − left − 1.5u and dy = bottom − (top − u).
        apexSideLength = (float) Math.sqrt((bounds.right - bounds.left - 1.5f * u) * (bounds.right - bounds.left - 1.5f * u) +
                (bounds.bottom - bounds.top + u) * (bounds.bottom - bounds.top + u));


        // bottom − bottom is 0, so this is the length R–B, u times √3.25: about 216.3 for u = 120.
        halfDiagonalLength = (float) Math.sqrt(u * u + (bounds.bottom - bounds.bottom + 1.5f * u) * (bounds.bottom - bounds.bottom + 1.5f * u));

        lateralEdgePath = new Path();
        lateralEdgePath.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        lateralEdgePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);

        // Length T–B; 560 by 560 in the example, about 792.
        lateralEdgeLength = (float) Math.sqrt((bounds.right + u - bounds.left - 1.5f * u) * (bounds.right + u - bounds.left - 1.5f * u) +
                (bounds.bottom - 1.5f * u - bounds.top + u) * (bounds.bottom - 1.5f * u - bounds.top + u));

        // The median apex–B split at the centroid into a one-third and a two-thirds piece.
        baseHeightOneThirdPath = new Path();
        baseHeightOneThirdPath.moveTo(apex.x, apex.y);
        baseHeightOneThirdPath.lineTo(onThird.x, onThird.y);

        baseHeightTwoThirdsPath = new Path();
        baseHeightTwoThirdsPath.moveTo(onThird.x, onThird.y);
        baseHeightTwoThirdsPath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);


        // Segment from the middle of L–R up to T, labelled h₁.
        lateralHeightPath = new Path();
        lateralHeightPath.moveTo(apex.x, apex.y);
        lateralHeightPath.lineTo(bounds.left + 1.5f * u, bounds.top - u);

        // Triangle apex, T, centroid, which contains the height.
        crossSectionOneThirdPath = new Path();
        crossSectionOneThirdPath.moveTo(apex.x, apex.y);
        crossSectionOneThirdPath.lineTo(bounds.left + 1.5f * u, bounds.top - u);
        crossSectionOneThirdPath.lineTo(onThird.x, onThird.y);
        crossSectionOneThirdPath.close();

        // Triangle T, centroid, B, which contains the height and the two-thirds piece.
        crossSectionTwoThirdsPath = new Path();
        crossSectionTwoThirdsPath.moveTo(bounds.left + 1.5f * u, bounds.top - u);
        crossSectionTwoThirdsPath.lineTo(onThird.x, onThird.y);
        crossSectionTwoThirdsPath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);
        crossSectionTwoThirdsPath.close();

        // Length T–apex, about 717 in the example.
        faceDiagonalLength = (float) Math.sqrt((bounds.left + 1.5f * u - apex.x) * (bounds.left + 1.5f * u - apex.x) +
                (bounds.top - u - apex.y) * (bounds.top - u - apex.y));

        apexEdgePath = new Path();
        apexEdgePath.moveTo(apex.x, apex.y);
        apexEdgePath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);

        // Length apex–B, about 484 in the example.
        baseSideLength = (float) Math.sqrt((bounds.right + u - apex.x) * (bounds.right + u - apex.x) +
                (bounds.bottom - 1.5f * u - apex.y) * (bounds.bottom - 1.5f * u - apex.y));

        // Section through T along the base median apex–B.
        crossSectionPath = new Path();
        crossSectionPath.moveTo(apex.x, apex.y);
        crossSectionPath.lineTo(bounds.left + 1.5f * u, bounds.top - u);
        crossSectionPath.lineTo(bounds.right + u, bounds.bottom - 1.5f * u);
        crossSectionPath.close();


        // Arc angles in degrees, from the law of cosines on the side lengths above
        apexAngle = (float) Math.toDegrees(Math.acos(
                (baseSideLength * baseSideLength + lateralEdgeLength * lateralEdgeLength -
                        faceDiagonalLength * faceDiagonalLength) / (2f * baseSideLength * lateralEdgeLength)));

        // Angle at apex, opposite side T–B.
        baseAngle = (float) Math.toDegrees(Math.acos((
                baseSideLength * baseSideLength + faceDiagonalLength * faceDiagonalLength -
                        lateralEdgeLength * lateralEdgeLength) / (2f * faceDiagonalLength * baseSideLength)));

        // Offsets from apex to B, 460 right and 150 up in the example; the float denominator makes
        // the division floating point.
        lateralAngle =
                (float) MathUtils.inverse(TrigFunction.Type.Ctg, ((bounds.right + u - apex.x) / ((apex.y) - bounds.bottom + 1.5f * u)));

        // Stored 90 degrees ahead so that adding 90 at the draw site gives 180 − lateralAngle.
        startAngleLateral = -lateralAngle + 90f;

        // Angle at T between T–R and T–B, opposite base edge R–B.
        sweepAngleLateral = (float) Math.toDegrees(Math.acos((
                apexSideLength * apexSideLength + lateralEdgeLength * lateralEdgeLength -
                        halfDiagonalLength * halfDiagonalLength) / (2f * apexSideLength * lateralEdgeLength)));

        // Angle at B between B–R and B–T, opposite T–R.
        sweepAngleBase = (float) Math.toDegrees(Math.acos((
                halfDiagonalLength * halfDiagonalLength + lateralEdgeLength * lateralEdgeLength -
                        apexSideLength * apexSideLength) / (2f * halfDiagonalLength * lateralEdgeLength)));

        // 1.5f * u / u is always 1.5 because B sits u right of and 1.5u above R, so this start
        // does not depend on the view size.
        startAngleBase = 90f - (float) MathUtils.inverse(TrigFunction.Type.Tg, 1.5f * u / u);
        // Slope of T–B; in the example (590 − 30) / (910 − 350) = 1, a 45-degree line down to the
        // right.
        startAngleEdges = (float) MathUtils.inverse(TrigFunction.Type.Tg, (bounds.bottom - 1.5f * u - bounds.top + u) / (bounds.right + u - bounds.left - 1.5f * u));
    }
}
