/*
 * Draws an isosceles trapezoid with its diagonals and heights, labels the sides, segments and
 * angles selected in the AttrSet, and shades one triangle inside it picked by the construction
 * method. The constructor fixes the construction method and the label flags. onSizeChanged places
 * the four corners in a square centred in the view and builds the outline and label paths from
 * them. onDraw passes the canvas to drawDiagram, which only reads that geometry, so onSizeChanged
 * must have run first: until then the points are zero and the paths null.
 */
package app.geometry.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Trigonometry;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.TriangleElement;

public class TriangleDiagramView extends ThemedBackgroundView {
    /**
     * Pixels per dp, read once during construction; arc radii and text offsets below are written
     * in dp and multiplied by it.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Top-left corner of the trapezoid, where top side b starts and leg c ends; the height at its
     * x reaches up to it.
     */
    private Point originPoint = new Point();

    /**
     * Top-right corner, on the same y as originPoint and mirrored across the centred square.
     */
    private Point leftPoint = new Point();
    private int viewWidth;
    private int viewHeight;

    private int diagramSize;

    private int sideLength;

    private int halfSpan;
    /**
     * Horizontal overhang of the bottom-right corner past the top-right one, set at the end of
     * onSizeChanged; drawDiagram takes beta as the inverse tangent of heightValue over it.
     */
    private int baseWidth;
    /**
     * Scaled horizontal run of each leg; the height is derived from it, and each bottom corner is
     * pushed outward by margin2 + margin2/2 + labelGap/2.
     */
    private int margin2 = PaintFactory.applyScaleInt(40);
    private int labelGap;
    /**
     * Base angle at bottomPoint in degrees, used as the arc sweep and, subtracted from 360, as the
     * arc start when alpha is drawn.
     */
    private double angleDegrees;

    /**
     * Bottom-left corner, where base a and leg c start and where alpha is marked by default.
     */
    private Point bottomPoint = new Point();

    /**
     * Unrounded height, used in the angle computations; heightPixels is its truncated value, used
     * for coordinates.
     */
    private double heightValue;
    private int heightPixels;

    /**
     * Distance from the centred square's edges to the top corners: the inherited inset plus half
     * the gap between halfSpan and the height, which centres the figure vertically.
     */
    private int diagramOffset;
    private Path outlinePath;
    private Path sideCPath;
    private Path sideBPath;
    private Path sideAPath;
    private Path sideDPath;
    private Path heightPath;
    private Path baseSegmentPath;
    private Path diagonal1Path;
    private Path diagonal2Path;
    private Path segmentXPath;
    /**
     * Shaded triangle; stays null for construction methods that onSizeChanged does not match, and
     * drawDiagram then skips the highlight.
     */
    private Path fillPath;
    private Path trapezoidHeightPath;
    protected RectF arcBounds;
    private int smallArcRadius;
    private int largeArcRadius;
    /**
     * Picks the shaded triangle and switches several labels to other texts or paths.
     */
    private final ConstructionMethod shapeType;
    private Point rightPoint = new Point();

    // Flags for which sides/angles are shown
    boolean showSideA;
    boolean showSideB;
    boolean showSideC;
    boolean showSideD;
    boolean showAlpha;
    boolean showBeta;
    boolean showDiagonal1, showDiagonal2;
    boolean showSegmentX;
    boolean showHeight;

    /**
     * Takes the construction method by index and one visibility flag per TriangleElement ordinal
     * from the AttrSet; an index beyond ConstructionMethod's values throws
     * ArrayIndexOutOfBoundsException.
     */
    public TriangleDiagramView(Context context, AttrSet config) {
        super(context, config);

        shapeType = ConstructionMethod.values()[config.getMethodIndex().intValue()];

        showSideA   = config.isSelected(TriangleElement.SideA.ordinal());
        showSideB   = config.isSelected(TriangleElement.SideB.ordinal());
        showSideC   = config.isSelected(TriangleElement.SideC.ordinal());
        showSideD   = config.isSelected(TriangleElement.SideD.ordinal());
        showSegmentX   = config.isSelected(TriangleElement.SegmentX.ordinal());
        config.isSelected(TriangleElement.SegmentY.ordinal());
        showHeight = config.isSelected(TriangleElement.Height.ordinal());
        showDiagonal1 = config.isSelected(TriangleElement.Diagonal1.ordinal());
        showDiagonal2 = config.isSelected(TriangleElement.Diagonal2.ordinal());
        showAlpha = config.isSelected(TriangleElement.Alpha.ordinal());
        showBeta = config.isSelected(TriangleElement.Beta.ordinal());

        new Rect();

        arcBounds = new RectF(); // Used for drawing arcs
    }

