/*
 * Checks the ExpressionCheck helpers used to vet solver input: which powers of x a polynomial may
 * use, a bound on its degree, whether any part divides by zero, and whether like terms on both
 * sides of an equation cancel. Expressions are built directly from Operation, Variable, Angle and
 * Fraction instead of being parsed.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks of the function solvers: powers of x per term, and numbers that exist. */
public class ExpressionCheckTest {

    /**
     * x raised to a whole power; x(1) is plain x, x(2) is x².
     */
    private static Expression x(long power) {
        return new Variable("x", new Fraction(power));
    }

    @Test
    public void quadraticTemplateAcceptsOnlyTermsInXAndXSquared() {
        Expression quadratic = Operation.addThree(Operation.multiply(new Angle(3), x(2)), Operation.negate(x(1)), new Angle(1));
        Expression cubic = Operation.add(x(3), x(2));
        Expression reciprocal = Operation.divide(new Angle(1), x(1));
        Expression root = Operation.squareRoot(x(1));

        // Only the exponents 2 and 1 are allowed, so x³, the x⁻¹ of 1/x and the root of x are each
        // refused.
        assertTrue(ExpressionCheck.hasOnlyExponents(quadratic, "x", new Fraction(2), new Fraction(1)));
        assertFalse(ExpressionCheck.hasOnlyExponents(cubic, "x", new Fraction(2), new Fraction(1)));
        assertFalse(ExpressionCheck.hasOnlyExponents(reciprocal, "x", new Fraction(2), new Fraction(1)));
        assertFalse(ExpressionCheck.hasOnlyExponents(root, "x", new Fraction(2), new Fraction(1)));
        // The product is not expanded first, yet 2·(x + 1) still counts as degree 1.
        assertTrue(ExpressionCheck.isDegreeAtMost(Operation.multiply(new Angle(2), Operation.add(x(1), new Angle(1))), "x", new Fraction(1)));
    }

    @Test
    public void divisionByZeroIsInvalidEvenBesideAnUnknown() {
        // A single undefined term makes the whole sum invalid, even though x itself has no value.
        Expression broken = Operation.add(x(1), Operation.divide(new Angle(1), new Angle(0)));

        assertFalse(ExpressionCheck.isValid(broken));
        assertTrue(ExpressionCheck.isValid(Operation.add(x(1), new Angle(1, 2))));
    }

    @Test
    public void termsOnBothSidesCancel() {
        Operation left = Operation.add(new Variable("x"), new Angle(2));
        Operation right = Operation.add(new Variable("x"), new Angle(5));

        assertTrue(ExpressionCheck.canReduce(left, right));
        ExpressionCheck.reduce(left, right);
        assertFalse(ExpressionCheck.containsVariable(left, "x"));
        // After reduce, x is gone from the left side and the right side, x + 5 less x, evaluates
        // to 5.
        assertTrue(Math.abs(right.getValue() - 5) < 1e-9);
    }
}
