/*
 * Fills a RectangleFigure with sides 3 and 4 and builds the Solution data with Area as the chosen
 * parameter. It then checks that asking for the Perimeter option's steps still gives the perimeter
 * working. lines turns the step items into plain text so they can be compared.
 */
package app.screens.solution;

import static org.junit.Assert.assertEquals;

import app.calc.engine.formula.Angle;
import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.core.presentation.ItemKind;
import app.triangle3.FigureParameter;
import app.triangle3.RectangleFigure;
import core.features.FeatureKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Solution screen's data for a computed value of a figure: the steps of another option. */
@RunWith(RobolectricTestRunner.class)
public class SolutionBuilderTest {

    private static List<String> lines(List<Item> items) {
        List<String> lines = new ArrayList<>();
        for (Item item : items) {
            // Headers become "# label". Any other item has its options joined, loses each whole
            // <colorN>…<\colorN> span (the doubled backslash in the pattern matches one literal
            // backslash), and then loses any remaining tags.
            lines.add(item.getKind() == ItemKind.Header ? "# " + item.getLabel()
                    : String.join("", item.getOptions()).replaceAll("<colorN>[^<]*<\\\\colorN>", "").replaceAll("<[^>]*>", ""));
        }
        return lines;
    }

    @Test
    public void anotherOptionGivesThatParametersSteps() {
        RectangleFigure rectangle = new RectangleFigure();
        rectangle.computeResult(FigureParameter.SideA.ordinal(), new Angle(3));
        rectangle.computeResult(FigureParameter.SideB.ordinal(), new Angle(4));

        ConstructionWidget solution = SolutionBuilder.build(FeatureKey.GeometrySolver.ordinal(), -1, rectangle, RuntimeEnvironment.getApplication(), FigureParameter.Area.ordinal(), null);

        // The perimeter is 2·(3+4) = 14. The fourth plain line of its steps is expected to be the
        // result line.
        assertEquals("Obw = 14", lines(solution.getStepsForOption(FigureParameter.Perimeter.ordinal())).get(3));
    }
}