    /**
     * Requests a redraw; index must lie within TriangleElement's values or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setMode(int index) {
        TriangleElement mode = TriangleElement.values()[index];
        invalidate();
    }

    /**
     * Paints in layers: right-angle marker, outline, shading, diagonals and heights, then the
     * flagged labels and angle arcs, then the marker and shading again.
     */
    private void drawDiagram(Canvas canvas) {

        // Right-angle marker at origin point
        arcBounds.set(originPoint.x-smallArcRadius, bottomPoint.y-smallArcRadius, originPoint.x+smallArcRadius, bottomPoint.y+smallArcRadius);
        // Android measures angles clockwise from three o'clock, so starting at 270 and sweeping 90
        // fills the corner between the height going up and the base going right, centred at the
        // height's foot.
        canvas.drawArc(arcBounds, 270f, 90, true, fillPaint);

        canvas.drawPoint(originPoint.x+smallArcRadius/3, bottomPoint.y-smallArcRadius/3, fillPaint);

        canvas.drawPath(outlinePath, fillPaint);
        // Draw highlighted fill area
        if (fillPath != null) {
            canvas.drawPath(fillPath, strokePaint);
            canvas.drawPath(fillPath, accentPaint);
        }
        // Diagonal 1 from bottom-left to top-right, diagonal 2 from top-left to bottom-right, then
        // the vertical from the top-right corner down to the base.
        canvas.drawLine(bottomPoint.x, bottomPoint.y, leftPoint.x, leftPoint.y, fillPaint);
        canvas.drawLine(originPoint.x, originPoint.y, rightPoint.x, rightPoint.y, fillPaint);
        canvas.drawLine(leftPoint.x, leftPoint.y, leftPoint.x, rightPoint.y, fillPaint);
        canvas.drawPath(heightPath, fillPaint);

        // Base angle at rightPoint, recomputed on each draw from height over overhang and used as
        // the beta sweep.
        double innerAngle = MathUtils.inverse(Trigonometry.TrigFunction.Tg, heightValue / baseWidth);

        if (showSideC) {
            canvas.drawTextOnPath("c", sideCPath, 0, -5*density, redLabelPaint);
        }
        // For Diagonal1AndHeightAndSideB the label reads b+x and lies along the base; otherwise b
        // uses a positive 12 dp offset, which on this left-to-right path puts it below the top
        // edge, inside the figure.
        if (showSideB && shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("b+x", sideAPath, 0, -5*density, redLabelPaint);
        }
        else if (showSideB) {
            canvas.drawTextOnPath("b", sideBPath, 0, 12*density, redLabelPaint);
        }
        if (showSideD) {
            canvas.drawTextOnPath("d", sideDPath, 0, -5*density, redLabelPaint);
        }
        // Side a reads a-x on the base for Diagonal1AndHeightAndSideA, just x on the left base
        // segment for HeightAndSideC, and plain a on the base otherwise.
        if (showSideA && shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA) {
            canvas.drawTextOnPath("a-x", sideAPath, 0, -5*density, redLabelPaint);
        }
        else if (showSideA && shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC) {
            canvas.drawTextOnPath("x", segmentXPath, 0, -5*density, redLabelPaint);
        }
        else if (showSideA) {
            canvas.drawTextOnPath("a", sideAPath, 0, -5*density, redLabelPaint);
        }

        // Both Diagonal1AndHeight methods label the vertical at leftPoint.x, which borders their
        // shaded triangle; other methods label the height at originPoint.x.
        if (showHeight && (shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA || shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB)) {
            canvas.drawTextOnPath("h", trapezoidHeightPath, 0, -5*density, redLabelPaint);
        }
        else if (showHeight) {
            canvas.drawTextOnPath("h", heightPath, 0, -5*density, redLabelPaint);
        }
        // With zero horizontal offset text starts at the path's start: d₁ at the midpoint of its
        // diagonal, d₂ at originPoint.
        if (showDiagonal1) {
            canvas.drawTextOnPath("d\u2081", diagonal1Path, 0, -5*density, redLabelPaint);
        }
        if (showDiagonal2) {
            canvas.drawTextOnPath("d\u2082", diagonal2Path, 0, -5*density, redLabelPaint);
        }
        // Shifted 5 dp along from bottomPoint; left off for Diagonal1AndHeightAndSideB, whose base
        // label already reads b+x.
        if (showSegmentX && shapeType!= ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("x", segmentXPath,  5*density, -5*density, redLabelPaint);
        }
        // Here the angle is at originPoint: starting at 0, along b, and sweeping 180 - alpha
        // clockwise ends on leg c heading down to bottomPoint, so with alpha 60 the wedge spans
        // 120 degrees.
        if (showAlpha && shapeType== ConstructionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC) {
            arcBounds.set(originPoint.x - largeArcRadius, originPoint.y-largeArcRadius, originPoint.x + largeArcRadius, originPoint.y + largeArcRadius);
            canvas.drawArc(arcBounds,0,180 - (float) angleDegrees, true, textPaint);
            canvas.drawText("180-\u03B1", originPoint.x + largeArcRadius/4,originPoint.y + largeArcRadius/2 + density*5   , symbolPaint);
        }
        else if (showAlpha) {
            // Default alpha wedge at bottomPoint runs from 360 - alpha to 360, i.e. from leg c
            // down to the base; alpha 60 gives 300 to 360.
            arcBounds.set(bottomPoint.x - largeArcRadius, bottomPoint.y-largeArcRadius, bottomPoint.x + largeArcRadius, bottomPoint.y + largeArcRadius);
            canvas.drawArc(arcBounds, 360 - (float) angleDegrees, (float) (angleDegrees), true, textPaint);
            canvas.drawText("\u03B1", bottomPoint.x + largeArcRadius/2, bottomPoint.y - largeArcRadius/4,  symbolPaint);
        }

        // Starts at 180, pointing left along the base, and sweeps innerAngle clockwise, which on
        // screen turns upward onto leg d.
        if (showBeta) {
            arcBounds.set(rightPoint.x-largeArcRadius, rightPoint.y-largeArcRadius, rightPoint.x+largeArcRadius, rightPoint.y+largeArcRadius);
            canvas.drawArc(arcBounds, 180, (float) (innerAngle), true, textPaint);
            canvas.drawText("\u03B2", rightPoint.x - largeArcRadius/2, rightPoint.y - largeArcRadius/3, symbolPaint);
        }
        // Right-angle marker at origin point
        arcBounds.set(originPoint.x-smallArcRadius, bottomPoint.y-smallArcRadius, originPoint.x+smallArcRadius, bottomPoint.y+smallArcRadius);
        // Painted again after the arcs and labels, so the marker and accent fill lie over anything
        // drawn across them.
        canvas.drawArc(arcBounds, 270f, 90, true, fillPaint);
        canvas.drawPoint(originPoint.x+smallArcRadius/3, bottomPoint.y-smallArcRadius/3, fillPaint);
        if (fillPath != null) {
            canvas.drawPath(fillPath, accentPaint);
        }

        }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent's drawing happens first and ends up beneath the diagram.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Layout uses a square of side min(width, height) centred in the view; (viewWidth -
        // diagramSize)/2 and (viewHeight - diagramSize)/2 are its left and top.
        int viewSize = Math.min(viewWidth, viewHeight);
        diagramSize = viewSize;

