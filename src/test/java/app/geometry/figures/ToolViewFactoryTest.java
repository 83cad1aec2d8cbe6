/*
 * Builds construction tool views through ToolViewFactory, gives each a task with A = (1, 1) and B
 * = (5, 3), renders it at 800 x 600 and checks the geometry the tool computed. The tool keeps its
 * points and paths in private fields, which point and ends read by reflection. Every geometry test
 * calls draw before reading them, so the fields are read after layout and drawing. The checks
 * cover segment fitting and the midpoint highlight, reflection about a line and about a point, and
 * the parallel and perpendicular lines of the two-point tool.
 */
package app.geometry.figures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.View;

import app.calc.engine.CalcBase;
import app.calc.engine.PaintFactory;
import app.calc.engine.ThemeColors;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.geometry.task.ConstructionType;
import app.geometry.task.GeometryElement;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The construction tools as ToolViewFactory builds them, laid out in an 800 x 600 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolViewFactoryTest {

    /** Points A and B of a construction task, by their GeometryElement ordinals. */
    private static class TwoPointTask extends CalcBase {
        /**
         * Task values are kept by position, keyed by GeometryElement ordinal; a position never put
         * returns null.
         */
        private final HashMap<Integer, Expression> items = new HashMap<>();

        TwoPointTask(double ax, double ay, double bx, double by) {
            items.put(GeometryElement.PointAX.ordinal(), Angle.of(ax));
            items.put(GeometryElement.PointAY.ordinal(), Angle.of(ay));
            items.put(GeometryElement.PointBX.ordinal(), Angle.of(bx));
            items.put(GeometryElement.PointBY.ordinal(), Angle.of(by));
        }

        @Override public Expression getItem(int pos) { return items.get(pos); }
        @Override public void setResult(int pos, Expression item) { items.put(pos, item); }
        /**
         * Both compute methods return null and recalculate does nothing, so the task holds exactly
         * the four coordinates given and whatever setResult stores.
         */
        @Override protected ValidationResult computeValue(int pos, Expression item) { return null; }
        @Override public ValidationResult computeResult(int pos, Expression item) { return null; }
        @Override protected void recalculate() { }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PaintFactory.scale = 1f;
    }

    private static ConstructionView build(ConstructionType type, Context context) {
        ConstructionView view = (ConstructionView) ToolViewFactory.createView(type, context);
        // The points (1, 1) and (5, 3) give AB = (4, 2), the vector the segment test scales.
        view.setTask(new TwoPointTask(1, 1, 5, 3));
        return view;
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static PointF point(Object tool, String name) throws Exception {
        // getDeclaredField looks only at the tool's own class, so the named field must be declared
        // there; a wrong name throws and fails the test.
        Field field = tool.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (PointF) field.get(tool);
    }

    private static float[] ends(Object tool, String name) throws Exception {
        Field field = tool.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The path is measured as open, so the positions at distance 0 and at its full length are
        // its first and last points.
        PathMeasure measure = new PathMeasure((Path) field.get(tool), false);
        float[] start = new float[2], end = new float[2];
        measure.getPosTan(0, start, null);
        // The result is ordered {startX, startY, endX, endY}.
        measure.getPosTan(measure.getLength(), end, null);
        return new float[]{start[0], start[1], end[0], end[1]};
    }

    @Test
    public void everyToolLaysOutAndDraws() {
        ConstructionType[] tools = {ConstructionType.TwoPoints, ConstructionType.Segment,
                ConstructionType.ReflectAboutLine, ConstructionType.ReflectAboutPoint,
                ConstructionType.TranslateByVector};
        for (ConstructionType type : tools) {
            ConstructionView view = build(type, context);
            // Each tool view's id is expected to equal its type's ordinal.
            assertEquals(type.ordinal(), view.getUniqueId());
            Bitmap bitmap = draw(view);
            int drawn = 0;
            for (int x = 0; x < 800; x += 4)
                for (int y = 0; y < 600; y += 4)
                    if (bitmap.getPixel(x, y) != 0) drawn++;
            // More than 20 of the 30000 sampled pixels must be non-transparent, so an empty canvas
            // fails while thin strokes still pass.
            assertTrue(type + " drew nothing", drawn > 20);
        }
        // Square has no tool view, so the factory must return null for it.
        assertNull(ToolViewFactory.createView(ConstructionType.Square, context));
    }

    @Test
    public void segmentIsFittedToTheViewAndItsMidpointIsTheCentre() throws Exception {
        ConstructionView view = build(ConstructionType.Segment, context);
        // Before anything is selected the centre pixel must differ from the accent colour; after
        // Midpoint is selected it must match it.
        assertNotEquals(ThemeColors.getOrangeAccentColor(), draw(view).getPixel(400, 300));
        PointF a = point(view.getTool(), "pointA"), b = point(view.getTool(), "pointB");
        PointF s = point(view.getTool(), "midpoint");
        // AB = (4, 2) fills 0.6 of the 800 px width: 120 px a unit, centred on the view.
        assertEquals(480, b.x - a.x, 1e-3);
        assertEquals(240, b.y - a.y, 1e-3);
        assertEquals(400, s.x, 1e-3);
        assertEquals(300, s.y, 1e-3);

        view.setSelectedVariable(GeometryElement.Midpoint.ordinal());
        Bitmap bitmap = draw(view);
        assertEquals(ThemeColors.getOrangeAccentColor(), bitmap.getPixel(400, 300));
    }

    @Test
    public void reflectionAboutTheAxisMapsAOntoAReflected() throws Exception {
        ConstructionView view = build(ConstructionType.ReflectAboutLine, context);
        draw(view);
        PointF a = point(view.getTool(), "pointA"), reflected = point(view.getTool(), "pointAReflected");
        float[] axis = ends(view.getTool(), "axisPath");
        // Reflect A about the line through the axis ends.
        double dx = axis[2] - axis[0], dy = axis[3] - axis[1];
        double t = ((a.x - axis[0]) * dx + (a.y - axis[1]) * dy) / (dx * dx + dy * dy);
        double footX = axis[0] + t * dx, footY = axis[1] + t * dy;
        assertEquals(2 * footX - a.x, reflected.x, 0.5);
        assertEquals(2 * footY - a.y, reflected.y, 0.5);
    }

    @Test
    public void reflectionAboutAPointHasItsCentreMidwayAndDrawsIt() throws Exception {
        ConstructionView view = build(ConstructionType.ReflectAboutPoint, context);
        Bitmap bitmap = draw(view);
        PointF a = point(view.getTool(), "pointA"), reflected = point(view.getTool(), "pointAReflected");
        PointF s = point(view.getTool(), "midpoint");
        assertEquals(400, s.x, 1e-3);
        assertEquals(300, s.y, 1e-3);
        assertEquals(2 * s.x - a.x, reflected.x, 1e-3);
        assertEquals(2 * s.y - a.y, reflected.y, 1e-3);
        // The centre S is expected in green and A' in yellow; rounding A' picks the pixel its dot
        // covers.
        assertEquals(Color.GREEN, bitmap.getPixel(400, 300));
        assertEquals(Color.YELLOW, bitmap.getPixel(Math.round(reflected.x), Math.round(reflected.y)));
    }

    @Test
    public void parallelThroughZKeepsTheSlopeOfAB() throws Exception {
        ConstructionView view = build(ConstructionType.TwoPoints, context);
        draw(view);
        Object tool = view.getTool();
        PointF a = point(tool, "pointA"), b = point(tool, "pointB"), z = point(tool, "pointZ");
        float[] parallel = ends(tool, "parallelLine");
        // AB here is neither vertical nor horizontal, so both its slope and −1/slope are finite
        // and can be compared in double.
        double slope = (b.y - a.y) / (double) (b.x - a.x);
        assertEquals(slope, (parallel[3] - parallel[1]) / (double) (parallel[2] - parallel[0]), 1e-3);
        // Z must lie on the parallel: its y equals the line's y at z.x, within half a pixel.
        assertEquals(parallel[1] + slope * (z.x - parallel[0]), z.y, 0.5);
        float[] perpendicular = ends(tool, "perpendicularLine");
        // Perpendicular slopes multiply to −1, so the perpendicular's slope must be −1/slope.
        assertEquals(-1 / slope, (perpendicular[3] - perpendicular[1]) / (double) (perpendicular[2] - perpendicular[0]), 1e-3);
    }
}
