package nan.mathstudio.step;

import android.app.Activity;

import app.billing.util.BillingHelper;
import app.billing.util.BillingHelper.BillingException;
import core.features.FeatureKey;
import service.billing.StoreBillingClient;

/**
 * Buys a feature through the store's billing service. One connection at a time: getInstance opens
 * it, release closes it. The answer comes to a PurchaseListener; only a paid answer is a success.
 */
public class BillingManager {
    /** Receives the outcome of a purchase. */
    public interface PurchaseListener {
        void onResult(PurchaseResult result);
    }

    private static BillingManager instance;

    private final StoreBillingClient client = new StoreBillingClient();

    private BillingManager() {
    }

    public static BillingManager getInstance(Activity activity) throws BillingException {
        if (instance == null) {
            BillingManager manager = new BillingManager();
            BillingHelper.check(manager.client.startConnection(), "Billing connection");
            instance = manager;
        }
        return instance;
    }

    /** The store's product id of a feature. */
    static String productId(FeatureKey feature) {
        return "feature_" + feature.name().toLowerCase();
    }

    public void purchase(Activity activity, final FeatureKey feature, final PurchaseListener listener) throws BillingException {
        if (!client.isConnected()) {
            throw new BillingException(StoreBillingClient.BILLING_UNAVAILABLE, "Billing is not connected");
        }
        client.launchPurchaseFlow(activity, productId(feature), new StoreBillingClient.PurchaseCallback() {
            @Override
            public void onPurchaseResult(int responseCode, boolean paid, String message) {
                boolean success = responseCode == StoreBillingClient.OK && paid;
                listener.onResult(new PurchaseResult(success, feature, success ? null : message));
            }
        });
    }

    public static void cancel() throws BillingException {
        if (instance != null) {
            BillingHelper.check(instance.client.cancelPurchaseFlow(), "Cancelling the purchase");
        }
    }

    public static void release() throws BillingException {
        if (instance != null) {
            StoreBillingClient client = instance.client;
            instance = null;
            BillingHelper.check(client.endConnection(), "Closing billing");
        }
    }
}
