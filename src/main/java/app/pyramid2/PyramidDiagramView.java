/*
 * Draws a schematic hexagonal pyramid and emphasises the element picked by the current mode, then
 * adds a helper half-triangle for three construction types. onSizeChanged places every vertex from
 * the view size and builds all paths once. It also turns measured pixel lengths into angles
 * through TriangleSolver's cosine rule. onDraw only paints those cached paths and arcs, so drawing
 * relies on onSizeChanged having run first. setMode swaps the DiagramMode2 and repaints; the
 * construction type and the five label flags are fixed when the view is created.
 */
package app.pyramid2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Trigonometry;
import app.geometry.ThemedBackgroundView;
import app.triangle3.ConstructionMethod;
import app.triangle3.DiagramMode2;
import app.triangle3.ShapeType;
import app.triangle3.TriangleElement2;
import app.triangle3.TriangleSolver;

// Схема шестиугольной пирамиды: тип построения и подписываемые элементы задаёт набор атрибутов

public class PyramidDiagramView extends ThemedBackgroundView {

    /**
     * Picked once from the attribute kind. It only decides which of the three helper-triangle
     * blocks at the end of drawDiagram runs, so it works independently of diagramMode.
     */
    private final ConstructionMethod figureType;
    /**
     * Stays null until setMode is called. With null every equality test in drawDiagram is false,
     * so only the else branches paint: grid back edges, both half-outlines and the grey diagonal
     * and height.
     */
    private DiagramMode2 diagramMode;

    /**
     * Read only inside the figureType blocks of drawDiagram. They switch individual labels and
     * arcs of the helper triangle on or off and never change during the view's life.
     */
    private final boolean showSideA,
            showHeightA,
            showSideB,
            showAlpha,
            showBeta;


    /**
     * Set in onSizeChanged to 30 dp below density 2 and 35 dp otherwise. It is reused as
     * heightUnit, the vertical half-size of the hexagon, and as the gap between the apex and
     * baseRect.top.
     */
    int edgeInset;
    /**
     * Square drawing area computed in onSizeChanged; baseRect.left and baseRect.bottom anchor
     * every hexagon vertex.
     */
    protected Rect baseRect;
    protected RectF arcRect;
    protected RectF arcRect2;
    protected RectF faceRect;

    Path outlinePath;
    Path baseDiagonalPath;
    Path leftEdgePath;
    Path rightEdgePath;
    Path heightPath;
    /**
     * Top of the pyramid. x sits at 1.5 baseUnit, the middle of the front base edge, which is what
     * makes the front face and its arcs symmetric about the vertical through the apex.
     */
    Point apexPoint;
    /**
     * Hexagon side length in pixels, derived from heightUnit so that the hexagon's half-height
     * equals heightUnit.
     */
    float baseUnit;
    float apexAngle;
    float heightDelta;
    /**
     * Double copy of baseUnit, used as side c of the front-face triangle solved in onSizeChanged.
     */
    double baseUnitValue;
    /**
     * Pixel length of the pyramid height: from the apex down to the row of the left and right
     * hexagon vertices, which is the hexagon's centre level.
     */
    double apexDropY;
    /**
     * Distances from the front-left and front-right base vertices to the apex, the two lateral
     * edges of the front face.
     */
    float baseToApexLength;
    float baseRightLength;
    /**
     * Lengths of the apex-to-right-vertex and apex-to-left-vertex edges, measured with
     * PathMeasure; with baseDiagonalLength they form the triangle through the long diagonal.
     */
    float crossEdgeLength;
    float lateralEdgeLength;
    float baseDiagonalLength;
    Path baseEdgePath;
    Path apexLeftEdgePath;
    Path apexRightEdgePath;
    /**
     * Sides of the section triangle through the apex and the midpoints of two opposite base sides:
     * A is apex to right midpoint, B is midpoint to midpoint, C is apex to left midpoint.
     */
    double sideLengthA;
    double sideLengthB;
    double sideLengthC;
    Path baseTrianglePath;
    Path baseSpanPath;
    Path lateralHeightPath;
    Path crossSectionPath;
    Path crossSectionEdgesPath;
    Path apexLeftLateralPath;
    Path lateralEdgePath;
    private Path frontFacePath;
    Path frontLateralPath;
    Path frontHeightPath;
    private Path halfTriangleBasePath;
    Path angleApexPath;
    Path baseOutlinePath;
    Path leftFacePath;
    Path rightFacePath;
    Path hexOutlinePath;
    /**
     * Angles from the three solver runs. Their names do not match the Greek letters drawn:
     * angleAlphaDeg is drawn as α and angleBetaDeg as β, but angleSecond is drawn as γ,
     * angleGammaDeg as ε, and angleDelta as δ.
     */
    float angleAlphaDeg;
    float angleBetaDeg;
    float angleGammaDeg;
    float angleEpsilonDeg;
    float angleSecond;
    float angleDelta;
    /**
     * Vertical pull applied to the back rows of the hexagon, so the base looks foreshortened
     * rather than seen from straight above.
     */
    float bottomOffset = PaintFactory.applyScaleInt(10);
    /**
     * Midpoints of the right-front side and the left-back side of the base. They duplicate the
     * endpoints of baseSpanPath so the arcs can be centred on them.
     */
    float sectionRightY;
    float sectionRightX;
    float sectionLeftY;
    float sectionLeftX;
    Path rightBaseSidePath;
    Path sectionLinePath;
    private Path crossSectionHalfTrianglePath;
    private Path sectionRightEdgePath;
    Path midLinePath;
    Path apexTopLeftEdgePath;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Horizontal shift added to the back vertices and the right vertex, skewing the hexagon into a
     * slanted view.
     */
    private float halfEdgeOffset;


    /**
     * Radius of every angle marker, 20 dp; some blocks halve or double it.
     */
    float markerRadius = 20 * density;
    float heightUnit;


