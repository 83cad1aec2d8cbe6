package sequences.steps.menu;

import app.feature.FeatureGate;
import app.search.BaseGroup;
import core.features.FeatureKey;

/**
 * The search group of the sequences section.
 */
public class SequenceGroup extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.Sequences);
    }

    @Override
    public int getId() {
        return FeatureKey.Sequences.ordinal();
    }

    @Override
    protected void init() {
    }
}
