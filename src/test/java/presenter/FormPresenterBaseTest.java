/*
 * Tests FormPresenterBase against two small CalcBase tasks, each wrapped in a TaskPresenterBase
 * that sets task and calls initialize. Keys are typed by selecting a row from getItems and calling
 * enterKey. The task validates through computeValue and stores the value, and recalculate fills
 * the dependent slots. The panel then reports these as row states, options, solution steps and
 * listener notifications. The rectangle task covers calculation, validation errors, clearing and
 * the solution list; the point task covers one row that feeds two parameters.
 */
package presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calc.engine.CalcBase;
import app.calc.engine.EditorContext;
import app.calc.engine.TextTransform;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.Item;
import app.core.presentation.Status;
import core.engine.construction.ConstructionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The solver panel over a task: keys go into the selected row, the task's results come back. */
@RunWith(RobolectricTestRunner.class)
public class FormPresenterBaseTest {

    /**
     * These ids serve as parameter ids, as row indexes in the panel and as indexes into the values
     * array.
     */
    private static final int SIDE_A = 0;
    private static final int SIDE_B = 1;
    private static final int AREA = 2;

    /** Only here to drive the panel: a rectangle's area S = a·b from two positive sides. */
    private static class RectangleArea extends CalcBase {
        /**
         * One slot per parameter id; null means the parameter has no value.
         */
        private final Expression[] values = new Expression[3];

        RectangleArea() {
            model = new EditorContext();
            model.addParameter(SIDE_A, new String[]{"a"}, TextTransform.Tranparent);
            model.addParameter(SIDE_B, new String[]{"b"}, TextTransform.Tranparent);
            model.addParameter(AREA, new String[]{"S"}, TextTransform.Tranparent);
            // Only the sides get titles, and the solution list uses them to name a step's sources;
            // S has none.
            titles = new LinkedHashMap<>();
            titles.put(SIDE_A, "Bok a");
            titles.put(SIDE_B, "Bok b");
        }

        @Override
        public Expression getItem(int pos) {
            return values[pos];
        }

        @Override
        public void setResult(int pos, Expression item) {
            values[pos] = item;
        }

        @Override
        protected ValidationResult computeValue(int pos, Expression item) {
            ValidationResult result = new ValidationResult(pos, model.getNames(pos));
            // Only values of 0 or below reach checkRange, which records the error message that the
            // invalid-entry test reads back.
            if (item.getValue() <= 0) checkRange(result, 0, true, Double.MAX_VALUE, false);
            return result;
        }

        @Override
        public ValidationResult computeResult(int pos, Expression item) {
            // A null item skips validation and is stored as a cleared value. A value with errors
            // is neither stored nor announced, but its result is still returned to the panel.
            ValidationResult result = item == null ? null : validate(pos, item);
            if (result == null || !result.hasErrors()) {
                // The old value is read before it is overwritten, so notifyChanged receives both
                // the new and the old value.
                Expression old = getItem(pos);
                setResult(pos, item);
                notifyChanged(pos, item, old);
            }
            return result;
        }

        @Override
        protected void recalculate() {
            // The area is cleared first, so a missing side leaves it empty, as the invalid-entry
            // test checks after side b is rejected.
            values[AREA] = null;
            if (!activeIds.contains(SIDE_A) || !activeIds.contains(SIDE_B)) return;
            // With a = 3 and b = 12 this stores 36, built by Angle.of from the plain product.
            values[AREA] = Angle.of(values[SIDE_A].getValue() * values[SIDE_B].getValue());
            // beginCalc and endCalc bracket the steps recorded for AREA. The step names SIDE_A and
            // SIDE_B as its sources, and the solution list shows them as the step's children.
            beginCalc(AREA);
            Step step = new Step(new String[]{"S", "=", values[AREA].getStrings()[0]});
            step.setSourceIds(new ArrayList<>(Arrays.asList(SIDE_A, SIDE_B)));
            getCalculations(AREA).addStep(step);
            endCalc(AREA);
        }
    }

    private static class RectangleContract extends TaskPresenterBase {
        RectangleContract() {
            task = new RectangleArea();
            initialize();
        }
    }

    private final List<Integer> changedRows = new ArrayList<>();

    private FormPresenterBase panel() {
        // Each call builds a fresh task and panel. Tests share only changedRows, which JUnit
        // creates anew for every test instance.
        FormPresenterBase panel = new FormPresenterBase(null, new RectangleContract(), RuntimeEnvironment.getApplication()) {};
        panel.setConstructionListener(new ConstructionListener() {
            @Override
            public void onItemsChanged(List<Integer> parents) {
                changedRows.addAll(parents);
            }

            @Override
            public void onMainItemsChanged() {
            }
        });
        return panel;
    }

    private static void type(FormPresenterBase panel, int row, String... keys) {
        // The row is picked by its index in getItems, and the following keys go to it. Keys typed
        // in a row build one number, so 1 then 2 gives 12, and 3 × 12 gives the area 36.
        panel.setSelectedItem(panel.getItems(null).get(row));
        for (String key : keys) panel.enterKey(key);
    }

