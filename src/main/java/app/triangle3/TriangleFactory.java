/*
 * Maps each ShapeType to the model that solves it and to the title shown for it. The create method
 * picks a concrete TriangleBase subclass, and title picks a translated caption. The two are linked
 * because TriangleBase.getDescription calls title with the model's own type, so every model
 * created here, PlainFigure included, reports the same title that title returns for its type.
 * Types with a solver in create also get names from their own classes in title, while the others
 * share the fallback model.
 */
package app.triangle3;

import nan.mathstudio.step.AppConfig;
import app.calc.engine.EditorContext;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Expression;
import util.Strings;

/**
 * Gives the model and the title of each ShapeType. A figure without a solver gets a plain model
 * of its type: a title and no parameters or formula blocks, so its diagram and title still show.
 */
public class TriangleFactory {

    /**
     * The triangle cases fall through to one TriangleSolver built with the type, so that single
     * class serves nine types. Any type not listed, including the solid figures, gets a
     * PlainFigure.
     */
    public static TriangleBase create(ShapeType type) {
        switch (type) {
            case Rectangle:
                return new RectangleFigure();
            case Rhombus:
                return new Rhombus();
            case Triangle:
            case RightTriangle:
            case PythagoreanTheorem:
            case SineTheorem:
            case CosineTheorem:
            case EquilateralTriangle:
            case IsoscelesTriangle:
            case HalfEquilateralTriangle:
            case HalfSquareTriangle:
                return new TriangleSolver(type);
            // Every type listed in title but not above lands here, so getShapeType still reports
            // the requested type.
            default:
                return new PlainFigure(type);
        }
    }

    /**
     * The figure's title, as its catalogue tile shows it.
     */
    public static String title(ShapeType type) {
        // Plane figures without a label class use Strings.translate directly. Label classes such
        // as DodecagonLabel hold the titles of the other figures.
        switch (type) {
            case Square:
                return Strings.translate("Kwadrat");
            case Rhombus:
                return Strings.translate("Romb");
            case Rectangle:
                return Strings.translate("Prostokąt");
            case Parallelogram:
                return Strings.translate("Równoległobok");
            // Each triangle case hands the type itself to TriangleSolver.getTypeName, so the
            // solver names all nine of its variants.
            case Triangle:
                return TriangleSolver.getTypeName(type);
            case RightTriangle:
                return TriangleSolver.getTypeName(type);
            case PythagoreanTheorem:
                return TriangleSolver.getTypeName(type);
            case SineTheorem:
                return TriangleSolver.getTypeName(type);
            case CosineTheorem:
                return TriangleSolver.getTypeName(type);
            case HalfEquilateralTriangle:
                return TriangleSolver.getTypeName(type);
            case HalfSquareTriangle:
                return TriangleSolver.getTypeName(type);
            case EquilateralTriangle:
                return TriangleSolver.getTypeName(type);
            case IsoscelesTriangle:
                return TriangleSolver.getTypeName(type);
            case Circle:
                return Strings.translate("Okrąg");
            case Annulus:
                return Strings.translate("Pierścień kołowy");
            case Trapezoid:
                return Strings.translate("Trapez");
            case RightTrapezoid:
                return Strings.translate("Trapez prostokątny");
            case IsoscelesTrapezoid:
                return Strings.translate("Trapez równoramienny");
            case Hexagon:
                return Strings.translate("Sześciokąt foremny");
            case Dodecagon:
                return DodecagonLabel.getName();
            case Pentagon:
                return PentagonLabel.getName();
            case Sphere:
                return Strings.translate("Kula");
            case SphericalWedge:
                return Strings.translate("Klin kulisty");
            case SphericalSegment:
                return Strings.translate("Warstwa kulista");
            case Cone:
                return Strings.translate("Stożek");
            case TruncatedCone:
                return TruncatedConeLabel.getName();
            case Barrel:
                return BarrelLabel.getName();
            case Cylinder:
                return Strings.translate("Walec");
            case Cube:
                return Strings.translate("Sześcian");
            case Cuboid:
                return CuboidLabel.getName();
            case SquarePrism:
                return SquarePrismLabel.getName();
            case PentagonalPrism:
                return PentagonalPrismLabel.getName();
            case UnregularTriangularPrism:
                return UnregularTriangularPrismLabel.getName();
            case TriangularPrism:
                return TriangularPrismLabel.getName();
            case HexagonPrism:
                return HexagonPrismLabel.getName();
            case Tetrahedron:
                return Strings.translate("Czworościan foremny");
            case SquarePyramid:
                return SquarePyramidLabel.getName();
            case TriangularPyramid:
                return TriangularPyramidLabel.getName();
            case HexagonPyramid:
                return HexagonPyramidLabel.getName();
            case Ellipse:
                return EllipseLabel.getName();
            case Trigonometry:
                return Strings.translate("Trygonometria");
            case ThalesTheorem:
                return ThalesTheoremLabel.getName();
            case Kite:
                return KiteLabel.getName();
            case Octagon:
                return OctagonLabel.getName();
            // Sale shares the default branch, so any type not named above also gets the sale title
            // rather than an empty string.
            case Sale:
            default:
                return AppConfig.getSaleTitle();
        }
    }

    /**
     * Model of a figure that has no solver: its type and title, an empty parameter list and no
     * values.
     */
    private static class PlainFigure extends TriangleBase {

        /**
         * Returned unchanged by getShapeType, which lets getDescription look up the right title
         * for this figure.
         */
        private final ShapeType type;

        PlainFigure(ShapeType type) {
            this.type = type;
            // An EditorContext created with nothing added to it, so the inherited CalcBase code
            // has a model to hold even though this figure defines no slots.
            this.model = new EditorContext();
        }

        @Override
        public ShapeType getShapeType() {
            return type;
        }

        /**
         * There are no slots, so every pos, whatever its value, yields no expression.
         */
        @Override
        public Expression getItem(int pos) {
            return null;
        }

        /**
         * Results are dropped: nothing is stored and no listener is told.
         */
        @Override
        public void setResult(int pos, Expression item) {
        }

        /**
         * No rule applies to any slot, so no ValidationResult is produced.
         */
        @Override
        protected ValidationResult computeValue(int pos, Expression item) {
            return null;
        }

        /**
         * Like computeValue, this gives no result for any input.
         */
        @Override
        public ValidationResult computeResult(int pos, Expression item) {
            return null;
        }

        /**
         * There are no derived values, so recalculating does nothing.
         */
        @Override
        protected void recalculate() {
        }
    }
}
