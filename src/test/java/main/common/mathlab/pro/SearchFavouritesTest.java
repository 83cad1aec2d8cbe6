/*
 * Robolectric tests that drive MainActivity through the toolbar Search action, the free function
 * forms it finds and the Favourites star and list. Results are checked through visible texts,
 * toast texts and the activity title. findText finds views by their text, collect gathers visible
 * texts, and list lays out the option list at a fixed size so its rows exist before they are read.
 * The free-form tests read a private field of the current fragment by reflection and take the
 * solution steps from it. After each test the favourites are cleared so stars do not carry into
 * the next test.
 */
package main.common.mathlab.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.core.view.ConstructionPanel;
import app.favorites.FavoriteStore;
import app.screens.solution.SolutionBuilder;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;
import core.features.FeatureKey;
import util.Strings;

/**
 * Search (toolbar action: type a name, ranked results, open one) and Favourites (star on the
 * Presentation menu, list from the drawer, open, un-star), from MainActivity; the function free
 * forms found by Search take the function typed on the keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFavouritesTest {

    @After
    public void dropFavourites() {
        Context context = RuntimeEnvironment.getApplication();
        // commit, not apply, writes the clear at once, before FavoriteStore.load reads the
        // preferences again.
        context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE).edit().clear().commit();
        FavoriteStore.load(context);
    }

    @Test
    public void searchRanksTypedFigureFirstAndOpensIt() {
        MainActivity activity = start();
        String name = TriangleFactory.title(ShapeType.RightTriangle);

        RecyclerView results = search(activity, name);
        // The first text of the first result row must equal the typed name, so an exact match
        // ranks first.
        assertEquals(texts(results).toString(), name, texts(results.getChildAt(0)).get(0));

        results.getChildAt(0).performClick();
        idle();
        assertEquals(name, activity.getTitle().toString());
        // "Pole" is checked as well as the title, showing that the figure's content loaded too.
        assertTrue(texts(content(activity)).contains(Strings.translate("Pole")));
    }

    @Test
    public void searchFindsLinearAndQuadraticFunctionsAndOpensThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        RecyclerView results = search(activity, Strings.translate("Funkcja liniowa"));
        assertEquals(Strings.translate("Postać kierunkowa"), texts(results.getChildAt(0)).get(0));
        results.getChildAt(0).performClick();
        idle();
        assertEquals(Strings.translate("Funkcja liniowa"), activity.getTitle().toString());
        assertTrue(texts(content(activity)).contains(Strings.translate("Współczynnik kierunkowy")));

        // Dismissed here because the steps below press Back.
        dismissTutorial(activity);
        // After a turn of the screen it opens as before, its read-only mark in the chosen language too.
        List<String> shown = texts(content(activity));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity.onBackPressed();
        idle();
        search(activity, Strings.translate("Funkcja liniowa")).getChildAt(0).performClick();
        idle();
        assertEquals(shown, texts(content(activity)));
        activity.onBackPressed();
        idle();
        results = search(activity, Strings.translate("Funkcja kwadratowa"));
        assertEquals(Strings.translate("Postać ogólna"), texts(results.getChildAt(0)).get(0));
        results.getChildAt(0).performClick();
        idle();
        assertEquals(Strings.translate("Funkcja kwadratowa"), activity.getTitle().toString());
        assertTrue(texts(content(activity)).contains(Strings.translate("Współczynnik a")));
    }

    @Test
    public void linearFreeFormTakesTheFunctionTypedOnTheKeypad() {
        MainActivity activity = start();
        // For 3x − 6 the root is x = 6 / 3 = 2, which the overview must give as x₀ = 2.
        openFreeForm(activity, "Funkcja liniowa", "3", "x", "-", "6");
        // The free form shows no card to open its overview: built as the Solution screen builds it.
        ConstructionPanel panel = (ConstructionPanel) kept(activity, "presentation");
        List<String> overview = steps(SolutionBuilder.build(FeatureKey.LinearFunction.ordinal(), -1, panel.getModel(), activity, -1, null));
        assertTrue(overview.toString(), overview.contains("x<sub>0<\\sub>=2"));
    }

    @Test
    public void quadraticFreeFormTakesTheFunctionTypedOnTheKeypad() {
        MainActivity activity = start();
        // The expected steps fit x² − 4x + 3: Δ = 16 − 12 = 4, roots (4 ± 2) / 2 = 3 and 1, vertex
        // (4 / 2, −4 / 4) = (2, −1).
        openFreeForm(activity, "Funkcja kwadratowa", "x", "x\u00B2", "-", "4", "x", "+", "3");
        // Clicking the container opens the Solution screen, whose field named solution is read
        // below.
        content(activity).findViewById(R.id.container).performClick();
        idle();

        List<String> overview = steps((ConstructionWidget) kept(activity, "solution"));
        assertTrue(overview.toString(), overview.containsAll(Arrays.asList("\u0394=4", "x<sub>1<\\sub>=3", "x<sub>2<\\sub>=1", "W=(2,-1)")));
    }

    @Test
    public void starredFigureIsListedInFavouritesOpensAndGoesWhenUnstarred() {
        MainActivity activity = start();
        String name = TriangleFactory.title(ShapeType.Rhombus);
        rowWithText(list(activity), name).performClick();
        idle();
        dismissTutorial(activity);
        tapMenu(activity, Strings.translate("Ulubione"));
        // Starring is confirmed by the latest toast; the same menu item is tapped later to unstar.
        assertEquals(Strings.translate("Dodano do ulubionych"), ShadowToast.getTextOfLatestToast());

        // The drawer's favourites row is clicked by its id without opening the drawer.
        activity.findViewById(R.id.nav_favourite).performClick();
        idle();
        assertEquals(Strings.translate("Ulubione"), activity.getTitle().toString());
        rowWithText(list(activity), name).performClick();
        idle();
        assertEquals(name, activity.getTitle().toString());

        tapMenu(activity, Strings.translate("Ulubione"));
        assertEquals(Strings.translate("Usunięto z ulubionych"), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        List<String> shown = texts(content(activity));
        // Back from the figure must show the list without the unstarred figure and with the
        // empty-list text.
        assertFalse(shown.toString(), shown.contains(name));
        assertTrue(shown.toString(), shown.contains(Strings.translate("Brak elementów ulubionych")));
    }

    /** Opens the family's free form found by Search, taps its function row and types the keys (a disabled key takes no tap). */
    private static void openFreeForm(MainActivity activity, String family, String... keys) {
        rowWithText(search(activity, Strings.translate(family)), Strings.translate("Postać dowolna")).performClick();
        idle();
        dismissTutorial(activity);
        View row = findText(content(activity), Strings.translate("Wzór funkcji"));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
        ViewGroup keypad = content(activity).findViewById(R.id.keyboard_list);
        for (String key : keys) {
            View cell = findText(keypad, key);
            while (cell.getParent() != keypad) cell = (View) cell.getParent();
            if (cell.isEnabled()) cell.performClick();
            idle();
        }
    }

    /** A field the shown screen keeps (the Presentation screen its panel, the Solution screen its solution). */
    private static Object kept(MainActivity activity, String name) {
        try {
            // getDeclaredField finds only fields declared on the fragment's own class, not
            // inherited ones, and a missing name ends in an AssertionError.
            Field field = activity.getCurrentFragment().getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity.getCurrentFragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the solution's steps, colour marks and spaces left out. */
    private static List<String> steps(ConstructionWidget solution) {
        List<String> steps = new ArrayList<>();
        for (Item item : solution.getSteps()) {
            // The regex drops each colour opening mark with its signed number and each colour
            // closing mark, then spaces go: "<colorN>2<\colorN>x = 4<\color>" becomes "x=4".
            steps.add(String.join("", item.getOptions()).replaceAll("<colorN>-?\\d+<\\\\colorN>|<\\\\color>", "").replace(" ", ""));
        }
        return steps;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The first-run tutorial over the Presentation screen locks the menu and Back: "No, thanks". */
    private static void dismissTutorial(MainActivity activity) {
        // findText ignores visibility, so it can match a hidden view, and a missing button fails
        // with a NullPointerException.
        findText(content(activity), Strings.translate("Nie, dziękuję")).performClick();
        idle();
    }

    /** Taps the toolbar's Search action and types the text into the search field. */
    private static RecyclerView search(MainActivity activity, String text) {
        tapMenu(activity, Strings.translate("Szukaj"));
        // The search field is found by the id AppCompat's SearchView gives its text field.
        EditText field = activity.findViewById(androidx.appcompat.R.id.search_src_text);
        // Idling after setting the text lets the filtered results post before the list is read.
        field.setText(text);
        idle();
        return list(activity);
    }

    private static void tapMenu(MainActivity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                // Stops at the first matching title, and fails below when none matches; the
                // toolbar's own menu is searched here.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The shown screen's list, laid out so its rows exist. */
    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = content(activity).findViewById(R.id.option_list);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind rows even
        // if the window has not laid it out; rows beyond that height still do not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View content(MainActivity activity) {
        return activity.findViewById(R.id.fragment_container);
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message lists the texts that were in the list, to show what was there instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> texts) {
        // Returning early on a view that is not visible skips its whole subtree, so texts inside a
        // hidden group are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
