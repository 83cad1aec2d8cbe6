/*
 * Holds the app-wide switches for which math sections are unlocked, whether ads show, whether a
 * trial is active and whether a sale offer exists, all as static state read by the menu and screen
 * code. The FeatureSwitch instance overrides just forward to the static checks. The
 * unlocked-section list starts null, is filled by loadState from shared preferences, grows through
 * unlockSection and is written back by saveState, so loadState must run first for the other two to
 * do anything. Trial and licence results are cached in static fields after they are first
 * computed.
 */
package nan.mathstudio.step;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calc.engine.DarkModeChecker;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;
import util.Strings;
import main.common.mathlab.pro.R;
import screens.Screen;

public class AppConfig extends FeatureSwitch {
    /**
     * product and currentSection fix this build to the geometry solver, and the store package, web
     * image, trial rule and menu groups all branch on currentSection.
     */
    public static final Screen product = Screen.Geometry;
    public static final FeatureKey currentSection = FeatureKey.GeometrySolver;

    public static int launchCounter = 0;

    /**
     * While alwaysUnlocked is true, isSectionOpen returns true for every key before it looks at
     * the list.
     */
    public static final Boolean alwaysUnlocked = true;
    public static final Boolean unlockedCopy = alwaysUnlocked;

    public static final Boolean lockedDefault = false;
    /**
     * trialEnabled also sets purchaseEnabled, so this one flag gates both the trial and the sale
     * licence.
     */
    private static final Boolean trialEnabled = lockedDefault;

    // 0 = not yet computed, 1 = trial inactive, 2 = trial active
    private static int trialState = 0;

    public static PromoType promotion = PromoType.Sale;
    private static final Boolean purchaseEnabled = trialEnabled;

    private static License license;
    private static List<FeatureKey> allowedSections;
    private static SharedPreferences preferences;

    @Override
    public String getAppName() {
        return "Math Studio";
    }

    public static Boolean hasAdsAllowed() {
        // Before loadState the list is null and ads are shown; owning All removes ads, as does
        // owning Ads itself.
        if(allowedSections == null) return true;
        if(allowedSections.contains(FeatureKey.All)) return false;
        return !allowedSections.contains(FeatureKey.Ads);
    }

    public static boolean checkTrialActive(Context context) {
        // Computed once per process; later calls return the cached state even if the install time
        // or the section list changes.
        if(trialState == 0) {
            // Only the full build with the trial on and ads still shown uses the install-date
            // rule: an install after the fixed trial start is active, while an earlier install or
            // any exception is not.
            if(trialEnabled && currentSection == FeatureKey.All && hasAdsAllowed()) {
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.set(2019, 7, 5, 1, 0);
                    long trialStart = cal.getTimeInMillis();
                    long installTime = getInstallTime(context);
                    boolean validInstallDate = installTime > trialStart;
                    trialState = validInstallDate ? 2 : 1;
                } catch (Exception ex) {
                    trialState = 1;
                }
            } else if(currentSection != FeatureKey.All) {
                trialState = trialEnabled ? 2 : 1;
            } else {
                trialState = 1;
            }
        }

