/*
 * Tests geometric-sequence solving along the same path the menus take: it finds the menu entry in
 * SequenceGroup, opens its panel through ParameterSolverFactory, types text into parameter rows,
 * then reads back the values the rows show and the solution steps of one parameter. Rows are
 * picked by SequenceParameter ordinal, so the panel's item order must follow that enum's order.
 * Step texts are compared with spaces removed, keeping their markup tags.
 */
package presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calc.engine.formula.Step;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import app.search.SearchEntry;
import app.sequence.SequenceParameter;
import sequences.steps.menu.SequenceGroup;
import util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The geometric sequence: the sequence section's menu entry and the panel ParameterSolverFactory opens for it. */
@RunWith(RobolectricTestRunner.class)
public class GeometricSequenceTest {

    /** The entry the sequence section's menu lists for the geometric sequence. */
    private static SearchEntry entry() {
        // Compares against the translated name, so the lookup works under whichever dictionary is
        // active.
        for (SearchEntry entry : new SequenceGroup().getItems()) {
            if (entry.getName().equals(Strings.translate("Ciąg geometryczny"))) return entry;
        }
        // Fails with a clear message instead of letting callers hit a null entry.
        throw new AssertionError("the sequence menu lists no geometric sequence");
    }

    /** The entry opened as the menus open it; values: pairs of a SequenceParameter and the text typed into its row. */
    private static ConstructionPanel panel(Object... values) {
        SearchEntry entry = entry();
        // Passes the entry's id and weight exactly as the menus do, so the factory picks the same
        // solver.
        ConstructionPanel panel = ParameterSolverFactory.createSolver(entry.getId(), entry.getWeight(), RuntimeEnvironment.getApplication());
        // Guards the ordinal-based row access below, which only holds for the geometric model.
        assertTrue(panel.getModel() instanceof app.sequence.GeometricSequence);
        // Values come in pairs, so an odd count throws at values[i + 1]; each row is selected
        // before its whole text goes in as one key.
        for (int i = 0; i < values.length; i += 2) {
            panel.setSelectedItem(panel.getItems(null).get(((SequenceParameter) values[i]).ordinal()));
            panel.enterKey((String) values[i + 1]);
        }
        return panel;
    }

    /**
     * Joins the row's options into the single string the row displays, e.g. "162".
     */
    private static String shown(ConstructionPanel panel, SequenceParameter parameter) {
        return String.join("", panel.getItems(null).get(parameter.ordinal()).getOptions());
    }

    /** The solution steps of a value, spaces left out. */
    private static List<String> steps(ConstructionPanel panel, SequenceParameter parameter) {
        List<String> steps = new ArrayList<>();
        // getCalculations takes the parameter's ordinal, the same index used for the panel rows.
        for (Step step : panel.getModel().getCalculations(parameter.ordinal()).getSteps()) {
            steps.add(String.join("", step.getText()).replace(" ", ""));
        }
        return steps;
    }

    @Test
    public void firstTermAndRatioGiveTheFifthTermAndTheSum() {
        // a₁ = 2, q = 3, n = 5: a₅ = 2·3⁴ = 162 and S₅ = 2·(3⁵ − 1)/(3 − 1) = 2·242/2 = 242.
        ConstructionPanel panel = panel(SequenceParameter.InitialValue, "2", SequenceParameter.Ratio, "3", SequenceParameter.NthIndex, "5");

        assertEquals("162", shown(panel, SequenceParameter.NthValue));
        assertEquals("242", shown(panel, SequenceParameter.Sum));
        List<String> steps = steps(panel, SequenceParameter.Sum);
        // The last step holds the final result line.
        assertEquals("S<sub>n<\\sub>=242", steps.get(steps.size() - 1));
    }

    @Test
    public void zeroFirstTermGivesZeroTermsAndSumWithoutTheRatio() {
        // With a₁ = 0 every term is 0 and so is the sum, whatever q is.
        ConstructionPanel panel = panel(SequenceParameter.InitialValue, "0");

        assertEquals("0", shown(panel, SequenceParameter.NthValue));
        assertEquals("0", shown(panel, SequenceParameter.Sum));
    }

    @Test
    public void ratioFromAnOddRootOfANegativeQuotientIsNegative() {
        // a₄ = 2·q³ = -54: q³ = -27, q = -3
        ConstructionPanel panel = panel(SequenceParameter.InitialValue, "2", SequenceParameter.NthIndex, "4", SequenceParameter.NthValue, "-54");
        List<String> steps = steps(panel, SequenceParameter.Ratio);

        assertEquals("-3", shown(panel, SequenceParameter.Ratio));
        // The final step states the single real ratio.
        assertEquals("q=-3", steps.get(steps.size() - 1));
    }

