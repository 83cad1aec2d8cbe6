/*
 * A single Robolectric test that starts MainActivity, scrolls the catalogue list to its end while
 * collecting the name of each row it lays out, and then compares the whole list with the
 * translated names expected. The expected list holds section headers and figures in order.
 */
package main.common.mathlab.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.Strings;

/** The start: MainActivity opens the geometry catalogue, the figure families and the figures that can be solved. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsGeometryCatalogue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView catalogue = activity.findViewById(R.id.fragment_container).findViewById(R.id.option_list);

        // The names of the rows shown, scrolling down to the end of the list.
        List<String> names = new ArrayList<>();
        while (true) {
            for (int i = 0; i < catalogue.getChildCount(); i++) {
                String name = ((TextView) catalogue.getChildAt(i).findViewById(R.id.name)).getText().toString();
                // Scrolling half a screen leaves some rows in view across steps, so names already
                // seen are skipped; two rows with the same name would therefore be listed once.
                if (!names.contains(name)) names.add(name);
            }
            // Checked only after collecting, so the last screenful is read before the loop ends.
            if (!catalogue.canScrollVertically(1)) break;
            catalogue.scrollBy(0, catalogue.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String triangle = Strings.translate("Trójkąt");
        // The 30-60-90 and 45-45-90 titles are built from the translated base name plus a fixed
        // suffix.
        assertEquals(Arrays.asList(Strings.translate("Trójkąty"), triangle, Strings.translate("Trójkąt prostokątny"),
                Strings.translate("Trójkąt równoboczny"), Strings.translate("Trójkąt równoramienny"), triangle + " 30-60-90", triangle + " 45-45-90",
                Strings.translate("Twierdzenia"), Strings.translate("Twierdzenie Pitagorasa"), Strings.translate("Twierdzenie sinusów"),
                Strings.translate("Twierdzenie cosinusów"),
                Strings.translate("Czworokąty"), Strings.translate("Prostokąt"), Strings.translate("Romb")), names);
    }
}
