package app.language.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.TestHost;

/** The Language screen lists the languages; a tap on a row stores it and opens the product screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {

    @org.junit.After
    public void backToPolish() {
        // The dictionary and the menu index are static: later tests read the Polish texts.
        util.Strings.setDictionary(null);
        nan.mathstudio.step.menu.MenuUtils.resetServices();
    }

    @Test
    public void listsLanguagesAndTapStoresChoice() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        LanguageFragment fragment = new LanguageFragment();
        host.show(fragment);

        RecyclerView list = host.findViewById(R.id.option_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView english = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals("English")) english = row;
        }
        english.performClick();

        String stored = host.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE).getString("language", null);
        assertEquals("English", stored);
        assertNotSame(fragment, host.getCurrentFragment());
    }
}
