/*
 * Builds the home menu group, with one entry per section, each keyed by its FeatureKey ordinal,
 * placed in the group with the All ordinal and opening GenericActivity. The constructor hands
 * BaseGroup the ids of entries already seen, and init fills the inherited items list in insertion
 * order. MenuBuilder adds this group before any other. A promo entry is prepended only when
 * AppConfig reports a promo range, and that check also stores the range that getSaleDateRange
 * reads later.
 */
package nan.mathstudio.step.menu;

import android.graphics.Color;

import app.search.BaseGroup;
import app.search.SearchEntry;
import core.features.FeatureKey;
import util.Strings;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.GenericActivity;

import java.util.List;

public class HomeSectionList extends BaseGroup {
    /**
     * ids holds the entry ids already seen in this group, which MenuBuilder reads with
     * SettingsHelper.getIds for the All ordinal; init treats a null list as nothing seen.
     */
    public HomeSectionList(List<Integer> ids) {
        super(ids);
    }

    @Override
    public int getId() {
        // Group id is the All ordinal; entry ids below are FeatureKey ordinals too, so reordering
        // the enum changes ids matched against stored ones.
        return FeatureKey.All.ordinal();
    }

    @Override
    protected void init() {
        // Promo entry comes first, only in the full app with a promo range available.
        if(AppConfig.currentSection == FeatureKey.All && AppConfig.hasLicenseAvailable()) {
            // hasLicenseAvailable has just run in the condition and stored the range, so the sale
            // title and text only appear together with a range that getSaleDateRange can format.
            // The id is the Sale ordinal, and SolverFactory.createSolver returns null for it.
            items.add(new SearchEntry(FeatureKey.Sale.ordinal(), AppConfig.getSaleTitle(), AppConfig.getBuyPromoText(), GenericActivity.class, -1, Color.parseColor("#B39DDB"), FeatureKey.All.ordinal(), false, "Promocja"));
        }

        // Each topic name is localized on its own and then joined with ", ", so every part reuses
        // its own translation and the subtitle follows the active language.
        SearchEntry entry = new SearchEntry(FeatureKey.GeometrySolver.ordinal(), Strings.localize("Geometria"), Strings.localize("Trójkąty") + ", " + Strings.localize("Czworokąty") + ", " + Strings.localize("Wielokąty") + ", " + Strings.localize("Okrąg i elipsa") + ", " + Strings.localize("Graniastosłupy") + ", " + Strings.localize("Ostrosłupy") + ", " + Strings.localize("Bryły obrotowe") + ", " + Strings.localize("Trygonometria"), GenericActivity.class, -1, Color.parseColor("#FFAB40"), FeatureKey.All.ordinal(), false, "Geometria");
        items.add(entry);

        entry = new SearchEntry(FeatureKey.EquationsAndInequations.ordinal(), Strings.localize("Równania i nierówności"), Strings.localize("I i II stopnia"), GenericActivity.class, -1, Color.parseColor("#66BB6A"), FeatureKey.All.ordinal(), false, "Równania i nierówności - dashboard");
        // Only this entry gets the new badge; a null list means nothing seen yet, so it is marked
        // too.
        if(ids == null || !ids.contains(entry.getId())) entry.setNew(true);
        items.add(entry);

        // Sequences is one of the two sections that isSectionOpen leaves open with nothing
        // unlocked, once alwaysUnlocked is false.
        entry = new SearchEntry(FeatureKey.Sequences.ordinal(), Strings.localize("Ciągi matematyczne"), Strings.localize("Ciąg arytmetyczny") + ", " + Strings.localize("Ciąg geometryczny") + ", " + Strings.localize("Szereg geometryczny"), GenericActivity.class, -1, Color.parseColor("#B39DDB"), FeatureKey.All.ordinal(), false, "Ciągi matematyczne");
        items.add(entry);

        entry = new SearchEntry(FeatureKey.LinearFunction.ordinal(), Strings.localize("Funkcja liniowa"), Strings.localize("Postać ogólna") + ", " + Strings.localize("Postać kierunkowa") + ", " + Strings.localize("Dwa punkty"), GenericActivity.class, -1, Color.parseColor("#90CAF9"), FeatureKey.All.ordinal(), false, "Funkcja liniowa");
        items.add(entry);

        // Color.rgb gives an opaque color, the same form that parseColor gives for the six-digit
        // hex strings on the other entries.
        entry = new SearchEntry(FeatureKey.QuadraticFunction.ordinal(), Strings.localize("Funkcja kwadratowa"), Strings.localize("Postać ogólna") + ", " + Strings.localize("Postać kanoniczna") + ", " + Strings.localize("Postać iloczynowa") + ", " + Strings.localize("Wzory Viete'a"), GenericActivity.class, -1, Color.rgb(181, 30, 30), FeatureKey.All.ordinal(), false, "Funkcja kwadratowa");
        items.add(entry);

        entry = new SearchEntry(FeatureKey.CircleEquation.ordinal(), Strings.localize("Równanie okręgu"), Strings.localize("Postać ogólna") + ", " + Strings.localize("Postać kanoniczna") + ", " + Strings.localize("Styczna do okręgu"), GenericActivity.class, -1, Color.rgb(39, 52, 139), FeatureKey.All.ordinal(), false, "Równanie okręgu");
        items.add(entry);

        // The Equations ordinal is the key that SolverFactory maps to EquationMenuFactory.
        entry = new SearchEntry(FeatureKey.Equations.ordinal(), Strings.localize("Układ równań"), Strings.localize("Dwie niewiadome") + ", " + Strings.localize("Trzy niewiadome"), GenericActivity.class, -1, Color.parseColor("#FFCDD2"), FeatureKey.All.ordinal(), false, "Układ równań");
        items.add(entry);

        entry = new SearchEntry(FeatureKey.AnalyticGeometry.ordinal(), Strings.localize("Wektory"), Strings.localize("Długość wektora") + ", " + Strings.localize("Suma i różnica") + ", " + Strings.localize("Iloczyn skalarny") + ", " + Strings.localize("Zaawansowane"), GenericActivity.class, -1, Color.rgb(0, 160, 219), FeatureKey.All.ordinal(), false, "Wektory");
        items.add(entry);

        // Algebra is the other section that isSectionOpen treats as free, next to Sequences.
        entry = new SearchEntry(FeatureKey.Algebra.ordinal(), Strings.localize("Algebra"), Strings.localize("Najmniejsza wspólna wielokrotność") + ", " + Strings.localize("Największy wspólny dzielnik"), GenericActivity.class, -1, Color.parseColor("#66BB6A"), FeatureKey.All.ordinal(), false, "Algebra");
        items.add(entry);

        // Reuses the translation of "Dane I" and removes every " I" from it.
        entry = new SearchEntry(FeatureKey.Unit.ordinal(), Strings.localize("Jednostki"), Strings.localize("Odległość") + ", " + Strings.localize("Masa") + ", " + Strings.localize("Pole powierzchni") + ", " + Strings.localize("Prędkość") + ", " + Strings.localize("Moc") + ", " + Strings.localize("Ciśnienie") + ", " + Strings.localize("Objętość") + ", " + Strings.localize("Czas") + ", " + Strings.localize("Temperatura") + ", " + Strings.localize("Energia") + ", " + Strings.localize("Dane I").replace(" I", ""), GenericActivity.class, -1, Color.parseColor("#4fc3f7"), FeatureKey.All.ordinal(), false, "Jednostki");
        // Unit is added last, so it comes last in items, and SolverFactory.createSolver returns
        // null for its key.
        items.add(entry);
    }

    @Override
    public boolean isReady() {
        // Items are built in init with no loading step, so the group is ready at once.
        return true;
    }
}
