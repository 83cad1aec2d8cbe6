/*
 * Checks that TriangleFactory builds a model for every ShapeType whose type and description match
 * the factory's title. It also checks that each model's parameter ids line up with the ordinals of
 * the enum its diagram highlights. A figure without a solver still gets a model that has a title
 * but no blocks and no parameters.
 */
package app.triangle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.calc.engine.EditorContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** TaskGridActivity asks TriangleFactory for a title and a model of every ShapeType. */
public class TriangleFactoryTest {

    @Test
    public void everyShapeTypeHasATitleAndAModelOfItsType() {
        for (ShapeType type : ShapeType.values()) {
            String title = TriangleFactory.title(type);
            assertNotNull(type.name(), title);
            assertFalse(type.name(), title.isEmpty());

            TriangleBase model = TriangleFactory.create(type);
            // The model reports the type it was built for, and its description is the same text as
            // the title.
            assertEquals(type, model.getShapeType());
            assertEquals(title, model.getDescription());
        }
    }

    /** Parameter id i of the figure's model is the element its diagram highlights: diagramModes[i]. */
    private static void assertSlots(ShapeType type, Enum<?>[] diagramModes, String... symbols) {
        EditorContext model = TriangleFactory.create(type).getModel();
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Enum<?> mode : diagramModes) {
            // symbols is indexed by ordinal, so it must list the names in the enum's declaration
            // order.
            expected.add(mode.name() + "=" + symbols[mode.ordinal()]);
            shown.add(mode.name() + "=" + String.join("", model.getParameter(mode.ordinal()).getNames()));
        }
        assertEquals(expected, shown);
        // Equal counts mean the model has no parameter beyond the enum's constants.
        assertEquals(diagramModes.length, model.getIds().size());
    }

    @Test
    public void parameterIdsFollowTheEnumTheirDiagramHighlights() {
        // ChartContainer.setSelectedVariable(id) sets the ShapeViewFactory view's mode to values()[id]
        assertSlots(ShapeType.Triangle, TriangleElement2.values(), "a", "b", "c", "Obw", "P",
                "h<sub>a<\\sub>", "h<sub>b<\\sub>", "h<sub>c<\\sub>", "α", "β", "γ", "p", "r", "R",
                "sin α", "sin β", "sin γ", "cos α", "cos β", "cos γ",
                "m<sub>a<\\sub>", "m<sub>b<\\sub>", "m<sub>c<\\sub>", "c<sub>a<\\sub>", "c<sub>b<\\sub>");
        assertSlots(ShapeType.Rectangle, FigureParameter.values(), "a", "b", "d", "P", "Obw", "α", "β");
        assertSlots(ShapeType.Rhombus, RhombusProperty.values(), "a", "d<sub>1<\\sub>", "d<sub>2<\\sub>", "P", "Obw", "α", "β", "h");
    }

    @Test
    public void figureWithoutSolverGetsItsTitleAndNoFormulaBlocks() {
        TriangleBase kite = TriangleFactory.create(ShapeType.Kite);

        assertEquals("Deltoid", kite.getDescription());
        assertNull(kite.getAdditionalBlocks());
        // There is no parameter at id 0 either.
        assertNull(kite.getParameter(0));
    }
}
