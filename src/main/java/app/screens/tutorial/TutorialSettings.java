package app.screens.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the Presentation screen's quick tutorial still has to be offered. Loaded with the
 * settings (SettingsHelper.init); pending until the user finishes or dismisses it once.
 */
public final class TutorialSettings {
    private static final String PREFERENCES = "SettingsPreferences";
    private static final String KEY_DONE = "tutorial_done";

    private static boolean done;

    private TutorialSettings() {
    }

    public static void load(Context context) {
        done = preferences(context).getBoolean(KEY_DONE, false);
    }

    public static boolean isTutorialPending() {
        return !done;
    }

    public static void setTutorialDone(Context context) {
        done = true;
        preferences(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
