/*
 * Draws a cuboid in oblique projection and highlights whichever part the current selection names.
 * onSizeChanged fits the front rectangle into a centred square, offsets the back vertices by
 * labelOffset right and up, builds each face, hidden edge and diagonal as a Path, and computes two
 * angles at the back bottom right vertex. setMode stores the selection and invalidates. onDraw
 * then paints through drawDiagram, which reads those shared paths and angles, so onSizeChanged
 * must run before the first draw.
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
import app.triangle3.DiagramElement;

public class CuboidDiagramView extends ShapeView3 {


    protected Paint outlinePaint = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint dashPointPaint = PaintFactory.createThinAccentStrokePaint();

    protected Paint highlightPaint = PaintFactory.createStrokePaint();
    protected Paint textPaint = PaintFactory.createWhiteTitlePaint();
    protected Paint highlightFillPaint = PaintFactory.createLabelPaint();
    protected Paint edgePaint = PaintFactory.createDashedAccentPaint();
    protected Paint selectedEdgePaint = PaintFactory.createDashedPaint();

    /**
     * Pixels per dp from DisplayMetrics; label nudges and arc sizes scale by it.
     */
    protected final float density;

    /**
     * Front face of the cuboid. Every other vertex is one of its corners moved by (+labelOffset,
     * -labelOffset).
     */
    protected Rect bounds = new Rect();
    protected RectF cornerRect = new RectF();
    protected RectF leftCornerRect = new RectF();
    /**
     * Square of half-width 23dp centred on the back bottom right vertex, bounding the α and β
     * wedges.
     */
    protected RectF angleRect = new RectF();
    protected RectF leftAngleRect = new RectF();

    /**
     * Null until setMode runs. Until then no case below matches and the plain diagram is drawn.
     */
    private DiagramElement selected;
    /**
     * Depth shift in pixels, applied rightward and upward from front to back vertices. It also
     * places several labels.
     */
    int labelOffset;

    public CuboidDiagramView(Context context, DiagramConfig config) {
        super(context);
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * frontFacePath traces the top face. leftEdgePathA and leftEdgePathB together trace the three
     * hidden edges that meet at the back bottom left vertex.
     */
    Path frontFacePath, rightFacePath, leftEdgePathA, spaceDiagonalPath, leftEdgePathB;
    Path basePath, baseDiagonalPath;
    Path faceADiagonalPath, faceBDiagonalPath, faceBPath;

    double rectWidth, rectHeight, diagonalLength;
    float baseAngle;
    /**
     * Screen lengths in pixels of the drawn diagonals, not measures of a real cuboid.
     */
    double baseDiagonal, spaceDiagonal;
    /**
     * Degrees at the back bottom right vertex between the space diagonal and the base diagonal.
     */
    float spaceAngle;
    /**
     * Degrees at the front top left vertex between the space diagonal and the vertical front edge.
     * By alternate angles this equals the angle at the back bottom right vertex between straight
     * up and the space diagonal, which is where it is drawn.
     */
    float heightAngle;

    /**
     * Later calls paint over earlier ones, so each highlight is drawn after the plain shape it
     * covers.
     */
    private void drawDiagram(Canvas canvas) {

        // Area and Volume tint all three visible faces at once. Each shape gets its fill before
        // its stroke so the outline stays visible.
        if(selected == DiagramElement.Area || selected == DiagramElement.Volume) {
            // values highlighted
            canvas.drawRect(bounds, highlightFillPaint);
            canvas.drawRect(bounds, highlightPaint);
            canvas.drawPath(frontFacePath, highlightFillPaint);
            canvas.drawPath(frontFacePath, highlightPaint);
            canvas.drawPath(rightFacePath, highlightFillPaint);
            canvas.drawPath(rightFacePath, highlightPaint);
            // Hidden edges go on after the face fills so the fills cannot cover them.
            canvas.drawPath(leftEdgePathA, selectedEdgePaint);
            canvas.drawPath(leftEdgePathB, selectedEdgePaint);
            // Android arc angles run clockwise from the positive x axis, so 270 points straight
            // up. The β wedge spans from straight up back by heightAngle to the space diagonal,
            // and the α wedge continues from there by spaceAngle to the base diagonal.
            canvas.drawArc(angleRect, 270f-heightAngle-spaceAngle, spaceAngle, true, edgePaint);
            canvas.drawArc(angleRect, 270f-heightAngle, heightAngle, true, edgePaint);

        } else {
            // values not highlighted
            canvas.drawPath(frontFacePath, fillPaint);
            canvas.drawPath(frontFacePath, outlinePaint);
            canvas.drawPath(rightFacePath, fillPaint);
            canvas.drawPath(rightFacePath, outlinePaint);

            if(selected == DiagramElement.FaceAArea) {
                canvas.drawRect(bounds, highlightFillPaint);
                canvas.drawRect(bounds, highlightPaint);
            } else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, outlinePaint);
            }
            // The base face lies behind the lower part of the front face in this view. After
            // tinting it, the front outline is redrawn over the tint and its bottom edge restroked
            // in the highlight paint.
            if (selected == DiagramElement.BaseArea) {
                canvas.drawPath(basePath, highlightFillPaint);
                canvas.drawPath(basePath, highlightPaint);
                canvas.drawRect(bounds, outlinePaint);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            }
            if (selected == DiagramElement.FaceBArea) {
                canvas.drawPath(faceBPath, highlightFillPaint);
                canvas.drawPath(faceBPath, highlightPaint);
            }

            canvas.drawPath(leftEdgePathA, edgePaint);
            canvas.drawPath(leftEdgePathB, edgePaint);
            canvas.drawArc(angleRect, 270f-heightAngle-spaceAngle, spaceAngle, true, edgePaint);
            canvas.drawArc(angleRect, 270f-heightAngle, heightAngle, true, edgePaint);
        }

        if(selected == DiagramElement.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(angleRect, 270f-heightAngle-spaceAngle, spaceAngle, true, selectedEdgePaint);
            // The α label sits just left of the back bottom right vertex, where both wedges meet.
            canvas.drawText("α", bounds.right+labelOffset-density*15f, bounds.bottom-labelOffset, labelPaint);
        } else if(selected == DiagramElement.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(angleRect, 270f-heightAngle, heightAngle, true, selectedEdgePaint);
            canvas.drawText("β", bounds.right+labelOffset-density*10f, bounds.bottom-labelOffset-density*10f, labelPaint);
        }

        if(selected == DiagramElement.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, selectedEdgePaint);
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, density*-5, textPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, edgePaint);
        }

        if(selected == DiagramElement.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, selectedEdgePaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, edgePaint);
        }
        // Only the space diagonal is labelled whether or not it is selected.
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, density*-5, textPaint);

        if (selected == DiagramElement.FaceADiagonal) {
            canvas.drawPath(faceADiagonalPath, selectedEdgePaint);
            canvas.drawTextOnPath("d₂", faceADiagonalPath, 0, density*-5, textPaint);
        } else {
            canvas.drawPath(faceADiagonalPath, edgePaint);
        }

        if (selected == DiagramElement.FaceBDiagonal) {
            canvas.drawPath(faceBDiagonalPath, selectedEdgePaint);
            canvas.drawTextOnPath("d₃", faceBDiagonalPath, 0, density*-5, textPaint);
        } else {
            canvas.drawPath(faceBDiagonalPath, edgePaint);
        }


        // Front bottom edge, running left to right, which carries label "a".
        Path textOnPath = new Path();
        textOnPath.moveTo(bounds.left, bounds.bottom);
        textOnPath.lineTo(bounds.right, bounds.bottom);
        if(selected == DiagramElement.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            // End ticks extend 5 raw pixels each way and are not scaled by density.
            canvas.drawLine(bounds.right, bounds.bottom-5, bounds.right, bounds.bottom+5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom-5, bounds.left, bounds.bottom+5, highlightPaint);
        } else if (selected == DiagramElement.SideB) {
            canvas.drawLine(bounds.right,bounds.bottom,
                    bounds.right+labelOffset,bounds.bottom-labelOffset, highlightPaint);
        }
        canvas.drawTextOnPath("a", textOnPath, 0, density*-5, textPaint);
        textOnPath = new Path();
        textOnPath.moveTo(bounds.right,bounds.bottom);
        textOnPath.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset);
        // A positive vOffset puts "b" on the opposite side of its edge from the labels drawn with
        // -5dp.
        canvas.drawTextOnPath("b", textOnPath, 0, density*16, textPaint);
        textOnPath = new Path();
        // Back right vertical edge, drawn bottom to top. It is reused below as the Height
        // highlight.
        textOnPath.moveTo(bounds.right+labelOffset,bounds.bottom-labelOffset);
        textOnPath.lineTo(bounds.right+labelOffset,bounds.top-labelOffset);
        canvas.drawTextOnPath("c", textOnPath, 0, density*13, textPaint);
        if(selected == DiagramElement.Height) {
            canvas.drawPath(textOnPath, highlightPaint);
            canvas.drawLine(bounds.right+labelOffset-5 ,bounds.top-labelOffset,
                    bounds.right+labelOffset+5 ,bounds.top-labelOffset, highlightPaint);
            canvas.drawLine(bounds.right+labelOffset-5 ,bounds.bottom-labelOffset,
                    bounds.right+labelOffset+5 ,bounds.bottom-labelOffset, highlightPaint);
        }
        textOnPath.reset();
    }

    @Override
    public void setMode(int mode) {
        // mode is an index into DiagramElement's declared order; an out-of-range value throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw with the new selection.
        selected = DiagramElement.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the diagram lies on top of it.
        super.onDraw(canvas);
        drawDiagram(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int sWidth = getWidth();
        int sHeight = getHeight();
        int lesser = Math.min(sWidth, sHeight);

        int insets = inset;

        // For example, density 2 gives 30*2 = 60 pixels, and density 1.5 gives (int)(25*1.5) = 37.
        labelOffset = (int)((density<2f ? 25 : 30)*density);

        int centralPointWidth = (int)(23f*density);


        // The cuboid is fitted into a centred square of side lesser. With width 600, height 800,
        // inset 10 and labelOffset 60, bounds is (25, 170, 515, 690). The back face then reaches x
        // 575 and y 110, leaving 25 pixels right and exactly the inset above within the square.
        bounds.set(((sWidth-lesser)/2)+insets+labelOffset/4,
                (((sHeight-lesser)/2) + insets+labelOffset),
                ((sWidth-lesser)/2)+lesser-insets-labelOffset-labelOffset/4,
                (((sHeight-lesser)/2)) + lesser - insets);

        cornerRect.set(bounds.right-centralPointWidth, bounds.bottom-centralPointWidth, bounds.right+centralPointWidth, bounds.bottom+centralPointWidth);

        // Top face: the front top edge joined to the back top edge.
        frontFacePath = new Path();
        frontFacePath.moveTo(bounds.left, bounds.top);
        frontFacePath.lineTo(bounds.left+labelOffset, bounds.top-labelOffset);
        frontFacePath.lineTo(bounds.right+labelOffset, bounds.top-labelOffset);
        frontFacePath.lineTo(bounds.right, bounds.top);
        frontFacePath.close();


        rightFacePath = new Path();
        rightFacePath.moveTo(bounds.right, bounds.top);
        rightFacePath.lineTo(bounds.right+labelOffset, bounds.top-labelOffset);
        rightFacePath.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);
        rightFacePath.lineTo(bounds.right, bounds.bottom);
        rightFacePath.close();

        leftEdgePathA = new Path();
        leftEdgePathA.moveTo(bounds.left+labelOffset, bounds.top-labelOffset);
        leftEdgePathA.lineTo(bounds.left+labelOffset, bounds.bottom-labelOffset);
        leftEdgePathA.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);

        leftEdgePathB = new Path();
        leftEdgePathB.moveTo(bounds.left+labelOffset, bounds.bottom-labelOffset);
        leftEdgePathB.lineTo(bounds.left, bounds.bottom);

        // Runs from the front top left vertex to the back bottom right vertex.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left, bounds.top);
        spaceDiagonalPath.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);

        faceADiagonalPath = new Path();
        faceADiagonalPath.moveTo(bounds.left, bounds.top);
        faceADiagonalPath.lineTo(bounds.right, bounds.bottom);

        basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.left+labelOffset, bounds.bottom-labelOffset);
        basePath.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);
        basePath.lineTo(bounds.right, bounds.bottom);
        basePath.close();

        // Runs from the front bottom left vertex to the back bottom right vertex, across the base.
        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left, bounds.bottom);
        baseDiagonalPath.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);

        rectWidth = bounds.right-bounds.left;
        rectHeight = bounds.bottom - bounds.top;
        diagonalLength = Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left)
                + (bounds.bottom-bounds.top)*(bounds.bottom-bounds.top));
        baseAngle = (float)Math.toDegrees(Math.acos((rectWidth)/diagonalLength));
        baseAngle = (float)MathUtils.inverseTrig(TrigFunction.Kind.Cos, rectWidth/diagonalLength);

        cornerRect.set(bounds.right-centralPointWidth, bounds.bottom-centralPointWidth, bounds.right+centralPointWidth, bounds.bottom+centralPointWidth);
        leftCornerRect.set(bounds.left-centralPointWidth, bounds.top-centralPointWidth, bounds.left+centralPointWidth, bounds.top+centralPointWidth);
        // Screen length of baseDiagonalPath. Its dx is right+labelOffset-left and its dy is
        // labelOffset.
        baseDiagonal = Math.sqrt((bounds.right+labelOffset-bounds.left)*(bounds.right+labelOffset-bounds.left) + (labelOffset)*(labelOffset));
        angleRect.set(bounds.right+labelOffset-centralPointWidth, bounds.bottom-labelOffset-centralPointWidth,
                bounds.right+labelOffset+centralPointWidth, bounds.bottom-labelOffset*1+centralPointWidth);

        spaceDiagonal = Math.sqrt((bounds.right+labelOffset-bounds.left)*(bounds.right+labelOffset-bounds.left)
                +(bounds.bottom-labelOffset-bounds.top)*(bounds.bottom-labelOffset-bounds.top));
        // The law of cosines applies in the screen triangle of the front top left, front bottom
        // left and back bottom right vertices, with sides rectHeight, baseDiagonal and
        // spaceDiagonal. With the example bounds, 520, 553.3 and 717.0 give spaceAngle ≈ 46.1 and
        // heightAngle ≈ 50.1. The remaining 83.8 matches the angle at the front bottom left
        // vertex.
        spaceAngle = (float)Math.toDegrees(Math.acos(((spaceDiagonal*spaceDiagonal)+(baseDiagonal*baseDiagonal)-rectHeight*rectHeight)
                /(2*spaceDiagonal*baseDiagonal)));

        heightAngle = (float)Math.toDegrees(Math.acos(((spaceDiagonal*spaceDiagonal)+(rectHeight*rectHeight)-baseDiagonal*baseDiagonal)
                /(2*spaceDiagonal*rectHeight)));

        // Diagonal of the right face, from the front bottom right vertex to the back top right
        // vertex.
        faceBDiagonalPath = new Path();
        faceBDiagonalPath.moveTo(bounds.right+0, bounds.bottom);
        faceBDiagonalPath.lineTo(bounds.right+labelOffset, bounds.top-labelOffset);

        // Encloses the same four vertices as rightFacePath, starting from the front bottom right
        // vertex.
        faceBPath = new Path();
        faceBPath.moveTo(bounds.right+0, bounds.bottom);
        faceBPath.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);
        faceBPath.lineTo(bounds.right+labelOffset, bounds.top-labelOffset);
        faceBPath.lineTo(bounds.right, bounds.top);
        faceBPath.close();
    }


}