    /**
     * attrSet.getKind() must be a valid ConstructionMethod ordinal, or values()[...] throws
     * ArrayIndexOutOfBoundsException. The label flags are looked up by TriangleElement2 ordinals.
     * The rectangles are allocated here once and then reused: onSizeChanged and drawDiagram only
     * call set on them.
     */
    public PyramidDiagramView(Context context, AttrSet attrSet) {
        super(context, attrSet);
        figureType = ConstructionMethod.values()[attrSet.getKind()];

        showSideA = attrSet.isEnabled(TriangleElement2.SideA.ordinal());
        showHeightA = attrSet.isEnabled(TriangleElement2.HeightA.ordinal());
        showSideB = attrSet.isEnabled(TriangleElement2.SideB.ordinal());
        showAlpha = attrSet.isEnabled(TriangleElement2.Alpha.ordinal());
        showBeta = attrSet.isEnabled(TriangleElement2.Beta.ordinal());

        baseRect = new Rect();
        arcRect = new RectF();
        arcRect2 = new RectF();
        faceRect = new RectF();
        new RectF();
    }


    /**
     * modeIndex must be a valid DiagramMode2 ordinal. invalidate schedules onDraw, so the new
     * emphasis appears on the next frame.
     */
    @Override
    public void setMode(int modeIndex) {
        diagramMode = DiagramMode2.values()[modeIndex];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Rebuilds the whole geometry for the new size. Each path is a fresh object, and every length
     * and angle below is recomputed from pixel coordinates, so it all scales with the view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        // A small scaled margin is taken off the height before choosing the square size.
        int height = getHeight() - PaintFactory.applyScaleInt(5);
        int size = Math.min(width, height);

        int inset = (int) (10 * density);
        // Example at density 2.0: inset is 20, edgeInset is (int)(35 * 2) = 70 and pointRadius is
        // 46.
        edgeInset = (int) ((density < 2.0F ? 30 : 35) * density);
        int pointRadius = (int) (density * 23);

        // Square of side size, centred, shrunk by inset and edgeInset and shifted left by a
        // quarter edgeInset. Example with width 600 and a taller view, so size is 600, at density
        // 2: left = 0 + 20 + 17 = 37 and right = 600 - 20 - 70 - 17 = 493.
        baseRect.set((width - size) / 2 + inset + edgeInset / 4,
                (height - size) / 2 + inset + edgeInset,
                (width + size) / 2 - inset - edgeInset - edgeInset / 4,
                (height + size) / 2 - inset);

        outlinePath = new Path();
        outlinePath.moveTo(baseRect.left, baseRect.bottom);
        outlinePath.lineTo(baseRect.left + edgeInset, baseRect.bottom - edgeInset);
        outlinePath.lineTo(baseRect.right + edgeInset, baseRect.bottom - edgeInset);
        outlinePath.lineTo(baseRect.right, baseRect.bottom);
        outlinePath.close();

        heightUnit = edgeInset;
        // A regular hexagon of side s has half-height s·√3/2, so s = 2h/√3. Example: heightUnit 70
        // gives baseUnit 140 / 1.732 ≈ 80.8.
        baseUnit = (float) ((heightUnit * 2) / Math.sqrt(3));
        halfEdgeOffset = PaintFactory.applyScaleInt(7);

        apexPoint = new Point();
        apexPoint.x = (int) (baseRect.left + baseUnit + baseUnit / 2);
        // baseRect.top was pushed down by edgeInset, so this cancels out and the apex lands at
        // (height - size) / 2 + inset.
        apexPoint.y = baseRect.top - edgeInset;

        // Closed hexagon, walking back-left, back-right, right, front-right, front-left, left. x
        // offsets follow the regular hexagon (0.5, 1, 2 and 2.5 times baseUnit). The back row sits
        // 2·heightUnit up and the middle row heightUnit up, each pulled down by bottomOffset.
        baseOutlinePath = new Path();
        baseOutlinePath.moveTo(
                baseRect.left + baseUnit + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );
        baseOutlinePath.lineTo(
                baseRect.left + baseUnit * 2 + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );
        baseOutlinePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        baseOutlinePath.lineTo(
                baseRect.left + baseUnit * 2,
                baseRect.bottom
        );
        baseOutlinePath.lineTo(
                baseRect.left + baseUnit,
                baseRect.bottom
        );
        baseOutlinePath.lineTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );
        baseOutlinePath.close();

