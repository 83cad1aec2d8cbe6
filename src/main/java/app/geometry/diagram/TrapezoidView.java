/*
 * Draws a labelled right trapezoid whose side labels, highlighted triangle and angle mark depend
 * on the construction method and on which elements are flagged in the attribute set. The
 * constructor records the method and the flags once. onSizeChanged derives four corner points from
 * the view size and builds every path from them. onDraw, through drawGeometry, only paints those
 * prebuilt paths and picks which labels to write. Drawing therefore relies on onSizeChanged having
 * run first, and each new size rebuilds all geometry.
 */
package app.geometry.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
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
import app.triangle3.TriangleElement;

public class TrapezoidView extends ThemedBackgroundView {

    private final ConstructionMethod shapeType;
    /**
     * Each flag is true when its element is set in the attribute data, and it decides whether that
     * element's label is drawn.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasSideC;
    boolean hasSideD;
    boolean hasSegmentX;
    boolean hasSegmentY;
    boolean hasDiagonal1;
    boolean hasDiagonal2;
    private final boolean hasHeight;
    private int width;
    boolean hasBeta;
    private double angle;
    private Path outline;
    private Path diagonal1Path;
    private int radius;
    /**
     * Height of the trapezoid in whole pixels: chordLength truncated.
     */
    private int chordHalf;
    private int markerRadius;
    private Path diagonal2Path;
    private int height;
    private Path heightPath;
    private Path segmentXPath;
    private Path segmentYPath;
    private Path segmentCPath;
    private Path segmentBPath;
    private Path segmentDPath;
    private Path segmentAPath;
    private int betaRadius;
    private Path fillPath;
    private Path baselinePath;
    private int gap;
    /**
     * Exact height, sqrt(radius² − legLength²), chosen so the slanted leg (legLength across, this
     * much down) is exactly radius long.
     */
    private double chordLength;
    private int circleRadius;
    /**
     * Top-left corner; rightPoint is top-right, apexPoint bottom-right and centerPoint
     * bottom-left, directly below originPoint.
     */
    private Point originPoint =new Point();
    private Point rightPoint =new Point();
    private Point apexPoint =new Point();
    private Point centerPoint =new Point();
    private int sideLength;
    private int offset;
    /**
     * Horizontal run of the slanted leg, which is also how far the bottom base reaches past the
     * foot of the height.
     */
    private int legLength = PaintFactory.applyScaleInt(40);
    /**
     * Zero until the end of onSizeChanged, where it becomes apexPoint.x − rightPoint.x, which
     * equals legLength.
     */
    private int horizontalGap;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    protected RectF bounds;

    public TrapezoidView(Context context, AttrSet data) {
        super(context,data);
        // getMethodIndex must be a valid ConstructionMethod ordinal, or values()[...] throws
        // ArrayIndexOutOfBoundsException.
        shapeType=ConstructionMethod.values()[data.getMethodIndex()];
        hasSideA=data.isSet(TriangleElement.SideA.ordinal());
        hasSideB=data.isSet(TriangleElement.SideB.ordinal());
        hasSideC=data.isSet(TriangleElement.SideC.ordinal());
        hasSideD=data.isSet(TriangleElement.SideD.ordinal());
        hasSegmentX=data.isSet(TriangleElement.SegmentX.ordinal());
        hasSegmentY=data.isSet(TriangleElement.SegmentY.ordinal());
        hasHeight=data.isSet(TriangleElement.Height.ordinal());
        hasDiagonal1=data.isSet(TriangleElement.Diagonal1.ordinal());
        hasDiagonal2=data.isSet(TriangleElement.Diagonal2.ordinal());
        data.isSet(TriangleElement.Alpha.ordinal());
        hasBeta=data.isSet(TriangleElement.Beta.ordinal());
        Rect clipRect = new Rect();
        bounds = new RectF();
    }

