/*
 * Draws an oblique sketch of a cuboid. The front face is the rectangle baseRect, and each back
 * corner sits inset8 pixels up and to the right of its front corner. onSizeChanged computes every
 * rectangle, path and angle from the view size, and onDraw then paints them through drawDiagram,
 * so the paths exist only after a size change. The constructor fixes which labels and angle arcs
 * appear from AttrSet flags, while setMode picks the CuboidParameter whose element is highlighted
 * and requests a redraw.
 */
package app.triangle2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.CuboidParameter;

public class TriangleView extends ThemedBackgroundView {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context here; density turns the dp offsets of labels and arcs into pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect baseRect;
    protected RectF arcBaseRect;
    protected RectF arcHeightRect;
    protected RectF arcAlphaRect;
    protected RectF arcBetaRect;
    
    /**
     * Depth offset in pixels between front and back corners; stays zero until onSizeChanged sets
     * it.
     */
    int inset8;
    Path topLeftEdge;
    Path topRightEdge;
    Path leftInnerPath;
    Path rightInnerPath;
    private Path outlinePath;

    /**
     * Null until setMode is first called; every mode comparison is then false, so no mode-specific
     * highlight is drawn.
     */
    private CuboidParameter mode;

    private final boolean showBaseAngle;
    private final boolean showHeightAngle;
    private final boolean showBaseDiagonal;
    private final boolean showHeight;
    private final boolean showSpaceDiagonal;

    Path baseTrianglePath;
    Path baseDiagonalPath;
    Path diagonalPath;
    Path heightPath;
    Path leftBasePath;

    double baseWidth, baseHeight, diagonalLength, spaceDiagonalLength, faceDiagonalLength;
    /**
     * Angles in degrees used as arc sweeps: baseAngle and heightAngle belong to the front-face
     * diagonal, alphaAngle and betaAngle to the triangle in outlinePath.
     */
    float baseAngle, heightAngle, alphaAngle, betaAngle;


    /**
     * Each flag is read by the ordinal of its CuboidParameter constant, so reordering that enum
     * changes which attribute a flag reads. The rectangles are allocated once here and only reset
     * in onSizeChanged.
     */
    public TriangleView(Context ctx, AttrSet attrs) {
        super(ctx, attrs);
        
        showSpaceDiagonal= attrs.isEnabled(CuboidParameter.SpaceDiagonal.ordinal());

        showHeight= attrs.isEnabled(CuboidParameter.Height.ordinal());
        showBaseDiagonal= attrs.isEnabled(CuboidParameter.BaseDiagonal.ordinal());
        
        showBaseAngle = attrs.isEnabled(CuboidParameter.SpaceDiagonalAndBaseAngle.ordinal());
        showHeightAngle = attrs.isEnabled(CuboidParameter.SpaceDiagonalAndHeightAngle.ordinal());

        baseRect = new Rect();

        arcBaseRect = new RectF();
        arcHeightRect = new RectF();
        arcAlphaRect = new RectF();
        arcBetaRect = new RectF();
    }

