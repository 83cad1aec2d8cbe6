/*
 * Draws an Android view of a triangular prism with an irregular triangular base, highlighting one
 * part chosen by a FigureKind. onSizeChanged fits a square into the view, uses its rectangle as
 * the front face and builds every path, anchor point and base angle from it. drawFigure, called
 * from onDraw, only reads those fields and picks paints and extra strokes by figureKind. setMode
 * stores the kind and requests a redraw, so a size change must have built the geometry before the
 * first draw. Each triangle's back apex sits sideOffset to the right of the front face's left edge
 * and offset pixels above that face's edge.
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
import app.triangle3.FigureKind;

/**
 * Top and bottom triangles share one shape: two front corners of the face rectangle plus a back
 * apex shifted right and up.
 */
public class UnregularTriangularPrismView extends ShapeView3 {
    /**
     * Horizontal distance from the front face's left edge to the back apex: half the face width
     * plus a scaled 20.
     */
    float sideOffset;
    PointF gammaAnchor;
    PointF alphaAnchor;
    PointF betaAnchor;
    /**
     * Radius in pixels of the angle arcs, 23dp.
     */
    int labelRadius;
    PointF   midPoint;
    RectF    rightCorner;
    RectF    leftCorner;
    /**
     * Vertical rise in pixels of the back apex above the front edge, which is also the height of
     * the base triangle.
     */
    int      offset;
    /**
     * Null until setMode runs; every equality test in drawFigure is then false, so a plain prism
     * is drawn.
     */
    private FigureKind figureKind;

    @Override
    public void setMode(int mode) {
        // The mode is used as an ordinal index, so a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        figureKind = FigureKind.values()[mode];;
        invalidate();
    }

    // --- Drawing Paths ---
    Path  outlinePath;
    Path sideAPath;
    Path sideBPath;
    Path sideCPath;
    Path extensionPath;
    Path cevianPath;
    Path medianPath;
    Path diagonalPath;
    Path baseHeightAPath;
    Path baseHeightBPath;
    Path baseHeightCPath;
    Path heightPath;
    Path leftDivider;
    Path rightDivider;

    Path baseDivider;
    Rect   bounds;
    RectF  arcBounds;
    double baseLength; // Width of the front face
    double alphaSide; // Distance from the left base corner to the apex
    double betaSide;  // Distance from the apex to the right base corner
    double hypotenuse; // Diagonal of the front face
    float  angleGamma; // Angle at the left base corner
    float  angleAlpha; // Angle at the apex
    float  angleBeta; // Angle at the right base corner
    
    protected Paint  linePaint5 = PaintFactory.createAccentStrokePaint();
    protected Paint  fillPaint = PaintFactory.createFillPaint();
    protected Paint  accentPaint;
    protected Paint  labelPaint14;
    protected Paint  highlightPaint;
    protected Paint  dividerPaint;
    protected Paint  anglePaint;
    protected final float density;

