package service.ads;

import android.content.Context;

/**
 * STAND-IN for the ad network (rewarded video ads). It accepts load requests, but an ad never
 * loads: every request answers "no fill".
 */
public class AdNetwork {
    /** Receives the answer to a load request. */
    public interface LoadCallback {
        void onAdLoaded();

        void onAdFailedToLoad(String reason);
    }

    public AdNetwork(Context context) {
    }

    public void loadRewardedAd(LoadCallback callback) {
        callback.onAdFailedToLoad("No ad to show");
    }
}
