/*
 * Tests QuadraticFunction, which takes three inputs for a chosen form (standard, vertex, factored
 * or Vieta) through computeResult and derives the other parameters. Each parameter has a solution
 * section, read by its ordinal. Extra sections, found by title, cover the vertex, the standard
 * form, the sign intervals and the root sums. Step text is compared with its colour marks removed.
 * Constraints set before the inputs filter the roots, and the last test sends a quadratic
 * inequality through SolverBase instead.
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

import org.junit.Test;

/** The quadratic function model with its formula lines (app.circle.FormulaBuilder). */
public class QuadraticFunctionTest {

    /**
     * Tolerance used for every numeric comparison in this file.
     */
    private static final double EPS = 1e-9;

    /** A form's three inputs entered the way the screen enters them. */
    private static QuadraticFunction enter(QuadraticFunction.FormType type, QuadraticParameter first, Expression a,
                                           QuadraticParameter second, Expression b, QuadraticParameter third, Expression c) {
        // Each input is entered as a separate call, in the order given.
        QuadraticFunction function = new QuadraticFunction(type);
        function.computeResult(first.ordinal(), a);
        function.computeResult(second.ordinal(), b);
        function.computeResult(third.ordinal(), c);
        return function;
    }

    private static QuadraticFunction standard(long a, long b, long c) {
        return enter(QuadraticFunction.FormType.Standard, QuadraticParameter.CoefficientA, new Angle(a),
                QuadraticParameter.CoefficientB, new Angle(b), QuadraticParameter.CoefficientC, new Angle(c));
    }

    /** A step's text without its colour marks. */
    private static String text(Step step) {
        // Removes each <colorN>…<\colorN> span together with its contents, and every <\color>
        // mark, so expected lines need no colour markup.
        return String.join("", step.getText()).replaceAll("<colorN>[^<]*<\\\\colorN>", "").replace("<\\color>", "");
    }

    private static ArrayList<String> lines(Section section) {
        ArrayList<String> lines = new ArrayList<>();
        for (Step step : section.getSteps()) lines.add(text(step));
        return lines;
    }

    private static Section block(QuadraticFunction function, String title) {
        for (Section section : function.getExtraBlocks())
            if (section.getTitle().equals(title)) return section;
        // Fails the test when no extra section has the given title.
        throw new AssertionError("no section " + title);
    }

    @Test
    public void standardFormGivesDiscriminantRootsAndVertexWithSteps() {
        // For x² - 3x + 2: Δ = 9 - 8 = 1, the roots (3 ± 1)/2 give x₁ = 2 and x₂ = 1, p = 3/2, and
        // q = -Δ/4 = -1/4.
        QuadraticFunction f = standard(1, -3, 2);

        assertEquals(1, f.getDiscriminant().getValue(), EPS);
        assertEquals(2, f.getRoot1().getValue(), EPS);
        assertEquals(1, f.getRoot2().getValue(), EPS);
        assertEquals(1.5, f.getCoefficientP().getValue(), EPS);
        assertEquals(-0.25, f.getCoefficientQ().getValue(), EPS);

        ArrayList<String> delta = lines(f.getSolution(QuadraticParameter.Discriminant.ordinal()));
        // The substituted line keeps the negative b in brackets before it is squared.
        assertTrue(delta.contains("Δ = (-3)<pow>2<\\pow> - 4*1*2"));
        assertTrue(delta.contains("Δ = 9 - 8"));
        assertEquals("Δ = 1", delta.get(delta.size() - 1));
        ArrayList<String> root = lines(f.getSolution(QuadraticParameter.Root1.ordinal()));
        assertTrue(root.contains("x<sub>1<\\sub> = <frac><counter>-(-3) + 1<\\counter><denominator>2*1<\\denominator><\\frac>"));
        assertEquals("x<sub>1<\\sub> = 2", root.get(root.size() - 1));
        ArrayList<String> vertex = lines(block(f, "Wierzchołek"));
        assertEquals("W = (<frac><counter>3<\\counter><denominator>2<\\denominator><\\frac>,  -<frac><counter>1<\\counter><denominator>4<\\denominator><\\frac>)",
                vertex.get(vertex.size() - 1));
        ArrayList<String> signs = lines(block(f, "Nierówności"));
        // An upward parabola with roots 1 and 2 is non-negative outside them with closed ends, and
        // negative strictly between them.
        assertEquals("f(x) ≥ 0 dla  x ∈ (−∞; 1⟩ ∪ ⟨2; ∞)", signs.get(1));
        assertEquals("f(x) < 0 dla  x ∈ (1; 2)", signs.get(2));
    }

    @Test
    public void vertexFormConvertsToStandardForm() {
        // p = 3/2 and q = -1/4 give b = -2ap = -3 and c = ap² + q = 9/4 - 1/4 = 2.
        QuadraticFunction f = enter(QuadraticFunction.FormType.Vertex, QuadraticParameter.CoefficientA, new Angle(1),
                QuadraticParameter.CoefficientP, new Angle(3, 2), QuadraticParameter.CoefficientQ, new Angle(-1, 4));

        assertEquals(-3, f.getCoefficientB().getValue(), EPS);
        assertEquals(2, f.getCoefficientC().getValue(), EPS);
        ArrayList<String> general = lines(block(f, "Postać ogólna"));
        assertEquals("b = -3", general.get(2));
        assertEquals("c = 2", general.get(3));
    }

