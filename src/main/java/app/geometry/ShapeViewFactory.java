/*
 * Turns a ShapeType into a newly built diagram view and wraps it in a ChartContainer together with
 * the label flag, the config and the type itself. Each call creates fresh objects, so no view is
 * shared between containers. A type without a case gives null, so callers have to check the result
 * before adding it to a layout.
 */
package app.geometry;

import android.content.Context;
import android.view.View;

import app.triangle3.DiagramConfig;
import app.triangle3.ShapeType;

public class ShapeViewFactory {
    /**
     * The view receives only the context and config. The container also gets showLabels and the
     * ShapeType, so everything that depends on the type beyond the choice of view class goes
     * through ChartContainer.
     */
    public static View createShapeView(ShapeType shapeType, Context context, DiagramConfig diagramConfig, boolean showLabels) {
        // The variable has no initializer. Every non-default case assigns it before break, and the
        // default case returns, so the compiler's definite-assignment check holds at the final
        // return.
        ChartContainer chartContainer;
        // Switching on a null enum value throws NullPointerException before any case is chosen.
        switch (shapeType) {
            case Triangle:
                // Every case follows this pattern: one view class is constructed and passed to
                // ChartContainer with the same four remaining arguments.
                chartContainer = new ChartContainer(context, new TriangleView4(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case RightTriangle:
                chartContainer = new ChartContainer(context, new TriangleView9(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case IsoscelesTriangle:
                chartContainer = new ChartContainer(context, new TriangleView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Trapezoid:
                chartContainer = new ChartContainer(context, new TriangleView3(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//梯形
                break;
            case Parallelogram:
                chartContainer = new ChartContainer(context, new ParallelogramView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//平行四边形
                break;
            case SphericalWedge:
                chartContainer = new ChartContainer(context, new SphereFigureView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case EquilateralTriangle:
                chartContainer = new ChartContainer(context, new TriangleView10(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case IsoscelesTrapezoid:
                chartContainer = new ChartContainer(context, new RightTriangleView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case RightTrapezoid:
                chartContainer = new ChartContainer(context, new TriangleView8(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Circle:
                chartContainer = new ChartContainer(context, new CircleDiagram(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Rhombus:
                chartContainer = new ChartContainer(context, new TriangleDiagramView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Kite:
                chartContainer = new ChartContainer(context, new PentagonView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case Square:
                chartContainer = new ChartContainer(context, new CircleTriangleView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case Rectangle:
                chartContainer = new ChartContainer(context, new TriangleView7(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Hexagon:
                chartContainer = new ChartContainer(context, new TriangleView11(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case Ellipse:
                chartContainer = new ChartContainer(context, new EllipseView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;


            case TriangularPyramid:
                chartContainer = new ChartContainer(context, new PyramidView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case SquarePyramid:


                chartContainer = new ChartContainer(context, new PyramidFigureView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Dodecagon:

                chartContainer = new ChartContainer(context, new HexagonView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case TriangularPrism:
                chartContainer = new ChartContainer(context, new TriangleDiagram(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case HexagonPrism:
                chartContainer = new ChartContainer(context, new PyramidView3(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Octagon:

                chartContainer = new ChartContainer(context, new TriangleView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case Pentagon:


                chartContainer = new ChartContainer(context, new PentagonView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Tetrahedron:
                chartContainer = new ChartContainer(context, new ShapeView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Cube:
                chartContainer = new ChartContainer(context, new SolidDiagramView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case Cuboid:
                chartContainer = new ChartContainer(context, new CuboidDiagramView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case SquarePrism:
                chartContainer = new ChartContainer(context, new PrismView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case PentagonalPrism:
                chartContainer = new ChartContainer(context, new PyramidView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case HexagonPyramid:
                chartContainer = new ChartContainer(context, new PyramidDiagramView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);

                break;

            case PythagoreanTheorem:
                chartContainer = new ChartContainer(context, new TriangleView5(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case HalfEquilateralTriangle:
                chartContainer = new ChartContainer(context, new RightTriangleView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case SineTheorem:
                // SineTheorem and CosineTheorem build the same view class as separate instances;
                // the two cases differ only in the shapeType handed to ChartContainer.
                chartContainer = new ChartContainer(context, new TriangleView6(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case CosineTheorem:
                chartContainer = new ChartContainer(context, new TriangleView6(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Trigonometry:
                chartContainer = new ChartContainer(context, new TrigView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Annulus:
                chartContainer = new ChartContainer(context, new RadialGaugeView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Cone:
                // ConeView is defined in this package. Its setMode takes a MeasureType ordinal and
                // selects which cone measurement is highlighted.
                chartContainer = new ChartContainer(context, new ConeView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//圆锥
                break;

            case TruncatedCone:
                chartContainer = new ChartContainer(context, new FrustumView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case SphericalSegment:
                chartContainer = new ChartContainer(context, new ConeView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;

            case Cylinder:
                chartContainer = new ChartContainer(context, new CylinderView2(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//圆柱
                break;

            case Sphere:
                chartContainer = new ChartContainer(context, new CircleView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//球
                break;

            case UnregularTriangularPrism:
                chartContainer = new ChartContainer(context, new UnregularTriangularPrismView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);//斜三棱柱
                break;
            case Barrel:
                chartContainer = new ChartContainer(context, new CylinderView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            case ThalesTheorem:
                chartContainer = new ChartContainer(context, new ShapeView(context, diagramConfig),
                        showLabels, diagramConfig, shapeType);
                break;
            // Any ShapeType constant without its own case, including one added to the enum later,
            // lands here and yields null instead of a container.
            default:
                return null;
        }

        // Reached only from a case that assigned the container.
        return chartContainer;
    }
}
