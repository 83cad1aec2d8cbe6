/*
 * Tests the expression tree: numeric values of nested operations, the tokens toStrings produces
 * for display, what simplify and finish change, how coefficients and free terms are read out, and
 * how division by zero and variables without values show up. Angle, Fraction, Variable and
 * NumberTerm are the leaves; Operation's static builders join them. Values are compared within EPS
 * and tokens against Symbols markers, so a change in either the display rules or the reduction
 * rules fails here.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The expression core: values of trees, tokens, simplification, coefficients, error paths. */
public class ExpressionTest {

    /**
     * Tolerance for double comparisons, since values pass through sines and roots.
     */
    private static final double EPS = 1e-9;

    @Test
    public void nestedTreeEvaluates() {
        // A Variable built with a value evaluates to it: with h = 3, 2h + 4 is 10.
        Variable h = new Variable("h", new Angle(3));
        // (2h + 4) / (1/2) · sin 30° = 20 · 0.5
        Expression quotient = Operation.divide(Operation.add(Operation.multiply(new Angle(2), h), new Angle(4)), new Fraction(1, 2));
        Expression tree = Operation.multiply(quotient, new TrigFunction(TrigFunction.Sin, TrigFunction.toArgument(new Angle(30))));
        assertEquals(10.0, tree.getValue(), EPS);
        // √(9 + 16) - ∛(-8)
        Expression roots = Operation.subtract(Operation.squareRoot(Operation.add(new Angle(9), new Angle(16))),
                new Operation(new Angle(-8), new Fraction(1, 3)));
        // √25 is 5 and the real cube root of -8 is -2, so 5 - (-2) is 7; an Operation built from a
        // base and 1/3 is that cube root.
        assertEquals(7.0, roots.getValue(), EPS);
    }

    @Test
    public void rendersFractionPowerAndRoot() {
        Expression h = new Variable("h");
        Operation area = Operation.multiply(Operation.power(h, new Fraction(2)),
                Operation.multiply(new NumberTerm(new Fraction(3), new Fraction(1, 2)), new NumberTerm(1, 3)));
        // Simplify gathers the product into a single fraction, h² times √3 over 3, which the
        // expected tokens spell out.
        area.simplify();
        assertArrayEquals(new String[] {
                Symbols.FRACTION_BEGIN, Symbols.COUNTER_BEGIN,
                "h", Symbols.POW_BEGIN, "2", Symbols.POW_END, Symbols.MULTIPLY_SIGN, Symbols.SQRT_BEGIN, "3", Symbols.SQRT_END,
                Symbols.COUNTER_END, Symbols.DENOMINATOR_BEGIN, "3", Symbols.DENOMINATOR_END, Symbols.FRACTION_END },
                area.toStrings());
        // 24 to the power 1/3 is written in simplest radical form: 24 = 8·3 gives 2·∛3, with the
        // index 3 between the SQRT_POW markers.
        assertArrayEquals(new String[] { "2", Symbols.SQRT_BEGIN, Symbols.SQRT_POW_BEGIN, "3", Symbols.SQRT_POW_END, "3", Symbols.SQRT_END },
                new Angle(new Fraction(24), new Fraction(1, 3)).toStrings());
        // 5 - (-x): the negated negation is x itself
        assertArrayEquals(new String[] { "5", "+", "x" },
                Operation.subtract(new Angle(5), Operation.negate(new Variable("x"))).toStrings());
    }

    @Test
    public void simplifyKeepsValueAndReachesCanonicalForm() {
        // With x = 7 the sum (x + 2) + x is 16 before simplifying and must stay 16, while its
        // tokens become 2x + 2.
        Variable x = new Variable("x", new Angle(7));
        Operation first = Operation.add(Operation.add(x, new Angle(2)), x);
        Operation second = Operation.sum(Operation.add(x, new Angle(1)), Operation.multiply(new Angle(1), x), new Angle(1));
        double before = first.getValue();
        first.simplify();
        second.simplify();
        assertEquals(before, first.getValue(), EPS);
        assertArrayEquals(new String[] { "2", "x", "+", "2" }, first.toStrings());
        // A tree built another way with the same value must reach the same tokens; that sameness
        // is the canonical form the test name means.
        assertArrayEquals(first.toStrings(), second.toStrings());
        assertFalse(first.isReducible());

        // 2 / (3 (x + 1)): the denominator is multiplied out at once, a second pass changes nothing
        Operation quotient = Operation.divide(new Angle(2), Operation.multiply(new Angle(3), Operation.add(new Variable("x"), new Angle(1))));
        quotient.simplify();
        String[] once = quotient.toStrings();
        quotient.simplify();
        assertArrayEquals(once, quotient.toStrings());

        Operation radicals = Operation.multiply(Radical.of(2, 1), Radical.of(6, 1));
        radicals.simplify();
        assertArrayEquals(new String[] { "2", Symbols.SQRT_BEGIN, "3", Symbols.SQRT_END }, radicals.toStrings());

        // finish only tidies: the numbers stay, +0 and x1 go
        Operation tidy = Operation.add(Operation.multiply(new Angle(1), Operation.subtract(new Angle(5), new Angle(3))), new Angle(0));
        tidy.finish();
        assertArrayEquals(new String[] { "5", "-", "3" }, tidy.toStrings());

        // (a²)^½ reduces to a alone, and the result counts as fully reduced.
        Operation root = Operation.power(Operation.power(new Variable("a"), new Fraction(2)), new Fraction(1, 2));
        root.simplify();
        assertArrayEquals(new String[] { "a" }, root.toStrings());
        assertFalse(root.isReducible());
    }

