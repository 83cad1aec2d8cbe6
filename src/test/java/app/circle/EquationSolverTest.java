/*
 * Runs linear and quadratic equations and inequalities through SolverBase. A solver is built
 * either from one token line with createFromStrings or from two parsed sides and a
 * ComparisonOperator. After solve, the first returned section holds the answer lines and the
 * second the worked calculation. Getters then expose the answer, the final relation, the solution
 * set as conditions, and whether the problem turned out linear or quadratic. Constraints and known
 * values of other unknowns are set before solve and shape its result.
 */
package app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calc.engine.ComparisonOperator;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Polynomial;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Equations and inequalities of degree 1 and 2 solved through SolverBase.solve and EquationSolver. */
public class EquationSolverTest {

    /**
     * Parses a token list into the expression for one side, with null settings.
     */
    private static Expression side(String... tokens) {
        return new Polynomial(new ArrayList<>(Arrays.asList(tokens)), null).toExpression(false);
    }

    /**
     * Joins each step's tokens and drops every space, so expected lines can be written without
     * spacing.
     */
    private static List<String> lines(Section section) {
        List<String> lines = new ArrayList<>();
        for (Step step : section.getSteps())
            lines.add(String.join("", step.getText()).replace(" ", ""));
        return lines;
    }

    @Test
    public void linearEquationIsSolvedWithSteps() {
        // For 2x + 3 = 7, subtracting 3 gives 2x = 4, and then x = 2.
        SolverBase solver = SolverBase.createFromStrings(new String[]{"2", "x", " + ", "3", " = ", "7"}, new ExpressionStepSolver());
        ArrayList<Section> sections = solver.solve();

        assertEquals(2, solver.getAnswer().getValue(), 1e-9);
        assertEquals(Arrays.asList("x=2"), lines(sections.get(0)));
        List<String> calc = lines(sections.get(1));
        // A step that moves a constant carries its side note after //, with a negative added term
        // shown in brackets.
        assertTrue(calc.contains("2x+3=7//+(-3)"));
        assertTrue(calc.contains("2x=7-3"));
        assertEquals("x=2", calc.get(calc.size() - 1));
    }

    @Test
    public void dividingByANegativeNumberFlipsTheSign() {
        // 3 - 2x > 5 becomes -2x > 2, and dividing by -2 turns > into <, giving x < -1.
        SolverBase solver = new SolverBase(side("3", "-", "2", "x"), side("5"), ComparisonOperator.GreaterThan);
        ArrayList<Section> sections = solver.solve();

        assertEquals(ComparisonOperator.LessThan, solver.getRelation());
        assertEquals(Arrays.asList("x∈(−∞;-1)"), lines(sections.get(0)));
        // The bound is open, so -1 is outside the set while -2 is inside.
        assertTrue(solver.getConditions().contains(new Angle(-2L)));
        assertFalse(solver.getConditions().contains(new Angle(-1L)));
    }

    @Test
    public void parametricCoefficientSplitsIntoCases() {
        // kx - x = k - 1 is (k - 1)x = k - 1: for k = 1 every x fits, otherwise x = 1.
        SolverBase solver = new SolverBase(side("k", "x", "-", "x"), side("k", "-", "1"), ComparisonOperator.Equal);
        List<String> solution = lines(solver.solve().get(0));

        assertEquals(Arrays.asList("Dlak=1", "x∈ℝ", "Dlak≠1", "x=1"), solution);
    }

    @Test
    public void aSymbolicConstantIsMovedWithItsSignTurned() {
        SolverBase solver = new SolverBase(side("x", "-", "k"), side("0"), ComparisonOperator.GreaterThan);

        // k is not the unknown, so it moves like a constant: x - k > 0 becomes x > k.
        assertEquals(Arrays.asList("x-k>0", "x-k>0//+k", "x>k", "x∈(k;∞)"), lines(solver.solve().get(1)));
    }

    @Test
    public void zeroCoefficientWithNonZeroRightSideHasNoSolution() {
        SolverBase solver = new SolverBase(side("0", "x"), side("5"), ComparisonOperator.Equal);
        ArrayList<Section> sections = solver.solve();

        // 0x = 5 has no solution, so the condition set is empty.
        assertTrue(solver.getConditions().isEmpty());
        assertEquals(Arrays.asList("x∈∅"), lines(sections.get(0)));
    }

