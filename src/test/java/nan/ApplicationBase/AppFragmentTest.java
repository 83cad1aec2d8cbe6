package nan.ApplicationBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import main.common.mathlab.pro.R;
import screens.FragmentType;
import screens.Screen;

/** The toolbar's Search action, which every screen inherits, asks the host for the Search screen. */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

    @Test
    public void searchActionOpensSearchScreen() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        BaseActivityTest.Page page = BaseActivityTest.Page.of("Geometria", FragmentType.MainFragment, true);
        host.show(page);

        Menu menu = new MenuBuilder(host);
        page.onCreateOptionsMenu(menu, host.getMenuInflater());
        assertEquals("Szukaj", menu.findItem(R.id.action_search).getTitle().toString());

        assertTrue(page.onOptionsItemSelected(menu.findItem(R.id.action_search)));
        assertEquals(Screen.Search, host.requestedScreen);
    }
}