    private void drawGeometry(Canvas canvas) {


        // Right-angle marker at the bottom-left corner: a wedge from 270° (up) sweeping 90°
        // clockwise to 0° (right), spanning the left leg and the bottom base, with a dot a third
        // of the radius inside it.
        bounds.set(originPoint.x - markerRadius, centerPoint.y - markerRadius, originPoint.x + markerRadius, centerPoint.y + markerRadius);
        canvas.drawArc(bounds, 270, 90, true, fillPaint);
        canvas.drawPoint(originPoint.x + markerRadius / 3, centerPoint.y - markerRadius / 3, fillPaint);
        canvas.drawPath(outline, fillPaint);
        // fillPath exists only for the methods handled in onSizeChanged, so other methods draw no
        // highlighted triangle.
        if (fillPath != null) {
            canvas.drawPath(fillPath, strokePaint);
            canvas.drawPath(fillPath, accentPaint);
        }
        // Both diagonals and the height dropped from the top-right corner to the bottom base.
        canvas.drawLine(centerPoint.x, centerPoint.y, rightPoint.x, rightPoint.y, fillPaint);
        canvas.drawLine(originPoint.x, originPoint.y, apexPoint.x, apexPoint.y, fillPaint);
        canvas.drawLine(rightPoint.x, rightPoint.y, rightPoint.x, apexPoint.y, fillPaint);
        canvas.drawPath(baselinePath, fillPaint);

        // Arc-tangent of height over horizontal run, which is the interior angle at the
        // bottom-right corner; drawArc later uses it as a sweep in degrees.
        double beta=MathUtils.arcFunction(TrigFunction.Tg,chordLength/ horizontalGap);

        // For the Diagonal1-with-height methods, c labels the height line instead of the left leg.
        if(hasSideC && (shapeType==ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA|| shapeType==ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB)){

            canvas.drawTextOnPath("c", heightPath, 0, -5f * density, textPaint);
        }else {
            if (hasSideC) {
                canvas.drawTextOnPath("c", segmentCPath, 0, -5f * density, textPaint);
            }
        }
        // For Diagonal1…SideB, b labels the bottom base; for Diagonal2…SideB, the bottom base
        // reads "b+y"; otherwise b goes on the top base, and the +12 dp offset puts it under that
        // line, inside the shape.
        if (hasSideB&&shapeType== ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("b", segmentAPath, 0, -5f * density, textPaint);
        } else if(hasSideB&&shapeType== ConstructionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("b+y", segmentAPath, 0, -5f * density, textPaint);
        }else if(hasSideB) {

            canvas.drawTextOnPath("b", segmentBPath, 0, 12f * density, textPaint);
        }
        if (hasSideD) {
            canvas.drawTextOnPath("d", segmentDPath, 0, -5f * density, textPaint);
        }
        if (hasHeight) {
            canvas.drawTextOnPath("c", heightPath, 0, -5f * density, textPaint);
        }

        // The bottom base reads "a-y" or "a-x" for the Diagonal1 and Diagonal2 SideA methods,
        // while HeightAndSideD writes "y" on the stretch right of the height's foot; any other
        // method writes "a" on the bottom base.
        if (hasSideA&&shapeType== ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA) {
            canvas.drawTextOnPath("a-y", segmentAPath, 0, -5f * density, textPaint);
        } else if(hasSideA&&shapeType== ConstructionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA)  {
        canvas.drawTextOnPath("a-x", segmentAPath, 0, -5f * density, textPaint);
    }else if(hasSideA&&shapeType== ConstructionMethod.RightTrapezoidRightTriangleHeightAndSideD)  {
            canvas.drawTextOnPath("y", segmentYPath, 0, -5f * density, textPaint);
        }else if(hasSideA) {
            canvas.drawTextOnPath("a", segmentAPath, 0, -5f * density, textPaint);
        }
        // Each diagonal label sits on a half-length path, so it is centred on that half of the
        // diagonal rather than on the whole line.
        if (hasDiagonal1) {

            canvas.drawTextOnPath("d₁", diagonal1Path, 0, -5f * density, textPaint);
        }
        if (hasDiagonal2) {

            canvas.drawTextOnPath("d₂", diagonal2Path, 0, -5f * density, textPaint);
        }
        // x is left out for Diagonal1…SideB and y for Diagonal2…SideB; the horizontal offsets
        // nudge the letters along their paths.
        if (hasSegmentX&&shapeType!= ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("x", segmentXPath, 5f * density, -5f * density, textPaint);
        }
        if (hasSegmentY&&shapeType!= ConstructionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("y", segmentYPath, -13f * density, -5f * density, textPaint);
        }
        if (hasBeta) {
            // Wedge at the bottom-right corner, starting at 180° (along the bottom base, pointing
            // left) and sweeping clockwise up toward the slanted leg, with β written inside it.
            bounds.set(apexPoint.x - betaRadius, apexPoint.y - betaRadius, apexPoint.x + betaRadius, apexPoint.y + betaRadius);
            canvas.drawArc(bounds, 180, (float)beta, true, textPaint);
            canvas.drawText("β", apexPoint.x - betaRadius / 2, apexPoint.y - betaRadius / 3, symbolPaint);

        }
        // The marker and the highlight are painted again last, so they sit over the lines and
        // labels drawn above.
        bounds.set(originPoint.x - markerRadius, centerPoint.y - markerRadius, originPoint.x + markerRadius, centerPoint.y + markerRadius);
        canvas.drawArc(bounds, 270, 90, true, fillPaint);
        canvas.drawPoint(originPoint.x + markerRadius / 3, centerPoint.y - markerRadius / 3, fillPaint);
        if (fillPath != null) {
            canvas.drawPath(fillPath, accentPaint);
        }


    }




