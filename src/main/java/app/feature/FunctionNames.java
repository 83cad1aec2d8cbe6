package app.feature;

import core.features.FeatureKey;
import util.Strings;

/**
 * The shown title of a section, in the current language (the titles of the home list).
 */
public final class FunctionNames {
    private FunctionNames() {
    }

    public static String nameOf(FeatureKey key) {
        switch (key) {
            case GeometrySolver: return Strings.localize("Geometria");
            case EquationsAndInequations: return Strings.localize("Równania i nierówności");
            case Sequences: return Strings.localize("Ciągi matematyczne");
            case LinearFunction: return Strings.localize("Funkcja liniowa");
            case QuadraticFunction: return Strings.localize("Funkcja kwadratowa");
            case CircleEquation: return Strings.localize("Równanie okręgu");
            case Equations: return Strings.localize("Układ równań");
            case AnalyticGeometry: return Strings.localize("Wektory");
            case Algebra: return Strings.localize("Algebra");
            case Unit: return Strings.localize("Jednostki");
            // All, Sale, Ads and CoordinateSystem are no home-list section.
            default: return key.name();
        }
    }

    public static String getName(FeatureKey key) {
        return nameOf(key);
    }
}
