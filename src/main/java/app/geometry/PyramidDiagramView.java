/*
 * Draws a perspective sketch of a pyramid on a foreshortened hexagonal base and emphasises the
 * element picked by the current DiagramMode2. onSizeChanged derives every coordinate from the view
 * size and apexOffset. It builds the base, the apex, edges, heights and two cross-section
 * triangles as Paths, then gets arc sweeps from three TriangleSolver runs on measured screen
 * lengths. setMode stores the mode and invalidates, and onDraw hands the canvas to drawDiagram,
 * which only reads those fields and picks paints per mode. Geometry and drawing share state
 * through fields, so onSizeChanged must have run before the first draw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.DiagramMode2;
import app.triangle3.ShapeType;
import app.triangle3.TriangleElement2;
import app.triangle3.TriangleSolver;

/**
 * Each Path and angle field below is rebuilt together in onSizeChanged and read in drawDiagram. A
 * new diagram element therefore needs a build step there and a mode-keyed draw step here.
 */
public class PyramidDiagramView extends ShapeView3 {

    protected Paint edgePaint = PaintFactory.createAccentStrokePaint();
    protected Paint hiddenEdgePaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint fillPaint;

    protected Paint faceFillPaint;
    protected Paint arcFillPaint;

    // ========= LATERALS =================
    Path lateralLeft;
    /**
     * lateralLeft and lateralRight run from the apex to the two back base vertices. lateralBack
     * runs to the leftmost vertex and lateralFront to the rightmost one.
     */
    Path lateralRight;
    Path lateralFront;
    Path lateralBack;
    /**
     * Open two-segment paths: apex to the leftmost (or rightmost) vertex, then on to the nearer
     * front base vertex. frontEdge is the closed front face triangle.
     */
    Path leftSideEdge;
    Path rightSideEdge;
    Path frontEdge;

    /**
     * frontFace is the whole hexagonal base, closed. sideOutline is its back half and sideFace its
     * front half, both open, so hidden and visible base edges can take different paints.
     * outlineFrame is the same hexagon placed against the top of the view.
     */
    Path frontFace;
    Path outlineFrame;
    Path sideFace;
    Path sideOutline;

    /**
     * Sides of the apothem cross-section: apex to the front-right edge midpoint, midpoint to
     * midpoint, and apex to the back-left edge midpoint.
     */
    double sideLengthA;
    double sideLengthB;
    double sideLengthC;


    // ============ ANGLES ================
    float lateralAngleSweep;
    /**
     * Sweeps passed to Canvas.drawArc, which reads degrees. lateralAngleSweep is the apex angle of
     * the front face. epsilonAngleSweep is at the leftmost vertex, baseAngleSweep at the
     * front-left vertex, and lateralEdgesAngleSweep is the apex angle between the edges to the
     * leftmost and rightmost vertices.
     */
    float epsilonAngleSweep;
    float baseAngleSweep;
    float lateralEdgesAngleSweep;

    /**
     * Null until setMode runs; every equality test in drawDiagram is then false, so the default
     * branches draw.
     */
    private DiagramMode2 mode;

    /**
     * labelBoundsA and labelBoundsB are squares of half-width labelSize around base points.
     * arcBounds is shared by every arc and reset in drawDiagram before each use.
     */
    RectF labelBoundsA;
    RectF labelBoundsB;
    RectF arcBounds;
    float arcRadius;

    /**
     * Vertical inset that flattens the hexagon: the middle vertices rise baseHeight-labelOffset
     * above the bottom and the back vertices twice that.
     */
    float labelOffset;

    // ============ BASE =============
    Path baseOutline;
    Path baseLeftSegment;
    Path baseRightSegment;
    /**
     * Screen distances from the apex to the front-left (left+sideUnit) and front-right
     * (left+2*sideUnit) vertices. The apex x sits midway, so these differ only through int
     * truncation of apexPoint.x.
     */
    float apexToLeftBase;
    float apexToRightBase;

    // =================
    Path baseDiagonal;
    /**
     * Length of the horizontal baseDiagonal, so it equals 2*sideUnit+labelOffsetX.
     */
    float diagonalLength;

