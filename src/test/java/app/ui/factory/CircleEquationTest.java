/*
 * Builds the circle-equation panel for a form, types a value into each row, then renders
 * SolutionBuilder's result widget and reads its blocks by title. Blocks come from the widget's
 * step items: an EmptyItem opens a block under its label, and the items after it are that block's
 * lines. The tests cover the standard and general forms, tangents from a point outside the circle
 * and on it, and the panel's derived rows.
 */
package app.ui.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calc.engine.widget.ConstructionWidget;
import app.circle.CircleProblem;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import app.screens.solution.SolutionBuilder;
import core.features.FeatureKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle equation screen: the panel ParameterSolverFactory builds for a form and the result list SolutionBuilder shows. */
@RunWith(RobolectricTestRunner.class)
public class CircleEquationTest {

    private static ConstructionPanel panel(CircleProblem.CircleForm form, String... values) {
        // The solver is chosen by the form's ordinal and the CircleEquation feature's ordinal.
        ConstructionPanel panel = ParameterSolverFactory.createSolver(form.ordinal(), FeatureKey.CircleEquation.ordinal(), RuntimeEnvironment.getApplication());
        for (int row = 0; row < values.length; row++) {
            panel.setSelectedItem(panel.getItems(null).get(row));
            // Each value goes in as one key string, "-2" included, to the row at the same index.
            panel.enterKey(values[row]);
        }
        return panel;
    }

    private static ConstructionWidget results(ConstructionPanel panel) {
        // Each call runs SolutionBuilder again on the panel's current model.
        return SolutionBuilder.build(FeatureKey.CircleEquation.ordinal(), -1, panel.getModel(), RuntimeEnvironment.getApplication(), -1, null);
    }

    /** Each shown block's title with the texts of its steps, colour marks left out. */
    private static LinkedHashMap<String, List<String>> blocks(ConstructionPanel panel) {
        ConstructionWidget widget = results(panel);
        LinkedHashMap<String, List<String>> blocks = new LinkedHashMap<>();
        List<String> steps = null;
        for (Item item : widget.getSteps()) {
            // Items before the first EmptyItem belong to no block and are skipped. A repeated
            // title would replace the earlier block's lines.
            if (item instanceof EmptyItem) {
                steps = new ArrayList<>();
                blocks.put(item.getLabel(), steps);
            } else if (steps != null) {
                // Colour numbers (negative ones too), closing colour tags and all spaces are
                // removed, so lines compare as compact strings such as "a=2".
                steps.add(String.join("", item.getOptions())
                        .replaceAll("<colorN>-?\\d+<\\\\colorN>|<\\\\color>", "").replace(" ", ""));
            }
        }
        return blocks;
    }

    private static String last(List<String> steps) {
        return steps.get(steps.size() - 1);
    }

    @Test
    public void standardFormGivesCentreRadiusAreaAndGeneralForm() {
        ConstructionPanel panel = panel(CircleProblem.CircleForm.Standard, "1", "-2", "3");
        CircleProblem problem = (CircleProblem) panel.getModel();
        LinkedHashMap<String, List<String>> blocks = blocks(panel);

        // Centre (1, -2) and r = 3 give (x - 1)² + (y + 2)² = 9. Expanding gives 1 + 4 - 9 = -4 as
        // the constant of the general form.
        assertEquals("S=(1,-2)", last(blocks.get("Środek okręgu")));
        assertEquals("(x-1)<pow>2<\\pow>+(y+2)<pow>2<\\pow>=9", last(blocks.get("Postać kanoniczna")));
        assertEquals("x<pow>2<\\pow>+y<pow>2<\\pow>-2x+4y-4=0", last(blocks.get("Postać ogólna")));
        // Row 6 of the panel shows the area πr² = 9π.
        assertEquals("9\u03c0", String.join("", panel.getItems(null).get(6).getOptions()));
        assertEquals(9 * Math.PI, problem.getItem(app.circle.CircleParameter.Area.ordinal()).getValue(), 1e-9);
        assertEquals(3, problem.getRadiusValue(), 1e-9);
    }

    @Test
    public void generalFormGivesTheCentreAndRadiusWorkedOut() {
        List<String> steps = blocks(panel(CircleProblem.CircleForm.General, "4", "6", "9")).get("Postać kanoniczna");

        // a = A/2 is a closed fraction, then a = 2; r = √(2² + 3² - 9) = 2
        assertTrue(steps.toString(), steps.contains("a=<frac><counter>4<\\counter><denominator>2<\\denominator><\\frac>"));
        assertTrue(steps.toString(), steps.contains("a=2"));
        assertTrue(steps.toString(), steps.contains("r=2"));
        // x² + y² - 2x - 2y + 2 = 0 is the point (1, 1): r = √0 = 0
        assertTrue(blocks(panel(CircleProblem.CircleForm.General, "2", "2", "2")).get("Postać kanoniczna").contains("r=0"));
    }

    @Test
    public void twoTangentsFromAPointOutsideTheCircle() {
        // x² + y² = 25 from (7, 1): 25(a² + 1) = (1 - 7a)², so a = -3/4 or 4/3
        List<String> steps = blocks(panel(CircleProblem.CircleForm.Tangent, "0", "0", "5", "7", "1")).get("Równanie stycznej przechodzącej przez punkt");

        // The two tangent lines come last, slope -3/4 first. A line through (7, 1) is y = ax + 1 -
        // 7a, which gives intercepts 25/4 and -25/3.
        assertEquals("y=-<frac><counter>3x<\\counter><denominator>4<\\denominator><\\frac>+<frac><counter>25<\\counter><denominator>4<\\denominator><\\frac>", steps.get(steps.size() - 2));
        assertEquals("y=<frac><counter>4x<\\counter><denominator>3<\\denominator><\\frac>-<frac><counter>25<\\counter><denominator>3<\\denominator><\\frac>", last(steps));
    }

    @Test
    public void tangentThroughAPointOnTheCircleIsVertical() {
        ConstructionPanel panel = panel(CircleProblem.CircleForm.Tangent, "1", "-2", "3", "4", "-2");
        List<String> steps = blocks(panel).get("Równanie stycznej przechodzącej przez punkt");

        // (4, -2) lies on the circle, since (4 - 1)² + 0² = 9. The radius to that point is
        // horizontal, so the tangent is x = 4, and the step text is compared with its spaces
        // removed.
        assertTrue(steps.contains("Punktleżynaokręgu"));
        assertEquals("x=4", last(steps));
        assertTrue(results(panel).getGraphicView() instanceof app.graphics.GraphView);
    }
}
