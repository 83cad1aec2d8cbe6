package nan.ApplicationBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.search2.SearchFragment;
import main.common.mathlab.pro.MainActivity;
import main.common.mathlab.pro.R;
import util.Strings;

/** The toolbar's Search action, which every screen inherits, opens the Search screen. */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

    @Test
    public void searchActionOpensSearchScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Strings.translate("Szukaj"), toolbar.getMenu().findItem(R.id.action_search).getTitle().toString());

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof SearchFragment);
        assertEquals(Strings.translate("Szukaj"), activity.getTitle().toString());
    }
}
