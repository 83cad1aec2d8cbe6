package equations.menu;

import android.graphics.Color;

import app.feature.FeatureGate;
import app.feature.FunctionNames;
import app.search.BaseGroup;
import app.search.SearchEntry;
import app.task.TaskActivity;
import core.features.FeatureKey;
import equations.solver.EquationType;
import util.Strings;

/**
 * The search group of the systems of equations section: its two forms, two and three unknowns (the
 * id is their EquationType ordinal, the weight the section's FeatureKey ordinal, as
 * ParameterSolverFactory reads them); the subtitle names the methods LinearSystem solves them by.
 */
public class EquationGroup extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.Equations);
    }

    @Override
    public int getId() {
        return FeatureKey.Equations.ordinal();
    }

    @Override
    protected void init() {
        String name = FunctionNames.nameOf(FeatureKey.Equations);
        for (EquationType type : EquationType.values()) {
            boolean three = type == EquationType.ThreeUnknowns;
            String form = three ? "Trzy niewiadome" : "Dwie niewiadome";
            String methods = three ? Strings.translate("Metoda wyznaczników") : Strings.translate("Metoda podstawienia") + ", " + Strings.translate("Metoda przeciwnych współczynników") + ", " + Strings.translate("Metoda wyznaczników") + ", " + Strings.translate("Metoda graficzna");
            SearchEntry entry = new SearchEntry(type.ordinal(), Strings.translate(form), methods, TaskActivity.class, -1, Color.parseColor("#FFCDD2"), FeatureKey.Equations.ordinal(), false, "Układ równań - " + form);
            entry.setDisplayName(name);
            entry.setTitle(name);
            items.add(entry);
        }
    }
}
