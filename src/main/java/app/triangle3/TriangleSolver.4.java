package app.triangle3;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import util.Strings;

/**
 * Solver for triangle problems. It fills in values that follow from the figure's kind and builds
 * titled sections of theorem steps.
 */
public class TriangleSolver extends Solver {
    /**
     * deriveMissingElements reads this value only for Isosceles and Equilateral. The
     * right-triangle branch is chosen by angleKind instead.
     */
    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare;
    }

    private FigureKind angleKind;

    private Expression medianA;
    private Expression heightC;
    private Expression sideA;
    private Expression sideB;
    private Expression angleGamma;
    private Expression sideA2;

    private void applyGivenSides() {
        // Copies are taken so that merging the computed indices does not add to givenIndices
        // itself. Only the first solvable side in the order A, B, C is marked per call, so the
        // remaining sides wait for a later call.
        ArrayList<Integer> knownList = (ArrayList<Integer>) givenIndices.clone();
        knownList.addAll((ArrayList<Integer>) computedIndices.clone());

        TriangleElement2 element;

        element = TriangleElement2.SideA;
        if (isSolvable(element, knownList)) {
            markSolved(element.ordinal());
        } else {
            element = TriangleElement2.SideB;
            if (isSolvable(element, knownList)) {
                markSolved(element.ordinal());
            } else {
                element = TriangleElement2.SideC;
                if (isSolvable(element, knownList)) {
                    markSolved(element.ordinal());
                }
            }
        }
    }

    // Fills in elements that follow from the triangle's kind alone and records a step for each.
    private ArrayList<Integer> deriveMissingElements(ArrayList<Integer> knownValues) {
        // knownValues is modified in place, so the caller's list grows with every derived index.
        // The returned list holds only the indices derived in this call, in the order they were
        // derived. It is empty when nothing follows from the triangle's kind.
        ArrayList<Integer> derivedElements = new ArrayList<>();

        // In a right triangle each leg is the height to the other leg.
        if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
            TriangleElement2 element1;
            TriangleElement2 element2;
            TriangleElement2 height1;
            TriangleElement2 height2;

            // The cast is guarded by the instanceof check. angleKind must also be Right for this
            // branch to run.
            RightTriangle rightTriangle = (RightTriangle) triangle;
            element1 = rightTriangle.firstLeg();
            element2 = rightTriangle.secondLeg();

            // If either leg is missing, the leg and height transfers are skipped, but the right
            // angle below is still handled.
            if (element1 != null && element2 != null) {
                // Each leg is mapped by letter to the height drawn to it: SideA to HeightA, SideB
                // to HeightB, and anything else to HeightC. With legs a and b, the height to b
                // equals a and the height to a equals b.
                if (element1 == TriangleElement2.SideA) {
                    height1 = TriangleElement2.HeightA;
                } else if (element1 == TriangleElement2.SideB) {
                    height1 = TriangleElement2.HeightB;
                } else {
                    height1 = TriangleElement2.HeightC;
                }
                if (element2 == TriangleElement2.SideA) {
                    height2 = TriangleElement2.HeightA;
                } else if (element2 == TriangleElement2.SideB) {
                    height2 = TriangleElement2.HeightB;
                } else {
                    height2 = TriangleElement2.HeightC;
                }

                int index;
                // Four one-way transfers follow, each guarded by what is known at that moment.
                // knownValues is updated after each one, so a later check in the same call sees
                // the earlier result and an element is never derived twice. The first and third
                // checks exclude each other on element1, and the second and fourth on element2.
                if (knownValues.contains(element1.ordinal()) && !knownValues.contains(height2.ordinal())) {
                    index = height2.ordinal();
                    setKnownValue(index, getElement(element1.ordinal()));
                    knownValues.add(height2.ordinal());
                    derivedElements.add(height2.ordinal());
                    markSolved(height2.ordinal());

                    // Steps for a derived element are recorded between beginSteps and endSteps:
                    // first the symbolic equality with its source, then the resulting value.
                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(element1.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
                if (knownValues.contains(element2.ordinal()) && !knownValues.contains(height1.ordinal())) {
                    index = height1.ordinal();
                    setKnownValue(height1.ordinal(), getElement(element2.ordinal()));
                    knownValues.add(height1.ordinal());
                    derivedElements.add(height1.ordinal());
                    markSolved(height1.ordinal());

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(element2.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
                if (!knownValues.contains(element1.ordinal()) && knownValues.contains(height2.ordinal())) {
                    index = element1.ordinal();
                    setKnownValue(element1.ordinal(), getElement(height2.ordinal()));
                    knownValues.add(element1.ordinal());
                    derivedElements.add(element1.ordinal());
                    markSolved(element1.ordinal());

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(height2.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
                if (!knownValues.contains(element2.ordinal()) && knownValues.contains(height1.ordinal())) {
                    index = element2.ordinal();
                    setKnownValue(element2.ordinal(), getElement(height1.ordinal()));
                    knownValues.add(element2.ordinal());
                    derivedElements.add(element2.ordinal());
                    markSolved(element2.ordinal());

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(height1.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
            }

            // The right angle is added to knownValues and to the returned list for every shape
            // type. For RightTriangle, HalfEquilateralTriangle, HalfSquareTriangle and
            // PythagoreanTheorem, though, it is not marked solved, not given a value and gets no
            // steps here.
            if (rightTriangle.rightAngle() != null && !knownValues.contains(rightTriangle.rightAngle().ordinal())) {
                int angleIndex = rightTriangle.rightAngle().ordinal();
                knownValues.add(angleIndex);
                derivedElements.add(angleIndex);
                if (type != ShapeType.RightTriangle && type != ShapeType.HalfEquilateralTriangle && type != ShapeType.HalfSquareTriangle
                        && type != ShapeType.PythagoreanTheorem) {
                    markSolved(angleIndex);
                    // A value already stored for the angle is kept. 90° is written only when the
                    // slot is empty.
                    if (getElement(angleIndex) == null) {
                        setKnownValue(angleIndex, new Angle(90L));
                    }

                    // The angle gets a single value step and no symbolic equality.
                    beginSteps(angleIndex);
                    stepsFor(angleIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(angleIndex), getElement(angleIndex)), 0, 1));
                    endSteps(angleIndex);
                }
            }
        }

        // In an isosceles triangle the elements of each pair are equal.
        if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {

            int elementIndex;
            int equalElement;
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;

            // For each pair, a value is copied only when exactly one member is known. If both are
            // known or neither is, the pair is left untouched. The else-if keeps a pair from being
            // written in both directions.
            if (knownValues.contains(isoscelesTriangle.pairOneSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairOneFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairOneFirst().ordinal();
                equalElement = isoscelesTriangle.pairOneSecond().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairOneFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairOneSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairOneSecond().ordinal();
                equalElement = isoscelesTriangle.pairOneFirst().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            }

            // The pairs are processed in order, and each one sees what the earlier pairs added to
            // knownValues.
            if (knownValues.contains(isoscelesTriangle.pairTwoSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairTwoFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairTwoFirst().ordinal();
                equalElement = isoscelesTriangle.pairTwoSecond().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairTwoFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairTwoSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairTwoSecond().ordinal();
                equalElement = isoscelesTriangle.pairTwoFirst().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            }

            if (knownValues.contains(isoscelesTriangle.pairThreeSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairThreeFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairThreeFirst().ordinal();
                equalElement = isoscelesTriangle.pairThreeSecond().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairThreeFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairThreeSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairThreeSecond().ordinal();
                equalElement = isoscelesTriangle.pairThreeFirst().ordinal();
                setKnownValue(elementIndex, getElement(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                markSolved(elementIndex);

                beginSteps(elementIndex);
                stepsFor(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                stepsFor(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getElement(elementIndex)), 0, 1));
                endSteps(elementIndex);
            }
        }

        // In an equilateral triangle all sides, all heights and all angles are equal.
        if ((type == ShapeType.Triangle || type == ShapeType.SineTheorem || type == ShapeType.CosineTheorem)
                && triangleType == TriangleType.Equilateral) {
            // Only the general, sine-rule and cosine-rule types take this path. The dedicated
            // equilateral type and the other special types do not.
            int index;
            TriangleElement2 newElement = null;

            TriangleElement2 sideA = TriangleElement2.SideA;
            TriangleElement2 sideB = TriangleElement2.SideB;
            TriangleElement2 sideC = TriangleElement2.SideC;
            if (knownValues.contains(sideA.ordinal()) || knownValues.contains(sideB.ordinal()) || knownValues.contains(sideC.ordinal())) {
                // The source side is the first known one in the order A, B, C.
                if (knownValues.contains(sideA.ordinal())) {
                    newElement = sideA;
                } else if (knownValues.contains(sideB.ordinal())) {
                    newElement = sideB;
                } else {
                    newElement = sideC;
                }

                // A side that is already known is never overwritten, even if its value differs
                // from the source.
                if (!knownValues.contains(sideA.ordinal())) {
                    index = sideA.ordinal();
                    setKnownValue(index, getElement(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }

                if (!knownValues.contains(sideB.ordinal())) {
                    index = sideB.ordinal();
                    setKnownValue(index, getElement(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }

                if (!knownValues.contains(sideC.ordinal())) {
                    index = sideC.ordinal();
                    setKnownValue(index, getElement(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
            }

            TriangleElement2 heightA = TriangleElement2.HeightA;
            TriangleElement2 heightB = TriangleElement2.HeightB;
            TriangleElement2 heightC = TriangleElement2.HeightC;
            // Heights are filled only from another known height. A known side does not produce a
            // height here.
            if (knownValues.contains(heightA.ordinal()) || knownValues.contains(heightB.ordinal()) || knownValues.contains(heightC.ordinal())) {
                TriangleElement2 newHeight = null;
                if (knownValues.contains(heightA.ordinal())) {
                    newHeight = heightA;
                } else if (knownValues.contains(heightB.ordinal())) {
                    newHeight = heightB;
                } else {
                    newHeight = heightC;
                }

                if (!knownValues.contains(heightA.ordinal())) {
                    index = heightA.ordinal();
                    setKnownValue(index, getElement(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }

                if (!knownValues.contains(heightB.ordinal())) {
                    index = heightB.ordinal();
                    setKnownValue(index, getElement(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }

                if (!knownValues.contains(heightC.ordinal())) {
                    index = heightC.ordinal();
                    setKnownValue(index, getElement(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    markSolved(index);

                    beginSteps(index);
                    stepsFor(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                    endSteps(index);
                }
            }

            // Missing angles become 60° whether or not any side or height is known.
            TriangleElement2 alpha = TriangleElement2.Alpha;
            if (!knownValues.contains(alpha.ordinal())) {
                setKnownValue(alpha.ordinal(), new Angle(60L));
                knownValues.add(alpha.ordinal());
                derivedElements.add(alpha.ordinal());
                markSolved(alpha.ordinal());

                index = alpha.ordinal();
                beginSteps(index);
                stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                endSteps(index);
            }

            TriangleElement2 beta = TriangleElement2.Beta;
            if (!knownValues.contains(beta.ordinal())) {
                setKnownValue(beta.ordinal(), new Angle(60L));
                knownValues.add(beta.ordinal());
                derivedElements.add(beta.ordinal());
                markSolved(beta.ordinal());

                index = beta.ordinal();
                beginSteps(index);
                stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                endSteps(index);
            }

            TriangleElement2 gamma = TriangleElement2.Gamma;
            if (!knownValues.contains(gamma.ordinal())) {
                setKnownValue(gamma.ordinal(), new Angle(60L));
                knownValues.add(gamma.ordinal());
                derivedElements.add(gamma.ordinal());
                markSolved(gamma.ordinal());

                index = gamma.ordinal();
                beginSteps(index);
                stepsFor(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getElement(index)), 0, 1));
                endSteps(index);
            }

            // Each missing cosine is set to 1/2, the cosine of 60°. This happens whether the
            // matching angle was given or derived.
            if (!knownValues.contains(TriangleElement2.CosineAlpha.ordinal())) {
                int element = TriangleElement2.CosineAlpha.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                markSolved(element);

                beginSteps(element);
                stepsFor(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getElement(element)), 0, 1));
                endSteps(element);
            }

            if (!knownValues.contains(TriangleElement2.CosineBeta.ordinal())) {
                int element = TriangleElement2.CosineBeta.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                markSolved(element);

                beginSteps(element);
                stepsFor(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getElement(element)), 0, 1));
                endSteps(element);
            }

            if (!knownValues.contains(TriangleElement2.CosineGamma.ordinal())) {
                int element = TriangleElement2.CosineGamma.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                markSolved(element);

                beginSteps(element);
                stepsFor(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getElement(element)), 0, 1));
                endSteps(element);
            }
        }

        return derivedElements;
    }

    /**
     * Types not listed, including ShapeType.Triangle, fall back to the generic triangle label. For
     * the two special right triangles only the word is localized, and the angle suffix is appended
     * as-is, giving the label followed by " 30-60-90" or " 45-45-90".
     */
    public static String getTypeName(ShapeType type) {
        if (type == ShapeType.RightTriangle) {
            return Strings.localize("Trójkąt prostokątny");
        }
        if (type == ShapeType.PythagoreanTheorem) {
            return Strings.localize("Twierdzenie Pitagorasa");
        }
        if (type == ShapeType.EquilateralTriangle) {
            return Strings.localize("Trójkąt równoboczny");
        }
        if (type == ShapeType.IsoscelesTriangle) {
            return Strings.localize("Trójkąt równoramienny");
        }
        if (type == ShapeType.HalfEquilateralTriangle) {
            return Strings.localize("Trójkąt") + " 30-60-90";
        }
        if (type == ShapeType.HalfSquareTriangle) {
            return Strings.localize("Trójkąt") + " 45-45-90";
        }
        if (type == ShapeType.SineTheorem) {
            return Strings.localize("Twierdzenie sinusów");
        }
        if (type == ShapeType.CosineTheorem) {
            return Strings.localize("Twierdzenie cosinusów");
        }
        return Strings.localize("Trójkąt");
    }

    /**
     * The section holds only the general sine rule, with no per-element forms.
     */
    private Section buildSineSection() {
        Section section = new Section();
        section.setTitle(Strings.localize("Twierdzenie sinusów"));
        section.addStep(new Step(baseSolver.sineRule()));
        return section;
    }

    /**
     * The general rule comes first, then one form per side and one per angle, in the order A, B, C
     * and then Alpha, Beta, Gamma.
     */
    private Section buildCosineSection() {
        Section section = new Section();
        section.setTitle(Strings.localize("Twierdzenie cosinusów"));
        section.addStep(new Step(baseSolver.cosineRule(), 1));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideA.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideB.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideC.ordinal()), 1));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Alpha.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Beta.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Gamma.ordinal())));
        return section;
    }

    /**
     * Returns null for any type without a case, so callers get no map for unlisted types. Because
     * the map is a LinkedHashMap, iterating it returns the formulas in the order they were put in.
     */
    private static LinkedHashMap<Integer, String> getTheoremFormulas(ShapeType type) {
        LinkedHashMap<Integer, String> map = null;
        switch (type) {
            case Triangle:
                map = Triangle.formulas();
                break;
            // The right-triangle variants are built with Gamma as the fixed element, and the
            // isosceles one with Alpha.
            case RightTriangle:
                map = RightTriangle.formulas(TriangleElement2.Gamma);
                break;
            case PythagoreanTheorem:
                map = RightTriangle.pythagoreanFormulas();
                break;
            case EquilateralTriangle:
                map = EquilateralTriangle.formulas();
                break;
            case IsoscelesTriangle:
                map = IsoscelesTriangle.formulas(TriangleElement2.Alpha);
                break;
            case HalfEquilateralTriangle:
                map = HalfEquilateralTriangle.formulas(TriangleElement2.Gamma);
                break;
            case HalfSquareTriangle:
                map = HalfSquareTriangle.formulas(TriangleElement2.Gamma);
                break;
            case SineTheorem:
                map = Triangle.sineFormulas();
                break;
            case CosineTheorem:
                map = Triangle.cosineFormulas();
                break;
            default:
                break;
        }
        return map;
    }

    protected TriangleType triangleType;

    /**
     * triangle supplies the figure-specific equations used in steps, and baseSolver supplies the
     * sine and cosine rule expressions.
     */
    Triangle triangle;
    Triangle baseSolver;

    private ShapeType type;
}
