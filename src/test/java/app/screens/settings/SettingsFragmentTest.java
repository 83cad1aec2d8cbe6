/*
 * Drives MainActivity under Robolectric: it opens Settings through the drawer and then taps rows
 * it finds by their translated text. Choosing the dark theme row should store MODE_DARK, recreate
 * the activity with the dark accent colour and keep Settings on screen. Choosing Language and then
 * English should store the language and translate the texts. The find helpers lay out the window
 * at 480x1600, search depth-first, and climb from a matching TextView up to its list row. putBack
 * undoes the global state both tests change, so the tests do not depend on their order.
 */
package app.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calc.engine.DarkModeChecker;
import app.feature.FeatureGate;
import app.language.ui.LanguageFragment;
import main.common.mathlab.pro.MainActivity;
import main.common.mathlab.pro.R;
import nan.mathstudio.step.menu.MenuUtils;
import util.Strings;

/** Settings from the drawer: the theme mode row switches the app to dark; the Language entry changes the texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * openSettings sets this field and putBack reads it, so each test here opens Settings first.
     */
    private Activity activity;

    @After
    public void putBack() {
        // Mode, language, dictionary and menu index are kept across tests: back to light and Polish.
        FeatureGate.setMode(activity, SettingsFragment.MODE_SYSTEM);
        DarkModeChecker.enableLight();
        // Removes the stored language from the preferences file, with a synchronous commit, so the
        // next activity starts in the default language.
        activity.getSharedPreferences("NaNSolversFiles", 0).edit().remove("language").commit();
        // Clears the dictionary so that Strings.translate does not keep the English texts for the
        // tests that follow.
        Strings.setDictionary(null);
        MenuUtils.resetServices();
    }

    private ActivityController<MainActivity> openSettings() {
        // setup() takes the activity through create, start and resume. idle() then runs the work
        // posted during startup before the drawer is touched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The Settings item is looked up inside the drawer list and clicked directly, without
        // opening the drawer.
        activity.findViewById(R.id.drawer_list).findViewById(R.id.nav_settings).performClick();
        idle();
        return controller;
    }

    @Test
    public void darkModeIsStoredAndTheActivityTakesTheDarkTheme() {
        ActivityController<MainActivity> controller = openSettings();
        assertTrue(controller.get().getCurrentFragment() instanceof SettingsFragment);

        // Texts are passed through Strings.translate so the lookup matches whatever dictionary is
        // active, which after putBack is the Polish one.
        find(activity, Strings.translate("Motyw ciemny")).performClick();
        idle();

        assertEquals(SettingsFragment.MODE_DARK, FeatureGate.getMode(activity));
        assertTrue(DarkModeChecker.isDarkMode());
        // After the theme change the controller hands back the recreated instance, and
        // assertNotSame proves that a recreation took place.
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertTrue(recreated.getCurrentFragment() instanceof SettingsFragment);
        assertEquals(Strings.translate("Ustawienia"), recreated.getTitle().toString());
        TypedValue accent = new TypedValue();
        // With resolveRefs set to true, the colorAccent attribute is followed down to a colour
        // value in accent.data, which can then be compared with the dark accent resource.
        recreated.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(ContextCompat.getColor(recreated, R.color.colorAccentDark), accent.data);
        // The chosen row says so.
        TextView subtitle = find(recreated, Strings.translate("Motyw ciemny")).findViewById(R.id.description);
        assertEquals(Strings.translate("Wybrany"), subtitle.getText().toString());
    }

    @Test
    public void languageEntryOpensLanguageAndEnglishChangesTheTexts() {
        ActivityController<MainActivity> controller = openSettings();
        find(activity, Strings.translate("Wybierz język")).performClick();
        idle();
        assertTrue(controller.get().getCurrentFragment() instanceof LanguageFragment);
        // The language list shows exactly these two names, in this order, and they are not
        // translated.
        assertEquals(Arrays.asList("Polski", "English"), texts(activity.findViewById(R.id.option_list)));

        // The English row is found by its literal name, because language names are not passed
        // through the dictionary.
        find(activity, "English").performClick();
        idle();

        assertEquals("English", FeatureGate.getLanguage(activity));
        View root = activity.findViewById(R.id.fragment_container);
        // If the check fails, the message lists every text under the container.
        assertTrue(texts(root).toString(), texts(root).contains("Triangles"));
        assertTrue(texts(activity.findViewById(R.id.drawer_list)).contains("Settings"));
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and the
        // activity recreation, before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row (of the screen or the drawer) whose text is the given one, laid out first. */
    private static View find(Activity activity, String text) {
        // The decor view is measured and laid out with exact sizes so that the lists create their
        // rows before the search.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        // Only the fragment container is searched, while the error message lists the texts of the
        // whole window.
        View found = find(activity.findViewById(R.id.fragment_container), text);
        if (found == null) throw new AssertionError(text + " not in " + texts(root));
        // A list row takes the tap, not its title.
        View row = found;
        // Climbs parent by parent until the parent is a RecyclerView, or until the parent is no
        // longer a View at the top of the hierarchy.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // If no RecyclerView was found above it, the matching TextView itself is returned.
        return row.getParent() instanceof RecyclerView ? row : found;
    }

    private static View find(View view, String text) {
        // Pre-order search: the first TextView whose whole text equals the given text wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Gives null when nothing under this view matches.
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are collected in pre-order: a TextView's own text comes before its descendants',
        // and siblings follow child order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