    @Test
    public void unknownsOnTheRightAreMovedLeft() {
        // For 5x = 2x + 3, the x term moves left, giving 3x = 3 and x = 1.
        SolverBase solver = new SolverBase(side("5", "x"), side("2", "x", "+", "3"), ComparisonOperator.Equal);
        List<String> calc = lines(solver.solve().get(1));

        assertTrue(calc.contains("5x=2x+3//+(-2x)"));
        assertTrue(calc.contains("5x-2x=3"));
        assertEquals(1, solver.getAnswer().getValue(), 1e-9);
    }

    @Test
    public void fractionIsClearedByMultiplying() {
        // x/2 + 1 = 3 is multiplied by 2 into x + 2 = 6, so x = 6 - 2 = 4.
        SolverBase solver = new SolverBase(side("x", "/", "2", "+", "1"), side("3"), ComparisonOperator.Equal);
        List<String> calc = lines(solver.solve().get(1));

        assertTrue(calc.contains("x=6-2"));
        assertEquals(4, solver.getAnswer().getValue(), 1e-9);
    }

    @Test
    public void inequalityWithHalvesAndThirdsIsMultipliedBySix() {
        // For x/2 > (x + 1)/3, six is the least common multiple of 2 and 3, which gives 3x > 2x +
        // 2.
        SolverBase solver = new SolverBase(side("<frac>", "<counter>", "x", "<\\counter>", "<denominator>", "2", "<\\denominator>", "<\\frac>"),
                side("<frac>", "<counter>", "x", "+", "1", "<\\counter>", "<denominator>", "3", "<\\denominator>", "<\\frac>"), ComparisonOperator.GreaterThan);
        List<String> calc = lines(solver.solve().get(1));

        assertTrue(calc.contains("3x>2x+2//+(-2x)"));
    }

    @Test
    public void quadraticEquationGivesBothRoots() {
        // x² - 3x = -2 is x² - 3x + 2 = 0, whose roots are 1 and 2.
        SolverBase solver = new SolverBase(side("x", "<pow>", "2", "<\\pow>", "-", "3", "x"), side("-", "2"), ComparisonOperator.Equal);
        List<String> solution = lines(solver.solve().get(0));

        assertTrue(solver.isQuadratic());
        assertEquals(Arrays.asList("x∈{1;2}"), solution);
    }

    @Test
    public void productOfSumsIsMultipliedOut() {
        // Heron's equation of a triangle with perimeter 12, area 6 and side 5: 6² = 6(6 - x)(x - 1)
        SolverBase solver = new SolverBase(side("6", "<pow>", "2", "<\\pow>"),
                side("6", "·", "(", "6", "-", "x", ")", "·", "(", "x", "-", "1", ")"), ComparisonOperator.Equal);

        // Worked by hand, 36 = 6(6 - x)(x - 1) gives 6 = -x² + 7x - 6, so x² - 7x + 12 = 0 with
        // roots 3 and 4.
        assertEquals(Arrays.asList("x∈{3;4}"), lines(solver.solve().get(0)));
    }

    @Test
    public void quadraticInequalityWithDownwardParabolaLiesBetweenTheRoots() {
        // -x² + 4 opens downward with roots ±2, so ≥ 0 holds between them with both ends included.
        SolverBase solver = new SolverBase(side("-", "x", "<pow>", "2", "<\\pow>", "+", "4"), side("0"), ComparisonOperator.GreaterThanOrEqual);

        assertEquals(Arrays.asList("x∈⟨-2;2⟩"), lines(solver.solve().get(0)));
    }

    @Test
    public void constraintsLeaveTheOneRootThatFits() {
        SolverBase solver = new SolverBase(side("x", "<pow>", "2", "<\\pow>"), side("9"), ComparisonOperator.Equal);
        // x² = 9 has roots -3 and 3, and the interval from 0 to 10 keeps only 3.
        solver.setConstraint(Separators.combine(new Angle(0L), new Angle(10L)));
        solver.solve();

        assertTrue(solver.hasSingleAnswer());
        assertEquals(3, solver.getAnswer().getValue(), 1e-9);
    }

    @Test
    public void knownValuesOfOtherUnknownsArePutInFirst() {
        SolverBase solver = new SolverBase(side("x", "+", "a"), side("7"), ComparisonOperator.Equal);
        // a is given as 3 before solving, so x + 3 = 7 is linear in x with root 4.
        solver.getVariables().put("a", new Angle(3L));
        solver.solve();

        assertTrue(solver.isLinear());
        assertEquals(4, solver.getLinearRoot().getValue(), 1e-9);
    }
}