    // ============= HEIGHTS =============
    Path heightLine;
    /**
     * lateralHeightLine ends at the midpoint of the front-right base edge and lateralMidLine at
     * the midpoint of the back-left edge. heightLine drops vertically from the apex to the level
     * of the leftmost and rightmost vertices.
     */
    Path lateralHeightLine;
    Path lateralMidLine;

    // ============= APEXES and HEIGHTS ============
    Point apexPoint;
    /**
     * 30dp when density is below 2, otherwise 35dp. It also becomes baseHeight, so it fixes the
     * size of the whole base.
     */
    int apexOffset;

    double baseWidth;
    /**
     * Vertical pixel length of heightLine; baseWidth is a copy of sideUnit.
     */
    double heightDelta;

    Rect baseRect;

    /**
     * Back-left edge midpoint, the far end of baseSpanLine. baseMidX/Y below hold the front-right
     * edge midpoint.
     */
    float midpointX;
    float midpointY;
    /**
     * Vertical drop from the apex to baseMid, the numerator of the arcsine for baseAngleStart.
     */
    float heightAboveBase;

    /**
     * Lengths of lateralBack and lateralFront measured with PathMeasure; they feed trigSolver.
     */
    float lateralLengthA;
    float lateralLengthB;

    // ============ Cross-section =======================
    Path crossSectionPath;
    /**
     * crossSectionPath joins the apex and the two edge midpoints. crossSectionEdgePath joins the
     * apex and the leftmost and rightmost vertices. slantEdge is assigned the same object as
     * lateralFront.
     */
    Path crossSectionEdgePath;
    Path sectionLine;
    Path slantEdge;

    float baseMidX;
    float baseMidY;

    // =========== Angle/sweep arcs ============================
    float baseAngleStart;
    /**
     * baseAngleStart is the angle below horizontal of the apex-to-baseMid line. apexAngleSweep and
     * crossSectionAngleSweep are the apothem triangle's angles at the apex and at baseMid.
     */
    float apexAngleSweep;
    float crossSectionAngleSweep;


    /**
     * Display density factor; dp constants are multiplied by it to get pixels.
     */
    protected final float density;

    Path halfSectionLine;

    // ============= Dimension Paths ============
    Path baseSpanLine;

    /**
     * Only paints and reusable rects are created here. Every Path stays null until onSizeChanged,
     * which drawDiagram depends on.
     */
    public PyramidDiagramView(Context context, DiagramConfig config) {
        super(context);

        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        fillPaint = PaintFactory.createLabelPaint();
        faceFillPaint = PaintFactory.createDashedAccentPaint();
        arcFillPaint = PaintFactory.createDashedPaint();

        density = getContext().getResources().getDisplayMetrics().density;
        baseRect = new Rect();
        arcBounds = new RectF();
        labelBoundsA = new RectF();
        labelBoundsB = new RectF();
        new RectF();
        // Arc radius in pixels, e.g. 40 at density 2.
        arcRadius = 20*density;
        labelOffset = PaintFactory.applyScaleInt(10);

    }

