/*
 * Builds linear function panels through ParameterSolverFactory for a LineTask form, types one
 * value into each leading row in order, and asks SolutionBuilder for the result widget. blocks
 * splits the widget's steps into titled blocks at each EmptyItem and strips colour marks and
 * spaces, so each test compares the last line of a named block. The cases are slope-intercept,
 * zero slope, two points, general form, a vertical line and a repeated point.
 */
package app.taskui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.widget.ConstructionWidget;
import app.circle.LineTask;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import app.screens.solution.SolutionBuilder;
import app.ui.ConstructionCanvas;
import core.features.FeatureKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linear function screen: the panel ParameterSolverFactory builds for a form and the result list SolutionBuilder shows. */
@RunWith(RobolectricTestRunner.class)
public class LinearFunctionTest {

    private static ConstructionPanel panel(LineTask.Form form, String... values) {
        ConstructionPanel panel = ParameterSolverFactory.createSolver(form.ordinal(), FeatureKey.LinearFunction.ordinal(), RuntimeEnvironment.getApplication());
        for (int row = 0; row < values.length; row++) {
            // The row at this index is selected first, so the value that follows goes into that
            // row. Values fill the rows in the order getItems(null) returns them.
            panel.setSelectedItem(panel.getItems(null).get(row));
            panel.enterKey(values[row]);
        }
        return panel;
    }

    private static ConstructionWidget results(ConstructionPanel panel) {
        return SolutionBuilder.build(FeatureKey.LinearFunction.ordinal(), -1, panel.getModel(), RuntimeEnvironment.getApplication(), -1, null);
    }

    /** Each shown block's title with the texts of its steps, colour marks left out. */
    private static LinkedHashMap<String, List<String>> blocks(ConstructionWidget widget) {
        LinkedHashMap<String, List<String>> blocks = new LinkedHashMap<>();
        List<String> steps = null;
        for (Item item : widget.getSteps()) {
            // Each EmptyItem opens a new block keyed by its label. The steps list stays null until
            // then, so the first item is expected to be an EmptyItem.
            if (item instanceof EmptyItem) {
                steps = new ArrayList<>();
                blocks.put(item.getLabel(), steps);
            } else {
                steps.add(String.join("", item.getOptions())
                        .replaceAll("<colorN>-?\\d+<\\\\colorN>|<\\\\color>", "").replace(" ", ""));
            }
        }
        return blocks;
    }

    private static String last(List<String> steps) {
        // Gives the last step of a block. An empty block would throw.
        return steps.get(steps.size() - 1);
    }

    @Test
    public void slopeInterceptGivesRootInterceptMonotonicityValueAndDrawsTheLine() {
        // With a=2, b=-4 and x=3: the root is 4/2 = 2, the OY point is (0,-4), the line rises (↗),
        // the general form is 2x-y-4=0, and f(3) = 6-4 = 2. Row 3 then shows that computed 2.
        ConstructionPanel panel = panel(LineTask.Form.SlopeIntercept, "2", "-4", "3");
        ConstructionWidget widget = results(panel);
        LinkedHashMap<String, List<String>> blocks = blocks(widget);

        assertEquals("x<sub>0<\\sub>=2", last(blocks.get("Pierwiastki")));
        assertEquals("P=(0,-4)", last(blocks.get("Punkt przecięcia z OY")));
        assertTrue(last(blocks.get("Monotoniczność")).contains("\u2197"));
        assertEquals("2x-y-4=0", last(blocks.get("Postać ogólna")));
        assertEquals("f(3)=2", last(blocks.get("Wartość funkcji w x")));
        assertArrayEquals(new String[]{"2"}, panel.getItems(null).get(3).getOptions());
        assertTrue(widget.getGraphicView() instanceof ConstructionCanvas);
    }

    @Test
    public void zeroSlopeIsConstantWithoutRoots() {
        // With a=0 and b=3 the function is constant (→) and has no real roots.
        LinkedHashMap<String, List<String>> blocks = blocks(results(panel(LineTask.Form.SlopeIntercept, "0", "3")));

        assertEquals("Brakpierwiastkówrzeczywistych", last(blocks.get("Pierwiastki")));
        assertTrue(last(blocks.get("Monotoniczność")).contains("\u2192"));
    }

    @Test
    public void twoPointsGiveTheSlopeInterceptForm() {
        // For the points (0,1) and (2,5), the slope is (5-1)/(2-0) = 2 and b = 1-2·0 = 1, which
        // gives f(x)=2x+1.
        LinkedHashMap<String, List<String>> blocks = blocks(results(panel(LineTask.Form.TwoPoints, "0", "1", "2", "5")));

        assertEquals("f(x)=2x+1", last(blocks.get("Równanie prostej przechodzącej przez 2 punkty")));
        assertEquals("2x-y+1=0", last(blocks.get("Postać ogólna")));
        // b = 1 - 2·0, the midpoint and the distance are shown worked out, not as 0+1, ((0+2)·½, (1+5)·½) and √20
        assertEquals("P=(0,1)", last(blocks.get("Punkt przecięcia z OY")));
        // The midpoint is ((0+2)/2, (1+5)/2) = (1,3), and the distance is √(2²+4²) = √20 = 2√5.
        assertEquals("S=(1,3)", last(blocks.get("Środek odcinka")));
        assertEquals("d=2<sqrt>5<\\sqrt>", last(blocks.get("Odległość między dwoma punktami")));
    }

    @Test
    public void generalFormConvertsToSlopeIntercept() {
        // The inputs 2, -1 and 3 describe 2x-y+3=0, which solves to y=2x+3.
        LinkedHashMap<String, List<String>> blocks = blocks(results(panel(LineTask.Form.General, "2", "-1", "3")));

        assertEquals("f(x)=2x+3", last(blocks.get("Postać kierunkowa")));
    }

    @Test
    public void equalXGivesAVerticalLineWithoutSlopeOrGraph() {
        // Both x values are 1, so the line is x=1. It has no slope-intercept form, so the OY block
        // and the graph are absent.
        ConstructionWidget widget = results(panel(LineTask.Form.TwoPoints, "1", "1", "1", "5"));
        LinkedHashMap<String, List<String>> blocks = blocks(widget);

        assertEquals("x=1", last(blocks.get("Równanie prostej przechodzącej przez 2 punkty")));
        assertEquals("x-1=0", last(blocks.get("Postać ogólna")));
        assertFalse(blocks.containsKey("Punkt przecięcia z OY"));
        assertNull(widget.getGraphicView());
    }

    @Test
    public void secondPointEqualToTheFirstIsRefused() {
        ConstructionPanel panel = panel(LineTask.Form.TwoPoints, "1", "1", "1", "1");

        // A second point equal to the first puts the panel into the error state, and the message
        // is read from row 3's image name.
        assertEquals(Status.Error, panel.getStatus());
        assertEquals("Wartość musi być różna od 1.0", panel.getItems(null).get(3).getImageName());
    }
}
