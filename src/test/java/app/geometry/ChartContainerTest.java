/*
 * Checks that a triangle diagram wrapped in ChartContainer shows no highlight until a parameter is
 * selected. It also checks that a selection made while the container is hidden appears once the
 * container is shown again. Each test builds a fresh container around TriangleView4 and renders it
 * through highlighted, which lays it out at 800 x 600, draws it into a bitmap and counts teal
 * pixels on a 4-pixel grid.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.calc.engine.PaintFactory;
import app.calc.engine.ThemeColors;
import app.core.view.SelectionEvent;
import app.triangle3.ShapeType;
import app.triangle3.TriangleElement2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The triangle diagram in its ChartContainer: the selected parameter is highlighted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartContainerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The paint scale is a shared static, so it is fixed at 1 before each test; stroke widths
        // and pixel counts then do not depend on what another test set.
        PaintFactory.scale = 1f;
    }

    /** Pixels of the area highlight's colour in the container drawn at 800 x 600. */
    private static int highlighted(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        // Sampling every fourth pixel in each direction reads 200 x 150 = 30000 points, so the
        // threshold of 1000 asks for roughly 3% of samples in the highlight colour.
        for (int x = 0; x < 800; x += 4)
            for (int y = 0; y < 600; y += 4)
                if (bitmap.getPixel(x, y) == ThemeColors.getTealColor()) count++;
        return count;
    }

    private ChartContainer triangle() {
        // The ShapeType given here is what the container reports from getUniqueId, as its ordinal.
        return new ChartContainer(context, new TriangleView4(context, null), true, null, ShapeType.Triangle);
    }

    @Test
    public void selectedVariableIsHighlighted() {
        ChartContainer chart = triangle();
        assertEquals(ShapeType.Triangle.ordinal(), chart.getUniqueId());
        // Nothing is selected yet, so no sampled pixel may carry the teal colour.
        assertEquals(0, highlighted(chart));

        chart.setSelectedVariable(TriangleElement2.Area.ordinal());
        assertTrue(highlighted(chart) > 1000);
    }

    @Test
    public void selectionWhileHiddenIsAppliedWhenShown() {
        ChartContainer chart = triangle();
        // Visibility changes reach the view only while it is in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(chart);
        // The view is hidden after being attached, so the selection event below arrives while it
        // is GONE; drawing it then must still show no highlight until visibility returns.
        chart.setVisibility(View.GONE);
        chart.onSelectionChanged(new SelectionEvent(TriangleElement2.Area.ordinal()));
        assertEquals(0, highlighted(chart));

        chart.setVisibility(View.VISIBLE);
        assertTrue(highlighted(chart) > 1000);
    }
}
