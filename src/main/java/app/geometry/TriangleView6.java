/*
 * Draws a triangle whose apex sits offset pixels right of the left edge, and highlights a side, an
 * angle, the perimeter or the area, depending on the selected element. onSizeChanged fits a
 * drawing box to the view and derives the side lengths and the three corner angles from it.
 * drawDiagram, called from onDraw, only reads those fields to place the angle wedges and labels.
 * setMode picks the element by enum index and requests a redraw.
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
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.triangle3.DiagramConfig;
import app.triangle3.TriangleElement2;

public class TriangleView6 extends ShapeView3 {


    /**
     * Selected element; while it is null, no highlight branch matches and only the plain triangle,
     * wedges and letters are drawn.
     */
    private TriangleElement2 sideType;
    protected Paint outlinePaint = PaintFactory.createOutlinePaint();
    protected Paint fillPaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint;
    protected Paint textPaint;
    protected Paint highlightPaint;

    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Horizontal distance of the apex from bounds.left, in pixels once the constructor scales it;
     * at density 2.75 the compound assignment truncates 137.5 to 137.
     */
    private int offset = 50;


    /**
     * Length of the right side, from the apex down to the bottom-right corner, which is labelled
     * c.
     */
    float otherSide;
    /**
     * Altitude onto otherSide, filled in onSizeChanged.
     */
    float ratioU;
    /**
     * Interior angle at the bottom-right corner, in degrees as drawArc consumes it.
     */
    float alphaAngle;
    /**
     * Altitude onto the left side (hypotenuse), filled in onSizeChanged.
     */
    float ratioT;
    int viewWidth;
    int viewHeight;
    float heightValue;
    /**
     * Length of the left side, from the bottom-left corner up to the apex, which is labelled b.
     */
    float hypotenuse;
    /**
     * Interior angle at the apex.
     */
    float gammaAngle;
    /**
     * 20dp after a resize; each angle box spans 2*markRadius either way, so the wedges have a 40dp
     * radius.
     */
    float markRadius;
    float baseLength;
    float textSize;
    /**
     * Interior angle at the bottom-left corner, the corner that the drawing labels γ.
     */
    float betaAngle;

    public TriangleView6(Context context, DiagramConfig diagramConfig) {
        super(context);
        PaintFactory.createDefaultPaint();
        accentPaint = PaintFactory.createStrokePaint();
        textPaint = PaintFactory.createWhiteTitlePaint();
        highlightPaint = PaintFactory.createLabelPaint();

        density = getContext().getResources().getDisplayMetrics().density;

        bounds = new Rect();
        arcBounds = new RectF();
        offset *= density;
    }


    /**
     * Paints in layers: fill and outline, the three angle wedges, the marker for a selected side,
     * the side letters, the accent wedge for a selected angle, then the angle letters. The corners
     * are (left+offset, top), (right, bottom) and (left, bottom) of bounds, and every size comes
     * from onSizeChanged.
     */
    private void drawDiagram(Canvas canvas) {

        // outer triangle
        Path trianglePath = new Path();
        trianglePath.moveTo(bounds.left+offset, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left , bounds.bottom );
        trianglePath.close();


        MathUtils.inverse(TrigFunction.Tg, this.hypotenuse / this.baseLength);


        // The fill goes down before the outline so that the stroke stays visible on top of it.
        canvas.drawPath(trianglePath, fillPaint);
        canvas.drawPath(trianglePath, outlinePaint);
        // For Area the interior is repainted with the label paint and stroked in the accent paint;
        // the Perimeter/Area block further down strokes it once more.
        if (this.sideType == TriangleElement2.Area) {
            canvas.drawPath(trianglePath, highlightPaint);
            canvas.drawPath(trianglePath, accentPaint);

        }
        // angle γ
        arcBounds.set(bounds.left - markRadius * 2, bounds.bottom - markRadius * 2, bounds.left + markRadius * 2, bounds.bottom + markRadius * 2);
        // drawArc measures clockwise with y pointing down, so 360 - betaAngle points up along the
        // left side, and sweeping betaAngle returns to 0°, along the base; with betaAngle 80 the
        // wedge spans 280° to 360°.
        canvas.drawArc(arcBounds, 360 - betaAngle, betaAngle, true, outlinePaint);

        // angle β
        arcBounds.set(bounds.right - markRadius * 2, bounds.bottom - markRadius * 2, bounds.right + markRadius * 2, bounds.bottom + markRadius * 2);
        // Starts at 180°, pointing left along the base, and sweeps alphaAngle clockwise, which is
        // upward on screen, to the side running to the apex.
        canvas.drawArc(arcBounds, 180, alphaAngle, true, outlinePaint);

        // angle α
        arcBounds.set(bounds.left + offset - markRadius * 2, bounds.top - markRadius * 2, bounds.left +offset+ markRadius * 2, bounds.top + markRadius * 2);
        // From the apex, the side to the bottom-right lies at alphaAngle, and the sweep ends at
        // alpha + gamma = 180 - beta, which points to the bottom-left; with alpha 46 and beta 80
        // the wedge spans 46° to 134°.
        canvas.drawArc(arcBounds, (float) alphaAngle, gammaAngle, true, outlinePaint);

        // side string


        Path sidePath = new Path();
        // The selected side is redrawn in the accent paint with a short tick at each end; the tick
        // offsets are fixed pixels and do not scale with density.
        if (this.sideType == TriangleElement2.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
        } else
        if (this.sideType == TriangleElement2.SideB) {
            canvas.drawLine(bounds.left+offset, bounds.top, bounds.left, bounds.bottom, accentPaint);
            // ticks at the ends of the side
            canvas.drawLine(bounds.left+offset - 5, bounds.top-2, bounds.left+offset + 5, bounds.top+2, accentPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom-2, bounds.left + 5, bounds.bottom+2, accentPaint);
        } else
        if (this.sideType == TriangleElement2.SideC) {
            canvas.drawLine(bounds.left+offset, bounds.top, bounds.right, bounds.bottom, accentPaint);
            // ticks at the ends of the side
            canvas.drawLine(bounds.left+offset - 2, bounds.top + 3, bounds.left+offset + 2, bounds.top - 3, accentPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);
        }

        // Each letter follows its side with a vOffset of -5dp, which lifts it off the line: a runs
        // left to right along the base, b runs up the left side, and c runs from the apex down to
        // the bottom-right.
        sidePath.moveTo(bounds.left, bounds.bottom);
        sidePath.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("a", sidePath, 0, -5 * density, textPaint);


        Path sidePath2 = new Path();
        sidePath2.moveTo(bounds.left, bounds.bottom);
        sidePath2.lineTo(bounds.left + offset, bounds.top);
        canvas.drawTextOnPath("b", sidePath2, 0, -5 * density, textPaint);

        Path sidePath3 = new Path();
        sidePath3.moveTo(bounds.left + offset, bounds.top);
        sidePath3.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("c", sidePath3, 0, -5 * density, textPaint);


        // color the relevant angle

        if (this.sideType == TriangleElement2.Beta ||this.sideType == TriangleElement2.CosineBeta ||this.sideType == TriangleElement2.SineBeta) {

            // angle β
            arcBounds.set(bounds.right - markRadius * 2, bounds.bottom - markRadius * 2, bounds.right + markRadius * 2, bounds.bottom + markRadius * 2);
            // Angle modes reuse the exact box and angles of the outlined wedge, so the accent
            // colour lies precisely over it; Beta modes colour the bottom-right corner.
            canvas.drawArc(arcBounds, 180, alphaAngle, true, accentPaint);
        } else
        if ( this.sideType == TriangleElement2.Alpha ||this.sideType == TriangleElement2.CosineAlpha ||this.sideType == TriangleElement2.SineAlpha) {

            // angle α
            arcBounds.set(bounds.left + offset - markRadius * 2, bounds.top - markRadius * 2, bounds.left + offset + markRadius * 2, bounds.top + markRadius * 2);

            // Alpha modes colour the apex wedge.
            canvas.drawArc(arcBounds, (float) alphaAngle, gammaAngle, true, accentPaint);
        } else
        if ( this.sideType == TriangleElement2.Gamma ||this.sideType == TriangleElement2.CosineGamma ||this.sideType == TriangleElement2.SineGamma) {

            // angle γ
            arcBounds.set(bounds.left - markRadius * 2, bounds.bottom - markRadius * 2, bounds.left + markRadius * 2, bounds.bottom + markRadius * 2);
            // Gamma modes colour the bottom-left wedge.
            canvas.drawArc(arcBounds,  360 - betaAngle, betaAngle, true, accentPaint);
        }

        // outline the whole triangle
        if ( this.sideType == TriangleElement2.Perimeter ||this.sideType == TriangleElement2.Area) {
            // This comes after the wedges, so the accent outline runs across their edges.
            canvas.drawPath(trianglePath, accentPaint);
        }

        // angle labels
        canvas.drawText("α", bounds.left + offset + textSize / 4, bounds.top + textSize, labelPaint);
        // β sits left of the bottom-right corner and γ right of the bottom-left one, each raised
        // by a fraction of textSize so it lands inside the triangle; labelPaint comes from
        // ShapeView3.
        canvas.drawText("β", bounds.right - textSize / 2 - 5 * density, bounds.bottom - textSize / 8, labelPaint);
        canvas.drawText("γ", bounds.left + textSize  - 5 * density, bounds.bottom - textSize / 2, labelPaint);
        sidePath3.reset();
    }

    // Mode management
    @Override
    public void setMode(int mode) {

        // An index outside TriangleElement2.values() throws ArrayIndexOutOfBoundsException;
        // invalidate() schedules onDraw so that the new highlight appears.
        this.sideType = TriangleElement2.values()[mode];
        invalidate();
    }

    // Drawing logic
    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first and the diagram is painted over its output.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Recomputes the layout and geometry on each resize; drawDiagram only reads these fields, so a
     * draw before the first size change would use zeros.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Side of the largest square that fits, e.g. 800 for a 1080x800 view.
        int width = Math.min(viewWidth, viewHeight);

        markRadius = 20 * density;
        float tickRadius = PaintFactory.applyScaleInt(30);
        textSize = 30 * density;

        // The square is centred, shrunk by inset on each edge, then widened by tickRadius left and
        // right; with 1080x800, inset 20 and tickRadius 60 this gives left 100, top 20, right 980,
        // bottom 780.
        bounds.set((viewWidth - width) / 2 + inset - (int) tickRadius, (viewHeight - width) / 2 + inset, (viewWidth - width) / 2 + width - inset + (int) tickRadius, (viewHeight - width) / 2 + width - inset);
        arcBounds.set(bounds.left - markRadius / 2, bounds.bottom - markRadius / 2, bounds.left + markRadius / 2, bounds.bottom + markRadius / 2);

        // 880 and 760 for the box above.
        baseLength = bounds.right - bounds.left;
        heightValue = bounds.bottom - bounds.top;

        // sqrt(offset² + height²), e.g. sqrt(137² + 760²) ≈ 772.
        hypotenuse=(float)Math.sqrt(offset*offset+(bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));
        // sqrt(height² + (base - offset)²), e.g. sqrt(760² + 743²) ≈ 1063.
        otherSide=(float)Math.sqrt((bounds.bottom - bounds.top)*(bounds.bottom - bounds.top)+(baseLength-offset)*(baseLength-offset));

        // Each base angle is the arcsine of the height over the slanted side at that corner:
        // 760/772 gives about 79.8° and 760/1063 about 45.6°, leaving about 54.6° at the apex.
        // Arcsine tops out at 90°, so this holds only while 0 <= offset <= baseLength.
        betaAngle = (float) MathUtils.inverse(TrigFunction.Sin, this.heightValue / this.hypotenuse);
        alphaAngle = (float) MathUtils.inverse(TrigFunction.Sin, this.heightValue / this.otherSide);
        gammaAngle = 180 - alphaAngle - betaAngle;

        // Twice the area (base*height) divided by a side gives the altitude onto that side; ratioU
        // repeats this for the right side.
        float tangentHip =  (this.baseLength *  this.heightValue/2)*2/this.hypotenuse;
        ratioT = tangentHip;
        float tangentNoHip =  (this.baseLength * this.heightValue/2)*2/this.otherSide;
        ratioU = tangentNoHip;


        float uu = (float) Math.sqrt(this.hypotenuse * this.hypotenuse - ratioU * ratioU );
        float yy=this.otherSide - uu;


        double a = TrigSolver.solve(Angle.ofFloat(yy), Angle.ofFloat(alphaAngle), TrigFunction.Sin).getValue();
        double ph = TrigSolver.solve(Angle.ofFloat(yy), Angle.ofFloat(alphaAngle), TrigFunction.Cos).getValue();

        PointF beta = new PointF((float) (bounds.right - ph), (float) (bounds.bottom - a));


        float tt = (float) Math.sqrt( otherSide *  otherSide - ratioT * ratioT ) ;
        yy=this.hypotenuse -tt;

        a = TrigSolver.solve(Angle.ofFloat(yy), Angle.ofFloat(betaAngle), TrigFunction.Sin).getValue();
        ph = TrigSolver.solve(Angle.ofFloat(yy), Angle.ofFloat(betaAngle), TrigFunction.Cos).getValue();

        PointF gamma = new PointF((float) (bounds.left + ph), (float) (bounds.bottom - a));

    }
}
