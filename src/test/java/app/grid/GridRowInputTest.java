/*
 * Types keypad labels into a one-parameter GridRow through parseOptions and checks the resulting
 * tokens, the value its ExpressionSource evaluates, the pinned and error state, and that the
 * tokens draw. Each test starts from a fresh row made by type for a given ExpressionType and may
 * feed more keys afterwards. draw lays out an ExpressionPresentationView with the row's tokens and
 * source and returns its measured width. Keys act at the cursor, so the order of labels matters:
 * end leaves a root, delete removes before the cursor, and selecting a token moves the cursor
 * there.
 */
package app.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import NaN.ExpressionPresentation.ExpressionPresentationView;
import NaN.ExpressionPresentation.ExpressionSource;
import NaN.ExpressionPresentation.ExpressionToken;
import app.calc.engine.ExpressionType;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.Symbols;

/** Keypad labels typed into a parameter row (GridRow.parseOptions) through its ExpressionSource. */
@RunWith(RobolectricTestRunner.class)
public class GridRowInputTest {

    private static GridRow type(ExpressionType kind, String... keys) {
        GridRow row = new GridRow(new String[] { "a" }, new String[] { "" }, 0, false, RowState.None, "");
        row.setExpressionType(kind);
        for (String key : keys) {
            row.parseOptions(key);
        }
        return row;
    }

    private static double value(GridRow row) {
        // Evaluates the source's current expression, which is null once the row is cleared, so
        // this is called only where a full expression exists.
        return row.getTag().getExpression().getValue();
    }

    @Test
    public void keysGiveTokensThatDrawAndTheValue() {
        GridRow row = type(ExpressionType.Number, "3", ".", "5", "pow2");

        // The digits and the point merge into the single token 3.5, and pow2 adds a bracketed
        // exponent: 3.5² = 12.25.
        assertArrayEquals(new String[] { "3.5", Symbols.POW_BEGIN, "2", Symbols.POW_END }, row.getOptions());
        assertEquals(12.25, value(row), 1e-9);
        assertFalse(row.isPinned());
        assertTrue(draw(row) > 0);
    }

    /** Lays out and draws the row's tokens with their cursor as the parameter list does; the width drawn. */
    private static int draw(GridRow row) {
        ExpressionPresentationView view = new ExpressionPresentationView(RuntimeEnvironment.getApplication());
        // The row's source supplies the cursor the view draws; the width of 1000 and the true flag
        // are passed as given.
        view.setExpression(row.getOptions(), TextStyle.Normal, true, 1000, row.getTag());
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // A measured width or height of zero would make createBitmap throw, so drawing also shows
        // that the tokens take up space.
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return view.getMeasuredWidth();
    }

    @Test
    public void backspaceAndClear() {
        GridRow row = type(ExpressionType.Number, "1", "2", "delete", "sqrt", "9", "end", "+", "1");
        // 1·√9 + 1
        assertEquals(4, value(row), 1e-9);

        row.parseOptions("delete");
        row.parseOptions("delete");
        row.parseOptions("delete");
        // "1" and "+" go, then the cursor steps back into the root: 1·√9 is left
        assertEquals(3, value(row), 1e-9);

        row.parseOptions("deleteAll");
        // Clearing leaves the source empty, with no error and no expression.
        assertTrue(row.getTag().isEmpty());
        assertFalse(row.getTag().hasError());
        assertNull(row.getTag().getExpression());
    }

    @Test
    public void unbalancedOrEmptyPartGivesTheError() {
        GridRow row = type(ExpressionType.Number, "(", "2", "+", "1");
        // With the bracket still open, the multiply key returns null, pins the row and puts the
        // error text in its image name.
        assertNull(row.parseOptions(Symbols.MULTIPLY_SIGN));
        assertTrue(row.isPinned());
        assertEquals("Niepoprawna wartość", row.getImageName());

        // Closing the bracket makes the same input valid, 2 + 1 = 3, while a root with nothing
        // under it keeps the error message.
        assertEquals(3, value(type(ExpressionType.Number, "(", "2", "+", "1", ")")), 1e-9);
        assertEquals("Niepoprawna wartość", type(ExpressionType.Number, "sqrt").getTag().getErrorMessage());
    }

    @Test
    public void tapMovesTheCursor() {
        GridRow row = type(ExpressionType.Number, "2", "sqrt", "9", "end", "+", "1");
        ExpressionSource source = row.getTag();
        ExpressionToken two = source.getTokens().get(0);

        // After the first token is selected, the typed 1 turns the number into 21, giving 21·√9 +
        // 1 = 64, and the cursor stays on the second token instead of the end.
        source.setSelectedToken(two);
        row.parseOptions("1");
        // 21·√9 + 1
        assertEquals(64, value(row), 1e-9);
        assertFalse(source.isCursorAtEnd());
        assertTrue(source.getTokens().get(1).hasCursor());
    }

    @Test
    public void reciprocalTakesTheNumberBeforeIt() {
        // The first reciprocal turns 4 into 1/4; the second has no number before it, so its
        // denominator is empty and the source reports an error until 2 fills it: 1/4 + 1/2 = 0.75.
        GridRow row = type(ExpressionType.Number, "4", "reciprocal", "+", "reciprocal");
        // the second fraction waits with the cursor in its empty denominator
        assertTrue(row.getTag().hasError());
        int open = draw(row);

        row.parseOptions("2");
        assertEquals(0.75, value(row), 1e-9);
        // Filling the denominator must not make the drawing narrower.
        assertTrue(draw(row) >= open);
    }

    @Test
    public void pointIsTwoCoordinatesInItsBrackets() {
        // A point row wraps its input in brackets and stays pinned while only one coordinate is
        // typed; counter adds the separator before the second.
        GridRow row = type(ExpressionType.TwoDimensionalPoint, "3");
        assertTrue(row.isPinned());

        row.parseOptions("counter");
        row.parseOptions("4");
        assertArrayEquals(new String[] { "(", "3", ";", "4", ")" }, row.getOptions());
        assertFalse(row.getTag().hasError());

        // the brackets stay: the end key and backspace stop inside them
        for (String key : new String[] { "end", "delete", "delete", "delete", "delete" }) {
            row.parseOptions(key);
        }
        // The four deletes outnumber the three inner tokens, so the last one stops at the opening
        // bracket, and the empty point is no longer pinned.
        assertArrayEquals(new String[] { "(", ")" }, row.getOptions());
        assertTrue(row.getTag().isEmpty());
        assertFalse(row.isPinned());
    }
}
