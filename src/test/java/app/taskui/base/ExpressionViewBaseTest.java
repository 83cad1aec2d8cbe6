/*
 * A minimal CalcBase subclass supplies one titled formula section and one empty section, and
 * ExpressionViewBase turns these sections into screen rows. The first test expects a header row
 * and a highlighted formula row, with the empty section adding no rows. The second expects that
 * EmptyExpressionView gives the same formula row without the highlight.
 */
package app.taskui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calc.engine.CalcBase;
import app.calc.engine.EditorContext;
import app.calc.engine.TextTransform;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.Item;
import app.core.presentation.ItemKind;
import app.taskui.freeform.EmptyExpressionView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task's formula blocks become the rows of the Formulas screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionViewBaseTest {

    /** Only here to give formula blocks: one block with the area of a rectangle, which names S. */
    private static class RectangleFormulas extends CalcBase {
        RectangleFormulas() {
            model = new EditorContext();
            // Registers parameter 0 under the name S, the symbol the area formula starts with.
            model.addParameter(0, new String[]{"S"}, TextTransform.Blue);
        }

        /**
         * Stubs with no behaviour: the tests only read the formula blocks.
         */
        @Override public Expression getItem(int pos) { return null; }
        @Override public void setResult(int pos, Expression item) { }
        @Override protected ValidationResult computeValue(int pos, Expression item) { return null; }
        @Override public ValidationResult computeResult(int pos, Expression item) { return null; }
        @Override protected void recalculate() { }

        @Override
        public ArrayList<Section> getAdditionalBlocks() {
            Section area = new Section();
            area.setTitle("Pole");
            // The formula tokens, which the test expects unchanged as the options of the formula
            // row.
            area.addStep(new Step(new String[]{"S", "=", "a", "·", "b"}, 0, 0, 0));
            ArrayList<Section> blocks = new ArrayList<>();
            blocks.add(area);
            // A section with no title and no steps. The row count of 2 shows that it adds nothing.
            blocks.add(new Section());
            return blocks;
        }
    }

    @Test
    public void formulaBlocksBecomeTitleAndFormulaRows() {
        // ExpressionViewBase is created through an anonymous subclass that overrides nothing.
        List<Item> rows = new ExpressionViewBase(new RectangleFormulas()) {}.getItems();

        assertEquals(2, rows.size());
        assertEquals(ItemKind.Header, rows.get(0).getKind());
        assertEquals("Pole", rows.get(0).getLabel());
        assertArrayEquals(new String[]{"S", "=", "a", "·", "b"}, rows.get(1).getOptions());
        assertTrue(rows.get(1).isHighlighted());
    }

    @Test
    public void formulasOfTheLineTaskViewDoNotOpenTheirDetail() {
        List<Item> rows = new EmptyExpressionView(new RectangleFormulas()).getItems();

        assertFalse(rows.get(1).isHighlighted());
    }
}
