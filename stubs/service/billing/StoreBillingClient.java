package service.billing;

import android.app.Activity;

/**
 * STAND-IN for the app store's billing service (the client library that sells in-app products).
 * It connects, but every purchase answers "billing unavailable": nothing is ever paid.
 */
public class StoreBillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    /** Receives the answer to a purchase flow. */
    public interface PurchaseCallback {
        void onPurchaseResult(int responseCode, boolean paid, String message);
    }

    private boolean connected;

    public int startConnection() {
        connected = true;
        return OK;
    }

    public boolean isConnected() {
        return connected;
    }

    public void launchPurchaseFlow(Activity activity, String productId, PurchaseCallback callback) {
        callback.onPurchaseResult(BILLING_UNAVAILABLE, false, "Billing is not available in this build");
    }

    public int cancelPurchaseFlow() {
        return OK;
    }

    public int endConnection() {
        connected = false;
        return OK;
    }
}
