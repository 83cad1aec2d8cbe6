/*
 * Draws a labelled pyramid diagram over whatever the parent view paints, and highlights the parts
 * that belong to the selected measure. onSizeChanged derives all geometry from the view size and
 * density: the inset bounds, the four vertices, and the height, face-height, base-median, inradius
 * and circumradius paths. setMode picks a MeasureType by ordinal and requests a redraw. onDraw
 * then lets the parent paint first, and drawMeasures layers edges, dashed guides, spheres and text
 * labels on top. drawMeasures reads only fields that onSizeChanged fills, so a size pass must
 * happen before the first draw.
 */
package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.triangle3.DiagramConfig;
import app.triangle3.MeasureType;

/**
 * Vertices used throughout, in view pixels with m = markSize, are A = (left - m/2, bottom - m/2),
 * B = (right, bottom), C = (right + m, bottom - 1.5m) and D = (left + 1.5m, top - m). A, B and C
 * form the base and D is the apex.
 */
public class ShapeView2 extends ShapeView3 {
    /**
     * Display density, used to turn dp sizes such as label offsets and padding into pixels.
     */
    protected final float density;
    /**
     * Drawing area inset from the largest centred square; set in onSizeChanged.
     */
    protected Rect bounds;
    /**
     * Square of side 2 * cornerSize centred on vertex B.
     */
    protected RectF cornerBounds;
    protected Paint strokePaint = PaintFactory.createAccentStrokePaint();
    protected Paint edgePaint = PaintFactory.createTitlePaint();
    protected Paint highlightPaint;
    protected Paint textPaint;
    protected Paint accentPaint;
    protected Paint dimPaint;
    protected Paint markPaint;
    /**
     * Selected measure, null until setMode is first called. While it is null, every equality test
     * in drawMeasures fails and the plain else branches draw.
     */
    private MeasureType mode;
    float inradius;
    PointF incenter;
    Path heightPath;
    Path frontEdges;
    Path leftEdges;
    Path faceEdges;
    Path inradiusPath;
    Path faceHeightPath;
    /**
     * Despite its name, this holds the length from D to the foot of the height, and both radii are
     * derived from it.
     */
    float edgeLength;
    Path slantPath;
    /**
     * Offset of 40dp that places the vertices outside bounds, giving the diagram its depth.
     */
    int markSize;
    float circumradius;
    PointF circumcenter;
    Path circumradiusPath;

    /**
     * Reads density from the context's display metrics. Paths are not built here but in
     * onSizeChanged, once a size is known.
     */
    public ShapeView2(Context c, DiagramConfig config) {
        super(c);
        PaintFactory.createThinAccentStrokePaint();
        this.highlightPaint = PaintFactory.createStrokePaint();
        this.textPaint = PaintFactory.createWhiteTitlePaint();
        this.accentPaint = PaintFactory.createLabelPaint();
        this.dimPaint = PaintFactory.createDashedAccentPaint();
        this.markPaint = PaintFactory.createDashedPaint();
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.bounds = new Rect();
        this.cornerBounds = new RectF();
    }

