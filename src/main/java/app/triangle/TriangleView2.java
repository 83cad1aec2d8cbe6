/*
 * Draws a fixed-shape triangle diagram whose apex sits a fixed offset right of the bottom-left
 * corner, with the altitude from the apex, the feet of the two altitudes on the slanted sides,
 * angle arcs, side and height labels, and one sub-triangle outlined for the construction method.
 * The constructor reads the method and the flags for which elements to label. onSizeChanged fits
 * the triangle to the view and computes every point, angle and path. onDraw then only paints them,
 * and setMode picks which element is highlighted. onSizeChanged must therefore run before the
 * first draw, because pointG, pointH, outlinePath and innerPath start out null.
 */
package app.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.TriangleElement2;

public class TriangleView2 extends ThemedBackgroundView {

    /**
     * Selects both which sub-triangle innerPath traces and which side labels become partial
     * segments such as "x" or "a-x".
     */
    private final ConstructionMethod type;
    int viewWidth;
    int viewHeight;

    /**
     * One flag per labelled element, read from attrs by the ordinal of the matching
     * TriangleElement2 constant. A false flag only suppresses that element's label or angle arc,
     * not its lines.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasSideC;
    boolean hasHeightA;
    boolean hasHeightB;
    boolean hasHeightC;
    boolean hasAlpha;
    boolean hasBeta;
    boolean hasGamma;
    /**
     * Lengths of the left side (bottom-left to apex) and the right side (apex to bottom-right), in
     * pixels.
     */
    float sideLength;
    float sideLength2;
    /**
     * Horizontal distance from the bottom-left vertex to the apex and to the foot of its altitude.
     * It is scaled by density in the constructor.
     */
    private int offset = 50;
    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Stays null until setMode is called, so no highlight is drawn before then.
     */
    private TriangleElement2 mode;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Altitudes onto the left side and the right side, each computed as twice the area divided by
     * that side.
     */
    float segmentX;
    float segmentY;
    /**
     * Interior angles in degrees at the bottom-left (gamma), bottom-right (beta) and apex (alpha)
     * vertices. They also serve as arc start and sweep angles.
     */
    float gammaAngle;
    float betaAngle;
    float alphaAngle;
    float baseLength;
    float heightLength;
    float labelSize;
    /**
     * Feet of the altitudes drawn from the bottom-right vertex onto the left side (pointH) and
     * from the bottom-left vertex onto the right side (pointG).
     */
    PointF pointH;
    PointF pointG;
    /**
     * Rebuilt in onSizeChanged for each of the six height-based construction methods.
     */
    Path innerPath;
    private Path outlinePath;
    /**
     * Radius unit for the angle arcs and right-angle markers. Angle arcs use twice this value, and
     * right-angle markers use half of it.
     */
    float markerSize;

    public TriangleView2(Context context, AttrSet attrs) {
        super(context, attrs);
        // The type index and each flag index are positions in the enum values. Reordering
        // ConstructionMethod or TriangleElement2 changes what a stored attribute means.
        this.type = ConstructionMethod.values()[attrs.getTypeIndex()];
        this.hasSideA = attrs.getFlag(TriangleElement2.SideA.ordinal());
        this.hasSideB = attrs.getFlag(TriangleElement2.SideB.ordinal());
        this.hasSideC = attrs.getFlag(TriangleElement2.SideC.ordinal());
        this.hasHeightA = attrs.getFlag(TriangleElement2.HeightA.ordinal());
        this.hasHeightB = attrs.getFlag(TriangleElement2.HeightB.ordinal());
        this.hasHeightC = attrs.getFlag(TriangleElement2.HeightC.ordinal());
        this.hasAlpha = attrs.getFlag(TriangleElement2.Alpha.ordinal());
        this.hasBeta = attrs.getFlag(TriangleElement2.Beta.ordinal());
        this.hasGamma = attrs.getFlag(TriangleElement2.Gamma.ordinal());
        // The compound assignment truncates back to int. With density 2.625, for example, the
        // offset becomes 131 instead of 131.25.
        this.offset *= density;

        this.bounds = new Rect();
        this.arcBounds = new RectF();
    }

