package presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.geometry.ChartContainer;
import app.triangle3.ShapeType;
import app.triangle3.TriangleElement2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The panel of a figure opened from the catalogue: values typed on the keypad, values solved. */
@RunWith(RobolectricTestRunner.class)
public class GeometryPresenterFactoryTest {

    private static Item row(ConstructionPanel panel, TriangleElement2 element) {
        for (Item item : panel.getItems(null)) {
            if (item.getIndex() == element.ordinal()) {
                return item;
            }
        }
        throw new AssertionError(element.name());
    }

    private static void enter(ConstructionPanel panel, TriangleElement2 element, String value) {
        panel.setSelectedItem(row(panel, element));
        panel.enterKey(value);
    }

    @Test
    public void rightTriangleLegsThreeAndFourGiveHypotenuseFiveAndAreaSix() {
        ConstructionPanel panel = new GeometryPresenterFactory().create(ShapeType.RightTriangle, RuntimeEnvironment.getApplication());
        enter(panel, TriangleElement2.SideA, "3");
        enter(panel, TriangleElement2.SideB, "4");

        assertEquals("5", String.join("", row(panel, TriangleElement2.SideC).getOptions()));
        assertEquals(Status.Calculated, row(panel, TriangleElement2.SideC).getState());
        assertEquals("6", String.join("", row(panel, TriangleElement2.Area).getOptions()));
        assertTrue(panel.getGraphicView() instanceof ChartContainer);
    }

    @Test
    public void anAngleOutOfRangeShowsTheError() {
        ConstructionPanel panel = new GeometryPresenterFactory().create(ShapeType.RightTriangle, RuntimeEnvironment.getApplication());
        enter(panel, TriangleElement2.Alpha, "95");

        Item alpha = row(panel, TriangleElement2.Alpha);
        assertEquals(Status.Error, alpha.getState());
        assertEquals("Wartość musi być mniejsza niż 90", alpha.getImageName());
    }
}