    @Test
    public void aNegativeBaseKeepsItsValueUnderAPower() {
        // 2·(2·(-1))^(n-1) and 2·(2·(-1))^((n-1)/3): a minus leaves an odd root only with an odd power, (-2)^(2/3) = ∛4
        for (int n = 1; n <= 6; n++) {
            for (Fraction exponent : new Fraction[] { new Fraction(n - 1), new Fraction(n - 1, 3) }) {
                // For n from 1 to 6 the exponents run over 0 to 5 and 0 to 5/3; the value before
                // simplify is the reference the simplified term must match.
                Operation term = Operation.multiply(new Angle(2), Operation.power(Operation.multiply(new Angle(2), new Angle(-1)), exponent));
                double before = term.getValue();
                term.simplify();
                // The message names n and the exponent, so a failing pair can be found.
                assertEquals("n = " + n + ", " + exponent.doubleValue(), before, term.getValue(), EPS);
            }
        }
    }

    @Test
    public void coefficientsOfAPolynomial() {
        Variable x = new Variable("x");
        // 3x² - x: a = 3, b = -1, no free term
        Expression poly = Operation.subtract(Operation.multiply(new Angle(3), Operation.power(x, new Fraction(2))), x);
        poly.simplify();
        // The x² coefficient is asked for by passing the term itself, a Variable with power 2.
        assertEquals(3.0, Operation.coefficientOf(poly, new Variable("x", new Fraction(2)), false).getValue(), EPS);
        assertEquals(-1.0, Operation.coefficientOf(poly, x, false).getValue(), EPS);
        // With no constant part the free term is null, not zero.
        assertNull(Operation.freeTerm(poly, "x", false));
        assertTrue(Operation.containsTerm(poly, new Variable("x", new Fraction(2))));

        // 3x + 5 + 2x: the coefficient 3 + 2 is reported unreduced, the free part is 5
        Expression line = Operation.sum(Operation.multiply(new Angle(3), x), new Angle(5), Operation.multiply(new Angle(2), x));
        // Two separate x terms mean the sum is not collected, yet coefficientOf still returns
        // their coefficients as one constant expression.
        assertFalse(Operation.isCollected(line, x));
        Expression coefficient = Operation.coefficientOf(line, x, false);
        assertTrue(coefficient.isConstant());
        coefficient.simplify();
        assertArrayEquals(new String[] { "5" }, coefficient.toStrings());
        assertEquals(5.0, Operation.partOf(line, new Fraction(1), false).getValue(), EPS);
        // x/2 + 1/3 has the common denominator 6, the least common multiple of 2 and 3.
        assertEquals(6, Operation.getDenominator(Operation.add(Operation.divide(x, new Angle(2)), Operation.divide(new Angle(1), new Angle(3)))));
    }

    @Test
    public void divisionByZeroAndMissingValues() {
        try {
            new Fraction(1, 0);
            throw new AssertionError("no exception");
        } catch (ArithmeticException expected) {
            // the zero denominator is refused
        }
        // 2 - 2 stays an unevaluated subtraction, so simplify must neither throw nor change the
        // tokens, and the zero divisor only shows in the infinite value.
        Operation byZero = Operation.divide(new Angle(1), Operation.subtract(new Angle(2), new Angle(2)));
        String[] tokens = byZero.toStrings();
        byZero.simplify();
        assertTrue(Double.isInfinite(byZero.getValue()));
        assertArrayEquals(tokens, byZero.toStrings());

        // A variable without a value makes the sum NaN instead of throwing.
        assertTrue(Double.isNaN(Operation.add(new Variable("r"), new Angle(1)).getValue()));
        // A null operand makes an Operation empty, while an operand of 0 does not.
        assertTrue(Operation.isEmpty(new Operation(null, Operation.OperationType.Addition)));
        assertFalse(Operation.isEmpty(new Operation(new Angle(0))));
    }
}