    /**
     * Paints in layers, so later calls cover earlier ones. Every Path field, incenter and
     * circumcenter must already be set by onSizeChanged.
     */
    private void drawMeasures(Canvas canvas) {
        Path p = new Path();
        // Area and Volume emphasise the whole solid: both outline paths and edge D-B are drawn
        // with accentPaint then highlightPaint, and back edge A-C uses markPaint. Other modes use
        // edgePaint and strokePaint, with the dimmer dimPaint for A-C.
        if (this.mode == MeasureType.Area || this.mode == MeasureType.Volume) {
            canvas.drawPath(this.leftEdges, this.accentPaint);
            canvas.drawPath(this.leftEdges, this.highlightPaint);
            canvas.drawPath(this.frontEdges, this.accentPaint);
            canvas.drawPath(this.frontEdges, this.highlightPaint);
            canvas.drawLine(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize), (float)this.bounds.right, (float)this.bounds.bottom, this.highlightPaint);
            canvas.drawLine((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2), (float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F, this.markPaint);
        } else {
            canvas.drawPath(this.leftEdges, this.edgePaint);
            canvas.drawPath(this.leftEdges, this.strokePaint);
            canvas.drawPath(this.frontEdges, this.edgePaint);
            canvas.drawPath(this.frontEdges, this.strokePaint);
            canvas.drawLine(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize), (float)this.bounds.right, (float)this.bounds.bottom, this.strokePaint);
            canvas.drawLine((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2), (float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F, this.dimPaint);
        }

        // FaceArea redraws face A-D-B over the outline and repaints edge A-C with dimPaint.
        if (this.mode == MeasureType.FaceArea) {
            canvas.drawPath(this.faceEdges, this.accentPaint);
            canvas.drawPath(this.faceEdges, this.highlightPaint);
            canvas.drawLine((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2), (float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F, this.dimPaint);
        }

        if (this.mode == MeasureType.BasePerimeter) {
            canvas.drawPath(this.faceEdges, this.highlightPaint);
        }

        // The height from D to the base foot is drawn with markPaint when it is the measure, and
        // with dimPaint otherwise. It is left out only in the two circumradius modes.
        if (this.mode == MeasureType.Height) {
            canvas.drawPath(this.heightPath, this.markPaint);
            canvas.drawTextOnPath("H", this.heightPath, 0.0F, (float)-10 * this.density, this.textPaint);
        } else {
            if (this.mode != MeasureType.CircumsphereVolume && this.mode != MeasureType.Circumradius) {
                canvas.drawPath(this.heightPath, this.dimPaint);
            }
        }

        // Inradius draws the radius segment, the sphere outline and a 10dp-tall oval across the
        // circle's centre.
        if (this.mode == MeasureType.Inradius) {
            canvas.drawPath(this.inradiusPath, this.markPaint);
            canvas.drawCircle(this.incenter.x, this.incenter.y, this.inradius, this.strokePaint);
            canvas.drawTextOnPath("r", this.inradiusPath, 0.0F, 15.0F * this.density, this.textPaint);
            canvas.drawOval(new RectF(this.incenter.x - this.inradius, this.incenter.y - 5.0F * this.density, this.incenter.x + this.inradius, this.incenter.y + 5.0F * this.density), this.dimPaint);
        }

        // InsphereVolume draws the same sphere with accentPaint then highlightPaint, dims the
        // radius and the height, and redraws face A-D-B on top.
        if (this.mode == MeasureType.InsphereVolume) {
            canvas.drawCircle(this.incenter.x, this.incenter.y, this.inradius, this.accentPaint);
            canvas.drawCircle(this.incenter.x, this.incenter.y, this.inradius, this.highlightPaint);
            canvas.drawTextOnPath("r", this.inradiusPath, 0.0F, 15.0F * this.density, this.textPaint);
            canvas.drawOval(new RectF(this.incenter.x - this.inradius, this.incenter.y - 5.0F * this.density, this.incenter.x + this.inradius, this.incenter.y + 5.0F * this.density), this.markPaint);
            canvas.drawPath(this.inradiusPath, this.dimPaint);
            canvas.drawPath(this.heightPath, this.dimPaint);
            canvas.drawPath(this.faceEdges, this.strokePaint);
        }

        // Circumradius draws the sphere around circumcenter with a 30dp-tall oval and the radius
        // to C. It then redraws every edge except A-C over the sphere, so the edges stay visible.
        if (this.mode == MeasureType.Circumradius) {
            canvas.drawCircle(this.circumcenter.x, this.circumcenter.y, this.circumradius, this.strokePaint);
            canvas.drawOval(new RectF(this.circumcenter.x - this.circumradius, this.circumcenter.y - 15.0F * this.density, this.circumcenter.x + this.circumradius, this.circumcenter.y + 15.0F * this.density), this.dimPaint);
            canvas.drawPath(this.circumradiusPath, this.markPaint);
            canvas.drawPath(this.faceEdges, this.strokePaint);
            canvas.drawPath(this.frontEdges, this.strokePaint);
            canvas.drawPath(this.leftEdges, this.strokePaint);
            canvas.drawLine(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize), (float)this.bounds.right, (float)this.bounds.bottom, this.strokePaint);
            canvas.drawTextOnPath("R", this.circumradiusPath, 0.0F, 20.0F * this.density, this.textPaint);
        }

        // CircumsphereVolume keeps the Circumradius layout but draws the sphere with accentPaint
        // then highlightPaint and dims the radius.
        if (this.mode == MeasureType.CircumsphereVolume) {
            canvas.drawCircle(this.circumcenter.x, this.circumcenter.y, this.circumradius, this.accentPaint);
            canvas.drawCircle(this.circumcenter.x, this.circumcenter.y, this.circumradius, this.highlightPaint);
            canvas.drawOval(new RectF(this.circumcenter.x - this.circumradius, this.circumcenter.y - 15.0F * this.density, this.circumcenter.x + this.circumradius, this.circumcenter.y + 15.0F * this.density), this.markPaint);
            canvas.drawPath(this.circumradiusPath, this.dimPaint);
            canvas.drawPath(this.faceEdges, this.strokePaint);
            canvas.drawPath(this.frontEdges, this.strokePaint);
            canvas.drawPath(this.leftEdges, this.strokePaint);
            canvas.drawLine(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize), (float)this.bounds.right, (float)this.bounds.bottom, this.strokePaint);
            canvas.drawTextOnPath("R", this.circumradiusPath, 0.0F, 20.0F * this.density, this.textPaint);
        }

