/*
 * Checks the quadratic function screen: it builds the panel for a form through
 * ParameterSolverFactory, types keys row by row, then asks SolutionBuilder for the widget of the
 * overview or of one parameter. Step texts are compared with colour marks and spaces removed. The
 * graph view from the overview is also measured, laid out and drawn.
 */
package quadratic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.calc.engine.widget.ConstructionWidget;
import app.circle.QuadraticFunction;
import app.circle.QuadraticParameter;
import app.core.presentation.Item;
import app.core.view.ConstructionPanel;
import app.parameters.list.ParameterSolverFactory;
import app.screens.solution.SolutionBuilder;
import core.features.FeatureKey;
import util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quadratic function screen: the panel ParameterSolverFactory builds for a form and the list SolutionBuilder shows. */
@RunWith(RobolectricTestRunner.class)
public class QuadraticFunctionScreenTest {

    private static ConstructionPanel panel(String[][] keys) {
        // Uses the standard form when no form is given.
        return panel(QuadraticFunction.FormType.Standard, keys);
    }

    private static ConstructionPanel panel(QuadraticFunction.FormType form, String[][] keys) {
        ConstructionPanel panel = ParameterSolverFactory.createSolver(form.ordinal(), FeatureKey.QuadraticFunction.ordinal(), RuntimeEnvironment.getApplication());
        // keys[row] goes to the panel's row at that index, and each string is a separate key, so
        // {"-", "3"} enters −3.
        for (int row = 0; row < keys.length; row++) {
            panel.setSelectedItem(panel.getItems(null).get(row));
            for (String key : keys[row]) panel.enterKey(key);
        }
        return panel;
    }

    /** What the Solution screen shows for a parameter (-1: the overview). */
    private static ConstructionWidget shown(app.calc.engine.CalcBase model, int parameter) {
        return SolutionBuilder.build(FeatureKey.QuadraticFunction.ordinal(), -1, model, RuntimeEnvironment.getApplication(), parameter, null);
    }

    /** The texts of the shown step items, colour marks left out. */
    private static List<String> texts(ConstructionWidget widget) {
        List<String> texts = new ArrayList<>();
        for (Item item : widget.getSteps()) {
            // Drops "<colorN>" number tags and "<\color>" closing tags so only the plain formula
            // is compared.
            texts.add(String.join("", item.getOptions())
                    .replaceAll("<colorN>-?\\d+<\\\\colorN>|<\\\\color>", "").replace(" ", ""));
        }
        return texts;
    }

    @Test
    public void standardFormShowsBothRootsWithTheirSolutionAndDrawsTheParabola() {
        // a = 1, b = −3, c = 2: Δ = 9 − 8 = 1, x₁ = (3 + 1)/2 = 2, x₂ = (3 − 1)/2 = 1, so f(x) =
        // (x − 2)·(x − 1).
        ConstructionPanel panel = panel(new String[][]{{"1"}, {"-", "3"}, {"2"}});
        QuadraticFunction function = (QuadraticFunction) panel.getModel();
        assertEquals(2, function.getRoot1().getValue(), 1e-9);
        assertEquals(1, function.getRoot2().getValue(), 1e-9);

        ConstructionWidget overview = shown(function, -1);
        List<String> shown = texts(overview);
        assertTrue(shown.contains("x<sub>1<\\sub>=2"));
        assertTrue(shown.contains("x<sub>2<\\sub>=1"));
        assertTrue(shown.contains("f(x)=(x-2)·(x-1)"));

        List<String> solution = texts(shown(function, QuadraticParameter.Root1.ordinal()));
        // The third step shows the root formula with the coefficients substituted.
        assertEquals("x<sub>1<\\sub>=<frac><counter>-(-3)+1<\\counter><denominator>2*1<\\denominator><\\frac>", solution.get(2));
        assertEquals("x<sub>1<\\sub>=2", solution.get(solution.size() - 1));

        View view = overview.getGraphicView();
        assertTrue(view instanceof QuadraticGraphView);
        QuadraticGraphView graph = (QuadraticGraphView) view;
        // The graph's roots follow the model's order, x₁ then x₂.
        assertArrayEquals(new double[]{2, 1}, graph.roots(), 1e-9);
        assertEquals(0, graph.valueAt(2), 1e-9);
        // The width is exact and the height unspecified, so a height of 600 means the view sizes
        // its height from its width.
        graph.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        graph.layout(0, 0, graph.getMeasuredWidth(), graph.getMeasuredHeight());
        assertEquals(600, graph.getHeight());
        // Drawing onto a bitmap only has to finish without throwing.
        graph.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));

        // f(x) is only calculated (marked): its row takes no key, and the overview stays
        for (Item row : panel.getItems(null)) if (row.getLabel().equals(Strings.translate("Wartość funkcji w x"))) panel.setSelectedItem(row);
        panel.enterKey("5");
        // The overview must still list x₁ after the key.
        assertTrue(texts(shown(function, -1)).contains("x<sub>1<\\sub>=2"));
    }

    @Test
    public void negativeDiscriminantMarksNoRootsAndListsNone() {
        // a = 1, b = 0, c = 1: Δ = 0 − 4 = −4 < 0, so there are no real roots.
        ConstructionPanel panel = panel(new String[][]{{"1"}, {"0"}, {"1"}});
        ConstructionWidget overview = shown(panel.getModel(), -1);
        for (String text : texts(overview)) {
            assertTrue(text, !text.startsWith("x<sub>1<\\sub>="));
        }
        // The graph receives no roots either.
        assertEquals(0, ((QuadraticGraphView) overview.getGraphicView()).roots().length);
    }
}
