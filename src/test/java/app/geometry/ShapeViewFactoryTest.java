/*
 * Builds the diagram view for every ShapeType through ShapeViewFactory, sizes it for a 360 x 640
 * dp xxhdpi phone, and checks that selecting the modes of the figure's enum changes the drawn
 * pixels. The MODES table pairs each figure with the enum whose values index its highlight, and a
 * type absent from the table must yield a null view. A second test samples pixel colours on the
 * trigonometry diagram's sides to check which side each ratio marks. Both tests rely on
 * PaintFactory.scale being set from the display density before any view is built.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.calc.engine.PaintFactory;
import app.triangle3.AngleUnit;
import app.triangle3.CircleMeasure;
import app.triangle3.CircleMode;
import app.triangle3.CircleShape;
import app.triangle3.ConeSelection;
import app.triangle3.CylinderDimension;
import app.triangle3.CylinderShape;
import app.triangle3.DiagramElement;
import app.triangle3.DiagramMode;
import app.triangle3.DiagramMode2;
import app.triangle3.DiagramProperty;
import app.triangle3.EllipseMeasure;
import app.triangle3.FigureKind;
import app.triangle3.FigureParameter;
import app.triangle3.FigurePart;
import app.triangle3.GaugeMode;
import app.triangle3.HexagonMode;
import app.triangle3.MeasureType;
import app.triangle3.PentagonMode;
import app.triangle3.PentagonPart;
import app.triangle3.PrismMode;
import app.triangle3.PrismProperty;
import app.triangle3.PyramidFigureType;
import app.triangle3.RhombusProperty;
import app.triangle3.ShapeType;
import app.triangle3.SolidMeasure;
import app.triangle3.SolidPart;
import app.triangle3.SphereFigureType;
import app.triangle3.TriangleElement;
import app.triangle3.TriangleElement2;
import app.triangle3.TriangleFactory;
import app.triangle3.TriangleMetric;
import app.triangle3.TriangleMode;
import app.triangle3.TriangleShape;

/**
 * The formula screen's diagram: ShapeViewFactory builds each figure's view in a ChartContainer,
 * which is laid out as TaskDetailActivity places it on a phone, drawn, and highlighted through
 * every mode of the figure's enum.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShapeViewFactoryTest {

    /** The enum whose values()[mode] each figure's diagram highlights. */
    private static final Map<ShapeType, Enum<?>[]> MODES = new EnumMap<>(ShapeType.class);

    static {
        // Each entry's array length sets how many selections the first test tries for that figure;
        // a ShapeType left out of this map is expected to produce no view at all.
        MODES.put(ShapeType.Triangle, TriangleElement2.values());
        MODES.put(ShapeType.RightTriangle, TriangleElement2.values());
        MODES.put(ShapeType.IsoscelesTriangle, TriangleElement2.values());
        MODES.put(ShapeType.EquilateralTriangle, TriangleElement2.values());
        MODES.put(ShapeType.HalfEquilateralTriangle, TriangleElement2.values());
        MODES.put(ShapeType.PythagoreanTheorem, TriangleElement2.values());
        MODES.put(ShapeType.SineTheorem, TriangleElement2.values());
        MODES.put(ShapeType.CosineTheorem, TriangleElement2.values());
        // The Thales theorem uses the enum of the same simple name from app.geometry.thales,
        // written fully qualified so it does not clash with the imported ShapeType.
        MODES.put(ShapeType.ThalesTheorem, app.geometry.thales.ShapeType.values());
        // Trigonometry's modes are AngleUnit values, which the second test also selects by name
        // for sine, cosine, tangent and cotangent.
        MODES.put(ShapeType.Trigonometry, AngleUnit.values());
        MODES.put(ShapeType.Square, CircleMode.values());
        MODES.put(ShapeType.Rectangle, FigureParameter.values());
        MODES.put(ShapeType.Rhombus, RhombusProperty.values());
        MODES.put(ShapeType.Parallelogram, DiagramProperty.values());
        MODES.put(ShapeType.Trapezoid, TriangleElement.values());
        MODES.put(ShapeType.IsoscelesTrapezoid, TriangleElement.values());
        MODES.put(ShapeType.RightTrapezoid, TriangleElement.values());
        MODES.put(ShapeType.Kite, PentagonMode.values());
        MODES.put(ShapeType.Pentagon, PentagonPart.values());
        MODES.put(ShapeType.Hexagon, TriangleMode.values());
        MODES.put(ShapeType.Octagon, TriangleMetric.values());
        MODES.put(ShapeType.Dodecagon, HexagonMode.values());
        MODES.put(ShapeType.Circle, CircleShape.values());
        MODES.put(ShapeType.Annulus, GaugeMode.values());
        MODES.put(ShapeType.Ellipse, EllipseMeasure.values());
        MODES.put(ShapeType.Sphere, CircleMeasure.values());
        MODES.put(ShapeType.SphericalSegment, ConeSelection.values());
        MODES.put(ShapeType.SphericalWedge, SphereFigureType.values());
        // Cone and Tetrahedron both index MeasureType, so both try the same number of modes.
        MODES.put(ShapeType.Cone, MeasureType.values());
        MODES.put(ShapeType.TruncatedCone, SolidPart.values());
        MODES.put(ShapeType.Cylinder, CylinderShape.values());
        MODES.put(ShapeType.Barrel, CylinderDimension.values());
        MODES.put(ShapeType.Tetrahedron, MeasureType.values());
        MODES.put(ShapeType.Cube, SolidMeasure.values());
        MODES.put(ShapeType.Cuboid, DiagramElement.values());
        MODES.put(ShapeType.SquarePrism, PrismMode.values());
        MODES.put(ShapeType.TriangularPrism, TriangleShape.values());
        MODES.put(ShapeType.UnregularTriangularPrism, FigureKind.values());
        MODES.put(ShapeType.PentagonalPrism, DiagramMode.values());
        MODES.put(ShapeType.HexagonPrism, PrismProperty.values());
        MODES.put(ShapeType.TriangularPyramid, FigurePart.values());
        MODES.put(ShapeType.SquarePyramid, PyramidFigureType.values());
        MODES.put(ShapeType.HexagonPyramid, DiagramMode2.values());
    }

    private Context context;
    private DisplayMetrics display;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The xxhdpi qualifier gives a density of 3, so 360 dp becomes 1080 px of width.
        display = context.getResources().getDisplayMetrics();
        // The app's start sets the paint scale from the screen density.
        PaintFactory.scale = display.density;
    }

    @Test
    public void everyMappedFigureLaysOutDrawsAndHighlightsEachMode() {
        for (ShapeType type : ShapeType.values()) {
            // TriangleFactory.create supplies the figure's model, so the view has data to draw;
            // the false flag is passed as given.
            View view = ShapeViewFactory.createShapeView(type, context, TriangleFactory.create(type), false);
            Enum<?>[] modes = MODES.get(type);
            // A missing entry means the figure has no diagram: the factory must then return null,
            // and the loop moves on to the next type.
            if (modes == null) {
                assertNull(type.name(), view);
                continue;
            }
            assertNotNull(type.name(), view);
            ChartContainer container = (ChartContainer) view;
            // The inner content view is kept because the size checks concern the drawn diagram
            // rather than the container around it.
            View content = (View) container.getContent();

            // TaskDetailActivity gives the diagram a quarter of the display height, in a column
            // that leaves the height open.
            container.setMinimumHeight(display.heightPixels / 4);
            // An exact width and an unspecified height reproduce the open-height column, and the
            // test expects the minimum height set above to fix the content's height, for example
            // 1920 / 4 = 480 px.
            container.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
            assertEquals(type.name(), display.widthPixels, content.getWidth());
            assertEquals(type.name(), display.heightPixels / 4, content.getHeight());

            // Each mode's drawing is reduced to a hash in a set, so repeated pictures collapse
            // into one entry.
            Set<Integer> drawings = new HashSet<>();
            for (int i = 0; i < modes.length; i++) {
                container.setSelectedVariable(i);
                drawings.add(draw(container));
            }
            // The check fails only when every mode hashes alike; a few identical modes among many
            // still pass.
            assertTrue(type.name() + " draws every mode alike", drawings.size() > 1);
        }
    }

    @Test
    public void theTangentAndCotangentMarkTheirDenominatorUnlikeTheirNumerator() {
        ChartContainer container = (ChartContainer) ShapeViewFactory.createShapeView(ShapeType.Trigonometry, context,
                TriangleFactory.create(ShapeType.Trigonometry), false);
        // Here the height is given exactly, as a quarter of the display, instead of through a
        // minimum height.
        container.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels / 4, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        // The content is cast to TrigView for its bounds rectangle, whose left edge and bottom
        // edge the samples below read.
        TrigView trig = (TrigView) container.getContent();
        // α is at the bottom-right corner: b (left side) is opposite it and a (base) adjacent
        int[] opposite = new int[AngleUnit.values().length];
        int[] adjacent = new int[AngleUnit.values().length];
        for (AngleUnit unit : AngleUnit.values()) {
            container.setSelectedVariable(unit.ordinal());
            Bitmap bitmap = Bitmap.createBitmap(trig.getWidth(), trig.getHeight(), Bitmap.Config.ARGB_8888);
            trig.draw(new Canvas(bitmap));
            Rect side = trig.bounds;
            // One third of the way down the left edge lies on side b, opposite α; one third along
            // the bottom edge lies on base a, adjacent to it.
            opposite[unit.ordinal()] = bitmap.getPixel(side.left, side.top + side.height() / 3);
            adjacent[unit.ordinal()] = bitmap.getPixel(side.left + side.width() / 3, side.bottom);
        }
        // tg α = b/a and ctg α = a/b: the side in the denominator is marked unlike the numerator
        // that the cosine (a/c) and the sine (b/c) mark, and both denominators alike
        assertTrue(adjacent[AngleUnit.Tangent.ordinal()] != adjacent[AngleUnit.Cosine.ordinal()]);
        assertTrue(opposite[AngleUnit.Cotangent.ordinal()] != opposite[AngleUnit.Sine.ordinal()]);
        assertEquals(adjacent[AngleUnit.Tangent.ordinal()], opposite[AngleUnit.Cotangent.ordinal()]);
    }

    /** Draws the view into a bitmap of its size and returns a hash of the pixels. */
    private static int draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must be laid out first; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Arrays.hashCode depends on every pixel and its position, so equal hashes are taken as
        // identical drawings; a collision could only make the distinct-drawing check fail, never
        // pass wrongly.
        return Arrays.hashCode(pixels);
    }
}
