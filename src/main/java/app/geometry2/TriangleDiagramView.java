/*
 * Draws a parallelogram with one highlighted triangle and red labels for the given quantities.
 * Which triangle is highlighted and where each label goes depend on a construction method and on
 * which properties an attribute set marks as given. The constructor reads the construction kind
 * and the property flags once. onSizeChanged turns the view size into four vertices, a few derived
 * points and angles, and every Path used for labels, storing them in fields. onDraw then calls
 * drawDiagram, which only reads those fields, so onSizeChanged must have run before the first
 * draw.
 */
package app.geometry2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.geometry.GeometryUtils;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.DiagramProperty;

import static app.calc.engine.formula.TrigFunction.Kind.Cos;
import static app.calc.engine.formula.TrigFunction.Kind.Sin;
import static app.triangle3.ConstructionMethod.*;
import static app.triangle3.DiagramProperty.Diagonal1;
import static app.triangle3.DiagramProperty.Diagonal2;
import static app.triangle3.DiagramProperty.HeightA;
import static app.triangle3.DiagramProperty.HeightB;
import static app.triangle3.DiagramProperty.SideA;
import static app.triangle3.DiagramProperty.SideB;

/**
 * Fields and methods not declared here come from ThemedBackgroundView: inset and the fillPaint,
 * strokePaint, accentPaint, redLabelPaint, textPaint, symbolPaint and gridPaint paints.
 */
public class TriangleDiagramView extends ThemedBackgroundView {
    // View size and layout
    private int viewWidth, viewHeight;
    /**
     * Shorter of width and height; the figure is laid out inside a centred square of this size, so
     * (viewWidth - minSide) / 2 is that square's left edge.
     */
    private int minSide;

    // Basic dimensions
    private int cornerRadius;
    /**
     * Radius of the α, β and γ wedges (30 dp); cornerRadius is the smaller right-angle marker
     * radius (10 dp).
     */
    private int angleRadius;
    /**
     * Display density used to turn dp values into pixels; field initialisers run after the super
     * constructor, so getContext() is already available here.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * sideOffset is the margin from the square's edge to the figure and is reassigned twice in
     * onSizeChanged; altitude is the vertical distance between the top and bottom edges; inset2 is
     * the horizontal shift of the top edge relative to the bottom edge.
     */
    private int sideOffset, altitude, inset2 = PaintFactory.applyScaleInt(40);

    // Angle measurements (degrees)
    private double alphaAngle, angleGamma, angleTop;

    // Geometric calculations
    private double verticalOffset, horizontalOffset;
    /**
     * Holds the result of the first TrigSolver call; it feeds the two offsets that locate the foot
     * of height b.
     */
    private double segmentLength;
    /**
     * Midpoint of diagonal vertexOrigin→vertexApex. Because origin.x + apex.x equals left.x +
     * right.x (and likewise for y), it is also the midpoint of the other diagonal, so it is where
     * the diagonals cross.
     */
    private Point circumcenter;

    // Parallelogram vertices and points
    private Point vertexLeft = new Point();
    /**
     * Vertex roles as placed by onSizeChanged: vertexLeft is top-left, vertexApex top-right,
     * vertexRight bottom-right and vertexOrigin bottom-left.
     */
    private Point vertexApex = new Point();
    private Point vertexOrigin = new Point();
    private Point vertexRight = new Point();
    /**
     * Foot of height b, the end point of heightBPath. It is found by moving from vertexApex left
     * by horizontalOffset and down by verticalOffset.
     */
    private float apexX, apexY;

    // Primary paths
    private Path outline, triangleArea;
    /**
     * Default label paths for sides b, a and the top edge; each runs along one edge of the
     * parallelogram.
     */
    private Path sideBPath, sideAPath, sideAlphaPath;
    /**
     * Default paths for heights and diagonals. The diagonal paths cover only one half of their
     * diagonal, from an end to the crossing point.
     */
    private Path heightAPath, diagonal1Path, diagonal2Path, heightBPath;

    // Mode-specific paths
    private Path sideBAlternatePath, sideAAlternatePath, sideBOutsidePath, sideBPlusXPath;
    /**
     * Alternate paths used only by specific construction kinds; drawDiagram picks among them by
     * shapeKind.
     */
    private Path sideAOutsidePath, heightAAlternatePath, heightBAlternatePath;
    private Path sideAlphaExtensionPath, diagonal2ExtensionPath;

    // Additional calculation paths
    private Path diagonal1SidePath, diagonal2SidePath, diagonalsPath;

