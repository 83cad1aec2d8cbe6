/*
 * Builds a quadratic header card under Robolectric. It checks that the card's icon stays hidden
 * until all three coefficient rows are filled, and that the graphic is fixed and not zoomable.
 * Values go in as key presses on the selected row.
 */
package app.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import app.circle.QuadraticFunction;
import app.core.view.ConstructionPanel;

import main.common.mathlab.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quadratic header card above the panel's rows is re-drawn as values are typed. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionCardTest {

    @Test
    public void headerCardShowsItsIconOnceTheFunctionIsSolvable() {
        Context context = RuntimeEnvironment.getApplication();
        // The app theme is set on the context before any view is built from it.
        context.setTheme(R.style.AppTheme);
        ConstructionPanel panel = new ExpressionCard(new ExpressionPresentationCard(context),
                new ExpressionModelCard(QuadraticFunction.FormType.Standard, context), context);
        View icon = panel.getGraphicView().findViewById(R.id.icon);
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(panel.isFixedGraphic());
        assertFalse(panel.isZoomable());

        // Each inner array holds the keys for one row; the minus sign is its own key, pressed
        // before the 3.
        String[][] coefficients = {{"1"}, {"-", "3"}, {"2"}};
        for (int row = 0; row < coefficients.length; row++) {
            // Rows are selected in list order, so entry i of the array fills item i.
            panel.setSelectedItem(panel.getItems(null).get(row));
            for (String key : coefficients[row]) panel.enterKey(key);
        }

        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
