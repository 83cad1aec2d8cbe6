package app.feature;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import core.locale.Languages;
import nan.mathstudio.step.AppConfig;
import service.store.StorePage;

/**
 * Hands out the app's feature switch (AppConfig unless another is set) and the user's app-wide
 * choices kept in the "NaNSolversFiles" preferences: theme mode and language.
 */
public final class FeatureGate {
    private static final String PREFERENCES = "NaNSolversFiles";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_MODE = "mode";

    /** Starts buying the product shown on a store page. */
    public interface PurchaseHandler {
        void startPurchase(Activity activity, Uri productPage);
    }

    private static FeatureSwitch featureSwitch;
    private static final PurchaseHandler storePurchase = new PurchaseHandler() {
        @Override
        public void startPurchase(Activity activity, Uri productPage) {
            StorePage.open(activity, productPage);
        }
    };

    private FeatureGate() {
    }

    public static void setSwitch(FeatureSwitch newSwitch) {
        featureSwitch = newSwitch;
    }

    public static FeatureSwitch getSwitch() {
        if (featureSwitch == null) {
            featureSwitch = new AppConfig();
        }
        return featureSwitch;
    }

    public static FeatureSwitch getInstance() {
        return getSwitch();
    }

    public static FeatureSwitch current() {
        return getSwitch();
    }

    /** Loads the unlocked sections again from the preferences. */
    public static void refresh(Context context) {
        AppConfig.loadState(context);
    }

    /** True once the unlocked sections are known; loads them first when they are not. */
    public static boolean isAvailable(Context context) {
        if (!AppConfig.isSectionListLoaded()) {
            refresh(context);
        }
        return AppConfig.isSectionListLoaded();
    }

    public static PurchaseHandler getPurchaseHandler() {
        return storePurchase;
    }

    /** Theme mode: 1 light, 2 dark, anything else (0 when never chosen) follows the system. */
    public static int getMode(Context context) {
        return preferences(context).getInt(KEY_MODE, 0);
    }

    public static void setMode(Context context, int mode) {
        preferences(context).edit().putInt(KEY_MODE, mode).commit();
    }

    /** The stored language name; Polish, the texts' own language, until one is chosen. */
    public static String getLanguage(Context context) {
        return preferences(context).getString(KEY_LANGUAGE, Languages.Polish.getDisplayName());
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
