package equations.solver.ui;

import static org.junit.Assert.assertEquals;

import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import core.features.FeatureKey;
import equations.solver.EquationType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system of equations' panel, opened as the section's menu entries open it. */
@RunWith(RobolectricTestRunner.class)
public class EquationsPresenterFactoryTest {

    @Test
    public void coefficientsTypedInTheRowsGiveXAndY() {
        ConstructionPanel panel = ParameterSolverFactory.createSolver(EquationType.TwoUnknowns.ordinal(), FeatureKey.Equations.ordinal(), RuntimeEnvironment.getApplication());
        // x + y = 3 and x - y = 1: the rows a, b, c of each equation are ids 0, 1, 3 and 4, 5, 7.
        String[] typed = {"1", "1", null, "3", "1", "-1", null, "1"};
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
        assertEquals("2", String.join("", rows.get(12).getOptions()));
        assertEquals("1", String.join("", rows.get(13).getOptions()));
        assertEquals(Status.Calculated, rows.get(12).getState());
    }
}
