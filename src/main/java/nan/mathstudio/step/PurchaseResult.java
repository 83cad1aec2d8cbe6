package nan.mathstudio.step;

import core.features.FeatureKey;

/**
 * The outcome of a purchase: paid or not, for which feature, and the store's message when it
 * failed.
 */
public class PurchaseResult {
    private final boolean success;
    private final FeatureKey feature;
    private final String message;

    public PurchaseResult(boolean success, FeatureKey feature, String message) {
        this.success = success;
        this.feature = feature;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public FeatureKey getFeature() {
        return feature;
    }

    public String getMessage() {
        return message;
    }
}