    private void drawDiagram(Canvas canvas) {
        // Draw the cube faces
        canvas.drawPath(topLeftEdge, fillPaint);
        canvas.drawPath(topRightEdge, fillPaint);
        canvas.drawPath(outlinePath, strokePaint);

        if (mode == CuboidParameter.FaceArea) {
            canvas.drawRect(baseRect, highlightPaint);
            canvas.drawRect(baseRect, accentPaint);
        } else
            canvas.drawRect(baseRect, fillPaint);

        if(mode == CuboidParameter.BaseArea) {
            canvas.drawPath(baseTrianglePath, highlightPaint);
            canvas.drawPath(baseTrianglePath, accentPaint);
            // Repaints the front face over the part of the bottom face it overlaps, then restores
            // the accented front bottom edge that this repaint covered.
            canvas.drawRect(baseRect, fillPaint);
            canvas.drawLine(baseRect.left, baseRect.bottom, baseRect.right, baseRect.bottom, accentPaint);
        }
        if(mode == CuboidParameter.BasePerimeter) {
            canvas.drawPath(baseTrianglePath, accentPaint);
            canvas.drawLine(baseRect.left, baseRect.bottom, baseRect.right, baseRect.bottom, accentPaint);
        }
        // leftInnerPath is the back left and back bottom edges, and leftBasePath joins the two
        // bottom-left corners.
        canvas.drawPath(leftInnerPath, gridPaint);
        canvas.drawPath(leftBasePath, gridPaint);

        if (mode == CuboidParameter.FaceDiagonalAndBaseAngle) {
            // Android arc angles run clockwise from the positive x axis with y pointing down, so
            // starting at 180, along the bottom edge, and sweeping baseAngle ends on the diagonal
            // toward the top-left corner.
            canvas.drawArc(arcBaseRect, 180, baseAngle, true, textPaint);
            canvas.drawText("\u03b3", baseRect.right- density * 15, baseRect.bottom - density * 5, circlePaint);
        }
        else if (mode == CuboidParameter.FaceDiagonalAndHeightAngle) {
            // The start 90 - heightAngle equals baseAngle, the direction from the top-left corner
            // toward the bottom-right one, and the sweep ends at 90, straight down the left edge.
            canvas.drawArc(arcHeightRect, 90 - heightAngle , heightAngle, true, textPaint);
            canvas.drawText("\u03b4", baseRect.left + 5* density, baseRect.top + density * 18, circlePaint);
        }

        if (mode == CuboidParameter.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, accentPaint);
        }
        if (showBaseAngle) {
            // Centred on the back bottom-right corner: the arc ends at 270 - betaAngle, the
            // reverse of the top-left-to-that-corner direction 90 - betaAngle, and reaches back
            // alphaAngle to the line toward the front bottom-left corner.
            canvas.drawArc(arcAlphaRect, 270 - betaAngle - alphaAngle, alphaAngle, true, textPaint);
            canvas.drawText("\u03b1", baseRect.right + inset8- density * 15, baseRect.bottom - inset8, symbolPaint);
        }
        if (showHeightAngle) {
            // Centred on the front top-left corner, from the space diagonal at 90 - betaAngle down
            // to the left edge at 90.
            canvas.drawArc(arcBetaRect, 90f - betaAngle, betaAngle, true, textPaint);
            canvas.drawText("\u03b2", baseRect.left + 7* density, baseRect.top + density * 16, symbolPaint);
        }
        canvas.drawPath(baseDiagonalPath, textPaint);
        canvas.drawPath(rightInnerPath, textPaint);
        if (showSpaceDiagonal)
            canvas.drawTextOnPath("d", rightInnerPath, 0, -5* density, redLabelPaint);
        if (showBaseDiagonal)
            canvas.drawTextOnPath("d\u2081", baseDiagonalPath, 0, -7* density, redLabelPaint);

        Path path = new Path();
        path.moveTo(baseRect.left, baseRect.bottom);
        path.lineTo(baseRect.right, baseRect.bottom);
        if (mode == CuboidParameter.SideLength) {
            canvas.drawLine(baseRect.left, baseRect.bottom, baseRect.right, baseRect.bottom, accentPaint);
            // Short vertical ticks at both ends of the side
            canvas.drawLine(baseRect.right, baseRect.bottom - 5, baseRect.right, baseRect.bottom + 5, accentPaint);
            canvas.drawLine(baseRect.left, baseRect.bottom - 5, baseRect.left, baseRect.bottom + 5, accentPaint);
        }
        if (showHeight)
            canvas.drawTextOnPath("H", heightPath, 0, -5* density, redLabelPaint);
        path.reset();