        // The H and h labels are skipped in all four sphere modes, which show r or R instead. A
        // negative dp offset puts text on one side of its path and a positive offset on the other.
        if (this.mode != MeasureType.Inradius && this.mode != MeasureType.InsphereVolume && this.mode != MeasureType.Circumradius && this.mode != MeasureType.CircumsphereVolume) {
            canvas.drawTextOnPath("H", this.heightPath, 0.0F, (float)-10 * this.density, this.textPaint);
            canvas.drawTextOnPath("h", this.faceHeightPath, -20.0F * this.density, -2.0F * this.density, this.textPaint);
        }

        // The face height runs from the midpoint of A-B up to D.
        if (this.mode == MeasureType.FaceHeight) {
            canvas.drawPath(this.faceHeightPath, this.markPaint);
        } else {
            canvas.drawPath(this.faceHeightPath, this.dimPaint);
        }

        // The base median from the midpoint of A-B to C is always dimmed. p traces edge A-B for
        // the first side label.
        canvas.drawPath(this.slantPath, this.dimPaint);
        p.moveTo((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2));
        p.lineTo((float)this.bounds.right, (float)this.bounds.bottom);
        // SideLength highlights only edge A-B.
        if (this.mode == MeasureType.SideLength) {
            canvas.drawLine((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2), (float)this.bounds.right, (float)this.bounds.bottom, this.highlightPaint);
        }

