/*
 * Pins down the tolerance rules of MathUtils. Results that differ from the exact value only by
 * floating-point rounding compare equal, and a gap of 1e-11 counts as noise for both the strict
 * and the loose order tests. Gaps of 1e-3 and 0.5 count as real differences. The file also covers
 * the integer and invalid checks, gcd and lcm, and inverse trigonometric functions that return
 * degrees.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The engine's comparisons: rounding noise counts as equality, and the order tests respect it. */
public class MathUtilsTest {

    @Test
    public void roundingNoiseCountsAsEqual() {
        double angleSum = 30.1 + 59.9 + 90.0;
        assertTrue(MathUtils.isEqual(0.1 + 0.2, 0.3));
        assertTrue(MathUtils.approximatelyEqual(angleSum, 180));
        assertFalse(MathUtils.isEqual(180.001, 180));
        // NaN equals nothing, not even itself, so isEqual must return false here.
        assertFalse(MathUtils.isEqual(Double.NaN, Double.NaN));
    }

    @Test
    public void strictOrderIgnoresNoiseAndLooseOrderAcceptsIt() {
        double justOver = 180 + 1e-11;
        double justUnder = 180 - 1e-11;
        assertFalse(MathUtils.greater(justOver, 180));
        assertTrue(MathUtils.lessOrEqual(justOver, 180));
        assertFalse(MathUtils.lessThan(justUnder, 180));
        assertTrue(MathUtils.greaterOrEqual(justUnder, 180));
        assertTrue(MathUtils.isGreaterThan(180.5, 180));
        assertTrue(MathUtils.isLessThan(-0.5, 0));
    }

    @Test
    public void integerAndInvalidTests() {
        // log 8 / log 2 equals 3 only up to rounding, so isInteger has to allow the same
        // tolerance.
        assertTrue(MathUtils.isInteger(Math.log(8) / Math.log(2)));
        assertFalse(MathUtils.isInteger(2.5));
        assertFalse(MathUtils.isInteger(Double.POSITIVE_INFINITY));
        assertTrue(MathUtils.isInvalid(1.0 / 0.0));
        assertEquals(12, MathUtils.lcm(4, 6));
        // The gcd of -4 and 6 is expected as 2, not -2.
        assertEquals(2, MathUtils.gcd(-4, 6));
    }

    @Test
    public void inverseTrigonometryGivesDegrees() {
        assertEquals(30.0, MathUtils.inverse(TrigFunction.Sin, 0.5), 1e-9);
        assertEquals(60.0, MathUtils.arcDegrees(Trigonometry.TrigFunction.Cos, 0.5), 1e-9);
        assertEquals(45.0, MathUtils.computeAngle(TrigFunction.Tg, 1f), 1e-9);
        // Arc cotangent of -1 is expected as 135, not -45, so the expected range here is 0 to 180
        // degrees.
        assertEquals(135.0, MathUtils.inverseTrig(TrigFunction.Ctg, -1), 1e-9);
        // 1.5 lies outside the domain of arcsine, and isInvalid must report the result.
        assertTrue(MathUtils.isInvalid(MathUtils.inverse(TrigFunction.Sin, 1.5)));
    }
}
