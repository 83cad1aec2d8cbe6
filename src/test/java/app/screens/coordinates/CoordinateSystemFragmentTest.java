package app.screens.coordinates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.parameters.list.PresentationFragment;
import main.common.mathlab.pro.MainActivity;
import main.common.mathlab.pro.R;
import util.Strings;

/**
 * The Coordinate system screen, opened from the drawer's row Układ współrzędnych.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemFragmentTest {

    @Test
    public void reflectionAboutAPointShowsTheMirroredPoint() {
        MainActivity activity = coordinateSystem();
        assertEquals(Arrays.asList("Dwa punkty", "Odcinek", "Symetria względem punktu", "Symetria względem prostej",
                "Przesunięcie o wektor").stream().map(Strings::translate).collect(java.util.stream.Collectors.toList()),
                texts(layout(activity.findViewById(R.id.fragment_container))));

        // A = (1; 2) about S = (3; 5): A' = 2S - A = (5; 8)
        View rows = taskWithA(activity, "Symetria względem punktu");
        assertTrue(activity.getCurrentFragment() instanceof PresentationFragment);
        row(rows, Strings.translate("Punkt środkowy do symetrii")).performClick();
        type(activity.findViewById(R.id.keyboard_list), "3", ";", "5");

        String reflected = value(rows, Strings.localize("Punkt") + " A'");
        assertTrue(reflected, reflected.endsWith("(5;8)"));

        // tapped, A' lists the steps that derive it (those of the B the task derives), its calculations
        // (up to the next title) ending with the point
        row(rows, Strings.localize("Punkt") + " A'").performClick();
        idle();
        List<String> steps = new ArrayList<>();
        for (app.core.presentation.Item step : solutionSteps(activity)) steps.add(String.join("", step.getOptions()).replace(" ", ""));
        assertTrue(steps.toString(), steps.get(steps.subList(1, steps.size()).indexOf("")).endsWith("B<\\color>=(5;8)"));
    }

    @Test
    public void reflectionAboutALineShowsTheMirroredPoint() {
        MainActivity activity = coordinateSystem();
        // A = (1; 2) about the line y = x: A' = (2; 1)
        View rows = taskWithA(activity, "Symetria względem prostej");
        View keys = activity.findViewById(R.id.keyboard_list);
        row(rows, Strings.translate("Wzór prostej do symetrii")).performClick();
        type(keys, "y", "=", "x");

        String reflected = value(rows, Strings.localize("Punkt") + " A'");
        assertTrue(reflected, reflected.endsWith("(2;1)"));

        // typed on to y = x + 3: A' = (2 - 3; 1 + 3); the A typed in stays A (was derived over it and
        // wiped on the next key)
        type(keys, "+", "3");
        reflected = value(rows, Strings.localize("Punkt") + " A'");
        assertTrue(reflected, reflected.endsWith("(-1;4)"));
    }

    @Test
    public void segmentShowsItsMidpointAndLength() {
        MainActivity activity = coordinateSystem();
        // A = (1; 2), B = (4; 6): S = (5/2; 4), |AB| = √(3² + 4²) = 5; the diagram takes A alone on the way
        View rows = taskWithA(activity, "Odcinek");
        View keys = activity.findViewById(R.id.keyboard_list);
        row(rows, Strings.localize("Punkt") + " B").performClick();
        type(keys, "4", ";", "6");

        String midpoint = Strings.translate("Środek odcinka");
        // the row names S once: its value is the point alone
        assertEquals("S = ", texts(row(rows, midpoint)).get(1));
        assertEquals("(<frac><counter>5<\\counter><denominator>2<\\denominator><\\frac>;4)", value(rows, midpoint));
        assertEquals("5", value(rows, Strings.translate("Długość odcinka") + " AB"));

        // B erased: nothing derived from it is left (S stayed (5/2; 4))
        type(keys, "⌫", "⌫", "⌫");
        assertEquals("()", value(rows, midpoint));
    }

    /** MainActivity showing the Coordinate system screen, opened from the drawer. */
    private static MainActivity coordinateSystem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        find(activity.findViewById(R.id.drawer_list), Strings.translate("Układ współrzędnych")).performClick();
        idle();
        return activity;
    }

    /** Taps the task's row and types A = (1; 2) into it; the task's parameter rows. */
    private static View taskWithA(MainActivity activity, String task) {
        row(layout(activity.findViewById(R.id.fragment_container)), Strings.translate(task)).performClick();
        idle();
        View rows = layout(activity.findViewById(R.id.parameter_list));
        row(rows, Strings.localize("Punkt") + " A").performClick();
        type(activity.findViewById(R.id.keyboard_list), "1", ";", "2");
        return rows;
    }

    /** The row's shown value, blanks left out. */
    private static String value(View rows, String label) {
        layout(rows);
        return String.join("", shown(row(rows, label))).replace(" ", "");
    }

    private static void type(View keys, String... labels) {
        idle();
        for (String label : labels) {
            row(layout(keys), label).performClick();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return view;
    }

    /** The list row (or key) that shows the text. */
    private static View row(View root, String text) {
        View row = find(root, text);
        if (row == null) throw new AssertionError(text + " not in " + texts(root));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible, non-empty texts under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The step rows the Solution screen shown lists (the screen keeps its solution in a field). */
    private static List<app.core.presentation.Item> solutionSteps(MainActivity activity) {
        try {
            Field solution = activity.getCurrentFragment().getClass().getDeclaredField("solution");
            solution.setAccessible(true);
            return ((app.calc.engine.widget.ConstructionWidget) solution.get(activity.getCurrentFragment())).getSteps();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tokens the row's value view draws (the view keeps them in its renderer). */
    private static String[] shown(View row) {
        try {
            View expression = row.findViewById(R.id.expression);
            Field renderer = expression.getClass().getDeclaredField("renderer");
            renderer.setAccessible(true);
            Object drawn = renderer.get(expression);
            Field tokens = drawn.getClass().getDeclaredField("tokens");
            tokens.setAccessible(true);
            return (String[]) tokens.get(drawn);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
