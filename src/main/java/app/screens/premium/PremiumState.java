package app.screens.premium;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import nan.mathstudio.step.AppConfig;
import service.ads.AdNetwork;

/**
 * Rewarded-ad state of the trial: whether ads are offered (set up only while a trial runs,
 * MenuUtils.initServices, and only while ads are allowed) and whether one has loaded, so that a
 * locked row can offer "watch an ad".
 */
public final class PremiumState {
    private static AdNetwork network;
    private static boolean available;
    private static boolean adLoaded;
    private static boolean loading;

    private static final AdNetwork.LoadCallback loadCallback = new AdNetwork.LoadCallback() {
        @Override
        public void onAdLoaded() {
            loading = false;
            adLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(String reason) {
            loading = false;
            adLoaded = false;
        }
    };

    private PremiumState() {
    }

    /** Connects to the ad network. */
    public static void setup(Activity activity) {
        if (network == null) {
            network = new AdNetwork(activity.getApplicationContext());
        }
    }

    /** Ads are offered only with the network set up and ads still allowed (nothing bought). */
    public static void check(Activity activity) {
        available = network != null && AppConfig.hasAdsAllowed();
    }

    /** Asks for an ad when ads are offered and none is loaded or loading. */
    public static void update(Activity activity) {
        if (available && !adLoaded && !loading) {
            loading = true;
            network.loadRewardedAd(loadCallback);
        }
    }

    /** The purchase screen offers an ad: one is asked for if none is there yet. */
    public static void init(Activity activity, Fragment fragment) {
        update(activity);
    }

    /** The purchase screen's "watch an ad": asks for an ad when none is there yet. */
    public static void getAd() {
        update(null);
    }

    public static boolean isAvailable() {
        return available;
    }

    /** True when a loaded ad can be watched now. */
    public static boolean canWatchAd() {
        return available && adLoaded;
    }

    public static boolean isAdWatchable() {
        return canWatchAd();
    }

    public static boolean isPremium() {
        return canWatchAd();
    }

    /** A use during the trial: keeps an ad coming for the next locked option. */
    public static void notifyUsage() {
        update(null);
    }

    public static void onAdShown() {
        notifyUsage();
    }

    public static void refresh() {
        notifyUsage();
    }
}
