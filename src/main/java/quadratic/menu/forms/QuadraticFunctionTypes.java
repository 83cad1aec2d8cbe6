/*
 * Registers the searchable menu entries for quadratic functions, one per form type: standard,
 * vertex, factored, Vieta's formulas and free form. The group reports ready and picks its id from
 * the same QuadraticFunction feature key. init builds each entry with the form-type ordinal as its
 * id, a translated title and subtitle, TaskActivity as target, a color, the group id, a boolean
 * flag and an untranslated key string. It then gives each entry a shared display name, extra
 * search names and the menu title before adding it to the inherited items list.
 */
package quadratic.menu.forms;

import android.graphics.Color;

import app.circle.QuadraticFunction;
import app.search.BaseGroup;
import app.search.SearchEntry;

import util.Strings;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FunctionNames;

import java.util.List;

import app.task.TaskActivity;

public class QuadraticFunctionTypes extends BaseGroup {

    /**
     * The pinned item ids go to the base class unchanged.
     */
    public QuadraticFunctionTypes(List<Integer> pinnedItems)
    {
        super(pinnedItems);
    }

    /**
     * Readiness follows the feature gate for QuadraticFunction alone.
     */
    @Override
    public boolean isReady()
    {
        return FeatureGate.getInstance().isEnabled(FeatureKey.QuadraticFunction);
    }

    @Override
    public int getId() {
        // The id is an enum ordinal, so reordering FeatureKey changes it; the same value is passed
        // to every entry as its group id.
        return FeatureKey.QuadraticFunction.ordinal();
    }

    @Override
    protected void init()
    {
        // Read once per init; its negation is the boolean flag of the factored, Vieta and
        // free-form entries, while the first two entries pass false.
        boolean isPro = FeatureGate.getInstance().isEnabled(FeatureKey.QuadraticFunction);
        String menuTitle = FunctionNames.getName(FeatureKey.QuadraticFunction);

        // The first argument is the FormType ordinal, which links the entry to a form; the
        // subtitle joins three translated phrases with ", ".
        SearchEntry standardEntry = new SearchEntry(QuadraticFunction.FormType.Standard.ordinal(), Strings.translate("Postać ogólna"), Strings.translate("Wyróżnik trójmianu kwadratowego") + ", " + Strings.translate("Pierwiastki") + ", " + Strings.translate("Wierzchołek"), TaskActivity.class, -1, Color.rgb(181,30,30), FeatureKey.QuadraticFunction.ordinal(), false, "Funkcja kwadratowa - Postać ogólna");
        standardEntry.setDisplayName(Strings.translate("Funkcja kwadratowa"));
        // addName adds an extra search term beyond the title; "Wierzchołek" also appears in the
        // subtitle.
        standardEntry.addName(Strings.translate("Wierzchołek"));
        standardEntry.setTitle(menuTitle);
        items.add(standardEntry);

        SearchEntry vertexEntry = new SearchEntry(QuadraticFunction.FormType.Vertex.ordinal(), Strings.translate("Postać kanoniczna"), Strings.translate("Wyróżnik trójmianu kwadratowego") + ", " + Strings.translate("Pierwiastki") + ", " + Strings.translate("Wierzchołek"), TaskActivity.class, -1, Color.rgb(232,78,15), FeatureKey.QuadraticFunction.ordinal(), false, "Funkcja kwadratowa - Postać kanoniczna");
        vertexEntry.setDisplayName(Strings.translate("Funkcja kwadratowa"));
        vertexEntry.addName(Strings.translate("Wierzchołek"));
        vertexEntry.setTitle(menuTitle);
        items.add(vertexEntry);

        // Unlike the two entries above, this flag depends on the feature gate: it is true when
        // QuadraticFunction is not enabled.
        SearchEntry factoredEntry = new SearchEntry(QuadraticFunction.FormType.Factored.ordinal(), Strings.translate("Postać iloczynowa"), Strings.translate("Wyróżnik trójmianu kwadratowego") + ", " + Strings.translate("Pierwiastki") + ", " + Strings.translate("Wierzchołek"), TaskActivity.class, -1, Color.rgb(255,105,109), FeatureKey.QuadraticFunction.ordinal(), !isPro, "Funkcja kwadratowa - Postać iloczynowa");
        factoredEntry.setDisplayName(Strings.translate("Funkcja kwadratowa"));
        factoredEntry.addName(Strings.translate("Wierzchołek"));
        factoredEntry.setTitle(menuTitle);
        items.add(factoredEntry);

        // The Vieta entry has its own subtitle of four phrases and registers seven extra search
        // names, covering root sums, products and their variants.
        SearchEntry vietaEntry = new SearchEntry(QuadraticFunction.FormType.VietasFormulas.ordinal(), Strings.translate("Wzory Viete'a"), Strings.translate("Wyróżnik trójmianu kwadratowego") + ", " + Strings.translate("Suma pierwiastków") + ", " + Strings.translate("Iloczyn pierwiastków") + ", " + Strings.translate("Suma odwrotności"), TaskActivity.class, -1, Color.rgb(239,181,22), FeatureKey.QuadraticFunction.ordinal(), !isPro, "Funkcja kwadratowa - Wzory Viete'a");
        vietaEntry.setDisplayName(Strings.translate("Funkcja kwadratowa"));
        vietaEntry.addName(Strings.translate("Suma pierwiastków"));
        vietaEntry.addName(Strings.translate("Iloczyn pierwiastków"));
        vietaEntry.addName(Strings.translate("Suma odwrotności"));
        vietaEntry.addName(Strings.translate("Suma kwadratów"));
        vietaEntry.addName(Strings.translate("Suma odwrotności kwadratów"));
        vietaEntry.addName(Strings.translate("Kwadrat sumy"));
        vietaEntry.addName(Strings.translate("Kwadrat różnicy"));
        vietaEntry.setTitle(menuTitle);
        items.add(vietaEntry);

        // The free-form entry repeats the standard subtitle and carries the same gated flag as the
        // factored and Vieta entries.
        SearchEntry freeFormEntry = new SearchEntry(QuadraticFunction.FormType.FreeForm.ordinal(), Strings.translate("Postać dowolna"), Strings.translate("Wyróżnik trójmianu kwadratowego") + ", " + Strings.translate("Pierwiastki") + ", " + Strings.translate("Wierzchołek"), TaskActivity.class, -1, Color.rgb(0,160,219), FeatureKey.QuadraticFunction.ordinal(), !isPro, "Funkcja kwadratowa - Postać dowolna");
        freeFormEntry.setDisplayName(Strings.translate("Funkcja kwadratowa"));
        freeFormEntry.addName(Strings.translate("Wierzchołek"));
        freeFormEntry.setTitle(menuTitle);
        items.add(freeFormEntry);
    }
}
