/*
 * Walks through the geometry section by starting activities with intents. MainActivity starts
 * first. Then GenericActivity is built with the section ordinal and title, and the labels of its
 * DashboardTileView tiles are captured from what they draw. Clicking the right-triangle tile must
 * start TaskDetailActivity with that shape's ordinal. That activity shows a ChartContainer and
 * solves legs 3 and 4 to a hypotenuse of 5 and an area of 6. The helpers flatten the window's view
 * tree, find form rows by the parameter ordinal stored as their data id, and type by tapping a row
 * and then the key with the matching label.
 */
package nan.mathstudio.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cell.DashboardTileView;
import app.cell.FormRowLayout;
import app.geometry.ChartContainer;
import app.geometry.screens.FormulaActivity;
import app.geometry.screens.TaskDetailActivity;
import app.triangle3.ShapeType;
import app.triangle3.TriangleElement2;
import app.triangle3.TriangleFactory;
import core.features.FeatureKey;
import main.common.mathlab.pro.MainActivity;

/**
 * The activity path: the geometry section's tile menu (GenericActivity), a figure's tile opening
 * TaskDetailActivity, whose rows and keypad solve the values typed in and whose "formulas" button
 * opens FormulaActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericActivityTest {

    @Test
    public void geometryTilesOpenTheRightTriangleWhichSolvesTypedLegs() {
        // the app's process starts at its launcher
        Robolectric.buildActivity(MainActivity.class).setup();
        // The section is passed as the enum's ordinal under the Section extra, and the title under
        // Title.
        Intent section = new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class);
        section.putExtra("Section", FeatureKey.GeometrySolver.ordinal());
        section.putExtra("Title", "Geometria");
        GenericActivity menu = Robolectric.buildActivity(GenericActivity.class, section).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> tiles = new ArrayList<>();
        View rightTriangle = null;
        for (View view : views(menu)) {
            // A tile's label is read from the text it draws, then compared with the title
            // TriangleFactory gives each shape.
            if (view instanceof DashboardTileView) {
                tiles.add(drawn(view));
                if (drawn(view).equals(TriangleFactory.title(ShapeType.RightTriangle)))
                    rightTriangle = view;
            }
        }
        for (ShapeType figure : new ShapeType[]{ShapeType.Rectangle, ShapeType.Rhombus, ShapeType.Triangle,
                ShapeType.RightTriangle, ShapeType.IsoscelesTriangle, ShapeType.SineTheorem})
            assertTrue(tiles.toString(), tiles.contains(TriangleFactory.title(figure)));

        // rightTriangle cannot be null here, because the loop above already requires the
        // RightTriangle title among the tiles, and only a tile with that label sets it.
        rightTriangle.performClick();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built by hand from that intent.
        Intent task = shadowOf(menu).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(ShapeType.RightTriangle.ordinal(), task.getIntExtra("TaskType", -1));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, task).setup().get();
        boolean diagram = false;
        for (View view : views(detail))
            diagram |= view instanceof ChartContainer;
        assertTrue(diagram);

        enter(detail, TriangleElement2.SideA, "3");
        enter(detail, TriangleElement2.SideB, "4");
        // A 3-4-5 right triangle: c = √(9 + 16) = 5 and area = 3·4/2 = 6, read from the text each
        // row draws.
        assertEquals("5", drawn(row(detail, TriangleElement2.SideC)));
        assertEquals("6", drawn(row(detail, TriangleElement2.Area)));

        // Clicks every TextView labelled with the translated formulas caption. The next started
        // activity must be FormulaActivity for the same shape.
        for (View view : views(detail))
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(util.Strings.translate("Wzory")))
                view.performClick();
        Intent formulas = shadowOf(detail).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), formulas.getComponent().getClassName());
        assertEquals(ShapeType.RightTriangle.ordinal(), formulas.getIntExtra("TaskType", -1));
    }

    /** Taps the parameter's row, then the key on the keypad. */
    private static void enter(Activity activity, TriangleElement2 parameter, String key) {
        // Selecting the row first sends the following key press to that parameter.
        row(activity, parameter).performClick();
        for (View view : views(activity))
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(key))
                view.performClick();
        // Idling afterwards lets any posted updates reach the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, TriangleElement2 parameter) {
        for (View view : views(activity))
            if (view instanceof FormRowLayout && Integer.valueOf(parameter.ordinal()).equals(((FormRowLayout) view).getDataId()))
                return view;
        throw new AssertionError(parameter.name());
    }

    /** The texts a view draws, in order, joined by spaces. */
    private static String drawn(View view) {
        final List<String> texts = new ArrayList<>();
        // The bitmap is at least 1×1 because createBitmap rejects a zero size, so a view that is
        // not yet laid out can still be drawn. Only the String overload of drawText is captured,
        // and it records the text instead of painting it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return String.join(" ", texts);
    }

    private static List<View> views(Activity activity) {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // Pre-order: each parent comes before its children, and hidden views are included too.
        out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
