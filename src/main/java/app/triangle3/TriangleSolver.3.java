package app.triangle3;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import java.util.ArrayList;

// Deduction helpers that test which known elements allow another element to be found,
// and the step writer for a right triangle.
public class TriangleSolver extends TriangleBase {

    private FigureKind angleKind;
    /**
     * Read by tryDeduce2, where Isosceles turns off deriving an angle from the three sides. The
     * field stays null until it is set, and the check treats null like any type other than
     * Isosceles.
     */
    protected TriangleType triangleType;
    Triangle triangle;
    private Expression expression;

    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }


    /**
     * Compares in degrees through MathUtils.isEqual, so any value within its tolerance of 90, 60,
     * 30, 75, 15, 45, 120 or 150 matches. The sine and cosine of each of these have exact closed
     * forms. Every test runs, and the result is true if any one matched, so the order of the
     * checks does not matter.
     */
    private boolean isSpecialAngle(double value)
    {
        boolean match = false;
        if (MathUtils.isEqual(value, 90)) match = true;   //90
        if (MathUtils.isEqual(value, 60)) match = true;   //60
        if (MathUtils.isEqual(value, 30)) match = true;   //30
        if (MathUtils.isEqual(value, 75)) match = true;   //75
        if (MathUtils.isEqual(value, 15)) match = true;   //15
        if (MathUtils.isEqual(value, 45)) match = true;   //45
        if (MathUtils.isEqual(value, 120)) match = true;  //120
        if (MathUtils.isEqual(value, 150)) match = true;  //150
        return match;
    }


    // Returns true when the element could be deduced from the known elements.
    private boolean tryDeduce2(TriangleElement2 element, ArrayList<Integer> knownElements) {
        boolean found = false;
        // An element already in the list is never derived again, so found stays false and no
        // second set of steps is written for it.
        if (knownElements.contains(element.ordinal()))
            return false;

        // switches on the element's ordinal
        switch (element.ordinal()) {
            case 8:
                if (knownElements.contains(TriangleElement2.CosineAlpha.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else
                if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            case 9:
                if (knownElements.contains(TriangleElement2.CosineBeta.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else
                if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            case 10:
                if (knownElements.contains(TriangleElement2.CosineGamma.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            // Two sides with the angle come before two sides with that angle's cosine. The
            // sine-rule branches run only when neither of these matched.
            case 0:
                if ((knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Alpha.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.CosineAlpha.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (elementOrdinals.contains(TriangleElement2.Gamma.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Gamma);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (elementOrdinals.contains(TriangleElement2.Beta.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    found = true;
                }
                break;
            case 1:
                if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Beta.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.CosineBeta.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (elementOrdinals.contains(TriangleElement2.Gamma.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Gamma);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (elementOrdinals.contains(TriangleElement2.Alpha.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    found = true;
                }
                break;
            case 2:
                if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Gamma.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.CosineGamma.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (elementOrdinals.contains(TriangleElement2.Beta.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (elementOrdinals.contains(TriangleElement2.Alpha.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    found = true;
                }
                break;
            // A cosine comes from its angle when that angle is known, and otherwise only from all
            // three sides.
            case 17:
                if (knownElements.contains(TriangleElement2.Alpha.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            case 18:
                if (knownElements.contains(TriangleElement2.Beta.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            case 19:
                if (knownElements.contains(TriangleElement2.Gamma.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            default:
                break;
        }
        // found is set only where a helper was called, so true means one derivation ran for this
        // element.
        return found;
    }

    /**
     * Returns true for the six sine and cosine elements only. Angles, sides, the circumradius and
     * the area all give false.
     */
    private boolean isTrigonometric(TriangleElement2 element)
    {
        return (element == TriangleElement2.SineAlpha) || (element == TriangleElement2.SineBeta) || (element == TriangleElement2.SineGamma) || (element == TriangleElement2.CosineAlpha) || (element == TriangleElement2.CosineBeta) || (element == TriangleElement2.CosineGamma);
    }

    /**
     * The list itself is not searched, so the same ordinal can be appended twice while isKnown
     * still reports it as unknown.
     */
    private void addIfNotKnown(ArrayList<Integer> elements, int element)
    {
        if (!isKnown(element))
            elements.add(element);
    }


    // Returns true when the element could be deduced from sines, the circumradius or the area relations.
    private boolean tryDeduceFromRelations(TriangleElement2 element, ArrayList<Integer> knownElements) {

        boolean found = false;

        // Same guard as in tryDeduce2: an element that is already known returns false before any
        // helper runs.
        if (knownElements.contains(element.ordinal()))
            return false;

        // This switch uses the enum constants themselves, so unlike tryDeduce2 it does not depend
        // on declaration order.
        switch (element)
        {
            case Alpha:
            {
                if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineBeta);
                    // Beta and Gamma are both passed to markSolved once solveSineTriple has run.
                    // The same pair is marked in every branch that starts from two sines,
                    // whichever two sines were known.
                    markSolved(TriangleElement2.Beta.ordinal());
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineGamma);
                    markSolved(TriangleElement2.Beta.ordinal());
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineBeta, TriangleElement2.SineGamma);
                    markSolved(TriangleElement2.Beta.ordinal());
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    // With one sine and one angle known, only the remaining angle is passed to
                    // markSolved.
                    solveSineLaw(TriangleElement2.SineAlpha, TriangleElement2.Beta);
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Beta);
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineAlpha, TriangleElement2.Gamma);
                    markSolved(TriangleElement2.Beta.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Gamma);
                    markSolved(TriangleElement2.Beta.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                break;
            }
            case Beta:
            {
                // SineBeta alone is enough for this branch, so it runs whenever SineBeta is known.
                if (knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineBeta, TriangleElement2.Alpha);
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Alpha);
                    markSolved(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                break;
            }
            case Gamma:
            {
                if (knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                break;
            }
            // For a sine the angle itself is preferred. Next comes two sides with the other
            // angle's sine, and last the side with the circumradius.
            case SineAlpha:
                if (knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    computeSineAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideB.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineBeta.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineBeta);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideC.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineGamma.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineGamma);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SineBeta:
                if (knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    computeSineAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal()))
                        && (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineAlpha);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideC.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineGamma.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineGamma);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SineGamma:
                if (knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    computeSineAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineAlpha);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SineBeta.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineBeta);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SideA:
            {
                // A side is tried in this order: its angle's sine with the circumradius, then the
                // angle with the circumradius, then the side-and-sine pairs, then the angle pairs.
                // Each of the later fallbacks needs three known elements.
                if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    solveSideWithCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                break;
            }
            case SideB:
            {
                if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    solveSideWithCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                break;
            }
            case SideC:
            {
                if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    solveSideWithCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                break;
            }
            case Circumradius:
                // Each side is tried with its sine before its angle, and the sides are tried in
                // order A, B, C. The first pair found decides which side the circumradius is
                // written from.
                if ((knownElements.contains(TriangleElement2.SineAlpha.ordinal())) && (knownElements.contains(TriangleElement2.SideA.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideA);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Alpha.ordinal())) && (knownElements.contains(TriangleElement2.SideA.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideA);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SineBeta.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideB);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Beta.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideB);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SineGamma.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideC);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Gamma.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideC);
                    found = true;
                }
                break;
            case Area: {
                    // Three sides together with the circumradius take precedence over any
                    // side-angle pair. If nothing here matches, found stays false.
                    if (knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal())) {
                        solveFromCircumradius();
                        found = true;
                    }
                    else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Gamma.ordinal()))) {
                        solveAngle(TriangleElement2.Gamma);
                        found = true;
                    } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Alpha.ordinal()))) {
                        solveAngle(TriangleElement2.Alpha);
                        found = true;
                    } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Beta.ordinal()))) {
                        solveAngle(TriangleElement2.Beta);
                        found = true;
                    }
                }
                break;
            default:
                break;
        }
        return found;
    }
    /**
     * Writes the perimeter of a right triangle as a chain of equal forms. Nothing is added unless
     * angleKind is Right and triangle is a RightTriangle, so any other triangle gets no steps.
     */
    private void addRightTriangleSteps(Section addTo)
    {
        if ((angleKind == FigureKind.Right) && (triangle instanceof RightTriangle)) {

            RightTriangle right = (RightTriangle) triangle;

            // The ordinal, not the enum constant, is what triangle.equation takes as the left side
            // of each step.
            int perimeter = TriangleElement2.Perimeter.ordinal();
            // a and b are bound to the names of the two legs and c to the hypotenuse. The rewrites
            // below change only the a + b part, so c stays the hypotenuse in every step.
            Variable a = new Variable("a");
            a.bind(ElementNames.nameOf(right.getLegA().ordinal()));
            Variable b = new Variable("b");
            b.bind(ElementNames.nameOf(right.getLegB().ordinal()));
            Variable c = new Variable("c");
            c.bind(ElementNames.nameOf(right.getHypotenuse().ordinal()));

            // p1 is built as a + b + c with a + b kept as its first operand, so later steps can
            // swap that operand and leave c in place.
            Expression abSum = Operation.sumOf(a, b);
            Operation p1 = new Operation(abSum, Operation.OperationType.Addition);
            p1.append(c);
            Step s1 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s1);

            // abSum is changed in place and p1 is reused, so the same p1 feeds every step written
            // here. Each step is built before the next change.
            abSum.setPower(new Fraction(2));
            p1.getOperands().set(0, new Operation(abSum, new Fraction(1,2)));
            Step s2 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s2);

            // This is the expanded square of the legs' sum, a² + b² + 2ba. For a = 3 and b = 4 it
            // gives 9 + 16 + 24 = 49, the same as (3 + 4)².
            abSum = Operation.sumOfThree(Operation.power(a, new Fraction(2)), Operation.power(b, new Fraction(2)), Operation.product(new Angle(2), b, a));
            p1.getOperands().set(0, new Operation(abSum, new Fraction(1, 2)));
            s2 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s2);

            // The last step is built from the right triangle's own result, after the three
            // perimeter forms.
            Step s3 = new Step(right.getResult(),null, true);
            addTo.add(s3);
        }
    }

}
