/*
 * Draws an oblique view of a triangular prism: a front rectangle, a triangular top face above it,
 * and a dashed triangle at its bottom joined to the apex by a dashed back edge. Diagonals, heights
 * and angle arcs are added, and the current TriangleShape mode highlights one of them.
 * onSizeChanged computes every point, path, arc box and angle from the view size, and
 * drawTriangleDiagram only paints them. Drawing therefore relies on onSizeChanged having run
 * first. setMode stores the mode and invalidates, and onDraw paints the base view and then this
 * diagram.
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
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleShape;

public class TriangleDiagram extends ShapeView3 {
    protected Paint axisPaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint edgePaint;
    protected Paint textPaint;
    protected Paint areaPaint;
    protected Paint anglePaint;
    protected Paint highlightPaint;
    /**
     * Display density that turns dp sizes into pixels, for label offsets and arc radii.
     */
    protected final float density;
    protected Rect bounds;
    protected RectF rightArcBounds;
    protected RectF topLeftArcBounds;
    protected RectF centerArcBounds;
    Path topPath;
    Path verticalPath;
    Path bottomPath;
    Path baseCornerPath;
    Path sideExtensionPath;
    Path centerDiagonalPath;
    Path spaceDiagonalPath;
    Path sideLengthPath;
    Path heightPath;
    Path baseHeightPath;
    Path centerLinePath;
    /**
     * Half the front rectangle's width; the back apex and the back-bottom vertex sit at this x
     * offset from the left edge.
     */
    float halfWidth;
    /**
     * Midpoint of the hidden edge from the back-bottom vertex to the bottom-right corner; the
     * centre diagonal, the median and the centre angle arc meet here.
     */
    PointF center;
    private TriangleShape mode;
    double baseLength;
    double heightLength;
    double diagonalLength;
    double topDistance;
    double bottomDistance;
    /**
     * Angle in degrees between the bottom edge and the face diagonal; heightAngle is its
     * complement at the top-left corner.
     */
    float diagonalAngle;
    float heightAngle;
    /**
     * Angle at the centre point, in the triangle formed by the top-left corner, bottom-left corner
     * and centre point.
     */
    float baseCornerAngle;
    float heightCornerAngle;

    /**
     * Depth of the back vertex: how far the apex rises above the top edge and the back-bottom
     * vertex above the bottom edge.
     */
    int inset3;

    public TriangleDiagram(Context context, DiagramConfig features) {
        super(context);
        // Field initializers run before the constructor body, so axisPaint and fillPaint are
        // created before this reset.
        PaintFactory.resetPaintCache();
        edgePaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        areaPaint = PaintFactory.createLabelPaint();
        anglePaint = PaintFactory.createDashedAccentPaint();
        highlightPaint = PaintFactory.createDashedPaint();
        density = this.getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        rightArcBounds = new RectF();
        topLeftArcBounds = new RectF();
        centerArcBounds = new RectF();
        RectF bottomMiddleArcBounds = new RectF();
    }

    private void drawTriangleDiagram(Canvas canvas) {
        // Area and Volume fill every face with areaPaint and draw the hidden edges in
        // highlightPaint. All other modes keep the faces plain and the hidden edges in anglePaint.
        if ((mode != TriangleShape.Area) && (mode != TriangleShape.Volume)) {
            canvas.drawPath(topPath, fillPaint);
            canvas.drawPath(topPath, axisPaint);
            if (mode == TriangleShape.FaceArea) {
                canvas.drawRect(bounds, areaPaint);
                canvas.drawRect(bounds, edgePaint);
            } else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, axisPaint);
            }
            // BaseArea redraws the rectangle outline in the axis colour, then restrokes only the
            // bottom front edge, which belongs to the base triangle.
            if (mode == TriangleShape.BaseArea) {
                canvas.drawRect(bounds, axisPaint);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, edgePaint);
            }
            if (mode == TriangleShape.BaseArea) {
                canvas.drawPath(baseCornerPath, areaPaint);
                canvas.drawPath(baseCornerPath, edgePaint);
            }
            if (mode == TriangleShape.BasePerimeter) {
                canvas.drawPath(baseCornerPath, edgePaint);
            }
            canvas.drawPath(verticalPath, anglePaint);
            canvas.drawPath(bottomPath, anglePaint);
        } else {
            canvas.drawRect(bounds, areaPaint);
            canvas.drawRect(bounds, edgePaint);
            canvas.drawPath(topPath, areaPaint);
            canvas.drawPath(topPath, edgePaint);
            canvas.drawPath(verticalPath, highlightPaint);
            canvas.drawPath(bottomPath, highlightPaint);
        }
        if (mode == TriangleShape.FaceDiagonalAndBaseAngle) {
            canvas.drawPath(spaceDiagonalPath, anglePaint);
            // Start angle 180 points left along the bottom edge, and the positive sweep turns
            // clockwise on screen, upward to the diagonal. For a 400 x 300 face, the diagonal is
            // 500 and the sweep is acos(0.8), about 36.87 degrees.
            canvas.drawArc(rightArcBounds, 180, diagonalAngle, true, highlightPaint);
            canvas.drawText("\u03B3", bounds.right - 15 * density, bounds.bottom - 5 * density, labelPaint);
            canvas.drawTextOnPath("d\u2082", spaceDiagonalPath, 0, -5 * density, textPaint);
        } else if (mode == TriangleShape.FaceDiagonalAndHeightAngle) {
            canvas.drawPath(spaceDiagonalPath, anglePaint);
            // 90 - heightAngle equals diagonalAngle, the diagonal's direction from the top-left
            // corner. The arc sweeps from there to 90, straight down the left edge.
            canvas.drawArc(topLeftArcBounds, 90 - heightAngle, heightAngle, true, highlightPaint);
            canvas.drawText("\u03B4", bounds.left + 5 * density, bounds.top + 18 * density, labelPaint);
            canvas.drawTextOnPath("d\u2082", spaceDiagonalPath, 0, -5 * density, textPaint);
        } else if (mode == TriangleShape.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(topLeftArcBounds, 90 - heightCornerAngle, heightCornerAngle, true, highlightPaint);
            canvas.drawText("\u03B2", bounds.left + 5 * density, bounds.top + 18 * density, labelPaint);
        }

        if (mode == TriangleShape.SpaceDiagonalAndBaseAngle) {
            // The start is -90 - (180 - angle at bottom-left), which works out to the direction
            // from the centre point back to the bottom-left corner. The arc sweeps clockwise from
            // there toward the top-left corner.
            canvas.drawArc(centerArcBounds, -90 - heightCornerAngle - baseCornerAngle, baseCornerAngle, true,
                    highlightPaint);
            canvas.drawText("\u03B1", center.x - 15 * density, bounds.bottom - inset3 / 2, labelPaint);

        } else
            canvas.drawArc(centerArcBounds, -90 - heightCornerAngle - baseCornerAngle, baseCornerAngle, true,
                    anglePaint);

        // The two diagonal-angle modes already labelled "d₂" above. For them the empty branch
        // keeps "d" off the centre diagonal, and every other mode except FaceDiagonal labels it.
        if (mode == TriangleShape.FaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, highlightPaint);
            canvas.drawTextOnPath("d\u2082", spaceDiagonalPath, 0, -5 * density, textPaint);
        } else if ((mode == TriangleShape.FaceDiagonalAndBaseAngle) || (
                mode == TriangleShape.FaceDiagonalAndHeightAngle)) {

        } else
            canvas.drawTextOnPath("d", centerDiagonalPath, 0, -5 * density, textPaint);

        if (mode == TriangleShape.SpaceDiagonal)
            canvas.drawPath(centerDiagonalPath, highlightPaint);
        else
            canvas.drawPath(centerDiagonalPath, anglePaint);

        if (mode == TriangleShape.SideLength) {
            canvas.drawPath(sideLengthPath, edgePaint);
        } else if (mode == TriangleShape.Height) {
            canvas.drawPath(heightPath, edgePaint);
        }

        // On this upward path, the positive offset places "h₁" 10 dp to the right of the base
        // triangle's height.
        if (mode == TriangleShape.BaseHeight) {
            canvas.drawPath(baseHeightPath, highlightPaint);
            canvas.drawTextOnPath("h\u2081", baseHeightPath, 0, 10 * density, textPaint);
        } else
            canvas.drawPath(baseHeightPath, anglePaint);

        canvas.drawPath(centerLinePath, anglePaint);
        // "a" sits 15 dp along the bottom edge and 5 dp above it. "H" sits to the right of the
        // right edge, because a positive offset falls on the right of this upward path.
        canvas.drawTextOnPath("a", sideLengthPath, 15 * density, -5 * density, textPaint);
        canvas.drawTextOnPath("H", heightPath, 0, 15 * density, textPaint);


    }

    @Override
    public void setMode(int index) {
        mode = TriangleShape.values()[index];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangleDiagram(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All geometry is rebuilt here, replacing the paths with new objects on each size change.
        super.onSizeChanged(w, h, oldw, oldh);

        // BestFit to Diagram Square.
        int widthMax = getWidth();
        // The usable height is reduced by a scaled 5 units, so the figure stays clear of the
        // bottom of the view.
        int heightMax = getHeight() - (PaintFactory.applyScaleInt(5));
        int dim = Math.min(widthMax, heightMax);

        // Object Dimension
        int sp10 = inset;
        // Depth is 30 dp below density 2 and 35 dp from density 2 up; at density 2 that is 70 px.
        inset3 = (int) (density < 2 ? 30 * density : 35 * density);
        int sp25 = (int) (23 * density);
        // The square is narrowed by inset3 / 4 on each side and pushed down by inset3 to leave
        // room for the apex. With width 800, usable height 600, inset 20 and inset3 70, bounds is
        // (137, 90, 663, 580), so halfWidth is 263 and the apex is at (400, 20).
        bounds.set(sp10 + ((widthMax - dim) / 2) + (inset3 / 4), sp10 + ((heightMax - dim) / 2) + (inset3),
                dim - sp10 + ((widthMax - dim) / 2) - (inset3 / 4),
                dim - sp10 + ((heightMax - dim) / 2));
        rightArcBounds.set(bounds.right - sp25, bounds.bottom - sp25,
                bounds.right + sp25, bounds.bottom + sp25);
        // Necessary dimensions
        halfWidth = (bounds.right - bounds.left) / 2;

        // Diagram Place
        topPath = new Path();
        topPath.moveTo(bounds.left, bounds.top);
        topPath.lineTo(bounds.left + halfWidth, bounds.top - inset3);
        topPath.lineTo(bounds.right, bounds.top);
        topPath.close();

        verticalPath = new Path();
        // The hidden back edge, from the apex down to the back-bottom vertex.
        verticalPath.moveTo(bounds.left + halfWidth, bounds.top - inset3);
        verticalPath.lineTo(bounds.left + halfWidth, bounds.bottom - inset3);

        bottomPath = new Path();
        bottomPath.moveTo(bounds.left, bounds.bottom);
        bottomPath.lineTo(bounds.left + halfWidth, bounds.bottom - inset3);
        bottomPath.lineTo(bounds.right, bounds.bottom);

        center = new PointF();
        // The x is the left edge plus three quarters of the width, the y is half the depth above
        // the bottom edge, which together give the hidden edge's midpoint.
        center.set(bounds.left + halfWidth + (bounds.right - (bounds.left + halfWidth)) / 2,
                bounds.bottom - inset3 + (inset3 / 2));

        centerDiagonalPath = new Path();
        centerDiagonalPath.moveTo(bounds.left, bounds.top);
        centerDiagonalPath.lineTo(center.x, center.y);

        spaceDiagonalPath = new Path();
        // Diagonal of the front face, from top-left to bottom-right, labelled "d₂".
        spaceDiagonalPath.moveTo(bounds.left, bounds.top);
        spaceDiagonalPath.lineTo(bounds.right, bounds.bottom);

        baseCornerPath = new Path();
        baseCornerPath.moveTo(bounds.left, bounds.bottom);
        baseCornerPath.lineTo(bounds.left + halfWidth, bounds.bottom - inset3);
        baseCornerPath.lineTo(bounds.right, bounds.bottom);
        baseCornerPath.close();

        sideExtensionPath = new Path();
        sideExtensionPath.moveTo(bounds.left, bounds.bottom);
        sideExtensionPath.lineTo(bounds.right + inset3, bounds.bottom - inset3);

        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom - bounds.top;
        diagonalLength = Math.sqrt(((bounds.right - bounds.left) * (bounds.right - bounds.left)) +
                ((bounds.bottom - bounds.top) * (bounds.bottom - bounds.top)));

        // The cosine is the face width over the diagonal. The result is used in degrees, both for
        // drawArc sweeps and in the 90 - diagonalAngle below.
        diagonalAngle = (float) MathUtils.inverseTrig(TrigFunction.Cos, baseLength / diagonalLength);

        heightAngle = 90 - diagonalAngle;

        rightArcBounds.set(bounds.right - sp25, bounds.bottom - sp25,
                bounds.right + sp25, bounds.bottom + sp25);
        topLeftArcBounds.set(bounds.left - sp25, bounds.top - sp25,
                bounds.left + sp25, bounds.top + sp25);

        double spaceDiagonal = Math.sqrt(((bounds.right + inset3 - bounds.left) * (bounds.right + inset3 -
                bounds.left)) + (inset3 * inset3));

        centerArcBounds.set(bounds.right + inset3 - sp25, bounds.bottom - inset3 - sp25,
                bounds.right + inset3 + sp25, bounds.bottom - inset3 * 1 + sp25);

        double centerDiagonalLength = Math.sqrt(((bounds.right + inset3 - bounds.left) * (bounds.right + inset3 -
                bounds.left)) + ((bounds.bottom - inset3 - bounds.top) * (bounds.bottom - inset3 - bounds.top)));

        // Distances from the centre point to the top-left and bottom-left corners. With the left
        // edge, of length heightLength, they form the triangle whose angles follow.
        topDistance = Math.sqrt(((center.x - bounds.left) * (center.x - bounds.left)) +
                ((bounds.bottom - inset3 / 2 - bounds.top) * (bounds.bottom - inset3 / 2 - bounds.top)));
        bottomDistance = Math.sqrt(((center.x - bounds.left) * (center.x - bounds.left)) +
                ((bounds.bottom - inset3 / 2 - bounds.bottom) * (bounds.bottom - inset3 / 2 - bounds.bottom)));
        centerLinePath = new Path();
        centerLinePath.moveTo(bounds.left, bounds.bottom);
        centerLinePath.lineTo(center.x, center.y);

        sideLengthPath = new Path();
        sideLengthPath.moveTo(bounds.left, bounds.bottom);
        sideLengthPath.lineTo(bounds.right, bounds.bottom);

        heightPath = new Path();
        heightPath.moveTo(bounds.right, bounds.bottom);
        heightPath.lineTo(bounds.right, bounds.top);

        baseHeightPath = new Path();
        baseHeightPath.moveTo(bounds.left + halfWidth, bounds.bottom);
        baseHeightPath.lineTo(bounds.left + halfWidth, bounds.bottom - inset3);

        // Law of cosines. baseCornerAngle is the angle at the centre point, opposite the left
        // edge, and heightCornerAngle is the angle at the top-left corner, opposite
        // bottomDistance.
        baseCornerAngle = (float) Math.toDegrees(Math.acos((topDistance * topDistance + bottomDistance * bottomDistance
                - heightLength * heightLength) / (2 * topDistance * bottomDistance)));
        heightCornerAngle = (float) Math.toDegrees(Math.acos((topDistance * topDistance + heightLength * heightLength
                - bottomDistance * bottomDistance) / (2 * topDistance * heightLength)));
        // This final setting centres the angle arc's box on the centre point, with radius 23 dp.
        centerArcBounds.set(center.x - sp25, bounds.bottom - inset3 / 2 - sp25,
                center.x + sp25, bounds.bottom - inset3 / 2 + sp25);
    }
}
