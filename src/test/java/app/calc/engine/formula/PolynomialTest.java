/*
 * Round-trips expressions through their token form. An expression tree is rendered with toStrings,
 * read back by Polynomial.toExpression, and both trees are evaluated at several values of x. The
 * file also checks that ExpressionParser splits an equation line at its equals sign into two token
 * lists, each parsed on its own. Malformed token lines must give null rather than an expression.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.ExpressionParser;
import app.calc.engine.EditorContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Token lines read back into expressions: the parsed expression has the rendered one's value. */
public class PolynomialTest {

    private static Expression parse(String[] tokens, Object settings) {
        return new Polynomial(new ArrayList<>(Arrays.asList(tokens)), settings).toExpression(false);
    }

    /**
     * Substitutes into a clone, so one expression can be evaluated at several values without being
     * changed.
     */
    private static double valueAt(Expression e, String name, long value) {
        Expression copy = e.clone();
        copy.substitute(name, new Angle(value));
        return copy.getValue();
    }

    @Test
    public void renderedExpressionParsesBackToTheSameValue() {
        Variable x = new Variable("x");
        // Builds 3x² - (x + 1)/2 + √5, which mixes a power, a quotient inside a difference and a
        // root, so the rendered line needs brackets and nested markup to parse back correctly. x
        // is cloned for its second use.
        Expression original = Operation.add(
                Operation.subtract(Operation.multiply(new Angle(3), Operation.power(x, new Fraction(2))),
                        Operation.divide(Operation.add(x.clone(), new Angle(1)), new Angle(2))),
                Operation.squareRoot(new Angle(5)));

        Expression parsed = parse(original.toStrings(), null);

        for (long at : new long[]{-3, 0, 2, 7}) {
            assertEquals(valueAt(original, "x", at), valueAt(parsed, "x", at), 1e-9);
        }
    }

    @Test
    public void equationLineSplitsIntoSidesWithTheContextsUnknown() {
        EditorContext context = new EditorContext();
        context.setNames(0, new String[]{"b"});
        ExpressionParser exercise = new ExpressionParser(context);
        // The line reads 4 = -2·3 + b, so the right side is -6 + b and b = 10 gives 4.
        String[] line = {"4", " = ", "-", "2", Symbols.MULTIPLY_SIGN, "3", " + ", "b"};

        ArrayList<ArrayList<String>> sides = exercise.splitSides(line);
        Expression left = new Polynomial(sides.get(0), exercise.getSettings()).toExpression(false);
        Expression right = new Polynomial(sides.get(1), exercise.getSettings()).toExpression(false);

        assertEquals(4, left.getValue(), 1e-9);
        assertTrue(ExpressionCheck.containsVariable(right, "b"));
        assertEquals(4, valueAt(right, "b", 10), 1e-9);
    }

    @Test
    public void brokenLineGivesNoExpression() {
        // The first line has an unmatched closing bracket; in the second, the fraction and its
        // numerator are never closed.
        assertNull(parse(new String[]{"2", "+", ")"}, null));
        assertNull(parse(new String[]{Symbols.FRACTION_BEGIN, Symbols.COUNTER_BEGIN, "1"}, null));
    }
}
