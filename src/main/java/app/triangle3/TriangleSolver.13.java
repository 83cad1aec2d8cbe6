package app.triangle3;

import app.calc.engine.Formula;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.AngleType;
import app.calc.engine.formula.Constant;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Rational;
import app.calc.engine.formula.SineRule;
import app.calc.engine.formula.SolutionNotes;
import app.calc.engine.formula.Step;
import app.triangle3.StepList;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.Trigonometry;
import app.calc.engine.symbol.Reference;
import app.calc.engine.symbol.References;
import app.calc.engine.symbol.Theorem;
import app.calc.engine.symbol.TheoremLinks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TriangleSolver extends TriangleBase {
    private Expression heightA;
    private Expression heightB;
    private Expression heightC;
    private Expression circumradius;
    private AngleType angleType;
    protected TriangleSolver.TriangleType triangleType;
    private ConstructionMethod constructionMethod;
    private Expression auxiliaryValue;
    private Expression cosineAlpha;
    private Expression cosineBeta;
    private Expression cosineGamma;
    private Expression reserveValue;
    TriangleFigure figure;
    private TriangleSolver halfSolver;
    private TriangleSettings settings;
    private SolutionNotes notes;
    private Expression extra;
    private Expression sideA;
    private Expression sideB;
    private Expression sideC;
    private Expression sideA2;
    private Expression sideB2;
    private TriangleKind triangleKind;

    /**
     * The isosceles, equilateral and half-equilateral routines check this value and the figure's
     * class before casting. They do nothing when either does not match.
     */
    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    /**
     * Computes an acute angle of a right triangle from the tangent of its two legs.
     */
    public void computeRightAngleByTangent(TriangleElement2 angle) {
        // Runs only when the angle type is right, the figure is a RightTriangle, and both legs are
        // known; otherwise no section is opened.
        if (angleType == AngleType.Right) {
            TriangleFigure figure = this.figure;
            if (figure instanceof RightTriangle) {
                RightTriangle right = (RightTriangle) figure;
                Expression firstLeg = getElement(right.getFirstLeg().ordinal());
                Expression secondLeg = getElement(right.getSecondLeg().ordinal());
                if (firstLeg != null && secondLeg != null) {
                    int ordinal = angle.ordinal();
                    startSection(ordinal);
                    Expression opposite;
                    // The opposite leg is the first leg for the figure's first angle and the
                    // second leg for any other angle.
                    if (angle == right.getFirstAngle()) {
                        opposite = firstLeg;
                    } else {
                        opposite = secondLeg;
                    }
                    // firstLeg now holds the leg adjacent to the angle
                    if (angle == right.getFirstAngle()) {
                        firstLeg = secondLeg;
                    }
                    Trigonometry.Function function = Trigonometry.Function.Tg;
                    getSteps(ordinal).add(new Step(right.trigDefinition(ordinal, function)));
                    // The theorem reference is attached to the first step only when no
                    // construction method is set.
                    if (constructionMethod == null) {
                        getSteps(ordinal).get(0).setReference(TheoremLinks.forTheorem(Theorem.TrigonometricFunction));
                    }
                    setDependencies(ordinal, new int[]{right.getFirstLeg().ordinal(), right.getSecondLeg().ordinal()});
                    getSteps(ordinal).add(new Step(right.trigSubstitution(ordinal, function, opposite, firstLeg)));
                    // The legs are cloned into the ratio, so normalizing it works on copies rather
                    // than on the stored leg expressions.
                    Operation ratio = new Operation(opposite.clone(), Operation.Kind.Division);
                    ratio.append(firstLeg.clone());
                    ratio.normalize();
                    getSteps(ordinal).add(new Step(right.inverseTrigStep(ordinal, ratio, Symbols.TANGENT)));
                    // For positive legs the ratio is positive, so the arctangent lies between 0
                    // and 90 degrees. Legs 3 (opposite) and 4 (adjacent) give atan(0.75), about
                    // 36.87 degrees.
                    Expression result = Constant.fromDouble(MathUtils.toDegrees(Math.atan(ratio.getValue())));
                    result.setComputed(true);
                    getSteps(ordinal).add(new Step(this.figure.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    finishSection(ordinal);
                }
            }
        }
    }

    /**
     * Computes the base, the height to the base or a leg of an isosceles triangle
     * by solving the right triangle that forms one half of it.
     */
    public void computeIsoscelesSideByHalfTriangle(TriangleElement2 element) {
        if (triangleType == TriangleSolver.TriangleType.Isosceles) {
            TriangleFigure figure = this.figure;
            if (figure instanceof IsoscelesTriangle) {
                IsoscelesTriangle isosceles = (IsoscelesTriangle) figure;
                TriangleElement2 first;
                TriangleElement2 second;
                // The target decides the other two elements. The base comes from the height and
                // the leg, the height from the base and the leg, and the leg from the base and the
                // height. The half triangle is the right triangle with half the base and the
                // height as legs and the leg of this triangle as hypotenuse.
                if (element == isosceles.getBase()) {
                    first = isosceles.getBaseHeight();
                    second = isosceles.getLeg();
                } else if (element == isosceles.getBaseHeight()) {
                    first = isosceles.getBase();
                    second = isosceles.getLeg();
                } else {
                    first = isosceles.getBase();
                    second = isosceles.getBaseHeight();
                }
                Expression firstValue = getElement(first.ordinal());
                Expression secondValue = getElement(second.ordinal());
                if (firstValue != null && secondValue != null) {
                    createHalfSolver();
                    if (halfSolver != null) {
                        int ordinal = element.ordinal();
                        TriangleElement2 halfFirst = toHalfElement(first);
                        TriangleElement2 halfSecond = toHalfElement(second);
                        TriangleElement2 halfTarget = toHalfElement(element);
                        // The half triangle holds only half of the base
                        if (first == isosceles.getBase()) {
                            firstValue = Operation.multiply(firstValue, new Constant(1L, 2L));
                        } else if (second == isosceles.getBase()) {
                            secondValue = Operation.multiply(secondValue, new Constant(1L, 2L));
                        }
                        // Set the unknown before any value. Auto-solve is off while the first
                        // value goes in, so the half solver does not solve with only one known
                        // value. It is switched back on so that setting the second value triggers
                        // the solve.
                        halfSolver.setUnknown(halfTarget);
                        halfSolver.setAutoSolve(false);
                        halfSolver.setValue(halfFirst.ordinal(), firstValue);
                        halfSolver.setAutoSolve(true);
                        halfSolver.setValue(halfSecond.ordinal(), secondValue);
                        // If the half solver did not reach the target, no section is opened and no
                        // result is set here.
                        if (halfSolver.getElement(halfTarget.ordinal()) != null) {
                            startSection(ordinal);
                            halfSolver.collectSteps(halfTarget.ordinal());
                            // The copied dependencies come from the half solver. The call after it
                            // records the two elements of this triangle that the result was
                            // derived from.
                            copyDependencies(ordinal, halfSolver.getDependencies(halfTarget.ordinal()));
                            setDependencies(ordinal, new int[]{first.ordinal(), second.ordinal()});
                            // The first step's reference is replaced by the half-triangle
                            // construction reference only when the apex angle is alpha.
                            if (isosceles.getApexAngle() == TriangleElement2.Alpha) {
                                getSteps(ordinal).get(0).setReference(null);
                                Reference reference = References.create(mapConstructionMethod(ConstructionMethod.IsoscelesByHalfTriangle).ordinal(),
                                        new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(first.ordinal()),
                                        Integer.valueOf(second.ordinal())})),
                                        new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(ordinal)})),
                                        Theorem.PythagoreanTheorem);
                                getSteps(ordinal).insert(0, new Step(reference));
                            }
                            // The half triangle yields half the base, so the base is doubled.
                            // Height 4 and leg 5 give a half base of 3 and a base of 6. The height
                            // and the leg come back as they are: base 6 and leg 5 give half base 3
                            // and height 4.
                            if (element == isosceles.getBase()) {
                                setResult(ordinal, Operation.multiply(halfSolver.getElement(halfTarget.ordinal()), new Constant(2L)));
                            } else {
                                setResult(ordinal, halfSolver.getElement(halfTarget.ordinal()));
                            }
                            insertSteps(ordinal, halfSolver.getSteps(halfTarget.ordinal()), 0);
                            getSteps(ordinal).add(new Step(this.figure.resultLine(ordinal, getElement(ordinal))));
                            finishSection(ordinal);
                        }
                    }
                }
            }
        }
    }

    public ConstructionMethod getConstructionMethod() {
        return constructionMethod;
    }

    public void setCosineAlpha(Expression value) {
        // The field is updated before the notification, which receives both the new and the
        // previous value.
        Expression previous = cosineAlpha;
        cosineAlpha = value;
        onValueChanged(TriangleElement2.CosineAlpha.ordinal(), cosineAlpha, previous);
    }

    /**
     * Computes an angle of an isosceles triangle from the other kind of angle.
     */
    public void computeIsoscelesAngle(TriangleElement2 angle) {
        if (triangleType == TriangleSolver.TriangleType.Isosceles) {
            TriangleFigure figure = this.figure;
            if (figure instanceof IsoscelesTriangle) {
                IsoscelesTriangle isosceles = (IsoscelesTriangle) figure;
                TriangleElement2 other;
                if (angle == isosceles.getApexAngle()) {
                    other = isosceles.getBaseAngle();
                } else {
                    other = isosceles.getApexAngle();
                }
                Expression otherValue = getElement(other.ordinal());
                if (otherValue != null) {
                    int ordinal = angle.ordinal();
                    startSection(ordinal);
                    getSteps(ordinal).add(new Step(isosceles.angleRuleTitle(ordinal)));
                    setDependencies(ordinal, new int[]{other.ordinal()});
                    getSteps(ordinal).add(new Step(isosceles.angleRuleSubstitution(ordinal, otherValue)));
                    Expression result;
                    // The two formulas undo each other: a base angle of 70 gives an apex of 40,
                    // and an apex of 40 gives back a base angle of 70.
                    if (angle == isosceles.getApexAngle()) {
                        // 180 - 2 * base angle
                        result = Operation.add(new Constant(180L), Operation.multiply(otherValue, new Constant(-2L)));
                    } else {
                        // (180 - apex angle) / 2
                        result = Operation.multiply(Operation.add(new Constant(180L), Operation.multiply(otherValue, new Constant(-1L))),
                                new Constant(1L, 2L));
                    }
                    result.setComputed(true);
                    getSteps(ordinal).add(new Step(this.figure.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    finishSection(ordinal);
                }
            }
        }
    }

    /**
     * Computes a side from its opposite angle and the circumradius.
     * When the supplementary angle is also possible, a second solution is added.
     */
    public void computeSideByCircumradius(TriangleElement2 side) {
        // Each side is paired with its opposite angle; any side other than a or b is paired with
        // gamma.
        TriangleElement2 angle;
        if (side == TriangleElement2.SideA) {
            angle = TriangleElement2.Alpha;
        } else if (side == TriangleElement2.SideB) {
            angle = TriangleElement2.Beta;
        } else {
            angle = TriangleElement2.Gamma;
        }
        Expression angleValue = getElement(angle.ordinal());
        // Both the opposite angle and the circumradius must be known; otherwise no section is
        // opened.
        if (angleValue != null && circumradius != null) {
            int ordinal = side.ordinal();
            startSection(ordinal);
            getSteps(ordinal).add(new Step(figure.sideByCircumradiusTitle(side.ordinal())));
            getSteps(ordinal).add(new Step(figure.sideByCircumradiusFormula(side.ordinal())));
            setDependencies(ordinal, new int[]{angle.ordinal(), TriangleElement2.Circumradius.ordinal()});
            Expression alternateAngle = getAlternateElement(angle.ordinal());
            boolean hasSecondSolution;
            // A second side is listed only when the angle has an alternate value that is not its
            // supplement. Supplementary angles share a sine, so 30 and 150 degrees both give a =
            // 2R sin 30 = R, and a second line would repeat the first.
            if (alternateAngle != null && !MathUtils.approxEquals(angleValue.getValue() + alternateAngle.getValue(), 180.0)) {
                hasSecondSolution = true;
            } else {
                hasSecondSolution = false;
            }
            if (hasSecondSolution) {
                getSteps(ordinal).add(new Step(notes.getAmbiguityNote()));
            }
            getSteps(ordinal).add(new Step(figure.sideByCircumradiusSubstitution(side.ordinal(), angleValue, circumradius)));
            getSteps(ordinal).add(new Step(figure.sideByCircumradiusEvaluation(side.ordinal(), angleValue, circumradius, true)));
            Expression result = SineRule.side(angleValue, circumradius);
            TextStyle style = TextStyle.NormalBold;
            // Both the main and the alternate result lines use the same bold style.
            getSteps(ordinal).add(new Step(figure.resultLine(ordinal, result), 0, 0, style));
            setResult(ordinal, result);
            if (hasSecondSolution) {
                getSteps(ordinal).add(new Step(figure.sideByCircumradiusSubstitution(side.ordinal(), alternateAngle, circumradius)));
                getSteps(ordinal).add(new Step(figure.sideByCircumradiusEvaluation(side.ordinal(), alternateAngle, circumradius, true)));
                Expression alternateResult = SineRule.side(alternateAngle, circumradius);
                getSteps(ordinal).add(new Step(figure.resultLine(ordinal, alternateResult), 0, 0, style));
                setAlternateResult(ordinal, alternateResult);
            }
            finishSection(ordinal);
        }
    }

    public Expression getCosineAlpha() {
        return cosineAlpha;
    }

    public void setCosineBeta(Expression value) {
        Expression previous = cosineBeta;
        cosineBeta = value;
        onValueChanged(TriangleElement2.CosineBeta.ordinal(), cosineBeta, previous);
    }

    /**
     * Computes an angle as 180 minus the sum of the two other angles.
     */
    public void computeAngleBySum(TriangleElement2 angle) {
        TriangleElement2 first = TriangleElement2.Alpha;
        TriangleElement2 second = null;
        if (angle == first) {
            first = TriangleElement2.Beta;
            second = TriangleElement2.Gamma;
        } else {
            TriangleElement2 beta = TriangleElement2.Beta;
            if (angle == beta) {
                second = TriangleElement2.Gamma;
            } else if (angle == TriangleElement2.Gamma) {
                second = beta;
            } else {
                first = null;
            }
        }
        // The two angles other than the target: beta and gamma for alpha, alpha and gamma for
        // beta, alpha and beta for gamma. Nothing happens unless both are known.
        Expression firstValue = getElement(first.ordinal());
        Expression secondValue = getElement(second.ordinal());
        if (firstValue != null && secondValue != null) {
            int ordinal = angle.ordinal();
            startSection(ordinal);
            getSteps(ordinal).add(new Step(figure.angleSumTitle(ordinal)));
            setDependencies(ordinal, new int[]{first.ordinal(), second.ordinal()});
            getSteps(ordinal).add(new Step(figure.angleSumSubstitution(ordinal, firstValue, secondValue)));
            // The sum is negated and added to 180. For example, 50 and 60 give 180 - 110 = 70.
            Expression negatedSum = Operation.multiply(Operation.add(firstValue, secondValue), new Constant(-1L));
            Expression result = Operation.add(new Constant(180L), negatedSum);
            result.setComputed(true);
            getSteps(ordinal).add(new Step(figure.resultLine(ordinal, result)));
            setResult(ordinal, result);
            finishSection(ordinal);
        }
    }

    /**
     * Computes the side of an equilateral triangle from its area: a = sqrt(4 * S / sqrt(3)).
     */
    public void computeEquilateralSideByArea() {
        if (triangleType == TriangleSolver.TriangleType.Equilateral) {
            TriangleFigure figure = this.figure;
            if (figure instanceof EquilateralTriangle) {
                EquilateralTriangle equilateral = (EquilateralTriangle) figure;
                if (area != null) {
                    int ordinal = TriangleElement2.SideA.ordinal();
                    startSection(ordinal);
                    getSteps(ordinal).add(new Step(equilateral.areaToSideTitle()));
                    setDependencies(ordinal, new int[]{TriangleElement2.Area.ordinal()});
                    getSteps(ordinal).add(new Step(equilateral.areaToSideSubstitution(area)));
                    // 3 to the power 1/2 times 4/3 equals 4 / sqrt(3), so the root is taken of 4S
                    // / sqrt(3). For example, S = sqrt(3) gives 4 under the root and a side of 2.
                    sideA = Operation.power(Operation.multiply(area,
                            Operation.multiply(new Constant(new Rational(3L), new Rational(1L, 2L)), new Constant(4L, 3L))),
                            new Rational(1L, 2L));
                    getSteps(ordinal).add(new Step(this.figure.resultLine(ordinal, sideA)));
                    finishSection(ordinal);
                }
            }
        }
    }

    public Expression getCosineBeta() {
        return cosineBeta;
    }

    public void setCosineGamma(Expression value) {
        Expression previous = cosineGamma;
        cosineGamma = value;
        onValueChanged(TriangleElement2.CosineGamma.ordinal(), cosineGamma, previous);
    }

    /**
     * Computes an angle from a side and a height through the sine in the right
     * triangle that they form.
     */
    public void computeAngleByHeight(TriangleElement2 angle, TriangleElement2 sideElement) {
        TriangleElement2 sideAElement = TriangleElement2.SideA;
        Expression side;
        if (sideElement == sideAElement) {
            side = this.sideA;
        } else if (sideElement == TriangleElement2.SideB) {
            side = this.sideB;
        } else {
            side = sideC;
        }
        TriangleElement2 sideBElement = TriangleElement2.SideB;
        ConstructionMethod method = null;
        Expression height;
        TriangleElement2 heightElement;
        // Picks the height that forms a right triangle with the given side as hypotenuse and the
        // angle inside it. The height from A goes with side b and gamma or with side c and beta.
        // The height from C goes with side a and beta or with side b and alpha. The height from B
        // goes with side a and gamma or with side c and alpha. Any other pair leaves the height
        // null, and nothing is computed.
        if (sideElement != sideBElement || angle != TriangleElement2.Gamma) {
            TriangleElement2 sideCElement = TriangleElement2.SideC;
            if (sideElement != sideCElement || angle != TriangleElement2.Beta) {
                if (sideElement == sideAElement && angle == TriangleElement2.Beta
                        || sideElement == sideBElement && angle == TriangleElement2.Alpha) {
                    height = heightC;
                    heightElement = TriangleElement2.HeightC;
                } else if (sideElement == sideAElement && angle == TriangleElement2.Gamma
                        || sideElement == sideCElement && angle == TriangleElement2.Alpha) {
                    height = heightB;
                    heightElement = TriangleElement2.HeightB;
                } else {
                    height = null;
                    heightElement = null;
                }
            } else {
                height = heightA;
                heightElement = TriangleElement2.HeightA;
            }
        } else {
            height = heightA;
            heightElement = TriangleElement2.HeightA;
        }
        Trigonometry.Function function = Trigonometry.Function.Sin;
        String symbol = Symbols.SINE;
        TriangleKind kind = triangleKind;
        TriangleFigure figure;
        // The construction method only decides whether a reference step is inserted. A null method
        // drops the reference, but the angle is still computed. For a right triangle, a method is
        // set only when the height is the figure's own height and the angle is its first or second
        // angle.
        if (kind == TriangleKind.IsoscelesTriangle && (figure = this.figure) instanceof IsoscelesTriangle) {
            if (heightElement == ((IsoscelesTriangle) figure).getBaseHeight()) {
                method = ConstructionMethod.IsoscelesByHalfTriangle;
            } else if (angle == ((IsoscelesTriangle) this.figure).getApexAngle()) {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else {
            TriangleFigure rightFigure;
            if (kind == TriangleKind.RightTriangle && (rightFigure = this.figure) instanceof RightTriangle) {
                if (heightElement == ((RightTriangle) rightFigure).getHeight()) {
                    if (angle == ((RightTriangle) this.figure).getFirstAngle()) {
                        method = ConstructionMethod.RightTriangleByHeightAndAlpha;
                    } else if (angle == ((RightTriangle) this.figure).getSecondAngle()) {
                        method = ConstructionMethod.RightTriangleByHeightAndBeta;
                    }
                }
            } else {
                method = getHeightConstructionMethod(sideElement, angle);
            }
        }
        // The construction method is chosen before this check, but steps and a result are produced
        // only when both the side and the matching height are known.
        if (side != null && height != null) {
            int ordinal = angle.ordinal();
            startSection(ordinal);
            RightTriangle subTriangle = getRightSubTriangle(sideElement, heightElement);
            StepList definitionSteps = getSteps(ordinal);
            Formula definition = subTriangle.trigDefinition(toSubTriangleIndex(angle), function);
            relabel(definition, subTriangle.getLabels());
            definitionSteps.add(new Step(definition));
            setDependencies(ordinal, new int[]{heightElement.ordinal(), sideElement.ordinal()});
            if (method != null) {
                Integer methodIndex = mapConstructionMethod(method).ordinal();
                List<Integer> sources = Arrays.asList(new Integer[]{toReferenceIndex(heightElement.ordinal()), toReferenceIndex(sideElement.ordinal())});
                ArrayList<Integer> sourceList = new ArrayList<>(sources);
                List<Integer> targets = Arrays.asList(new Integer[]{toReferenceIndex(ordinal)});
                Reference reference = References.create(methodIndex, sourceList, new ArrayList<>(targets), Theorem.TrigonometricFunction);
                getSteps(ordinal).insert(0, new Step(reference));
            }
            StepList substitutionSteps = getSteps(ordinal);
            Formula substitution = subTriangle.trigSubstitution(toSubTriangleIndex(angle), function, height, side);
            substitutionSteps.add(new Step(substitution));
            Expression heightCopy = height.clone();
            Operation.Kind division = Operation.Kind.Division;
            Operation ratio = new Operation(heightCopy, division);
            ratio.append(side.clone());
            ratio.normalize();
            StepList inverseSteps = getSteps(ordinal);
            String[] inverseLines = subTriangle.inverseTrigStep(toSubTriangleIndex(angle), ratio, symbol);
            inverseSteps.add(new Step(inverseLines));
            // The ratio is height over side. For height 3 and side 6 it is 0.5, and the arcsine
            // gives 30 degrees. The arcsine never exceeds 90, so the next line turns 30 into 150
            // when this is the obtuse angle.
            double degrees = MathUtils.inverseDegrees(function, ratio.getValue());
            // The obtuse angle takes the supplement of the arcsine
            Expression result = Constant.fromDouble(angleType == AngleType.Obtuse && angle == getObtuseAngle() ? 180.0 - degrees : degrees);
            result.setComputed(true);
            StepList resultSteps = getSteps(ordinal);
            String[] resultLines = this.figure.resultLine(ordinal, result);
            resultSteps.add(new Step(resultLines));
            setResult(ordinal, result);
            finishSection(ordinal);
        }
    }

    /**
     * Computes the short leg of a half-equilateral triangle from its area: a = sqrt(2 * S / sqrt(3)).
     */
    public void computeHalfEquilateralLegByArea() {
        if (triangleType == TriangleSolver.TriangleType.HalfEquilateral) {
            TriangleFigure figure = this.figure;
            if (figure instanceof HalfEquilateralTriangle) {
                HalfEquilateralTriangle halfEquilateral = (HalfEquilateralTriangle) figure;
                if (area != null) {
                    int ordinal = halfEquilateral.getShortLeg().ordinal();
                    startSection(ordinal);
                    getSteps(ordinal).add(new Step(halfEquilateral.areaTitle()));
                    getSteps(ordinal).add(new Step(halfEquilateral.areaFormula()));
                    setDependencies(ordinal, new int[]{TriangleElement2.Area.ordinal()});
                    getSteps(ordinal).add(new Step(halfEquilateral.areaSubstitution(area)));
                    // 3 to the power 1/2 times 2/3 equals 2 / sqrt(3). This matches S = a² sqrt(3)
                    // / 2 for legs a and a sqrt(3). For example, S = sqrt(3) / 2 gives a short leg
                    // of 1.
                    Expression result = Operation.power(Operation.product(area, new Constant(new Rational(3L), new Rational(1L, 2L)),
                            new Constant(2L, 3L)), new Rational(1L, 2L));
                    getSteps(ordinal).add(new Step(this.figure.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    finishSection(ordinal);
                }
            }
        }
    }

    public Expression getCosineGamma() {
        return cosineGamma;
    }

    public void setExtra(Expression extra) {
        this.extra = extra;
    }
}
