/*
 * Draws a triangular prism in an oblique view: a front rectangle whose top and bottom edges carry
 * triangular faces that recede by inset5 to a back vertical edge. Inside it, the space diagonal d,
 * the base height h₁ and the prism height H form an inner triangle. onSizeChanged fits the
 * rectangle into the view, builds all paths and derives the angles from the pixel geometry, using
 * a cosine ratio and the law of cosines. drawShapes then paints the faces, the highlights chosen
 * by the TriangleShape mode, and the arcs and labels switched on by the constructor's flags.
 * setMode stores the mode and redraws; onSizeChanged must run before the first draw, because it
 * creates the paths.
 */
package shape.solid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Trigonometry;
import app.geometry.ThemedBackgroundView;
import app.triangle3.TriangleShape;

public class SolidDiagramView extends ThemedBackgroundView {
    Path baseEdgePath;
    Path topFacePath;
    Path diagonalPath;
    Path outlinePath;
    Path slantPath;
    Path middleEdgePath;
    Path rightEdgePath;
    Path centerEdgePath;
    Path bottomFacePath;
    Path bottomDiagonalPath;
    Path extensionPath;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Depth in pixels of the receding faces: 30 dp below density 2, otherwise 35 dp. It also
     * reserves the space above bounds.top for the top face.
     */
    int inset5;
    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();
    protected RectF baseArcBounds = new RectF();
    protected RectF centerArcBounds = new RectF();
    /**
     * Half of the front width, truncated to an int before it is stored; the back edge sits at x =
     * left + halfWidth.
     */
    float halfWidth;
    double heightLength;
    double diagonalLength;
    double leftSideLength;
    double rightSideLength;
    /**
     * Angle between the base and the face diagonal d₂ at the bottom-right corner; drawArc and the
     * 90-minus complement use it as degrees.
     */
    float baseAngle;
    /**
     * Midpoint of the receding bottom edge from the back-bottom corner to the bottom-right corner;
     * d and h₁ both end here.
     */
    PointF centerPoint;
    float heightAngle;
    private Path triangleAreaPath;
    private Path heightLinePath;
    private final boolean showHeight;
    private TriangleShape mode;
    double baseLength;
    /**
     * Angles of the inner H-d-h₁ triangle: angleAtRight lies at the top-left corner between H and
     * d, and angleAtLeft lies at centerPoint between d and h₁.
     */
    float angleAtRight;
    float angleAtLeft;
    private final boolean showBaseHeight;
    private final boolean showSpaceDiagonal;
    private final boolean showSpaceDiagonalAndBaseAngle;
    private final boolean showSpaceDiagonalAndHeightAngle;

    public SolidDiagramView(Context context, AttrSet attrs) {
        super(context, attrs);
        new RectF();
        // Each flag is set when the attribute set holds that TriangleShape ordinal. The flags
        // switch on labels and arcs independently of mode.
        this.showHeight = attrs.contains(TriangleShape.Height.ordinal());
        this.showBaseHeight = attrs.contains(TriangleShape.BaseHeight.ordinal());
        this.showSpaceDiagonal = attrs.contains(TriangleShape.SpaceDiagonal.ordinal());
        this.showSpaceDiagonalAndBaseAngle = attrs.contains(TriangleShape.SpaceDiagonalAndBaseAngle.ordinal());
        this.showSpaceDiagonalAndHeightAngle = attrs.contains(TriangleShape.SpaceDiagonalAndHeightAngle.ordinal());
    }

