/*
 * Checks a billing step's response code: any code other than StoreBillingClient.OK throws a
 * BillingException carrying that code, which callers read back through getResponseCode.
 */
package app.billing.util;

import service.billing.StoreBillingClient;

/**
 * Turns the billing service's failure codes into a BillingException.
 */
public final class BillingHelper {
    /** A billing step the store refused. */
    public static class BillingException extends Exception {
        private final int responseCode;

        public BillingException(int responseCode, String message) {
            super(message);
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    private BillingHelper() {
    }

    /**
     * A step "query" refused with code 3 throws with the message "query failed with code 3".
     */
    public static void check(int responseCode, String step) throws BillingException {
        if (responseCode != StoreBillingClient.OK) {
            throw new BillingException(responseCode, step + " failed with code " + responseCode);
        }
    }
}
