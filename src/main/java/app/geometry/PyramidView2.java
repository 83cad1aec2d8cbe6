/*
 * Draws a triangular pyramid with base corners L0, R = (bounds.right, bounds.bottom) and B, and
 * apex T, and highlights the element chosen by the selected FigurePart. onSizeChanged does all the
 * geometry once per size. It fits bounds into the view, builds the outline, height and section
 * paths from offsets of bounds, and precomputes the edge lengths and arc angles. setMode stores
 * the part and invalidates. onDraw lets the superclass draw, then calls drawFigure, which only
 * reads those precomputed fields, so onSizeChanged must have run before the first draw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.triangle3.DiagramConfig;
import app.triangle3.FigurePart;

public class PyramidView2 extends ShapeView3 {

    protected Paint linePaint3 = PaintFactory.createAccentStrokePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint;
    protected Paint labelPaint7;
    protected Paint highlightFillPaint;
    protected Paint dimPaint;
    protected Paint highlightDimPaint;
    /**
     * Null until setMode is first called; while null every highlight test fails, so the figure is
     * drawn in the normal paints and the base median is labelled h.
     */
    private FigurePart selectedPart;

    /**
     * Display density factor from the display metrics; it scales the offsets, the arc radius and
     * the label distances.
     */
    protected final float density;
    /**
     * Reference box for the vertices; every corner is an offset of its edges by labelOffset, so
     * the drawn figure reaches outside it.
     */
    protected Rect bounds;
    Path heightLine;
    Path frontOutline;
    Path baseOutline;
    /**
     * Shared by all angle arcs; drawFigure re-centres it on the marked vertex before each drawArc.
     */
    protected RectF arcBounds;

    Path baseFace;
    float arcRadius;

    Path lateralHeightLine;
    Path baseHeightLine;
    /**
     * Length of MT and of MB, where M is the midpoint of the front base edge L0R.
     */
    float lateralHeightLength;
    float apexEdgeLength;

    Path crossSectionArea;
    Path crossSectionLine;
    /**
     * Lengths of TR, RB and TB; they are the triangle sides for the angles at T and at B.
     */
    float baseDiagonal;
    float baseEdgeLength;
    Path lateralEdge;
    float lateralEdgeLength;
    Path oneThirdLine;
    Path twoThirdsLine;
    private Point apex;

    /**
     * The offset o, 40 dp, set in onSizeChanged; drawFigure needs it to rebuild the vertex
     * coordinates.
     */
    int labelOffset;

    /**
     * Angles in degrees for Canvas.drawArc, set at the end of onSizeChanged; the sweep angles are
     * interior angles of a triangle, the others are start directions.
     */
    float sweepAngleA;
    float sweepAngleB;
    float baseAngleCtg;
    float lateralAngle;
    float sweepAngleC;
    float baseAngleTg;
    float sweepAngleD;
    float startAngle;

    /**
     * Only the paints and the density-based sizes are set here; the paths, lengths and angles stay
     * unset until onSizeChanged.
     */
    public PyramidView2(Context c, DiagramConfig params) {
        super(c);

        PaintFactory.createThinAccentStrokePaint();
        highlightPaint = PaintFactory.createStrokePaint();
        labelPaint7 = PaintFactory.createWhiteTitlePaint();
        highlightFillPaint = PaintFactory.createLabelPaint();
        dimPaint = PaintFactory.createDashedAccentPaint();
        highlightDimPaint = PaintFactory.createDashedPaint();

        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        arcBounds = new RectF();
        arcRadius = 20 * density;
    }

    /**
     * Draws in layers: faces and edges, an optional highlighted area, the height lines and labels,
     * the edge labels, and at most one angle arc. Later layers paint over earlier ones, so
     * reordering changes which highlight stays visible.
     */
    private void drawFigure(Canvas c) {
        // Area and Volume fill both faces with the highlight paints and draw the edge TR solid and
        // the hidden back edge L0B dashed.
        if (selectedPart == FigurePart.Area || selectedPart == FigurePart.Volume) {
            c.drawPath(frontOutline,highlightFillPaint);
            c.drawPath(frontOutline,highlightPaint);
            c.drawPath(baseOutline,highlightFillPaint);
            c.drawPath(baseOutline,highlightPaint);
            c.drawLine(bounds.left+labelOffset*1.5f,bounds.top-labelOffset,bounds.right,bounds.bottom,highlightPaint);
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,highlightDimPaint);
        } else {
            c.drawPath(frontOutline,fillPaint);
            c.drawPath(frontOutline,linePaint3);
            c.drawPath(baseOutline,fillPaint);
            c.drawPath(baseOutline,linePaint3);
            c.drawLine(bounds.left+labelOffset*1.5f,bounds.top-labelOffset,bounds.right,bounds.bottom,linePaint3);
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,dimPaint);
        }

        // Fills the section triangle M-T-B, then redraws the edge TR on top of the fill.
        if (selectedPart == FigurePart.AreaCrossSection){
            c.drawPath(crossSectionArea,highlightFillPaint);
            c.drawPath(crossSectionArea,highlightPaint);
            c.drawPath(crossSectionLine,linePaint3);
        }
        // Repaints the base over the normal fill, then redraws TR and the dashed L0B so they stay
        // above it.
        if (selectedPart == FigurePart.BaseArea) {
            c.drawPath(baseOutline, highlightFillPaint);
            c.drawPath(baseOutline, highlightPaint);

            c.drawLine(bounds.left+labelOffset*1.5f,bounds.top-labelOffset,bounds.right,bounds.bottom,linePaint3);
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,highlightDimPaint);
        }
        // The perimeter is the open base outline L0-R-B plus the back edge L0B, all in the
        // highlight stroke.
        if (selectedPart == FigurePart.BasePerimeter) {
            c.drawPath(baseOutline, highlightPaint);
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,highlightPaint);
        }
        // Fills the face L0-T-R and redraws the back edge L0B dashed over it.
        if (selectedPart == FigurePart.FaceArea) {
            c.drawPath(baseFace, highlightFillPaint);
            c.drawPath(baseFace, highlightPaint);
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,dimPaint);
        }

        // heightLine runs from T down to the base centroid G.
        if (selectedPart == FigurePart.Height) {
            c.drawPath(heightLine, highlightDimPaint);
        } else {
            c.drawPath(heightLine, dimPaint);
        }
        c.drawTextOnPath("H", heightLine, 0, density * 10, labelPaint7);
        if (selectedPart == FigurePart.LateralHeight) {
            c.drawPath(lateralHeightLine, highlightDimPaint);
        } else {
            c.drawPath(lateralHeightLine, dimPaint);
        }
        c.drawTextOnPath("h₁", lateralHeightLine, -20 * density, -3 * density, labelPaint7);

        if (selectedPart == FigurePart.BaseHeight) {
            c.drawPath(baseHeightLine, highlightDimPaint);
        } else {
            c.drawPath(baseHeightLine, dimPaint);
        }
        // aPath only carries the label a along L0R; dPath and bPath below do the same for RB and
        // TB.
        Path aPath = new Path();
        aPath.moveTo(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2);
        aPath.lineTo(bounds.right,bounds.bottom);
        if (selectedPart == FigurePart.SideLength){
            c.drawLine(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2,bounds.right,bounds.bottom,highlightPaint);
        }
        // Both visible base edges L0R and RB carry the label a, and the lateral edge TB carries b.
        c.drawTextOnPath("a", aPath, 0, density * 12, labelPaint7);

        Path dPath = new Path();
        dPath.moveTo(bounds.right,bounds.bottom);
        dPath.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        c.drawTextOnPath("a", dPath, 0, density * 12, labelPaint7);

        Path bPath = new Path();
        bPath.moveTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        bPath.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        c.drawTextOnPath("b", bPath, 0, -5 * density, labelPaint7);
        if (selectedPart == FigurePart.LateralEdge){
            c.drawLine(bounds.left+labelOffset*1.5f,bounds.top-labelOffset,bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f,highlightPaint);
        }
        // These parts split the median MB at G: y labels MG and x labels GB; otherwise the whole
        // median is labelled h.
        if (selectedPart == FigurePart.BaseHeightOneThird) {
            c.drawPath(oneThirdLine, highlightPaint);
            c.drawTextOnPath("y", oneThirdLine, 0, -5 * density, labelPaint7);
        }else if (selectedPart == FigurePart.BaseHeightTwoThirds) {
            c.drawPath(twoThirdsLine, highlightPaint);
            c.drawTextOnPath("x", twoThirdsLine, 0, -5 * density, labelPaint7);
        }else {
            c.drawTextOnPath("h", baseHeightLine, -10 * density, -2 * density,labelPaint7);
        }

        bPath.reset();
        // Marks the angle at B between BM and BT, starting at 90 + lateralAngle.
        if (selectedPart == FigurePart.AngleLateralEdgeAndBase){
            arcBounds.set(bounds.right+labelOffset-arcRadius,bounds.bottom-labelOffset*1.5f-arcRadius,bounds.right+labelOffset+arcRadius,bounds.bottom-labelOffset*1.5f+arcRadius);
            c.drawArc(arcBounds,90+lateralAngle,sweepAngleA,true,highlightDimPaint);
        }else if (selectedPart == FigurePart.AngleLateralHeightAndBase){
            arcBounds.set(apex.x-arcRadius,apex.y-arcRadius,apex.x+arcRadius,apex.y+arcRadius);
            c.drawArc(arcBounds,-baseAngleCtg-sweepAngleB,sweepAngleB,true,highlightDimPaint);
        }else if (selectedPart == FigurePart.AngleBaseAndLateralEdges){
            arcBounds.set(bounds.right+labelOffset-arcRadius,bounds.bottom-labelOffset*1.5f-arcRadius,bounds.right+labelOffset+arcRadius,bounds.bottom-labelOffset*1.5f+arcRadius);
            c.drawArc(arcBounds,90+baseAngleTg,sweepAngleC,true,highlightDimPaint);
        }else if (selectedPart == FigurePart.AngleLateralEdges){
            arcBounds.set(bounds.left+labelOffset*1.5f-arcRadius,bounds.top-labelOffset-arcRadius,bounds.left+labelOffset*1.5f+arcRadius,bounds.top-labelOffset+arcRadius);
            c.drawArc(arcBounds,startAngle,sweepAngleD,true,highlightDimPaint);
        }


    }

    /**
     * rawMode is an ordinal of FigurePart; a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException. invalidate schedules onDraw, which shows the new highlight.
     */
    @Override
    public void setMode(int rawMode){
        selectedPart = FigurePart.values()[rawMode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        drawFigure(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int scaledW = getWidth();
        final int scaledH = getHeight() - PaintFactory.applyScaleInt(5);
        int mColumnH = Math.min(scaledW, scaledH);
        int inset = (int) (10 * density);
        int insetLabel = (int) (40 * density);
        labelOffset = insetLabel;
        int radius = (int) (15 * density);
        // bounds is shrunk by labelOffset at the top and right because T sits o above bounds.top
        // and B sits o right of bounds.right. bounds.left is kept at least o/2 + inset because L0
        // sits o/2 left of bounds.left. Example with density 2 and scaledW = scaledH = 600:
        // inset 20, labelOffset 80, bounds (60, 100, 500, 580), T = (180, 20), B = (580, 460).
        bounds.set(Math.max((scaledW - mColumnH) / 2 + inset, insetLabel / 2 + inset),(scaledH - mColumnH) / 2 + inset+insetLabel,(scaledW - mColumnH) / 2 + mColumnH - inset-insetLabel,(scaledH - mColumnH) / 2 + mColumnH - inset);
        arcBounds.set(bounds.right-radius,bounds.bottom-radius,bounds.right+radius,bounds.bottom+radius);
        // The base outline L0-R-B stays open so the hidden edge L0B can be drawn dashed on its
        // own.
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2);
        baseOutline.lineTo(bounds.right,bounds.bottom);
        baseOutline.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        // The front outline L0-T-B is open too; the edge TR is drawn as a separate line.
        frontOutline = new Path();
        frontOutline.moveTo(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2);
        frontOutline.lineTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        frontOutline.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        // The face L0-T-R is closed so that it can be filled.
        baseFace = new Path();
        baseFace.moveTo(bounds.left-labelOffset/2,bounds.bottom-labelOffset/2);
        baseFace.lineTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        baseFace.lineTo(bounds.right,bounds.bottom);
        baseFace.close();
        // midpoint of the front base edge
        apex = new Point();
        // With the bounds example, M = (260, 560); labelOffset/2 is integer division.
        apex.set((bounds.right-(bounds.left-labelOffset/2)) / 2 + (bounds.left-labelOffset/2),bounds.bottom-labelOffset/4);
        // one third of the way from that midpoint towards the far base corner
        Point apex2 = new Point();
        // This point is the centroid G of the base L0-R-B and the foot of the height from T. In
        // the example it is (366, 526), since integer division and the int cast truncate the exact
        // (366.67, 526.67).
        apex2.set(apex.x + (bounds.right+labelOffset - apex.x) / 3,(int)(apex.y - (apex.y - (bounds.bottom-labelOffset*1.5f)) / 3.0F));
        heightLine = new Path();
        heightLine.moveTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        heightLine.lineTo(apex2.x,apex2.y);

        // The front edge T-R, drawn over the cross-section fill.
        crossSectionLine = new Path();
        crossSectionLine.moveTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        crossSectionLine.lineTo(bounds.right,bounds.bottom);

        // Length of TR: in the example dx = 320 and dy = 560, about 645.
        baseDiagonal = (float) Math.sqrt(((float)(bounds.right-bounds.left-labelOffset*1.5f) * (float)(bounds.right-bounds.left-labelOffset*1.5f)) + (float)(bounds.bottom-bounds.top+labelOffset)*(float)(bounds.bottom-bounds.top+labelOffset));
        // Length of RB: the bottom terms cancel, leaving o·√3.25, about 144.2 for o = 80.
        baseEdgeLength = (float) Math.sqrt(labelOffset * labelOffset + (bounds.bottom-bounds.bottom+labelOffset*1.5f) * (bounds.bottom-bounds.bottom+labelOffset*1.5f));
        lateralEdge = new Path();
        lateralEdge.moveTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        lateralEdge.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        // Length of TB: dx = 400 and dy = 440 in the example, about 594.6.
        lateralEdgeLength = (float) Math.sqrt(((float)(bounds.right+labelOffset-bounds.left-labelOffset*1.5f) * (float)(bounds.right+labelOffset-bounds.left-labelOffset*1.5f)) + (float)(bounds.bottom-labelOffset*1.5f-bounds.top+labelOffset)*(float)(bounds.bottom-labelOffset*1.5f-bounds.top+labelOffset));

        oneThirdLine = new Path();
        oneThirdLine.moveTo(apex.x,apex.y);
        oneThirdLine.lineTo(apex2.x,apex2.y);

        twoThirdsLine = new Path();
        twoThirdsLine.moveTo(apex2.x,apex2.y);
        twoThirdsLine.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);



        lateralHeightLine = new Path();
        lateralHeightLine.moveTo(apex.x,apex.y);
        lateralHeightLine.lineTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        // Length of MT: dx = −80 and dy = −540 in the example, about 545.9.
        lateralHeightLength= (float) Math.sqrt((float)(bounds.left+labelOffset*1.5f-apex.x) * (float)(bounds.left+labelOffset*1.5f-apex.x) + (float)(bounds.top-labelOffset-apex.y)*(float)(bounds.top-labelOffset-apex.y));

        baseHeightLine = new Path();
        baseHeightLine.moveTo(apex.x,apex.y);
        baseHeightLine.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        // Length of MB: dx = 320 and dy = −100 in the example, about 335.3.
        apexEdgeLength = (float) Math.sqrt(((float)(bounds.right+labelOffset-apex.x) * (float)(bounds.right+labelOffset-apex.x)) + (float)(bounds.bottom-labelOffset*1.5f-apex.y)*(float)(bounds.bottom-labelOffset*1.5f-apex.y));

        crossSectionArea = new Path();
        crossSectionArea.moveTo(apex.x,apex.y);
        crossSectionArea.lineTo(bounds.left+labelOffset*1.5f,bounds.top-labelOffset);
        crossSectionArea.lineTo(bounds.right+labelOffset,bounds.bottom-labelOffset*1.5f);
        crossSectionArea.close();

        // angles from the law of cosines
        float cosA = (apexEdgeLength*apexEdgeLength + lateralEdgeLength*lateralEdgeLength - lateralHeightLength*lateralHeightLength)/(2*apexEdgeLength*lateralEdgeLength);
        // Angle at B between BM and BT. Example: cos = (112400 + 353600 − 298000)/(2·335.3·594.6)
        // ≈ 0.421, about 65 degrees.
        sweepAngleA = (float) Math.toDegrees(Math.acos(cosA));
        cosA = (apexEdgeLength*apexEdgeLength + lateralHeightLength*lateralHeightLength - lateralEdgeLength*lateralEdgeLength)/(2*lateralHeightLength*apexEdgeLength);
        // Angle at M between MB and MT. Example: cos = (112400 + 298000 − 353600)/(2·545.9·335.3)
        // ≈ 0.155, about 81 degrees.
        sweepAngleB = (float) Math.toDegrees(Math.acos(cosA));
        // The ratio is the horizontal over the vertical run of MB, 320/100 = 3.2 in the example.
        baseAngleCtg = (float) MathUtils.trigangle(TrigFunction.Ctg,(float)(bounds.right+labelOffset - apex.x) / (apex.y - bounds.bottom+labelOffset*1.5f));
        // Complement of baseAngleCtg; the arc at B for the lateral edge starts at 90 plus this
        // value.
        lateralAngle = (90 - baseAngleCtg);
        cosA = (baseDiagonal*baseDiagonal + lateralEdgeLength*lateralEdgeLength - baseEdgeLength*baseEdgeLength)/(2*baseDiagonal*lateralEdgeLength);
        // Angle at T between TR and TB. Example: cos = (416000 + 353600 − 20800)/(2·645·594.6) ≈
        // 0.976, about 12.5 degrees.
        sweepAngleD = (float) Math.toDegrees(Math.acos(cosA));
        cosA = (baseEdgeLength*baseEdgeLength + lateralEdgeLength*lateralEdgeLength - baseDiagonal*baseDiagonal)/(2*baseEdgeLength*lateralEdgeLength);
        // Angle at B between BR and BT. Example: cos = (20800 + 353600 − 416000)/(2·144.2·594.6) ≈
        // −0.243, about 104 degrees; it is obtuse, so the cosine is negative.
        sweepAngleC = (float) Math.toDegrees(Math.acos(cosA));
        // The ratio 1.5o/o is always 1.5, so this start angle does not depend on the view size.
        baseAngleTg = 90-(float)MathUtils.trigangle(TrigFunction.Tg,(1.5f*labelOffset)/labelOffset);
        // Slope ratio of TB, vertical over horizontal run, 440/400 = 1.1 in the example.
        startAngle = (float)MathUtils.trigangle(TrigFunction.Tg,(float)(bounds.bottom-labelOffset*1.5f- bounds.top+labelOffset) / (bounds.right+labelOffset - bounds.left-labelOffset*1.5f));
    }
}
