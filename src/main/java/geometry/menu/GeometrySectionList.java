package geometry.menu;

import android.graphics.Color;

import app.feature.FeatureGate;
import app.feature.FunctionNames;
import app.geometry.screens.TaskDetailActivity;
import app.search.BaseGroup;
import app.search.SearchEntry;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;
import core.features.FeatureKey;
import main.common.mathlab.pro.R;
import util.Strings;

import java.util.List;

/**
 * The geometry catalogue: a coloured header per figure family and a row per figure that can be
 * solved (the triangles, the triangle theorems, the rectangle and the rhombus), keyed to
 * FeatureKey.GeometrySolver. A row's id is its ShapeType ordinal; a row whose id is not among the
 * ids already seen carries the NEW badge.
 */
public class GeometrySectionList extends BaseGroup {

    // Family colours, the same as the figure tiles (GeometryMenuBuilder, TaskScreenFactory).
    private static final int TRIANGLES = Color.rgb(181, 30, 30);
    private static final int THEOREMS = Color.rgb(239, 181, 22);
    private static final int QUADRILATERALS = Color.rgb(232, 78, 15);

    public GeometrySectionList(List<Integer> ids) {
        super(ids);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int getId() {
        return FeatureKey.GeometrySolver.ordinal();
    }

    @Override
    protected void init() {
        items.add(new SearchEntry(Strings.localize("Trójkąty"), TRIANGLES));
        add(ShapeType.Triangle, Strings.localize("Boki, kąty, wysokości, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);
        add(ShapeType.RightTriangle, Strings.localize("Przyprostokątne, przeciwprostokątna, kąty, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);
        add(ShapeType.EquilateralTriangle, Strings.localize("Bok, wysokość, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);
        add(ShapeType.IsoscelesTriangle, Strings.localize("Podstawa, ramię, kąty, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);
        add(ShapeType.HalfEquilateralTriangle, Strings.localize("Boki, wysokość, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);
        add(ShapeType.HalfSquareTriangle, Strings.localize("Boki, wysokość, pole, obwód"), R.drawable.figure_triangle, TRIANGLES, false);

        items.add(new SearchEntry(Strings.localize("Twierdzenia"), THEOREMS));
        add(ShapeType.PythagoreanTheorem, "a² + b² = c²", R.drawable.figure_triangle, THEOREMS, false);
        add(ShapeType.SineTheorem, "a / sin α = b / sin β = c / sin γ = 2R", R.drawable.figure_triangle, THEOREMS, false);
        add(ShapeType.CosineTheorem, "c² = a² + b² - 2ab cos γ", R.drawable.figure_triangle, THEOREMS, false);

        items.add(new SearchEntry(Strings.localize("Czworokąty"), QUADRILATERALS));
        add(ShapeType.Rectangle, Strings.localize("Boki, przekątna, kąty, pole, obwód"), R.drawable.figure_rectangle, QUADRILATERALS, false);
        add(ShapeType.Rhombus, Strings.localize("Bok, przekątne, wysokość, kąty, pole, obwód"), R.drawable.figure_rhombus, QUADRILATERALS, false);
    }

    /**
     * One figure row. A pro figure is locked while the GeometrySolver feature is off (none of the
     * figures listed here is a pro one, as on their tiles).
     */
    private void add(ShapeType type, String subtitle, int icon, int color, boolean pro) {
        boolean locked = pro && !FeatureGate.getInstance().isEnabled(FeatureKey.GeometrySolver);
        String name = TriangleFactory.title(type);
        SearchEntry entry = new SearchEntry(type.ordinal(), name, subtitle, TaskDetailActivity.class, icon, color,
                FeatureKey.GeometrySolver.ordinal(), locked, "Geometria - " + type.name());
        entry.setTitle(FunctionNames.nameOf(FeatureKey.GeometrySolver));
        if (ids == null || !ids.contains(entry.getId())) {
            entry.setNew(true);
        }
        items.add(entry);
    }
}
