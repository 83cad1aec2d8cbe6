package misc;

import app.feature.FeatureGate;
import app.search.BaseGroup;
import core.features.FeatureKey;

/**
 * The search group of the miscellaneous section. The section has no solver, so it lists no entries.
 */
public class MiscGroup extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.Unit);
    }

    @Override
    public int getId() {
        return FeatureKey.Unit.ordinal();
    }

    @Override
    protected void init() {
    }
}
