/*
 * Draws a kite whose top three vertices match a regular pentagon inscribed in a square's circle
 * and whose bottom vertex is the midpoint of that pentagon's bottom side. It then highlights one
 * sub-triangle chosen by the construction method and labels sides, diagonals and half-angles. The
 * constructor reads AttrSet flags to decide which labels to show. onSizeChanged computes every
 * vertex, path and angle, and onDraw only draws those precomputed paths, so the first draw needs a
 * prior size change.
 */
package kite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.PentagonMode;

public class KiteTriangleView extends ThemedBackgroundView {

    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Pixels per dp; the label offsets and arc radius are multiplied by it so they keep the same
     * physical size.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private final ConstructionMethod kiteType;

    boolean showSideA, showSideB, showDiagonal1, showDiagonal2, showAlpha, showBeta, showGamma;

    int viewWidth, viewHeight;

    float radius;  // Arco para marcar angulo

    PointF topVertex;
    PointF rightVertex;
    PointF leftVertex;
    PointF bottomVertex;
    PointF center;
    Path outline;
    Path topRightSide;
    Path bottomRightSide;
    Path bottomEdge;
    Path verticalDiagonal;
    private Path horizontalDiagonal;
    private Path secondDiagonal;
    private Path kitePath;
    Path centerToBottom;
    Path centerStem;
    float gammaAngle;
    float betaAngle;

    float halfSize;
    float baseWidth;
    float stemLength;
    float heightOffset;

    public KiteTriangleView(Context context, AttrSet attr) {
        super(context, attr);

        // The index must be a valid ConstructionMethod ordinal, and drawKite needs one of the
        // three methods for which onSizeChanged builds kitePath.
        kiteType = ConstructionMethod.values()[attr.getMethodIndex()];

        showSideA = attr.hasFlag(PentagonMode.SideA.ordinal());
        showSideB = attr.hasFlag(PentagonMode.SideB.ordinal());
        showDiagonal1 = attr.hasFlag(PentagonMode.Diagonal1.ordinal());
        showDiagonal2 = attr.hasFlag(PentagonMode.Diagonal2.ordinal());
        showAlpha = attr.hasFlag(PentagonMode.Alpha.ordinal());
        showBeta = attr.hasFlag(PentagonMode.Beta.ordinal());
        showGamma = attr.hasFlag(PentagonMode.Gamma.ordinal());

        bounds = new Rect();
        arcBounds = new RectF();
        radius = 20 * density;
    }