        diagramOffset = inset;

        smallArcRadius = (int)(10*density);

        largeArcRadius = (int)(30*density);

        // The two (viewWidth - viewSize)/2 terms cancel, leaving viewSize - 2*inset; viewSize 500
        // with inset 20 gives 460.
        halfSpan= viewSize +(viewWidth -viewSize)/2 - inset - ((viewWidth -viewSize)/2+inset);

        labelGap = PaintFactory.applyScaleInt(30);

        sideLength =halfSpan;

        // Height of a leg of length sideLength with horizontal run margin2: if margin2 were 40,
        // sqrt(211600 - 1600) ≈ 458.26, so heightPixels is 458. When sideLength is below margin2
        // the root is NaN and the int cast yields 0.
        heightValue=  Math.sqrt(sideLength * sideLength - margin2 * margin2);
        heightPixels =(int)heightValue;

        baseWidth = 0;

        // Centres the height inside the span; in the example (460 - 458)/2 adds 1.
        diagramOffset += (halfSpan -heightPixels)/2;

        originPoint.set((viewWidth -diagramSize) /2 + diagramOffset,(viewHeight -diagramSize)/2+diagramOffset);

        leftPoint.set(((viewWidth -diagramSize) /2+diagramSize)-diagramOffset,(viewHeight -diagramSize)/2+diagramOffset);

        // Bottom corners sit heightPixels below the top ones and are pushed outward by the same
        // amount on each side, keeping the figure symmetric; they can reach past the square by
        // that push.
        rightPoint.set(((viewWidth -diagramSize) /2+diagramSize)-diagramOffset+margin2+margin2/2+ labelGap/2, (viewHeight -diagramSize)/2+diagramOffset+heightPixels);
        bottomPoint.set((viewWidth -diagramSize) /2+diagramOffset -margin2/2- labelGap/2-margin2,(viewHeight -diagramSize)/2+diagramOffset+heightPixels);

        // Rise over run at the bottom-left corner, where the run equals that same outward push.
        angleDegrees=  MathUtils.inverse(Trigonometry.TrigFunction.Tg, heightValue/(originPoint.x-bottomPoint.x));

