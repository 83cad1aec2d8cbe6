package equations.menu;

import app.feature.FeatureGate;
import app.search.BaseGroup;
import core.features.FeatureKey;

/**
 * The search group of the systems of equations section. The section has no solver, so it lists no entries.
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
    }
}
