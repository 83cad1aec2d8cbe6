/*
 * Exercises LinearSystem with two or three unknowns. Coefficients and constants are entered slot
 * by slot through computeResult, which also validates each entry. The results, a result step, and
 * a worked calculation for each method code are then read back. Other tests fill the system
 * through setters for labels, coefficients, constants or whole sides, and check the equation text
 * and solveFromSideEquations.
 */
package app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;

import org.junit.Test;

/** Systems of linear equations solved by each method, with the verdicts of no unique solution. */
public class LinearSystemTest {

    /** Enters each row's coefficients and constant through computeResult, as the input screen does. */
    private static LinearSystem solve(boolean three, long[][] rows) {
        LinearSystem system = new LinearSystem(three);
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length; column++) {
                // Each row owns four slots with the constant at offset 3. With two unknowns the
                // third column is the constant, so slot 2 is skipped: row 1 of {1, 1, 3} fills
                // slots 4, 5 and 7.
                int slot = row * 4 + (three || column < 2 ? column : 3);
                system.computeResult(slot, new Angle(rows[row][column]));
            }
        }
        return system;
    }

    /**
     * Joins tokens with single spaces, so expected lines keep markup tokens apart.
     */
    private static ArrayList<String> lines(Section section) {
        ArrayList<String> lines = new ArrayList<>();
        for (Step step : section.getSteps()) {
            lines.add(String.join(" ", step.getText()));
        }
        return lines;
    }

    @Test
    public void twoUnknownsGiveTwoAndOneByEachMethod() {
        // x + y = 3 and x - y = 1 give x = 2 and y = 1.
        LinearSystem system = solve(false, new long[][]{{1, 1, 3}, {1, -1, 1}});
        assertEquals(2, system.getResultX().getValue(), 1e-9);
        assertEquals(1, system.getResultY().getValue(), 1e-9);
        // Each of the three methods must reach the same two result lines.
        for (LinearSystem.Method method : new LinearSystem.Method[]{LinearSystem.Method.ByOpposite, LinearSystem.Method.BySubstitution, LinearSystem.Method.ByDeterminants}) {
            ArrayList<String> lines = lines(system.getCalculations(method.getCode()));
            assertTrue(method + ": " + lines, lines.contains("x = 2"));
            assertTrue(method + ": " + lines, lines.contains("y = 1"));
        }
        // Opposite coefficients: x + y = 3 and x - y = 1 already cancel in y, so 2x = 4 comes next.
        assertEquals("2 x = 3 + 1   | : 2", lines(system.getCalculations(LinearSystem.Method.ByOpposite.getCode())).get(1));
        // Determinants: W = 1·(-1) - 1·1 is worked out; the matrix of W_x has the constants in the x column.
        assertTrue(lines(system.getCalculations(LinearSystem.Method.ByDeterminants.getCode()))
                .contains("W <sub> x <\\sub> = <matrix> <row> <col> 3 <\\col> <col> 1 <\\col> <\\row> <row> <col> 1 <\\col> <col> -1 <\\col> <\\row> <\\matrix>"));
        // With W = -2 and W_x = 3·(-1) - 1·1 = -4, x comes out as -4 / -2 = 2.
        assertTrue(lines(system.getCalculations(LinearSystem.Method.ByDeterminants.getCode())).contains("W = -2"));
    }

    @Test
    public void threeUnknownsAreSolvedByTheMixedMethod() {
        // The system x + y + z = 6, x - y + 2z = 5, 2x + y - z = 1 has the solution (1, 2, 3).
        LinearSystem system = solve(true, new long[][]{{1, 1, 1, 6}, {1, -1, 2, 5}, {2, 1, -1, 1}});
        ArrayList<String> lines = lines(system.getCalculations(LinearSystem.Method.Mixed.getCode()));
        // z has coefficient 1 in the first row, so it is expressed from it first.
        assertEquals("<equations> <row> <col> z = 6 - ( x + y ) <\\col> <\\row> <row> <col> x - y + 2 z = 5 <\\col> <\\row> <row> <col> 2 x + y - z = 1 <\\col> <\\row> <\\equations>", lines.get(1));
        assertTrue(lines.toString(), lines.contains("x = 1"));
        assertTrue(lines.toString(), lines.contains("y = 2"));
        // z is found last, so its line closes the calculation.
        assertEquals("z = 3", lines.get(lines.size() - 1));
        // Sarrus: W = 1·(-1)·(-1) + 2·1·2 + 1·1·1 - 2·(-1)·1 - 1·1·(-1) - 1·2·1 = 7
        assertTrue(lines(system.getCalculations(LinearSystem.Method.ByDeterminants.getCode())).contains("W = 7"));
    }

    @Test
    public void dependentSystemHasInfinitelyManySolutions() {
        // The second row is twice the first, so W = 1·2 - 1·2 = 0 and W_x = 3·2 - 1·6 = 0. There
        // is no single answer, and getResultX stays null.
        LinearSystem system = solve(false, new long[][]{{1, 1, 3}, {2, 2, 6}});
        String verdict = Strings.translate("Nieskończenie wiele rozwiązań");
        assertNull(system.getResultX());
        assertEquals(verdict, system.buildResultStep().getText()[0]);
        // The graphical method is skipped; every other method must end on the same verdict.
        for (int method : system.getMethodIds()) {
            if (method != LinearSystem.Method.Graphical.getCode()) {
                ArrayList<String> lines = lines(system.getCalculations(method));
                assertEquals(verdict, lines.get(lines.size() - 1));
            }
        }
    }

    @Test
    public void inconsistentSystemHasNoSolution() {
        String verdict = Strings.translate("Brak rozwiązań");
        // The left sides match but the constants differ, so W = 0 while W_x = 3·1 - 1·4 = -1, and
        // no pair fits.
        LinearSystem two = solve(false, new long[][]{{1, 1, 3}, {1, 1, 4}});
        assertEquals(verdict, two.buildResultStep().getText()[0]);
        ArrayList<String> lines = lines(two.getCalculations(LinearSystem.Method.ByDeterminants.getCode()));
        assertEquals(verdict, lines.get(lines.size() - 1));

        // The first two rows have equal coefficients but constants 6 and 7, so they contradict
        // each other.
        LinearSystem three = solve(true, new long[][]{{1, 1, 1, 6}, {1, 1, 1, 7}, {1, -1, 1, 2}});
        lines = lines(three.getCalculations(LinearSystem.Method.Mixed.getCode()));
        assertEquals(verdict, lines.get(lines.size() - 1));
    }

    @Test
    public void firstRowWithoutYIsScaledToCancelX() {
        // 2x = 4 and 4x + 3y = 11: the first row times -2 cancels 4x, not the second row times 0.
        LinearSystem system = solve(false, new long[][]{{2, 0, 4}, {4, 3, 11}});
        assertEquals("3 y = 4 · ( -2 ) + 11   | : 3", lines(system.getCalculations(LinearSystem.Method.ByOpposite.getCode())).get(3));
    }

    @Test
    public void rowWithoutAnyUnknownIsRejected() {
        // Y1 is set to 0 first, so entering 0 for X1 leaves row 1 with no unknown; that entry
        // reports errors and is not stored.
        LinearSystem system = new LinearSystem(false);
        system.computeResult(Slot.CoefficientY1.ordinal(), new Angle(0L));
        assertTrue(system.computeResult(Slot.CoefficientX1.ordinal(), new Angle(0L)).hasErrors());
        assertNull(system.getCoefX1());
    }

    @Test
    public void equationTextLeavesZeroTermsOut() {
        // RectangleFigure writes ab = A as the row 0·a + a·b = A.
        LinearSystem system = new LinearSystem(false);
        system.setLabels(new String[]{"a"}, new String[]{"b"}, null);
        // The x column gets 0 and the y column the variable shown as a, so the left side reads
        // only a · b.
        system.setCoefX2(new Angle(0L));
        system.setCoefY2(new Variable("x", new String[]{"a"}));
        system.setResult(Slot.Constant2.ordinal(), new Variable("P", new String[]{"P"}));
        assertEquals("a · b = P", String.join(" ", system.getEquationText(2)));
    }

    @Test
    public void sidesEnteredWholeAreSolvedBySubstitution() {
        // y = 2x - 1 and y = x + 1 meet at (2, 3), as GeometryProblem intersects two lines.
        LinearSystem system = new LinearSystem(false);
        // Auto refresh stays off while the four sides are set, and the system is then solved by
        // one explicit call.
        system.setAutoRefresh(false);
        system.setLeftSide1(new Variable("y"));
        system.setRightSide1(Operation.subtract(Operation.multiply(new Angle(2L), new Variable("x")), new Angle(1L)));
        system.setLeftSide2(new Variable("y"));
        system.setRightSide2(Operation.add(new Variable("x"), new Angle(1L)));
        // 2x - 1 = x + 1 gives x = 2, and then y = 2 + 1 = 3.
        system.solveFromSideEquations();
        assertEquals(2, system.getResultX().getValue(), 1e-9);
        assertEquals(3, system.getResultY().getValue(), 1e-9);
    }
}