        // Open back half of the hexagon outline, from the left vertex over the two back vertices
        // to the right vertex; drawDiagram greys it as a hidden edge in most modes.
        leftFacePath = new Path();
        leftFacePath.moveTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );
        leftFacePath.lineTo(
                baseRect.left + baseUnit + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );
        leftFacePath.lineTo(
                baseRect.left + baseUnit * 2 + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );
        leftFacePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );

        // Open front half, from the right vertex through the two front vertices back to the left
        // vertex, so together with leftFacePath it traces the full hexagon.
        rightFacePath = new Path();
        rightFacePath.moveTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        rightFacePath.lineTo(
                baseRect.left + baseUnit * 2,
                baseRect.bottom
        );
        rightFacePath.lineTo(
                baseRect.left + baseUnit,
                baseRect.bottom
        );
        rightFacePath.lineTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );

        float beltThickness = PaintFactory.applyScaleInt(2);

        hexOutlinePath = new Path();
        hexOutlinePath.moveTo(
                baseRect.left + baseUnit + halfEdgeOffset,
                bottomOffset + beltThickness
        );
        hexOutlinePath.lineTo(
                baseRect.left + baseUnit * 2 + halfEdgeOffset,
                bottomOffset + beltThickness
        );
        hexOutlinePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                heightUnit + beltThickness
        );

        hexOutlinePath.lineTo(
                baseRect.left + baseUnit * 2,
                heightUnit * 2 - bottomOffset + beltThickness
        );
        hexOutlinePath.lineTo(
                baseRect.left + baseUnit,
                heightUnit * 2 - bottomOffset + beltThickness
        );
        hexOutlinePath.lineTo(
                baseRect.left + baseUnit * 0.5f,
                heightUnit + beltThickness
        );
        hexOutlinePath.close();

        // Front lateral face: the apex and the front edge from baseUnit to 2·baseUnit.
        baseTrianglePath = new Path();
        baseTrianglePath.moveTo(apexPoint.x, apexPoint.y);
        baseTrianglePath.lineTo(baseRect.left + baseUnit * 2, baseRect.bottom);
        baseTrianglePath.lineTo(baseRect.left + baseUnit, baseRect.bottom);
        baseTrianglePath.close();

        // Right-angled half of the front face: apex, the foot of the face's vertical height at the
        // apex's x, and the front-left vertex. Its legs are the face height h₁ and half the side
        // a/2, and its hypotenuse is the lateral edge b.
        frontFacePath = new Path();
        frontFacePath.moveTo(apexPoint.x, apexPoint.y);
        frontFacePath.lineTo(apexPoint.x, baseRect.bottom);
        frontFacePath.lineTo(baseRect.left + baseUnit, baseRect.bottom);
        frontFacePath.close();

        frontLateralPath = new Path();
        frontLateralPath.moveTo(baseRect.left + baseUnit, baseRect.bottom);
        frontLateralPath.lineTo(apexPoint.x, apexPoint.y);

        frontHeightPath = new Path();
        frontHeightPath.moveTo(apexPoint.x, apexPoint.y);
        frontHeightPath.lineTo(apexPoint.x, baseRect.bottom);

        // Edges from the apex to the two back vertices, drawn in gridPaint as hidden edges in most
        // modes.
        apexLeftEdgePath = new Path();
        apexLeftEdgePath.moveTo(apexPoint.x, apexPoint.y);
        apexLeftEdgePath.lineTo(
                baseRect.left + baseUnit + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );

        apexTopLeftEdgePath = new Path();
        apexTopLeftEdgePath.moveTo(apexPoint.x, apexPoint.y);
        apexTopLeftEdgePath.lineTo(
                baseRect.left + baseUnit * 2 + halfEdgeOffset,
                baseRect.bottom - heightUnit * 2 + bottomOffset * 2
        );

        apexLeftLateralPath = new Path();
        apexLeftLateralPath.moveTo(apexPoint.x, apexPoint.y);
        apexLeftLateralPath.lineTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );

        apexRightEdgePath = new Path();
        apexRightEdgePath.moveTo(apexPoint.x, apexPoint.y);
        apexRightEdgePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );

        // For a single straight segment, PathMeasure's length equals the Euclidean distance
        // between its two points.
        PathMeasure measureTool = new PathMeasure(apexLeftLateralPath, false);
        lateralEdgeLength = measureTool.getLength();

        measureTool.setPath(apexRightEdgePath, false);
        crossEdgeLength = measureTool.getLength();

        leftEdgePath = new Path();
        leftEdgePath.moveTo(apexPoint.x, apexPoint.y);
        leftEdgePath.lineTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );
        leftEdgePath.lineTo(
                baseRect.left + baseUnit,
                baseRect.bottom
        );

        rightEdgePath = new Path();
        rightEdgePath.moveTo(apexPoint.x, apexPoint.y);
        rightEdgePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        rightEdgePath.lineTo(
                baseRect.left + baseUnit * 2,
                baseRect.bottom
        );

        // Same Path object as apexRightEdgePath, not a copy. Rebuilding or mutating one changes
        // what is drawn for the other.
        lateralEdgePath = apexRightEdgePath;

        // Ends at the left and right vertices' row, which is the centre of the hexagon, so this is
        // the pyramid height H and its length is apexDropY.
        heightPath = new Path();
        heightPath.moveTo(apexPoint.x, apexPoint.y);
        heightPath.lineTo(apexPoint.x, baseRect.bottom - heightUnit + bottomOffset);
        apexDropY = (baseRect.bottom - heightUnit + bottomOffset) - apexPoint.y;

        baseEdgePath = new Path();
        baseEdgePath.moveTo(baseRect.left + baseUnit, baseRect.bottom);
        baseEdgePath.lineTo(baseRect.left + baseUnit * 2, baseRect.bottom);

        // Computed by hand with the distance formula instead of PathMeasure; the squared x term is
        // zero only if the apex lies directly above that vertex, which it does not here.
        baseToApexLength = (float) Math.sqrt(
                (baseRect.left + baseUnit - apexPoint.x) * (baseRect.left + baseUnit - apexPoint.x)
                        + (baseRect.bottom - apexPoint.y) * (baseRect.bottom - apexPoint.y)
        );
        baseRightLength = (float) Math.sqrt(
                (baseRect.left + baseUnit * 2 - apexPoint.x) * (baseRect.left + baseUnit * 2 - apexPoint.x)
                        + (baseRect.bottom - apexPoint.y) * (baseRect.bottom - apexPoint.y)
        );

        rightBaseSidePath = new Path();
        rightBaseSidePath.moveTo(baseRect.left + baseUnit * 2, baseRect.bottom);
        rightBaseSidePath.lineTo(baseRect.left + baseUnit * 2.5f + halfEdgeOffset, baseRect.bottom - heightUnit + bottomOffset);

        // Ends at the midpoint of the right-front base side: x = 2s + (0.5s + halfEdgeOffset) / 2
        // and y = bottom - (heightUnit - bottomOffset) / 2. This is the slant height h₁ of that
        // lateral face.
        lateralHeightPath = new Path();
        lateralHeightPath.moveTo(apexPoint.x, apexPoint.y);
        lateralHeightPath.lineTo(
                baseRect.left + baseUnit * 2 + (baseRect.left + baseUnit * 2.5f + halfEdgeOffset - (baseRect.left + baseUnit * 2)) / 2,
                baseRect.bottom - (baseRect.bottom - (baseRect.bottom - heightUnit + bottomOffset)) / 2
        );

        // Right triangle of apex, base centre and that side midpoint. Its legs are H and the base
        // apothem, and its hypotenuse is h₁.
        halfTriangleBasePath = new Path();
        halfTriangleBasePath.moveTo(apexPoint.x, apexPoint.y);
        halfTriangleBasePath.lineTo(
                apexPoint.x,
                baseRect.bottom - heightUnit + bottomOffset
        );
        halfTriangleBasePath.lineTo(
                baseRect.left + baseUnit * 2 + (baseRect.left + baseUnit * 2.5f + halfEdgeOffset - (baseRect.left + baseUnit * 2)) / 2,
                baseRect.bottom - (baseRect.bottom - (baseRect.bottom - heightUnit + bottomOffset)) / 2
        );
        halfTriangleBasePath.close();

        // Same midpoint construction as lateralHeightPath, but for the left-back side between the
        // left vertex and the back-left vertex.
        angleApexPath = new Path();
        angleApexPath.moveTo(apexPoint.x, apexPoint.y);
        angleApexPath.lineTo(
                baseRect.left + baseUnit * 0.5f + (baseRect.left + baseUnit + halfEdgeOffset - (baseRect.left + baseUnit * 0.5f)) / 2,
                baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit * 2 + bottomOffset * 2)) / 2
        );

        // Joins the two opposite side midpoints, so its length is the distance between those
        // parallel sides; it is labelled S.
        baseSpanPath = new Path();
        baseSpanPath.moveTo(
                baseRect.left + baseUnit * 0.5f + (baseRect.left + baseUnit + halfEdgeOffset - (baseRect.left + baseUnit * 0.5f)) / 2,
                baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit * 2 + bottomOffset * 2)) / 2
        );
        baseSpanPath.lineTo(
                baseRect.left + baseUnit * 2 + (baseRect.left + baseUnit * 2.5f + halfEdgeOffset - (baseRect.left + baseUnit * 2)) / 2,
                baseRect.bottom - (baseRect.bottom - (baseRect.bottom - heightUnit + bottomOffset)) / 2
        );

        sectionLeftX = baseRect.left + baseUnit * 0.5f + (baseRect.left + baseUnit + halfEdgeOffset - (baseRect.left + baseUnit * 0.5f)) / 2;
        sectionLeftY = baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit * 2 + bottomOffset * 2)) / 2;
        sectionRightX = baseRect.left + baseUnit * 2 + (baseRect.left + baseUnit * 2.5f + halfEdgeOffset - (baseRect.left + baseUnit * 2)) / 2;
        sectionRightY = baseRect.bottom - (baseRect.bottom - (baseRect.bottom - heightUnit + bottomOffset)) / 2;
        // Pythagorean distances between the apex and the two midpoints; these are the inputs for
        // solver2.
        sideLengthA = Math.sqrt((sectionRightX - apexPoint.x) * (sectionRightX - apexPoint.x) + (sectionRightY - apexPoint.y) * (sectionRightY - apexPoint.y));
        sideLengthB = Math.sqrt((sectionLeftX - sectionRightX) * (sectionLeftX - sectionRightX) + (sectionLeftY - sectionRightY) * (sectionLeftY - sectionRightY));
        sideLengthC = Math.sqrt((sectionLeftX - apexPoint.x) * (sectionLeftX - apexPoint.x) + (sectionLeftY - apexPoint.y) * (sectionLeftY - apexPoint.y));

        heightDelta = sectionRightY - apexPoint.y;
        // Ratio of vertical drop to slant length, so apexAngle is the angle of the
        // apex-to-right-midpoint line below the horizontal. drawArc reads it as a start angle,
        // measured clockwise from the positive x axis in degrees, so arcs at the apex start on
        // that line.
        apexAngle = (float) MathUtils.inverse(Trigonometry.TrigFunction.Sin, heightDelta / sideLengthA);

        // Sides are set first and the cosine rule is then solved for two angles. angleAlphaDeg is
        // used for the wedge at the apex and angleBetaDeg for the wedge at the right midpoint.
        TriangleSolver solver2 = new TriangleSolver(ShapeType.Triangle);
        solver2.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.of((float) sideLengthA));
        solver2.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.of((float) sideLengthB));
        solver2.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.of((float) sideLengthC));
        solver2.applyCosineRule(TriangleElement2.Beta);
        solver2.applyCosineRule(TriangleElement2.Gamma);
        angleAlphaDeg = (float) solver2.getBeta().getValue();
        angleBetaDeg = (float) solver2.getGamma().getValue();

        crossSectionPath = new Path();
        crossSectionPath.moveTo(
                baseRect.left + baseUnit * 0.5f + (baseRect.left + baseUnit + halfEdgeOffset - (baseRect.left + baseUnit * 0.5f)) / 2,
                baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit + bottomOffset - (baseRect.bottom - heightUnit * 2 + bottomOffset * 2)) / 2
        );
        crossSectionPath.lineTo(
                baseRect.left + baseUnit * 2 + (baseRect.left + baseUnit * 2.5f + halfEdgeOffset - (baseRect.left + baseUnit * 2)) / 2,
                baseRect.bottom - (baseRect.bottom - (baseRect.bottom - heightUnit + bottomOffset)) / 2
        );
        crossSectionPath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionPath.close();

        sectionLinePath = new Path();
        sectionLinePath.moveTo(
                baseRect.left + baseUnit * 0.5f,
                heightUnit + beltThickness
        );
        sectionLinePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );

        sectionRightEdgePath = new Path();
        sectionRightEdgePath.moveTo(
                apexPoint.x,
                baseRect.bottom - heightUnit + bottomOffset
        );
        sectionRightEdgePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );

        // Long diagonal through the centre, from the left vertex to the right vertex; it is
        // labelled d in BaseDiagonal mode.
        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );
        baseDiagonalPath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        measureTool.setPath(baseDiagonalPath, false);
        baseDiagonalLength = measureTool.getLength();

        // Triangle through the apex and both ends of the long diagonal: the cross-section through
        // two opposite lateral edges.
        crossSectionEdgesPath = new Path();
        crossSectionEdgesPath.moveTo(
                baseRect.left + baseUnit * 0.5f,
                baseRect.bottom - heightUnit + bottomOffset
        );
        crossSectionEdgesPath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        crossSectionEdgesPath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionEdgesPath.close();

        // Right half of that section: base centre, right vertex and apex. Its legs are S/2 along
        // the diagonal and H.
        crossSectionHalfTrianglePath = new Path();
        crossSectionHalfTrianglePath.moveTo(
                apexPoint.x,
                baseRect.bottom - heightUnit + bottomOffset
        );
        crossSectionHalfTrianglePath.lineTo(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset,
                baseRect.bottom - heightUnit + bottomOffset
        );
        crossSectionHalfTrianglePath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionHalfTrianglePath.close();

        midLinePath = new Path();
        midLinePath.moveTo(
                baseRect.left + baseUnit,
                heightUnit * 2 + beltThickness - bottomOffset
        );
        midLinePath.lineTo(
                baseRect.left + baseUnit * 2,
                baseRect.bottom
        );

        faceRect.set(
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset - pointRadius,
                baseRect.bottom - heightUnit + bottomOffset - pointRadius,
                baseRect.left + baseUnit * 2.5f + halfEdgeOffset + pointRadius,
                baseRect.bottom - heightUnit + bottomOffset + pointRadius
        );

        arcRect.set(
                baseRect.left + baseUnit * 2 - pointRadius,
                baseRect.bottom - pointRadius,
                baseRect.left + baseUnit * 2 + pointRadius,
                baseRect.bottom + pointRadius
        );

        baseUnitValue = baseUnit;
        double edgeC = Math.sqrt(baseUnitValue * baseUnitValue + apexDropY * apexDropY);

        // Front face solved from its own pixel sides. angleSecond is used as the base angle at the
        // front-left vertex (γ) and angleDelta as the angle at the apex (δ).
        TriangleSolver solver1 = new TriangleSolver(ShapeType.Triangle);
        solver1.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.of(baseToApexLength));
        solver1.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.of(baseRightLength));
        solver1.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.of((float) baseUnitValue));
        solver1.applyCosineRule(TriangleElement2.Beta);
        solver1.applyCosineRule(TriangleElement2.Gamma);
        angleSecond = (float) solver1.getBeta().getValue();
        angleDelta = (float) solver1.getGamma().getValue();

        // Triangle of the two opposite lateral edges and the long diagonal. angleGammaDeg is drawn
        // at the left vertex (ε) and angleEpsilonDeg at the apex.
        TriangleSolver solver3 = new TriangleSolver(ShapeType.Triangle);
        solver3.setKnownValue(TriangleElement2.SideA.ordinal(), Angle.of(lateralEdgeLength));
        solver3.setKnownValue(TriangleElement2.SideB.ordinal(), Angle.of(crossEdgeLength));
        solver3.setKnownValue(TriangleElement2.SideC.ordinal(), Angle.of(baseDiagonalLength));
        solver3.applyCosineRule(TriangleElement2.Beta);
        solver3.applyCosineRule(TriangleElement2.Gamma);
        angleGammaDeg = (float) solver3.getBeta().getValue();
        angleEpsilonDeg = (float) solver3.getGamma().getValue();

        arcRect2.set(
                baseRect.left + baseUnit - pointRadius,
                beltThickness + heightUnit * 2 - bottomOffset - pointRadius,
                baseRect.left + baseUnit + pointRadius,
                beltThickness + heightUnit * 2 - bottomOffset + pointRadius
        );

        double markerLen = Math.sqrt((baseUnit * 2 + halfEdgeOffset) * (baseUnit * 2 + halfEdgeOffset)
                + (baseRect.bottom - heightUnit * 2 + bottomOffset - beltThickness)
                * (baseRect.bottom - heightUnit * 2 + bottomOffset - beltThickness));
        double baseSpan = Math.sqrt((baseUnit * 2 + halfEdgeOffset) * (baseUnit * 2 + halfEdgeOffset));
    }

    /**
     * Paints in layers, so later calls land on top: first the body of the pyramid for the mode,
     * then the mode's angle arc, then the extra highlighted elements, and last the helper triangle
     * for figureType.
     */
    private void drawDiagram(Canvas canvas) {

        // Area and Volume emphasise the whole solid. The other modes draw the back edges in
        // gridPaint so they read as hidden.
        if (diagramMode == DiagramMode2.Area || diagramMode == DiagramMode2.Volume) {
            canvas.drawPath(baseOutlinePath, highlightPaint);
            canvas.drawPath(baseTrianglePath, highlightPaint);
            canvas.drawPath(leftEdgePath, highlightPaint);
            canvas.drawPath(rightEdgePath, highlightPaint);
            canvas.drawPath(apexLeftLateralPath, accentPaint);
            canvas.drawPath(apexRightEdgePath, accentPaint);
            canvas.drawPath(leftFacePath, textPaint);
            canvas.drawPath(rightFacePath, accentPaint);
            canvas.drawPath(baseTrianglePath, accentPaint);
            canvas.drawPath(apexTopLeftEdgePath, textPaint);
            canvas.drawPath(apexLeftEdgePath, textPaint);
        } else {
            canvas.drawPath(apexTopLeftEdgePath, gridPaint);
            canvas.drawPath(apexLeftEdgePath, gridPaint);
            // BaseArea paints the hexagon twice, highlightPaint first and accentPaint over it. The
            // other modes instead show the back half-outline as grid and the front half in
            // fillPaint.
            if (diagramMode == DiagramMode2.BaseArea) {
                canvas.drawPath(baseOutlinePath, highlightPaint);
                canvas.drawPath(baseOutlinePath, accentPaint);
            } else {
                canvas.drawPath(leftFacePath, gridPaint);
                canvas.drawPath(rightFacePath, fillPaint);
            }

            canvas.drawPath(apexLeftLateralPath, fillPaint);
            canvas.drawPath(apexRightEdgePath, fillPaint);
            canvas.drawPath(baseTrianglePath, fillPaint);

            if (diagramMode == DiagramMode2.BaseArea) {
                canvas.drawPath(baseEdgePath, accentPaint);
            }
        }

        // Front face drawn twice, highlightPaint then accentPaint, over the fillPaint pass above.
        if (diagramMode == DiagramMode2.FaceArea) {
            canvas.drawPath(baseTrianglePath, highlightPaint);
            canvas.drawPath(baseTrianglePath, accentPaint);
        }

        // Default marker square centred on the apex, because baseRect.top - edgeInset equals
        // apexPoint.y. Each angle branch below that needs another centre resets arcRect first.
        arcRect.set(apexPoint.x - markerRadius, baseRect.top - edgeInset - markerRadius, apexPoint.x + markerRadius, baseRect.top - edgeInset + markerRadius);
        if (diagramMode == DiagramMode2.AngleApex) {
            canvas.drawPath(lateralHeightPath, gridPaint);
            canvas.drawPath(angleApexPath, gridPaint);
            // Wedge from apexAngle clockwise by angleAlphaDeg, from the line to the right midpoint
            // round to the line to the left midpoint.
            canvas.drawArc(arcRect, apexAngle, angleAlphaDeg, true, textPaint);
            canvas.drawText("α", arcRect.centerX(), arcRect.centerY() + 18 * density, redLabelPaint);
        } else if (diagramMode == DiagramMode2.AngleCrossSection) {
            arcRect.set(sectionRightX - markerRadius, sectionRightY - markerRadius, sectionRightX + markerRadius, sectionRightY + markerRadius);
            canvas.drawPath(baseSpanPath, gridPaint);
            canvas.drawPath(lateralHeightPath, gridPaint);
            // The term simplifies to 180 + apexAngle - angleBetaDeg, so the wedge ends on the line
            // back up to the apex, and the sweep reaches round from the line toward the left
            // midpoint. Example: apexAngle 50 and β 30 give an arc from 200 to 230 degrees.
            canvas.drawArc(arcRect, 90 - angleBetaDeg - (90 - apexAngle) + 180, angleBetaDeg, true, textPaint);
            canvas.drawText("β", arcRect.centerX() - 10 * density, arcRect.centerY() - 7 * density, redLabelPaint);
        } else if (diagramMode == DiagramMode2.AngleBaseAndLateralEdges) {
            arcRect.set(baseRect.left + baseUnit - markerRadius, baseRect.bottom - markerRadius, baseRect.left + baseUnit + markerRadius, baseRect.bottom + markerRadius);
            // Centred on the front-left vertex. It starts angleSecond above the rightward base
            // edge and sweeps back down to 0, filling the angle between the base and the lateral
            // edge.
            canvas.drawArc(arcRect, -angleSecond, angleSecond, true, textPaint);
            canvas.drawText("γ", arcRect.centerX() + 10 * density, arcRect.centerY() - 7 * density, redLabelPaint);
        } else if (diagramMode == DiagramMode2.AngleLateralEdges) {
            arcRect.set(apexPoint.x - markerRadius, apexPoint.y - markerRadius, apexPoint.x + markerRadius, apexPoint.y + markerRadius);
            // Centred on 90 degrees (straight down) because the apex sits over the middle of the
            // front edge. Example: angleDelta 40 gives an arc from 70 to 110.
            canvas.drawArc(arcRect, (180 - angleDelta) / 2, angleDelta, true, textPaint);
        } else if (diagramMode == DiagramMode2.AngleLateralEdgeAndBase) {
            arcRect.set(baseRect.left + baseUnit * 0.5f - markerRadius, baseRect.bottom - heightUnit + bottomOffset - markerRadius, baseRect.left + baseUnit * 0.5f + markerRadius, baseRect.bottom - heightUnit + bottomOffset + markerRadius);
            // Centred on the left vertex, between the diagonal at 0 degrees and the edge rising to
            // the apex.
            canvas.drawArc(arcRect, -angleGammaDeg, angleGammaDeg, true, textPaint);
            canvas.drawText("ε", arcRect.centerX() + 10 * density, arcRect.centerY() - 5 * density, redLabelPaint);
        } else if (diagramMode == DiagramMode2.AngleOppositeLateralEdges) {
            arcRect.set(apexPoint.x - markerRadius, apexPoint.y - markerRadius, apexPoint.x + markerRadius, apexPoint.y + markerRadius);
            // Same centring on straight down as the δ arc, using the angle between the opposite
            // lateral edges.
            canvas.drawArc(arcRect, (180 - angleEpsilonDeg) / 2, angleEpsilonDeg, true, textPaint);
        }

        // Section-triangle modes repaint the front face in fillPaint after the section, so the
        // face's edges stay visible on top.
        if (diagramMode == DiagramMode2.AreaCrossSection) {
            canvas.drawPath(crossSectionPath, highlightPaint);
            canvas.drawPath(crossSectionPath, accentPaint);
            canvas.drawPath(baseTrianglePath, fillPaint);
        }

        if (diagramMode == DiagramMode2.AreaCrossSectionByEdges) {
            canvas.drawPath(crossSectionEdgesPath, highlightPaint);
            canvas.drawPath(crossSectionEdgesPath, accentPaint);
            canvas.drawPath(baseTrianglePath, fillPaint);
            canvas.drawPath(apexTopLeftEdgePath, gridPaint);
            canvas.drawPath(apexLeftEdgePath, gridPaint);
            canvas.drawPath(leftFacePath, gridPaint);
        }

        // The diagonal appears in textPaint with a "d" label only in its own mode; otherwise it is
        // greyed.
        if (diagramMode == DiagramMode2.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, textPaint);
            canvas.drawTextOnPath("d", baseDiagonalPath, 0, -5 * density, redLabelPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, gridPaint);
        }

        if (diagramMode == DiagramMode2.SideLength) {
            canvas.drawPath(baseEdgePath, accentPaint);
        }

        if (diagramMode == DiagramMode2.Height) {
            canvas.drawPath(heightPath, textPaint);
            canvas.drawTextOnPath("H", heightPath, 0f, -5 * density, redLabelPaint);
        } else {
            // Skipped in BaseDiagonal mode because the grid stroke would otherwise paint over the
            // emphasised diagonal drawn just above.
            if (diagramMode != DiagramMode2.BaseDiagonal) canvas.drawPath(baseDiagonalPath, gridPaint);
            canvas.drawPath(heightPath, gridPaint);
        }

        if (diagramMode == DiagramMode2.LateralHeight) {
            canvas.drawPath(lateralHeightPath, textPaint);
            canvas.drawTextOnPath("h₁", lateralHeightPath, 0, -5 * density, redLabelPaint);
        }

        if (diagramMode == DiagramMode2.BaseSpan) {
            canvas.drawPath(baseSpanPath, textPaint);
            canvas.drawTextOnPath("S", baseSpanPath, 0, -5 * density, redLabelPaint);
        }

        if (diagramMode == DiagramMode2.LateralEdge) {
            canvas.drawPath(lateralEdgePath, accentPaint);
            canvas.drawTextOnPath("b", lateralEdgePath, 0, -5 * density, redLabelPaint);
        }

        // Helper triangle for the section through opposite side midpoints: H, h₁, S/2 and halves
        // of the apex angle.
        if (figureType == ConstructionMethod.HexagonPyramidCrossSectionIsoscelesHalfTriangle) {
            canvas.drawPath(halfTriangleBasePath, strokePaint);
            canvas.drawPath(halfTriangleBasePath, textPaint);
            canvas.drawPath(baseTrianglePath, fillPaint);

            // A positive vertical offset puts the text on the other side of the path than the -5
            // dp labels, so H sits beside the height line rather than on it.
            if (showHeightA) canvas.drawTextOnPath("H", heightPath, 0, 13 * density, redLabelPaint);
            if (showSideB)
                canvas.drawTextOnPath("h₁", lateralHeightPath, 0, -5 * density, redLabelPaint);

            arcRect.set(baseRect.right + edgeInset / 2 - markerRadius, baseRect.bottom - edgeInset / 2 - markerRadius, baseRect.right + edgeInset / 2 + markerRadius, baseRect.bottom - edgeInset / 2 + markerRadius);

            if (showBeta) {
                arcRect.set(sectionRightX - markerRadius, sectionRightY - markerRadius, sectionRightX + markerRadius, sectionRightY + markerRadius);
                canvas.drawArc(arcRect, 90 - angleBetaDeg - (90 - apexAngle) + 180, angleBetaDeg, true, textPaint);
                canvas.drawText("β", arcRect.centerX() - 10 * density, arcRect.centerY() - 7 * density, symbolPaint);
            }
            // "S", "_" and "2" go at the same distance along the path and rising offsets, stacking
            // into a fraction S over 2.
            if (showSideA) {
                canvas.drawTextOnPath("S", baseSpanPath, PaintFactory.applyScaleInt(6), 13 * density, redLabelPaint);
                canvas.drawTextOnPath("_", baseSpanPath, PaintFactory.applyScaleInt(6), 15 * density, redLabelPaint);
                canvas.drawTextOnPath("2", baseSpanPath, PaintFactory.applyScaleInt(6), 27 * density, redLabelPaint);
            }

            // Marker doubled to twice markerRadius around the apex so the half-angle arc sits
            // outside the full-angle arcs.
            arcRect.set(apexPoint.x - markerRadius * 2, baseRect.top - edgeInset - markerRadius * 2, apexPoint.x + markerRadius * 2, baseRect.top - edgeInset + markerRadius * 2);
            if (showAlpha) {
                // Sweeps half of angleAlphaDeg from the line to the right midpoint, covering the
                // helper triangle's angle between h₁ and H. The three drawText calls stack α over
                // 2.
                canvas.drawArc(arcRect, apexAngle, angleAlphaDeg / 2, true, textPaint);
                canvas.drawText("α", apexPoint.x + 22 * density, arcRect.bottom - PaintFactory.applyScaleInt(30), symbolPaint);
                canvas.drawText("_", apexPoint.x + 22 * density, arcRect.bottom - PaintFactory.applyScaleInt(28), symbolPaint);
                canvas.drawText("2", apexPoint.x + 22 * density, arcRect.bottom - PaintFactory.applyScaleInt(17), symbolPaint);
            }
        }

        // Helper triangle for the half of the front face, labelling b on the edge and h₁ on the
        // face height.
        if (figureType == ConstructionMethod.HexagonPyramidFaceIsoscelesHalfTriangle) {
            canvas.drawPath(frontFacePath, strokePaint);
            canvas.drawPath(frontFacePath, accentPaint);
            canvas.drawPath(baseDiagonalPath, gridPaint);

            if (showSideB)
                canvas.drawTextOnPath("b", frontLateralPath, 0, PaintFactory.applyScaleInt(-5), redLabelPaint);
            if (showHeightA)
                canvas.drawTextOnPath("h₁", frontHeightPath, 0, PaintFactory.applyScaleInt(-5), redLabelPaint);

            if (showBeta) {
                // Half-size marker at the front-left vertex, with the same wedge as the γ mode but
                // smaller.
                arcRect.set(baseRect.left + baseUnit - markerRadius / 2, baseRect.bottom - markerRadius / 2, baseRect.left + baseUnit + markerRadius / 2, baseRect.bottom + markerRadius / 2);
                canvas.drawArc(arcRect, -angleSecond, angleSecond, true, textPaint);
                canvas.drawText("γ", arcRect.centerX() - 6 * density, arcRect.centerY() + 7 * density, symbolPaint);
            }

            // Stacked a over 2 just left of the foot of the face height, because that leg is half
            // the base edge.
            if (showSideA) {
                canvas.drawText("a", apexPoint.x - PaintFactory.applyScaleInt(7), baseRect.bottom - PaintFactory.applyScaleInt(15), redLabelPaint);
                canvas.drawText("_", apexPoint.x - PaintFactory.applyScaleInt(7), baseRect.bottom - PaintFactory.applyScaleInt(13), redLabelPaint);
                canvas.drawText("2", apexPoint.x - PaintFactory.applyScaleInt(7), baseRect.bottom - PaintFactory.applyScaleInt(2), redLabelPaint);
            }

            if (showAlpha) {
                arcRect.set(apexPoint.x - markerRadius * 2, baseRect.top - edgeInset - markerRadius * 2, apexPoint.x + markerRadius * 2, baseRect.top - edgeInset + markerRadius * 2);
                // The arc ends on the edge toward the front-left vertex, at 180 - angleSecond, and
                // starts δ/2 earlier. Example: angleSecond 70 and angleDelta 40 give an arc from
                // 90 (straight down along h₁) to 110.
                canvas.drawArc(arcRect, 180 - angleSecond - angleDelta / 2, angleDelta / 2, true, textPaint);
                canvas.drawText("δ", apexPoint.x - 15 * density, arcRect.bottom - PaintFactory.applyScaleInt(30), symbolPaint);
                canvas.drawText("_", apexPoint.x - 15 * density, arcRect.bottom - PaintFactory.applyScaleInt(28), symbolPaint);
                canvas.drawText("2", apexPoint.x - 15 * density, arcRect.bottom - PaintFactory.applyScaleInt(17), symbolPaint);
            }
        }

        // Helper triangle for the section through opposite edges: H, S/2 along the diagonal and
        // the lateral edge b.
        if (figureType == ConstructionMethod.HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            canvas.drawPath(crossSectionHalfTrianglePath, strokePaint);
            canvas.drawPath(baseTrianglePath, fillPaint);
            canvas.drawPath(heightPath, textPaint);
            canvas.drawPath(sectionRightEdgePath, textPaint);
            canvas.drawPath(lateralEdgePath, accentPaint);

            if (showHeightA) canvas.drawTextOnPath("H", heightPath, 0, 14 * density, redLabelPaint);
            if (showSideB)
                canvas.drawTextOnPath("b", lateralEdgePath, 0, PaintFactory.applyScaleInt(-5), redLabelPaint);

            if (showBeta) {
                arcRect.set(baseRect.left + baseUnit * 2.5f + halfEdgeOffset - markerRadius, baseRect.bottom - heightUnit + bottomOffset - markerRadius, baseRect.left + baseUnit * 2.5f + halfEdgeOffset + markerRadius, baseRect.bottom - heightUnit + bottomOffset + markerRadius);
                // A negative sweep runs counterclockwise, from 180 + angleGammaDeg (toward the
                // apex) back to 180 (along the diagonal), so the wedge sits inside the triangle at
                // the right vertex.
                canvas.drawArc(arcRect, 180 + angleGammaDeg, -angleGammaDeg, true, textPaint);
                canvas.drawText("ε", arcRect.centerX() - 10 * density, arcRect.centerY() - 5 * density, symbolPaint);
            }

            if (showSideA) {
                // Stacked S over 2 placed before the start of the path by the negative offset
                // along it.
                canvas.drawTextOnPath("S", sectionRightEdgePath, PaintFactory.applyScaleInt(-15), 12 * density, redLabelPaint);
                canvas.drawTextOnPath("_", sectionRightEdgePath, PaintFactory.applyScaleInt(-15), 14 * density, redLabelPaint);
                canvas.drawTextOnPath("2", sectionRightEdgePath, PaintFactory.applyScaleInt(-15), 25 * density, redLabelPaint);
            }

            if (showAlpha) {
                arcRect.set(apexPoint.x - markerRadius, apexPoint.y - markerRadius, apexPoint.x + markerRadius, apexPoint.y + markerRadius);
                // Starts at 90 - ε/2 and sweeps ε/2 to straight down, covering the half of the
                // apex angle between the right edge and the height. Example: angleEpsilonDeg 60
                // gives an arc from 60 to 90.
                canvas.drawArc(arcRect, (180 - angleEpsilonDeg) / 2, angleEpsilonDeg / 2, true, textPaint);
                canvas.drawText("ζ", apexPoint.x + 20 * density, arcRect.bottom - PaintFactory.applyScaleInt(20), symbolPaint);
                canvas.drawText("_", apexPoint.x + 20 * density, arcRect.bottom - PaintFactory.applyScaleInt(16), symbolPaint);
                canvas.drawText("2", apexPoint.x + 20 * density, arcRect.bottom - PaintFactory.applyScaleInt(5), symbolPaint);
            }
        }
    }
}
