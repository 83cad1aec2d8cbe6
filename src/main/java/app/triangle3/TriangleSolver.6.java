package app.triangle3;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Solves a triangle step by step and narrows the bounds of unknown elements. It uses
 * right-triangle and isosceles rules only when both the kind flag (angleKind or triangleType) and
 * the runtime class of triangle match.
 */
public class TriangleSolver extends TriangleBase {

    public enum TriangleType {Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare}

    Triangle triangle;
    protected TriangleType triangleType;
    private FigureKind angleKind;

    /**
     * Fields ending in 2 hold an element's second value. getLabels tests each one for null to
     * decide whether that element shows the explanation text instead of its usual labels.
     */
    private Expression sideA, sideB, sideC, heightC, sideA2, sideB2, sideC2, sineAlpha2,
            sineBeta2, sineGamma2, alpha2, beta2, gamma2, area2, perimeter2, medianA,
            inradius, circumradius, circumradius2;

    private StepList calculator;
    private Variable explanation;




    /**
     * Narrows the bounds of a height using the sides and other elements that are already known. A
     * missing element (null) adds no constraint.
     */
    protected void narrowBounds(TriangleElement2 element, Expression value, Cosine bounds) {

        Expression valueA = null;
        Expression valueB = null;
        Expression valueC = null;

        // a height is not longer than the two sides next to it
        TriangleElement2 elementA = null;
        if (element == TriangleElement2.HeightA) {
            valueA = sideB; valueB = sideC; valueC = sideA;
            elementA = TriangleElement2.SideA;
        }
        else if (element==TriangleElement2.HeightB) {
            valueA = sideA; valueB = sideC; valueC = sideB;
            elementA = TriangleElement2.SideB;
        }
        else if (element==TriangleElement2.HeightC) {
            valueA = sideA; valueB = sideB; valueC = sideC;
            elementA = TriangleElement2.SideC;
        }


        if (valueA != null) {
            double m = valueA.getValue();
            // A cap is applied only when the reference value and the current upper bound both lie
            // above it. A tighter existing upper bound is therefore never raised.
            if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                bounds.setUpperBound(m);
                bounds.setUpperInclusive(false);
            }
        }
        if (valueB != null){
            double m = valueB.getValue();
            if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                bounds.setUpperBound(m);
                bounds.setUpperInclusive(false);
            }
        }

        // height drawn to the hypotenuse of a right triangle
        boolean triangleIsRightForA = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle && ((RightTriangle) this.triangle).getHypotenuse() == elementA;
        if (triangleIsRightForA) {
            RightTriangle rightTriangle = (RightTriangle) this.triangle;
            if (valueC != null) {
                // Half the hypotenuse is an exclusive cap. A hypotenuse of 5 gives a height below
                // 2.5.
                double m = valueC.getValue() / 2.0;
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
            if (area != null) {
                // Area = c*h/2 with c >= 2h gives area >= h*h, so sqrt(area) caps the height. For
                // legs 3 and 4: area 6, cap about 2.449, actual height 2.4.
                double m = MathUtils.power(area.getValue(), 1 / 2.);
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
            if (inradius != null) {
                // Twice the inradius is an inclusive floor. For legs 3 and 4: r = 1, floor 2,
                // actual height 2.4.
                double m = inradius.getValue() * 2.0;
                if (bounds.getReferenceValue()<=m && bounds.getLowerBound()<=m) {
                    bounds.setLowerBound(m);
                    bounds.setLowerInclusive(true);
                }
            }
            if ((valueC = getElement(rightTriangle.getHypotenuseMedian().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getLowerBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
        }

        // This branch runs only when element is the height to the base. Any other height of an
        // isosceles triangle takes the else branch below.
        boolean triangleIsIsoscelesForAC = triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle && ((IsoscelesTriangle) this.triangle).getBaseHeight() == element;
        if (triangleIsIsoscelesForAC) {
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) this.triangle;
            if ((valueC = getElement(isoscelesTriangle.getBase().ordinal())) != null) {
                double m = valueC.getValue();
                // The height to the base is capped at the base length and at twice the leg, both
                // inclusive.
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(true);
                }
            }
            if ((valueC = getElement(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue() * 2;
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(true);
                }
            }
        } else if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle){
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            if ((valueC = getElement(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
        }
    }



    /**
     * Narrows the bounds of a side or median using known elements of a right or isosceles
     * triangle. Both blocks can apply to the same bounds object, and each only tightens it.
     */
    protected void narrowSideBounds(TriangleElement2 element, Expression value, Cosine bounds) {

        // bounds that follow from the shape of right and isosceles triangles
        boolean isRight = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (isRight) {

            RightTriangle rightTriangle = (RightTriangle) this.triangle;

            // The median to the hypotenuse equals half the hypotenuse.
            if (rightTriangle.getHypotenuseMedian() == element){

                Expression m = null, n = null;
                m = getElement(rightTriangle.getFirstCathetus().ordinal());
                n = getElement(rightTriangle.getSecondCathetus().ordinal());
                if (m != null || n != null){
                    // When both catheti are known, only the first is used. Half of it is an
                    // inclusive floor: a cathetus of 3 gives a median of at least 1.5.
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }
                m = getElement(rightTriangle.getMedianToSide(rightTriangle.getFirstCathetus()).ordinal());
                n = getElement(rightTriangle.getMedianToSide(rightTriangle.getSecondCathetus()).ordinal());
                if (m != null || n != null){
                    // A median to a cathetus gives an inclusive floor of half its value and an
                    // inclusive cap of its full value. A value of 6 gives [3, 6].
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                    k = (m != null) ? m.getValue() : n.getValue();
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                }

                m = getElement(rightTriangle.getHypotenuseHeight().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The height to the hypotenuse is an exclusive floor.
                    if (MathUtils.lessThan(bounds.getReferenceValue(), k) && MathUtils.lessThan(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(false);
                    }
                }

            }

            else {

                Expression m = null, n = null;
                m = getElement(rightTriangle.getHypotenuse().ordinal());
                n = getElement(rightTriangle.getHypotenuseMedian().ordinal());
                if (m != null || n != null){
                    // The * 2 binds only to n. A known hypotenuse of 5 is used as is. With only a
                    // hypotenuse median of 2.5, it is doubled to 5. Either way the cap is 5 and
                    // the floor is 2.5.
                    double k = (m != null) ? m.getValue() : n.getValue() * 2.;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                    k = (m != null) ? m.getValue() * 0.5 : n.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                // Half the side this median is drawn to is an inclusive floor.
                m = getElement(rightTriangle.getSideOfMedian(element).ordinal());
                if (m != null){
                    double k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                // The cathetus other than the median's side is an inclusive floor.
                m = getElement(rightTriangle.getOtherCathetus(rightTriangle.getSideOfMedian(element)).ordinal());
                if (m != null){
                    double k = m.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }
            }
        }

        if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle){
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            // This branch runs only when element is the leg. Every other element takes the else
            // branch, which caps it by the base and by twice the leg.
            if (isoscelesTriangle.getLeg() == element){

                Expression m = null;
                m = getElement(isoscelesTriangle.getLegHeight().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The leg is strictly longer than the height drawn to it.
                    if (MathUtils.lessThan(bounds.getReferenceValue(), k) && MathUtils.lessThan(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(false);
                    }
                }

                m = getElement(isoscelesTriangle.getBaseHeight().ordinal());
                // In an isosceles triangle the height to the base and the median to the base
                // coincide, so the median is used only when the height is unknown.
                if (m == null) {
                    m = getElement(isoscelesTriangle.getBaseMedian().ordinal());
                }
                if (m != null){
                    double k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }
                m = getElement(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The leg is capped at 1.5 times the base and floored at half the base, both
                    // inclusive. A base of 4 gives [2, 6].
                    k = k * 1.5;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                    k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                m = getElement(isoscelesTriangle.getLegMedian().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Three quarters of the leg median is an inclusive floor. A median of 8 gives
                    // 6.
                    k = k * 0.75;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

            } else {

                Expression m = null;
                m = getElement(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Caps at the base length and at twice the leg, both inclusive.
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                }
                m = getElement(isoscelesTriangle.getLeg().ordinal());
                if (m != null){
                    double k = m.getValue();
                    k = k * 2.0;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                }

            }
        }
    }






    @Override
    public Expression getElement(int ordinal) {
        // An ordinal outside TriangleElement2 throws ArrayIndexOutOfBoundsException. An element
        // not listed below returns null, which callers treat as unknown.
        TriangleElement2 element = TriangleElement2.values()[ordinal];
        switch (element) {
            case SideA:         return getSideAMeasure();
            case SideB:         return getSideBMeasure();
            case SideC:         return getSideCMeasure();
            case HeightA:       return this.getHeightA();
            case HeightB:       return this.getHeightB();
            case HeightC:       return this.getHeightC();
            case MedianA:       return this.getMedianA();
            case MedianB:       return this.getMedianB();
            case MedianC:       return this.getMedianC();
            case Inradius:      return this.getInradius();
            case Circumradius:  return getCircumradius();
            case SideCSegmentToSideA: return this.getSideCSegmentToSideA();
            case SideCSegmentToSideB: return this.getSideCSegmentToSideB();
            case Alpha:         return getAlpha();
            case Beta:          return getBeta();
            case Gamma:         return this.getGamma();
            case CosineAlpha:   return this.getCosineAlpha();
            case CosineBeta:    return this.getCosineBeta();
            case CosineGamma:   return this.getCosineGamma();
            case SineAlpha:     return this.getSineAlpha();
            case SineBeta:      return this.getSineBeta();
            case SineGamma:     return getSineGamma();
            case Area:          return getArea();
            case Perimeter:     return getPerimeter();
            default: return null;
        }
    }




    /**
     * Handles right triangles only. Needs both area and perimeter, otherwise it returns without
     * touching the inradius steps.
     */
    public void computeInradius() {

        boolean triangleIsRightForR1 = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (!triangleIsRightForR1) return;
        RightTriangle rightTriangle = (RightTriangle) this.triangle;

        if (this.area == null || this.perimeter == null) return;
        int ord = TriangleElement2.Inradius.ordinal();
        // Old steps are cleared before new ones are added, and finishSteps closes the list last.
        // Keep this order in every compute method.
        this.clearSteps(ord);
        this.getSteps(ord).add(new Step(rightTriangle.inradiusFromAreaFormula()));

        this.addDependencies(ord, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal()});
        this.getSteps(ord).add(new Step(rightTriangle.inradiusFromAreaFormulaWithValues(this.area, this.perimeter)));

        // r = 2 * area / perimeter
        Operation result = new Operation(Operation.multiply(this.area, new Angle(2L)), Operation.Kind.Division);
        result.addOperand(this.perimeter.clone());
        result.simplify();

        this.getSteps(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.finishSteps(ord);
    }



    /**
     * Any destination other than SineAlpha or SineBeta is read from Gamma.
     */
    public void computeSineFromAngle(TriangleElement2 destination) {
        TriangleElement2 fromId = destination == TriangleElement2.SineAlpha ?
                TriangleElement2.Alpha : destination == TriangleElement2.SineBeta ? TriangleElement2.Beta : TriangleElement2.Gamma;

        Expression value = getElement(fromId.ordinal());
        if (value == null) return;

        int ord = destination.ordinal();
        this.clearSteps(ord);
        boolean twoSolutions = true;
        this.setDependencies(ord, new int[]{fromId.ordinal()}, false);

        // the second value of the angle counts only while both angles fit into one triangle
        Expression secondValue = getSecondValue(fromId.ordinal());
        if (secondValue == null || MathUtils.isAtLeast(value.getValue() + secondValue.getValue(), 180.0)) {
            twoSolutions = false;
        }
        if (twoSolutions) {
            // The explanation step comes before the steps of both computations, so the list reads
            // in that order.
            this.getSteps(ord).add(new Step(explanation.getText()));
        }

        prepareCalculator(fromId);
        TrigFunction function = TrigFunction.Sine;
        calculator.setFunction(function);
        calculator.setArgument(value.clone());
        if (calculator.getResult() != null) {
            this.setKnownValue(ord, calculator.getResult());
            this.appendSteps(ord, calculator.getCalculationSteps(function.ordinal()));
        }

        // The second sine goes to setSecondValue. Its steps are added after the first ones in the
        // same list.
        if (twoSolutions) {
            prepareCalculator(fromId);
            calculator.setFunction(function);
            calculator.setArgument(secondValue.clone());
            if (calculator.getResult() != null) {
                this.setSecondValue(ord, calculator.getResult());
                this.appendSteps(ord, calculator.getCalculationSteps(function.ordinal()));
            }
        }
        this.finishSteps(ord);
    }



    /**
     * Handles right triangles only. Returns unless the hypotenuse and both catheti are known.
     */
    public void computeInradiusFromSides() {

        boolean triangleIsRightForR1 = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (!triangleIsRightForR1) return;
        RightTriangle rightTriangle = (RightTriangle) this.triangle;

        Expression value1 = getElement(rightTriangle.getHypotenuse().ordinal());
        Expression value2 = getElement(rightTriangle.getFirstCathetus().ordinal());
        Expression value3 = getElement(rightTriangle.getSecondCathetus().ordinal());
        if (!(value1 != null && value2 != null && value3 != null)) return;

        int ord = TriangleElement2.Inradius.ordinal();
        this.clearSteps(ord);
        this.getSteps(ord).add(new Step(rightTriangle.inradiusFromSidesFormula()));

        // Dependencies are all three sides, whichever one is the hypotenuse.
        this.addDependencies(ord, new int[]{TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal()});
        this.getSteps(ord).add(new Step(rightTriangle.inradiusFromSidesFormulaWithValues(value1, value2, value3)));

        // r = (a + b - c) / 2, c being the hypotenuse
        Expression result = Operation.multiply(Operation.add(value2, value3, Operation.negate(value1)), new Angle(1L, 2L));
        this.getSteps(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.finishSteps(ord);
    }



    public TriangleType getTriangleKind() { return this.triangleType; }



    public void computeSineSide(TriangleElement2 destination) {
        // Any destination other than SineAlpha or SineBeta is read from SideC.
        TriangleElement2 fromId = destination ==  TriangleElement2.SineAlpha?
                TriangleElement2.SideA : destination == TriangleElement2.SineBeta? TriangleElement2.SideB : TriangleElement2.SideC;

        Expression value = getElement(fromId.ordinal());
        // The circumradius is read from the field here, not through getElement. Both it and the
        // side must be known.
        if (!(circumradius != null && value != null)) return;

        int ord = destination.ordinal();
        this.clearSteps(ord);
        this.getSteps(ord).add(new Step(this.triangle.describeElement(fromId.ordinal())));
        this.getSteps(ord).add(new Step(this.triangle.sineFormula(ord)));

        this.addDependencies(ord, new int[]{fromId.ordinal(), TriangleElement2.Circumradius.ordinal()});
        this.getSteps(ord).add(new Step(this.triangle.sineFormulaWithValues(ord, value, circumradius)));

        // sin = side / (2 R)
        Expression result = Operation.divide(value.clone(), Operation.multiply(new Angle(2L), circumradius));
        result.simplify();

        this.getSteps(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.finishSteps(ord);
    }




    @Override
    public ArrayList<String[]> getLabels(int ord) {
        // Only the elements listed here can show the explanation text. All others always use the
        // labels from the base class.
        TriangleElement2 trigElement = TriangleElement2.values()[ord];
        ArrayList<String[]> text;
        switch (trigElement) {
            case Alpha:         text = (alpha2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Beta:          text = (beta2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Gamma:         text = (gamma2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineAlpha:     text = (sineAlpha2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineBeta:      text = (sineBeta2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineGamma:     text = (sineGamma2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideA:         text = (sideA2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideB:         text = (sideB2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideC:         text = (sideC2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Circumradius:  text = (circumradius2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Area:          text = (area2==null ? super.getLabels(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            default:            text = super.getLabels(ord);
        }
        return text;
    }
}