    // Construction and properties
    private final ConstructionMethod shapeKind;
    /**
     * Flags telling whether each property is set in the attribute set; each one controls whether
     * drawDiagram draws that label or angle mark.
     */
    boolean hasSideA, hasSideB, hasHeightA, hasDiagonal1, hasDiagonal2;
    boolean hasAlpha, hasBeta, hasHeightB;
    private final boolean hasGamma;

    // Drawing utilities
    protected RectF arcBounds;

    /**
     * Reads the construction kind from spec.getType() by ordinal, so a type outside
     * ConstructionMethod's range throws ArrayIndexOutOfBoundsException. The property flags are
     * also looked up by DiagramProperty ordinal, so reordering that enum's constants changes which
     * flags are read.
     */
    public TriangleDiagramView(Context hostContext, AttrSet spec) {
        super(hostContext, spec);
        shapeKind = ConstructionMethod.values()[spec.getType()];
        hasSideA = spec.isSet(SideA.ordinal());
        hasSideB = spec.isSet(SideB.ordinal());
        hasHeightA = spec.isSet(HeightA.ordinal());
        hasHeightB = spec.isSet(HeightB.ordinal());
        hasDiagonal1 = spec.isSet(Diagonal1.ordinal());
        hasDiagonal2 = spec.isSet(Diagonal2.ordinal());
        hasAlpha = spec.isSet(DiagramProperty.Alpha.ordinal());
        hasBeta = spec.isSet(DiagramProperty.Beta.ordinal());
        hasGamma = spec.isSet(DiagramProperty.Gamma.ordinal());

        Rect dimensionBounds = new Rect();
        // Reused by drawDiagram as the bounding box for each arc, so drawing allocates no new
        // rectangles.
        arcBounds = new RectF();
    }

