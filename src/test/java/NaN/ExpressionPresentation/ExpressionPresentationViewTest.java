/*
 * Checks the formula display path under Robolectric. BoxFactory.parse must turn each token of a
 * sample line into its box type. ExpressionPresentationView must measure larger for a longer,
 * taller formula and draw it without failing. Setting an equation system or a table again on the
 * same view must not stack bottom padding. FORMULA feeds the first two tests, so editing it
 * changes both the expected box types and the size comparison.
 */
package NaN.ExpressionPresentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import NaN.ExpressionPresentation.layout.BoxFactory;
import NaN.ExpressionPresentation.layout.BoxType;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.Symbols;

/** A formula token line is parsed by BoxFactory, laid out and drawn by ExpressionPresentationView. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPresentationViewTest {

    // a + 1/2 + √(b²)
    private static final String[] FORMULA = {
            "a", "+",
            Symbols.fractionStart, Symbols.numeratorStart, "1", Symbols.numeratorEnd,
            Symbols.denominatorStart, "2", Symbols.denominatorEnd, Symbols.fractionEnd,
            "+", Symbols.rootStart, "b", Symbols.superscriptStart, "2", Symbols.superscriptEnd, Symbols.rootEnd };

    /**
     * PaintFactory.scale is static state shared by every test in the process, so it is set again
     * before each test instead of being left to whatever ran earlier.
     */
    @Before
    public void setScale() {
        PaintFactory.scale = 2f;
    }

    @Test
    public void markersParseToTheirBoxTypes() {
        // Each entry matches FORMULA at the same index: text and operators are DEFAULT, and each
        // start or end marker has its own type, e.g. numeratorStart is COUNTERBEGIN and
        // superscriptStart is POW. expected must be at least as long as FORMULA, or the loop reads
        // past its end.
        BoxType[] expected = {
                BoxType.DEFAULT, BoxType.DEFAULT,
                BoxType.FRACTIONBEGIN, BoxType.COUNTERBEGIN, BoxType.DEFAULT, BoxType.COUNTEREND,
                BoxType.DENOMINATORBEGIN, BoxType.DEFAULT, BoxType.DENOMINATOREND, BoxType.FRACTIONEND,
                BoxType.DEFAULT, BoxType.SQRT, BoxType.DEFAULT, BoxType.POW, BoxType.DEFAULT, BoxType.POWEND, BoxType.SQRTEND };
        for (int i = 0; i < FORMULA.length; i++) {
            // The token is the assertion message, so a failure names the marker that parsed
            // wrongly.
            assertEquals(FORMULA[i], expected[i], BoxFactory.parse(FORMULA[i]));
        }
    }

    @Test
    public void viewGrowsWithTheFormula() {
        // Each view comes from show, which measures it with UNSPECIFIED specs, so the sizes
        // compared are the view's own wish with no parent limit.
        ExpressionPresentationView single = show(new String[] { "a" });
        ExpressionPresentationView formula = show(FORMULA);

        assertTrue(single.getMeasuredWidth() > 0);
        assertTrue(single.getMeasuredHeight() > 0);
        assertTrue(formula.getMeasuredWidth() > single.getMeasuredWidth());
        // the fraction stacks two lines
        assertTrue(formula.getMeasuredHeight() > single.getMeasuredHeight());
        assertEquals(formula.getMeasuredHeight(), formula.getRealHeight());

        // No pixel is inspected; drawing into a bitmap of exactly the measured size only has to
        // finish without throwing.
        Bitmap bitmap = Bitmap.createBitmap(formula.getMeasuredWidth(), formula.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        formula.draw(new Canvas(bitmap));
    }

    @Test
    public void aSystemSetAgainOrATableKeepsTheBottomPadding() {
        // x = 1, y = 2 under one brace
        String[] system = { "<equations>", "<row>", "<col>", "x", "=", "1", "<\\col>", "<\\row>",
                "<row>", "<col>", "y", "=", "2", "<\\col>", "<\\row>", "<\\equations>" };
        // A single view takes all three setExpression calls, so padding that builds up across
        // calls on one instance would fail the test.
        ExpressionPresentationView view = new ExpressionPresentationView(RuntimeEnvironment.getApplication());
        view.setPadding(0, 0, 0, 7);

        view.setExpression(system, TextStyle.Normal, false);
        view.setExpression(system, TextStyle.Normal, false);

        // After two identical calls the bottom padding is the caller's 7 plus one scaled 5, not
        // plus two.
        assertEquals(7 + PaintFactory.applyScaleInt(5), view.getPaddingBottom());

        // a table is lines too: the tangent form's circle equation over its point, as CircleProblem
        // lays them out
        String[] table = { "<table>", "<row>", "<col>", "x", "=", "1", "<\\col>", "<\\row>",
                "<row>", "<col>", "y", "=", "2", "<\\col>", "<\\row>", "<\\table>" };
        // Switching the same view to a table must leave that sum unchanged as well.
        view.setExpression(table, TextStyle.Normal, false);

        assertEquals(7 + PaintFactory.applyScaleInt(5), view.getPaddingBottom());
    }

    private static ExpressionPresentationView show(String[] tokens) {
        ExpressionPresentationView view = new ExpressionPresentationView(RuntimeEnvironment.getApplication());
        view.setExpression(tokens, TextStyle.Normal, false);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view;
    }
}
