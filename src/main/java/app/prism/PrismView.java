/*
 * Draws a box-shaped prism as a front rectangle with its back faces shifted up and right, and
 * highlights whichever part the current mode selects. The constructor fixes which labels and angle
 * marks always appear. onSizeChanged turns the view size into the front-face rectangle, every
 * edge, face and diagonal path, and the arc bounds and angles that depend on them. onDraw then
 * paints these through drawFigure, and setMode picks the highlighted element and requests a
 * redraw. The paths stay null until onSizeChanged has run, so drawing relies on it having been
 * called first.
 */
package app.prism;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Trigonometry;
import app.geometry.ThemedBackgroundView;
import app.triangle3.DiagramElement;
import app.calc.engine.attr.AttrSet;

public class PrismView extends ThemedBackgroundView
{
    /**
     * Display scale factor; fixed offsets such as 15*density are in dp and become pixels through
     * it.
     */
    protected final float density;
    /**
     * Front face in pixels; every other path and rectangle is built from its corners plus
     * labelOffset.
     */
    protected Rect frontFaceRect;
    /**
     * Square of side 2*ARROW_LENGTH centred on the front face's bottom-right corner.
     */
    protected RectF rightCornerRect;
    /**
     * Square of side 2*ARROW_LENGTH centred on the front face's top-left corner.
     */
    protected RectF leftCornerRect;

    /**
     * Arc bounds centred on the back bottom-right vertex (right+labelOffset, bottom-labelOffset),
     * where the two diagonals meet.
     */
    protected RectF baseAngleRect;
    /**
     * Arc bounds centred on the front top-left corner, where the space diagonal meets the left
     * edge.
     */
    protected RectF heightAngleRect;

    /**
     * Triangle of front bottom-left, back bottom-right and front top-left, stroked to outline the
     * diagonal cross-section.
     */
    private Path diagonalFacePath;

    /**
     * Front left edge traced from bottom to top, so the "c" drawn along it reads upward.
     */
    private Path heightLinePath;

    /**
     * Depth shift in pixels: back vertices sit labelOffset right of and above their front ones,
     * which also leaves room for labels.
     */
    int labelOffset;
    /**
     * Angle in degrees between the front face's bottom edge and its diagonal.
     */
    float diagonalAngle;

    /**
     * Front-face width in pixels.
     */
    double baseWidth;
    /**
     * Holds the front-face height in pixels, the vertical side of the triangle used for baseAngle
     * and heightAngle.
     */
    double baseDepth;
    double spaceDiagonal;
    /**
     * On-screen length from front bottom-left to back bottom-right, the drawn base diagonal.
     */
    double sideLength;
    /**
     * On-screen length from front top-left to back bottom-right, the drawn space diagonal.
     */
    double slantDiagonal;
    /**
     * Angle at the back bottom-right vertex between the space diagonal and the base diagonal, in
     * degrees.
     */
    float baseAngle;
    /**
     * Angle at the front top-left corner between the space diagonal and the left edge, in degrees.
     */
    float heightAngle;
    private DiagramElement element;

    private final boolean showSpaceDiagonal;
    private final boolean showHeight;
    private final boolean showBaseDiagonal;
    private final boolean showBaseAngle;
    private final boolean showHeightAngle;

    Path topRightPath;
    Path frontLeftPath;
    Path bottomLeftPath;
    Path topBackPath;
    Path spaceDiagonalPath;
    Path sideEdgePath;
    Path topDiagonalPath;

    Path faceBPath;
    Path baseFacePath;
    Path baseDiagonalPath;

    /**
     * Label flags are read once by DiagramElement ordinal and stay fixed, unlike the mode set
     * through setMode.
     */
    public PrismView(Context context, AttrSet attributes)
    {
        super(context, attributes);
        density = getContext().getResources().getDisplayMetrics().density;

        showSpaceDiagonal = attributes.contains(DiagramElement.SpaceDiagonal.ordinal());
        showHeight = attributes.contains(DiagramElement.Height.ordinal());
        showBaseDiagonal = attributes.contains(DiagramElement.BaseDiagonal.ordinal());
        showBaseAngle = attributes.contains(DiagramElement.SpaceDiagonalAndBaseAngle.ordinal());
        showHeightAngle = attributes.contains(DiagramElement.SpaceDiagonalAndHeightAngle.ordinal());

        frontFaceRect = new Rect();
        rightCornerRect = new RectF();
        leftCornerRect = new RectF();
        baseAngleRect = new RectF();
        heightAngleRect = new RectF();
    }