    @Override
    public void setMode(int x) {
        // x must be a valid PentagonMode ordinal, otherwise this lookup throws before the redraw
        // is requested.
        PentagonMode mode = PentagonMode.values()[x];

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Fits the largest centred square: a 300×200 view gives size 200, extraX 50 and extraY 0,
        // so bounds is (50,0,250,200).
        final int size = Math.min(viewWidth, viewHeight);
        final int extraX = (viewWidth - size) / 2;
        final int extraY = (viewHeight - size) / 2;

        bounds.set(0 + extraX, 0 + extraY, size + extraX, size + extraY);
        // The integer division happens before the conversion to float, so a 201-pixel side gives
        // halfSize 100.
        halfSize = (bounds.right - bounds.left)/2;

        topVertex = new PointF(bounds.left + halfSize, bounds.top);
        center = new PointF(bounds.left + halfSize, bounds.top + halfSize);

        // sqrt(10−2√5)/2 is 2·sin 36° and (√5+1)/2 is 2·cos 36°, so baseWidth = 2·halfSize·sin
        // 72°. This is the distance between the pentagon vertices on either side of the top, about
        // 190.2 for halfSize 100.
        baseWidth = (float) ((float) (halfSize * Math.sqrt((5.0 - Math.sqrt(5.0)) * 2.0) / 2.0) * (Math.sqrt(5.0) + 1.0) / 2.0);
        // This is halfSize·cos 36°, about 80.9 for halfSize 100, which puts bottomVertex at the
        // midpoint of the pentagon's bottom side.
        stemLength = (float) (halfSize * (Math.sqrt(5.0) + 1.0) / 4.0);
        bottomVertex = new PointF(topVertex.x, center.y + stemLength);
        new PointF(topVertex.x, center.y + stemLength);

        // √(5−2√5) is tan 36°, so heightOffset ≈ 95.1·0.7265 ≈ 69.1 for halfSize 100, placing
        // rightVertex at (top.x+95.1, top.y+69.1).
        heightOffset = (float) ((baseWidth / 2.0f) * Math.sqrt(5.0f - 2.0f * Math.sqrt(5.0f)));

        rightVertex = new PointF(topVertex.x + (baseWidth / 2.0f), topVertex.y + heightOffset);
        leftVertex = new PointF(topVertex.x - (baseWidth / 2.0f), topVertex.y + heightOffset);

        // EDGE lines
        outline = new Path();
        outline.moveTo(topVertex.x, topVertex.y);
        outline.lineTo(rightVertex.x, rightVertex.y);
        outline.lineTo(bottomVertex.x, bottomVertex.y);
        outline.lineTo(leftVertex.x, leftVertex.y);
        outline.close();

        topRightSide = new Path();
        topRightSide.moveTo(topVertex.x, topVertex.y);
        topRightSide.lineTo(rightVertex.x, rightVertex.y);

        bottomRightSide = new Path();
        bottomRightSide.moveTo(bottomVertex.x, bottomVertex.y);
        bottomRightSide.lineTo(rightVertex.x, rightVertex.y);

        bottomEdge = new Path();
        bottomEdge.moveTo(leftVertex.x, leftVertex.y);
        bottomEdge.lineTo(rightVertex.x, rightVertex.y);

        verticalDiagonal = new Path();
        verticalDiagonal.moveTo(topVertex.x, topVertex.y);
        verticalDiagonal.lineTo(bottomVertex.x, bottomVertex.y);

        horizontalDiagonal = new Path();
        // Runs from the vertical axis at rightVertex's height to rightVertex, which is half of the
        // horizontal diagonal.
        horizontalDiagonal.moveTo(topVertex.x, rightVertex.y);
        horizontalDiagonal.lineTo(rightVertex.x, rightVertex.y);

        secondDiagonal = new Path();
        secondDiagonal.moveTo(topVertex.x, topVertex.y);
        // bottomVertex.x equals topVertex.x, so this is the part of the vertical diagonal above
        // the horizontal one.
        secondDiagonal.lineTo(bottomVertex.x, rightVertex.y);

        centerToBottom = new Path();
        centerToBottom.moveTo(center.x, center.y);
        centerToBottom.lineTo(bottomVertex.x, bottomVertex.y);

        centerStem = new Path();
        centerStem.moveTo(center.x, center.y);
        centerStem.lineTo(center.x, center.y + stemLength);

        // angulos
        float d = halfSize + stemLength, halfBase = baseWidth / 2.0f;
        // With halfSize 100, d ≈ 180.9, upper ≈ 146.4 and scaledHalfWidth ≈ 117.6, which is the
        // length from top to rightVertex. The root below is then ≈ 146.8, the length from
        // rightVertex to bottomVertex, so gammaAngle = asin(0.997) ≈ 85.6°. Every term scales with
        // halfSize, so the angle does not depend on the view size.
        float upper = (float) (d * ((Math.sqrt(5.0) + 1.0) / 4.0));
        float scaledHalfWidth = (float) (halfBase / ((Math.sqrt(5.0) + 1.0) / 4.0));
        gammaAngle = (float) Math.toDegrees(Math.asin(upper / ((float) Math.sqrt(d * d + scaledHalfWidth * scaledHalfWidth - d * 2.0f * scaledHalfWidth * (float) (Math.sqrt(10.0 - Math.sqrt(5.0) * 2.0) / 4.0)))));

        // The triangle top–right–bottom has 54° at topVertex and gammaAngle at rightVertex, so its
        // third angle is half the bottom angle. Doubling it gives (180−85.6−54)·2 ≈ 80.8°.
        betaAngle = (180.0f - gammaAngle - 54.0f) * 2.0f;

        // KITE segment
        if (kiteType == ConstructionMethod.KiteHalfTriangle) {
            kitePath = new Path();
            kitePath.moveTo(topVertex.x, topVertex.y);
            kitePath.lineTo(rightVertex.x, rightVertex.y);
            kitePath.lineTo(bottomVertex.x, bottomVertex.y);
            kitePath.close();
        }
        else // diagonal
        if (kiteType == ConstructionMethod.KiteRightTriangleSideAAndDiagonalSegments) {
            kitePath = new Path();
            kitePath.moveTo(topVertex.x, topVertex.y);
            kitePath.lineTo(rightVertex.x, rightVertex.y);
            kitePath.lineTo(topVertex.x, rightVertex.y);
            kitePath.close();
        } else
        if (kiteType == ConstructionMethod.KiteRightTriangleSideBAndDiagonalSegments) {
            kitePath = new Path();
            kitePath.moveTo(topVertex.x, rightVertex.y);
            kitePath.lineTo(rightVertex.x, rightVertex.y);
            kitePath.lineTo(bottomVertex.x, bottomVertex.y);
            kitePath.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawKite(canvas);
    }

    private void drawKite(final Canvas canvas) {
        // The outline and the highlighted triangle go first so that labels and arcs lie on top of
        // them.
        canvas.drawPath(outline, fillPaint);
        canvas.drawPath(kitePath, strokePaint);
        canvas.drawPath(kitePath, accentPaint);

        canvas.drawPath(bottomEdge, fillPaint);

        canvas.drawPath(verticalDiagonal, fillPaint);
        // segment labels
        if (showSideA) {
            canvas.drawTextOnPath("a", topRightSide, 0, -5 * density, redLabelPaint);
        }
        if (showSideB) {
            canvas.drawTextOnPath("b", bottomRightSide, 0, 17 * density, redLabelPaint);
        }
        if (showDiagonal1) {
            // The three strings are stacked at growing perpendicular offsets so they read as d₁
            // over 2.
            canvas.drawTextOnPath("d₁", horizontalDiagonal, -15 * density, 11 * density, redLabelPaint);
            canvas.drawTextOnPath("_", horizontalDiagonal, -15 * density, 14 * density, redLabelPaint);
            canvas.drawTextOnPath("2", horizontalDiagonal, -15 * density, 25 * density, redLabelPaint);
        }
        // The diagonal label depends on the method: d₂−x on the upper part of the vertical
        // diagonal for the side-A triangle, x on the vertical diagonal for side B, and d₂
        // otherwise.
        if (showDiagonal2 && kiteType == ConstructionMethod.KiteRightTriangleSideAAndDiagonalSegments) {
            canvas.drawTextOnPath("d₂-x", secondDiagonal, 0, 11 * density, redLabelPaint);
        } else if (showDiagonal2 && kiteType == ConstructionMethod.KiteRightTriangleSideBAndDiagonalSegments) {
            canvas.drawTextOnPath("x", verticalDiagonal, PaintFactory.applyScaleInt(10), 11 * density, redLabelPaint);
        } else if (showDiagonal2) {
            canvas.drawTextOnPath("d₂", verticalDiagonal, PaintFactory.applyScaleInt(10), 11 * density, redLabelPaint);
        }

        // ANGLE symbols
        if (showAlpha) {
            arcBounds.set(topVertex.x - radius, topVertex.y - radius, topVertex.x + radius, topVertex.y + radius);
            // Arc angles run clockwise from the positive x axis. topRightSide leaves topVertex at
            // 36° and 90° points straight down, so the 54° sweep fills the half-angle α/2.
            canvas.drawArc(arcBounds, 36f, 54f, true, textPaint); // last boolean = with/without center
            canvas.drawText("α", topVertex.x + 10 * density, topVertex.y + radius + 10 * density, symbolPaint);
            canvas.drawText("_", topVertex.x + 10 * density, topVertex.y + radius + 12 * density, symbolPaint);
            canvas.drawText("2", topVertex.x + 10 * density, topVertex.y + radius + 22 * density, symbolPaint);
        }
        if (showGamma) {
            arcBounds.set(rightVertex.x - radius, rightVertex.y - radius, rightVertex.x + radius, rightVertex.y + radius);
            // The arc ends at 216°, the direction from rightVertex to topVertex, after sweeping
            // gammaAngle from about 130.4°, the direction toward bottomVertex.
            canvas.drawArc(arcBounds, 216f - gammaAngle, gammaAngle, true, textPaint); // last boolean = with/without center
            canvas.drawText("γ", rightVertex.x - radius - 8 * density, rightVertex.y - 7 * density, symbolPaint);
        }
        if (showBeta) {
            arcBounds.set(bottomVertex.x - radius, bottomVertex.y - radius, bottomVertex.x + radius, bottomVertex.y + radius);
            // The start always simplifies to 270°, straight up the vertical diagonal. The sweep of
            // about 40.4° reaches bottomRightSide, so only β/2 is marked.
            canvas.drawArc(arcBounds, 180f + (180f - betaAngle) / 2f + betaAngle / 2f, betaAngle / 2f, true, textPaint); // last boolean = with/without center
            canvas.drawText("β", bottomVertex.x + 7 * density, bottomVertex.y - radius - 18 * density, symbolPaint);
            canvas.drawText("_", bottomVertex.x + 7 * density, bottomVertex.y - radius - 15 * density, symbolPaint);
            canvas.drawText("2", bottomVertex.x + 7 * density, bottomVertex.y - radius - 3 *density, symbolPaint);
        }

        // Redraws kitePath with accentPaint so it lies over the arcs just drawn.
        canvas.drawPath(kitePath, accentPaint);
    }
}
