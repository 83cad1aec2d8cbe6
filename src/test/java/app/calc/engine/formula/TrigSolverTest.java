/*
 * Checks the triangle formulas of TrigSolver against hand-worked values. Results for special
 * angles must render exactly, while others start with the approximation sign.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The triangle rules the figure solvers take their results from. */
public class TrigSolverTest {

    @Test
    public void specialAnglesGiveExactResultsOthersApproximate() {
        // 6 / (2·sin 30°) is exactly 6, so no approximation sign appears.
        assertArrayEquals(new String[] {"6"}, TrigSolver.circumradius(new Angle(6), new Angle(30)).toStrings());
        Expression leg = TrigSolver.legFromHypotenuseAndAngle(new Angle(10), new Angle(37), TrigFunction.Sin);
        assertEquals(10 * Math.sin(Math.toRadians(37)), leg.getValue(), 1e-9);
        assertEquals("\u2248", leg.toStrings()[0]);
    }

    @Test
    public void lawOfCosinesForSideAndForAngle() {
        assertEquals(5.0, TrigSolver.cosineFromSides(new Angle(3), new Angle(4), new Angle(90)).getValue(), 1e-12);
        assertEquals(Math.sqrt(13), TrigSolver.cosineFromSides(new Angle(3), new Angle(4), new Angle(60)).getValue(), 1e-12);
        // For the angle opposite side 6, the cosine is (16 + 25 - 36) / (2·4·5) = 5/40 = 0.125.
        assertEquals(0.125, TrigSolver.cosine(new Angle(4), new Angle(5), new Angle(6)).getValue(), 1e-12);
        // The expected 5 equals 10·sin 30° / sin 90°.
        assertEquals(5.0, TrigSolver.solveTripleRatio(new Angle(10), new Angle(30), new Angle(90)).getValue(), 1e-12);
    }
}