    /**
     * Paints back faces first and the front face over them, so overlapping regions end up showing
     * the front.
     */
    private void drawFigure(Canvas canvas)
    {
        // start with top-back face

        canvas.drawPath(topBackPath, fillPaint);

        // then the right

        canvas.drawPath(topRightPath, fillPaint);

        canvas.drawPath(diagonalFacePath, strokePaint);

        // front face (face A)
        if (element == DiagramElement.FaceAArea)
        {
            canvas.drawRect(frontFaceRect, highlightPaint);
            canvas.drawRect(frontFaceRect, accentPaint);
        }
        else
        {
            canvas.drawRect(frontFaceRect, fillPaint);
        }



        // base
        if (element == DiagramElement.BaseArea)
        {

            canvas.drawPath(baseFacePath, highlightPaint);
            canvas.drawPath(baseFacePath, accentPaint);
            // The base parallelogram overlaps the front rectangle, so the front is refilled to
            // hide that part and its bottom edge redrawn in the accent colour.
            canvas.drawRect(frontFaceRect,fillPaint);
            canvas.drawLine(frontFaceRect.left,frontFaceRect.bottom,frontFaceRect.right,frontFaceRect.bottom,accentPaint);

        }
        // face B
        if (element == DiagramElement.FaceBArea)
        {
            canvas.drawPath(faceBPath, highlightPaint);
            canvas.drawPath(faceBPath, accentPaint);

        }

        // draw left front

        canvas.drawPath(frontLeftPath, gridPaint);

        // draw bottom left

        canvas.drawPath(bottomLeftPath, gridPaint);


        if (element == DiagramElement.SpaceDiagonalAndBaseAngle)
        {
            // draw alpha angle direct

            canvas.drawArc(baseAngleRect, 270-heightAngle-baseAngle, baseAngle, true, circlePaint);
            canvas.drawText("α", frontFaceRect.right + labelOffset - 15*density, frontFaceRect.bottom-labelOffset, redLabelPaint);
        }
        else if (element == DiagramElement.SpaceDiagonalAndHeightAngle)
        {
            // draw beta angle direct

            canvas.drawArc(baseAngleRect, 270-heightAngle, heightAngle, true, circlePaint);
            canvas.drawText("β", frontFaceRect.right + labelOffset - 10*density, frontFaceRect.bottom - labelOffset - 10*density, redLabelPaint);
        }

        if (showBaseAngle)
        {
            canvas.drawArc(baseAngleRect, 270-heightAngle-baseAngle, baseAngle, true, circlePaint);
            canvas.drawText("α", frontFaceRect.right + labelOffset - 15*density, frontFaceRect.bottom-labelOffset, symbolPaint);
        }

        if (showHeightAngle)
        {
            // From the top-left corner 90 points straight down along the left edge; starting
            // heightAngle earlier places the wedge between the space diagonal and that edge.
            canvas.drawArc(heightAngleRect, 90-heightAngle, heightAngle, true, circlePaint);
            canvas.drawText("β", frontFaceRect.left+7*density, frontFaceRect.top + 16*density, symbolPaint);
        }



        if (showSpaceDiagonal)
        {
            // A negative vertical offset lifts the text above the path instead of centring it on
            // the line.
            canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5*density, labelPaint);
        }

        if (showBaseDiagonal)
        {
            canvas.drawTextOnPath("d\u2081", baseDiagonalPath, 0, -7*density, labelPaint);
        }

        if (showHeight)
        {
            canvas.drawTextOnPath("c", heightLinePath, 0, -5*density, labelPaint);
        }

        // dimension lines for a, b, and c

