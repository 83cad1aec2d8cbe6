package algebra.solver.menu;

import app.feature.FeatureGate;
import app.search.BaseGroup;
import core.features.FeatureKey;

/**
 * The search group of the algebra section. The section has no solver, so it lists no entries.
 */
public class AlgebraSection extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.Algebra);
    }

    @Override
    public int getId() {
        return FeatureKey.Algebra.ordinal();
    }

    @Override
    protected void init() {
    }
}