    @Test
    public void typedSidesGiveTheCalculatedAreaWithItsSolution() {
        FormPresenterBase panel = panel();
        type(panel, SIDE_A, "3");
        type(panel, SIDE_B, "1", "2");

        Item area = panel.getItems(null).get(AREA);
        assertEquals(Status.Calculated, area.getState());
        assertArrayEquals(new String[]{"36"}, area.getOptions());
        assertTrue(changedRows.contains(AREA));

        panel.setSelectedItem(area);
        Section solution = (Section) panel.getSolutionData();
        assertArrayEquals(new String[]{"S", "=", "36"}, solution.getSteps().get(0).getText());
    }

    @Test
    public void invalidEntryShowsTheTasksErrorAndDropsTheResult() {
        FormPresenterBase panel = panel();
        type(panel, SIDE_A, "3");
        type(panel, SIDE_B, "4");
        // Deleting the 4 and typing 0 leaves side b at 0, which fails the positive check and so
        // clears the area.
        panel.enterKey("delete");
        panel.enterKey("0");

        Item sideB = panel.getItems(null).get(SIDE_B);
        assertEquals(Status.Error, panel.getStatus());
        assertEquals("Wartość musi być większa niż 0", sideB.getImageName());
        assertEquals(Status.None, panel.getItems(null).get(AREA).getState());
        assertEquals(0, panel.getItems(null).get(AREA).getOptions().length);
    }

    @Test
    public void clearAllEmptiesEveryRowAndTheTask() {
        FormPresenterBase panel = panel();
        type(panel, SIDE_A, "3");
        type(panel, SIDE_B, "4");

        panel.clearAll();

        for (Item row : panel.getItems(null)) {
            assertEquals(Status.None, row.getState());
            assertEquals(0, row.getOptions().length);
        }
        assertTrue(panel.getModel().getActiveIds().isEmpty());
        assertEquals(null, panel.getModel().getItem(AREA));
    }

    @Test
    public void solutionListOfTheAreaShowsItsSectionAndSteps() {
        FormPresenterBase panel = panel();
        type(panel, SIDE_A, "3");
        type(panel, SIDE_B, "5");

        // Built over the panel's model for AREA. Item 0 is the Obliczenia: heading. Item 1 is the
        // highlighted step S = 15 from 3·5, whose children are its sources, with side b at index
        // 1.
        List<Item> steps = new ListPresenterBase(panel.getModel(), null, AREA, null) {}.getSteps();

        assertEquals("Obliczenia:", steps.get(0).getLabel());
        assertArrayEquals(new String[]{"S", "=", "15"}, steps.get(1).getOptions());
        assertTrue(steps.get(1).isHighlighted());
        assertEquals("Bok b", steps.get(1).getChildren().get(1).getLabel());
    }

    /** Only here to drive a point row: the distance d of a point P = (x; y) from the origin. */
    private static class PointDistance extends CalcBase {
        /**
         * Four slots, in parameter order: P, x, y and d.
         */
        private final Expression[] values = new Expression[4];

        PointDistance() {
            model = new EditorContext();
            model.addParameter(0, new String[]{"P"}, TextTransform.Tranparent);
            model.addParameter(1, new String[]{"x"}, TextTransform.Tranparent);
            model.addParameter(2, new String[]{"y"}, TextTransform.Tranparent);
            model.addParameter(3, new String[]{"d"}, TextTransform.Tranparent);
            // Parameter 0 holds a two-dimensional point, while x and y are marked as required.
            setValueKind(0, app.calc.engine.ExpressionType.TwoDimensionalPoint);
            setRequired(1, true);
            setRequired(2, true);
        }

        @Override
        public Expression getItem(int pos) {
            return values[pos];
        }

        @Override
        public void setResult(int pos, Expression item) {
            values[pos] = item;
        }

        @Override
        protected ValidationResult computeValue(int pos, Expression item) {
            return new ValidationResult(pos, model.getNames(pos));
        }

        @Override
        public ValidationResult computeResult(int pos, Expression item) {
            // Every entry is accepted: it is stored and announced, and no validation result is
            // returned.
            Expression old = getItem(pos);
            setResult(pos, item);
            notifyChanged(pos, item, old);
            return null;
        }

        @Override
        protected void recalculate() {
            values[3] = null;
            if (activeIds.contains(1) && activeIds.contains(2)) {
                // d = hypot(x, y), so x = 3 and y = 4 give 5.
                values[3] = Angle.of(Math.hypot(values[1].getValue(), values[2].getValue()));
            }
        }
    }

    @Test
    public void pointRowGivesItsCoordinatesToTheTask() {
        FormPresenterBase panel = new FormPresenterBase(null, new TaskPresenterBase() {
            {
                task = new PointDistance();
                initialize();
            }
        }, RuntimeEnvironment.getApplication()) {};

        // Four parameters show as only two rows, and the result 5 appears in row 1, so that row
        // carries d.
        assertEquals(2, panel.getItems(null).size());
        // The keys 3, counter and 4 typed into the point row give x = 3 and y = 4, as the distance
        // of 5 confirms.
        type(panel, 0, "3", "counter", "4");

        assertArrayEquals(new String[]{"5"}, panel.getItems(null).get(1).getOptions());
        assertEquals(Status.Calculated, panel.getItems(null).get(1).getState());
    }
}
