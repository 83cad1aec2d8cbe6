/*
 * Checks that LinearEquation reads the slope from a right side in x. After a new slope and
 * intercept are set, rebuild and simplify must produce the matching expression.
 */
package app.circle;

import static org.junit.Assert.assertEquals;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Variable;

import org.junit.Test;

/** A line's right side read as slope and intercept and written back. */
public class LinearEquationTest {

    @Test
    public void slopeIsReadAndTheLineRebuiltFromNewValues() {
        Expression rhs = Operation.subtract(Operation.multiply(new Angle(2L), new Variable("x")), new Angle(3L));
        LinearEquation line = new LinearEquation(rhs, new Variable("x"));
        assertEquals(2, line.getSlope().getValue(), 1e-9);

        // The rebuilt line is -2x + 5, so it equals 3 at x = 1; the clone keeps the line's own
        // expression unchanged.
        line.setSlope(new Angle(-2L));
        line.setIntercept(new Angle(5L));
        line.rebuild();
        line.simplify();

        Expression atOne = line.getExpression().clone();
        atOne.substitute("x", new Angle(1L));
        assertEquals(3, atOne.getValue(), 1e-9);
    }
}