    @Override
    public void setMode(int index) {
        // An index outside DiagramProperty's range throws ArrayIndexOutOfBoundsException here,
        // before the redraw is requested.
        DiagramProperty mode = DiagramProperty.values()[index];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The diagram is painted after the superclass has drawn the themed background, so it
        // appears on top.
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int pw, int ph) {
        super.onSizeChanged(w, h, pw, ph);
        viewHeight = getHeight();
        viewWidth = getWidth();

        // Initialize sizing and marker radii
        minSide = Math.min(viewWidth, viewHeight);
        // Resets the margin on each size change before the kind-specific override below.
        sideOffset = inset;
        cornerRadius = (int) (density * 10);
        angleRadius = (int) (density * 30);

        // These two kinds use five times the inset, which shrinks the figure. For example, with
        // minSide 1000 and inset 20, the hypotenuse below drops from 960 to 800.
        if (shapeKind == ParallelogramRightTriangleHeightBAndSideAOutside || shapeKind == ParallelogramRightTriangleHeightBAndDiagonal1)
            sideOffset = inset * 5;

        // adjacentSide is the right edge of the centred square, so subtracting the left edge plus
        // both margins leaves hypotenuse = minSide - 2 * sideOffset.
        int adjacentSide = (viewWidth - minSide) / 2 + minSide;
        int hypotenuse = adjacentSide - sideOffset - ((viewWidth - minSide) / 2 + sideOffset);
        // hypotenuse becomes the length of the slanted side, whose horizontal run is inset2, so
        // the rise is √(hyp² − inset2²). If hypotenuse is smaller than inset2, the root is NaN,
        // altitude becomes 0 after the int cast, and alphaAngle is NaN.
        double exactAltitude = Math.sqrt(hypotenuse * hypotenuse - inset2 * inset2);
        altitude = (int) exactAltitude;
        // alphaAngle is the bottom-left interior angle, in degrees as drawArc uses it. For
        // example, hypotenuse 500 and inset2 40 give altitude 498.4 (stored as 498) and alpha =
        // asin(498.4/500) ≈ 85.4°.
        alphaAngle = MathUtils.inverseTrig(Sin, exactAltitude / hypotenuse);

        // The (long) casts truncate the angle to whole degrees (85.4 becomes 85) and segmentLength
        // to a whole number before the next two calls.
        segmentLength = TrigSolver.solve(new Angle(hypotenuse), new Angle((long) alphaAngle), Cos).getValue();
        verticalOffset = TrigSolver.solve(new Angle((long) segmentLength), new Angle(90l - (long) alphaAngle), Cos).getValue();
        horizontalOffset = TrigSolver.solve(new Angle((long) segmentLength), new Angle(90l - (long) alphaAngle), Sin).getValue();
        // Adds half of the gap between hypotenuse and altitude, which centres the altitude-tall
        // figure vertically in the band that hypotenuse spans. With the numbers above, (500 − 498)
        // / 2 = 1 pixel.
        sideOffset = sideOffset + (hypotenuse - altitude) / 2;

        // inset2 is initialised to applyScaleInt(40) and not reassigned here, so +inset2/2 and
        // −applyScaleInt(40)/2 cancel exactly. vertexLeft is then (squareLeft + sideOffset,
        // squareTop + sideOffset).
        vertexLeft.set(sideOffset + (viewWidth - minSide) / 2 + inset2/2 - PaintFactory.applyScaleInt(40)/2, ((viewHeight - minSide) / 2) + sideOffset);
        // Simplifies to x = squareLeft + minSide − sideOffset + inset2, so the top edge ends
        // inset2 to the right of the bottom edge's right end.
        vertexApex.set((viewWidth - minSide) / 2 + minSide - sideOffset + inset2/2 + PaintFactory.applyScaleInt(40)/2, ((viewHeight - minSide) / 2) + sideOffset);
        // Simplifies to x = squareLeft + minSide − sideOffset, on the bottom line altitude pixels
        // below the top edge.
        vertexRight.set((viewWidth - minSide) / 2 + minSide - sideOffset - inset2  + inset2/2 + PaintFactory.applyScaleInt(40)/2, ((viewHeight - minSide) / 2) + sideOffset + altitude);
        // Simplifies to x = squareLeft + sideOffset − inset2. Both horizontal edges therefore have
        // length minSide − 2 * sideOffset + inset2, which makes the shape a parallelogram.
        vertexOrigin.set((viewWidth - minSide) / 2 + sideOffset - inset2 + inset2/2 - PaintFactory.applyScaleInt(40)/2, ((viewHeight - minSide) / 2) + sideOffset + altitude);

        apexX = (float) (vertexApex.x - horizontalOffset);
        apexY = (float) (vertexApex.y + verticalOffset);

        // Build parallelogram outline
        outline = new Path();
        outline.moveTo(vertexLeft.x, vertexLeft.y);
        outline.lineTo(vertexApex.x, vertexApex.y);
        outline.lineTo(vertexRight.x, vertexRight.y);
        outline.lineTo(vertexOrigin.x, vertexOrigin.y);
        outline.close();

        // Initialize base paths
        sideBPath = new Path();
        // Side b is the left slanted edge, from bottom-left up to top-left.
        sideBPath.moveTo(vertexOrigin.x, vertexOrigin.y);
        sideBPath.lineTo(vertexLeft.x, vertexLeft.y);

        sideBAlternatePath = new Path();
        // The opposite slanted edge, used when side b is labelled on the right.
        sideBAlternatePath.moveTo(vertexRight.x, vertexRight.y);
        sideBAlternatePath.lineTo(vertexApex.x, vertexApex.y);

        sideBOutsidePath = new Path();
        // Starts at vertexRight shifted by the same offsets that locate the foot of height b,
        // placing a point beyond the bottom-right corner.
        sideBOutsidePath.moveTo((float) (vertexRight.x - horizontalOffset), (float) (vertexRight.y + verticalOffset));
        sideBOutsidePath.lineTo(vertexRight.x, vertexRight.y);

        sideBPlusXPath = new Path();
        // Runs from that shifted point up to vertexApex, covering the extended right side.
        sideBPlusXPath.moveTo((float) (vertexRight.x - horizontalOffset), (float) (vertexRight.y + verticalOffset));
        sideBPlusXPath.lineTo(vertexApex.x, vertexApex.y);

        sideAPath = new Path();
        sideAPath.moveTo(vertexOrigin.x, vertexOrigin.y);
        sideAPath.lineTo(vertexRight.x, vertexRight.y);

        sideAAlternatePath = new Path();
        sideAAlternatePath.moveTo(vertexOrigin.x, vertexOrigin.y);
        // Runs along the bottom line from vertexOrigin to directly below vertexLeft, a segment
        // inset2 long.
        sideAAlternatePath.lineTo(vertexLeft.x, vertexRight.y);

        sideAOutsidePath = new Path();
        // Runs along the bottom line from vertexRight to directly below vertexApex, the stretch
        // outside the parallelogram.
        sideAOutsidePath.moveTo(vertexRight.x, vertexOrigin.y);
        sideAOutsidePath.lineTo(vertexApex.x, vertexRight.y);

        sideAlphaPath = new Path();
        sideAlphaPath.moveTo(vertexLeft.x, vertexLeft.y);
        sideAlphaPath.lineTo(vertexApex.x, vertexApex.y);

        heightAPath = new Path();
        // vertexOrigin.x + inset2 equals vertexLeft.x, so this path is vertical: height a dropped
        // from the top-left corner.
        heightAPath.moveTo(vertexOrigin.x + inset2, vertexOrigin.y);
        heightAPath.lineTo(vertexLeft.x, vertexLeft.y);

        heightAAlternatePath = new Path();
        // A vertical height at vertexApex.x from the bottom line to the top line, outside the
        // right edge.
        heightAAlternatePath.moveTo(vertexApex.x, vertexOrigin.y);
        heightAAlternatePath.lineTo(vertexApex.x, vertexLeft.y);

        diagonal1Path = new Path();
        // The start point is the diagonals' crossing, since its y is the bottom line minus half
        // the altitude; the path is the upper half of diagonal d₁.
        diagonal1Path.moveTo(vertexOrigin.x + (vertexApex.x - vertexOrigin.x) / 2, vertexOrigin.y - altitude / 2);
        diagonal1Path.lineTo(vertexApex.x, vertexApex.y);

        diagonal2Path = new Path();
        diagonal2Path.moveTo(vertexLeft.x, vertexLeft.y);
        // The upper-left half of diagonal d₂, from vertexLeft to the crossing point.
        diagonal2Path.lineTo(vertexLeft.x + (vertexRight.x - vertexLeft.x) / 2, vertexLeft.y + altitude / 2);

        heightBPath = new Path();
        heightBPath.moveTo(vertexLeft.x, vertexLeft.y);
        heightBPath.lineTo(apexX, apexY);

        // Initialize extension and calculation paths
        sideAlphaExtensionPath = new Path();
        // The part of the right side between the foot of height b and vertexApex.
        sideAlphaExtensionPath.moveTo(apexX, apexY);
        sideAlphaExtensionPath.lineTo(vertexApex.x, vertexApex.y);

        diagonal2ExtensionPath = new Path();
        // The part of the right side between vertexRight and the foot of height b.
        diagonal2ExtensionPath.moveTo(vertexRight.x, vertexRight.y);
        diagonal2ExtensionPath.lineTo(apexX, apexY);

        heightBAlternatePath = new Path();
        // Height b drawn from bottom-left to the shifted point beyond vertexRight, used by the two
        // kinds that extend side b outward.
        heightBAlternatePath.moveTo(vertexOrigin.x, vertexOrigin.y);
        heightBAlternatePath.lineTo((float) (vertexRight.x - horizontalOffset), (float) (vertexRight.y + verticalOffset));

        // Starts empty; the shapeKind blocks below add at most one triangle, since shapeKind
        // equals only one constant. Kinds not listed leave it empty, and drawing an empty path
        // shows nothing.
        triangleArea = new Path();
        // Half of diagonal origin→apex, i.e. the distance from the crossing point to either end of
        // that diagonal.
        float side1Length = GeometryUtils.distance(new PointF(vertexOrigin.x, vertexOrigin.y), new PointF(vertexApex.x, vertexApex.y)) / 2;
        // Half of diagonal left→right.
        float side2Length = GeometryUtils.distance(new PointF(vertexLeft.x, vertexLeft.y), new PointF(vertexRight.x, vertexRight.y)) / 2;

        // Calculate additional triangle measurements
        circumcenter = new Point();
        circumcenter = GeometryUtils.midpoint(new Point(vertexOrigin.x, vertexOrigin.y), new Point(vertexApex.x, vertexApex.y));
        // Law of cosines in the triangle formed by the crossing point, vertexOrigin and
        // vertexLeft. The side opposite γ is side b, whose length is hypotenuse up to the
        // truncation of altitude, so γ is the angle between the diagonals that faces side b.
        angleGamma = MathUtils.inverseTrig(Cos, (side2Length * side2Length + side1Length * side1Length - hypotenuse * hypotenuse) / (2 * side1Length * side2Length));
        // The float cast comes before the division, so altitude / 2 keeps its fraction. Half the
        // altitude is the vertical part of a half-diagonal, so angleTop is the angle between
        // diagonal d₁ and the vertical.
        angleTop = MathUtils.inverseTrig(Cos, (float) altitude / 2 / side1Length);

        diagonal1SidePath = new Path();
        diagonal1SidePath.moveTo(vertexOrigin.x, vertexOrigin.y);
        // From bottom-left to the crossing: the lower half of d₁, used for the "d₁/2" label.
        diagonal1SidePath.lineTo(circumcenter.x, circumcenter.y);

        diagonal2SidePath = new Path();
        diagonal2SidePath.moveTo(vertexLeft.x, vertexLeft.y);
        // From top-left to the crossing: a half of d₂.
        diagonal2SidePath.lineTo(circumcenter.x, circumcenter.y);

        diagonalsPath = new Path();
        diagonalsPath.moveTo(circumcenter.x, circumcenter.y);
        // From the crossing to bottom-right: the other half of d₂.
        diagonalsPath.lineTo(vertexRight.x, vertexRight.y);

        if (shapeKind == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            // Right triangle made of side b, height a and the bottom segment up to height a's
            // foot.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(vertexLeft.x, vertexOrigin.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightAAndSideBOutside) {
            // Right triangle outside the right edge, formed by the bottom-line extension, the
            // outer height and the right side.
            triangleArea.moveTo(vertexRight.x, vertexOrigin.y);
            triangleArea.lineTo(vertexApex.x, vertexLeft.y);
            triangleArea.lineTo(vertexApex.x, vertexOrigin.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightAAndDiagonal1) {
            // Triangle made of diagonal d₁, the outer height at vertexApex.x and the bottom line
            // extended to it.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexApex.x, vertexLeft.y);
            triangleArea.lineTo(vertexApex.x, vertexOrigin.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramTriangleDiagonal1AndSides) {
            // Half of the parallelogram cut off by diagonal d₁, using the bottom and right sides.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexApex.x, vertexApex.y);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramTriangleDiagonal2AndSides) {
            // Half of the parallelogram cut off by diagonal d₂, using the left and bottom sides.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            // Right triangle at the top-right made of the top edge, height b and the upper part of
            // the right side.
            triangleArea.moveTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(vertexApex.x, vertexApex.y);
            triangleArea.lineTo(apexX, apexY);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightBAndSideAOutside) {
            // Triangle made of the bottom side, height b's extension and the shifted point beyond
            // vertexRight.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.lineTo((float) (vertexRight.x - horizontalOffset), (float) (vertexRight.y + verticalOffset));
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightBAndDiagonal1) {
            // Triangle made of diagonal d₁, the extended right side and the same shifted point.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexApex.x, vertexApex.y);
            triangleArea.lineTo((float) (vertexRight.x - horizontalOffset), (float) (vertexRight.y + verticalOffset));
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightBAndDiagonal2) {
            // Right triangle made of height b, the lower part of the right side and diagonal d₂.
            triangleArea.moveTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(apexX, apexY);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramRightTriangleHeightAAndDiagonal2) {
            // Right triangle made of diagonal d₂, height a and the bottom segment from height a's
            // foot to vertexRight.
            triangleArea.moveTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.lineTo(vertexLeft.x, vertexOrigin.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramTriangleDiagonalsAndSideB) {
            // Triangle made of side b and the two half-diagonals that meet at the crossing point.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(vertexLeft.x, vertexLeft.y);
            triangleArea.lineTo(circumcenter.x, circumcenter.y);
            triangleArea.close();
        }

        if (shapeKind == ParallelogramTriangleDiagonalsAndSideA) {
            // Triangle made of side a and the two half-diagonals from its ends.
            triangleArea.moveTo(vertexOrigin.x, vertexOrigin.y);
            triangleArea.lineTo(circumcenter.x, circumcenter.y);
            triangleArea.lineTo(vertexRight.x, vertexRight.y);
            triangleArea.close();
        }
    }

    /**
     * Draws in a fixed order and reads only fields set by onSizeChanged; the outline and
     * highlighted triangle are drawn again at the end so they sit over the marks drawn before
     * them.
     */
    private void drawDiagram(Canvas canvas) {

        // Draw right-angle marker at the foot of height a
        arcBounds.set(vertexOrigin.x + inset2 - cornerRadius,
                vertexOrigin.y - cornerRadius,
                vertexOrigin.x + inset2 + cornerRadius,
                vertexOrigin.y + cornerRadius);
        // The quarter wedge from 270° (up) to 360° (right) marks the right angle where height a
        // meets the bottom line, at x = vertexLeft.x.
        canvas.drawArc(arcBounds, 270, 90, true, fillPaint);
        // The dot sits one third of the radius inside that corner; cornerRadius/3 is integer
        // division.
        canvas.drawPoint(vertexOrigin.x + inset2 + cornerRadius/3, vertexOrigin.y - cornerRadius/3, fillPaint);

        // Draw parallelogram outline and highlighted triangle
        canvas.drawPath(outline, fillPaint);
        // The highlighted triangle is drawn twice, once with strokePaint and once with
        // accentPaint.
        canvas.drawPath(triangleArea, strokePaint);
        canvas.drawPath(triangleArea, accentPaint);

        // Draw right-angle marker at the foot of height b
        arcBounds.set(apexX - cornerRadius, apexY - cornerRadius,
                apexX + cornerRadius, apexY + cornerRadius);
        // The quarter wedge is turned back by alpha plus 2 degrees so it follows the slanted right
        // side; with α ≈ 85.4 it starts near 182.6°.
        canvas.drawArc(arcBounds, (float) (270 - alphaAngle - 2), 90, true, fillPaint);
        // Places the marker dot inside the wedge at the foot of height b.
        canvas.drawPoint(apexX - cornerRadius/3, apexY - cornerRadius/2, fillPaint);

        // Draw diagonals and heights
        canvas.drawLine(vertexOrigin.x, vertexOrigin.y, vertexApex.x, vertexApex.y, fillPaint);
        // Draws both full diagonals, then height a (vertical, since origin.x + inset2 is
        // vertexLeft.x) and height b to its foot.
        canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexRight.x, vertexRight.y, fillPaint);
        canvas.drawLine(vertexLeft.x, vertexLeft.y, vertexOrigin.x + inset2, vertexOrigin.y, fillPaint);
        canvas.drawLine(vertexLeft.x, vertexLeft.y, apexX, apexY, fillPaint);

        // Draw side 'b' with appropriate labels
        if (hasSideB && (shapeKind == ParallelogramRightTriangleHeightAAndSideBOutside
                || shapeKind == ParallelogramTriangleDiagonal1AndSides)) {
            // For each property only the first matching branch draws. A negative vOffset lifts the
            // text above the path in its direction of travel, and the final else uses the default
            // path.
            canvas.drawTextOnPath("b", sideBAlternatePath, 0, -5 * density, redLabelPaint);
        } else if (hasSideB && shapeKind == ParallelogramRightTriangleHeightBAndDiagonal1) {
            // A positive vOffset puts the text below the path, here the extended right side.
            canvas.drawTextOnPath("b+x", sideBPlusXPath, 0, 10 * density, redLabelPaint);
        } else if (hasSideB && shapeKind == ParallelogramRightTriangleHeightBAndSideAOutside) {
            canvas.drawTextOnPath("x", sideBOutsidePath, 0, 10 * density, redLabelPaint);
        } else if (hasSideB && shapeKind == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            canvas.drawTextOnPath("x", sideAlphaExtensionPath, 0, 10 * density, redLabelPaint);
        } else if (hasSideB && shapeKind == ParallelogramRightTriangleHeightBAndDiagonal2) {
            canvas.drawTextOnPath("b-x", diagonal2ExtensionPath, 0, 12 * density, redLabelPaint);
        } else if (hasSideB) {
            canvas.drawTextOnPath("b", sideBPath, 0, -5 * density, redLabelPaint);
        }

        // Draw side 'a' with appropriate labels
        if (hasSideA && shapeKind == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            // These kinds label a part or extension of the bottom line; an hOffset of 15 dp moves
            // the text along the path, away from its start.
            canvas.drawTextOnPath("a-x", sideAAlternatePath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shapeKind == ParallelogramRightTriangleHeightAAndSideBOutside) {
            canvas.drawTextOnPath("x", sideAOutsidePath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA && shapeKind == ParallelogramRightTriangleHeightAAndDiagonal1) {
            canvas.drawTextOnPath("a+x", sideAPath, 15 * density, -5 * density, redLabelPaint);
        } else if (hasSideA && shapeKind == ParallelogramRightTriangleHeightBAndSideAOutside) {
            canvas.drawTextOnPath("a", sideAPath, 15 * density, -2 * density, redLabelPaint);
        } else if (hasSideA && shapeKind == ParallelogramRightTriangleHeightAAndDiagonal2) {
            canvas.drawTextOnPath("x", sideAPath, 15 * density, -5 * density, redLabelPaint);
        } else if (hasSideA && shapeKind == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            // In this kind, "a" goes on the top edge next to the highlighted triangle.
            canvas.drawTextOnPath("a", sideAlphaPath, 0, -2 * density, redLabelPaint);
        } else if (hasSideA) {
            canvas.drawTextOnPath("a", sideAPath, 0, -5 * density, redLabelPaint);
        }

        // Draw height 'h' with appropriate labels
        if (hasHeightA && (shapeKind == ParallelogramRightTriangleHeightAAndSideBOutside
                || shapeKind == ParallelogramRightTriangleHeightAAndDiagonal1)) {
            // Kinds whose triangle lies outside the right edge label the outer height instead of
            // height a.
            canvas.drawTextOnPath("h", heightAAlternatePath, 0, -5 * density, redLabelPaint);
        } else if (hasHeightA) {
            canvas.drawTextOnPath("h", heightAPath, 0, -5 * density, redLabelPaint);
        }

        // Draw diagonal 'd₁' with appropriate labels
        if (hasDiagonal1 && shapeKind == ParallelogramTriangleDiagonalsAndSideB) {
            // Writes d₁, an underscore and 2 at increasing offsets below the path so they read as
            // the fraction d₁/2, matching the half-diagonal path.
            canvas.drawTextOnPath("d₁", diagonal1SidePath, 0, 11 * density, redLabelPaint);
            canvas.drawTextOnPath("_", diagonal1SidePath, 0, 13 * density, redLabelPaint);
            canvas.drawTextOnPath("2", diagonal1SidePath, 0, 24 * density, redLabelPaint);
        } else if (hasDiagonal1 && shapeKind == ParallelogramTriangleDiagonalsAndSideA) {
            // The same stacked fraction placed above the path with decreasing negative offsets,
            // shifted 10 dp along it.
            canvas.drawTextOnPath("d₁", diagonal1SidePath, 10 * density, -18 * density, redLabelPaint);
            canvas.drawTextOnPath("_", diagonal1SidePath, 10 * density, -15 * density, redLabelPaint);
            canvas.drawTextOnPath("2", diagonal1SidePath, 10 * density, -4 * density, redLabelPaint);
        } else if (hasDiagonal1) {
            // The default d₁ label uses a negative scaled hOffset, which starts the text before
            // the path's start point.
            canvas.drawTextOnPath("d₁", diagonal1Path, PaintFactory.applyScaleInt(-30), -6 * density, redLabelPaint);
        }

        // Draw diagonal 'd₂' with appropriate labels
        if (hasDiagonal2 && shapeKind == ParallelogramTriangleDiagonalsAndSideB) {
            // Stacked d₂/2 on the top-left half of d₂.
            canvas.drawTextOnPath("d₂", diagonal2SidePath, 5 * density, -19 * density, redLabelPaint);
            canvas.drawTextOnPath("_", diagonal2SidePath, 5 * density, -15 * density, redLabelPaint);
            canvas.drawTextOnPath("2", diagonal2SidePath, 5 * density, -4 * density, redLabelPaint);
        } else if (hasDiagonal2 && shapeKind == ParallelogramTriangleDiagonalsAndSideA) {
            // Stacked d₂/2 on the half of d₂ that runs to bottom-right, next to the triangle that
            // includes side a.
            canvas.drawTextOnPath("d₂", diagonalsPath, 0, -19 * density, redLabelPaint);
            canvas.drawTextOnPath("_", diagonalsPath, 0, -15 * density, redLabelPaint);
            canvas.drawTextOnPath("2", diagonalsPath, 0, -4 * density, redLabelPaint);
        } else if (hasDiagonal2) {
            canvas.drawTextOnPath("d₂", diagonal2Path, 0, -6 * density, redLabelPaint);
        }

        // Draw height 'h₂' with appropriate labels
        if (hasHeightB && (shapeKind == ParallelogramRightTriangleHeightBAndSideAOutside
                || shapeKind == ParallelogramRightTriangleHeightBAndDiagonal1)) {
            // The two kinds that extend side b label the outer height b path instead of the one
            // from vertexLeft.
            canvas.drawTextOnPath("h₂", heightBAlternatePath, 0, -6 * density, redLabelPaint);
        } else if (hasHeightB) {
            canvas.drawTextOnPath("h₂", heightBPath, 0, -6 * density, redLabelPaint);
        }

        // Draw angles with labels
        if (hasAlpha && shapeKind == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            arcBounds.set(vertexApex.x - angleRadius, vertexApex.y - angleRadius,
                    vertexApex.x + angleRadius, vertexApex.y + angleRadius);
            // The wedge at vertexApex starts at 180° − α, the direction of the right side going
            // down, and sweeps α to 180°, the top edge; this is the interior angle there.
            canvas.drawArc(arcBounds, 180 - (float) alphaAngle, (float) alphaAngle, true, textPaint);
            canvas.drawText("α", vertexApex.x - angleRadius/2, vertexApex.y + angleRadius/3, symbolPaint);
        } else if (hasAlpha) {
            arcBounds.set(vertexOrigin.x - angleRadius, vertexOrigin.y - angleRadius,
                    vertexOrigin.x + angleRadius, vertexOrigin.y + angleRadius);
            // At vertexOrigin the wedge runs from 360° − α, along side b, to 360°, along the
            // bottom edge, covering α.
            canvas.drawArc(arcBounds, 360 - (float) alphaAngle, (float) alphaAngle, true, textPaint);
            canvas.drawText("α", vertexOrigin.x + angleRadius/2, vertexOrigin.y - angleRadius/3, symbolPaint);
        }

        if (hasBeta && shapeKind == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            arcBounds.set(vertexRight.x - angleRadius, vertexRight.y - angleRadius,
                    vertexRight.x + angleRadius, vertexRight.y + angleRadius);
            // The wedge at vertexRight runs from 180°, the bottom edge, through 180° − α to the
            // right side, which is the obtuse angle β = 180° − α.
            canvas.drawArc(arcBounds, 180, 180 - (float) alphaAngle, true, gridPaint);
            canvas.drawText("β", vertexRight.x - angleRadius/2, vertexRight.y - angleRadius/3, symbolPaint);

            arcBounds.set(vertexLeft.x - angleRadius*3/2, vertexLeft.y - angleRadius*3/2,
                    vertexLeft.x + angleRadius*3/2, vertexLeft.y + angleRadius*3/2);
            // A 1.5× radius wedge at vertexLeft from the top edge toward height b. For α = 85 it
            // sweeps 90 − 85 − 3 = 2°.
            canvas.drawArc(arcBounds, 0, 90 - (float) alphaAngle - 3, true, textPaint);
            canvas.drawText("β - 90", vertexLeft.x - angleRadius, vertexLeft.y + angleRadius/3, symbolPaint);
        } else if (hasBeta && shapeKind == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            arcBounds.set(vertexRight.x - angleRadius, vertexRight.y - angleRadius,
                    vertexRight.x + angleRadius, vertexRight.y + angleRadius);
            canvas.drawArc(arcBounds, 180, 180 - (float) alphaAngle, true, gridPaint);
            canvas.drawText("β", vertexRight.x - angleRadius/2, vertexRight.y - angleRadius/3, symbolPaint);

            arcBounds.set(vertexLeft.x - angleRadius*3/2, vertexLeft.y - angleRadius*3/2,
                    vertexLeft.x + angleRadius*3/2, vertexLeft.y + angleRadius*3/2);
            // A wedge at vertexLeft from 90°, along height a, through 90° − α to side b, which
            // points at 180° − α. This is the β − 90 angle; for α = 85 it is 5°.
            canvas.drawArc(arcBounds, 90, 90 - (float) alphaAngle, true, textPaint);
            canvas.drawText("β - 90", vertexLeft.x - angleRadius, vertexLeft.y + angleRadius/2, symbolPaint);
        } else if (hasBeta) {
            arcBounds.set(vertexRight.x - angleRadius, vertexRight.y - angleRadius,
                    vertexRight.x + angleRadius, vertexRight.y + angleRadius);
            canvas.drawArc(arcBounds, 180, 180 - (float) alphaAngle, true, textPaint);
            canvas.drawText("β", vertexRight.x - angleRadius/2, vertexRight.y - angleRadius/3, symbolPaint);
        }

        if (hasGamma && shapeKind == ParallelogramTriangleDiagonalsAndSideA) {
            arcBounds.set(circumcenter.x - angleRadius, circumcenter.y - angleRadius,
                    circumcenter.x + angleRadius, circumcenter.y + angleRadius);
            // Marks the supplementary angle 180° − γ at the crossing point, with its start set by
            // both γ and angleTop.
            canvas.drawArc(arcBounds, (float) (180 - angleGamma - angleTop),
                          180 - (float) angleGamma, true, textPaint);
            canvas.drawText("180-γ", circumcenter.x - 3*density, circumcenter.y + (angleRadius/3)*2, symbolPaint);
        } else if (hasGamma) {
            arcBounds.set(circumcenter.x - angleRadius, circumcenter.y - angleRadius,
                    circumcenter.x + angleRadius, circumcenter.y + angleRadius);
            // The start angle 90° + angleTop is the direction from the crossing point to
            // vertexOrigin; sweeping γ reaches the half-diagonal to vertexLeft.
            canvas.drawArc(arcBounds, (float) (90 + angleTop), (float) angleGamma, true, textPaint);
            canvas.drawText("γ", circumcenter.x - angleRadius/2, circumcenter.y, symbolPaint);
        }

        // Final outline drawing
        canvas.drawPath(outline, fillPaint);
        // Accent pass drawn last, after the second outline, so the highlighted triangle edges
        // appear above the labels and angle marks.
        canvas.drawPath(triangleArea, accentPaint);
    }
}