        canvas.drawPath(baseDiagonalPath, mode == CuboidParameter.BaseDiagonal ? accentPaint : textPaint);
        canvas.drawPath(rightInnerPath, textPaint);
        canvas.drawPath(heightPath, accentPaint);
    }

    @Override
    public void setMode(final int which) {
        // which must be a valid CuboidParameter ordinal; any other value makes the array access
        // throw ArrayIndexOutOfBoundsException.
        mode = CuboidParameter.values()[which];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth();
        // Leaves a bottom margin of PaintFactory.applyScaleInt(5) so the diagram is fitted into a
        // square above it.
        final int height = getHeight() - PaintFactory.applyScaleInt(5);

        final int s = Math.min(width, height);
        final int p = inset;

        // For example density 1.5 gives 45 pixels and density 2 gives 70.
        inset8 = (int) (density < 2? 30 * density : 35 * density);
        final int dotSize = (int) (23 * density);

        // Centres a square of side s and trims it so the back corners still fit: inset8 is kept
        // free above and inset8 plus a quarter of it to the right. For example width 400, height
        // 300, inset 10 and inset8 70 give left 77, top 80, right 253 and bottom 290.
        baseRect.set(((width - s) / 2) + p + inset8 / 4, ((height - s) / 2) + p + inset8, ((width - s) / 2) + s - p - inset8 - inset8 / 4, ((height - s) / 2) + s - p);
        arcBaseRect.set(baseRect.right - dotSize, baseRect.bottom - dotSize, baseRect.right + dotSize, baseRect.bottom + dotSize);

        // Top face: the front top edge and the back top edge shifted by inset8.
        topLeftEdge = new Path();
        topLeftEdge.moveTo(baseRect.left, baseRect.top);
        topLeftEdge.lineTo(baseRect.left + inset8, baseRect.top - inset8);
        topLeftEdge.lineTo(baseRect.right + inset8, baseRect.top - inset8);
        topLeftEdge.lineTo(baseRect.right, baseRect.top);
        topLeftEdge.close();

        // Right side face between the front right edge and the back right edge.
        topRightEdge = new Path();
        topRightEdge.moveTo(baseRect.right, baseRect.top);
        topRightEdge.lineTo(baseRect.right + inset8, baseRect.top - inset8);
        topRightEdge.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);
        topRightEdge.lineTo(baseRect.right, baseRect.bottom);
        topRightEdge.close();

        leftInnerPath = new Path();
        leftInnerPath.moveTo(baseRect.left + inset8, baseRect.top - inset8);
        leftInnerPath.lineTo(baseRect.left + inset8, baseRect.bottom - inset8);
        leftInnerPath.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);

        leftBasePath = new Path();
        leftBasePath.moveTo(baseRect.left + inset8, baseRect.bottom - inset8);
        leftBasePath.lineTo(baseRect.left, baseRect.bottom);

        rightInnerPath = new Path();
        rightInnerPath.moveTo(baseRect.left, baseRect.top);
        rightInnerPath.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);

        diagonalPath = new Path();
        diagonalPath.moveTo(baseRect.left, baseRect.top);
        diagonalPath.lineTo(baseRect.right, baseRect.bottom);

        baseTrianglePath = new Path();
        baseTrianglePath.moveTo(baseRect.left, baseRect.bottom);
        baseTrianglePath.lineTo(baseRect.left + inset8, baseRect.bottom - inset8);
        baseTrianglePath.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);
        baseTrianglePath.lineTo(baseRect.right, baseRect.bottom);
        baseTrianglePath.close();

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(baseRect.left, baseRect.bottom);
        baseDiagonalPath.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);

        baseWidth = (baseRect.right - baseRect.left);
        baseHeight = (baseRect.bottom - baseRect.top);
        diagonalLength = Math.sqrt(baseWidth * baseWidth + baseHeight * baseHeight);

        // Angle at the bottom-right corner between the bottom edge and the front diagonal; for a
        // square face cos is about 0.707, giving 45, and heightAngle is then also 45.
        baseAngle = (float) MathUtils.inverseTrig(TrigFunction.Cos, baseWidth / diagonalLength);

        heightAngle = 90f - baseAngle;

        arcBaseRect.set(baseRect.right - dotSize, baseRect.bottom - dotSize, baseRect.right + dotSize, baseRect.bottom + dotSize);
        arcHeightRect.set(baseRect.left - dotSize, baseRect.top - dotSize, baseRect.left + dotSize, baseRect.top + dotSize);

        // On-screen length from the front bottom-left corner to the back bottom-right corner, the
        // line baseDiagonalPath.
        spaceDiagonalLength = Math.sqrt((baseRect.right + inset8 - baseRect.left) * (baseRect.right + inset8 - baseRect.left) + inset8 * inset8);
        arcAlphaRect.set(baseRect.right + inset8 - dotSize, baseRect.bottom - inset8 - dotSize, baseRect.right + inset8 + dotSize, baseRect.bottom - inset8 * 1 + dotSize);
        // On-screen length from the front top-left corner to the back bottom-right corner, the
        // line rightInnerPath.
        faceDiagonalLength = Math.sqrt((baseRect.right + inset8 - baseRect.left) * (baseRect.right + inset8- baseRect.left) + (baseRect.bottom - inset8 - baseRect.top)* (baseRect.bottom - inset8- baseRect.top) );

        arcBetaRect.set(baseRect.left - dotSize, baseRect.top - dotSize, baseRect.left + dotSize, baseRect.top + dotSize);

        // Angles of the diagonal triangle via the law of cosines
        alphaAngle = (float) Math.toDegrees(Math.acos((faceDiagonalLength * faceDiagonalLength + spaceDiagonalLength * spaceDiagonalLength - baseHeight * baseHeight) / (2.0 * faceDiagonalLength * spaceDiagonalLength)));
        // With A at the front bottom-left, B at the back bottom-right and C at the front top-left,
        // side AB is spaceDiagonalLength, BC is faceDiagonalLength and AC is baseHeight, so
        // alphaAngle above is the angle at B and betaAngle the angle at C.
        betaAngle = (float) Math.toDegrees(Math.acos((faceDiagonalLength * faceDiagonalLength + baseHeight * baseHeight - spaceDiagonalLength * spaceDiagonalLength) / (2.0 * faceDiagonalLength * baseHeight)));

        // The triangle A, B, C whose angles alphaAngle and betaAngle mark.
        outlinePath = new Path();
        outlinePath.moveTo(baseRect.left, baseRect.bottom);
        outlinePath.lineTo(baseRect.right + inset8, baseRect.bottom - inset8);
        outlinePath.lineTo(baseRect.left, baseRect.top);
        outlinePath.close();

        // Runs up the front left edge, bottom to top, so the H label drawn along it reads upward.
        heightPath = new Path();
        heightPath.moveTo(baseRect.left, baseRect.bottom);
        heightPath.lineTo(baseRect.left, baseRect.top);
    }
}
