/*
 * Draws a ring made of two concentric circles, sized to fit the view, and highlights one measured
 * part of it according to the current GaugeMode. onSizeChanged computes the square bounds, both
 * radii, the centre and every arc or wedge path, and stores them in fields. onDraw then calls
 * drawGauge, which only reads that stored geometry. setMode chooses what to highlight and requests
 * a redraw, so the segment modes need onSizeChanged to have run first, or their paths are still
 * null.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.DiagramConfig;
import app.triangle3.GaugeMode;

public class RadialGaugeView extends ShapeView3 {
    protected Paint primaryPaint = PaintFactory.createAccentStrokePaint();
    protected Paint secondaryPaint = PaintFactory.createTitlePaint();
    protected Paint accentPaint = PaintFactory.createStrokePaint();
    protected Paint textPaint = PaintFactory.createWhiteTitlePaint();
    protected Paint fillPaint = PaintFactory.createLabelPaint();
    protected Paint dimPaint = PaintFactory.createDashedAccentPaint();
    protected Paint alphaPaint = PaintFactory.createDashedPaint();
    protected Paint backgroundPaint;
    private Path innerArcPath;
    private Path radiusLinePath;
    /**
     * Outer and inner radii in pixels, taken from half the widths of outerRect and innerRect.
     */
    int radius;
    int innerRadius;
    private RectF outerArcRect;
    private RectF innerArcRect;
    private Path outerArcPath;
    /**
     * Display density, used to scale the text offsets so labels sit the same distance from their
     * lines on any screen.
     */
    protected final float density;
    protected Rect outerRect = new Rect();
    protected Rect innerRect = new Rect();
    /**
     * Stays null until setMode is called; null matches no mode in drawGauge, so only the base
     * ring, both radius lines and the "R" label are drawn.
     */
    private GaugeMode mode;
    private Path segmentPath;
    private Path innerSegmentPath;
    private Path sweepPath;
    private Path alphaArcPath;
    /**
     * Shared centre of both circles; centerX equals outerRect.left + radius, which is also
     * innerRect.left + innerRadius.
     */
    int centerX;
    int centerY;

    public RadialGaugeView(Context context, DiagramConfig config) {
        super(context);
        PaintFactory.createThinAccentStrokePaint();
        density = getContext().getResources().getDisplayMetrics().density;
        new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each mode block is a separate if, and each draws after the base ring, so its strokes and
     * fills sit on top of the base drawing.
     */
    private void drawGauge(Canvas canvas) {
        if (mode == GaugeMode.Area) {
            canvas.drawCircle(outerRect.left + radius, outerRect.top + radius, radius, fillPaint);
            canvas.drawCircle(outerRect.left + radius, outerRect.top + radius, radius, accentPaint);

            // The inner circle is painted after the outer one, so in Area mode it lies over the
            // middle of the outer fill.
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, secondaryPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, accentPaint);
        } else {
            canvas.drawCircle(outerRect.left + radius, outerRect.top + radius, radius, secondaryPaint);
            canvas.drawCircle(outerRect.left + radius, outerRect.top + radius, radius, primaryPaint);

            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryPaint);
        }

        // Perimeter mode strokes both circles again with accentPaint, over the primary strokes
        // drawn just above.
        if (mode == GaugeMode.Perimeter) {
            canvas.drawCircle(outerRect.left + radius, outerRect.top + radius, radius, accentPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, accentPaint);
        }

        // Horizontal line from the centre to the outer circle's right edge, with length radius; it
        // also serves as the path for the "R" label.
        Path radiusPath = new Path();
        radiusPath.moveTo(outerRect.left + radius, outerRect.top + radius);
        radiusPath.lineTo(outerRect.right, outerRect.top + radius);
        canvas.drawPath(radiusPath, primaryPaint);

        // Vertical line from the centre up to the top of the inner circle, with length
        // innerRadius.
        Path centerRadiusPath = new Path();
        centerRadiusPath.moveTo(innerRect.left + innerRadius, innerRect.top + innerRadius);
        centerRadiusPath.lineTo(innerRect.left + innerRadius, innerRect.top);
        canvas.drawPath(centerRadiusPath, primaryPaint);
        // A negative vertical offset places the text above its path instead of across the line.
        canvas.drawTextOnPath("r", centerRadiusPath, 0, -5 * density, textPaint);

        // Each end of the outer radius gets a 10-pixel vertical tick, spanning 5 raw pixels on
        // each side; these ticks are not scaled by density.
        if (mode == GaugeMode.RadiusLarge) {
            canvas.drawPath(radiusPath, accentPaint);
            canvas.drawLine(outerRect.left + radius, outerRect.top + radius - 5, outerRect.left + radius, outerRect.top + radius + 5, accentPaint);
            canvas.drawLine(outerRect.right, outerRect.top + radius - 5, outerRect.right, outerRect.top + radius + 5, accentPaint);

        }

        // The width span starts at centre + innerRadius, which is innerRect.right, and ends at
        // outerRect.right, so its length is radius - innerRadius, the inset dim. The "w" label
        // replaces "R" in this mode.
        if (mode == GaugeMode.Width) {
            Path widthPath = new Path();
            widthPath.moveTo(outerRect.left + radius + innerRadius, outerRect.top + radius);
            widthPath.lineTo(outerRect.right, outerRect.top + radius);
            canvas.drawPath(widthPath, accentPaint);
            canvas.drawLine(outerRect.left + radius + innerRadius, outerRect.top + radius - 5, outerRect.left + radius + innerRadius, outerRect.top + radius + 5, accentPaint);
            canvas.drawLine(outerRect.right, outerRect.top + radius - 5, outerRect.right, outerRect.top + radius + 5, accentPaint);
            canvas.drawTextOnPath("w", widthPath, 0, -5 * density, textPaint);
        } else {
            canvas.drawTextOnPath("R", radiusPath, -5 * density, -5 * density, textPaint);
        }

        // Horizontal ticks mark both ends of the vertical inner radius.
        if (mode == GaugeMode.RadiusSmall) {
            canvas.drawPath(centerRadiusPath, accentPaint);
            canvas.drawLine(innerRect.left + innerRadius - 5, innerRect.top + innerRadius, innerRect.left + innerRadius + 5, innerRect.top + innerRadius, accentPaint);
            canvas.drawLine(innerRect.left + innerRadius - 5, innerRect.top, innerRect.left + innerRadius + 5, innerRect.top, accentPaint);
        }

        // The wedge is filled and outlined, then the inner circle is drawn over it, so the
        // highlight shows only within the ring band of the wedge. The dimmed lines mark the
        // wedge's two straight edges.
        if (mode == GaugeMode.SegmentArea) {
            canvas.drawPath(segmentPath, fillPaint);
            canvas.drawPath(segmentPath, accentPaint);

            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, secondaryPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryPaint);

            canvas.drawPath(innerArcPath, accentPaint);

            canvas.drawPath(radiusLinePath, dimPaint);
            canvas.drawPath(sweepPath, dimPaint);

        }

        if (mode == GaugeMode.SegmentPerimeter) {
            canvas.drawPath(segmentPath, accentPaint);

            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, secondaryPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryPaint);

            canvas.drawPath(innerArcPath, accentPaint);

            canvas.drawPath(radiusLinePath, dimPaint);
            canvas.drawPath(sweepPath, dimPaint);

        }

        if (mode == GaugeMode.SegmentAlpha) {
            canvas.drawPath(segmentPath, primaryPaint);

            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, secondaryPaint);
            canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, primaryPaint);

            canvas.drawPath(radiusLinePath, dimPaint);
            canvas.drawPath(sweepPath, dimPaint);

            canvas.drawPath(alphaArcPath, alphaPaint);
            // The alpha label sits a scaled 13 right and 5 up from the centre, on the right of the
            // centre within the wedge's angle.
            canvas.drawText("α", centerX + PaintFactory.applyScaleInt(13), centerY - PaintFactory.applyScaleInt(5), textPaint);
        }


        radiusPath.reset();
        centerRadiusPath.reset();

    }

    @Override
    public void setMode(int modeIndex) {
        // The index is a GaugeMode ordinal; a value outside values() throws
        // ArrayIndexOutOfBoundsException.
        mode = GaugeMode.values()[modeIndex];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the gauge is painted on top of its output.
        super.onDraw(canvas);
        drawGauge(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        // The gauge is square, using the smaller side, and centred along the longer side.
        int size = Math.min(width, height);
        int dimInset = inset;
        int dim = PaintFactory.applyScaleInt(25);
        // Example with width 400, height 300 and inset 10: size 300, horizontal slack 50, so the
        // bounds are left 60, top 10, right 340, bottom 290.
        outerRect.set(
           dimInset + (width - size) / 2,
           dimInset + (height - size) / 2,
           size + (width - size) / 2 - dimInset,
           size + (height - size) / 2 - dimInset
         );
        // Continuing the example, if dim came out as 25, innerRect would be 85,35 to 315,265,
        // giving radius 140 and innerRadius 115.
        innerRect.set(
           outerRect.left + dim, outerRect.top + dim,
           outerRect.right - dim,
           outerRect.bottom - dim
        );
        radius = (outerRect.right - outerRect.left) / 2;
        innerRadius = (innerRect.right - innerRect.left) / 2;
        outerArcRect = new RectF(outerRect);
        segmentPath = new Path();
        segmentPath.moveTo(outerRect.left + radius, outerRect.top + radius);
        // Android measures arc angles in degrees, clockwise from the positive x-axis. Starting at
        // -75 and sweeping 75 covers the arc from 75 degrees above the right horizontal down to
        // the horizontal. With moveTo the centre and a line back to it, this closes into a pie
        // wedge.
        segmentPath.addArc(outerArcRect, -75f, 75f);
        segmentPath.lineTo(outerRect.left + radius, outerRect.top + radius);
        segmentPath.close();
        outerArcPath = new Path();
        outerArcPath.addArc(outerArcRect, -75f, 75f);
        innerArcRect = new RectF(innerRect);
        innerArcPath = new Path();
        innerArcPath.addArc(innerArcRect, -75f, 75f);
        innerSegmentPath = new Path();
        innerSegmentPath.moveTo(outerRect.left + radius, outerRect.top + radius);
        innerSegmentPath.addArc(innerArcRect, -75f, 75f);
        innerSegmentPath.lineTo(outerRect.left + radius, outerRect.top + radius);
        innerSegmentPath.close();
        radiusLinePath = new Path();
        radiusLinePath.moveTo(outerRect.left + radius, outerRect.top + radius);
        // This line ends at innerRect.right, so it is the lower straight edge of the wedge,
        // limited to the inner radius.
        radiusLinePath.lineTo(innerRect.right, outerRect.top + radius);
        centerX = outerRect.left + radius;
        centerY = outerRect.top + radius;

        //  alpha arc
        int alphaArcRadius = PaintFactory.applyScaleInt(30);
        // Small arc of scaled radius 30 around the centre, with the same angles as the wedge, used
        // to mark the angle alpha.
        RectF alphaArcRect = new RectF(
           centerX - alphaArcRadius, centerY - alphaArcRadius,
           centerX + alphaArcRadius, centerY + alphaArcRadius
        );
        alphaArcPath = new Path();
        alphaArcPath.addArc(alphaArcRect, -75f, 75f);
        // Ends the wedge's upper edge where the -75 degree ray meets the inner circle. The y
        // offset is subtracted because screen y grows downward. In the example, innerRadius 115
        // gives dx ≈ 29.8 and dy ≈ 111.1, so from the centre at 200,150 the line ends near
        // 229.8,38.9.
        double dy = (Math.sin(Math.toRadians(75d)) * innerRadius);
        double dx = (Math.cos(Math.toRadians(75d)) * innerRadius);
        sweepPath = new Path();
        sweepPath.moveTo(outerRect.left + radius, outerRect.top + radius);
        sweepPath.lineTo((float) (outerRect.left + radius) + (float) dx, outerRect.top + radius - ((float) dy));
    }
}