    /**
     * Paints everything from the geometry cached in onSizeChanged. The order matters: outline and
     * sub-triangle first, then angle arcs, altitudes, labels and highlights, and finally innerPath
     * again so it stays on top.
     */
    private void drawTriangle(final Canvas canvas) {
        MathUtils.solveAngle(TrigFunction.Tg, sideLength/baseLength);
        canvas.drawPath(outlinePath, fillPaint);
        canvas.drawPath(innerPath, strokePaint);
        canvas.drawPath(innerPath, accentPaint);
        // Each angle arc is a pie slice centred on its vertex. Android angles run clockwise from
        // the positive x axis, so gamma ends at 360 (pointing right), beta starts at 180 (pointing
        // left), and alpha starts at betaAngle, the direction of the right side as seen from the
        // apex.
        if (hasGamma) {
            arcBounds.set(bounds.left - markerSize * 2, bounds.bottom - markerSize * 2, bounds.left + markerSize * 2, bounds.bottom + markerSize * 2);
            canvas.drawArc(arcBounds, 360 - gammaAngle, gammaAngle, true, textPaint);
        }
        if (hasBeta) {
            arcBounds.set(bounds.right - markerSize * 2, bounds.bottom - markerSize * 2, bounds.right + markerSize * 2, bounds.bottom + markerSize * 2);
            canvas.drawArc(arcBounds, 180, betaAngle, true, textPaint);
        }
        if (hasAlpha) {
            arcBounds.set(bounds.left + offset - markerSize * 2, bounds.top - markerSize * 2, bounds.left + offset + markerSize * 2, bounds.top + markerSize * 2);
            canvas.drawArc(arcBounds, betaAngle, alphaAngle, true, textPaint);
        }


        // Altitude from the apex straight down to the base. The same path is reused below to carry
        // the h₁ label.
        Path path = new Path();
        path.moveTo(bounds.left + offset, bounds.bottom);
        path.lineTo(bounds.left + offset, bounds.top);
        canvas.drawPath(path, fillPaint);

        // Right-angle marker at the altitude foot: a quarter slice from 270 to 360 degrees, plus a
        // dot inside it.
        arcBounds.set(bounds.left + offset - markerSize/2, bounds.bottom - markerSize/2, bounds.left + offset + markerSize/2, bounds.bottom + markerSize/2);
        canvas.drawArc(arcBounds , 270, 90, true, fillPaint);
        canvas.drawPoint(bounds.left + offset + markerSize/8, bounds.bottom - markerSize/8, fillPaint);

        // Right-angle markers at the two slanted-side feet. They are rotated by betaAngle and by
        // 90 - gammaAngle to follow the side each foot lies on.
        arcBounds.set(pointG.x - markerSize/2, pointG.y - markerSize/2, pointG.x + markerSize/2, pointG.y + markerSize/2);
        canvas.drawArc(arcBounds, 0 + (float) betaAngle, 90, true, fillPaint);
        canvas.drawPoint(pointG.x, pointG.y + markerSize/4, fillPaint);

        arcBounds.set(pointH.x - markerSize/2, pointH.y - markerSize/2, pointH.x + markerSize/2, pointH.y + markerSize/2);
        canvas.drawArc(arcBounds, 90 - gammaAngle, 90, true, fillPaint);
        canvas.drawPoint(pointH.x + markerSize/8, pointH.y + markerSize/4, fillPaint);

        // Altitude from the bottom-left vertex to pointG, which carries the h₃ label.
        Path path2 = new Path();
        path2.moveTo(bounds.left, bounds.bottom);
        path2.lineTo(pointG.x, pointG.y);
        canvas.drawPath(path2, fillPaint);

        // Altitude from pointH to the bottom-right vertex, which carries the h₂ label.
        Path path3 = new Path();
        path3.moveTo(pointH.x, pointH.y);
        path3.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(path3, fillPaint);

        Path labelPath = new Path();
        // When a construction method splits a side at an altitude foot, only the matching segment
        // is labelled. An "x" or "a-x" style label is drawn along that segment instead of the
        // whole side. A -5 dp vertical offset lifts the text off the line.
        if (hasSideA&&type== ConstructionMethod.TriangleByHeightASideCAndBeta) {
            labelPath.moveTo(bounds.left + offset, bounds.bottom);
            labelPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("x", labelPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideA&&type== ConstructionMethod.TriangleByHeightASideBAndGamma) {
            labelPath.moveTo(bounds.left, bounds.bottom);
            labelPath.lineTo(bounds.left + offset, bounds.bottom);
            canvas.drawTextOnPath("a-x", labelPath, 0, -5 * density, redLabelPaint);
        }else if (hasSideA) {
            labelPath.moveTo(bounds.left, bounds.bottom);
            labelPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("a", labelPath, 0, -5 * density, redLabelPaint);
        }
        // Side b is the left side, so its partial labels run between the bottom-left vertex,
        // pointH and the apex.
        if (hasSideB&&type==ConstructionMethod.TriangleByHeightBSideAAndGamma) {
            labelPath = new Path();
            labelPath.moveTo(bounds.left, bounds.bottom);
            labelPath.lineTo(pointH.x, pointH.y);
            canvas.drawTextOnPath("x", labelPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideB&&type==ConstructionMethod.TriangleByHeightBSideCAndAlpha) {
            labelPath = new Path();
            labelPath.moveTo(pointH.x, pointH.y);
            labelPath.lineTo(bounds.left + offset, bounds.top);
            canvas.drawTextOnPath("b-x", labelPath, 0, -5 * density, redLabelPaint);
        }else if (hasSideB) {
            labelPath = new Path();
            labelPath.moveTo(bounds.left, bounds.bottom);
            labelPath.lineTo(bounds.left + offset, bounds.top);
            canvas.drawTextOnPath("b", labelPath, 0, -5 * density, redLabelPaint);
        }
        // Side c is the right side, so its partial labels run between the apex, pointG and the
        // bottom-right vertex.
        if (hasSideC&&type==ConstructionMethod.TriangleByHeightCSideBAndAlpha) {
            labelPath = new Path();
            labelPath.moveTo(bounds.left + offset, bounds.top);
            labelPath.lineTo(pointG.x, pointG.y);
            canvas.drawTextOnPath("x", labelPath, 0, -5 * density, redLabelPaint);
        } else if (hasSideC&&type==ConstructionMethod.TriangleByHeightCSideAAndBeta) {
            labelPath = new Path();
            labelPath.moveTo(pointG.x, pointG.y);
            labelPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c-x", labelPath, 0, -5 * density, redLabelPaint);
        }else if (hasSideC) {
            labelPath = new Path();
            labelPath.moveTo(bounds.left + offset, bounds.top);
            labelPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c", labelPath, 0, -5 * density, redLabelPaint);
        }

        if (hasHeightA) {
            canvas.drawTextOnPath("h₁", path, 0, -7 * density, redLabelPaint);
        }
        if (hasHeightB) {
            canvas.drawTextOnPath("h₂", path3, 0, -7 * density, redLabelPaint);
        }
        if (hasHeightC) {
            // The h₃ label is shifted a quarter of the right-side altitude along its path, moving
            // it away from the bottom-left vertex.
            canvas.drawTextOnPath("h₃", path2, segmentY / 4, -7 * density, redLabelPaint);
        }
        // Redraws the selected angle's arc over the one painted above, using accentPaint.
        if (mode==TriangleElement2.Beta) {
            arcBounds.set(bounds.right - markerSize * 2, bounds.bottom - markerSize * 2, bounds.right + markerSize * 2, bounds.bottom + markerSize * 2);
            canvas.drawArc(arcBounds, 180, betaAngle, true, accentPaint);
        } else if (mode==TriangleElement2.Alpha) {
            arcBounds.set(bounds.left + offset - markerSize * 2, bounds.top - markerSize * 2, bounds.left + offset + markerSize * 2, bounds.top + markerSize * 2);
            canvas.drawArc(arcBounds, betaAngle, alphaAngle, true, accentPaint);
        } else if (mode==TriangleElement2.Gamma) {
            arcBounds.set(bounds.left - markerSize * 2, bounds.bottom - markerSize * 2, bounds.left + markerSize * 2, bounds.bottom + markerSize * 2);
            canvas.drawArc(arcBounds, 360 - gammaAngle, gammaAngle, true, accentPaint);
        }
        // For perimeter or area, the whole outline is highlighted instead of a single angle.
        if (mode==TriangleElement2.Perimeter||mode==TriangleElement2.Area) {
            canvas.drawPath(outlinePath, accentPaint);
        }

        if (hasAlpha) {
            canvas.drawText("α", bounds.left+offset + labelSize/4, bounds.top+labelSize, symbolPaint);
        }
        if (hasBeta) {
            canvas.drawText("β", bounds.right - labelSize/2 - 5*density, bounds.bottom-labelSize/8, symbolPaint);
        }
        if (hasGamma) {
            canvas.drawText("γ", bounds.left + labelSize - 5*density, bounds.bottom-labelSize/2, symbolPaint);
        }
        // Only the last labelPath object is cleared. Each branch above creates a new Path anyway.
        labelPath.reset();
        // Repainted last so the construction sub-triangle sits above the altitudes and labels
        // drawn after its first pass.
        canvas.drawPath(innerPath, accentPaint);



    }

    @Override
    public void setMode(int mode) {
        this.mode = TriangleElement2.values()[mode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        final int presetWidth = Math.min(viewWidth, viewHeight);
        markerSize = 20*density;
        int externalPadding = PaintFactory.applyScaleInt(30);
        labelSize = 30*density;
            bounds.set(
                    (viewWidth-presetWidth)/2+inset-externalPadding,
                    (viewHeight-presetWidth)/2+inset,
                    (viewWidth-presetWidth)/2+presetWidth-inset+externalPadding,
                    (viewHeight-presetWidth)/2+presetWidth-inset
            );

        arcBounds.set(
                bounds.left - markerSize/2,
                bounds.bottom - markerSize/2,
                bounds.left + markerSize/2,
                bounds.bottom + markerSize/2
        );
        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom-bounds.top;
        // Worked example: with base 300, height 400 and offset 100, the left side is √(100²+400²)
        // ≈ 412.3 and the right side is √(200²+400²) ≈ 447.2.
        sideLength = (float) Math.sqrt(offset*offset + (bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));
        sideLength2 = (float) Math.sqrt((baseLength - offset)*(baseLength - offset) + (bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));
        // Each base angle is the arcsine of height over its side. Continuing the example, gamma ≈
        // asin(0.970) ≈ 75.96° and beta ≈ asin(0.894) ≈ 63.43°, so alpha ≈ 40.61°.
        gammaAngle = (float) MathUtils.solveAngle(TrigFunction.Sin, heightLength/sideLength);
        betaAngle = (float) MathUtils.solveAngle(TrigFunction.Sin, heightLength/sideLength2);
        alphaAngle = 180 - betaAngle - gammaAngle;
        // The area is doubled at once because each altitude is 2·area / side. In the example,
        // 2·area is 120000, giving segmentX ≈ 291.0 and segmentY ≈ 268.3.
        float area = baseLength* heightLength/2;
        area*=2;
        segmentX = (float) (area/sideLength);
        segmentY = (float) (area/sideLength2);

        // Foot point of the height on the right slanted side
        float segX = (float) Math.sqrt(sideLength*sideLength - segmentY*segmentY);
        // In the right triangle of the left side, altitude segmentY and the segment from the apex
        // to pointG, segX is that apex-side segment. The remainder is the distance from the
        // bottom-right vertex to pointG: 447.2 − 313.1 ≈ 134.1, which matches 300·cos(beta).
        float segXw = sideLength2 - segX;
        // The Sin and Cos results are used as the vertical and horizontal offsets of pointG from
        // the bottom-right vertex along the right side.
        double angle = TrigSolver.solve(Angle.of(segXw), Angle.of(betaAngle), TrigFunction.Sin).getValue();

        double angle2 = TrigSolver.solve(Angle.of(segXw), Angle.of(betaAngle), TrigFunction.Cos).getValue();

        pointG = new PointF((float) (bounds.right - angle2), (float) (bounds.bottom - angle));

        // Foot point of the height on the left slanted side
        float segH = (float) Math.sqrt(sideLength2*sideLength2 - segmentX*segmentX);
        // By the same reasoning, this is the distance from the bottom-left vertex to pointH along
        // the left side. In the example, 412.3 − 339.6 ≈ 72.7, which matches 300·cos(gamma).
        float segX2 = sideLength - segH;
        double angle3 = TrigSolver.solve(Angle.of(segX2), Angle.of(gammaAngle), TrigFunction.Sin).getValue();
        double angle4 = TrigSolver.solve(Angle.of(segX2), Angle.of(gammaAngle), TrigFunction.Cos).getValue();

        // Moves from the bottom-left vertex up and to the right along the left side, by the
        // offsets returned for gamma.
        pointH = new PointF((float) (bounds.left + angle4), (float) (bounds.bottom - angle3));

        // Full triangle: apex, bottom-right, bottom-left.
        outlinePath = new Path();
        outlinePath.moveTo(bounds.left + offset, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.lineTo(bounds.left, bounds.bottom);
        outlinePath.close();
        // Each branch traces the sub-triangle that one construction method solves first: the
        // altitude-from-apex methods use the foot at (left + offset, bottom), and the other
        // methods use pointH or pointG.
        if (type== ConstructionMethod.TriangleByHeightASideBAndGamma) {
            innerPath = new Path();
            innerPath.moveTo(bounds.left, bounds.bottom);
            innerPath.lineTo(bounds.left + offset, bounds.top);
            innerPath.lineTo(bounds.left + offset, bounds.bottom);
            innerPath.close();
        }
        if (type== ConstructionMethod.TriangleByHeightASideCAndBeta) {
            innerPath = new Path();
            innerPath.moveTo(bounds.left + offset, bounds.top);
            innerPath.lineTo(bounds.right, bounds.bottom);
            innerPath.lineTo(bounds.left + offset, bounds.bottom);
            innerPath.close();
        }
        if (type== ConstructionMethod.TriangleByHeightBSideAAndGamma) {
            innerPath = new Path();
            innerPath.moveTo(bounds.left, bounds.bottom);
            innerPath.lineTo(pointH.x, pointH.y);
            innerPath.lineTo(bounds.right, bounds.bottom);
            innerPath.close();
        }
        if (type== ConstructionMethod.TriangleByHeightBSideCAndAlpha) {
            innerPath = new Path();
            innerPath.moveTo(pointH.x, pointH.y);
            innerPath.lineTo(bounds.left + offset, bounds.top);
            innerPath.lineTo(bounds.right, bounds.bottom);
            innerPath.close();
        }
        if (type== ConstructionMethod.TriangleByHeightCSideAAndBeta) {
            innerPath = new Path();
            innerPath.moveTo(bounds.left, bounds.bottom);
            innerPath.lineTo(pointG.x, pointG.y);
            innerPath.lineTo(bounds.right, bounds.bottom);
            innerPath.close();
        }
        if (type== ConstructionMethod.TriangleByHeightCSideBAndAlpha) {
            innerPath = new Path();
            innerPath.moveTo(bounds.left, bounds.bottom);
            innerPath.lineTo(pointG.x, pointG.y);
            innerPath.lineTo(bounds.left + offset, bounds.top);
            innerPath.close();
        }
    }
}
