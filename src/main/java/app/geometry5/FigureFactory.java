/*
 * Maps a construction method to the view that draws its figure. createFigure reads the method
 * index from the AttrSet, turns it into a ConstructionMethod constant and switches over it.
 * Constants that share a drawing are grouped as fall-through cases. Every branch builds its view
 * from the same Context and AttrSet, so the view reads its own values from that set. A constant
 * with no case here produces null, so callers must handle a missing figure.
 */
package app.geometry5;

import android.content.Context;

import app.triangle3.ConstructionMethod;
import app.calc.engine.attr.AttrSet;
import app.geometry.ThemedBackgroundView;
import app.prism.PrismView;
import app.prism.view.PrismDiagramView;
import app.pyramid2.PyramidDiagramView;
import kite.view.KiteTriangleView;
import app.geometry.rhombus.RhombusRightTriangleView;
import shape.angle.AngleDiagramView;
import app.geometry.diagram.TrapezoidDiagramView;
import app.geometry.diagram.TrapezoidView;
import app.triangle.TriangleDiagramView;
import shape.solid.SolidDiagramView;

public class FigureFactory {
    /**
     * The result is a ThemedBackgroundView or null, and every view named in the switch must offer
     * a (Context, AttrSet) constructor because each branch calls one.
     */
    public static ThemedBackgroundView createFigure(Context context, AttrSet attrSet) {
        // Stays null when no case matches, and that null is what the method returns.
        ThemedBackgroundView view = null;
        // The index is used as an enum ordinal: an index of 5 picks the sixth constant declared in
        // ConstructionMethod, so reordering that enum changes which view an existing index opens;
        // an index below zero or past the last constant throws ArrayIndexOutOfBoundsException
        // before any view is built.
        ConstructionMethod method = ConstructionMethod.values()[attrSet.getMethodIndex()];
        switch (method) {
            // Stacked case labels fall through to one constructor, so adding a constant to an
            // existing group only needs a new label.
            case IsoscelesByHalfTriangle:
            case IsoscelesByMediaAndHeight:
            case IsoscelesTriangleByHeightBAndAlpha:
            case IsoscelesTriangleByHeightBAndBeta:
                // Several view classes share a simple name across packages (TriangleView,
                // TriangleView2, PyramidView, PyramidDiagramView, TriangleDiagramView), so the
                // fully qualified names in this switch decide which class is built; changing a
                // package prefix silently changes the drawing.
                view = new app.triangle.TriangleView(context, attrSet);
                break;

            case RightTriangleByMedianA:
            case RightTriangleByMedianB:
            case RightTriangleByInradiusAndAlpha:
            case RightTriangleByHeightAndAlpha:
            case RightTriangleByHeightAndBeta:
            case RightTriangleByInradiusAndBeta:
                view = new TriangleDiagramView(context, attrSet);
                break;

            case ConeByIsoscelesHalfTriangle:
                view = new app.geometry3.TriangleView(context, attrSet);
                break;

            case CircleSectorIsoscelesHalfTriangle:
                view = new AngleDiagramView(context, attrSet);
                break;

            case SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle:
            case SquarePyramidCrossSectionIsoscelesHalfTriangle:
            case SquarePyramidFaceIsoscelesHalfTriangle:
                view = new app.pyramid3.PyramidView(context, attrSet);
                break;

            case HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle:
            case HexagonPyramidCrossSectionIsoscelesHalfTriangle:
            case HexagonPyramidFaceIsoscelesHalfTriangle:
                view = new PyramidDiagramView(context, attrSet);
                break;

            case TriangularPyramidFaceIsoscelesHalfTriangle:
            case TriangularPyramidCrossSectionOneThirdsRightTriangle:
            case TriangularPyramidCrossSectionTwoThirdsRightTriangle:
                // Shares its simple name with the imported PyramidDiagramView used for the hexagon
                // cases, so only the package prefix keeps the triangular pyramid on its own view.
                view = new app.geometry.pyramid.PyramidDiagramView(context, attrSet);
                break;

            case TriangleByHeightASideBAndGamma:
            case TriangleByHeightASideCAndBeta:
            case TriangleByHeightBSideAAndGamma:
            case TriangleByHeightBSideCAndAlpha:
            case TriangleByHeightCSideAAndBeta:
            case TriangleByHeightCSideBAndAlpha:
                view = new app.triangle.TriangleView2(context, attrSet);
                break;
            case RhombusRightTriangleHeightAndDiagonal1:
            case RhombusRightTriangleHeightAndDiagonal2:
            case RhombusRightTriangleHeightAndSide:
            case RhombusRightTriangleSideAndDiagonals:
                view = new RhombusRightTriangleView(context, attrSet);
                break;
            case ParallelogramRightTriangleHeightAAndSideBAndAlpha:
            case ParallelogramRightTriangleHeightBAndSideAAndAlpha:
            case ParallelogramTriangleDiagonal1AndSides:
            case ParallelogramTriangleDiagonal2AndSides:
            case ParallelogramRightTriangleHeightAAndDiagonal1:
            case ParallelogramRightTriangleHeightAAndDiagonal2:
            case ParallelogramRightTriangleHeightAAndSideBOutside:
            case ParallelogramRightTriangleHeightBAndDiagonal1:
            case ParallelogramRightTriangleHeightBAndDiagonal2:
            case ParallelogramRightTriangleHeightBAndSideAOutside:
            case ParallelogramTriangleDiagonalsAndSideA:
            case ParallelogramTriangleDiagonalsAndSideB:
                // All twelve parallelogram constants go to this one view, whether they describe a
                // right triangle or a general triangle from sides and diagonals.
                view = new app.geometry2.TriangleDiagramView(context, attrSet);
                break;

            case TrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case TrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case TrapezoidRightTriangleDiagonal2AndHeightAndSideA:
            case TrapezoidRightTriangleDiagonal2AndHeightAndSideB:
            case TrapezoidRightTriangleHeightAndSideC:
            case TrapezoidRightTriangleHeightAndSideD:
            case TrapezoidRightTriangleHeightAndSideDAndSegmentX:
            case TrapezoidTriangleDiagonal1AndSides:
            case TrapezoidTriangleDiagonal1AndSidesBAndC:
            case TrapezoidTriangleDiagonal2AndSides:
            case TrapezoidTriangleDiagonal2AndSidesBAndD:
                // General, right and isosceles trapezoid constants go to three different views, so
                // moving a label between these groups changes the view it draws with.
                view = new TrapezoidDiagramView(context, attrSet);
                break;

            case RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA:
            case RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB:
            case RightTrapezoidRightTriangleHeightAndSideD:
            case RightTrapezoidTriangleDiagonal1AndSides:
                view = new TrapezoidView(context, attrSet);
                break;

            case IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case IsoscelesTrapezoidRightTriangleHeightAndSideC:
            case IsoscelesTrapezoidTriangleDiagonal1AndSides:
            case IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC:
                view = new app.geometry.diagram.TriangleDiagramView(context, attrSet);
                break;
            case KiteHalfTriangle:
            case KiteRightTriangleSideAAndDiagonalSegments:
            case KiteRightTriangleSideBAndDiagonalSegments:
                view = new KiteTriangleView(context, attrSet);
                break;

            case TriangularPrismRightTriangleDiagonalAndHeight:
                // From here on each solid has a single constant mapped to its own view, so a new
                // solid variant needs a new case.
                view = new SolidDiagramView(context, attrSet);
                break;

            case TruncatedConeIsoscelesTrapezoidRightTriangleHeightAndLateralHeight:
                view = new app.geometry3.TriangleView2(context, attrSet);
                break;

            case SquarePrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                view = new app.triangle2.TriangleView(context, attrSet);
                break;

            case CuboidRightTriangleDiagonalAndHeightAndBaseDiagonal:
                view = new PrismView(context, attrSet);
                break;

            case PentagonalPrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                view = new app.pyramid.PyramidView(context, attrSet);
                break;

            case HexagonPrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                view = new PrismDiagramView(context, attrSet);
                break;
        }
        // There is no default branch, so any constant not listed leaves the switch with view still
        // null.
        return view;
    }
}