    /**
     * Paints in layers, and each drawPath covers what came before it, so fills precede the strokes
     * that outline them. The order is base and faces, angle arcs, cross-sections, then dimensions.
     */
    private void drawDiagram(Canvas canvas) {

        // =========== BACKGROUND ============
        if((mode==DiagramMode2.Area) || (mode==DiagramMode2.Volume)){
            canvas.drawPath(frontFace, fillPaint);
            canvas.drawPath(frontEdge, fillPaint);
            canvas.drawPath(leftSideEdge, fillPaint);
            canvas.drawPath(rightSideEdge, fillPaint);
            canvas.drawPath(lateralBack, highlightPaint);
            canvas.drawPath(lateralFront, highlightPaint);
            canvas.drawPath(sideOutline, arcFillPaint);
            canvas.drawPath(sideFace, highlightPaint);
            canvas.drawPath(frontEdge, highlightPaint);
            canvas.drawPath(lateralRight, arcFillPaint);
            canvas.drawPath(lateralLeft, arcFillPaint);
        } else {
            canvas.drawPath(frontFace, hiddenEdgePaint);
            canvas.drawPath(frontEdge, hiddenEdgePaint);
            canvas.drawPath(leftSideEdge, hiddenEdgePaint);
            canvas.drawPath(rightSideEdge, hiddenEdgePaint);
            canvas.drawPath(lateralRight, faceFillPaint);
            canvas.drawPath(lateralLeft, faceFillPaint);

            // BaseArea fills and outlines the whole hexagon. Otherwise the back half of the base
            // gets faceFillPaint and the front half edgePaint.
            if (mode==DiagramMode2.BaseArea){
                canvas.drawPath(frontFace, fillPaint);
                canvas.drawPath(frontFace, highlightPaint);
            } else {
                canvas.drawPath(sideOutline, faceFillPaint);
                canvas.drawPath(sideFace, edgePaint);
            }

            canvas.drawPath(lateralBack, edgePaint);
            canvas.drawPath(lateralFront, edgePaint);
            canvas.drawPath(frontEdge, edgePaint);
            // Drawn after the lateral edges so the emphasised front base edge stays on top.
            if (mode==DiagramMode2.BaseArea){
                canvas.drawPath(baseLeftSegment, highlightPaint);
            }
        }

        // Layered over either branch above, so the front triangle ends up filled and outlined.
        if (mode==DiagramMode2.FaceArea){
            canvas.drawPath(frontEdge, fillPaint);
            canvas.drawPath(frontEdge, highlightPaint);
        }

        // ============== ANGLES/SWEEPS ====================
        arcBounds.set(apexPoint.x-arcRadius, baseRect.top - apexOffset-arcRadius, apexPoint.x+arcRadius, baseRect.top - apexOffset+arcRadius);
        if (mode==DiagramMode2.AngleApex){
            canvas.drawPath(lateralHeightLine, faceFillPaint);
            canvas.drawPath(lateralMidLine, faceFillPaint);
            // Starts along the apex-to-baseMid line and sweeps clockwise on screen by the apex
            // angle toward the back-left midpoint. useCenter true draws a wedge.
            canvas.drawArc(arcBounds, baseAngleStart, apexAngleSweep, true, arcFillPaint);
            canvas.drawText("\u03b1", arcBounds.centerX(), arcBounds.centerY()+density*18.0f, textPaint);
        } else if (mode == DiagramMode2.AngleCrossSection ){
            arcBounds.set(baseMidX-arcRadius, baseMidY-arcRadius, baseMidX+arcRadius, baseMidY+arcRadius);
            canvas.drawPath(baseSpanLine, faceFillPaint);
            canvas.drawPath(lateralHeightLine, faceFillPaint);
            // The start reduces to baseAngleStart-crossSectionAngleSweep+180. With 60 and 50 the
            // arc runs from 190 to 240 degrees, ending on the direction from baseMid back to the
            // apex, which is baseAngleStart+180.
            canvas.drawArc(arcBounds, 90.0f-crossSectionAngleSweep-(90-baseAngleStart)+180, crossSectionAngleSweep, true, arcFillPaint);
            canvas.drawText("\u03b2", arcBounds.centerX()-10*density, arcBounds.centerY()-7*density, textPaint);
        } else if (mode==DiagramMode2.AngleBaseAndLateralEdges){
            // Centred on the front-left vertex; runs from -baseAngleSweep, up toward the apex,
            // clockwise to 0 along the front base edge.
            arcBounds.set(baseRect.left+sideUnit-arcRadius, baseRect.bottom-arcRadius, baseRect.left+sideUnit+arcRadius, baseRect.bottom+arcRadius);
            canvas.drawArc(arcBounds, -baseAngleSweep, baseAngleSweep, true, arcFillPaint);
            canvas.drawText("\u03b3", arcBounds.centerX()+10*density, arcBounds.centerY()-7*density, textPaint);
        } else if (mode==DiagramMode2.AngleLateralEdges){
            arcBounds.set(apexPoint.x-arcRadius, apexPoint.y-arcRadius, apexPoint.x+arcRadius, apexPoint.y+arcRadius);
            // Centred on 90 degrees, straight down on screen. A sweep of 40 runs from 70 to 110.
            canvas.drawArc(arcBounds, (180-lateralAngleSweep)/2.0f, lateralAngleSweep, true, arcFillPaint);
        } else if (mode==DiagramMode2.AngleLateralEdgeAndBase){
            arcBounds.set(baseRect.left+sideUnit*0.5f-arcRadius, baseRect.bottom-baseHeight+labelOffset-arcRadius,
                    baseRect.left+sideUnit*0.5f+arcRadius, baseRect.bottom-baseHeight+labelOffset+arcRadius);
            // Centred on the leftmost vertex; ends at 0 degrees, along baseDiagonal.
            canvas.drawArc(arcBounds, -epsilonAngleSweep, epsilonAngleSweep, true, arcFillPaint);
            canvas.drawText("\u03b5", arcBounds.centerX()+10*density, arcBounds.centerY()-5*density, textPaint);
        } else if (mode==DiagramMode2.AngleOppositeLateralEdges){
            arcBounds.set(apexPoint.x-arcRadius, apexPoint.y-arcRadius, apexPoint.x+arcRadius, apexPoint.y+arcRadius);
            canvas.drawArc(arcBounds, (180-lateralEdgesAngleSweep)/2.0f, lateralEdgesAngleSweep, true, arcFillPaint);
        }


        // ============= CROSS-SECTIONS ==========
        if (mode == DiagramMode2.AreaCrossSection) {
            // Drawn over the base layer, and frontEdge is stroked again afterwards so the face
            // edges sit on top of the section.
            canvas.drawPath(crossSectionPath, fillPaint);
            canvas.drawPath(crossSectionPath, highlightPaint);
            canvas.drawPath(frontEdge, edgePaint);
        }

        if (mode == DiagramMode2.AreaCrossSectionByEdges) {
            canvas.drawPath(crossSectionEdgePath, fillPaint);
            canvas.drawPath(crossSectionEdgePath, highlightPaint);
            canvas.drawPath(frontEdge, edgePaint);
            // Back edges are stroked again after the section so they are painted over it.
            canvas.drawPath(lateralRight, faceFillPaint);
            canvas.drawPath(lateralLeft, faceFillPaint);
            canvas.drawPath(sideOutline, faceFillPaint);
        }

        // ============= DIMENSIONS ==========
        if (mode == DiagramMode2.BaseDiagonal) {
            // The diagonal is always drawn but only emphasised and labelled in BaseDiagonal mode.
            // A negative vOffset puts the letter above the path.
            canvas.drawPath(baseDiagonal, arcFillPaint);
            canvas.drawTextOnPath("d", baseDiagonal, 0.0f,-5*density, textPaint);
        } else {
            canvas.drawPath(baseDiagonal, faceFillPaint);
        }

        if (mode == DiagramMode2.SideLength) {
            canvas.drawPath(baseLeftSegment, highlightPaint);
        }
        // Both visible front base edges are labelled in every mode. A positive vOffset of 12dp
        // sets the text below each path.
        canvas.drawTextOnPath("a", baseLeftSegment, 0.0f,12*density, textPaint);
        canvas.drawTextOnPath("a", baseRightSegment, 0.0f,12*density, textPaint);


        if (mode == DiagramMode2.Height) {
            // Height is drawn in every mode, emphasised only in Height mode.
            canvas.drawPath(heightLine, arcFillPaint);
            canvas.drawTextOnPath("H", heightLine, 0.0f,-5*density, textPaint);
        } else {
            canvas.drawPath(heightLine, faceFillPaint);
        }

        if (mode==DiagramMode2.LateralHeight){
            canvas.drawPath(lateralHeightLine, arcFillPaint);
            canvas.drawTextOnPath("h\u2081", lateralHeightLine, 0.0f,-5*density, textPaint);
        }

        if (mode==DiagramMode2.BaseSpan){
            canvas.drawPath(baseSpanLine, arcFillPaint);
            canvas.drawTextOnPath("S", baseSpanLine, 0.0f,-5*density, textPaint);
        }

        if (mode==DiagramMode2.LateralEdge){
            // slantEdge is the lateralFront object, so this restrokes the apex-to-rightmost-vertex
            // edge.
            canvas.drawPath(slantEdge, highlightPaint);
            canvas.drawTextOnPath("b", slantEdge, 0.0f,-5*density, textPaint);
        }
    }