    @Test
    public void ratioFromAnEvenRootHasTwoSolutions() {
        // a₃ = 2·q² = 18 gives q² = 9, so q = 3 or q = −3.
        ConstructionPanel panel = panel(SequenceParameter.InitialValue, "2", SequenceParameter.NthIndex, "3", SequenceParameter.NthValue, "18");
        List<String> steps = steps(panel, SequenceParameter.Ratio);

        // With two candidate ratios the row shows this text instead of a number.
        assertEquals("Dwa rozwiązania", shown(panel, SequenceParameter.Ratio));
        assertTrue(steps.contains("q<pow>2<\\pow>=9"));
        // The two roots are the final two steps, the positive one first.
        assertEquals("q=3", steps.get(steps.size() - 2));
        assertEquals("q=-3", steps.get(steps.size() - 1));
    }

    @Test
    public void indexFromATermWithANegativeRatioWorksOutTheLogarithm() {
        // (-2)^(n-1) = -16 : 2 = -8: n = log₂8 + 1 = 4
        List<String> steps = steps(panel(SequenceParameter.InitialValue, "2", SequenceParameter.Ratio, "-2", SequenceParameter.NthValue, "-16"), SequenceParameter.NthIndex);

        // The logarithm step and its value are the last two steps.
        assertEquals(List.of("n=log<sub>2<\\sub>(8)+1", "n=4"), steps.subList(steps.size() - 2, steps.size()));
    }

    @Test
    public void bothTermsNegativeWithAnOddDistanceRefuseANegativeRatio() {
        // a₄ = -2·q³ = -16 needs q³ = 8, so q = -2 gives 16, not -16
        ConstructionPanel panel = panel(SequenceParameter.InitialValue, "-2", SequenceParameter.NthValue, "-16", SequenceParameter.Ratio, "-2");

        // The panel takes the contradiction as an error state instead of showing a value.
        assertEquals(Status.Error, panel.getStatus());
    }

    @Test
    public void ratioOneWithTheSumGivesTheTermCountInAnyOrder() {
        // q = 1: S = n·a₁, so 10 = n·2 gives n = 5
        ConstructionPanel sumLast = panel(SequenceParameter.InitialValue, "2", SequenceParameter.Ratio, "1", SequenceParameter.Sum, "10");
        // The same three values typed in a different order must lead to the same n.
        ConstructionPanel firstTermLast = panel(SequenceParameter.Sum, "10", SequenceParameter.Ratio, "1", SequenceParameter.InitialValue, "2");
        ConstructionPanel ratioLast = panel(SequenceParameter.InitialValue, "2", SequenceParameter.Sum, "10", SequenceParameter.Ratio, "1");
        List<String> steps = steps(sumLast, SequenceParameter.NthIndex);

        assertEquals("5", shown(sumLast, SequenceParameter.NthIndex));
        // The division step sits just before the final answer.
        assertEquals("n=<frac><counter>10<\\counter><denominator>2<\\denominator><\\frac>", steps.get(steps.size() - 2));
        assertEquals("5", shown(firstTermLast, SequenceParameter.NthIndex));
        assertEquals("5", shown(ratioLast, SequenceParameter.NthIndex));
    }

    @Test
    public void twoDigitIndexOfATermWithRatioMinusOneCountsFromTheOtherIndex() {
        // q = -1, a₂ = 3, a_m = -3: m is odd; typing 3 then 5 gives m = 35
        ConstructionPanel panel = panel(SequenceParameter.Ratio, "-1", SequenceParameter.NthIndex, "2", SequenceParameter.NthValue, "3",
                SequenceParameter.MthValue, "-3", SequenceParameter.MthIndex, "3", SequenceParameter.MthIndex, "5");

        // The two keys append digits, 3 then 35; both are odd, so neither state is rejected.
        assertEquals(Status.OK, panel.getStatus());
        assertEquals("35", shown(panel, SequenceParameter.MthIndex));
    }

    @Test
    public void ratioOneWithoutTheTermCountGivesZeroFirstTermOrSum() {
        // With q = 1 and no n, S = n·a₁ = 0 forces a₁ = 0, and a₁ = 0 forces S = 0.
        assertEquals("0", shown(panel(SequenceParameter.Sum, "0", SequenceParameter.Ratio, "1"), SequenceParameter.InitialValue));
        assertEquals("0", shown(panel(SequenceParameter.Ratio, "1", SequenceParameter.InitialValue, "0"), SequenceParameter.Sum));
    }

    @Test
    public void alternateSumUsesTheAlternateFirstTerm() {
        // q² = 54 : 6 = 9; for q = -3, a₁ = 6 : (-3) = -2 and S₄ = -2 + 6 - 18 + 54 = 40
        List<String> steps = steps(panel(SequenceParameter.MthIndex, "2", SequenceParameter.MthValue, "6", SequenceParameter.NthIndex, "4",
                SequenceParameter.NthValue, "54"), SequenceParameter.Sum);

        // The root q = 3 would give a₁ = 2 and S₄ = 2 + 6 + 18 + 54 = 80, so 40 shows the sum
        // comes from the negative root.
        assertEquals("S<sub>n<\\sub>=40", steps.get(steps.size() - 1));
    }

    @Test
    public void ratioOneAndATermGiveTheOtherTermWithoutIndices() {
        // q = 1 makes every term equal, so a_m = a_n = 3 without any index.
        assertEquals("3", shown(panel(SequenceParameter.Ratio, "1", SequenceParameter.NthValue, "3"), SequenceParameter.MthValue));
    }
}