    @Override
    public void setMode(int mode) {
        // An index outside the TriangleElement range throws; invalidate then requests a redraw.
        TriangleElement constructionMethod = TriangleElement.values()[mode];
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background comes from the superclass first, and the diagram is drawn over it.
        super.onDraw(canvas);
        drawGeometry(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        // The diagram fits in a centred square of this side; (width − sideLength)/2 and (height −
        // sideLength)/2 are its left and top margins.
        sideLength = Math.min(width, height);
        offset = inset;
        markerRadius = (int) (10f * density);
        betaRadius = (int) (30f * density);

        // The margin terms cancel, leaving sideLength − 2·offset; for example, width 1000, height
        // 600 and inset 40 give 600 + 200 − 40 − 240 = 520.
        circleRadius = sideLength + (width - sideLength) / 2 - offset - (offset + (width - sideLength) / 2);
        gap = PaintFactory.applyScaleInt(30);
        radius =  circleRadius;
        // With radius 520 and a scaled legLength of, say, 120: sqrt(270400 − 14400) = sqrt(256000)
        // ≈ 505.96, so chordHalf = 505.
        chordLength = Math.sqrt(radius * radius - legLength * legLength);
        chordHalf = (int) chordLength;

        horizontalGap=0;
        // Adds half of the unused vertical space so the shorter trapezoid stays centred: 40 + (520
        // − 505)/2 = 47.
        offset = offset + (circleRadius - chordHalf) / 2;

        // originPoint and rightPoint share the top y, apexPoint and centerPoint sit chordHalf
        // lower, the top base is sideLength − 2·offset + gap long, and apexPoint lies legLength
        // right of rightPoint.
        originPoint.set((width - sideLength) / 2 + offset  + legLength /2 - gap / 2, (height - sideLength) / 2 + offset );
        rightPoint.set((width - sideLength) / 2 + sideLength  - offset + legLength /2  +gap / 2, (height - sideLength) / 2 + offset);
        apexPoint.set((width - sideLength) / 2 + sideLength  - offset +legLength +legLength /2 +gap/2, (height - sideLength) / 2 + offset + chordHalf);
        centerPoint.set(originPoint.x, (height - sideLength) / 2 + offset + chordHalf);
        angle=MathUtils.arcFunction(TrigFunction.Tg,chordLength/(originPoint.x-centerPoint.x));
        Angle aobAngle = Angle.of(angle);
        Angle betaAngle = Angle.of(90 - angle);
        Angle hypotenuseAngle = new Angle(radius);
        double d = TrigSolver.solve(hypotenuseAngle, aobAngle, TrigFunction.Cos).getValue();
        double d1 = TrigSolver.solve(new Angle((long) d), betaAngle, TrigFunction.Cos).getValue();
        double d2 = TrigSolver.solve(new Angle((long) d), betaAngle, TrigFunction.Sin).getValue();

        int x = rightPoint.x;

        int y = rightPoint.y;

        // The outline runs along the top base, the slanted leg and the bottom base, and close() at
        // the end adds the left leg.
        outline = new Path();
        outline.moveTo(originPoint.x, originPoint.y);
        outline.lineTo(rightPoint.x, rightPoint.y);
        outline.lineTo(apexPoint.x, apexPoint.y);
        outline.lineTo(centerPoint.x, centerPoint.y);
        // Runs bottom to top, so c reads upward along the left leg.
        segmentCPath = new Path();
        segmentCPath.moveTo(centerPoint.x, centerPoint.y);
        segmentCPath.lineTo(originPoint.x, originPoint.y);

        segmentBPath = new Path();
        segmentBPath.moveTo(originPoint.x, originPoint.y);
        segmentBPath.lineTo(rightPoint.x, originPoint.y);
        segmentDPath = new Path();
        segmentDPath.moveTo(rightPoint.x, originPoint.y);
        segmentDPath.lineTo(apexPoint.x, apexPoint.y);
        segmentAPath = new Path();
        segmentAPath.moveTo(centerPoint.x, centerPoint.y);
        segmentAPath.lineTo(apexPoint.x, apexPoint.y);
        // Retraces the left leg, bottom to top.
        baselinePath = new Path();
        baselinePath.moveTo(originPoint.x, centerPoint.y);
        baselinePath.lineTo(originPoint.x, originPoint.y);
        // Vertical through the top-right corner, from the bottom base up to the top.
        heightPath = new Path();
        heightPath.moveTo(rightPoint.x, centerPoint.y);
        heightPath.lineTo(rightPoint.x, originPoint.y);
        // Upper half of the bottom-left to top-right diagonal, starting at its midpoint.
        diagonal1Path = new Path();
        diagonal1Path.moveTo(centerPoint.x + (rightPoint.x - centerPoint.x) / 2, centerPoint.y - chordHalf / 2);
        diagonal1Path.lineTo(rightPoint.x, rightPoint.y);
        // First half of the top-left to bottom-right diagonal.
        diagonal2Path = new Path();
        diagonal2Path.moveTo(originPoint.x, originPoint.y);
        diagonal2Path.lineTo(originPoint.x + (apexPoint.x-originPoint.x)/2, originPoint.y + chordHalf / 2);
        segmentXPath = new Path();
        segmentXPath.moveTo(centerPoint.x, centerPoint.y);
        segmentXPath.lineTo(originPoint.x, centerPoint.y);
        // Part of the bottom base from the foot of the height to the bottom-right corner,
        // legLength long.
        segmentYPath = new Path();
        segmentYPath.moveTo(rightPoint.x, centerPoint.y);
        segmentYPath.lineTo(apexPoint.x, centerPoint.y);
        outline.close();
        // Set only now, after every point is final; drawGeometry reads it for β.
        horizontalGap=apexPoint.x-rightPoint.x;
        // Picks the highlighted triangle for each method; fillPath stays null for any other
        // method.
        if (shapeType == ConstructionMethod.RightTrapezoidTriangleDiagonal1AndSides) {
            // Triangle of bottom-left, top-right and bottom-right corners.
            fillPath = new Path();
            fillPath.moveTo(centerPoint.x, centerPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.close();
        }else if (shapeType == ConstructionMethod.RightTrapezoidRightTriangleHeightAndSideD) {
            // Right triangle of the top-right corner, the bottom-right corner and the foot of the
            // height.
            fillPath = new Path();
            fillPath.moveTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(rightPoint.x, apexPoint.y);
            fillPath.close();
        } else if (shapeType == ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA||shapeType == ConstructionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            // Right triangle of the bottom-left corner, the top-right corner and the foot of the
            // height.
            fillPath = new Path();
            fillPath.moveTo(centerPoint.x, centerPoint.y);
            fillPath.lineTo(rightPoint.x, rightPoint.y);
            fillPath.lineTo(rightPoint.x, apexPoint.y);
            fillPath.close();
        }   else if (shapeType == ConstructionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA||shapeType == ConstructionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            // (originPoint.x, apexPoint.y) is the bottom-left corner, so this is the triangle of
            // top-left, bottom-right and bottom-left corners.
            fillPath = new Path();
            fillPath.moveTo(originPoint.x, originPoint.y);
                fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(originPoint.x, apexPoint.y);
            fillPath.close();
        }
    }
}