    @Override
    public void setMode(int modeIndex) {
        // The index is read as an ordinal; an index outside the enum's range throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw.
        mode = DiagramMode2.values()[modeIndex];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first and the diagram goes on top.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Float copy of apexOffset: half the unflattened hexagon height.
     */
    float baseHeight;

    // horizontal step of the base, derived from the apex offset
    float sideUnit;

    /**
     * Rebuilds every path, length and angle from the new size. The statements are order-dependent,
     * because later ones reuse locals and fields set earlier.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        int width = getWidth();
        int height = getHeight();
        height = height-PaintFactory.applyScaleInt(5);
        // Height is reduced by a scaled 5 first, then the drawing is fitted into the centred
        // square of the smaller dimension.
        int side = Math.min(width, height);

        int margin = (int)(10*density);
        apexOffset = (int)((density<2.0f) ? 30*density : 35*density);
        int labelSize = (int)(23*density);
        // Example at density 2 with width 500 and height 405: height becomes 400, side 400, margin
        // 20, apexOffset 70, apexOffset/4 17, giving left 87, top 90, right 343, bottom 380.
        baseRect.set((width - side)/2 + margin + (apexOffset/4), (height - side)/2 + margin + apexOffset,
                (width - side)/2 + side - margin - apexOffset - (apexOffset/4), (height - side)/2 + side - margin);

        // Parallelogram with its top edge shifted apexOffset up and right.
        baseOutline = new Path();
        baseOutline.moveTo(baseRect.left,  baseRect.bottom);
        baseOutline.lineTo(baseRect.left+apexOffset, baseRect.bottom-apexOffset);
        baseOutline.lineTo(baseRect.right+apexOffset, baseRect.bottom-apexOffset);
        baseOutline.lineTo(baseRect.right, baseRect.bottom);
        baseOutline.close();

        baseHeight = apexOffset;
        double baseTriangleHeight = baseHeight*2.0f;

        // A regular hexagon's width across flats is √3 times its side, so side = 2*baseHeight/√3.
        // apexOffset 70 gives about 80.8.
        sideUnit = (float)(baseTriangleHeight/Math.sqrt(3));
        float labelOffsetX = PaintFactory.applyScaleInt(7);

        apexPoint = new Point();
        // Horizontal centre of the front edge (left+1.5*sideUnit), apexOffset above baseRect.top.
        // The example above gives x 208 after truncation and y 20.
        apexPoint.x = (int)(baseRect.left + sideUnit + sideUnit/2.0f);
        apexPoint.y = baseRect.top - apexOffset;

        // Vertices in order: back-left, back-right, rightmost, front-right, front-left, leftmost.
        // The back and rightmost vertices are also shifted right by labelOffsetX.
        frontFace = new Path();
        frontFace.moveTo(baseRect.left + sideUnit + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);
        frontFace.lineTo(baseRect.left + sideUnit*2 + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);
        frontFace.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);
        frontFace.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);
        frontFace.lineTo(baseRect.left + sideUnit, baseRect.bottom);
        frontFace.lineTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);
        frontFace.close();

        // Left open so only the three edges of each half are stroked and no closing chord appears.
        sideOutline = new Path();
        sideOutline.moveTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);
        sideOutline.lineTo(baseRect.left + sideUnit + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);
        sideOutline.lineTo(baseRect.left + sideUnit*2 + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);
        sideOutline.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);

        sideFace = new Path();
        sideFace.moveTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);
        sideFace.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);
        sideFace.lineTo(baseRect.left + sideUnit, baseRect.bottom);
        sideFace.lineTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);

        // outlineFrame uses y values measured from topOffset, not from baseRect.bottom.
        float topOffset = PaintFactory.applyScaleInt(2);
        outlineFrame = new Path();
        outlineFrame.moveTo(baseRect.left + sideUnit + labelOffsetX, labelOffset+topOffset);
        outlineFrame.lineTo(baseRect.left + sideUnit*2 + labelOffsetX, labelOffset+topOffset);
        outlineFrame.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseHeight+topOffset);
        outlineFrame.lineTo(baseRect.left + sideUnit*2, baseHeight*2.0f+topOffset-labelOffset);
        outlineFrame.lineTo(baseRect.left + sideUnit, baseHeight*2.0f+topOffset-labelOffset);
        outlineFrame.lineTo(baseRect.left + sideUnit*0.5f, baseHeight+topOffset);
        outlineFrame.close();

        frontEdge = new Path();
        frontEdge.moveTo(apexPoint.x, apexPoint.y);
        frontEdge.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);
        frontEdge.lineTo(baseRect.left + sideUnit, baseRect.bottom);
        frontEdge.close();

        lateralLeft = new Path();
        lateralLeft.moveTo(apexPoint.x, apexPoint.y);
        lateralLeft.lineTo(baseRect.left + sideUnit + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);

        lateralRight = new Path();
        lateralRight.moveTo(apexPoint.x, apexPoint.y);
        lateralRight.lineTo(baseRect.left + sideUnit*2 + labelOffsetX, baseRect.bottom - baseHeight*2.0f+labelOffset*2);

        lateralBack = new Path();
        lateralBack.moveTo(apexPoint.x, apexPoint.y);
        lateralBack.lineTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);

        lateralFront = new Path();
        lateralFront.moveTo(apexPoint.x, apexPoint.y);
        lateralFront.lineTo(baseRect.left + sideUnit*2.5f+labelOffsetX, baseRect.bottom - baseHeight+labelOffset);

        // One PathMeasure is reused later for baseDiagonal through setPath.
        PathMeasure pathMeasure = new PathMeasure(lateralBack, false);
        lateralLengthA = pathMeasure.getLength();
        pathMeasure.setPath(lateralFront, false);
        lateralLengthB = pathMeasure.getLength();

        leftSideEdge = new Path();
        leftSideEdge.moveTo(apexPoint.x, apexPoint.y);
        leftSideEdge.lineTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);
        leftSideEdge.lineTo(baseRect.left + sideUnit, baseRect.bottom);

        rightSideEdge = new Path();
        rightSideEdge.moveTo(apexPoint.x, apexPoint.y);
        rightSideEdge.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);
        rightSideEdge.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);

        // Shared reference: anything that changes lateralFront changes slantEdge.
        slantEdge = lateralFront;

        heightLine = new Path();
        heightLine.moveTo(apexPoint.x, apexPoint.y);
        heightLine.lineTo(apexPoint.x, baseRect.bottom - baseHeight+labelOffset);
        // Difference between the foot of heightLine and the apex y.
        heightDelta = baseRect.bottom - baseHeight+labelOffset - apexPoint.y;

        baseLeftSegment = new Path();
        baseLeftSegment.moveTo(baseRect.left + sideUnit, baseRect.bottom);
        baseLeftSegment.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);
        // Euclidean distances computed directly, rather than with PathMeasure, because no Path
        // joins the apex to these vertices.
        apexToLeftBase = (float)Math.sqrt((baseRect.left+sideUnit-apexPoint.x)*(baseRect.left+sideUnit-apexPoint.x) + (baseRect.bottom-apexPoint.y)*(baseRect.bottom-apexPoint.y));
        apexToRightBase = (float)Math.sqrt((baseRect.left+sideUnit*2-apexPoint.x)*(baseRect.left+sideUnit*2-apexPoint.x) + (baseRect.bottom-apexPoint.y)*(baseRect.bottom-apexPoint.y));

        baseRightSegment = new Path();
        baseRightSegment.moveTo(baseRect.left + sideUnit*2, baseRect.bottom);
        baseRightSegment.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);

        lateralHeightLine = new Path();
        lateralHeightLine.moveTo(apexPoint.x, apexPoint.y);
        float midOffsetX;
        float labelOffsetY;
        // Half of each coordinate difference added to the lower endpoint gives the edge midpoint:
        // midOffsetX = (sideUnit/2+labelOffsetX)/2 and labelOffsetY = (baseHeight-labelOffset)/2.
        midOffsetX = (baseRect.left + sideUnit*2.5f + labelOffsetX - (baseRect.left + sideUnit*2)) / 2.0f;
        labelOffsetY = (baseRect.bottom - (baseRect.bottom - baseHeight+labelOffset)) / 2.0f;
        lateralHeightLine.lineTo(baseRect.left + sideUnit*2 + midOffsetX, baseRect.bottom - labelOffsetY);

        lateralMidLine = new Path();
        lateralMidLine.moveTo(apexPoint.x, apexPoint.y);
        midOffsetX = (baseRect.left + sideUnit+labelOffsetX - (baseRect.left + sideUnit*0.5f)) / 2.0f;
        // The back-left edge has the same half-differences, since both vertices lie
        // baseHeight-labelOffset apart vertically.
        labelOffsetY = (baseRect.bottom - baseHeight+labelOffset - (baseRect.bottom - baseHeight*2+labelOffset*2)) / 2.0f;
        lateralMidLine.lineTo(baseRect.left + sideUnit*0.5f+midOffsetX, baseRect.bottom - baseHeight+labelOffset - labelOffsetY);

        //  BASE DIMENSION PATH
        baseSpanLine = new Path();
        // Recomputed so baseSpanLine joins the same two edge midpoints as the ends of
        // lateralMidLine and lateralHeightLine, passing through the base centre.
        midOffsetX = (baseRect.left + sideUnit+labelOffsetX - (baseRect.left + sideUnit*0.5f)) / 2.0f;
        labelOffsetY = (baseRect.bottom - baseHeight+labelOffset - (baseRect.bottom - baseHeight*2+labelOffset*2)) / 2.0f;
        baseSpanLine.moveTo(baseRect.left + sideUnit*0.5f+midOffsetX, baseRect.bottom - baseHeight+labelOffset - labelOffsetY);
        midOffsetX = (baseRect.left + sideUnit*2.5f + labelOffsetX - (baseRect.left + sideUnit*2)) / 2.0f;
        labelOffsetY = (baseRect.bottom - (baseRect.bottom - baseHeight+labelOffset)) / 2.0f;
        baseSpanLine.lineTo(baseRect.left + sideUnit*2 +midOffsetX, baseRect.bottom - labelOffsetY);

        // Same back-left midpoint as lateralMidLine's endpoint, kept as scalars for the distance
        // formulas.
        midpointX = baseRect.left + sideUnit*0.5f + (baseRect.left + sideUnit+labelOffsetX - (baseRect.left + sideUnit*0.5f)) / 2.0f;
        midpointY = baseRect.bottom - baseHeight+labelOffset - (baseRect.bottom - baseHeight+labelOffset - (baseRect.bottom - baseHeight*2+labelOffset*2)) / 2.0f;

        // Relies on midOffsetX and labelOffsetY still holding the front-right values from the
        // previous block; reordering those statements would move baseMid.
        baseMidX = baseRect.left + sideUnit*2 + midOffsetX;
        baseMidY = baseRect.bottom - labelOffsetY;

        sideLengthA = Math.sqrt((baseMidX-apexPoint.x)*(baseMidX-apexPoint.x) + (baseMidY-apexPoint.y)*(baseMidY-apexPoint.y));
        sideLengthB = Math.sqrt((midpointX-baseMidX)*(midpointX-baseMidX) + (midpointY-baseMidY)*(midpointY-baseMidY));
        sideLengthC = Math.sqrt((midpointX-apexPoint.x)*(midpointX-apexPoint.x) + (midpointY-apexPoint.y)*(midpointY-apexPoint.y));

        heightAboveBase = baseMidY - apexPoint.y;
        // The arcsine of vertical drop over length gives the angle below horizontal of the
        // apex-to-baseMid line. The result is used as a drawArc start angle, measured clockwise
        // from +x in view coordinates.
        baseAngleStart = (float)MathUtils.inverseTrig(TrigFunction.Sin, heightAboveBase/sideLengthA);

        // The code draws the Beta result at the apex, the corner facing side B (midpoint to
        // midpoint), and Gamma at baseMid, the corner facing side C.
        TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
        solver.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.valueOf((float)sideLengthA));
        solver.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.valueOf((float)sideLengthB));
        solver.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.valueOf((float)sideLengthC));
        solver.applyCosineRule(TriangleElement2.Beta);
        solver.applyCosineRule(TriangleElement2.Gamma);
        apexAngleSweep = (float)solver.getBeta().getValue();
        crossSectionAngleSweep = (float)solver.getGamma().getValue();

        // Same triangle the solver above measured, so the AreaCrossSection fill matches the
        // AngleApex and AngleCrossSection arcs.
        crossSectionPath = new Path();
        crossSectionPath.moveTo(baseRect.left + sideUnit*0.5f + (baseRect.left + sideUnit + labelOffsetX - (baseRect.left + sideUnit*0.5f))/2,
                baseRect.bottom - baseHeight+labelOffset -
                        (baseRect.bottom - baseHeight+labelOffset-(baseRect.bottom - baseHeight*2+labelOffset*2))/2);
        crossSectionPath.lineTo(baseRect.left + sideUnit*2 + (baseRect.left + sideUnit*2.5f + labelOffsetX - (baseRect.left + sideUnit*2))/2,
                baseRect.bottom - ( baseRect.bottom - ( baseRect.bottom - baseHeight+labelOffset))/2);
        crossSectionPath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionPath.close();

        sectionLine = new Path();
        sectionLine.moveTo(baseRect.left + sideUnit*0.5f, baseHeight+topOffset);
        sectionLine.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);

        // Horizontal line from the leftmost to the rightmost vertex, through the base centre.
        baseDiagonal = new Path();
        baseDiagonal.moveTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);
        baseDiagonal.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);
        pathMeasure.setPath(baseDiagonal, false);
        diagonalLength = pathMeasure.getLength();

        // Section through two opposite lateral edges: apex, leftmost and rightmost vertices.
        crossSectionEdgePath = new Path();
        crossSectionEdgePath.moveTo(baseRect.left + sideUnit*0.5f, baseRect.bottom - baseHeight+labelOffset);
        crossSectionEdgePath.lineTo(baseRect.left + sideUnit*2.5f + labelOffsetX, baseRect.bottom - baseHeight+labelOffset);
        crossSectionEdgePath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionEdgePath.close();

        halfSectionLine = new Path();
        halfSectionLine.moveTo(baseRect.left + sideUnit, baseHeight*2+topOffset-labelOffset);
        halfSectionLine.lineTo(baseRect.left + sideUnit*2, baseRect.bottom);

        // Square around the rightmost vertex. The arcBounds value set here stands only until
        // drawDiagram resets it.
        labelBoundsB.set(baseRect.left + sideUnit*2.5f + labelOffsetX - labelSize, baseRect.bottom - baseHeight+labelOffset - labelSize,
                baseRect.left + sideUnit*2.5f + labelOffsetX + labelSize, baseRect.bottom - baseHeight+labelOffset + labelSize);
        arcBounds.set(baseRect.left + sideUnit*2 - labelSize, baseRect.bottom - labelSize,
                baseRect.left + sideUnit*2 + labelSize, baseRect.bottom + labelSize);

        baseWidth = sideUnit;

        double baseSide = Math.sqrt(baseWidth*baseWidth+heightDelta*heightDelta);

        // Front face triangle: the Beta result faces apexToRightBase, so it sits at the front-left
        // vertex, where the AngleBaseAndLateralEdges arc is drawn. Gamma faces the front edge, so
        // it is the apex angle.
        TriangleSolver baseTrigSolver = new TriangleSolver(ShapeType.Triangle);
        baseTrigSolver.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.valueOf(apexToLeftBase));
        baseTrigSolver.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.valueOf(apexToRightBase));
        baseTrigSolver.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.valueOf((float)baseWidth));
        baseTrigSolver.applyCosineRule(TriangleElement2.Beta);
        baseTrigSolver.applyCosineRule(TriangleElement2.Gamma);
        baseAngleSweep = (float) baseTrigSolver.getBeta().getValue();
        lateralAngleSweep = (float) baseTrigSolver.getGamma().getValue();

        // Triangle apex, leftmost and rightmost vertices: Beta lands at the leftmost vertex and
        // Gamma at the apex between opposite lateral edges.
        TriangleSolver trigSolver = new TriangleSolver(ShapeType.Triangle);
        trigSolver.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.valueOf(lateralLengthA));
        trigSolver.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.valueOf(lateralLengthB));
        trigSolver.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.valueOf(diagonalLength));
        trigSolver.applyCosineRule(TriangleElement2.Beta);
        trigSolver.applyCosineRule(TriangleElement2.Gamma);
        epsilonAngleSweep = (float)trigSolver.getBeta().getValue();
        lateralEdgesAngleSweep = (float)trigSolver.getGamma().getValue();

        // Square around the front-left point of the top-anchored outlineFrame.
        labelBoundsA.set(baseRect.left + sideUnit - labelSize, topOffset+baseHeight*2-labelOffset - labelSize,
                baseRect.left + sideUnit + labelSize, topOffset+baseHeight*2-labelOffset + labelSize);

        Math.sqrt((sideUnit*2 + labelOffsetX)*(sideUnit*2 + labelOffsetX)
                + (baseRect.bottom-baseHeight*2+labelOffset-topOffset)*(baseRect.bottom-baseHeight*2+labelOffset-topOffset));

        Math.sqrt((sideUnit*2 + labelOffsetX)*(sideUnit*2 + labelOffsetX));
    }
}
