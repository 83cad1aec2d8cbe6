/*
 * Checks MainActivity's screen stack using a bare AppFragment subclass. show pushes pages, and
 * onBackPressed returns past a page marked non-persistent. Showing a page of MainFragment type
 * empties the back stack. The host's title is compared after each move, to confirm it follows the
 * current page.
 */
package nan.ApplicationBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import main.common.mathlab.pro.MainActivity;
import screens.FragmentType;

/** How the host stacks screens: a main screen is a new root, Back skips a non-persistent one. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A minimal page: its only behaviour comes from the title, fragmentType and persistent fields
     * it sets, and its view is an empty View.
     */
    public static class Page extends AppFragment {
        /**
         * Fragments must keep a public no-argument constructor because Android re-creates them by
         * reflection.
         */
        public Page() {
        }

        static Page of(String title, FragmentType type, boolean persistent) {
            Page page = new Page();
            page.title = title;
            page.fragmentType = type;
            page.persistent = persistent;
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void backSkipsNonPersistentScreenAndMainScreenDropsStack() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page catalogue = Page.of("Geometria", FragmentType.MainFragment, true);
        host.show(catalogue);
        host.show(Page.of("Szukaj", FragmentType.PreviewFragment, false));
        Page presentation = Page.of("Trójkąt", FragmentType.PreviewFragment, true);
        host.show(presentation);

        assertSame(presentation, host.getCurrentFragment());
        assertEquals("Trójkąt", host.getTitle().toString());

        // Back from the persistent presentation skips the non-persistent search page and lands on
        // the catalogue. executePendingTransactions makes the pop finish before the checks run.
        host.onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        assertSame(catalogue, host.getCurrentFragment());
        assertEquals("Geometria", host.getTitle().toString());

        host.show(Page.of("Trójkąt", FragmentType.PreviewFragment, true));
        host.show(Page.of("O programie", FragmentType.MainFragment, true));
        // Two pages are pushed after the catalogue, then a main-type page. A count of 0 shows that
        // this page became a new root rather than a further entry.
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
    }
}
