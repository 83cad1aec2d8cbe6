package app.triangle3;

import app.calc.engine.Message;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import util.Strings;

/**
 * Keeps one known value per TriangleElement2 and narrows the allowed range of a newly entered
 * value using the values already known. Fields that have not been set stay null and are treated as
 * unknown.
 */
public class TriangleSolver extends TriangleBase {
    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    private Expression sideA;
    private Expression sideB;
    private Expression sideC;
    private Expression alpha;
    private Expression beta;
    private Expression angleGamma;
    private Expression alpha2;
    private Expression beta2;
    private Expression medianA;
    private Expression medianB;
    private Expression medianC;
    private Expression circumradius;
    private Expression inradius;
    private Expression altitudeValue;
    private Expression angleBeta;
    Triangle triangle;
    private FigureKind angleKind;

    protected TriangleType triangleType;
    private Expression sineAlpha;
    private Expression sineBeta;
    private Expression sineGamma;
    private Expression cosineAlpha;
    private Expression cosineBeta;
    private Expression cosineGamma;
    private Expression heightA;
    private Expression heightB;
    private Expression heightC;

    /**
     * Narrows bounds in place and passes the result to applyRange, adding messages to vr and
     * returning the same vr. elementIndex must be a valid TriangleElement2 ordinal, otherwise
     * values()[elementIndex] throws. A null exp leaves vr untouched.
     */
    protected ValidationResult applyBounds(int elementIndex, Expression exp, Cosine bounds, ValidationResult vr) {
        TriangleElement2 element = TriangleElement2.values()[elementIndex];
        if (exp != null) {
            // An operation only gets the validity check. Returning here skips every bound and
            // applyRange.
            if (Operation.isOperation(exp)) {
                if (!ExpressionCheck.isValid(exp)) {
                    vr.add(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
                }
                return vr;
            }
            // An invalid numeric value is reported and no limits are derived from it.
            if (MathUtils.isInvalid(bounds.getValue())) {
                vr.add(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
                return vr;
            }
            else if (bounds.getValue() <= 0 && !isTrigonometric(element)) {
                bounds.setMin(0);
                bounds.setMinExclusive(true);
            }
            // This check runs for every element, before the type test, so it also applies to
            // equilateral triangles.
            checkAngleValidity(elementIndex, exp, bounds, vr);
            // Equilateral triangles skip every element-specific limit below.
            if (triangleType != TriangleType.Equilateral) {
                switch (element) {
                case Alpha:
                    // Each limit is written into bounds only when the entered value already
                    // reaches it and the current bound is no tighter. A value that fits leaves
                    // bounds unchanged. One that does not fit gets a range that applyRange will
                    // report.
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (beta != null || angleGamma != null) {
                        // The angle sum: an unknown angle counts as 0. With beta = 50 and gamma
                        // unknown, alpha must be under 130.
                        double max = 180 - (beta != null ? beta.getValue() : 0) - (angleGamma != null ? angleGamma.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    // Base angles of an isosceles triangle are equal, so any angle other than the
                    // apex must be under 90.
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Beta:
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (alpha != null || angleGamma != null) {
                        double max = 180 - (alpha != null ? alpha.getValue() : 0) - (angleGamma != null ? angleGamma.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Gamma:
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (alpha != null || beta != null) {
                        double max = 180 - (alpha != null ? alpha.getValue() : 0) - (beta != null ? beta.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case SineAlpha:
                case SineBeta:
                case SineGamma:
                    constrainAngles(element, exp, bounds);
                    break;
                case CosineAlpha:
                case CosineBeta:
                case CosineGamma:
                    computeCosine(element, exp, bounds);
                    break;
                case SideA:
                    constrainSides(element, exp, bounds);
                    break;
                case SideB:
                    constrainSides(element, exp, bounds);
                    break;
                case SideC:
                    constrainSides(element, exp, bounds);
                    break;
                case Perimeter:
                    // Exactly one side is known: the other two together exceed it, so p > 2x. A
                    // side of 5 gives p > 10.
                    if ((sideA != null && sideB == null && sideC == null) || (sideA == null && sideB != null && sideC == null) || (sideA == null && sideB == null && sideC != null)) {
                        double a;
                        if (sideA != null) {
                            a = sideA.getValue();
                        }
                        else if (sideB != null) {
                            a = sideB.getValue();
                        }
                        else {
                            a = sideC != null ? sideC.getValue() : 0;
                        }
                        double max = 2 * a; // p > 2 * x
                        if (MathUtils.isLessOrEqual(bounds.getValue(), max) && MathUtils.isLessOrEqual(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(true);
                        }
                    }
                    // Two sides are known, and only the first pair in the order AB, AC, BC is
                    // used. The third side lies strictly between |x - y| and x + y. For 3 and 5
                    // that gives 10 < p < 16.
                    if ((sideA != null && sideB != null) || (sideA != null && sideC != null) || (sideB != null && sideC != null)) {
                        double a, min;
                        if (sideA != null && sideB != null) {
                            a = sideA.getValue() + sideB.getValue();
                            min = a + Math.abs(sideA.getValue() - sideB.getValue()); //  p > x + y + | x - y |
                        }
                        else if (sideA != null && sideC != null) {
                            a = sideA.getValue() + sideC.getValue();
                            min = a + Math.abs(sideA.getValue() - sideC.getValue()); //  p > x + y + | x - y |
                        }
                        else if (sideB != null && sideC != null) {
                            a = sideB.getValue() + sideC.getValue();
                            min = a + Math.abs(sideB.getValue() - sideC.getValue()); //  p > x + y + | x - y |
                        }
                        else {
                            a = 0;
                            min = 0;
                        }
                        if (MathUtils.isLessOrEqual(bounds.getValue(), min) && MathUtils.isLessOrEqual(bounds.getMin(), min)) {
                            bounds.setMin(min);
                            bounds.setMinExclusive(true);
                        }
                        double max = 2 * a; // p < 2 * (x + y)
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (area2 != null) {
                        // For a fixed area the perimeter is smallest when the triangle is
                        // equilateral. With area sqrt(3) this gives p >= 6. This bound is
                        // inclusive and uses the MathUtils comparisons.
                        double max = MathUtils.pow(area2.getValue() * 36.0 / MathUtils.pow(3, 0.5), 0.5); // p ^ 2 >= 36x / sqrt(3)
                        if (MathUtils.isLess(bounds.getValue(), max) && MathUtils.isLess(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(false);
                        }
                    }
                    // These perimeter limits apply only to a right triangle. A known inradius
                    // takes precedence over a known area. r = 1 gives p > 6.
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        if (inradius != null) {
                            double max = 6 * inradius.getValue(); // p > 6r
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                        else if (area2 != null) {
                            double max = MathUtils.pow(12 * area2.getValue(), 0.5); // p >= sqrt(12x)
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                case Area:
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        RightTriangle rightTriangle = (RightTriangle) triangle;
                        // Value at the hypotenuse element, held in leg. Area is at most its square
                        // over 4, so c = 4 gives x <= 4, and the limit is inclusive.
                        final Expression leg = getElement(rightTriangle.getHypotenuse().ordinal());
                        if (leg != null) {
                            double max = MathUtils.pow(leg.getValue(), 2) / 4.0; // x <= c^2 / 4
                            if (bounds.getValue() > max && bounds.getMax() > max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(false);
                            }
                        }
                        // Value at the hypotenuse-height element, held in cosine. Area must be at
                        // least its square, and the limit is inclusive.
                        final Expression cosine = getElement(rightTriangle.getHypotenuseHeight().ordinal());
                        if (cosine != null) {
                            double max = MathUtils.pow(cosine.getValue(), 2); // x >= h^2
                            if (bounds.getValue() < max && bounds.getMin() < max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(false);
                            }
                        }
                        if (inradius != null) {
                            // Inradius wins over perimeter; the perimeter limit is used only when
                            // no inradius is known. r = 1 gives x > 2, and p = 12 gives x < 12.
                            double max = 2 * MathUtils.pow(inradius.getValue(), 2); // x > 2 * r^2
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                        else if (perimeter != null) {
                            double max = MathUtils.pow(perimeter.getValue(), 2) / 12.0; // x < p^2 / 12
                            if (bounds.getValue() >= max && bounds.getMax() >= max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        // Value at the element returned by getLeg, held in base. The area is at
                        // most half its square, so 4 gives x <= 8.
                        final Expression base = getElement(((IsoscelesTriangle) triangle).getLeg().ordinal());
                        if (base != null) {
                            double max = 0.5 * MathUtils.pow(base.getValue(), 2); // x <= b^2 / 2
                            if (bounds.getValue() > max && bounds.getMax() > max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(false);
                            }
                        }
                    }
                    // Half the product of two sides is the area when the angle between them is
                    // right, and an upper bound otherwise. Only the first known pair is used.
                    // Sides 3 and 5 give x <= 7.5.
                    if ((sideA != null && sideB != null) || (sideA != null && sideC != null) || (sideB != null && sideC != null)) {
                        double max = 0;
                        if (sideA != null && sideB != null) {
                            max = 0.5 * sideA.getValue() * sideB.getValue(); // x <= a * b / 2
                        }
                        else if (sideA != null && sideC != null) {
                            max = 0.5 * sideA.getValue() * sideC.getValue(); // x <= a * b / 2
                        }
                        else if (sideB != null && sideC != null) {
                            max = 0.5 * sideB.getValue() * sideC.getValue(); // x <= a * b / 2
                        }
                        if (bounds.getValue() > max && bounds.getMax() > max) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(false);
                        }
                    }
                    if (perimeter != null) {
                        // Largest area for a given perimeter, reached by the equilateral triangle.
                        // p = 6 gives x <= sqrt(3), about 1.732.
                        double max = MathUtils.pow(perimeter.getValue(), 2) * MathUtils.pow(3, 0.5) / 36.0; // x <= sqrt(3) / 36 * p^2
                        if (MathUtils.isGreater(bounds.getValue(), max) && MathUtils.isGreater(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(false);
                        }
                    }
                    break;
                case HeightA:
                    narrowBounds(element, exp, bounds);
                    break;
                case HeightB:
                    narrowBounds(element, exp, bounds);
                    break;
                case HeightC:
                    narrowBounds(element, exp, bounds);
                    break;
                case MedianA:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case MedianB:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case MedianC:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case Inradius:
                    // Only the first known side in the order A, B, C is used, then perimeter, then
                    // area. A leg gives a strict limit of half its length. The hypotenuse gives an
                    // inclusive limit, through enforce = false. c = 10 gives r <= about 2.07.
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        RightTriangle rightTriangle = (RightTriangle) triangle;
                        double max;
                        boolean enforce = true;
                        if (sideA != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideA) {
                                max = 0.5 * sideA.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideA.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (sideB != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideB) {
                                max = 0.5 * sideB.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideB.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (sideC != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideC) {
                                max = 0.5 * sideC.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideC.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (perimeter != null) {
                            max = perimeter.getValue() / 6.0; // p > 6r
                        }
                        else if (area2 != null) {
                            // From x > 2r^2, r < sqrt(x / 2). Area 8 gives r < 2, and the limit is
                            // strict because enforce stays true.
                            max = MathUtils.pow(area2.getValue() / 2.0, 0.5); // x > 2r^2
                        }
                        else {
                            // Double.MAX_VALUE marks that nothing is known to limit the inradius,
                            // so the next block writes nothing.
                            max = Double.MAX_VALUE;
                        }
                        if (max < Double.MAX_VALUE) {
                            if (enforce) {
                                if (bounds.getValue() >= max && bounds.getMax() >= max) {
                                    bounds.setMax(max);
                                    bounds.setMaxExclusive(true);
                                }
                            }
                            else {
                                if (bounds.getValue() > max && bounds.getMax() > max) {
                                    bounds.setMax(max);
                                    bounds.setMaxExclusive(false);
                                }
                            }
                        }
                        // This applies on top of the limit above, so the tighter of the two ends
                        // up in bounds. A height of 6 gives r < 3.
                        if (getElement(((RightTriangle) triangle).getHypotenuseHeight().ordinal()) != null) {
                            double limit = getElement(((RightTriangle) triangle).getHypotenuseHeight().ordinal()).getValue() / 2.0; // r < h / 2
                            if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                                bounds.setMax(limit);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Circumradius:
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        if (inradius != null) {
                            // r / (sqrt(2) - 1) equals r * (sqrt(2) + 1). r = 1 gives R >= about
                            // 2.414, and the limit is inclusive.
                            double max = inradius.getValue() / (MathUtils.pow(2, 0.5) - 1);// R >= r / (sqrt(2) - 1)
                            if (bounds.getValue() < max && bounds.getMin() < max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(false);
                            }
                        }
                    }
                    // Missing sides count as Double.MAX_VALUE, so Math.min picks the shortest
                    // known side. Known sides 4 and 6 give R >= 2.
                    if (sideA != null || sideB != null || sideC != null) {
                        double a, b, c;
                        if (sideA != null) {
                            a = sideA.getValue();
                        }
                        else {
                            a = Double.MAX_VALUE;
                        }
                        if (sideB != null) {
                            b = sideB.getValue();
                        }
                        else {
                            b = Double.MAX_VALUE;
                        }
                        if (sideC != null) {
                            c = sideC.getValue();
                        }
                        else {
                            c = Double.MAX_VALUE;
                        }
                        double max = Math.min(a, Math.min(b, c));
                        max /= 2.0; // R >= min(a, b, c) / 2
                        if (MathUtils.isLess(bounds.getValue(), max) && MathUtils.isLess(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(false);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            // Runs for every value that got past the operation and validity checks, including
            // equilateral triangles, with whatever range the steps above left.
            applyRange(vr, bounds.getMin(), bounds.isMinExclusive(), bounds.getMax(), bounds.isMaxExclusive());
        }
        return vr;
    }

    /**
     * Stores exp in the field for the element at index; passing null marks that element unknown
     * again. index must be a valid TriangleElement2 ordinal. Elements not listed are ignored.
     * SideCSegmentToSideA is stored in altitudeValue and SideCSegmentToSideB in angleBeta.
     */
    @Override
    public void setKnownValue(int index, Expression exp) {
        TriangleElement2 element = TriangleElement2.values()[index];
        switch (element) {
        case Alpha:
            this.alpha = exp;
            break;
        case Beta:
            this.beta = exp;
            break;
        case Gamma:
            this.angleGamma = exp;
            break;
        case SideA:
            this.sideA = exp;
            break;
        case SideB:
            this.sideB = exp;
            break;
        case SideC:
            this.sideC = exp;
            break;
        case Perimeter:
            this.perimeter = exp;
            break;
        case Area:
            this.area2 = exp;
            break;
        case Inradius:
            this.inradius = exp;
            break;
        case Circumradius:
            this.circumradius = exp;
            break;
        case SineAlpha:
            this.sineAlpha = exp;
            break;
        case SineBeta:
            this.sineBeta = exp;
            break;
        case SineGamma:
            this.sineGamma = exp;
            break;
        case CosineAlpha:
            this.cosineAlpha = exp;
            break;
        case CosineBeta:
            this.cosineBeta = exp;
            break;
        case CosineGamma:
            this.cosineGamma = exp;
            break;
        case HeightA:
            this.heightA = exp;
            break;
        case HeightB:
            this.heightB = exp;
            break;
        case HeightC:
            this.heightC = exp;
            break;
        case MedianA:
            this.medianA = exp;
            break;
        case MedianB:
            this.medianB = exp;
            break;
        case MedianC:
            this.medianC = exp;
            break;
        case SideCSegmentToSideA:
            this.altitudeValue = exp;
            break;
        case SideCSegmentToSideB:
            this.angleBeta = exp;
            break;
        default:
            break;
        }
    }
}
