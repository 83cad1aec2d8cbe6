package geometry;

import static org.junit.Assert.assertEquals;

import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.grid.GridRow;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Formulas data of a figure: its formula sections with their formulas. */
@RunWith(RobolectricTestRunner.class)
public class GeometryFactoryTest {

    private static String text(String[] line) {
        return String.join("", line).replaceAll("<colorN>[^<]*<\\\\colorN>", "").replaceAll("<[^>]*>", "");
    }

    @Test
    public void rectangleFormulasListItsSectionsWithTheirFormulas() {
        List<Item> items = new GeometryFactory().create(TriangleFactory.create(ShapeType.Rectangle)).getItems();

        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            if (item instanceof EmptyItem) {
                titles.add(((EmptyItem) item).getLabel());
            }
        }
        assertEquals("[Wzory podstawowe, Wzory uzupełniające]", titles.toString());
        assertEquals("P = a · b", text(((GridRow) items.get(1)).getOptions()));
        assertEquals("Obw = 2a + 2b", text(((GridRow) items.get(2)).getOptions()));
        assertEquals(EmptyItem.class, items.get(3).getClass());
    }
}
