package app.feature;

import core.features.FeatureKey;

/**
 * What the build unlocks: the app's answer to "is this section open" and "are ads shown".
 * AppConfig is the app's switch; FeatureGate hands it out.
 */
public abstract class FeatureSwitch {
    public abstract String getAppName();

    public abstract Boolean isUnlocked(FeatureKey featureKey);

    public abstract Boolean isAdsVisible();

    public Boolean isEnabled(FeatureKey featureKey) {
        return isUnlocked(featureKey);
    }

    /**
     * Called before a menu reads the switch; a switch whose answers need no loading has nothing to
     * prepare.
     */
    public void prepare() {
    }
}
