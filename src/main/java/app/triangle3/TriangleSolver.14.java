package app.triangle3;

import app.calc.engine.Formula;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.calc.symbols.SymbolBuilder;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import java.util.ArrayList;
import java.util.Arrays;

public class TriangleSolver extends TriangleBase {
    private Expression HA;
    private Expression HB;
    private Expression HC;
    private FigureKind types;
    protected TriangleType ttype;
    private ConstructionMethod disableMethods;
    private Expression MA;
    private Expression MB;
    private Expression MC;
    Triangle triangle;
    private TriangleElement A_ele;
    private StepList calculator;
    private Expression Ca;
    private Expression alpha;
    private Expression beta;
    private Expression gamma;
    private ShapeType type;

    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }

    @Override
    protected void solve() {
        // Pythagorean tasks skip the solving loop entirely.
        if (type == ShapeType.PythagoreanTheorem) {
            applyGivenSides();
        } else {
            prepareSolving();
            // This is a copy, so the loop below does not grow the inherited elements list.
            ArrayList<Integer> knownElements = (ArrayList<Integer>) elements.clone();

            boolean drawing = false;
            if (A_ele != null) {
                drawing = determineType();

                // If the target follows straight from the given elements, it is solved alone and
                // nothing else is marked solved.
                if (isSolvable(A_ele, knownElements)) {
                    setSolved(A_ele.ordinal());
                    return;
                }
            }
            ArrayList<Integer> solvedElements = (ArrayList<Integer>) this.solvedElements.clone();
            // angles whose value may be ambiguous wait here until nothing else can be solved
            ArrayList<Integer> autoSolved = new ArrayList<>();
            knownElements.addAll(solvedElements);

            // past holds the ids handed to deriveMissingElements. It grows through addIfNotKnown
            // as each element is solved.
            ArrayList<Integer> past = (ArrayList<Integer>) knownElements.clone();
            boolean targetSolved = false;
            boolean solved;
            do {
                // determineType is retried before every attempt until it succeeds. Once drawing is
                // true, each attempt first adds whatever deriveMissingElements yields from past,
                // so an element solved earlier in the same pass can feed the next one.
                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }

                if (!autoSolved.contains(TriangleElement.Alpha.ordinal()) &&
                        !this.solvedElements.contains(TriangleElement.Alpha.ordinal()) &&
                        isSolvable(TriangleElement.Alpha, knownElements)
                ) {
                    int ind = TriangleElement.Alpha.ordinal();

                    // Alpha is committed only if its value is unambiguous or the shape is
                    // isosceles or right, and never while the target is Beta. Otherwise it waits
                    // in autoSolved until a pass solves nothing else.
                    if ((isUnambiguousAngle(getElement(ind).getValue()) ||
                            type == ShapeType.IsoscelesTriangle ||
                            type == ShapeType.RightTriangle) &&
                            A_ele != TriangleElement.Beta) {
                        setSolved(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                        solved = false;
                    }

                    // Under the sine theorem, Alpha goes into past even when it was deferred,
                    // together with any other angle already solved. The next deriveMissingElements
                    // call can then use them.
                    if (type == ShapeType.SineTheorem) {
                        if (!past.contains(TriangleElement.Alpha.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Alpha.ordinal());
                        }
                        if (this.solvedElements.contains(TriangleElement.Beta.ordinal()) &&
                                !past.contains(TriangleElement.Beta.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Beta.ordinal());
                        }
                        if (this.solvedElements.contains(TriangleElement.Gamma.ordinal()) &&
                                !past.contains(TriangleElement.Gamma.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Gamma.ordinal());
                        }
                    }
                } else {
                    solved = false;
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }
                if (!autoSolved.contains(TriangleElement.Beta.ordinal()) &&
                        !this.solvedElements.contains(TriangleElement.Beta.ordinal()) &&
                        isSolvable(TriangleElement.Beta, knownElements)) {
                    int ind = TriangleElement.Beta.ordinal();

                    // Same rule as for Alpha, but without the Beta-target exception. The else
                    // branch leaves solved as the Alpha step set it.
                    if (isUnambiguousAngle(getElement(ind).getValue()) ||
                            type == ShapeType.IsoscelesTriangle ||
                            type == ShapeType.RightTriangle
                    ) {
                        setSolved(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                    }
                    if (type == ShapeType.SineTheorem) {
                        if (!past.contains(TriangleElement.Beta.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Beta.ordinal());
                        }
                        if (this.solvedElements.contains(TriangleElement.Alpha.ordinal()) &&
                                !past.contains(TriangleElement.Alpha.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Alpha.ordinal());
                        }
                        if (this.solvedElements.contains(TriangleElement.Gamma.ordinal()) &&
                                !past.contains(TriangleElement.Gamma.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Gamma.ordinal());
                        }
                    }
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }
                if (!autoSolved.contains(TriangleElement.Gamma.ordinal()) &&
                        !this.solvedElements.contains(TriangleElement.Gamma.ordinal()) &&
                        isSolvable(TriangleElement.Gamma, knownElements)) {
                    int ind = TriangleElement.Gamma.ordinal();

                    // Gamma is committed only when its value is unambiguous, whatever the shape
                    // type.
                    if (isUnambiguousAngle(getElement(ind).getValue())) {
                        setSolved(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                    }
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }

                if (A_ele != null && isSolvable(A_ele, knownElements)) {
                    setSolved(A_ele.ordinal());
                    targetSolved = true;
                    // Once the target is solved, solved is forced to false and the rest of the
                    // pass is skipped, so the loop stops after this pass.
                    solved = false;
                }

                if (!targetSolved) {
                    if (isSolvable(TriangleElement.SideA, knownElements)) {
                        setSolved(TriangleElement.SideA.ordinal());
                        addIfNotKnown(past, TriangleElement.SideA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }
                    if (isSolvable(TriangleElement.SideB, knownElements)) {
                        setSolved(TriangleElement.SideB.ordinal());
                        addIfNotKnown(past, TriangleElement.SideB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideC, knownElements)) {
                        setSolved(TriangleElement.SideC.ordinal());
                        addIfNotKnown(past, TriangleElement.SideC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Area, knownElements)) {
                        setSolved(TriangleElement.Area.ordinal());
                        addIfNotKnown(past, TriangleElement.Area.ordinal());
                        solved = true;
                    }

                    if (isSolvable(TriangleElement.Perimeter, knownElements)) {
                        setSolved(TriangleElement.Perimeter.ordinal());
                        addIfNotKnown(past, TriangleElement.Perimeter.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightA, knownElements)) {
                        setSolved(TriangleElement.HeightA.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightB, knownElements)) {
                        setSolved(TriangleElement.HeightB.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightC, knownElements)) {
                        setSolved(TriangleElement.HeightC.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianA, knownElements)) {
                        setSolved(TriangleElement.MedianA.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianB, knownElements)) {
                        setSolved(TriangleElement.MedianB.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianC, knownElements)) {
                        setSolved(TriangleElement.MedianC.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Inradius, knownElements)) {
                        setSolved(TriangleElement.Inradius.ordinal());
                        addIfNotKnown(past, TriangleElement.Inradius.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Circumradius, knownElements)) {
                        setSolved(TriangleElement.Circumradius.ordinal());
                        addIfNotKnown(past, TriangleElement.Circumradius.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideCSegmentToSideA, knownElements)) {
                        setSolved(TriangleElement.SideCSegmentToSideA.ordinal());
                        addIfNotKnown(past, TriangleElement.SideCSegmentToSideA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideCSegmentToSideB, knownElements)) {
                        setSolved(TriangleElement.SideCSegmentToSideB.ordinal());
                        addIfNotKnown(past, TriangleElement.SideCSegmentToSideB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    // Sine and cosine values are solved only when the task type is the matching
                    // theorem.
                    if (type == ShapeType.SineTheorem) {
                        if (isSolvable(TriangleElement.SineAlpha, knownElements)) {
                            setSolved(TriangleElement.SineAlpha.ordinal());
                            addIfNotKnown(past, TriangleElement.SineAlpha.ordinal());
                            solved = true;
                        }

                        if (isSolvable(TriangleElement.SineBeta, knownElements)) {
                            setSolved(TriangleElement.SineBeta.ordinal());
                            addIfNotKnown(past, TriangleElement.SineBeta.ordinal());
                            solved = true;
                        }

                        if (isSolvable(TriangleElement.SineGamma, knownElements)) {
                            setSolved(TriangleElement.SineGamma.ordinal());
                            addIfNotKnown(past, TriangleElement.SineGamma.ordinal());
                            solved = true;
                        }
                    } else {
                        if (type == ShapeType.CosineTheorem) {
                            if (isSolvable(TriangleElement.CosineAlpha, knownElements)) {
                                setSolved(TriangleElement.CosineAlpha.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineAlpha.ordinal());
                                solved = true;
                            }

                            if (isSolvable(TriangleElement.CosineBeta, knownElements)) {
                                setSolved(TriangleElement.CosineBeta.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineBeta.ordinal());
                                solved = true;
                            }

                            if (isSolvable(TriangleElement.CosineGamma, knownElements)) {
                                setSolved(TriangleElement.CosineGamma.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineGamma.ordinal());
                                solved = true;
                            }
                        }
                    }

                    // When a whole pass solves nothing, all deferred angles are accepted at once
                    // by adding them straight to solvedElements, without setSolved. The loop then
                    // runs again so that elements depending on them can follow. The loop ends only
                    // after a pass solves nothing and no angle is left waiting.
                    if (!solved && autoSolved.size() > 0) {
                        this.solvedElements.addAll((ArrayList<Integer>) autoSolved.clone());
                        autoSolved.clear();
                        solved = true;
                    }

                    knownElements.addAll((ArrayList<Integer>) this.solvedElements.clone());
                }
            } while (solved);
        }
    }

    // 余弦定理应用 / Apply cosine theorem
    public void applyCosineRule(TriangleElement ele) {
        // S1 and S2 are the sides next to the angle and S3 is the side opposite it; for Alpha that
        // is b, c and a. ele must be Alpha, Beta or Gamma. Any other value leaves S1 null, and the
        // ordinal calls below throw.
        TriangleElement S1 = null;
        TriangleElement S2 = null;
        TriangleElement S3 = null;

        if (ele == TriangleElement.Alpha) {
            S1 = TriangleElement.SideB;
            S2 = TriangleElement.SideC;
            S3 = TriangleElement.SideA;
        } else if (ele == TriangleElement.Beta) {
            S1 = TriangleElement.SideA;
            S2 = TriangleElement.SideC;
            S3 = TriangleElement.SideB;
        } else if (ele == TriangleElement.Gamma) {
            S1 = TriangleElement.SideA;
            S2 = TriangleElement.SideB;
            S3 = TriangleElement.SideC;
        }
        Expression sin_gamma_1 = getElement(S1.ordinal());
        Expression sin_gamma_2 = getElement(S2.ordinal());
        Expression tan_gamma_2 = getElement(S3.ordinal());

        // If any of the three sides is unknown, the section is left untouched.
        if (tan_gamma_2 == null || sin_gamma_1 == null || sin_gamma_2 == null) {
            return;
        }

        int ind = ele.ordinal();
        clearSection(ind);

        // a. Sketch & mark / 作图标注
        getSection(ind).add(new Step(triangle.markingSteps(ele.ordinal())));
        setDependencies(ind, new int[]{S1.ordinal(), S2.ordinal(), S3.ordinal()});

        // b. Select theorem / 选定定理
        getSection(ind).add(new Step(triangle.cosineRuleSteps(ele.ordinal(), sin_gamma_1, sin_gamma_2, tan_gamma_2)));

        // The cosine-theorem symbol is set on the first step only when no method is disabled and
        // the task type is not the cosine theorem itself.
        if (disableMethods == null && type != ShapeType.CosineTheorem) {
            getSection(ind).get(0).setSymbol(SymbolFactory.create(SymbolKind.CosineTheorem));
        }

        // c. Substitute / 代入推导
        Expression yr = TrigSolver.cosineFromSides(sin_gamma_1, sin_gamma_2, tan_gamma_2);
        getSection(ind).add(new Step(triangle.valueSteps(ind, yr, Symbols.COSINE)));

        // d. Conclusion / 得到结论
        Expression cosineResult = Angle.of(MathUtils.toDegrees(Math.acos(yr.getValue())));
        cosineResult.setApproximate(true);
        getSection(ind).add(new Step(triangle.resultSteps(ind, cosineResult)));
        setKnownValue(ind, cosineResult);

        finishStep(ind);
    }

    /**
     * Derives the leg of a half-square triangle from the value in side, recorded as depending on
     * Area. Since area = leg² / 2, the leg is (2 · area)^(1/2), so an area of 8 gives a leg of 4.
     * This runs only when ttype is HalfSquare and triangle is a HalfSquareTriangle.
     */
    public void applyHalfSquare() {
        if (ttype == TriangleType.HalfSquare && triangle instanceof HalfSquareTriangle) {
            HalfSquareTriangle htriangle = (HalfSquareTriangle) triangle;
            // With no value in side, nothing is changed.
            if (side == null) {
                return;
            }
            int ind = htriangle.legElement().ordinal();
            clearSection(ind);

            // a. Sketch & mark / 作图标注
            getSection(ind).add(new Step(htriangle.sketchSteps()));

            getSection(ind).add(new Step(htriangle.theoremSteps()));

            setDependencies(ind, new int[]{
                    TriangleElement.Area.ordinal()
            });

            // b. Select theorem / 选定定理
            getSection(ind).add(new Step(htriangle.substitutionSteps(side)));

            // c. Substitute / 代入推导: (2 * value)^(1/2)
            Expression result = Operation.power(Operation.multiply(side, new Angle(2L)), new Fraction(1L, 2L));
            getSection(ind).add(new Step(triangle.resultSteps(ind, result)));

            setKnownValue(ind, result);

            // d. Conclusion / 得到结论
            finishStep(ind);
        }
    }

    // 正弦定理应用 / Apply sine theorem
    public void applySineRule(TriangleElement ele) {
        TriangleElement knownElement = null;
        TriangleElement existedElement = null;
        if (ele == TriangleElement.Alpha) {
            knownElement = TriangleElement.SineAlpha;
        } else if (ele == TriangleElement.Beta) {
            knownElement = TriangleElement.SineBeta;
        } else {
            knownElement = TriangleElement.SineGamma;
        }
        Expression known = getElement(knownElement.ordinal());
        // Returns before clearSection, so an existing section is left as it is when the sine value
        // is unknown.
        if (known == null) {
            return;
        }

        int ind = ele.ordinal();
        clearSection(ind);

        // a. Sketch & mark / 作图标注
        updateSineTable(ele);
        // The dependency on the sine element must be recorded now, because knownElement is reused
        // below for one of the other two angles.
        setDependencies(ind, new int[]{knownElement.ordinal()});

        // b. Select theorem / 选定定理
        calculator.setUnit(AngleUnit.AngleInDegrees);
        calculator.setValue(known.clone());

        if (calculator.getResult() != null) {
            // A sine value below 1 fits two angles, such as 30° and 150° for 0.5. The alternative
            // result is recorded only under the checks below.
            if (calculator.getAlternativeResult() != null) {
                // the two other angles of the triangle
                if (ele == TriangleElement.Alpha) {
                    existedElement = TriangleElement.Gamma;
                    knownElement = TriangleElement.Beta;
                } else {
                    knownElement = TriangleElement.Alpha;
                    if (ele == TriangleElement.Beta) {
                        existedElement = TriangleElement.Gamma;
                    } else {
                        existedElement = TriangleElement.Beta;
                    }
                }

                // If either of the other angles already has an angle value, the alternative is
                // recorded without a sum check.
                if (hasAngleValue(existedElement) || hasAngleValue(knownElement)) {
                    setAngleValue(ind, calculator.getAlternativeResult());
                } else {
                    // Missing angles count as 0 here. With one of them unknown, the alternative is
                    // kept when the sum is at most 180. With both known, the sum must be strictly
                    // below 180: 100° and 50° give 150° and keep it, while 100° and 80° give 180°
                    // and drop it.
                    Double value_1 = 0.0;
                    Double value_2 = 0.0;
                    if (getElement(existedElement.ordinal()) != null) {
                        value_1 = getElement(existedElement.ordinal()).getValue();
                    }
                    if (getElement(knownElement.ordinal()) != null) {
                        value_2 = getElement(knownElement.ordinal()).getValue();
                    }
                    Double total = value_1 + value_2;
                    if (getElement(existedElement.ordinal()) == null || getElement(knownElement.ordinal()) == null) {
                        if (MathUtils.isLessOrEqual(total, 180.0)) {
                            setAngleValue(ind, calculator.getAlternativeResult());
                        }
                    } else if (MathUtils.isLess(total, 180.0)) {
                        setAngleValue(ind, calculator.getAlternativeResult());
                    }
                }
            }
            setKnownValue(ind, calculator.getResult());
            setSectionValue(ind, calculator.getSteps(AngleUnit.AngleInDegrees.ordinal()));
        }
        // finishStep runs even when the calculator gives no result.
        finishStep(ind);
    }

    // 应用高度约束 / Apply height constraint
    public void applyHeightConstraint(TriangleElement side, TriangleElement height) {
        // Finds a side from a height and the angle at the far end of that side. In the right
        // triangle cut off by the height, the side is the hypotenuse, so height = side ·
        // sin(angle). For example, side a with h_b uses gamma: h_b drops from B, and a meets b at
        // C.
        TriangleElement remainderAngle = null;
        Expression remainderAngleValue = null;
        if (side == TriangleElement.SideA && height == TriangleElement.HeightB ||
                side == TriangleElement.SideB && height == TriangleElement.HeightA) {
            remainderAngle = TriangleElement.Gamma;
            remainderAngleValue = gamma;
        } else if (side == TriangleElement.SideA && height == TriangleElement.HeightC ||
                side == TriangleElement.SideC && height == TriangleElement.HeightA) {
            remainderAngle = TriangleElement.Beta;
            remainderAngleValue = beta;
        } else if (side == TriangleElement.SideC && height == TriangleElement.HeightB ||
                side == TriangleElement.SideB && height == TriangleElement.HeightC) {
            remainderAngle = TriangleElement.Alpha;
            remainderAngleValue = alpha;
        }
        // For an isosceles triangle, otherLegHeight is folded into legHeight and otherBaseAngle
        // into baseAngle. A pair with no angle match uses the leg height with the apex angle or
        // the base angle, depending on the side.
        if (triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle itriangle = (IsoscelesTriangle) triangle;
            if (height == itriangle.otherLegHeight()) {
                height = itriangle.legHeight();
            }
            if (remainderAngle == null) {
                if (height == itriangle.legHeight()) {
                    if (side == itriangle.legSide()) {
                        remainderAngle = itriangle.apexAngle();
                        remainderAngleValue = getElement(remainderAngle.ordinal());
                    } else {
                        remainderAngle = itriangle.baseAngle();
                        remainderAngleValue = getElement(remainderAngle.ordinal());
                    }
                }
            } else if (remainderAngle == itriangle.otherBaseAngle()) {
                remainderAngle = itriangle.baseAngle();
            }
        } else if (triangle instanceof RightTriangle) {
            RightTriangle rtriangle = (RightTriangle) triangle;
            // For a right triangle, an unmatched pair with the hypotenuse height uses
            // secondAcuteAngle for firstLeg and firstAcuteAngle for the other side.
            if (remainderAngle == null) {
                if (height == rtriangle.hypotenuseHeight()) {
                    if (side == rtriangle.firstLeg()) {
                        remainderAngle = rtriangle.secondAcuteAngle();
                        remainderAngleValue = getElement(remainderAngle.ordinal());
                    } else {
                        remainderAngle = rtriangle.firstAcuteAngle();
                        remainderAngleValue = getElement(remainderAngle.ordinal());
                    }
                }
            }
        }
        int ind = side.ordinal();

        // method can stay null, for example for a right type whose height is not the hypotenuse
        // height. In that case no symbol step is inserted.
        ConstructionMethod method = null;
        if (type == ShapeType.IsoscelesTriangle && triangle instanceof IsoscelesTriangle) {
            if (height == ((IsoscelesTriangle) triangle).baseHeight()) {
                method = ConstructionMethod.IsoscelesByHalfTriangle;
            } else if (remainderAngle == ((IsoscelesTriangle) triangle).apexAngle()) {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (type == ShapeType.RightTriangle && triangle instanceof RightTriangle) {
            if (height == ((RightTriangle) triangle).hypotenuseHeight()) {
                if (remainderAngle == ((RightTriangle) triangle).firstAcuteAngle()) {
                    method = ConstructionMethod.RightTriangleByHeightAndAlpha;
                } else if (remainderAngle == ((RightTriangle) triangle).secondAcuteAngle()) {
                    method = ConstructionMethod.RightTriangleByHeightAndBeta;
                }
            }
        } else {
            method = findTriangleByHeight(side, remainderAngle);
        }
        // Only the sine is used in this derivation.
        TrigFunction.Type trigFunction = TrigFunction.Type.Sin;

        // Any height other than HeightA or HeightB reads HC.
        Expression heightLength = height == TriangleElement.HeightA ? HA : height == TriangleElement.HeightB ? HB : HC;

        // Returns before clearSection when the height or the angle value is unknown, which also
        // covers pairs that matched no angle. An existing section is kept.
        if (heightLength == null || remainderAngleValue == null) {
            return;
        }
        clearSection(ind);

        // a. Sketch & mark / 作图标注
        RightTriangle right = buildAltitudeTriangle(side, height);
        Section sec = getSection(ind);
        Formula f = right.sketchFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle));
        addFormula(f, right.labels());

        sec.add(new Step(f));
        setDependencies(ind, new int[]{
                height.ordinal(),
                remainderAngle.ordinal()
        });

        // b. Select theorem / 选定定理
        if (method != null) {
            AttrSet ferl = SymbolBuilder.build(applyForcedA(method).ordinal(), new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveAngleValue(height.ordinal()),
                            resolveAngleValue(remainderAngle.ordinal())
                    }
            )), new ArrayList<Integer>(Arrays.asList(new Integer[]{resolveAngleValue(ind)})), SymbolKind.TrigonometricFunction);
            // Inserted at index 0 so that the method symbol comes before the sketch step.
            getSection(ind).insert(0, new Step(ferl));
        }

        // c. Substitute / 代入推导
        // for an obtuse triangle the largest angle is replaced by its supplement
        if (types == FigureKind.Obtuse && remainderAngle == findLargestAngle()) {
            Expression negated = Operation.multiply(remainderAngleValue, new Angle(-1L));
            remainderAngleValue = Operation.add(new Angle(180L), negated);
        }

        Section sec3 = getSection(ind);
        Formula f2 = right.substitutionFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle), heightLength, remainderAngleValue);
        sec3.add(new Step(f2));
        Section sec4 = getSection(ind);
        Formula f3 = right.resultFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle), heightLength, remainderAngleValue, true);
        sec4.add(new Step(f3));

        // A height of 3 with an angle of 30° fits a side of 6, since 3 / sin 30° = 3 / 0.5.
        Expression result = TrigSolver.sideFromHeight(heightLength, remainderAngleValue, trigFunction);
        Section sectionSide2 = getSection(ind);
        String[] result2 = triangle.resultSteps(ind, result);
        sectionSide2.add(new Step(result2));
        setKnownValue(ind, result);

        // d. Conclusion / 得到结论
        finishStep(ind);
    }

}