        // Side labels "a" go on A-B, B-C and D-C, except in the two sphere volume modes. The last
        // label uses a negative offset so it sits on the other side of its path.
        if (this.mode != MeasureType.CircumsphereVolume && this.mode != MeasureType.InsphereVolume) {
            canvas.drawTextOnPath("a", p, 0.0F, 13.0F * this.density, this.textPaint);
            p = new Path();
            p.moveTo((float)this.bounds.right, (float)this.bounds.bottom);
            p.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
            canvas.drawTextOnPath("a", p, 0.0F, 13.0F * this.density, this.textPaint);
            p = new Path();
            p.moveTo(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize));
            p.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
            canvas.drawTextOnPath("a", p, 0.0F, (float)-10 * this.density, this.textPaint);
        }

        p.reset();
    }

    @Override
    public void setMode(int mode) {
        // values()[mode] maps the int to the enum by ordinal, so the caller's numbering must
        // follow MeasureType's declaration order. A value outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw for the new mode.
        this.mode = MeasureType.values()[mode];
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent paints first so the measures overlay it.
        super.onDraw(canvas);
        this.drawMeasures(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = this.getWidth();
        int height = this.getHeight();
        // sq is the side of the largest square centred in the view. Padding is 10dp and the corner
        // half-size is 15dp.
        int sq = Math.min(width, height);
        int estPadding = (int)(10.0F * this.density);
        int cornerSize = (int)(15.0F * this.density);
        this.markSize = (int)(40.0F * this.density);
        // Bounds are inset by markSize at the top and right because D sits markSize above top and
        // C sits markSize right of right; left is kept at least markSize/2 + padding because A sits
        // markSize/2 left of left. Example: 1080x1920 at density 2 gives sq 1080, padding 20, markSize 80 and
        // bounds (60, 520, 980, 1480).
        this.bounds.set(Math.max((width - sq) / 2 + estPadding, estPadding + this.markSize / 2), (height - sq) / 2 + estPadding + this.markSize, (width - sq) / 2 + sq - estPadding - this.markSize, (height - sq) / 2 + sq - estPadding);
        // This square is centred on B, sized from cornerSize.
        this.cornerBounds.set((float)(this.bounds.right - cornerSize), (float)(this.bounds.bottom - cornerSize), (float)(this.bounds.right + cornerSize), (float)(this.bounds.bottom + cornerSize));
        // Front edges are A-B-C, left edges are A-D-C, and faceEdges is the closed triangle A-D-B.
        // Edges D-B and A-C are drawn as lines in drawMeasures.
        this.frontEdges = new Path();
        this.frontEdges.moveTo((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2));
        this.frontEdges.lineTo((float)this.bounds.right, (float)this.bounds.bottom);
        this.frontEdges.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
        this.leftEdges = new Path();
        this.leftEdges.moveTo((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2));
        this.leftEdges.lineTo(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize));
        this.leftEdges.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
        this.faceEdges = new Path();
        this.faceEdges.moveTo((float)(this.bounds.left - this.markSize / 2), (float)(this.bounds.bottom - this.markSize / 2));
        this.faceEdges.lineTo(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize));
        this.faceEdges.lineTo((float)this.bounds.right, (float)this.bounds.bottom);
        this.faceEdges.close();
        Point hBottom = new Point();
        // hBottom is the midpoint of A and B. Its x is (right - Ax)/2 + Ax, and its y averages
        // bottom - m/2 and bottom to give bottom - m/4. In the example, A=(20,1440) and
        // B=(980,1480) give (500,1460).
        hBottom.set((this.bounds.right - (this.bounds.left - this.markSize / 2)) / 2 + this.bounds.left - this.markSize / 2, this.bounds.bottom - this.markSize / 4);
        Point hTop = new Point();
        // hTop lies one third of the way from hBottom to C, which is the centroid of base A-B-C,
        // so D to hTop is the height. With C=(1060,1360), x = 500 + 560/3 = 686 by integer
        // division and y = (int)(1460 - 100/3) = 1426.
        hTop.set(hBottom.x + (this.bounds.right + this.markSize - hBottom.x) / 3, (int)((float)hBottom.y - (float)(hBottom.y - (this.bounds.bottom - (float)this.markSize * 1.5F)) / 3.0F));
        this.heightPath = new Path();
        this.heightPath.moveTo(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize));
        this.heightPath.lineTo((float)hTop.x, (float)hTop.y);
        this.edgeLength = GeometryUtils.distance(new PointF(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize)), new PointF((float)hTop.x, (float)hTop.y));
        float inradiusToHeight = (float)hTop.x - (this.bounds.left + (float)this.markSize * 1.5F);
        // The ratios H/4 and 3H/4 are the inradius and circumradius of a regular tetrahedron of
        // height H.
        this.inradius = this.edgeLength / 4.0F;
        // The incenter's x moves a quarter of the horizontal gap from hTop toward D, and its y
        // rises by inradius from hTop.
        this.incenter = new PointF((float)hTop.x - inradiusToHeight / 4.0F, (float)hTop.y - this.inradius);
        this.inradiusPath = new Path();
        this.inradiusPath.moveTo(this.incenter.x, this.incenter.y);
        this.inradiusPath.lineTo(this.incenter.x + this.inradius, this.incenter.y);
        this.circumradius = this.edgeLength / 4.0F * 3.0F;
        // The circumcenter sits 2dp left of D's x, at the same height as the incenter. Its radius
        // path runs to vertex C.
        this.circumcenter = new PointF(this.bounds.left + (float)this.markSize * 1.5F - this.density * 2.0F, (float)hTop.y - this.inradius);
        this.circumradiusPath = new Path();
        this.circumradiusPath.moveTo(this.circumcenter.x, this.circumcenter.y);
        this.circumradiusPath.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
        // faceHeightPath runs from the midpoint of A-B to D and carries the "h" label. slantPath
        // runs from the same midpoint to C.
        this.faceHeightPath = new Path();
        this.faceHeightPath.moveTo((float)hBottom.x, (float)hBottom.y);
        this.faceHeightPath.lineTo(this.bounds.left + (float)this.markSize * 1.5F, (float)(this.bounds.top - this.markSize));
        this.slantPath = new Path();
        this.slantPath.moveTo((float)hBottom.x, (float)hBottom.y);
        this.slantPath.lineTo((float)(this.bounds.right + this.markSize), (float)this.bounds.bottom - (float)this.markSize * 1.5F);
    }
}
