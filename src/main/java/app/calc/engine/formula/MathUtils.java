package app.calc.engine.formula;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Numeric helpers of the engine: comparisons of computed values with a tolerance, integer tests,
 * powers, gcd/lcm, number formatting for messages and the inverse trigonometric functions in
 * degrees. Values reach these methods through
 * Expression.getValue(), so two values that differ only by rounding count as equal.
 */
public final class MathUtils {

    /**
     * Relative tolerance of the comparisons. Near zero it is an absolute tolerance of the same
     * size, so 1e-12 counts as 0 and 180.0000000001 as 180.
     */
    public static final double EPSILON = 1e-9;

    private MathUtils() {
    }

    /**
     * True when a and b differ by at most EPSILON times the larger of 1, |a| and |b|. NaN equals
     * nothing.
     */
    public static boolean isEqual(double a, double b) {
        if (a == b) {
            return true;
        }
        return Math.abs(a - b) <= EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }

    public static boolean equal(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean areEqual(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean approximatelyEqual(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean approxEquals(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean isClose(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean nearlyEquals(double a, double b) {
        return isEqual(a, b);
    }

    /**
     * a &gt; b or a equal to b within the tolerance.
     */
    public static boolean greaterOrEqual(double a, double b) {
        return a > b || isEqual(a, b);
    }

    public static boolean isGreaterOrEqual(double a, double b) {
        return greaterOrEqual(a, b);
    }

    public static boolean isAtLeast(double a, double b) {
        return greaterOrEqual(a, b);
    }

    /**
     * a &gt; b by more than the tolerance.
     */
    public static boolean greater(double a, double b) {
        return a > b && !isEqual(a, b);
    }

    public static boolean greaterThan(double a, double b) {
        return greater(a, b);
    }

    public static boolean isGreater(double a, double b) {
        return greater(a, b);
    }

    public static boolean isGreaterThan(double a, double b) {
        return greater(a, b);
    }

    /**
     * a &lt; b or a equal to b within the tolerance.
     */
    public static boolean lessOrEqual(double a, double b) {
        return a < b || isEqual(a, b);
    }

    public static boolean isLessOrEqual(double a, double b) {
        return lessOrEqual(a, b);
    }

    /**
     * a &lt; b by more than the tolerance.
     */
    public static boolean less(double a, double b) {
        return a < b && !isEqual(a, b);
    }

    public static boolean lessThan(double a, double b) {
        return less(a, b);
    }

    public static boolean isLess(double a, double b) {
        return less(a, b);
    }

    public static boolean isLessThan(double a, double b) {
        return less(a, b);
    }

    /**
     * Zero within the tolerance.
     */
    public static boolean isZero(double value) {
        return isEqual(value, 0.0);
    }

    /**
     * A finite value that lies within the tolerance of a whole number, e.g. 2.9999999999.
     */
    public static boolean isInteger(double value) {
        return !isInvalid(value) && isEqual(value, Math.rint(value));
    }

    /**
     * NaN or infinite: no usable number (a division by zero, a root of a negative number).
     */
    public static boolean isInvalid(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    /**
     * NaN: the value cannot be computed, e.g. because the expression still holds a variable.
     */
    public static boolean isUndefined(double value) {
        return Double.isNaN(value);
    }

    public static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double power(double base, double exponent) {
        return pow(base, exponent);
    }

    /**
     * Greatest common divisor, never negative; gcd(0, 0) is 0.
     */
    public static long gcd(long a, long b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * Least common multiple, never negative; 0 when either argument is 0.
     */
    public static long lcm(long a, long b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return Math.abs(a / gcd(a, b) * b);
    }

    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    /**
     * The decimal separator of the current locale (',' in Polish, '.' in English).
     */
    public static char getDecimalSeparator() {
        return DecimalFormatSymbols.getInstance().getDecimalSeparator();
    }

    /**
     * A value as shown in messages: at most 4 decimals, no trailing zeros, the locale's decimal
     * separator (2.5 gives "2,5" in Polish, 180.0 gives "180").
     */
    public static String format(double value) {
        if (isInvalid(value)) {
            return String.valueOf(value);
        }
        DecimalFormat format = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance());
        String text = format.format(value);
        return text.equals("-0") ? "0" : text;
    }

    /**
     * The angle in degrees whose trigonometric function f has the given value: arcsin, arccos
     * and arctg as in Math, arcctg in (0°; 180°). inverse(Sin, 0.5) is 30; a value outside the
     * function's range gives NaN.
     */
    public static double inverse(TrigFunction.Kind f, double value) {
        switch (f) {
            case Sin:
                return Math.toDegrees(Math.asin(value));
            case Cos:
                return Math.toDegrees(Math.acos(value));
            case Tg:
                return Math.toDegrees(Math.atan(value));
            default:
                return 90.0 - Math.toDegrees(Math.atan(value));
        }
    }

    public static double inverseTrig(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double inverseDegrees(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double arcDegrees(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double arcFunction(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double arcInDegrees(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double angleFromRatio(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double computeAngle(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double evaluate(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double getAngle(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double solveAngle(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    public static double trigangle(TrigFunction.Kind f, double value) {
        return inverse(f, value);
    }

    /**
     * factor·√radicand as a number leaf (Radical.of): radical(3, 1) is √3.
     */
    public static Expression radical(long radicand, long factor) {
        return Radical.of(radicand, factor);
    }

    /**
     * The exact number numerator/denominator: rational(3, 1) is 3.
     */
    public static Expression rational(long numerator, long denominator) {
        return new Angle(numerator, denominator);
    }
}