    public UnregularTriangularPrismView(Context context , DiagramConfig diagramConfig) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        accentPaint = PaintFactory.createStrokePaint();
        labelPaint14 = PaintFactory.createWhiteTitlePaint();
        highlightPaint = PaintFactory.createLabelPaint();
        dividerPaint = PaintFactory.createDashedAccentPaint();
        anglePaint = PaintFactory.createDashedPaint();
        density = getContext().getResources().getDisplayMetrics().density;
        bounds = new Rect();
        rightCorner = new RectF();
        leftCorner = new RectF();
        arcBounds = new RectF();
        new RectF();
    }

    /**
     * Paint order gives the layering: fills come before strokes, and labels come last so they sit
     * on top.
     */
    private void drawFigure(Canvas canvas) {
        // Whole-solid modes highlight both visible faces and dash the hidden back edges with
        // anglePaint.
        if (figureKind == FigureKind.Area || figureKind == FigureKind.Volume ) {
            canvas.drawRect(bounds, highlightPaint);
            canvas.drawRect(bounds, accentPaint);

            canvas.drawPath(outlinePath, highlightPaint);
            canvas.drawPath(outlinePath, accentPaint);

            canvas.drawPath(leftDivider, anglePaint);
            canvas.drawPath(rightDivider, anglePaint);
        } else {
            canvas.drawPath(outlinePath, fillPaint);
            canvas.drawPath(outlinePath, linePaint5);

            if (figureKind == FigureKind.FaceArea ) {
                canvas.drawRect(bounds, highlightPaint);
                canvas.drawRect(bounds, accentPaint);
            }else {
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, linePaint5);
            }

            // BaseArea strokes the front bottom edge with the accent paint, then highlights the
            // whole bottom triangle.
            if (figureKind == FigureKind.BaseArea ) {
                canvas.drawRect(bounds, linePaint5);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
            }
            if (figureKind == FigureKind.BaseArea ) {
                canvas.drawPath(baseDivider, highlightPaint);
                canvas.drawPath(baseDivider, accentPaint);
            }
            canvas.drawPath(leftDivider, dividerPaint);
            canvas.drawPath(rightDivider, dividerPaint);
        }
        if (figureKind == FigureKind.BaseAlpha) {
            // Arc for Angle Alpha (between Side C and Side B)
            arcBounds.set(alphaAnchor.x - labelRadius, alphaAnchor.y - labelRadius, alphaAnchor.x + labelRadius, alphaAnchor.y + labelRadius);
            // In screen coordinates drawArc sweeps clockwise from 0° at three o'clock. Starting at
            // angleBeta points along the edge toward the right corner, and sweeping angleAlpha
            // ends at 180 − angleGamma, the edge toward the left corner.
            canvas.drawArc(arcBounds, angleBeta, angleAlpha, true, anglePaint);
            canvas.drawText("α", alphaAnchor.x , alphaAnchor.y + 15 * density, labelPaint);
        }else if (figureKind == FigureKind.BaseBeta) {
            // Arc for Angle Beta (between Side A and Side C)
            arcBounds.set(betaAnchor.x - labelRadius, betaAnchor.y - labelRadius, betaAnchor.x + labelRadius, betaAnchor.y + labelRadius);
            // Starting at 180° points left along side a, and the clockwise sweep of angleBeta
            // turns upward onto the edge toward the apex.
            canvas.drawArc(arcBounds, 180, angleBeta, true, anglePaint);
            canvas.drawText("β", betaAnchor.x - 15 * density, betaAnchor.y - 1 * density, labelPaint);
        }else if (figureKind == FigureKind.BaseGamma) {
            // Arc for Angle Gamma (between Side B and Side A)
            arcBounds.set(gammaAnchor.x - labelRadius, gammaAnchor.y - labelRadius, gammaAnchor.x + labelRadius, gammaAnchor.y + labelRadius);
            // The arc runs from the edge rising toward the apex, at −angleGamma, down to the base
            // direction at 0°.
            canvas.drawArc(arcBounds, -angleGamma, angleGamma, true, anglePaint);
            canvas.drawText("γ", gammaAnchor.x + 10 * density, gammaAnchor.y - 10 * density, labelPaint);
        }
        if (figureKind == FigureKind.SideLengthA) {
            canvas.drawPath(sideAPath, accentPaint);
        } else if (figureKind == FigureKind.SideLengthB) {
            canvas.drawPath(sideBPath, accentPaint);
            // A negative vertical offset sets the glyph 5dp above the path, on the side away from
            // the triangle's interior.
            canvas.drawTextOnPath("b", sideBPath, 0, -5 * density, labelPaint14);
        } else if (figureKind == FigureKind.SideLengthC) {
            canvas.drawPath(sideCPath, accentPaint);
            canvas.drawTextOnPath("c", sideCPath, 0, -5 * density, labelPaint14);
        } else if (figureKind == FigureKind.Height) {
            canvas.drawPath(heightPath, accentPaint);
        }
        if (figureKind == FigureKind.BaseHeightA) {
            canvas.drawPath(baseHeightAPath, anglePaint);
            canvas.drawTextOnPath("h₁", baseHeightAPath, 0,10 *density, labelPaint14);
        }else if (figureKind == FigureKind.BaseHeightC) {
            canvas.drawPath(baseHeightCPath, anglePaint);
            canvas.drawTextOnPath("h₃", baseHeightCPath, 0, -5 * density, labelPaint14);
        }else if (figureKind == FigureKind.BaseHeightB) {
            canvas.drawPath(baseHeightBPath, anglePaint);
            canvas.drawTextOnPath("h₂", baseHeightBPath, 0, -5 * density, labelPaint14);
        }
        // Labels a and H are drawn in every mode, after any highlight.
        canvas.drawTextOnPath("a", sideAPath, 0, -5 * density, labelPaint14);
        canvas.drawTextOnPath("H", heightPath, 0,17 * density, labelPaint14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the figure paints over it.
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All geometry is recomputed here on each resize, so the paths always match the current
        // view size.
        super.onSizeChanged(w, h, oldw, oldh);

        int availableWidth = getWidth();
        int availableHeight = getHeight() - PaintFactory.applyScaleInt(5);
        // The figure is laid out in the largest square that fits, centred in the view.
        int canvasSize = Math.min(availableWidth, availableHeight);

        // At density 2.0 offset is 70px; below density 2 it is cut to 30dp, so density 1.5 gives
        // 45px instead of 52.
        offset = (int) (35 * density);
        if(density < 2) offset =  (int) (30  * density);
        labelRadius = (int) (23 * density); // Radius for angle arcs

        // The sides shrink by offset/4 and the top drops by offset, leaving room above for the
        // apex. For a 600×600 area at density 2, ignoring inset, the face is 17,70 to 583,600.
        bounds.set(
                (availableWidth - canvasSize) / 2 + inset + offset / 4,
                (availableHeight - canvasSize) / 2 + inset + offset,
                ((availableWidth - canvasSize) / 2 + canvasSize) - inset - offset / 4,
                ((availableHeight - canvasSize) / 2 + canvasSize) - inset
        );

        rightCorner.set(
                bounds.right - labelRadius ,bounds.bottom - labelRadius,
                bounds.right + labelRadius, bounds.bottom + labelRadius
        );

        sideOffset = (bounds.right - bounds.left) / 2 + PaintFactory.applyScaleInt(20);

        // === Outline and Primary Shapes ===

        // Top face of the prism
        outlinePath = new Path();
        // The top face runs from the face's top-left corner to the apex offset above and back to
        // the top-right corner.
        outlinePath.moveTo(bounds.left, bounds.top);
        outlinePath.lineTo(bounds.left + sideOffset, bounds.top - offset);
        outlinePath.lineTo(bounds.right, bounds.top);
        outlinePath.close();

        leftDivider = new Path();
        // This is the hidden vertical back edge, from the top apex down to the bottom apex.
        leftDivider.moveTo(bounds.left + sideOffset, bounds.top - offset);
        leftDivider.lineTo(bounds.left + sideOffset, bounds.bottom - offset);

        rightDivider = new Path();
        // These are the bottom triangle's two hidden back edges, meeting at the bottom apex.
        rightDivider.moveTo(bounds.left, bounds.bottom);
        rightDivider.lineTo(bounds.left + sideOffset, bounds.bottom - offset);
        rightDivider.lineTo(bounds.right, bounds.bottom);

        midPoint = new PointF();
        // This is the midpoint of the edge from the bottom apex to the front-right corner; offset
        // / 2 uses integer division.
        midPoint.set(bounds.left + sideOffset + (bounds.right - (bounds.left + sideOffset)) / 2, bounds.bottom - offset + (offset / 2));

        medianPath = new Path();
        medianPath.moveTo(bounds.left, bounds.top);
        medianPath.lineTo(midPoint.x, midPoint.y);

        diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left, bounds.top);
        diagonalPath.lineTo(bounds.right, bounds.bottom);

        // Closed copy of the bottom triangle, filled when BaseArea is selected.
        baseDivider = new Path();
        baseDivider.moveTo(bounds.left, bounds.bottom);
        baseDivider.lineTo(bounds.left + sideOffset, bounds.bottom - offset);
        baseDivider.lineTo(bounds.right, bounds.bottom);
        baseDivider.close();

        extensionPath = new Path();
        extensionPath.moveTo(bounds.left, bounds.bottom);
        extensionPath.lineTo(bounds.right + offset, bounds.bottom - offset);

        baseLength = bounds.right - bounds.left;
        hypotenuse = Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        angleGamma = (float) MathUtils.inverse(TrigFunction.Cos, baseLength / hypotenuse);

        rightCorner.set(
                bounds.right - labelRadius ,bounds.bottom - labelRadius,
                bounds.right + labelRadius, bounds.bottom + labelRadius
        );

        leftCorner.set(
                bounds.left - labelRadius, bounds.top - labelRadius,
                bounds.left + labelRadius, bounds.top + labelRadius
        );

        Math.sqrt((bounds.right + offset - bounds.left) * (bounds.right + offset - bounds.left) + (offset) * (offset));
        arcBounds.set(bounds.right + offset - labelRadius, bounds.bottom - offset - labelRadius, bounds.right + offset + labelRadius, bounds.bottom - offset *1 + labelRadius);

        Math.sqrt((bounds.right + offset - bounds.left) * (bounds.right + offset - bounds.left) + (bounds.bottom - offset - bounds.top) * (bounds.bottom - offset - bounds.top));
        Math.sqrt((midPoint.x - bounds.left) * (midPoint.x - bounds.left) + (bounds.bottom - offset / 2 - bounds.top) * (bounds.bottom - offset / 2 - bounds.top));
        Math.sqrt((midPoint.x - bounds.left) * (midPoint.x - bounds.left) + (bounds.bottom - offset / 2 - bounds.bottom) * (bounds.bottom - offset / 2 - bounds.bottom));

        cevianPath = new Path();
        cevianPath.moveTo(bounds.left, bounds.bottom);
        cevianPath.lineTo(midPoint.x, midPoint.y);

        sideAPath = new Path();
        // Side a is the front bottom edge, between the gamma and beta corners.
        sideAPath.moveTo(bounds.left, bounds.bottom);
        sideAPath.lineTo(bounds.right, bounds.bottom);

        // Base triangle corners: gamma is front-left, alpha is the back apex and beta is
        // front-right. drawFigure centres the angle arcs on these points.
        gammaAnchor = new PointF(bounds.left, bounds.bottom);
        alphaAnchor = new PointF(bounds.left + sideOffset, bounds.bottom - offset);
        betaAnchor = new PointF(bounds.right, bounds.bottom);

        sideBPath = new Path();
        sideBPath.moveTo(bounds.left, bounds.bottom);
        sideBPath.lineTo(bounds.left + sideOffset, bounds.bottom - offset);


        sideCPath = new Path();
        sideCPath.moveTo(bounds.left + sideOffset, bounds.bottom - offset);
        sideCPath.lineTo(bounds.right, bounds.bottom);


        // Path runs upward along the right edge of the front face, so the H label follows that
        // direction.
        heightPath = new Path();
        heightPath.moveTo(bounds.right, bounds.bottom);
        heightPath.lineTo(bounds.right, bounds.top);

        baseHeightAPath = new Path();
        // Vertical drop from the apex to side a; its length is offset, the base triangle's height.
        baseHeightAPath.moveTo(bounds.left + sideOffset, bounds.bottom);
        baseHeightAPath.lineTo(bounds.left + sideOffset, bounds.bottom - offset);

        float baseHeight = offset;

        alphaSide = GeometryUtils.distance(gammaAnchor, alphaAnchor);
        betaSide = GeometryUtils.distance(alphaAnchor, betaAnchor);

        // Both base corners lie offset below the apex, so sin(angle) = offset / adjacent side.
        // Results are in degrees, as the 180 subtraction and drawArc require. With sideOffset 323,
        // face width 566 and offset 70: alphaSide ≈ 330.5 gives γ ≈ 12.2°, betaSide ≈ 252.9 gives
        // β ≈ 16.1°, and α ≈ 151.7°.
        angleGamma = (float) MathUtils.inverse(TrigFunction.Sin, baseHeight / alphaSide);
        angleBeta = (float) MathUtils.inverse(TrigFunction.Sin, baseHeight / betaSide);
        angleAlpha = 180 - angleBeta - angleGamma;

        baseHeightCPath = new Path();
        baseHeightCPath.moveTo(bounds.left, bounds.bottom);
        // Runs from the front-left corner to the midpoint of the edge between the apex and the
        // front-right corner.
        baseHeightCPath.lineTo(alphaAnchor.x + (betaAnchor.x - alphaAnchor.x) / 2, alphaAnchor.y + (betaAnchor.y - alphaAnchor.y) / 2);

        baseHeightBPath = new Path();
        // Starts at the midpoint of the edge between the front-left corner and the apex, and ends
        // at the front-right corner.
        baseHeightBPath.moveTo(gammaAnchor.x + (alphaAnchor.x - gammaAnchor.x) / 2, alphaAnchor.y + (gammaAnchor.y - alphaAnchor.y) / 2);
        baseHeightBPath.lineTo(bounds.right, bounds.bottom);

        arcBounds.set(midPoint.x - labelRadius, bounds.bottom - offset / 2 - labelRadius, midPoint.x + labelRadius, bounds.bottom - offset / 2 + labelRadius);
    }
}