    private void drawShapes(Canvas canvas) {
        // The inner triangle is stroked first, so any face drawn later over the same pixels covers
        // it.
        canvas.drawPath(triangleAreaPath, strokePaint);
        canvas.drawPath(topFacePath, fillPaint);

        // FaceArea fills the front rectangle with the highlight paint and outlines it in the
        // accent paint; any other mode, including null, fills it plainly.
        if (mode == TriangleShape.FaceArea) {
            canvas.drawRect(
                    bounds,
                    highlightPaint);
            canvas.drawRect(
                    bounds,
                    accentPaint);
        } else {
            canvas.drawRect(
                    bounds,
                    fillPaint);
        }

        // BaseArea repaints the front face, accents its bottom edge, and then, in the next block,
        // highlights the bottom triangle.
        if (mode == TriangleShape.BaseArea) {
            canvas.drawRect(
                    bounds,
                    fillPaint);
            canvas.drawLine(
                    bounds.left,
                    bounds.bottom,
                    bounds.right,
                    bounds.bottom,
                    accentPaint
            );
        }

        if (mode == TriangleShape.BaseArea) {
            canvas.drawPath(bottomFacePath, highlightPaint);
            canvas.drawPath(bottomFacePath, accentPaint);
        }

        if (mode == TriangleShape.BasePerimeter) {
            canvas.drawPath(bottomFacePath, accentPaint);
        }

        // The back vertical edge and the two receding bottom edges use gridPaint, which sets them
        // apart from the visible edges.
        canvas.drawPath(middleEdgePath, gridPaint);
        canvas.drawPath(outlinePath, gridPaint);

        // gamma angle
        if (mode == TriangleShape.FaceDiagonalAndBaseAngle) {
            // The arc is centred on the bottom-right corner. Android angles run clockwise from the
            // positive x axis, so start 180 points left along the base, and a sweep of baseAngle
            // turns up toward d₂; γ is drawn inside the wedge.
            canvas.drawPath(slantPath, gridPaint);
            canvas.drawArc(
                    arcBounds,
                    180,
                    baseAngle,
                    true,
                    textPaint
            );
            canvas.drawText(
                    "γ",
                    bounds.right - 15 * density,
                    bounds.bottom - 5 * density,
                    circlePaint
            );

            canvas.drawTextOnPath("d₂", slantPath, 0, -5 * density, redLabelPaint);
        } else if (mode == TriangleShape.FaceDiagonalAndHeightAngle) {
            canvas.drawPath(slantPath, gridPaint);
            // The arc is centred on the top-left corner. It runs from 90 - heightAngle to 90,
            // which points straight down the left edge, so the wedge spans the gap between d₂ and
            // that edge.
            canvas.drawArc(
                    baseArcBounds,
                    90 - heightAngle,
                    heightAngle,
                    true,
                    textPaint
            );

            canvas.drawText(
                    "δ",
                    bounds.left + 5 * density,
                    bounds.top + 18 * density,
                    circlePaint
            );

            canvas.drawTextOnPath("d₂", slantPath, 0, -5 * density, redLabelPaint);
        }

        // beta angle
        if (showSpaceDiagonalAndHeightAngle) {
            // Same construction as the δ arc, but it ends at the left edge (H) and opens by
            // angleAtRight toward the space diagonal d.
            canvas.drawArc(
                    baseArcBounds,
                    90 - angleAtRight,
                    angleAtRight,
                    true,
                    textPaint
            );
            canvas.drawText(
                    "β",
                    bounds.left + 5 * density,
                    bounds.top + 18 * density,
                    symbolPaint
            );
        }

        // Solid Alpha angle
        if (showSpaceDiagonalAndBaseAngle) {
            // -90 points straight up from centerPoint; the start is moved counterclockwise by both
            // triangle angles, and the sweep of angleAtLeft ends the wedge at -90 - angleAtRight.
            canvas.drawArc(
                    centerArcBounds,
                    -90 - angleAtRight - angleAtLeft,
                    angleAtLeft,
                    true,
                    textPaint
            );
            canvas.drawText(
                    "α",
                    centerPoint.x - 15 * density,
                    bounds.bottom - inset5 / 2,
                    symbolPaint
            );
        }

        if (mode == TriangleShape.FaceDiagonal) {
            canvas.drawPath(slantPath, textPaint);
            canvas.drawTextOnPath("d₂", slantPath, 0, -5 * density, redLabelPaint);
        }

        // SpaceDiagonal Path
        if (showSpaceDiagonal) {
            canvas.drawTextOnPath("d", diagonalPath, 0, -5 * density, redLabelPaint);
        }

        // The d, h₁ and H lines are drawn in every mode; only their labels depend on the flags.
        canvas.drawPath(diagonalPath, textPaint);

        // SideLength accents the bottom edge of the front face, and Height accents its right edge.
        if (mode == TriangleShape.SideLength) {
            canvas.drawPath(baseEdgePath, accentPaint);
        } else if (mode == TriangleShape.Height) {
            canvas.drawPath(rightEdgePath, accentPaint);

        }

        if (showBaseHeight) {
            // A positive vertical offset places h₁ below its path rather than above it.
            canvas.drawTextOnPath("h₁", bottomDiagonalPath, 0, 13 * density, redLabelPaint);
        }

        canvas.drawPath(bottomDiagonalPath, textPaint);

        canvas.drawPath(heightLinePath, accentPaint);

        // Height text
        if (showHeight) {
            canvas.drawTextOnPath(
                    "H",
                    heightLinePath,
                    0,
                    -5 * density,
                    redLabelPaint
            );
        }
    }

