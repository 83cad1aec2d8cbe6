/*
 * Registers the linear-function group of searchable entries: init fills the inherited items list
 * with four SearchEntry objects, one per LineTask.Form, and each opens TaskActivity with the
 * form's ordinal as its id. isReady and init both read the LinearFunction switch from the
 * FeatureGate singleton. getId ties the group to that key's ordinal, which is also the value every
 * entry carries. The entry colours match the tiles TaskMenuFactory builds for the same forms.
 */
package app.menu.linear;

import android.graphics.Color;

import app.circle.LineTask;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;
import app.feature.FunctionNames;
import app.search.BaseGroup;
import app.search.SearchEntry;
import app.task.TaskActivity;
import util.Strings;

import java.util.List;

public class LinearFunctionCatalog extends BaseGroup {

    public LinearFunctionCatalog(List<Integer> ids) {
        super(ids);
    }

    /**
     * Readiness depends only on the feature switch: true when LinearFunction is enabled, false
     * otherwise.
     */
    @Override
    public boolean isReady() {
        FeatureSwitch proFeature = FeatureGate.getInstance();
        if (proFeature.isEnabled(FeatureKey.LinearFunction)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The group id is an enum ordinal, so reordering the FeatureKey constants changes this id and
     * the value stored in every entry below.
     */
    @Override
    public int getId() {
        return FeatureKey.LinearFunction.ordinal();
    }

    @Override
    protected void init() {
        FeatureSwitch proFeature = FeatureGate.getInstance();
        // Read once here. The last two entries pass its negation, so they carry true only when the
        // feature is off, while the first two always pass false.
        boolean en = proFeature.isEnabled(FeatureKey.LinearFunction);
        // One feature name is shared as the title of all four entries.
        String featureName = FunctionNames.nameOf(FeatureKey.LinearFunction);

        // The order of the items.add calls sets the order of the entries: slope-intercept,
        // general, two points, free form. The arguments are the form ordinal, a localized label, a
        // comma-joined localized keyword summary, the target activity, -1, a tile colour, the
        // feature ordinal, a flag and an unlocalized key string.
        SearchEntry entry = new SearchEntry(
                LineTask.Form.SlopeIntercept.ordinal(),
                Strings.localize("Postać kierunkowa"),
                Strings.localize("f(x) = Ax + B") + ", " +
                        Strings.localize("Pierwiastki") + ", " +
                        Strings.localize("Monotoniczność") + ", " +
                        Strings.localize("Nierówności") + ", " +
                        Strings.localize("Odległość punktu od prostej") + ", " +
                        Strings.localize("Prosta prostopadła") + ", " +
                        Strings.localize("Prosta równoległa"),
                TaskActivity.class,
                -1,
                Color.rgb(39, 52, 139),
                FeatureKey.LinearFunction.ordinal(),
                false,
                "Funkcja liniowa - Postać kierunkowa");
        entry.setDisplayName(Strings.localize("Funkcja liniowa"));
        // Extra names are added entry by entry, and these three repeat topics already in the
        // summary text.
        entry.addName(Strings.localize("Odległość punktu od prostej"));
        entry.addName(Strings.localize("Prosta prostopadła"));
        entry.addName(Strings.localize("Prosta równoległa"));
        entry.setTitle(featureName);
        items.add(entry);

        SearchEntry entry2 = new SearchEntry(
                LineTask.Form.General.ordinal(),
                Strings.localize("Postać ogólna"),
                Strings.localize("Ax + Bx + C = 0") + ", " +
                    Strings.localize("Wykres funkcji") + ", " +
                    Strings.localize("Odległość punktu od prostej") + ", " +
                    Strings.localize("Pierwiastki") + ", " +
                    Strings.localize("Monotoniczność") + ", " +
                    Strings.localize("Nierówności") + ", " +
                    Strings.localize("Prosta prostopadła") + ", " +
                    Strings.localize("Prosta równoległa"),
                TaskActivity.class,
                -1,
                Color.rgb(0, 111, 87),
                FeatureKey.LinearFunction.ordinal(),
                false,
                "Funkcja liniowa - Postać ogólna");
        entry2.setDisplayName(Strings.localize("Funkcja liniowa"));
        entry2.addName(Strings.localize("Odległość punktu od prostej"));
        entry2.addName(Strings.localize("Prosta prostopadła"));
        entry2.addName(Strings.localize("Prosta równoległa"));
        entry2.setTitle(featureName);
        items.add(entry2);

        SearchEntry entry3 = new SearchEntry(
                LineTask.Form.TwoPoints.ordinal(),
                Strings.localize("Dwa punkty"),
                Strings.localize("A = (x1, y1), B = (x2, y2)") + ", " +
                        Strings.localize("Wykres funkcji") + ", " +
                        Strings.localize("Odległość między dwoma punktami") + ", " +
                        Strings.localize("Środek odcinka"),
                TaskActivity.class,
                -1,
                Color.rgb(55, 214, 179),
                FeatureKey.LinearFunction.ordinal(),
                !(en),
                "Funkcja liniowa - Dwa punkty");
        entry3.setDisplayName(Strings.localize("Funkcja liniowa"));
        // The two-points entry has its own extra names, and the last of them does not appear in
        // its summary text.
        entry3.addName(Strings.localize("Odległość między dwoma punktami"));
        entry3.addName(Strings.localize("Środek odcinka"));
        entry3.addName(Strings.localize("Symetralna odcinka"));
        entry3.setTitle(featureName);
        items.add(entry3);


        SearchEntry entry4 = new SearchEntry(
                LineTask.Form.FreeForm.ordinal(),
                Strings.localize("Postać dowolna"),
                Strings.localize("f(x) = ax - bx + c - d") + ", " +
                        Strings.localize("Wykres funkcji") + ", " +
                        Strings.localize("Odległość punktu od prostej") + ", " +
                        Strings.localize("Pierwiastki") + ", " +
                        Strings.localize("Monotoniczność") + ", " +
                        Strings.localize("Nierówności") + ", " +
                        Strings.localize("Prosta prostopadła") + ", " +
                        Strings.localize("Prosta równoległa"),
                TaskActivity.class,
                -1,
                Color.rgb(181, 30, 30),
                FeatureKey.LinearFunction.ordinal(),
                !(en),
                "Funkcja liniowa - Postać dowolna");
        // Unlike the other three, the free-form entry gets no addName calls.
        entry4.setDisplayName(Strings.localize("Funkcja liniowa"));
        entry4.setTitle(featureName);
        items.add(entry4);
    }
}
