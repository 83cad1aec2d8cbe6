package app.triangle3;

import java.util.Iterator;
import java.util.LinkedHashMap;
import app.calc.engine.EditorContext;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Radical;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.Variable;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;

/**
 * Each compute method starts its own solution for one target element. It adds the formula,
 * dependency and substitution steps in display order and closes the solution at the end. If the
 * triangle kind or an input is missing, the method does nothing.
 */
public class TriangleSolver extends TriangleBase {
    /**
     * The type tag and the runtime class of the triangle must both match before a type-specific
     * method acts.
     */
    public static enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    private ShapeType shape;
    Triangle triangle;
    private TriangleElement2 currentVertex;
    private Expression sideA;
    private Expression sideB;
    private Expression sideC;
    protected TriangleType triangleType;
    private Expression angleAlpha;
    private Expression angleBeta;
    private Expression tangentAlpha;
    private Expression tangentBeta;
    private Expression tangentGamma;
    private Expression bisectorA;
    private Expression bisectorB;
    private Expression bisectorC;
    private Expression sineAlpha;
    private Expression sineBeta;
    private Expression sineGamma;
    private Expression cosineAlpha;
    private Expression cosineBeta;
    private Expression cosineGamma;
    private Expression heightA;
    private Expression heightB;
    private Expression heightC;
    private Expression medianA;
    private Expression halfPerimeter;
    private Expression inradius;
    private Expression circumradius;
    private FigureKind angleKind;
    private ConstructionMethod constructionMethod;
    private Variable explanation;

    /**
     * The stage formulas are chosen from the shape type.
     */
    public TriangleSolver(ShapeType t, EditorContext c) {
        this(t, c, getTheoremFormulas(t));
    }

    public TriangleSolver(ShapeType type, EditorContext context, LinkedHashMap<Integer, String> stages) {
        this.shape = type;
        setupSolver(context);
        this.formulas = stages;
    }

    public Expression getPerimeter() {
        return this.sideC;
    }

    public Expression getAngleAlpha() {
        return this.angleAlpha;
    }

    public Expression getAngleBeta() {
        return this.angleBeta;
    }

    public Expression getSineAlpha() {
        return this.sineAlpha;
    }

    public Expression getSineBeta() {
        return this.sineBeta;
    }

    public Expression getSineGamma() {
        return this.sineGamma;
    }

    public void setSineGamma(Expression c_) {
        // The previous value is captured before the field is overwritten, so listeners receive
        // both the new and the old value.
        Expression old = this.sineGamma;
        this.sineGamma = c_;
        notifyValueChanged(TriangleElement2.SineGamma.ordinal(), this.sineGamma, old);
    }

    public void setCurrentVertex(TriangleElement2 currentVertex) {
        this.currentVertex = currentVertex;
    }

    /**
     * Only null counts as unavailable. Zero or any other non-null expression counts as present.
     */
    @Override
    protected boolean isAvailable(Expression e) {
        return e != null;
    }

