package app.triangle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
            assertEquals(type, model.getShapeType());
            assertEquals(title, model.getDescription());
        }
    }

    @Test
    public void figureWithoutSolverGetsItsTitleAndNoFormulaBlocks() {
        TriangleBase kite = TriangleFactory.create(ShapeType.Kite);

        assertEquals("Deltoid", kite.getDescription());
        assertNull(kite.getAdditionalBlocks());
        assertNull(kite.getParameter(0));
    }
}
