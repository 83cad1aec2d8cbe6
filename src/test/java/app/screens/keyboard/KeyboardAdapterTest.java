/*
 * Builds the keypad for the slope-intercept line task from its model's keyboard mode and options,
 * binds those keys through KeyboardAdapter into a seven-column grid, and lays the grid out at a
 * fixed size so every cell exists as a view. setUp must run before each test, and cell maps a key
 * label to its adapter position and then to the laid-out view there. One test checks what the
 * cells show. The other checks that after disabling the adapter, digit and delete-all cells stop
 * answering while the down key stays enabled.
 */
package app.screens.keyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle.LineTask;
import app.core.view.ConstructionPanel;
import app.taskui.PresenterFactory;
import c.b.keypad.DefaultKeyLayoutFactory;
import c.b.keypad.Key;
import main.common.mathlab.pro.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keypad of the Presentation screen: its cells and which of them answer. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAdapterTest {

    private ConstructionPanel panel;
    private List<Key> keys;
    private KeyboardAdapter adapter;
    private RecyclerView keyboard;

    @Before
    public void setUp() {
        panel = new PresenterFactory().buildPresenter(LineTask.Form.SlopeIntercept, RuntimeEnvironment.getApplication());
        // The order of this list is the adapter's position order, and cell relies on that to turn
        // a label into a position.
        keys = new DefaultKeyLayoutFactory().createLayout(panel.getModel().getKeyboardMode(), panel.getModel().getKeyboardOptions(), true).getKeys(1);
        adapter = new KeyboardAdapter(keys);
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        keyboard = new RecyclerView(context);
        // Seven columns inside a 700-pixel-wide parent give each cell a width of 100 pixels.
        keyboard.setLayoutManager(new GridLayoutManager(context, 7));
        keyboard.setAdapter(adapter);
        FrameLayout root = new FrameLayout(context);
        // A RecyclerView creates item views only while it is laid out, so the grid gets a fixed
        // 700x2000 box that is tall enough for the cells the tests look up.
        root.addView(keyboard, new FrameLayout.LayoutParams(700, 2000));
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 2000);
    }

    /**
     * The first key whose label matches wins. findViewByPosition gives null for a position that
     * has not been laid out, so a key below the visible area would fail with a
     * NullPointerException.
     */
    private View cell(String label) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getLabel().equals(label)) {
                return keyboard.getLayoutManager().findViewByPosition(i);
            }
        }
        // An unknown label fails the test, with the label as the message.
        throw new AssertionError(label);
    }

    @Test
    public void keysShowTheirTextAndImageKeysTheirSymbol() {
        assertTrue(((TextView) cell("7").findViewById(R.id.key_text)).getText().toString().equals("7"));
        // The pow2 key's text view shows x² rather than its label.
        assertTrue(((TextView) cell("pow2").findViewById(R.id.key_text)).getText().toString().equals("x\u00B2"));
        // The key with an empty label stays in the grid as an invisible cell.
        assertTrue(cell("").getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aDisabledKeypadKeepsOnlyNavigationAnswering() {
        adapter.setEnabled(false);
        // The grid is measured and laid out again so that any rebinding the adapter asked for in
        // setEnabled reaches the cells before they are read.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 700, 2000);

        assertFalse(cell("7").isEnabled());
        assertFalse(cell("deleteAll").isEnabled());
        assertTrue(cell("down").isEnabled());
    }
}
