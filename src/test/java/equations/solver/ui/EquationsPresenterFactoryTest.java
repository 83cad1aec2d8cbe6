package equations.solver.ui;

import static org.junit.Assert.assertEquals;

import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import app.screens.solution.SolutionBuilder;
import app.search.EntryIndex;
import app.search.SearchEntry;
import equations.menu.EquationGroup;
import util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system of equations' panel, found by Search in the full app and opened as SearchFragment opens a result. */
@RunWith(RobolectricTestRunner.class)
public class EquationsPresenterFactoryTest {

    @Test
    public void searchedSystemGivesXAndYAndTheStepsOfX() {
        // The full app's menu holds the section's group (MenuBuilder adds it when currentSection is All).
        EntryIndex menu = new EntryIndex() { };
        menu.addGroup(new EquationGroup());
        SearchEntry entry = menu.search(Strings.translate("Układ równań")).get(0);
        ConstructionPanel panel = ParameterSolverFactory.createSolver(entry.getId(), entry.getWeight(), RuntimeEnvironment.getApplication());
        // 3x - 2y = 4 and 5x + 4y = 36: the rows a, b, c of each equation are ids 0, 1, 3 and 4, 5, 7.
        String[] typed = {"3", "-2", null, "4", "5", "4", null, "36"};
        Map<Integer, Item> rows = new HashMap<>();
        for (Item item : panel.getItems(null)) {
            rows.put(item.getIndex(), item);
        }
        for (int id = 0; id < typed.length; id++) {
            if (typed[id] != null) {
                panel.setSelectedItem(rows.get(id));
                panel.enterKey(typed[id]);
            }
        }
        assertEquals("4", String.join("", rows.get(12).getOptions()));
        assertEquals("4", String.join("", rows.get(13).getOptions()));
        assertEquals(Status.Calculated, rows.get(12).getState());

        // Tapping x opens the Solution screen as PresentationFragment.openSolution builds it.
        panel.setSelectedItem(rows.get(12));
        ConstructionWidget solution = SolutionBuilder.build(entry.getWeight(), -1, panel.getModel(), RuntimeEnvironment.getApplication(), panel.getSelectedItem().getIndex(), panel.getSolutionData());
        List<String> steps = new ArrayList<>();
        for (Item step : solution.getSteps()) {
            steps.add(String.join("", step.getOptions()).replace(" ", ""));
        }
        // By determinants: x = W_x / W = 88 / 22 = 4
        assertEquals(steps.toString(), "x=4", steps.get(steps.indexOf("x=<frac><counter>88<\\counter><denominator>22<\\denominator><\\frac>") + 1));
    }
}