    @Override
    public void setMode(int ordinal) {
        mode = TriangleShape.values()[ordinal];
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
        // The height is reduced by a scaled 5 before the square is fitted, which leaves room at
        // the bottom.
        int height = getHeight() - PaintFactory.applyScaleInt(5);
        int size = Math.min(width, height);

        // At density 2, inset5 is 70 px and the quarter used for the side margins is 17 px.
        inset5 = (int) ((density < 2 ? 30 : 35) * density);
        final int halfInset5 = inset5 / 4;
        int arcRadius = (int) (23 * density);

        // The top margin gains the full inset5 so the raised top face fits. Example: width and
        // reduced height 400, inset 10 and density 2 give bounds (27, 80, 373, 390).
        bounds.set(
                (width - size) / 2 + inset + halfInset5,
                (height - size) / 2 + inset + inset5,
                (width - size) / 2 + size - inset - halfInset5,
                (height - size) / 2 + size - inset);

        arcBounds.set(
                bounds.right - arcRadius,
                bounds.bottom - arcRadius,
                bounds.right + arcRadius,
                bounds.bottom + arcRadius);

        // With those bounds the width is 346, so halfWidth is 173 and the back edge is at x = 200.
        halfWidth = (int) ((bounds.right - bounds.left) / 2);

        // Top face: the two top corners plus the back-top vertex, raised inset5 above bounds.top.
        topFacePath = new Path();
        topFacePath.moveTo(
                bounds.left,
                bounds.top
        );
        topFacePath.lineTo(
                bounds.left + halfWidth,
                bounds.top - inset5
        );
        topFacePath.lineTo(
                bounds.right,
                bounds.top
        );
        topFacePath.close();

        // Back vertical edge from the raised top vertex down to the raised bottom vertex.
        middleEdgePath = new Path();
        middleEdgePath.moveTo(
                bounds.left + halfWidth,
                bounds.top - inset5
        );
        middleEdgePath.lineTo(
                bounds.left + halfWidth,
                bounds.bottom - inset5
        );

        // Receding bottom edges from the front-left corner through the back vertex to the
        // front-right corner, left open.
        outlinePath = new Path();
        outlinePath.moveTo(
                bounds.left,
                bounds.bottom
        );
        outlinePath.lineTo(
                bounds.left + halfWidth,
                bounds.bottom - inset5
        );
        outlinePath.lineTo(
                bounds.right,
                bounds.bottom
        );

        centerPoint = new PointF();
        // x is the back edge plus half the remaining width, and y is inset5/2 above the bottom,
        // using integer halving; the example gives (286.5, 355).
        centerPoint.set(
                bounds.left + halfWidth + (bounds.right - bounds.left - halfWidth) / 2f,
                bounds.bottom - inset5 + inset5 / 2
        );

        // Space diagonal d, from the top-left corner to the midpoint of the far bottom edge.
        diagonalPath = new Path();
        diagonalPath.moveTo(
                bounds.left,
                bounds.top
        );
        diagonalPath.lineTo(
                centerPoint.x,
                centerPoint.y
        );

        // Face diagonal d₂ across the front rectangle.
        slantPath = new Path();
        slantPath.moveTo(
                bounds.left,
                bounds.top);
        slantPath.lineTo(
                bounds.right,
                bounds.bottom);

        // The closed bottom triangle, which the BaseArea and BasePerimeter modes fill or outline.
        bottomFacePath = new Path();
        bottomFacePath.moveTo(
                bounds.left,
                bounds.bottom
        );
        bottomFacePath.lineTo(
                bounds.left + halfWidth,
                bounds.bottom - inset5
        );
        bottomFacePath.lineTo(
                bounds.right,
                bounds.bottom
        );
        bottomFacePath.close();

        centerEdgePath = new Path();
        centerEdgePath.moveTo(
                bounds.left,
                bounds.bottom
        );
        centerEdgePath.lineTo(
                bounds.right + inset5,
                bounds.bottom - inset5
        );

        // cos(baseAngle) = base / diagonal. Example: for a 300×400 face the diagonal is 500 and
        // the ratio is 0.6, giving about 53.13° and a heightAngle of about 36.87°. A zero-size
        // bounds makes the ratio 0/0, which is NaN.
        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom - bounds.top;
        diagonalLength = Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        baseAngle = (float) MathUtils.inverseTrig(Trigonometry.TrigFunction.Cos, (baseLength / diagonalLength));
        heightAngle = 90 - baseAngle;

        arcBounds.set(
                bounds.right - arcRadius,
                bounds.bottom - arcRadius,
                bounds.right + arcRadius,
                bounds.bottom + arcRadius);

        // Square of side 2·arcRadius around the top-left corner, shared by the δ and β arcs.
        baseArcBounds.set(
                bounds.left - arcRadius,
                bounds.top - arcRadius,
                bounds.left + arcRadius,
                bounds.top + arcRadius);

        double diffALength = Math.sqrt((bounds.right - bounds.left + inset5) * (bounds.right - bounds.left + inset5) + inset5 * inset5);

        centerArcBounds.set(
                bounds.right + inset5 - arcRadius,
                bounds.bottom - inset5 - arcRadius,
                bounds.right + inset5 + arcRadius,
                bounds.bottom - inset5 * 1 + arcRadius);

        double diffBLength = Math.sqrt((bounds.right + inset5 - bounds.left) * (bounds.right + inset5 - bounds.left) + (bounds.bottom - inset5 - bounds.top) * (bounds.bottom - inset5 - bounds.top));

        // leftSideLength is h₁, from the bottom-left corner to (centerPoint.x, bottom - inset5/2);
        // rightSideLength is d, from the top-left corner to the same point.
        leftSideLength = Math.sqrt((centerPoint.x - bounds.left) * (centerPoint.x - bounds.left) + (bounds.bottom - inset5 / 2 - bounds.bottom) * (bounds.bottom - inset5 / 2 - bounds.bottom));
        rightSideLength = Math.sqrt((centerPoint.x - bounds.left) * (centerPoint.x - bounds.left) + (bounds.bottom - inset5 / 2 - bounds.top) * (bounds.bottom - inset5 / 2 - bounds.top));

        // h₁ runs from the front-left bottom corner to centerPoint, across the bottom face.
        bottomDiagonalPath = new Path();
        bottomDiagonalPath.moveTo(
                bounds.left,
                bounds.bottom
        );
        bottomDiagonalPath.lineTo(
                centerPoint.x,
                centerPoint.y
        );

        baseEdgePath = new Path();
        baseEdgePath.moveTo(
                bounds.left,
                bounds.bottom
        );
        baseEdgePath.lineTo(
                bounds.right,
                bounds.bottom
        );

        // full height
        rightEdgePath = new Path();
        rightEdgePath.moveTo(
                bounds.right,
                bounds.bottom
        );
        rightEdgePath.lineTo(
                bounds.right,
                bounds.top
        );

        // Prism height H along the left edge of the front face, drawn upward so its label reads
        // bottom to top.
        heightLinePath = new Path();
        heightLinePath.moveTo(
                bounds.left,
                bounds.bottom
        );
        heightLinePath.lineTo(
                bounds.left,
                bounds.top
        );

        extensionPath = new Path();
        extensionPath.moveTo(
                bounds.left + halfWidth,
                bounds.bottom
        );
        extensionPath.lineTo(
                bounds.left + halfWidth,
                bounds.bottom - inset5
        );

        // Law of cosines: the side opposite angleAtLeft is H, and the side opposite angleAtRight
        // is h₁. Example: h₁ ≈ 261.9, d ≈ 378.1 and H = 310 give cos ≈ 0.727 for the top-left
        // angle, about 43.3°.
        double _cosAngleA = (leftSideLength * leftSideLength + rightSideLength * rightSideLength - heightLength * heightLength) / (2 * leftSideLength * rightSideLength);
        angleAtLeft = (float) Math.toDegrees(Math.acos(_cosAngleA));
        double _cosAngleB = (rightSideLength * rightSideLength + heightLength * heightLength - leftSideLength * leftSideLength) / (2 * rightSideLength * heightLength);
        angleAtRight = (float) Math.toDegrees(Math.acos(_cosAngleB));

        // Replaces the earlier value with a square around the point where h₁ meets d, so the α
        // wedge is centred there.
        centerArcBounds.set(
                centerPoint.x - arcRadius,
                bounds.bottom - inset5 / 2 - arcRadius,
                centerPoint.x + arcRadius,
                bounds.bottom - inset5 / 2 + arcRadius);

        // Closed triangle of H, d and h₁, through the bottom-left corner, the top-left corner and
        // centerPoint.
        triangleAreaPath = new Path();
        triangleAreaPath.moveTo(
                bounds.left,
                bounds.bottom
        );
        triangleAreaPath.lineTo(
                bounds.left,
                bounds.top
        );
        triangleAreaPath.lineTo(
                centerPoint.x,
                centerPoint.y
        );
        triangleAreaPath.close();
    }
}
