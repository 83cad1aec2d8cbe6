/*
 * Owns the single, lazily built MenuBuilder and the start-up helpers for theme, service setup and
 * a full process restart. getInstance builds the menu on first use, and pauseServices and
 * resetServices act on that one static builder. getItem finds entries only once the builder exists
 * and does not create it.
 */
package nan.mathstudio.step.menu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.calc.engine.DarkModeChecker;
import app.search.SearchEntry;
import app.feature.FeatureGate;
import app.favorites.FavoriteStore;
import app.screens.premium.PremiumState;
import app.screens.settings.SettingsHelper;
import nan.mathstudio.step.AppConfig;

public class MenuUtils {
    private static MenuBuilder builder;

    public static void applyTheme(Context context) {
        int theme = FeatureGate.getMode(context);
        // Mode 1 forces light and mode 2 forces dark; any other value follows the system night
        // mode and switches only to dark, when night is on.
        if(theme == 1) {
            DarkModeChecker.enableLight();
        } else if(theme == 2) {
            DarkModeChecker.enableDark();
        } else {
            boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if(dark) DarkModeChecker.enableDark();
        }
    }

    public static void restartApp(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = i.getComponent();
        // Starts the launcher activity in a fresh task and then ends the current process.
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    public static SearchEntry getItem(int groupIndex, int itemId) {
        if(builder == null) return null;
        return builder.findEntry(groupIndex, itemId);
    }

    public static MenuBuilder getInstance() {
        if(builder == null) {
            // The field is set before build, so a getInstance call made during build returns this
            // same builder instead of recursing.
            builder = new MenuBuilder();
            builder.build();
        }

        return builder;
    }

    public static void initServices(Activity activity) {
        SettingsHelper.init(activity);
        FavoriteStore.load(activity);

        // Premium setup, check and update run in that order, and only while the trial is active.
        if(AppConfig.checkTrialActive(activity)) {
            PremiumState.setup(activity);
            PremiumState.check(activity);
            PremiumState.update(activity);
        }
    }

    public static void pauseServices() {
        if(builder != null) {
            builder.resetGroups();
        }
    }

    public static void reset() { resetServices(); }

    public static void resetServices() {
        if(builder != null) {
            builder.clear();
        }

        builder = null;
        // Rebuilds at once so that later lookups see the current settings and unlocked sections.
        getInstance();
    }
}
