/*
 * Robolectric end-to-end tests that drive MainActivity through the geometry screens by finding
 * views by their shown text and clicking them. open builds a fresh activity into the controller
 * and activity fields, which every other helper reads through screen(). find and texts walk the
 * view tree and read ExpressionPresentationView formulas through drawn, which keeps the strings
 * the view passes to Canvas.drawText. pixels and background render views into bitmaps to check
 * colours under native graphics. Nearly every action ends in idle, which advances the main looper
 * one second so delayed posts also run.
 */
package main.common.mathlab.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import NaN.ExpressionPresentation.ExpressionPresentationView;
import app.calc.engine.ThemeColors;
import app.feature.FeatureGate;
import app.geometry.ChartContainer;
import app.geometry.ThemedBackgroundView;
import app.screens.settings.SettingsFragment;
import app.screens.settings.SettingsHelper;
import app.screens.tutorial.TutorialSettings;
import screens.Screen;
import util.Strings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The geometry path from the start, as a user goes it: pick a figure in the catalogue, type its
 * values on the keypad, see the derived values and the diagram, open a value's solution and the
 * figure's formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryPathTest {

    /**
     * Kept from open so a test can push configuration changes through it; each open call replaces
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Runs what is due, and with time what is posted for later (the diagram comes in after 300 ms). */
    private static void idle() {
        // idleFor runs tasks due within the next second of looper time, where a plain idle runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View screen() {
        return activity.findViewById(R.id.fragment_container);
    }

    /** Opens the figure from the catalogue (scrolling down to it) and declines the tutorial, offered the first time. */
    private void open(String polishName) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        String name = Strings.translate(polishName);
        RecyclerView catalogue = screen().findViewById(R.id.option_list);
        // Rows off screen are not laid out as children, so find cannot see them; the list scrolls
        // half its height at a time until the name appears or the end is reached, and if it never
        // appears tap fails with a NullPointerException.
        while (find(screen(), name) == null && catalogue.canScrollVertically(1)) {
            catalogue.scrollBy(0, catalogue.getHeight() / 2);
            idle();
        }
        tap(name);
        // The check is made after the figure opens; when a tutorial is pending its decline button
        // is tapped so later taps reach the figure.
        if (TutorialSettings.isTutorialPending()) tap(Strings.translate("Nie, dziękuję"));
    }

    private void tap(String text) {
        tap(screen(), text);
    }

    /** Taps the list row (or the button) that shows the text. */
    private void tap(View within, String text) {
        View view = find(within, text);
        // Climbs from the matched text to the first ancestor with a click listener, stopping at a
        // RecyclerView's direct child (the list row) or at the root; a parameter name inside a
        // list row therefore hands the click to the row.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The toolbar's navigation button (the drawer's or Up), or null while it shows none. */
    private View navigationButton() {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        return null;
    }

    /** Taps the toolbar menu's item of that title. */
    private void menu(String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are compared exactly, so callers pass the translated title; every matching
            // item is triggered, and nothing happens if none matches.
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        idle();
    }

    private void type(String parameter, String... keys) {
        // The row is found by its name cell, which reads the name followed by " = ", e.g. "a = ";
        // tapping it selects the row the keys then type into.
        tap(parameter + " = ");
        keys(keys);
    }

    private void keys(String... keys) {
        for (String key : keys) {
            // Keys are searched only inside the keyboard list, so the same digit shown elsewhere
            // on the screen is never tapped instead.
            tap(screen().findViewById(R.id.keyboard_list), key);
        }
    }

    /** The value shown in the parameter's row. */
    private String value(String parameter) {
        View name = find(screen(), parameter + " = ");
        // The value comes from the expression view that shares a parent with the name cell, read
        // as the text it draws; after a = 3 and b = 4, the row "c = " draws "5".
        return drawn(((View) name.getParent()).findViewById(R.id.expression));
    }

    /** The names of the rows the figure's list lays out, a row without a description in brackets. */
    private List<String> rows() {
        RecyclerView list = screen().findViewById(R.id.parameter_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.parameter_name)).getText().toString();
            // A row with an empty description is wrapped in brackets, so an expected list shows
            // exactly which rows lack one.
            rows.add(((TextView) row.findViewById(R.id.description)).getText().length() > 0 ? name : "[" + name + "]");
        }
        return rows;
    }

    private static View find(View view, String text) {
        // Invisible and gone views are skipped together with their subtrees, so a hidden copy of a
        // text is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // Formula views are not TextViews, so they are compared by the text they draw.
        if (view instanceof ExpressionPresentationView && drawn(view).equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown, a formula as the text it draws. */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ExpressionPresentationView) texts.add(drawn(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static String drawn(View formula) {
        final StringBuilder text = new StringBuilder();
        // Only drawText is overridden, so the result is the text runs joined in draw order;
        // anything else the view draws adds nothing to it.
        formula.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }

    /** Pixels of the diagram in the colour. */
    private static int pixels(View diagram, int colour) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(diagram.getWidth(), diagram.getHeight(), Bitmap.Config.ARGB_8888);
        diagram.draw(new Canvas(bitmap));
        int count = 0;
        // Every second pixel is sampled in both directions, so the count is about a quarter of the
        // matching pixels, and the tests' thresholds apply to that sampled count.
        for (int x = 0; x < bitmap.getWidth(); x += 2)
            for (int y = 0; y < bitmap.getHeight(); y += 2)
                if (bitmap.getPixel(x, y) == colour) count++;
        return count;
    }

    private View diagram() {
        // The child may be some other view before the diagram is added, so tests check its type
        // with instanceof.
        return ((ViewGroup) screen().findViewById(R.id.graphic_layout)).getChildAt(0);
    }

    /** The colour the solution row that shows the step draws at its top left corner, its background. */
    private int background(String step) {
        View row = find(screen(), step);
        while (row.getId() != R.id.solution_log_layout) row = (View) row.getParent();
        // Drawing into a 1×1 bitmap keeps only pixel (0, 0) of the row.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void rightTriangleLegsThreeAndFourGiveHypotenuseFiveAndAreaSix() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");

        // 3² + 4² = 25, so c = √25 = 5, and the legs give P = 3 · 4 / 2 = 6.
        assertEquals("5", value("c"));
        assertEquals("6", value("P"));
    }

    @Test
    public void upOnAFigureShowsTheCatalogueWithTheDrawersButton() {
        open("Trójkąt");
        // With a figure open the toolbar shows Up; after going back to the catalogue the icon must
        // again be the drawer's arrow drawable.
        navigationButton().performClick();
        idle();
        assertTrue(find(screen(), Strings.translate("Trójkąt prostokątny")) != null);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void theKeypadTypesIntoTheFirstRowBeforeARowIsTapped() {
        open("Trójkąt prostokątny");
        // No row has been tapped before this key, so the 3 must land in a, the first row, for c to
        // come out 5 with b = 4.
        tap(screen().findViewById(R.id.keyboard_list), "3");
        type("b", "4");

        assertEquals("5", value("c"));
    }

    @Test
    public void anAngleOutOfRangeShowsTheError() {
        open("Trójkąt prostokątny");
        // Keys 9 then 5 type 95, above the limit of 90 that the error names.
        type("α", "9", "5");

        View row = (View) find(screen(), "α = ").getParent().getParent();
        TextView error = row.findViewById(R.id.error);
        assertEquals(String.format(Strings.translate("Wartość musi być mniejsza niż %s"), "90"), error.getText().toString());
        // Alpha 1 means the error text is fully opaque, not only present in the layout.
        assertEquals(1f, error.getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiagramHighlightsTheSelectedParameter() {
        open("Trójkąt prostokątny");
        View diagram = diagram();
        assertTrue(diagram instanceof ChartContainer);
        // Before any row is selected no sampled pixel may be teal; selecting P must then draw over
        // 1000 sampled teal pixels.
        assertEquals(0, pixels(diagram, ThemeColors.getTealColor()));

        tap("P = ");
        assertTrue(pixels(diagram, ThemeColors.getTealColor()) > 1000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void figureAndConstructionDiagramsDrawWhiteOnTheDarkBoard() {
        // In the light theme (the default) too, the white triangle sits on the board
        open("Trójkąt");
        // The board colour is read from the app's resources through the activity.
        int board = activity.getColor(R.color.colorDiagramBoard);
        type("a", "5");
        type("b", "6");
        type("c", "7");
        // Sides 5, 6 and 7 form a valid triangle (5 + 6 > 7), and both the board colour and white
        // must cover over 1000 sampled pixels.
        assertTrue(pixels(diagram(), board) > 1000);
        assertTrue(pixels(diagram(), Color.WHITE) > 1000);

        // Coordinate system → Segment, A(1; 2), B(4; 6): point A, the segment and the labels are white
        activity.showScreen(Screen.CoordinateSystem);
        idle();
        tap(Strings.translate("Odcinek"));
        tap(Strings.localize("Punkt") + " A");
        // Coordinates are keyed as x, the separator key, then y.
        keys("1", ";", "2");
        tap(Strings.localize("Punkt") + " B");
        keys("4", ";", "6");
        assertTrue(pixels(diagram(), board) > 1000);
        // White needs only over 10 sampled pixels here, against 1000 for the triangle, as only the
        // point, the segment and the labels are expected in white.
        assertTrue(pixels(diagram(), Color.WHITE) > 10);
    }

    @Test
    public void aComputedValueOpensItsSolutionStepsWithTheirFigure() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");

        tap("c = ");
        // A root and its powers are drawn as lines and raised digits: "c = a2 + b2" is c = √(a² + b²).
        List<String> steps = Arrays.asList(Strings.translate("Obliczenia:"), "c = a2 + b2", "c = 32 + 42", "c = 5",
                Strings.translate("Wzór:"), "c = a2 + b2", Strings.translate("Dane:"), "a = 3", "b = 4");
        // The whole visible screen is compared in order, so any other visible text, such as a
        // leftover keypad, fails the test.
        assertEquals(steps, texts(screen(), new ArrayList<String>()));
        assertTrue(((ViewGroup) screen().findViewById(R.id.graphic_layout)).getChildAt(0) instanceof ChartContainer);

        // Back from the formulas shows the steps again, Back from them the solved figure.
        menu(Strings.translate("Wzory"));
        activity.onBackPressed();
        idle();
        assertEquals(steps, texts(screen(), new ArrayList<String>()));
        activity.onBackPressed();
        idle();
        assertEquals("5", value("c"));

        // After coming back, selecting another parameter row must place a ThemedBackgroundView in
        // the figure layout.
        tap("ma = ");
        View figure = ((ViewGroup) screen().findViewById(R.id.figure_layout)).getChildAt(0);
        assertTrue(figure instanceof ThemedBackgroundView);
    }

    @Test
    public void aSolutionStepOpensItsDetailAfterBackFromTheFormulas() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");
        tap("c = ");
        tap("c = 32 + 42");
        // The detail is opened before leaving, so the rebuild on Back is tested from that state.
        screen().findViewById(R.id.formula_detail_view).performClick();
        menu(Strings.translate("Wzory"));
        activity.onBackPressed();
        idle();

        // The Solution screen's view is built anew on Back, and its detail with it.
        tap("c = 32 + 42");
        View detail = screen().findViewById(R.id.formula_detail_view);
        assertTrue(detail != null);
        // The detail lists each parameter of the formula with " - " and its description; this step
        // names only c.
        assertEquals(Arrays.asList(Strings.translate("Wzór"), "c = 32 + 42", Strings.translate("Parametry"), "c", " - " + Strings.translate("Bok c")),
                texts(detail, new ArrayList<String>()));
    }

    @Test
    public void leavingTheSolutionBeforeItsDiagramComesInAndBackShowsTheDiagram() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");
        View value = find(screen(), "c = ");
        while (!(value.getParent() instanceof RecyclerView)) value = (View) value.getParent();
        // The Solution screen is left for the formulas before its diagram (due after 300 ms) comes in.
        value.performClick();
        // A plain idle runs only what is due now, so the delayed diagram is still pending when the
        // formulas open.
        shadowOf(Looper.getMainLooper()).idle();

        menu(Strings.translate("Wzory"));
        activity.onBackPressed();
        idle();
        assertTrue(((ViewGroup) screen().findViewById(R.id.graphic_layout)).getChildAt(0) instanceof ChartContainer);
    }

    @Test
    public void turningTheScreenKeepsTheSolvedFigureAndItsSolution() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");

        // setQualifiers only changes the configuration; configurationChange through the controller
        // is what recreates the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals("5", value("c"));

        tap("c = ");
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        // Turning back while the solution is open must still show its last step, so the Solution
        // screen survives recreation too.
        assertTrue(texts(screen(), new ArrayList<String>()).contains("c = 5"));
    }

    @Test
    public void rectangleFormulasListTheirSectionsAndAFormulaOpensItsDetail() {
        open("Prostokąt");
        menu(Strings.translate("Wzory"));
        // Only the first header, its two formulas and the next header are checked, so texts
        // further down can change without breaking the test.
        assertEquals(Arrays.asList(Strings.translate("Wzory podstawowe"), "P = a · b", "Obw = 2a + 2b", Strings.translate("Wzory uzupełniające")),
                texts(screen(), new ArrayList<String>()).subList(0, 4));

        tap("P = a · b");
        assertEquals(Arrays.asList(Strings.translate("Wzór"), "P = a · b", Strings.translate("Parametry"),
                "P", " - " + Strings.translate("Pole"), "a", " - " + Strings.translate("Bok a"), "b", " - " + Strings.translate("Bok b")),
                texts(screen().findViewById(R.id.formula_detail_view), new ArrayList<String>()));
    }

    @Test
    public void everyTenthSolutionAsksForARatingAndRatingOpensTheStorePage() {
        open("Trójkąt prostokątny");
        type("a", "3");
        type("b", "4");
        // Nine open-and-back rounds give nine solutions, and none may show a dialog; the tenth
        // must.
        for (int i = 1; i < 10; i++) {
            tap("c = ");
            activity.onBackPressed();
            idle();
        }
        assertEquals(null, ShadowDialog.getLatestDialog());

        tap("c = ");
        // Three seconds of looper time let a delayed dialog post run before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).contains(Strings.translate("Ocena")));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button must start an intent for this package's store page and turn off
        // further rating requests.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(!SettingsHelper.shouldAskForRating());
    }

    @Test
    public void aTriangleFormulaOpensItsDetailWithTheParametersItNames() {
        open("Trójkąt prostokątny");
        menu(Strings.translate("Wzory"));
        tap("Obw = a + b + c");
        assertEquals(Arrays.asList(Strings.translate("Wzór"), "Obw = a + b + c", Strings.translate("Parametry"),
                "Obw", " - " + Strings.translate("Obwód"), "a", " - " + Strings.translate("Bok a"), "b", " - " + Strings.translate("Bok b"), "c", " - " + Strings.translate("Bok c")),
                texts(screen().findViewById(R.id.formula_detail_view), new ArrayList<String>()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inTheDarkThemeASolutionStepIsDrawnOnADarkRow() {
        List<Integer> backgrounds = new ArrayList<>();
        // Dark first, as Settings stores it; light last leaves the theme light for the other tests.
        for (int mode : new int[] {SettingsFragment.MODE_DARK, SettingsFragment.MODE_LIGHT}) {
            // The mode is set before open, so the activity that open builds starts in that theme.
            FeatureGate.setMode(RuntimeEnvironment.getApplication(), mode);
            open("Trójkąt równoramienny");
            type("a", "6");
            type("b", "5");
            tap("ha = ");
            backgrounds.add(background("ha = b2 - a22"));
        }
        // The two themes must give different row backgrounds, and the dark one a luminance below
        // half.
        assertNotEquals(backgrounds.get(1), backgrounds.get(0));
        assertTrue(Color.luminance(backgrounds.get(0)) < 0.5f);
    }

    @Test
    public void aTriangleFigureShowsTheRowsOfItsOwnElementsEachWithItsDescription() {
        open("Twierdzenie Pitagorasa");
        // No row here has an empty description, so no name is bracketed.
        assertEquals(Arrays.asList("a = ", "b = ", "c = "), rows());

        open("Trójkąt równoboczny");
        type("a", "6");
        // With a = 6 the area is 6² · √3 / 4 = 9√3 ≈ 15.59, and the drawn text joins the exact
        // form and the rounded value with ≈.
        assertEquals("93≈15.59", value("P")); // 9√3, its root drawn as a line
        assertEquals(Arrays.asList("a = ", "Obw = ", "P = ", "ha = ", "r = ", "R = "), rows());
    }
}