        Path arrowPath = new Path();
        // Back right vertical edge, used as the dimension line for the height.
        arrowPath.moveTo(frontFaceRect.right + labelOffset, frontFaceRect.top - labelOffset);
        arrowPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);

        if (element == DiagramElement.SideA)
        {
            canvas.drawLine(frontFaceRect.left, frontFaceRect.bottom, frontFaceRect.right, frontFaceRect.bottom, accentPaint);
            // End ticks are 5 raw pixels either side of the edge, not scaled by density.
            canvas.drawLine(frontFaceRect.right, frontFaceRect.bottom-5, frontFaceRect.right, frontFaceRect.bottom+5, accentPaint);
            canvas.drawLine(frontFaceRect.left, frontFaceRect.bottom-5, frontFaceRect.left, frontFaceRect.bottom+5, accentPaint);
        }
        else if (element == DiagramElement.SideB)
        {
            // Depth edge from the front bottom-right corner to the back bottom-right vertex.
            canvas.drawLine(frontFaceRect.right, frontFaceRect.bottom, frontFaceRect.right+labelOffset, frontFaceRect.bottom-labelOffset, accentPaint);
        }

        if (element == DiagramElement.Height)
        {
            canvas.drawPath(arrowPath, accentPaint);
            canvas.drawLine(frontFaceRect.right + labelOffset-5, frontFaceRect.top-labelOffset, frontFaceRect.right + labelOffset+5, frontFaceRect.top-labelOffset, accentPaint);
            canvas.drawLine(frontFaceRect.right + labelOffset-5, frontFaceRect.bottom-labelOffset, frontFaceRect.right + labelOffset+5, frontFaceRect.bottom-labelOffset, accentPaint);
        }

        arrowPath.reset();



        // Both diagonals and the left edge are drawn in every mode, on top of all faces.
        canvas.drawPath(baseDiagonalPath,circlePaint);
        canvas.drawPath(spaceDiagonalPath,circlePaint);
        canvas.drawPath(heightLinePath,accentPaint);

    }

    @Override
    public void setMode(int mode)
    {
        // Mode is an index into DiagramElement.values(); a value outside that range throws
        // ArrayIndexOutOfBoundsException before invalidate is reached.
        element = DiagramElement.values()[mode];

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The figure is fitted into a centred square of the smaller side, so it keeps its shape in
        // non-square views.
        int size = Math.min(viewWidth, viewHeight);
        int padding = this.inset;

        // provide some extra space for labels

        labelOffset = (int) (density < 2 ? 25 * density : 30 * density);

        int ARROW_LENGTH = (int) (density * 23);

        // Example: a 600x600 view at density 2 with an inset of 0 gives a square from 0 to 600,
        // then a front face of (15, 60, 525, 600): 510 wide and 540 high.
        int left = (viewWidth - size) / 2;
        int right = left + size;
        int top = (viewHeight - size) / 2;
        int bottom = top + size;

        // The top is moved down by labelOffset and the right in by 1.25*labelOffset, so the
        // shifted back faces and the right-hand labels stay inside the square.
        frontFaceRect.set(left + padding + labelOffset / 4,
                top + padding + labelOffset,
                right - padding - labelOffset - labelOffset / 4,
                bottom - padding);

        rightCornerRect.set(frontFaceRect.right - ARROW_LENGTH,
                frontFaceRect.bottom - ARROW_LENGTH,
                frontFaceRect.right + ARROW_LENGTH,
                frontFaceRect.bottom + ARROW_LENGTH);

        topBackPath = new Path();
        topBackPath.moveTo(frontFaceRect.left, frontFaceRect.top);
        topBackPath.lineTo(frontFaceRect.left + labelOffset, frontFaceRect.top - labelOffset);
        topBackPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.top - labelOffset);
        topBackPath.lineTo(frontFaceRect.right, frontFaceRect.top);
        topBackPath.close();

        topRightPath = new Path();
        topRightPath.moveTo(frontFaceRect.right, frontFaceRect.top);
        topRightPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.top - labelOffset);
        topRightPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);
        topRightPath.lineTo(frontFaceRect.right, frontFaceRect.bottom);
        topRightPath.close();

        // An open polyline of the hidden back-left vertical edge and back bottom edge, so it is
        // not closed.
        frontLeftPath = new Path();
        frontLeftPath.moveTo(frontFaceRect.left + labelOffset, frontFaceRect.top - labelOffset);
        frontLeftPath.lineTo(frontFaceRect.left + labelOffset, frontFaceRect.bottom - labelOffset);
        frontLeftPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);

        bottomLeftPath = new Path();
        bottomLeftPath.moveTo(frontFaceRect.left + labelOffset, frontFaceRect.bottom - labelOffset);
        bottomLeftPath.lineTo(frontFaceRect.left, frontFaceRect.bottom);

        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(frontFaceRect.left, frontFaceRect.top);
        spaceDiagonalPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);

        topDiagonalPath = new Path();
        topDiagonalPath.moveTo(frontFaceRect.left, frontFaceRect.top);
        topDiagonalPath.lineTo(frontFaceRect.right, frontFaceRect.bottom);

        baseFacePath = new Path();
        baseFacePath.moveTo(frontFaceRect.left, frontFaceRect.bottom);
        baseFacePath.lineTo(frontFaceRect.left + labelOffset, frontFaceRect.bottom - labelOffset);
        baseFacePath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);
        baseFacePath.lineTo(frontFaceRect.right, frontFaceRect.bottom);
        baseFacePath.close();

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(frontFaceRect.left, frontFaceRect.bottom);
        baseDiagonalPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);

        baseWidth = frontFaceRect.right - frontFaceRect.left;
        baseDepth = frontFaceRect.bottom - frontFaceRect.top;

        // Only the front rectangle's diagonal; the drawn space diagonal length is slantDiagonal.
        spaceDiagonal = Math.sqrt((frontFaceRect.right - frontFaceRect.left) * (frontFaceRect.right - frontFaceRect.left) +
                (frontFaceRect.bottom - frontFaceRect.top) * (frontFaceRect.bottom - frontFaceRect.top));

        diagonalAngle = (float) Math.toDegrees(Math.acos(baseWidth / spaceDiagonal));
        // This second assignment replaces the Math.acos result above, so only the arcDegrees value
        // reaches diagonalAngle.
        diagonalAngle = (float)( MathUtils.arcDegrees(Trigonometry.TrigFunction.Cos,baseWidth/spaceDiagonal));

        rightCornerRect.set(frontFaceRect.right - ARROW_LENGTH,
                frontFaceRect.bottom - ARROW_LENGTH,
                frontFaceRect.right + ARROW_LENGTH,
                frontFaceRect.bottom + ARROW_LENGTH);

        leftCornerRect.set(frontFaceRect.left - ARROW_LENGTH,
                frontFaceRect.top - ARROW_LENGTH,
                frontFaceRect.left + ARROW_LENGTH,
                frontFaceRect.top + ARROW_LENGTH);

        // With the 510x540 example face and labelOffset 60: sqrt(570² + 60²) ≈ 573.1.
        sideLength = Math.sqrt((frontFaceRect.right + labelOffset - frontFaceRect.left) * (frontFaceRect.right + labelOffset - frontFaceRect.left)
                + labelOffset * labelOffset);

        baseAngleRect.set(frontFaceRect.right + labelOffset - ARROW_LENGTH,
                frontFaceRect.bottom - labelOffset - ARROW_LENGTH,
                frontFaceRect.right + labelOffset + ARROW_LENGTH,
                frontFaceRect.bottom - labelOffset * 1 + ARROW_LENGTH);


        // Same example: sqrt(570² + 480²) ≈ 745.2.
        slantDiagonal = Math.sqrt((frontFaceRect.right + labelOffset - frontFaceRect.left) * (frontFaceRect.right + labelOffset - frontFaceRect.left) +
                (frontFaceRect.bottom - labelOffset - frontFaceRect.top) * (frontFaceRect.bottom - labelOffset - frontFaceRect.top));

        // Law of cosines in the triangle of front top-left, front bottom-left and back
        // bottom-right; baseDepth is the side opposite this angle.
        baseAngle = (float) Math.toDegrees(Math.acos((slantDiagonal * slantDiagonal + sideLength * sideLength - baseDepth * baseDepth) /
                        (2 * slantDiagonal * sideLength)));

        // Same triangle with sideLength as the opposite side. Together with baseAngle, the two
        // angles and the right-hand remainder add up to 180 degrees.
        heightAngle = (float) Math.toDegrees(Math.acos((slantDiagonal * slantDiagonal +
                                baseDepth * baseDepth - sideLength * sideLength) /
                        (2 * slantDiagonal * baseDepth)));


        sideEdgePath = new Path();
        sideEdgePath.moveTo(frontFaceRect.right, frontFaceRect.bottom);
        sideEdgePath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.top - labelOffset);

        faceBPath = new Path();
        // Right side face between the front right edge and the back right edge, highlighted for
        // FaceBArea.
        faceBPath.moveTo(frontFaceRect.right, frontFaceRect.bottom);
        faceBPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);
        faceBPath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.top - labelOffset);
        faceBPath.lineTo(frontFaceRect.right, frontFaceRect.top);
        faceBPath.close();

        diagonalFacePath = new Path();
        diagonalFacePath.moveTo(frontFaceRect.left, frontFaceRect.bottom);
        diagonalFacePath.lineTo(frontFaceRect.right + labelOffset, frontFaceRect.bottom - labelOffset);
        diagonalFacePath.lineTo(frontFaceRect.left, frontFaceRect.top);
        diagonalFacePath.close();

        heightLinePath = new Path();
        heightLinePath.moveTo(frontFaceRect.left, frontFaceRect.bottom);
        heightLinePath.lineTo(frontFaceRect.left, frontFaceRect.top);

        heightAngleRect.set(frontFaceRect.left - ARROW_LENGTH,
                frontFaceRect.top - ARROW_LENGTH,
                frontFaceRect.left + ARROW_LENGTH,
                frontFaceRect.top + ARROW_LENGTH);


    }
}