    /**
     * Computes the height of an equilateral triangle from its side.
     */
    public void computeEquilateralHeight() {
        if (triangleType == TriangleType.Equilateral && this.triangle instanceof EquilateralTriangle) {
            EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
            if (sideA != null) {
                int targetOrdinal = TriangleElement2.HeightA.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(triangle.heightFormula());
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{TriangleElement2.SideA.ordinal()});
                step = new Step(triangle.heightSubstitution(sideA));
                getSolution(targetOrdinal).add(step);
                // This is the equilateral height h = a·√3/2. For example, a = 2 gives √3. This
                // method records the solution steps but never calls setKnownValue.
                heightA = Operation.multiply(sideA, Operation.multiply(Radical.of(3L, 1L), new Angle(1, 2)));
                step = new Step(this.triangle.resultLine(targetOrdinal, heightA));
                getSolution(targetOrdinal).add(step);
                endSolution(targetOrdinal);
            }
        }
    }

    public void computeEquilateralSide(TriangleElement2 element) {
        if (triangleType == TriangleType.Equilateral && this.triangle instanceof EquilateralTriangle) {
            EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
            Expression value = getElement(element.ordinal());
            if (value != null) {
                int targetOrdinal = TriangleElement2.SideA.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(triangle.sideByRadiusFormula(element.ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{element.ordinal()});
                step = new Step(triangle.sideByRadiusSubstitution(element.ordinal(), value));
                getSolution(targetOrdinal).add(step);
                // The inradius branch has an extra factor of 2 compared with the circumradius
                // branch. This matches a = 2√3·r against a = √3·R.
                if (element == TriangleElement2.Inradius) {
                    sideA = Operation.multiply(value,
                            Operation.multiply(new Angle(new Fraction(3), new Fraction(1, 2)), new Angle(2)));
                } else {
                    sideA = Operation.multiply(value, new Angle(new Fraction(3), new Fraction(1, 2)));
                }
                step = new Step(triangle.resultLine(targetOrdinal, sideA));
                getSolution(targetOrdinal).add(step);
                endSolution(targetOrdinal);
            }
        }
    }

    /**
     * Requires a right triangle and a known circumradius. Writes the hypotenuse.
     */
    public void computeRightCircumradius() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle triangle = (RightTriangle) this.triangle;
            if (circumradius != null) {
                int targetOrdinal = triangle.hypotenuse().ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(triangle.hypotenuseByCircumradiusFormula());
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{TriangleElement2.Circumradius.ordinal()});
                step = new Step(triangle.hypotenuseByCircumradiusSubstitution(circumradius));
                getSolution(targetOrdinal).add(step);
                // In a right triangle the circumradius is half the hypotenuse, so c = 2R. For
                // example, R = 6.5 gives 13.
                Expression value = Operation.multiply(circumradius, new Angle(2));
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endSolution(targetOrdinal);
            }
        }
    }

    public void computeRightSide(TriangleElement2 element) {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            // The projections come from firstLeg whatever element is passed, and the result is
            // written under the passed element.
            TriangleElement2 angle = r2.projectionOf(r2.firstLeg());
            TriangleElement2 bottom = r2.otherProjection(angle);
            Expression bv = getElement(bottom.ordinal());
            Expression av = getElement(angle.ordinal());
            if (av != null && bv != null) {
                int targetOrdinal = element.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(r2.heightByProjectionsFormula(angle.ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{angle.ordinal(), bottom.ordinal()});
                step = new Step(r2.heightByProjectionsSubstitution(angle.ordinal(), av, bv));
                getSolution(targetOrdinal).add(step);
                // This is the height onto the hypotenuse as the geometric mean of the two
                // projections, h = √(p·q). For example, p = 4 and q = 9 give 6.
                Expression value = Operation.power(Operation.multiply(av, bv), new Fraction(1, 2));
                value.simplify();
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                endSolution(targetOrdinal);
            }
        }
    }

    /**
     * Computes the base or a leg of an isosceles triangle from the perimeter and the other side.
     */
    public void computeIsoscelesSide(TriangleElement2 element) {
        if (triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle triangle = (IsoscelesTriangle) this.triangle;
            // Whichever of base or leg is requested, the other one is the known input.
            TriangleElement2 side = element == triangle.base() ? triangle.leg() : triangle.base();
            Expression sv = this.getElement(side.ordinal());
            if (perimeter != null && sv != null) {
                int targetOrdinal = element.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(triangle.sideByPerimeterFormula(targetOrdinal));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{TriangleElement2.Perimeter.ordinal(), side.ordinal()});
                step = new Step(triangle.sideByPerimeterSubstitution(targetOrdinal, perimeter, sv));
                getSolution(targetOrdinal).add(step);
                Expression value;
                if (element == triangle.base()) {
                    // This gives base = P − 2·leg. For example, P = 16 and leg = 5 give 6.
                    value = Operation.add(perimeter, Operation.multiply(sv, new Angle(-2)));
                } else {
                    // This gives leg = (P − base)/2. For example, P = 16 and base = 6 give 5.
                    Expression sum = Operation.add(perimeter, Operation.multiply(sv, new Angle(-1)));
                    value = Operation.multiply(sum, new Angle(1, 2));
                }
                step = new Step(this.triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endSolution(targetOrdinal);
            }
        }
    }

    /**
     * Requires an isosceles triangle, a known apex angle and a known area.
     */
    public void computeIsoscelesArea(TriangleElement2 element) {
        if (triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle triangle = (IsoscelesTriangle) this.triangle;
            Expression av = this.getElement(triangle.apexAngle().ordinal());
            if (av != null && area != null) {
                int targetOrdinal = element.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(triangle.legByAreaFormula(triangle.apexAngle().ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{TriangleElement2.Area.ordinal(), triangle.apexAngle().ordinal()});
                step = new Step(triangle.legByAreaDerivation());
                getSolution(targetOrdinal).add(step);
                step = new Step(triangle.legByAreaSubstitution(area, av));
                getSolution(targetOrdinal).add(step);
                // The apex angle is converted to a trig argument before the sine is built. The leg
                // then comes from 2·Area and that sine, as in Area = ½·leg²·sin(apex).
                Operation sin = TrigFunction.toArgument(av);
                TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, sin);
                Expression term1 = Operation.multiply(area, new Angle(2));
                Operation result = new Operation(term1, Operation.OperationType.Division, new Fraction(1, 2));
                result.setOperand(sine);
                result.simplify();
                step = new Step(this.triangle.resultLine(targetOrdinal, result));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, result);
                endSolution(targetOrdinal);
            }
        }
    }

    public void computeRightRadius() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            Expression cm = this.getElement(r2.hypotenuse().ordinal());
            if (cm != null) {
                int targetOrdinal = r2.hypotenuseMedian().ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(r2.medianByHypotenuseFormula());
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{r2.hypotenuse().ordinal()});
                step = new Step(r2.medianByHypotenuseSubstitution(cm));
                getSolution(targetOrdinal).add(step);
                // The median to the hypotenuse is half of it. For example, c = 13 gives 6.5.
                Expression value = Operation.multiply(cm, new Angle(1, 2));
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                endSolution(targetOrdinal);
            }
        }
    }

    public void computeRightAltitude() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            // The hypotenuse median is read first. The target is then switched to the hypotenuse,
            // so the result is c = 2·m. For example, m = 6.5 gives 13.
            int targetOrdinal = r2.hypotenuseMedian().ordinal();
            Expression h2 = this.getElement(targetOrdinal);
            if (h2 != null) {
                targetOrdinal = r2.hypotenuse().ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(r2.hypotenuseByMedianFormula());
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{r2.hypotenuseMedian().ordinal()});
                step = new Step(r2.hypotenuseByMedianSubstitution(h2));
                getSolution(targetOrdinal).add(step);
                Expression value = Operation.multiply(h2, new Angle(2));
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endSolution(targetOrdinal);
            }
        }
    }

    public void computeRightMedian(TriangleElement2 element) {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            TriangleElement2 angle = r2.projectionOf(r2.firstLeg());
            TriangleElement2 bottom = r2.otherProjection(angle);
            Expression bv = getElement(bottom.ordinal());
            Expression av = getElement(angle.ordinal());
            if (av != null && bv != null) {
                int targetOrdinal = element.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(r2.sumOfProjectionsFormula(angle.ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{angle.ordinal(), bottom.ordinal()});
                step = new Step(r2.sumOfProjectionsSubstitution(angle.ordinal(), av, bv));
                getSolution(targetOrdinal).add(step);
                // The two projections together make the hypotenuse. For example, p = 4 and q = 9
                // give 13.
                Expression value = Operation.add(av, bv);
                value.simplify();
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getSolution(targetOrdinal).add(step);
                endSolution(targetOrdinal);
            }
        }
    }

    /**
     * Needs the matching sine and the circumradius. Otherwise nothing is solved.
     */
    public void computeSineValue(TriangleElement2 element) {
        // SideA maps to SineAlpha and SideB to SineBeta. Every other element falls through to
        // SineGamma. There is no triangle-type guard here, so this works for any triangle.
        TriangleElement2 angle = element == TriangleElement2.SideA ? TriangleElement2.SineAlpha : element == TriangleElement2.SideB ? TriangleElement2.SineBeta : TriangleElement2.SineGamma;
        Expression sineAngle = this.getElement(angle.ordinal());
        if (sineAngle != null && circumradius != null) {
            int targetOrdinal = element.ordinal();
            beginSolution(targetOrdinal);
            Step step = new Step(triangle.sideBySineFormula(element.ordinal()));
            getSolution(targetOrdinal).add(step);
            step = new Step(triangle.sideBySineDerivation(element.ordinal()));
            getSolution(targetOrdinal).add(step);
            setDependencies(targetOrdinal, new int[]{angle.ordinal(), TriangleElement2.Circumradius.ordinal()});
            // the second angle with the same sine gives a second possible side
            Expression sideAngle = getSineAngleByOrdinal(angle.ordinal());
            boolean showSideStep = sideAngle != null;
            if (showSideStep) {
                step = new Step(explanation.getText());
                getSolution(targetOrdinal).add(step);
            }
            step = new Step(triangle.sideBySineSubstitution(element.ordinal(), sineAngle, circumradius));
            getSolution(targetOrdinal).add(step);
            // This is the law of sines, side = 2·sin·R. For example, R = 5 and a sine of 3/5 give
            // 6.
            Expression side = Operation.multiplyAll(new Angle(2), sineAngle, circumradius);
            step = new Step(triangle.resultLine(targetOrdinal, side), 0, 0, TextStyle.NormalBold);
            getSolution(targetOrdinal).add(step);
            setKnownValue(targetOrdinal, side);
            if (showSideStep) {
                step = new Step(triangle.sideBySineSubstitution(element.ordinal(), sideAngle, circumradius));
                getSolution(targetOrdinal).add(step);
                Expression value = Operation.multiplyAll(new Angle(2), sideAngle, circumradius);
                step = new Step(triangle.resultLine(targetOrdinal, value), 0, 0, TextStyle.NormalBold);
                getSolution(targetOrdinal).add(step);
                setSideByOrdinal(targetOrdinal, value);
            }
            endSolution(targetOrdinal);
        }
    }

    @Override
    public void clear2() {
        // Solved values and their alternate results are cleared here, before the local caches and
        // before the base class clears its own state.
        Iterator iterator = solvedElements.iterator();

        while (iterator.hasNext()) {
            Integer i = (Integer) iterator.next();
            TriangleElement2 element = TriangleElement2.values()[i];
            this.setKnownValue(i, null);
            if (this.getAlternateResult(i) != null) {
                this.setAlternateResult(i, null);
            }
        }

        this.bisectorA = null;
        this.bisectorB = null;
        this.bisectorC = null;
        this.cosineAlpha = null;
        this.cosineBeta = null;
        this.cosineGamma = null;
        this.tangentAlpha = null;
        this.tangentBeta = null;
        this.tangentGamma = null;
        this.inradius = null;
        this.heightB = null;
        super.clear2();
    }

    /**
     * Side is the target and element is the known input. Side must be one of the three sides of
     * the half-equilateral triangle, or value stays null and null is shown and stored.
     */
    public void computeHalfEquilateral(TriangleElement2 side, TriangleElement2 element) {
        if (triangleType == TriangleType.HalfEquilateral && this.triangle instanceof HalfEquilateralTriangle) {
            HalfEquilateralTriangle halfTriangle = (HalfEquilateralTriangle) this.triangle;
            Expression av = this.getElement(element.ordinal());
            if (av != null) {
                int targetOrdinal = side.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(halfTriangle.conversionFormula(targetOrdinal, element.ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{element.ordinal()});
                // The figure goes on step 0, the formula line, and only when no construction
                // method is set.
                if (constructionMethod == null) {
                    getSolution(targetOrdinal).getStep(0).setPicture(SymbolFactory.create(SymbolKind.HalfEquilateralTriangle));
                }

                step = new Step(halfTriangle.conversionSubstitution(targetOrdinal, element.ordinal(), av));
                getSolution(targetOrdinal).add(step);
                Object value = null;
                // firstLeg is the short leg here. With short leg 2, the long leg is 2√3 and the
                // hypotenuse is 4. firstLeg is found as secondLeg·√3/3 or as hypotenuse/2.
                if (side == halfTriangle.firstLeg()) {
                    if (element == halfTriangle.secondLeg()) {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(1, 3));
                    } else {
                        value = Operation.multiply(av, new Angle(1, 2));
                    }
                } else if (side == halfTriangle.secondLeg()) {
                    // secondLeg is found as firstLeg·√3 or as hypotenuse·√3/2.
                    if (element == halfTriangle.firstLeg()) {
                        value = Operation.multiply(av, Radical.of(3L, 1L));
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.hypotenuse()) {
                    // The hypotenuse is found as 2·firstLeg or as secondLeg·2√3/3. Any element
                    // other than firstLeg takes the second formula.
                    if (element == halfTriangle.firstLeg()) {
                        value = Operation.multiply(av, new Angle(2));
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(2, 3));
                    }
                }

                step = new Step(triangle.resultLine(targetOrdinal, (Expression) value));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, (Expression) value);
                endSolution(targetOrdinal);
            }
        }
    }

    /**
     * As with the half-equilateral case, side is the target and element is the known input.
     */
    public void computeHalfSquare(TriangleElement2 side, TriangleElement2 element) {
        if (triangleType == TriangleType.HalfSquare && this.triangle instanceof HalfSquareTriangle) {
            HalfSquareTriangle halfTriangle = (HalfSquareTriangle) this.triangle;
            Expression av = this.getElement(element.ordinal());
            if (av != null) {
                int targetOrdinal = side.ordinal();
                beginSolution(targetOrdinal);
                Step step = new Step(halfTriangle.conversionFormula(targetOrdinal, element.ordinal()));
                getSolution(targetOrdinal).add(step);
                setDependencies(targetOrdinal, new int[]{element.ordinal()});
                if (this.constructionMethod == null) {
                    getSolution(targetOrdinal).getStep(0).setPicture(SymbolFactory.create(SymbolKind.HalfSquareTriangle));
                }

                step = new Step(halfTriangle.conversionSubstitution(targetOrdinal, element.ordinal(), av));
                getSolution(targetOrdinal).add(step);
                Object value = null;
                // Both legs are equal, so one leg copies the other as a clone rather than the same
                // expression object. A leg found from the hypotenuse is c·√2/2.
                if (side == halfTriangle.firstLeg()) {
                    if (element == halfTriangle.secondLeg()) {
                        value = av.clone();
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(2L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.secondLeg()) {
                    if (element == halfTriangle.firstLeg()) {
                        value = av.clone();
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(2L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.hypotenuse()) {
                    // Every non-hypotenuse input is treated as a leg here, so hypotenuse = leg·√2.
                    // For example, leg 3 gives 3√2.
                    value = Operation.multiply(av, Radical.of(2L, 1L));
                }

                step = new Step(triangle.resultLine(targetOrdinal, (Expression) value));
                getSolution(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, (Expression) value);
                endSolution(targetOrdinal);
            }
        }
    }
}