    @Test
    public void factoredFormConvertsToStandardForm() {
        // 2(x - 1)(x - 3) expands to 2x² - 8x + 6. The vertex lies midway between the roots at x =
        // 2, where f = 2·1·(-1) = -2.
        QuadraticFunction f = enter(QuadraticFunction.FormType.Factored, QuadraticParameter.CoefficientA, new Angle(2),
                QuadraticParameter.Root1, new Angle(1), QuadraticParameter.Root2, new Angle(3));

        assertEquals(-8, f.getCoefficientB().getValue(), EPS);
        assertEquals(6, f.getCoefficientC().getValue(), EPS);
        ArrayList<String> vertex = lines(block(f, "Wierzchołek"));
        assertEquals("W = (2,  -2)", vertex.get(vertex.size() - 1));
    }

    @Test
    public void doubleRootHasTheSquareRootOfZeroWorkedOut() {
        // For x² - 2x + 1, Δ = 4 - 4 = 0, so the square root of Δ works out to 0.
        ArrayList<String> root = lines(standard(1, -2, 1).getSolution(QuadraticParameter.DiscriminantSquareRoot.ordinal()));

        assertEquals("<sqrt>Δ<\\sqrt> = 0", root.get(root.size() - 1));
    }

    @Test
    public void negativeDiscriminantHasNoRealRoots() {
        // For x² + 1, Δ = -4 and there are no real roots. The first root's section opens with the
        // no-roots message, and the second root stays null.
        QuadraticFunction f = standard(1, 0, 1);

        assertTrue(f.hasNoRealRoots());
        assertEquals("Brak pierwiastków rzeczywistych", lines(f.getSolution(QuadraticParameter.Root1.ordinal())).get(0));
        assertEquals(null, f.getRoot2());
        ArrayList<String> signs = lines(block(f, "Nierówności"));
        // With no roots and a > 0, f is positive everywhere and never negative.
        assertEquals("f(x) > 0 dla  x ∈ ℝ", signs.get(0));
        assertEquals("f(x) < 0 dla  x ∈ ∅", signs.get(2));
    }

    @Test
    public void vietaFormGivesSumAndProductOfRoots() {
        // With a = 1, b = -3, c = 2: the sum is -b/a = 3, the product is c/a = 2, and the sum of
        // squares is 3² - 2·2 = 5.
        QuadraticFunction f = enter(QuadraticFunction.FormType.VietasFormulas, QuadraticParameter.CoefficientA, new Angle(1),
                QuadraticParameter.CoefficientB, new Angle(-3), QuadraticParameter.CoefficientC, new Angle(2));

        ArrayList<String> sum = lines(block(f, "Suma pierwiastków"));
        assertEquals("x<sub>1<\\sub> + x<sub>2<\\sub> = <frac><counter>-(-3)<\\counter><denominator>1<\\denominator><\\frac>", sum.get(1));
        assertEquals("x<sub>1<\\sub> + x<sub>2<\\sub> = 3", sum.get(2));
        ArrayList<String> product = lines(block(f, "Iloczyn pierwiastków"));
        assertEquals("x<sub>1<\\sub>*x<sub>2<\\sub> = 2", product.get(2));
        ArrayList<String> squares = lines(block(f, "Suma kwadratów"));
        assertEquals("x<sub>1<\\sub><pow>2<\\pow> + x<sub>2<\\sub><pow>2<\\pow> = 5", squares.get(squares.size() - 1));
    }

    @Test
    public void rootOutsideTheConstraintsIsNotedAndLeftOutOfTheRoots() {
        QuadraticFunction f = new QuadraticFunction(QuadraticFunction.FormType.Standard);
        // Constraints are set before the coefficients so they apply when the roots are derived;
        // the set has lower end 0 and no upper end.
        f.setConstraints(Separators.combine(new Angle(0), null));
        f.computeResult(QuadraticParameter.CoefficientA.ordinal(), new Angle(1));
        f.computeResult(QuadraticParameter.CoefficientB.ordinal(), new Angle(0));
        // x² - 4 has roots 2 and -2, and only 2 fits the constraint.
        f.computeResult(QuadraticParameter.CoefficientC.ordinal(), new Angle(-4));

        Section second = f.getSolution(QuadraticParameter.Root2.ordinal());
        // The rejected root still gets a solution section, with a note on its last step, while the
        // kept root's last step has no note.
        assertEquals("Rozwiązanie nie spełnia przyjętych założeń", second.getStep(second.getStepCount() - 1).getNote());
        Section first = f.getSolution(QuadraticParameter.Root1.ordinal());
        assertEquals(null, first.getStep(first.getStepCount() - 1).getNote());
        // getRoots lists only the root that satisfies the constraint.
        assertEquals(1, f.getRoots().size());
        assertEquals(2, f.getRoots().get(0).getValue(), EPS);
    }

    @Test
    public void inequalityThroughSolverBaseLiesOutsideTheRootsWithClosedEnds() {
        Expression left = new Polynomial(new ArrayList<>(Arrays.asList("x", "<pow>", "2", "<\\pow>", "-", "4")), null).toExpression(false);
        // SolverBase solves the same kind of inequality: Δ = 0 - 4·1·(-4) = 16, the roots are ±2,
        // and ≥ keeps both ends closed.
        SolverBase solver = new SolverBase(left, new Angle(0), ComparisonOperator.GreaterThanOrEqual);
        ArrayList<Section> sections = solver.solve();

        assertTrue(solver.isQuadratic());
        assertEquals("x ∈ (−∞; -2⟩ ∪ ⟨2; ∞)", text(sections.get(0).getStep(0)));
        assertTrue(lines(sections.get(1)).contains("Δ = 16"));
        // -2 is a closed end and so belongs to the set, while 1 lies between the roots and does
        // not.
        assertTrue(solver.getConditions().contains(new Angle(-2)));
        assertFalse(solver.getConditions().contains(new Angle(1)));
    }
}