        Angle alpha =  Angle.of(angleDegrees);
        Angle beta =  Angle.of(90-angleDegrees);
        double equivalentX = TrigSolver.solve(new Angle(sideLength), alpha, Trigonometry.TrigFunction.Cos).getValue();
        long equivalentXLength = (long) equivalentX;
        TrigSolver.solve(new Angle(equivalentXLength), beta, Trigonometry.TrigFunction.Cos).getValue();
        TrigSolver.solve(new Angle(equivalentXLength), beta, Trigonometry.TrigFunction.Sin).getValue();

        // Outline path
        outlinePath = new Path();
        // Runs top-left, top-right, bottom-right, bottom-left; it is closed further down.
        outlinePath.moveTo(originPoint.x, originPoint.y);
        outlinePath.lineTo(leftPoint.x, leftPoint.y);
        outlinePath.lineTo(rightPoint.x, rightPoint.y);
        outlinePath.lineTo(bottomPoint.x, bottomPoint.y);

        // Side 'c' path
        sideCPath = new Path();
        sideCPath.moveTo(bottomPoint.x, bottomPoint.y);
        sideCPath.lineTo(originPoint.x, originPoint.y);

        // Side 'b' path
        sideBPath = new Path();
        sideBPath.moveTo(originPoint.x, originPoint.y);
        sideBPath.lineTo(leftPoint.x, originPoint.y);

        // Side 'd' path
        sideDPath = new Path();
        sideDPath.moveTo(leftPoint.x, originPoint.y);
        sideDPath.lineTo(rightPoint.x, rightPoint.y);

        // Side 'a' path
        sideAPath = new Path();
        sideAPath.moveTo(bottomPoint.x, bottomPoint.y);
        sideAPath.lineTo(rightPoint.x, rightPoint.y);

        // Height path
        heightPath = new Path();
        heightPath.moveTo(originPoint.x, bottomPoint.y);
        heightPath.lineTo(originPoint.x, originPoint.y);

        trapezoidHeightPath = new Path();
        trapezoidHeightPath.moveTo(leftPoint.x, bottomPoint.y);
        trapezoidHeightPath.lineTo(leftPoint.x, originPoint.y);

        // Diagonals
        diagonal1Path = new Path();
        // Starts at the midpoint of bottomPoint to leftPoint; leftPoint.y is bottomPoint.y -
        // heightPixels, so this y is halfway as well.
        diagonal1Path.moveTo(bottomPoint.x + (leftPoint.x- bottomPoint.x)/2, bottomPoint.y-heightPixels/2);
        diagonal1Path.lineTo(leftPoint.x, leftPoint.y);

        diagonal2Path = new Path();
        diagonal2Path.moveTo(originPoint.x, originPoint.y);
        diagonal2Path.lineTo(originPoint.x + (rightPoint.x- originPoint.x)/2, originPoint.y+heightPixels/2);

        // Segment 'x' path
        segmentXPath = new Path();
        // From the bottom-left corner to the height's foot at originPoint.x: the left overhang x.
        segmentXPath.moveTo(bottomPoint.x, bottomPoint.y);
        segmentXPath.lineTo(originPoint.x, bottomPoint.y);

        // Base segment below side 'd'
        baseSegmentPath = new Path();
        baseSegmentPath.moveTo(leftPoint.x, bottomPoint.y);
        baseSegmentPath.lineTo(rightPoint.x, bottomPoint.y);

        outlinePath.close();

        // Read by drawDiagram for beta, so it must be set before the first draw.
        baseWidth =(int) (rightPoint.x -leftPoint.x);;

        // For Diagonal1AndSides the shaded triangle is bounded by diagonal 1, the right leg and
        // the base.
        if (shapeType== ConstructionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides) {
            fillPath = new Path();
            fillPath.moveTo(bottomPoint.x, bottomPoint.y);
            fillPath.lineTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.close();
        }
        else if (shapeType== ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA||shapeType==ConstructionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            // Right triangle with diagonal 1 as hypotenuse and the vertical at leftPoint.x as a
            // leg.
            fillPath = new Path();
            fillPath.moveTo(bottomPoint.x, bottomPoint.y);
            fillPath.lineTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(leftPoint.x, rightPoint.y);
            fillPath.close();
        }
        else if (shapeType==ConstructionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC) {
            // Right triangle formed by the height at originPoint.x, segment x and leg c.
            fillPath = new Path();
            fillPath.moveTo(originPoint.x, originPoint.y);
            fillPath.lineTo(originPoint.x, bottomPoint.y);
            fillPath.lineTo(bottomPoint.x, bottomPoint.y);
            fillPath.close();
        }
        else if (shapeType== ConstructionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC) {
            // Triangle formed by diagonal 1, top side b and leg c.
            fillPath = new Path();
            fillPath.moveTo(bottomPoint.x, bottomPoint.y);
            fillPath.lineTo(leftPoint.x, leftPoint.y);
            fillPath.lineTo(originPoint.x, originPoint.y);
            fillPath.close();
        }
    }
}
