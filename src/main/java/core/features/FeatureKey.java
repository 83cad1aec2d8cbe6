package core.features;

import app.main.analytics.Analytics;

/**
 * The app's sections and purchasable features. Ordinals are stored (seen ids, favourites, menu
 * group ids, entry weights) and a weight of 0 means "no feature", so All stays first and new keys
 * go at the end.
 */
public enum FeatureKey {
    All, Sale, GeometrySolver, EquationsAndInequations, Sequences, LinearFunction, QuadraticFunction,
    CircleEquation, Equations, AnalyticGeometry, Algebra, Unit, Ads, CoordinateSystem;

    /**
     * Records that an option of this section was opened.
     */
    public void markUsed() {
        Analytics.logEvent("feature_used", name());
    }
}