        return trialState == 2;
    }

    public static Boolean isProPurchased() {
        return DarkModeChecker.isEnabled();
    }

    public static Boolean isSectionListLoaded() {
        return allowedSections != null;
    }

    public static void unlockSection(FeatureKey key) {
        // Does nothing before loadState and skips keys already present, so this path adds no
        // duplicates; call saveState to keep the change.
        if(allowedSections != null && !allowedSections.contains(key))
            allowedSections.add(key);
    }

    public static int getWebImageRes() {
        return currentSection == FeatureKey.All ? R.drawable.web_hi_res_512 : R.drawable.geometry_web;
    }

    public static void setAllowedSections(List<FeatureKey> features) {
        allowedSections = features;
    }

    /**
     * Reads the unlocked sections saved by saveState ("sections" in "NaNSolversFiles", key names
     * joined by commas) into a new mutable list; nothing saved gives an empty list.
     */
    public static void loadState(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
        List<FeatureKey> features = new ArrayList<>();
        // An empty saved value splits into a single empty name that matches no key, so the list
        // stays empty; unknown names are dropped, and a name saved twice is added twice.
        for (String name : preferences.getString("sections", "").split(",")) {
            for (FeatureKey key : FeatureKey.values()) {
                if (key.name().equals(name)) features.add(key);
            }
        }
        setAllowedSections(features);
    }

    /**
     * Writes the unlocked sections where loadState reads them; does nothing before loadState.
     */
    public static void saveState() {
        if(preferences == null || allowedSections == null) return;
        StringBuilder names = new StringBuilder();
        for (FeatureKey key : allowedSections) {
            // Example: [GeometrySolver, Ads] is written as "GeometrySolver,Ads", the format that
            // loadState splits on commas.
            if(names.length() > 0) names.append(',');
            names.append(key.name());
        }
        preferences.edit().putString("sections", names.toString()).commit();
    }

    /**
     * Counts one use (solution or formulas opened) and tells whether the trial is active, in which
     * case the caller reports the use to PremiumState.
     */
    public static boolean countAndCheck(Context context) {
        // The count goes up before the trial check, so every call is counted whether or not the
        // trial is active.
        launchCounter++;
        return checkTrialActive(context);
    }

    public static Boolean isDarkTheme() {
        return isProPurchased();
    }

    public static long getInstallTime(Context context) {
        long installTime;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Calendar cal = Calendar.getInstance();
            cal.set(2019, 7, 4, 1, 0);
            installTime = cal.getTimeInMillis();
        }

        return installTime;
    }

    public static String getStorePackage() {
        return currentSection == FeatureKey.All ? "nan.mathstudio" : "main.common.mathlab.pro";
    }

    public static String getBuyPromoText() {
        return Strings.localize("Kup aplikację PRO 50% taniej");
    }

    public static String getSaleTitle() {
        return Strings.localize("WYPRZEDAŻ");
    }

    public static String getSaleDateRange() {
        // Uses the licence stored by hasLicenseAvailable, so call that first and use this only
        // when it returned true; both ends use the locale's short date format.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(license.getStart())
                + " - " + DateFormat.getDateInstance(DateFormat.SHORT).format(license.getEnd());
    }

    public static Boolean hasLicenseAvailable() {
        // There is no sale when everything is already open or purchases are disabled; otherwise
        // the range for the current section is fetched and kept in license for getSaleDateRange.
        if(AppConfig.isSectionOpen(FeatureKey.All)) return false;
        if(!purchaseEnabled) return false;
        license = PromoCalendar.getRange(currentSection);
        return license != null;
    }

    public static Boolean isSectionOpen(FeatureKey featureKey) {
        if(alwaysUnlocked) return true;

        // Algebra and Sequences are free, even before the list is loaded.
        if(featureKey == FeatureKey.Algebra) return true;
        if(featureKey == FeatureKey.Sequences) return true;

        if(allowedSections == null) return false;
        if(allowedSections.contains(FeatureKey.All)) return true;
        return allowedSections.contains(featureKey);
    }

    @Override
    public Boolean isUnlocked(FeatureKey featureKey) {
        return isSectionOpen(featureKey);
    }

    @Override
    public Boolean isAdsVisible() {
        return hasAdsAllowed();
    }

    public static void openStorePage(Activity context) {
        // Tries the store app first; if no activity handles the market scheme, the catch opens the
        // same package page in a browser.
        Uri uri = Uri.parse("market://details?id=" + AppConfig.getStorePackage());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if(context != null)
                context.startActivity(myAppLinkToMarket);
            else Toast.makeText(context.getApplicationContext(), "Critical error. Restart your application.", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            String url = "http://play.google.com/store/apps/details?id=" + AppConfig.getStorePackage();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(browserIntent);
        }
    }

    public static void placeholder() {

    }
}
