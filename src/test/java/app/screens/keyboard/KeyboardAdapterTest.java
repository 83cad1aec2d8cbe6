package app.screens.keyboard;

import static org.junit.Assert.assertArrayEquals;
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
import nan.ApplicationBase.ItemListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keypad of the Presentation screen: its cells, their clicks and what they type. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAdapterTest {

    private ConstructionPanel panel;
    private List<Key> keys;
    private KeyboardAdapter adapter;
    private RecyclerView keyboard;

    @Before
    public void setUp() {
        panel = new PresenterFactory().buildPresenter(LineTask.Form.SlopeIntercept, RuntimeEnvironment.getApplication());
        keys = new DefaultKeyLayoutFactory().createLayout(panel.getModel().getKeyboardMode(), panel.getModel().getKeyboardOptions(), true).getKeys(1);
        adapter = new KeyboardAdapter(keys);
        // As PresentationFragment.handleKeyboardAction does for a key that is not a navigation key.
        adapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                panel.enterKey(keys.get(position).getLabel());
            }
        });
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        keyboard = new RecyclerView(context);
        keyboard.setLayoutManager(new GridLayoutManager(context, 7));
        keyboard.setAdapter(adapter);
        FrameLayout root = new FrameLayout(context);
        root.addView(keyboard, new FrameLayout.LayoutParams(700, 2000));
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 2000);
    }

    private View cell(String label) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getLabel().equals(label)) {
                return keyboard.getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError(label);
    }

    private void type(int row, String... labels) {
        panel.setSelectedItem(panel.getItems(null).get(row));
        for (String label : labels) {
            cell(label).performClick();
        }
    }

    @Test
    public void typingOnTheKeysFillsTheSelectedParameterAndTheSolverRecomputes() {
        type(0, "2");
        type(1, "-", "4");
        type(2, "3");

        assertArrayEquals(new String[]{"2"}, panel.getItems(null).get(3).getOptions());
    }

    @Test
    public void keysShowTheirTextAndImageKeysTheirSymbol() {
        assertTrue(((TextView) cell("7").findViewById(R.id.key_text)).getText().toString().equals("7"));
        assertTrue(((TextView) cell("pow2").findViewById(R.id.key_text)).getText().toString().equals("x\u00B2"));
        assertTrue(cell("").getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aDisabledKeypadKeepsOnlyNavigationAnswering() {
        adapter.setEnabled(false);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 700, 2000);

        assertFalse(cell("7").isEnabled());
        assertFalse(cell("deleteAll").isEnabled());
        assertTrue(cell("down").isEnabled());
    }
}
