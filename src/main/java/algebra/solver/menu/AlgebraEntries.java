package algebra.solver.menu;

import app.feature.FeatureGate;
import app.search.BaseGroup;
import core.features.FeatureKey;

/**
 * The search group of the equations and inequations section. The section has no solver, so it lists no entries.
 */
public class AlgebraEntries extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.EquationsAndInequations);
    }

    @Override
    public int getId() {
        return FeatureKey.EquationsAndInequations.ordinal();
    }

    @Override
    protected void init() {
    }
}
